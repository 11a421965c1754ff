/*
 * Shows one post with its comments and lets the user like or favourite it. onCreate fills the post
 * header and pictures, then the toolbar. It registers for server messages before it asks for the
 * comments. Replies are parsed on the receive thread and handed to mHandler, which rebuilds the
 * list. mItemInfo is the shared state: clicks change it at once, then showToolbar redraws from it
 * and fanhui puts it in the result under the code chosen in onCreate.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberia.GET_COMMENT;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.TwoFragment;
import com.talveno.fragment.TwoFragment.ItemInfo;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.fresh.ReceviceBean;
import com.talveno.receivebean.fresh.Share;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论。TwoFragment, SectionActivity and ShoucangActivity open it with the post ("itemInfo", a
 * TwoFragment.ItemInfo). It shows the post and its comments from GET_COMMENT_R (the comments as
 * "posts", each with user, message and createtime), likes and favourites it through JsonUtil the
 * way the lists do, and hands the item back as "miteminfo" with the result code that the opening
 * screen checks (its resultCode_dianzan).
 */
public class CommentActivity extends Activity implements View.OnClickListener, Datalistener {
	private String TAG = "nlf_comment";
	/**
	 * Handler code for a parsed list of comments.
	 */
	private static final int COMMENTS = 0x5001;
	private TextView title;
	private ImageView back;
	private ItemInfo mItemInfo;
	/**
	 * Chosen once in onCreate from the caller; every fanhui uses it.
	 */
	private int resultCode;
	private ImageView mImageView_dianzan, mImageView_shoucang;
	private TextView mTextView_dianzan_num, mTextView_shoucang_num, mTextView_pinglun_num;
	private ListView mListView;
	/**
	 * The adapter is built over this list instance, so updates must clear and refill it rather
	 * than assign a new list.
	 */
	private List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private DateReciveThread mDateReciveThread;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		mItemInfo = (ItemInfo) getIntent().getSerializableExtra("itemInfo");
		// Each opener checks its own code: SectionActivity and ShoucangActivity 273, TwoFragment
		// (in MainActivity) 8465.
		ComponentName caller = getCallingActivity();
		// getCallingActivity() is null when the screen was not started for a result; that case,
		// like any other caller, gets TwoFragment's code.
		if (caller != null && caller.getClassName().equals(SectionActivity.class.getName())) {
			resultCode = SectionActivity.resultCode_dianzan;
		} else if (caller != null && caller.getClassName().equals(ShoucangActivity.class.getName())) {
			resultCode = ShoucangActivity.resultCode_dianzan;
		} else {
			resultCode = TwoFragment.resultCode_dianzan;
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.pinglun);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AerocraftApplication.options();
		imageLoader.displayImage(mItemInfo.getHead_pic(), (ImageView) findViewById(R.id.comment_head), options);
		((TextView) findViewById(R.id.comment_name)).setText(mItemInfo.getName());
		((TextView) findViewById(R.id.comment_time)).setText(mItemInfo.getShijian());
		((TextView) findViewById(R.id.comment_text)).setText(mItemInfo.getNeirongmsg());
		// A video post shows its cover (the second address), other posts their pictures.
		LinearLayout pics = (LinearLayout) findViewById(R.id.comment_pics);
		List<String> big_pics = mItemInfo.getBig_pics();
		if (big_pics != null) {
			for (int i = 0; i < big_pics.size(); i++) {
				// For type 2 only index 1 is shown: [video, cover] shows just the cover, and a
				// type 2 item with a single address shows no picture.
				if (mItemInfo.getType() == 2 && i != 1) {
					continue;
				}
				ImageView img = new ImageView(this);
				// Fixed 200×200 pixel tiles with 4 pixels of padding.
				img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
				img.setPadding(4, 4, 4, 4);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pics.addView(img);
				imageLoader.displayImage(big_pics.get(i), img, options);
			}
		}
		mImageView_dianzan = (ImageView) findViewById(R.id.toolbar_dianzan);
		mImageView_dianzan.setOnClickListener(this);
		mImageView_shoucang = (ImageView) findViewById(R.id.toolbar_shoucang);
		mImageView_shoucang.setOnClickListener(this);
		mTextView_dianzan_num = (TextView) findViewById(R.id.toolbar_dianzan_num);
		mTextView_shoucang_num = (TextView) findViewById(R.id.toolbar_shoucang_num);
		mTextView_pinglun_num = (TextView) findViewById(R.id.toolbar_pinglun_num);
		showToolbar();
		mListView = (ListView) findViewById(R.id.comment_list);
		// "name" goes into text1 and "message" into text2 of each built-in two-line row.
		adapter = new SimpleAdapter(this, comments, android.R.layout.simple_list_item_2, new String[] { "name",
				"message" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mListView.setAdapter(adapter);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case COMMENTS:
					// The list comes from onSomeChange.
					List<Share> shares = (List<Share>) msg.obj;
					// Each reply replaces the whole list rather than adding to it.
					comments.clear();
					for (int i = 0; i < shares.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						// A comment without a user shows an empty name, so the row reads four
						// spaces and then the time.
						String name = shares.get(i).getUser() == null ? "" : shares.get(i).getUser().getNickname();
						map.put("name", name + "    " + shares.get(i).getCreatetime());
						map.put("message", shares.get(i).getMessage());
						comments.add(map);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		mDateReciveThread = DateReciveThread.getInstance(this);
		mDateReciveThread.regIDataListener(this);
		// Sent only after registering, so the reply cannot arrive before the listener is in place.
		JsonUtil.sendJSON2Server(JSON.toJSONString(new GET_COMMENT("GET_COMMENT", 10, mItemInfo.getTid())));
		// Set now so that leaving without touching anything still hands the item back with the
		// right code.
		fanhui();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDateReciveThread.unregIDataListener(this);
	}

	private void showToolbar() {
		// Appending "" makes a string, so a number is not taken as a string resource id by
		// setText.
		mTextView_dianzan_num.setText(mItemInfo.getDianzanshu() + "");
		mTextView_shoucang_num.setText(mItemInfo.getShoucangshu() + "");
		mTextView_pinglun_num.setText(mItemInfo.getPinglunshu() + "");
		// A flag of 0 shows the normal icon; any other value shows the pressed one.
		mImageView_dianzan.setImageResource(mItemInfo.getIsdianzan() == 0 ? R.drawable.yun_icon_dianzannormal
				: R.drawable.yun_icon_dianzanpress);
		mImageView_shoucang.setImageResource(mItemInfo.getIsshoucang() == 0 ? R.drawable.yun_icon_shoucang
				: R.drawable.yun_icon_shoucangpress);
	}

	/** The item as it stands now goes back to the opener, whichever way the screen closes. */
	private void fanhui() {
		Intent data = new Intent();
		data.putExtra("miteminfo", mItemInfo);
		setResult(resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int user_id = (Integer) SharedPreferencesManager.getData(this, "uid", -1);
		String session = (String) SharedPreferencesManager.getData(this, "token", "null");
		switch (v.getId()) {
		case R.id.toolbar_dianzan:
			// Like toggles without a login check, as in the lists.
			if (mItemInfo.getIsdianzan() == 1) {
				JsonUtil.dianzan(user_id, session, mItemInfo.getTid(), 0);
				mItemInfo.setDianzanshu(mItemInfo.getDianzanshu() - 1);
				mItemInfo.setIsdianzan(0);
			} else {
				JsonUtil.dianzan(user_id, session, mItemInfo.getTid(), 1);
				mItemInfo.setDianzanshu(mItemInfo.getDianzanshu() + 1);
				mItemInfo.setIsdianzan(1);
			}
			// Both steps follow every change, so the screen and the result handed back never
			// differ.
			showToolbar();
			fanhui();
			break;
		case R.id.toolbar_shoucang:
			// Favourites need a login and a connection, as in the lists.
			Boolean LoginOrNot = (Boolean) SharedPreferencesManager.getData(this, "LoginOrNot", false);
			// Without a login or a connection, nothing changes and the network toast is shown in
			// both cases.
			if (LoginOrNot && FlyService.isConnect) {
				if (mItemInfo.getIsshoucang() == 1) {
					JsonUtil.shoucang(user_id, session, mItemInfo.getTid(), 0);
					mItemInfo.setShoucangshu(mItemInfo.getShoucangshu() - 1);
					mItemInfo.setIsshoucang(0);
				} else {
					JsonUtil.shoucang(user_id, session, mItemInfo.getTid(), 1);
					mItemInfo.setShoucangshu(mItemInfo.getShoucangshu() + 1);
					mItemInfo.setIsshoucang(1);
				}
				showToolbar();
				fanhui();
			} else {
				Toast.makeText(this, R.string.qingxianjianchawangluo, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSomeChange(String info) {
		// Any message containing the name is parsed; one whose "posts" is null is ignored, and the
		// shown list stays.
		if (info.contains("GET_COMMENT_R")) {
			ReceviceBean bean = JSON.parseObject(info, ReceviceBean.class);
			if (bean.getPosts() != null) {
				LogUtils.e(TAG, "comments: " + bean.getPosts().size());
				Message msg = new Message();
				msg.what = COMMENTS;
				msg.obj = bean.getPosts();
				mHandler.sendMessage(msg);
			}
		}
	}
}
