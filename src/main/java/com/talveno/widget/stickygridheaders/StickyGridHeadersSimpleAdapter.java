package com.talveno.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter that groups items by header id instead of explicit counts.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    /**
     * getHeaderView is similar to the other adapters getView().
     * You can create a header view from XML here
     * Or create some TextView on the fly etc.
     * Remember that you have to recycle the View!
     * @param position the header position
     * @param convertView
     * @param parent
     * @return
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Each header has an id and this is used together with the position to calculate
     * which items belongs to this header.
     * @param position
     * @return the id of the header
     */
    long getHeaderId(int position);
}
