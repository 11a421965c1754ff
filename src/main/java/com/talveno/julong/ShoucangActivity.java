/*
 * Shows the favourite posts fetched with GET_MY_FAVOR requests in a pull-to-refresh list, and
 * keeps that list in step with server replies. onCreate builds a handler on the main thread and
 * sets up the views. It registers this activity with DateReciveThread and then sends the first
 * request, built from the saved uid and token. Replies arrive in onSomeChange, which parses them
 * into ItemInfo rows and posts WO for the first page (new adapter) or JIAZAI for later pages
 * (append, then notify). Pulling up runs FinishRefresh, which posts GET_ADD_WO so the handler
 * requests GET_MY_FAVOR_NEXT keyed by the last row's tid. ZuixinListViewAdapter draws each row and
 * its buttons, and onActivityResult writes back the item that CommentActivity returns.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberia.GET_MY_POSTS;
import com.ralberia.SectionInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talveno.flydb.DataBaseManager;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.TwoFragment;
import com.talveno.fragment.TwoFragment.ItemInfo;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.fresh.ReceviceBean;
import com.talveno.receivebean.fresh.Share;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for the back button and Datalistener so DateReciveThread can hand
 * server replies to onSomeChange.
 */
public class ShoucangActivity extends Activity implements OnClickListener,Datalistener {
	
	/**
	 * Besides tagging log lines, this value is passed into every ItemInfo built in onSomeChange,
	 * so changing it changes that field too.
	 */
	private static String TAG="s";
	private PullToRefreshListView zuixin_list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView back;
	private ImageView go;
	private TextView title;
	private boolean isFirst=true;
	private boolean isXiaLa=false;
	private boolean isJiaZai=false;
	private Boolean isGuangchang=false;
	private Boolean isZuixin=false;
	/**
	 * Codes shared by mHandler messages and FinishRefresh flags; the handler's switch acts on
	 * JIAZAI, WO and GET_ADD_WO, and FinishRefresh treats 3 (GUANGCHANG) as pull-down and 4
	 * (JIAZAI) as pull-up.
	 */
	private static final int XIALA=1;
	private static final int FIRST=2;
	private static final int GUANGCHANG=3;
	private static final int JIAZAI=4;
	private static final int OFFLINE=5;
	private static final int JINGHUAOFFLINE=6;
	private static final int GET_NEW=7;
	private static final int GET_ADD=8;
	private static final int WO=9;
	/**
	 * List created from the first reply page; WO makes itemlist and the adapter use this same
	 * object, and JIAZAI appends later pages to it.
	 */
	private List<ItemInfo> itemIist2;
	/**
	 * Set true in onCreate, so FinishRefresh takes the favourites branch for both pull directions.
	 */
	private boolean isWo=false;
	/**
	 * True while a next page is pending; onSomeChange reads it to route the reply to the append
	 * branch and clears it once the page is posted.
	 */
	private boolean isWo_XIAYIYE=false;
	private Handler mHandler;
	private DataBaseManager mDataBaseManager;
	/**
	 * The list that row clicks, the comment button and onActivityResult index into; after WO it is
	 * the adapter's own list object.
	 */
	private List<ItemInfo> itemlist;
	private ZuixinListViewAdapter zuixinListViewAdapter;
	/**
	 * Token and uid read from SharedPreferences with defaults "null" and -1, and read again before
	 * each favourite or like request.
	 */
	private String session;
	private int user_id;
	private ArrayList<String> mImageUrl=null;
	private RadioButton guangchang;
	private RadioButton zuixin;
	private RadioButton fujin;
	
	//图片数据列表
	private List<SectionInfo> msList;

	private Context mContext;
	private DateReciveThread mDateReciveThread;
	/**
	 * Passed to the adapter constructor when WO arrives; the first-page branch of onSomeChange
	 * always leaves it as a new empty list, because each post with attachments resets it after
	 * use.
	 */
	private List<String> gridlist;
	
	/**
	 * GET_ADD_WO is handled by mHandler; OFFLINE_WO has no case in its switch.
	 */
	private static final int GET_ADD_WO=38;
	private static final int OFFLINE_WO=39;
	private List<ItemInfo> itemInfos;
	private TextView text222;
	//是否是离线状态
	private boolean isOnline=true;
	/**
	 * Used as the default value when onResume reads the cached list under key "uuu".
	 */
	private List<ItemInfo> itemlist222=new ArrayList<ItemInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoucang);
		mContext=this;
		// Built in onCreate on the main thread, so every list and adapter change requested by
		// onSomeChange runs on that thread; it overrides dispatchMessage and calls super before
		// its own switch.
		mHandler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case JIAZAI:
					LogUtils.e("", "加载刷新列表");
					itemIist2.addAll((List<ItemInfo>) msg.obj);
					// Appends the page, then chooses which list to show. Choosing only changes
					// itemlist; the adapter keeps the list it was built with.
					if(isOnline){
						itemlist=itemIist2;
					}else{
						
						LogUtils.e("", "");
						itemlist=itemInfos;
					}
					
					
					// The adapter already holds itemIist2 from WO, so a notify is enough to show
					// the appended rows.
					initgriddate();
					break;
				case GET_ADD_WO:
					// The next page is keyed by the last row's tid, so nothing is sent while the
					// list is empty.
					if(itemlist.size()>0){
						isWo=true;
						isWo_XIAYIYE=true;
						isXiaLa=false;
						// For example, if the bottom row has tid 57, the message carries
						// GET_MY_FAVOR_NEXT, the uid, the token, JsonUtil.domain, a count of 10
						// and 57 as the last argument.
						String message=JSON.toJSONString(new GET_MY_POSTS("GET_MY_FAVOR_NEXT",user_id,session,JsonUtil.domain,10,itemlist.get(itemlist.size()-1).getTid()));
						JsonUtil.sendJSON2Server(message);
					}
					break;
				case WO:
					LogUtils.e("", "WOWOWOWOWOWOWOWOWOWOWO");
					itemIist2 = (List<ItemInfo>) msg.obj;
					itemlist=itemIist2;
					// A new adapter wraps the same list object, so later JIAZAI appends show up
					// through notifyDataSetChanged without rebuilding it.
					zuixinListViewAdapter= new ZuixinListViewAdapter(itemlist,gridlist,getApplicationContext().getApplicationContext());
					zuixin_list.setAdapter(zuixinListViewAdapter);
					break;

				}
			}
		};
		// initView must run first because initpullToRefresh and initlistener use zuixin_list;
		// initlistdate registers the listener before the request below is sent, so the reply has
		// somewhere to go.
		initView();
		initlistdate();
		initpullToRefresh();
		initlistener();
		// With isWo true, pull-up asks for the next favourites page, while pull-down only ends the
		// refresh animation.
		isWo=true;
		// getData returns Object, so the stored types must be Integer and String or these casts
		// throw.
		user_id=(Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
		session=(String) SharedPreferencesManager.getData(getApplicationContext(), "token", "null");
		// First page: 10 items, with 0 in the place where the next-page request puts the last tid.
		String message=JSON.toJSONString(new GET_MY_POSTS("GET_MY_FAVOR",user_id,session,JsonUtil.domain,10,0));
		JsonUtil.sendJSON2Server(message);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mDateReciveThread.regIDataListener(this);
		LogUtils.e("", "sdsd");
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.e("", "sdsd");
		// Runs only while itemlist is still null, which is before any WO message has arrived; the
		// current itemlist222 is passed as the default for the "uuu" read.
		if(itemlist==null){
			itemlist=new ArrayList<ItemInfo>();
			LogUtils.e("", "sdsd");
			itemlist222=(List<ItemInfo>) SharedPreferencesManager.getData(getApplicationContext(), "uuu", itemlist222);
			if(itemlist222!=null){
				LogUtils.e("", "sdsd");
				// Only itemlist changes here; initgriddate then notifies whatever adapter exists,
				// without rebuilding it around this list.
				itemlist=itemlist222;
				initgriddate();
			}
		}
	
	}

	/**
	 * Gets the image loader singleton and the display options shared through AerocraftApplication;
	 * only the back button gets a click listener.
	 */
	private void initView() {
		imageLoader=ImageLoader.getInstance();
		options=AerocraftApplication.options();
		zuixin_list=(PullToRefreshListView)findViewById(R.id.zuixin_list);
		title=(TextView)findViewById(R.id.title);
		back=(ImageView) findViewById(R.id.btn1);
		go=(ImageView) findViewById(R.id.btn2);
		title.setText(R.string.favorite);
		back.setOnClickListener(this);
	}
	/**
	 * Pull-down starts FinishRefresh(3) and pull-up FinishRefresh(4); the scroll and last-item
	 * listeners do nothing.
	 */
	private void initlistener() {
		zuixin_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.e("", "下拉动作");
				new FinishRefresh(3).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.e("", "上拉动作");
				new FinishRefresh(4).execute();
			}
		});
		zuixin_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The pull-to-refresh list adds a header row, so list position p maps to itemlist index
		// p-1; click_positon keeps the raw position and onActivityResult subtracts one again.
		// Clicking the first data row gives position 1, index 0.
		zuixin_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View view,
					final int position, long arg3) {
				LogUtils.e("点击-",position+"");
				Intent intent=new Intent(getApplicationContext(),CommentActivity.class);
				click_positon=position;
				intent.putExtra("itemInfo",(Serializable)itemlist.get(position-1));
				intent.putExtra("type", itemlist.get(position-1).getType());
				// onActivityResult compares the result code, not the request code, with this
				// constant, so CommentActivity must finish with result code 0x0111 for the edit to
				// be applied.
				startActivityForResult(intent, resultCode_dianzan);
			}
		});
		zuixin_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
			}
		});
	}
	/**
	 * Mode.BOTH enables pulling from both ends; proxy (false, true) sets the labels at the list's
	 * end (pull-up), and (true, false) sets those at its start (pull-down).
	 */
	private void initpullToRefresh() {
		zuixin_list.setMode(Mode.BOTH);
		zuixin_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");
		zuixin_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		zuixin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		zuixin_list.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		zuixin_list.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		zuixin_list.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
	}
	/**
	 * 0x0111 is 273; it serves as both the request code and the expected result code.
	 */
	public static final int resultCode_dianzan=0x0111;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==resultCode_dianzan){
			// click_positon starts at 0, so the item is replaced only after a row or comment
			// button has been opened; position 3 replaces index 2. data must carry a "miteminfo"
			// extra, since it is used without a null check.
			if(click_positon-1>=0){
				if(itemlist.size()!=0){
					ItemInfo mItemInfo2=(ItemInfo) data.getSerializableExtra("miteminfo");
					LogUtils.e("", "onActivityResult"+mItemInfo2.getDianzanshu()+"::"+mItemInfo2.getShoucangshu());
					
								itemlist.set(click_positon-1, mItemInfo2);
								initgriddate();
				}
			}
		}
	}
	
	/**
	 * Gets the DateReciveThread singleton for this context and registers this activity to receive
	 * replies through onSomeChange.
	 */
	private void initlistdate() {
		
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		// Registered in onCreate, removed in onStop and registered again in onRestart.
		mDateReciveThread.regIDataListener(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mDateReciveThread.unregIDataListener(this);
	}
	/**
	 * Only notifies; it assumes WO has already created zuixinListViewAdapter.
	 */
	private void initgriddate() {
		zuixinListViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Holds a list position with the header offset included (data index plus one); both the row
	 * click and the comment button store it in that form.
	 */
	private int click_positon=0;
	/**
	 * Background task that triggers the handler and then sleeps 1.5 s, so the refresh indicator
	 * stays for a fixed time; onPostExecute ends it on the main thread whether or not the reply
	 * has arrived.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		private int flag=0;
		private List<ItemInfo>mdlist=new ArrayList<ItemInfo>();
		public FinishRefresh(int flag){
			this.flag=flag;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(flag==GUANGCHANG){//下拉
				LogUtils.e("", "下拉动作");
				// With isWo set, pull-down posts nothing and skips the sleep, so the indicator
				// closes almost at once.
				if(isWo){
				}else{
					isXiaLa=true;
					LogUtils.e("", "下拉动作刷新最新");
					mHandler.sendEmptyMessage(GET_NEW);
					Thread.sleep(1500);
				}
				}else{
					if(isWo){
							LogUtils.e("", "上拉动作WO");
							// Set before the handler sends the request, so the reply takes the
							// append branch of onSomeChange.
							isWo_XIAYIYE=true;
							mHandler.sendEmptyMessage(GET_ADD_WO);
							Thread.sleep(1500);
					}else{
					LogUtils.e("", "上拉动作");
					isJiaZai=true;
					mHandler.sendEmptyMessage(GET_ADD);
					Thread.sleep(1500);
					}
				}
			} catch (InterruptedException e) {
				LogUtils.e("",""+e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Only flags 3 and 4 are ever constructed, and both end the refresh; any other flag
			// would leave the indicator running.
			switch (flag) {
			case GUANGCHANG:
				LogUtils.e(TAG,"下拉刷新");
				zuixin_list.onRefreshComplete();
				break;
			case JIAZAI:
				LogUtils.e(TAG,"上拉加载");
				zuixin_list.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Configures a ShareSDK one-key share with fixed text and links and a thumbnail path built
	 * from OneFragment.Fly_VIDEOpaththum plus "thum.jpg". The callbacks only log the outcome, and
	 * on completion they log each key and value of the result map.
	 */
	private void showShare() {
		ShareSDK.initSDK(getApplicationContext());
		 OnekeyShare oks = new OnekeyShare();
	   oks.disableSSOWhenAuthorize();
	   // title标题
	   oks.setTitle("sd");
	   // titleUrl跳转链接
	   oks.setTitleUrl("http://sharesdk.cn");
	   // text是分享文本
	   oks.setText("我是分享文本");
	   // imagePath是图片的本地路径
	   oks.setImagePath(OneFragment.Fly_VIDEOpaththum+"thum.jpg");
	   // url分享链接
	   oks.setUrl("http://sharesdk.cn");
	   // comment是我对这条分享的评论
	   oks.setComment("");
	   // site是分享此内容的网站名称
	   oks.setSite(getString(R.string.app_name));
	   // siteUrl是分享此内容的网站地址
	   oks.setSiteUrl("http://sharesdk.cn");
	   
	    oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtils.e("", arg0.toString()+"arg1"+arg1+"tj"+arg2.getMessage());
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Iterator iter = arg2.entrySet().iterator();
			while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			Object val = entry.getValue();
			LogUtils.e("", "arg0:"+key.toString()+val.toString());
						
				}
				LogUtils.e("", "arg0:"+arg0.toString());
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				LogUtils.e("", arg0.toString());
			}
		});
	   // 启动分享GUI
	   oks.show(getApplicationContext());
	}
	
	/**
	 * Draws favourite rows from the list given to its constructor. Rows read every value through
	 * list.get(position), and the toolbar listeners change those same ItemInfo objects before
	 * notifying.
	 */
	class ZuixinListViewAdapter extends BaseAdapter{
		public int pos;
		private Context context;
		private List<ItemInfo>list;
		private LayoutInflater layoutInflater;
		private GridViewAdapter gridViewAdapter;
		/**
		 * A single holder field shared by getView and showPicOrVid; showPicOrVid acts on whichever
		 * holder getView set last, so it must be called after the holder for this row is assigned.
		 */
		private Holdoer holder=null;
		public ZuixinListViewAdapter(List<ItemInfo> list,List<String> gridlist,Context context) {
			this.context = context;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(context);
			gridViewAdapter=new GridViewAdapter(context, gridlist);
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			LogUtils.e("getItem", position+"");
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			LogUtils.e("getItemID", position+"");
			// Besides returning the position, records it in pos as a side effect.
			pos=position;
			return position;
		}
		public int a=1;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a Holdoer kept in the view's tag.
			if(convertView==null){
				holder=new Holdoer();	
				convertView=layoutInflater.inflate(R.layout.shoucang_item1, null);
				holder.mImageView_onwayhead=(ImageView) convertView.findViewById(R.id.onwayhead);
				holder.mTextView_onwayname=(TextView) convertView.findViewById(R.id.onwayname);
				holder.mTextView_onway_gps=(TextView) convertView.findViewById(R.id.onway_gps);
				holder.mTextView_onwaytime=(TextView) convertView.findViewById(R.id.onwaytime);
				holder.mImageView_onway_pic=(ImageView) convertView.findViewById(R.id.onway_pic);
				holder.mTextView_onway_text=(TextView) convertView.findViewById(R.id.onway_text);

				holder.mWebView=(WebView) convertView.findViewById(R.id.onway_webview);
				holder.mgridView=(GridView) convertView.findViewById(R.id.onway_gridview);
				
				holder.mImageView_toolbar_shoucang=(ImageView) convertView.findViewById(R.id.toolbar_shoucang);
				holder.mTextView_toolbar_shoucang_num=(TextView) convertView.findViewById(R.id.toolbar_shoucang_num);
				holder.mImageView_toolbar_dianzan=(ImageView) convertView.findViewById(R.id.toolbar_dianzan);
				holder.mTextView_toolbar_dianzan_num=(TextView) convertView.findViewById(R.id.toolbar_dianzan_num);
				holder.mImageView_toolbar_pinglun=(ImageView) convertView.findViewById(R.id.toolbar_pinglun);
				holder.mTextView_toolbar_pinglun_num=(TextView) convertView.findViewById(R.id.toolbar_pinglun_num);
				holder.mImageView_toolbar_fenxiang=(ImageView) convertView.findViewById(R.id.toolbar_fenxiang);

				holder.mWebView_fra=(FrameLayout) convertView.findViewById(R.id.onway_webview_frm);
				holder.mWebView_img=(ImageView) convertView.findViewById(R.id.onway_webview_img);
				holder.onway_webview_img_front=(ImageView) convertView.findViewById(R.id.onway_webview_img_front);
				
				convertView.setTag(holder);
			}else{
				holder=(Holdoer) convertView.getTag();
			}
			// The picture grid is made non-clickable and disabled, so its cells do not react to
			// touches.
			if(holder.mgridView!=null){
				holder.mgridView.setClickable(false);
				holder.mgridView.setPressed(false);
				holder.mgridView.setEnabled(false);
				}
			imageLoader.displayImage(list.get(position).getHead_pic(),holder.mImageView_onwayhead, options);
			holder.mTextView_onwaytime.setText(list.get(position).getShijian());
			holder.mTextView_onwayname.setText(list.get(position).getName());
			
			holder.mTextView_toolbar_dianzan_num.setText(list.get(position).getDianzanshu()+"");
			holder.mTextView_toolbar_shoucang_num.setText(list.get(position).getShoucangshu()+"");
			holder.mTextView_toolbar_pinglun_num.setText(list.get(position).getPinglunshu()+"");

			// Indents the post text with two full-width spaces.
			holder.mTextView_onway_text.setText("　　"+list.get(position).getNeirongmsg());
			
			// The media area is updated only when a picture list exists. Without a picture list
			// the media area is hidden.
			if(list.get(position).getBig_pics()!=null){
				LogUtils.e("", list.get(position).getTid()+"---"+list.get(position).getBig_pics().size());
			if(list.get(position).getBig_pics()==null||list.get(position).getBig_pics().size()==0){
				LogUtils.e(TAG,TAG);
				}
			// Picks the media area by picture count and type: more than one picture with type 2
			// shows the video frame with picture 1 as cover, and type 3 shows a grid of all
			// pictures. Exactly one picture with type 1 shows a single image, and zero pictures
			// hide everything. Other combinations keep the recycled view's previous visibility.
			if(list.get(position).getBig_pics().size()>1){
				switch (list.get(position).getType()) {
				case 2:
					LogUtils.e("显示视频", TAG);
					showPicOrVid(3);
					// 0 is View.VISIBLE.
					holder.mWebView_img.setVisibility(0);
					imageLoader.displayImage(list.get(position).getBig_pics().get(1),holder.mWebView_img, options);
					break;
				case 3:
					list.get(position).getBig_pics();
					LogUtils.e(TAG, TAG+"---"+list.get(position).getBig_pics().size());
					showPicOrVid(2);
					// A fresh grid adapter holding this post's pictures replaces the field on
					// every bind of a type-3 row.
					gridViewAdapter=new GridViewAdapter(getApplicationContext(),list.get(position).getBig_pics());
					holder.mgridView.setAdapter(gridViewAdapter);
					break;
					}
				}else if(list.get(position).getBig_pics().size()==1){
				switch (list.get(position).getType()) {
				case 1:
					LogUtils.e(TAG, TAG);
					showPicOrVid(1);
					LogUtils.e("", list.get(position).getTid()+":::"+list.get(position).getBig_pics().get(0));
					for(int i=0;i<list.get(position).getBig_pics().size();i++){
						LogUtils.e("", list.get(position).getBig_pics().get(i));
					}
					holder.mImageView_onway_pic.setTag(list.get(position).getBig_pics().get(0));
					imageLoader.displayImage(list.get(position).getBig_pics().get(0),holder.mImageView_onway_pic, options);
					break;
				default:
					break;
				}
				
				}else{
					showPicOrVid(4);
				}
			}else{
				showPicOrVid(4);
			}
			
			
			// A flag value of 0 shows the normal icon; any other value shows the pressed one.
			if(list.get(position).getIsdianzan()==0){
				holder.mImageView_toolbar_dianzan.setImageResource(R.drawable.yun_icon_dianzannormal);
			}else{
				holder.mImageView_toolbar_dianzan.setImageResource(R.drawable.yun_icon_dianzanpress);
			}
			if(list.get(position).getIsshoucang()==0){
				
				holder.mImageView_toolbar_shoucang.setImageResource(R.drawable.yun_icon_shoucang);
			}else{
				holder.mImageView_toolbar_shoucang.setImageResource(R.drawable.yun_icon_shoucangpress);
			}
			
			// Listeners are created again on each bind and capture this row's position.
			// Favouriting needs LoginOrNot true in preferences and FlyService.isConnect; the
			// request is sent and the local count and flag change at once, for example a
			// favourited post with count 5 sends 0 and shows 4.
			holder.mImageView_toolbar_shoucang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean LoginOrNot=(Boolean) SharedPreferencesManager.getData(getApplication(), "LoginOrNot", false);
					if(LoginOrNot&&FlyService.isConnect){
						if(list.get(position).getIsshoucang()==1){
							list.get(position).setIsshoucang(0);
							user_id=(Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
							session=(String) SharedPreferencesManager.getData(getApplicationContext(), "token", "null");
							JsonUtil.shoucang(user_id, session, list.get(position).getTid(),0);
							list.get(position).setShoucangshu(list.get(position).getShoucangshu()-1);
						}else{
							user_id=(Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
							session=(String) SharedPreferencesManager.getData(getApplicationContext(), "token", "null");
							JsonUtil.shoucang(user_id, session, list.get(position).getTid(),1);
							list.get(position).setShoucangshu(list.get(position).getShoucangshu()+1);
							list.get(position).setIsshoucang(1);
						}
						zuixinListViewAdapter.notifyDataSetChanged();
					}else{
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getApplication(), R.string.qingxianjianchawangluo, 0).show();
					}
				}
			});
			
			// Like toggles have no login or connection check; a liked post sends 0 and decrements
			// the count, otherwise it sends 1 and increments it.
			holder.mImageView_toolbar_dianzan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(list.get(position).getIsdianzan()==1){
						user_id=(Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
						session=(String) SharedPreferencesManager.getData(getApplicationContext(), "token", "null");
						JsonUtil.dianzan(user_id, session, list.get(position).getTid(),0);
						list.get(position).setDianzanshu(list.get(position).getDianzanshu()-1);
						list.get(position).setIsdianzan(0);
					}else{
						user_id=(Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
						session=(String) SharedPreferencesManager.getData(getApplicationContext(), "token", "null");
						JsonUtil.dianzan(user_id, session, list.get(position).getTid(),1);
						list.get(position).setDianzanshu(list.get(position).getDianzanshu()+1);
						list.get(position).setIsdianzan(1);
					}
					zuixinListViewAdapter.notifyDataSetChanged();
				}
			});
			// Stores position+1 so click_positon matches the header-offset form used by the row
			// click; it reads itemlist, which is the adapter's list once WO has run.
			holder.mImageView_toolbar_pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getApplicationContext(),CommentActivity.class);
					if(position>=0){
						click_positon=position+1;
						intent.putExtra("itemInfo",(Serializable)itemlist.get(position));
						intent.putExtra("type", itemlist.get(position).getType());
						startActivityForResult(intent, resultCode_dianzan);
					}else{
						Toast.makeText(context, "请检查网络", 0).show();
					}
				}
			});
			holder.mImageView_toolbar_fenxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Video posts share picture 0 with picture 1 as the second image; other posts
					// pass picture 0 twice, or an empty string when there is no picture URL. Videos
					// assume two entries.
					if(list.get(position).getType()==2){
						TwoFragment.showShare(ShoucangActivity.this,
								list.get(position).getBig_pics().get(0),
								list.get(position).getBig_pics().get(1), "");
					}else{
						List<String> pics = list.get(position).getBig_pics();
						String pic = (pics != null && pics.size() > 0) ? pics.get(0) : "";
						TwoFragment.showShare(ShoucangActivity.this, pic, pic, "");
						
					}
					
				}
			});
			return convertView;
		}
		/**
		 * Value 1 sets the pressed like drawable as the view background; any other value sets the
		 * normal one.
		 */
		public void ischeck(int ischeack,View view){
			if(ischeack==1){
				view.setBackgroundResource(R.drawable.yun_icon_dianzanpress);
				
			}else{
				view.setBackgroundResource(R.drawable.yun_icon_dianzannormal);
			}
		}
		public final class Holdoer{
			private ImageView mImageView_onwayhead;
			private TextView mTextView_onwayname;
			private TextView mTextView_onway_gps;
			private TextView mTextView_onwaytime;
			private ImageView mImageView_onway_pic;
			private TextView mTextView_onway_text;//描述文字信息
			//如果是视频的话显示封面图
			private ImageView mWebView_img;
			private WebView mWebView;
			private ImageView onway_webview_img_front;
			private GridView mgridView;//放置九宫格图片
			//底部工具栏的图标与数量
			private ImageView mImageView_toolbar_shoucang;
			private TextView mTextView_toolbar_shoucang_num;
			private ImageView mImageView_toolbar_dianzan;
			private TextView mTextView_toolbar_dianzan_num;
			private ImageView mImageView_toolbar_pinglun;
			private TextView mTextView_toolbar_pinglun_num;
			private ImageView mImageView_toolbar_fenxiang;
			private FrameLayout mWebView_fra;
		
			}
		/**
		 * Type 1 shows the single image, 2 the grid and 3 the video frame, and 4 hides all three;
		 * any other value changes nothing.
		 */
		public void showPicOrVid(int type){
			switch (type) {
			case 1:
				holder.mImageView_onway_pic.setVisibility(View.VISIBLE);
				holder.mgridView.setVisibility(View.GONE);
				holder.mWebView_fra.setVisibility(View.GONE);
				break;
			case 2:
				holder.mImageView_onway_pic.setVisibility(View.GONE);
				holder.mgridView.setVisibility(View.VISIBLE);
				holder.mWebView_fra.setVisibility(View.GONE);
				break;
			case 3:
				holder.mImageView_onway_pic.setVisibility(View.GONE);
				holder.mgridView.setVisibility(View.GONE);
				holder.mWebView_fra.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.mImageView_onway_pic.setVisibility(View.GONE);
				holder.mgridView.setVisibility(View.GONE);
				holder.mWebView_fra.setVisibility(View.GONE);
				break;
			}
			
		}
		
		}
	/**
	 * Grid of picture URLs, one image cell per entry; each cell's ImageView is tagged with its URL
	 * before loading.
	 */
	class GridViewAdapter extends BaseAdapter{
       private Context context;
   	   private List<String> piclist;
	   private LayoutInflater layoutInflater;
	   private GridHolder holder;
   		public GridViewAdapter(Context context,List<String> list) {
   			this.context = context;
   			this.piclist = list;
   			this.layoutInflater = LayoutInflater.from(context);
   		}
   		@Override
   		public int getCount() {
   			return piclist.size();
   		}
   		@Override
   		public Object getItem(int position) {
   			return piclist.get(position);
   		}
   		@Override
   		public long getItemId(int position) {
   			return position;
   		}
   		@Override
   		public View getView( int position, View convertView, ViewGroup parent) {
   			if(convertView==null){
   				holder=new GridHolder();	
   				convertView=layoutInflater.inflate(R.layout.onway_category_listitem_layout, null);
   				holder.content_img=(ImageView) convertView.findViewById(R.id.content_img);
   				convertView.setTag(holder);
   			}else{
   				holder=(GridHolder) convertView.getTag();
   			}
   			holder.content_img.setTag(piclist.get(position));
   			LogUtils.e("gridview", piclist.get(position));
   			imageLoader.displayImage(piclist.get(position), holder.content_img, options);
   			return convertView;
   		}
   		public final class GridHolder{
   			private ImageView content_img;
   		}
   	}
	/**
	 * Only the back button (btn1) is registered, and it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}
	public int stype=1;

	/**
	 * Turns true once the first page has been handled and is not reset in this class, so every
	 * later reply goes to the append branch.
	 */
	private boolean shoucangdiyi=false;
	/**
	 * Server callback, shared by the first page and later pages. The first non-"false" reply that
	 * arrives while no next page is pending replaces the list and posts WO. After that, every
	 * non-"false" reply is posted with JIAZAI, which appends it to itemIist2. A reply of exactly "false" is
	 * ignored.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSomeChange(final String info) {
		// info is dereferenced, so a null reply would throw here.
		if(!shoucangdiyi&&!isWo_XIAYIYE&&!info.equals("false")){
			shoucangdiyi=true;
			LogUtils.e("wowowowowowow", info);
			itemIist2 = new ArrayList<ItemInfo>();
			LogUtils.e("回调的信息", "接收成功" + info);
			// fastjson maps the reply onto ReceviceBean, and its posts become rows in server
			// order.
			ReceviceBean bean = JSON.parseObject(info, ReceviceBean.class);
			List<ArrayList<String>> piclist = new ArrayList<ArrayList<String>>();
			List<ArrayList<String>> bigpiclist = new ArrayList<ArrayList<String>>();
			//循环为每个item赋值
			List<Share> shares = bean.getPosts();
			itemIist2.clear();
			ArrayList<String> aaa=new ArrayList<String>();
			gridlist=new ArrayList<String>();
			for (int i = 0; i < shares.size(); i++) {
				ArrayList<String> picsaddress = new ArrayList<String>();
				if(shares.get(i).getAttachment().size()!=0){
				for (int j = 0; j < shares.get(i).getAttachment().size(); j++) {
					picsaddress.add(shares.get(i).getAttachment().get(j).getRemote());
				}
				gridlist=picsaddress;
				// The type kept on attachment 0 is decided by the last neighbouring pair: a
				// differing pair gives 2 and a matching pair gives 3. Types [a, b] give 2, types
				// [a, a, a] give 3, and with one attachment the server's own type is kept, since
				// no pair is compared.
				for(int k=0;k<shares.get(i).getAttachment().size();k++){
					if(k+1<shares.get(i).getAttachment().size()){
						if(shares.get(i).getAttachment().get(k).getType()!=shares.get(i).getAttachment().get(k+1).getType()){
							LogUtils.e("是视屏视屏",shares.get(i).getTid()+"");
							shares.get(i).getAttachment().get(0).setType(2);
						}	else{
							LogUtils.e("多图多图",shares.get(i).getTid()+"");
							shares.get(i).getAttachment().get(0).setType(3);
						}
					}	
				}
				// The type argument is attachment 0's type after the rule above; posts without
				// attachments use the constructor without a type and keep an empty picture list.
				itemIist2.add(new ItemInfo(shares.get(i).getTid(),
						shares.get(i).getUser().getHeadimg(),
						shares.get(i).getUser().getNickname(),
						picsaddress, TAG,
						shares.get(i).getMessage(),
						shares.get(i).getCreatetime(),
						shares.get(i).getFavorcount(),
						shares.get(i).getLikecount(),
						shares.get(i).getCommentcount(), 0, 0,shares.get(i).getAttachment().get(0).getType()));
				picsaddress=new ArrayList<String>();
				gridlist=new ArrayList<String>();
				}else{
					itemIist2.add(new ItemInfo(shares.get(i).getTid(),
							shares.get(i).getUser().getHeadimg(),
							shares.get(i).getUser().getNickname(),
							picsaddress, TAG,
							shares.get(i).getMessage(),
							shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(),
							shares.get(i).getLikecount(),
							shares.get(i).getCommentcount(), 0, 0));
					
				}
				
			   }
			// WO is handled on the main thread, where it swaps in this list and builds the
			// adapter.
			if(itemIist2!=null){
							Message message = new Message();
							message.what = WO;
							message.obj = itemIist2;
							mHandler.sendMessage(message);
						
			}
			isXiaLa = false;
			isFirst=false;
		}else if(!info.equals("false")){
		LogUtils.e("isWo_XIAYIYE", info);
			LogUtils.e("回调的信息", info);
			ReceviceBean bean = JSON.parseObject(info, ReceviceBean.class);
			List<ArrayList<String>> piclist = new ArrayList<ArrayList<String>>();
			List<ArrayList<String>> bigpiclist = new ArrayList<ArrayList<String>>();
			//循环为每个item赋值
			List<Share> shares = bean.getPosts();
			ArrayList<String> aaa=new ArrayList<String>();
			gridlist=new ArrayList<String>();
			// Collects the page; JIAZAI appends it on the main thread to the list that the first
			// page created. The adapter holds that same object, so notifyDataSetChanged is enough.
			List<ItemInfo> page=new ArrayList<ItemInfo>();
			for (int i = 0; i < shares.size(); i++) {
				ArrayList<String> picsaddress = new ArrayList<String>();
				if(shares.get(i).getAttachment().size()!=0){
					LogUtils.e("", "清空");
					picsaddress = new ArrayList<String>();
					gridlist=new ArrayList<String>();
				for (int j = 0; j < shares.get(i).getAttachment().size(); j++) {
					picsaddress.add(shares.get(i).getAttachment().get(j).getRemote());
					LogUtils.e("", picsaddress.get(j));
				}
				gridlist=picsaddress;
				for(int k=0;k<shares.get(i).getAttachment().size();k++){
					if(k+1<shares.get(i).getAttachment().size()){
						if(shares.get(i).getAttachment().get(k).getType()!=shares.get(i).getAttachment().get(k+1).getType()){
							LogUtils.e("是视屏视屏",shares.get(i).getTid()+"");
							shares.get(i).getAttachment().get(0).setType(2);
						}	else{
							LogUtils.e("多图多图",shares.get(i).getTid()+"");
							shares.get(i).getAttachment().get(0).setType(3);
						}
					}	
				}
				LogUtils.e("", "上拉加载添加");
				page.add(new ItemInfo(shares.get(i).getTid(),
						shares.get(i).getUser().getHeadimg(),
						shares.get(i).getUser().getNickname(),
						picsaddress, TAG,
						shares.get(i).getMessage(),
						shares.get(i).getCreatetime(),
						shares.get(i).getFavorcount(),
						shares.get(i).getLikecount(),
						shares.get(i).getCommentcount(), 0, 0,shares.get(i).getAttachment().get(0).getType()));
				// When offline, each row is also copied into itemInfos, which JIAZAI shows in
				// place of itemIist2.
				if(!isOnline){
				itemInfos.add(new ItemInfo(shares.get(i).getTid(),
						shares.get(i).getUser().getHeadimg(),
						shares.get(i).getUser().getNickname(),
						picsaddress, TAG,
						shares.get(i).getMessage(),
						shares.get(i).getCreatetime(),
						shares.get(i).getFavorcount(),
						shares.get(i).getLikecount(),
						shares.get(i).getCommentcount(), 0, 0,shares.get(i).getAttachment().get(0).getType()));
				}
				
				}else{
					LogUtils.e("", shares.get(i).getTid()+"");
					// Posts without attachments get null pictures here, but an empty list in the
					// first-page branch; getView hides the media area in both cases.
					page.add(new ItemInfo(shares.get(i).getTid(),
							shares.get(i).getUser().getHeadimg(),
							shares.get(i).getUser().getNickname(),
							null, TAG,
							shares.get(i).getMessage(),
							shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(),
							shares.get(i).getLikecount(),
							shares.get(i).getCommentcount(), 0, 0));
					
				}
			   }
			if(itemIist2!=null){
				Message message = new Message();
				message.what = JIAZAI;
				message.obj = page;
				mHandler.sendMessage(message);
			}
			// Cleared after the page is posted, so the next pull-up sets it again before
			// requesting more.
			isWo_XIAYIYE=false;
		}
	}
	
}
