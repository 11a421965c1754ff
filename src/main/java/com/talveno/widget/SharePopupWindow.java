/*
 * Full-screen popup over a translucent dark background that shows three share icons and a cancel
 * button from the popup_share layout. Each icon click logs and dismisses the popup, and cancel
 * only dismisses it. A touch listener on the root view dismisses the popup when a finger lifts
 * above the top edge of pop_layout. If the layout has no pop_layout, any touch dismisses it.
 */
package com.talveno.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talveno.julong.R;
import com.talveno.util.LogUtils;

public class SharePopupWindow extends PopupWindow {
	private ImageView mImageView_share_icon_sina; // 新浪
	private ImageView mImageView_share_icon_wechat; // 朋友圈
	private ImageView mImageView_share_icon_wechatbody; // 微信
	private Button quxiaoButton;

	private View mMenuView;

	@SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent is passed because the popup's width and height are set directly further
		// down.
		mMenuView = inflater.inflate(R.layout.popup_share, null);

		mImageView_share_icon_sina = (ImageView) mMenuView.findViewById(R.id.share_icon_sina);
		mImageView_share_icon_wechat = (ImageView) mMenuView.findViewById(R.id.share_icon_wechat);
		mImageView_share_icon_wechatbody = (ImageView) mMenuView.findViewById(R.id.share_icon_wechatbody);
		quxiaoButton = (Button) mMenuView.findViewById(R.id.cancel_pup);

		quxiaoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		mImageView_share_icon_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtils.e("", "点击新浪");
				dismiss();
			}
		});

		mImageView_share_icon_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtils.e("", "点击朋友圈");
				dismiss();
			}
		});

		mImageView_share_icon_wechatbody.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtils.e("", "点击微信号有");
				dismiss();

			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 半透明的颜色
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mMenuView.findViewById(R.id.pop_layout) != null) {
					// getTop is measured from pop_layout's parent and getY from mMenuView, so the
					// comparison lines up when pop_layout sits directly inside mMenuView.
					int height = mMenuView.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					// Only ACTION_UP is tested, so the popup closes on release, not on press.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
				} else {
					// Without pop_layout any action, even ACTION_DOWN, dismisses at once.
					dismiss();
				}

				// Returning true consumes the event, so mMenuView's own onTouchEvent does not run
				// for it.
				return true;
			}

		});

	}
}
