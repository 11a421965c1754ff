/*
 * Adapts a list of SectionInfo entries to list rows, skipping the first entry, so row n shows
 * entry n + 1. getView inflates or reuses a row and loads the entry's back image into the first
 * image slot. It then calls showPic, which fills the other three slots from the entry's posts for
 * rows 0 to 2, or resets them to a default picture for later rows. All the helpers work through
 * the shared holder field, which getView must point at the current row's views before calling
 * showPic.
 */
package com.talveno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberia.SectionInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talveno.julong.R;
import com.talveno.receivebean.fresh.Attachment2;
import com.talveno.receivebean.fresh.Share;
import com.talveno.util.LogUtils;

import java.util.List;

public class JingxuanAdapter extends BaseAdapter {
	private Context context;
	private List<SectionInfo> list;
	/**
	 * Views of the row being bound. getView overwrites it on every call, and select, showPic and
	 * showTitleAndDefaultPictures read it, so they act on whichever row getView last handled.
	 */
	private Holder holder = null;
	private LayoutInflater layoutInflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public JingxuanAdapter(Context context, List<SectionInfo> list) {
		LogUtils.e("nlf_124", "JingxuanAdapter");
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Shared by every displayImage call. resetViewBeforeLoading clears a recycled row's old
		// image first, results are cached in memory and on disk, and RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiangce_moren)// URI为空时显示的图片
				.showImageOnFail(R.drawable.user_icon_fly)// 加载失败时显示的图片
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())// 设置图片显示类型
				.build();
	}

	/**
	 * 减1并在取数据时加1，让第一栏的item不显示
	 */
	@Override
	public int getCount() {
		// A list of 5 entries gives 4 rows, a list of 1 gives 0, and an empty list gives -1.
		return list.size()-1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw entry at position, without the +1 offset that getView applies.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated and their views looked up only once; recycled rows get their Holder
		// back from the view tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.list_section_item,
					null);
			holder.mImageView_media_quanbutupian1 = (ImageView) convertView
					.findViewById(R.id.media_quanbutupian1);
			holder.mImageView_media_quanbutupian2 = (ImageView) convertView
					.findViewById(R.id.media_quanbutupian2);
			holder.mImageView_media_quanbutupian3 = (ImageView) convertView
					.findViewById(R.id.media_quanbutupian3);
			holder.mImageView_media_quanbutupian4 = (ImageView) convertView
					.findViewById(R.id.media_quanbutupian4);
			holder.mTextView_media_quanbutupian1_text = (TextView) convertView
					.findViewById(R.id.media_quanbutupian1_text);
			holder.mTextView_media_quanbudaxiao_wenjian = (TextView) convertView
					.findViewById(R.id.media_quanbudaxiao_wenjian);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Slot 1 shows the entry's back image; showPic only touches slots 2 to 4 and the title.
		imageLoader.displayImage(list.get(position + 1).getBackimg(),
				holder.mImageView_media_quanbutupian1, options);
		showPic(position);
		return convertView;
	}

	/**
	 * Maps index 0 to 3 onto image slots 1 to 4 of the current holder and caps the view at 100 by
	 * 100 pixels. Any other index leaves mImageView null, so setMaxHeight throws
	 * NullPointerException.
	 */
	private ImageView select(int i) {
		ImageView mImageView = null;
		switch (i) {
		case 0:
			mImageView = holder.mImageView_media_quanbutupian1;
			break;
		case 1:
			mImageView = holder.mImageView_media_quanbutupian2;
			break;
		case 2:
			mImageView = holder.mImageView_media_quanbutupian3;
			break;
		case 3:
			mImageView = holder.mImageView_media_quanbutupian4;
			break;
		}
		mImageView.setMaxHeight(100);
		mImageView.setMaxWidth(100);
		return mImageView;
	}

	/**
	 * Fills slots 2 to 4 and the title for row postion, reading list entry postion + 1.
	 */
	private void showPic(final int postion) {
			LogUtils.e("nlf_124", "postion " + postion);
			// Only the first three visible rows, which are entries 1 to 3 of list, get post images.
			// Other rows get their title and the default picture in slots 2 to 4.
			if (postion < 3) {
				// With no posts the loop below does not run, so these defaults stay.
				if (list.get(postion + 1).getPosts().size() == 0) {
					showTitleAndDefaultPictures(postion);
				}
				// Post i goes to image slot i + 1, so only the first three posts are shown. Each
				// post must have at least one attachment, since get(0) is read unconditionally.
				for (int i = 0; i < list.get(postion + 1).getPosts().size() && i < 3; i++) {
					// Example: if post 0's attachments have types 2 and 1, attachment 1's remote
					// image goes to slot 2. If post 1's first attachment has type 1, that
					// attachment goes to slot 3.
					if (((Attachment2) ((Share) list.get(postion + 1).getPosts().get(i))
							.getAttachment().get(0)).getType() != 1) {// 第一个附件类型不为1时显示第二个附件
						LogUtils.e("nlf_124",
								"size "
										+ ((Share) list.get(postion + 1)
												.getPosts().get(i))
												.getAttachment().size());
						// A post with a single attachment whose type is not 1 leaves its slot and
						// the title as they were.
						if (((Share) list.get(postion + 1).getPosts().get(i))
								.getAttachment().size() > 1) {
							LogUtils.e("nlf_121",
									((Attachment2) ((Share) list.get(postion + 1).getPosts()
											.get(i)).getAttachment().get(1))
											.getRemote());
							imageLoader
									.displayImage(
											((Attachment2) ((Share) list.get(postion + 1)
													.getPosts().get(i))
													.getAttachment().get(1))
													.getRemote(),
											select(i + 1), options);
							holder.mTextView_media_quanbutupian1_text
									.setText(""
											+ list.get(postion + 1).getTitle());
						}
					} else {
						LogUtils.e("nlf_122",
								((Attachment2) ((Share) list.get(postion + 1).getPosts()
										.get(i)).getAttachment().get(0))
										.getRemote());
						imageLoader.displayImage(
								((Attachment2) ((Share) list.get(postion + 1).getPosts()
										.get(i)).getAttachment().get(0))
										.getRemote(), select(i + 1), options);
						holder.mTextView_media_quanbutupian1_text.setText(""
								+ list.get(postion + 1).getTitle());
					}
				}
			} else {
				// Rows from 3 on (entries 4 and later) show only the back image and the defaults.
				showTitleAndDefaultPictures(postion);
			}
	}

	/** The row's title, with slots 2 to 4 reset to the default picture. */
	private void showTitleAndDefaultPictures(int postion) {
		// select(1) to select(3) are slots 2 to 4, so slot 1 keeps the back image that getView
		// loaded.
		holder.mTextView_media_quanbutupian1_text
				.setText("" + list.get(postion + 1).getTitle());
		select(1).setImageDrawable(
				context.getResources().getDrawable(
						R.drawable.xiangce_moren));
		select(2).setImageDrawable(
				context.getResources().getDrawable(
						R.drawable.xiangce_moren));
		select(3).setImageDrawable(
				context.getResources().getDrawable(
						R.drawable.xiangce_moren));
	}

	/**
	 * Holds a row's views and is stored as the row view's tag, so findViewById runs only when a
	 * row is inflated.
	 */
	private class Holder {
		private ImageView mImageView_media_quanbutupian1;
		private ImageView mImageView_media_quanbutupian2;
		private ImageView mImageView_media_quanbutupian3;
		private ImageView mImageView_media_quanbutupian4;
		private TextView mTextView_media_quanbutupian1_text;
		private TextView mTextView_media_quanbudaxiao_wenjian;
	}

}
