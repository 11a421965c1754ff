package com.talveno.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter whose header count and per-header item counts place the headers; items are listed in
 * header order.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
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
     * This count just tells how many headers you have in your data set.
     * The info is used in GridView to set the Adapter
     * @return number of headers in the dataset.
     */
    int getNumHeaders();
    
    /** Number of items belonging to the given header. */
    int getCountForHeader(int paramInt);
}
