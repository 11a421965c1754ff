/*
 * Leaderboard screen that asks the server for user credits and lists the users with avatar,
 * nickname, credits and position. onCreate registers with the DateReciveThread singleton as a
 * Datalistener, then sends a GET_CREDITS request serialized with fastjson through JsonUtil.
 * Replies arrive in onSomeChange, which parses those containing "OK" into GET_CREDITS_R and posts
 * the user list to mhHandler as message 17. The handler then builds a fresh MygAdapter for the
 * ListView. onStop removes the listener and finishes the activity, so the screen does not return
 * after being hidden.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralberia.GET_CREDITS;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.commend.GET_CREDITS_R;
import com.talveno.receivebean.fresh.User;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;
import com.talveno.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends Activity implements Datalistener {
	private  Handler mhHandler;
	private  DateReciveThread mDateReciveThread; 
	private Context mContext;
	private  ImageView back;
	private TextView title;
	private ListView mListView;
	private ImageLoader imageLoader;
	private  DisplayImageOptions options;
	private List<User> list;
	private MygAdapter adapter;
			
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rankactivity);
		mContext = RankActivity.this;
		// Created in onCreate on the main thread, so handleMessage and the ListView updates it
		// makes run there, whichever thread calls onSomeChange.
		mhHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 17 is the code onSomeChange uses for a parsed user list. Any other code is
				// ignored.
				case 17:
					if (msg.obj!=null) {
						list= new ArrayList<User>();
						// The received list replaces the one just allocated. Each reply builds a
						// new adapter instead of updating the old one.
						list =  (List<User>) msg.obj;
						adapter = new MygAdapter(list,getApplicationContext());
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
			
		};
		
		// The listener is registered before the request is sent below, so the reply can be
		// delivered to onSomeChange.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();
		initView();
		int uid= (Integer)SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
		String token = (String) SharedPreferencesManager.getData(getApplicationContext(), "token", "-1");
		// The request is built from fixed arguments and JsonUtil.domain, converted to a JSON
		// string and sent. No response is awaited here.
		GET_CREDITS getCredits = new GET_CREDITS("GET_CREDITS",10,JsonUtil.domain,"all");
		String msg = JSON.toJSONString(getCredits);
		JsonUtil.sendJSON2Server(msg);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with regIDataListener in onCreate. Because of finish(), the activity ends whenever
		// it leaves the screen.
		mDateReciveThread.unregIDataListener(this);
		finish();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.paihangbang));
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.rank_list);
	}

	
	/**
	 * Called with each raw message. A plain substring test for "OK" decides which messages are
	 * parsed as GET_CREDITS_R, and a reply with no users list is dropped.
	 */
	@Override
	public void onSomeChange(final String info) {
		LogUtils.e("info", info);
		List<User> getComments2;
		getComments2 = new ArrayList<User>();
		if(info.contains("OK")){
			LogUtils.e("info", info);
			GET_CREDITS_R mCredits_R = JSON.parseObject(info, GET_CREDITS_R.class);
			getComments2 = 	mCredits_R.getUsers();
			if (getComments2!=null) {
				// Only logs each user's credits. The server's order is kept and becomes the rank
				// order.
				for (int i = 0; i < getComments2.size(); i++) {
					LogUtils.e("",""+getComments2.get(i).getCredits());
				}
				Message message = new Message();
				message.what = 17;
				message.obj = getComments2;
				mhHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Adapter over the server's user list. Row position doubles as rank, so the first user shows
	 * 1.
	 */
	private class MygAdapter extends BaseAdapter {

		private List<User> list;
		private Context context;
		private LayoutInflater layoutInflater;
		private Holder holder;
		
		public MygAdapter(List<User> list, Context context) {
			this.context = context;
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row inflates rank_item and stores its Holder as the tag, and a recycled row reuses
		 * that Holder. Because rows are recycled, every branch below sets the medal image's
		 * visibility explicitly.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = layoutInflater
						.inflate(R.layout.rank_item, null);
				holder.mTextView_rank_num = (TextView) convertView
						.findViewById(R.id.rank_num);
				holder.mImageCycleView_photo_gridview = (CircleImageView) convertView
						.findViewById(R.id.photo_gridview);
				holder.mTextView_rank_name = (TextView) convertView
						.findViewById(R.id.rank_name);
				holder.mImageView_jiangpai = (ImageView) convertView
						.findViewById(R.id.jiangpai);
				holder.mTextView_rank_sc = (TextView) convertView
						.findViewById(R.id.rank_sc);
				convertView.setTag(holder);
				
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mTextView_rank_sc.setText(toDBC(""+list.get(position).getCredits()));
			imageLoader.displayImage(list.get(position).getHeadimg(), holder.mImageCycleView_photo_gridview,
					options);
			// Rank is position + 1, so position 0 shows "1" and position 4 shows "5".
			holder.mTextView_rank_num.setText(toDBC(""+(position + 1)));
			holder.mTextView_rank_name.setText(toDBC(list.get(position).getNickname()));
			// Positions 0, 1 and 2 get the gold, silver and copper images. Later rows hide the
			// image with INVISIBLE rather than GONE, so the row layout keeps its space.
			if (position ==0) {
				holder.mImageView_jiangpai.setImageResource(R.drawable.gold);
				holder.mTextView_rank_num.setTextColor(getResources().getColor(R.color.blue_qian));
				holder.mImageView_jiangpai.setVisibility(View.VISIBLE);
			}else if (position ==1) {
				holder.mTextView_rank_num.setTextColor(getResources().getColor(R.color.blue_qian));
				holder.mImageView_jiangpai.setImageResource(R.drawable.silver);
				holder.mImageView_jiangpai.setVisibility(View.VISIBLE);
			}else if (position == 2) {
				holder.mTextView_rank_num.setTextColor(getResources().getColor(R.color.blue_qian));
				holder.mImageView_jiangpai.setImageResource(R.drawable.copper);
				holder.mImageView_jiangpai.setVisibility(View.VISIBLE);
			}else {
				holder.mImageView_jiangpai.setImageResource(R.drawable.copper);
				holder.mImageView_jiangpai.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class Holder {
			private TextView mTextView_rank_num;
			private CircleImageView mImageCycleView_photo_gridview;
			private TextView mTextView_rank_name;
			private ImageView mImageView_jiangpai;
			private TextView mTextView_rank_sc;

		}
		
	}
	/**
	 * Converts full-width characters to their ASCII forms. The ideographic space 12288 (U+3000)
	 * becomes a space, and each char from 65281 to 65374 (U+FF01 to U+FF5E) is shifted down by
	 * 65248. For example, full-width 'Ａ' (65313) becomes 'A' (65). Other characters, including
	 * ordinary ASCII, are left as they are.
	 */
	public static String toDBC(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280&& c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
