/*
 * Shows a screen with three tabs. The guangchang tab holds an auto-cycling image banner above a
 * section list. The zuixin and fujin tabs share one pull-to-refresh list of posts: zuixin loads
 * GET_NEW_POSTS pages, and fujin loads GET_MY_POSTS pages sent with the stored uid and token.
 * Requests go out as JSON strings through JsonUtil, and replies come back as strings to
 * onSomeChange, which picks a parsing block by the mode flags and by marker substrings in the
 * reply. Each block turns posts into ItemInfo rows and posts a Message to mHandler, which swaps or
 * grows the list behind ZuixinListViewAdapter. Database nodes 2 and 1 keep the last GET_GOOD_R and
 * GET_NEW_POSTS_R replies, so both panels can fill before the server answers.
 */
package com.talveno.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberia.GET_GOOD;
import com.ralberia.GET_GOOD_R;
import com.ralberia.GET_MY_POSTS;
import com.ralberia.GET_NEW_POSTS;
import com.ralberia.SectionInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talveno.adapter.JingxuanAdapter;
import com.talveno.flydb.DataBaseManager;
import com.talveno.flydb.ObjectNodeInfo;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.CommentActivity;
import com.talveno.julong.FasongActivity;
import com.talveno.julong.R;
import com.talveno.julong.SectionActivity;
import com.talveno.login.LoginActivity;
import com.talveno.receivebean.fresh.Attachment2;
import com.talveno.receivebean.fresh.ReceviceBean;
import com.talveno.receivebean.fresh.Share;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;
import com.talveno.widget.ImageCycleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, checked-change and data listener, so the tab buttons, the publish text
 * and DateReciveThread all call back into this instance. The boolean flags below are shared by
 * those callbacks, by mHandler and by the FinishRefresh tasks, and they decide which reply goes to
 * which parser.
 */
public class TwoFragment extends Fragment implements View.OnClickListener,Datalistener, CompoundButton.OnCheckedChangeListener  {
	private static String TAG="TwoFragment";
    /**
     * Message codes for mHandler's switch; each code selects exactly one case there.
     */
    private final static int XIALA=0x00020001;
    private final static int FIRST=0X00020002;
    private final static int GUANGCHANG=0X00020003;
    private final static int JIAZAI=0X00020004;
    private final static int OFFLINE=0X00020005;
    private final static int JINGHUAOFFLINE=0X00020006;
    private final static int GET_NEW=0X00020007;
	private final static int GET_ADD=0X00020008;
	private final static int WO=0X00020009;
	private final static int GET_ADD_WO=0X00020038;
	private final static int OFFLINE_WO=0X00020039;	
	/**
	 * Used as the request code for CommentActivity and matches the result code that
	 * onActivityResult tests, which compares against the same literal 8465.
	 */
	public static final int resultCode_dianzan=8465;
	private Handler mHandler;
	private View view;	
	private RadioButton guangchang;
	private RadioButton zuixin;
	private RadioButton fujin;
	private TextView text222;
	private LinearLayout mLinearLayout_topzuixin,mLinearLayout_jingxuan;
	private PullToRefreshListView zuixin_list;	
	private ListView section_listview;
	/**
	 * Source of server replies. The fragment registers itself as a Datalistener in initlistdate
	 * and onResume and unregisters in onDestroyView.
	 */
	private DateReciveThread mDateReciveThread;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context mContext;	
	private ZuixinListViewAdapter zuixinListViewAdapter;	
	/**
	 * isFirst lets the first GET_NEW_POSTS_R reply be parsed without a pull-down, isXiaLa marks a
	 * pending pull-down and isJiaZai a pending next page; onSomeChange clears each one once its
	 * reply is handled.
	 */
	private boolean isFirst=true;
	private boolean isXiaLa=false;
	private boolean isJiaZai=false;
	/**
	 * Static, so every instance shares the last uid and token read from SharedPreferences. The
	 * fujin refresh and next-page requests reuse these stored values instead of reading them
	 * again.
	 */
	private static int user_id;
	private static String session;
	/**
	 * isGuangchang routes the next reply to the banner block of onSomeChange, which clears it;
	 * isZuixin enables the two GET_NEW_POSTS blocks.
	 */
	private Boolean isGuangchang=false,isZuixin=false;
	/**
	 * isWo selects the GET_MY block; isWo_XIAYIYE splits it into replacing the list (false) and
	 * appending a page (true), and the append path resets it to false.
	 */
	private boolean isWo=false,isWo_XIAYIYE=false;
	private ImageCycleView mAdView;
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener;
	/**
	 * Rebuilt from the attachments of the first section on each JINGHUAOFFLINE or GUANGCHANG
	 * message.
	 */
	private ArrayList<String> mImageUrl=null;
	public int stype=1;
	
	/* 数据库操作*/
	 private DataBaseManager mDataBaseManager;	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         // Creates the database handle, the empty lists and the handler before any view exists, so
         // onCreateView can post messages straight away. The Handler is built here on the main
         // thread, so handleMessage runs there and may touch views.
         super.onCreate(savedInstanceState);
         mDataBaseManager=DataBaseManager.getInstance(getActivity());
         mContext = getActivity();
         gridlist=new ArrayList<String>();
         itemlist=new ArrayList<ItemInfo>();        
      /** 初始化 handler 操作*/	
	   mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each case either sends a request or applies a parsed result to the views. The
				// result cases need the views from onCreateView and a non-null getActivity().
				switch(msg.what){
				// Replaces the displayed list with a freshly parsed first page. isOnline becomes
				// true, so later pages are added to this list (JIAZAI).
				case XIALA:/**下拉加载 */
					LogUtils.e(TAG, "XIALA 下拉刷新列表");
					itemIist2=(List<ItemInfo>)msg.obj;
					itemlist=itemIist2;											   
					zuixinListViewAdapter=new ZuixinListViewAdapter(itemlist,gridlist,getActivity().getApplicationContext());
					zuixin_list.setAdapter(zuixinListViewAdapter);
					isOnline=true;
					break;
				// An appended page reaches the screen by adding it to, or swapping, the list
				// itemlist points to and then notifying the adapter. The adapter must already
				// exist, created by XIALA, WO or OFFLINE.
				case JIAZAI:/**上拉加载*/
					LogUtils.e(TAG, "JIAZAI 加载刷新列表");
					// isOnline is false after OFFLINE filled the list from the cache. In that case
					// onSomeChange has already added the new rows to itemInfos, which is the same
					// list object the adapter was built with, so pointing itemlist at it and
					// notifying is enough.
					if(isOnline){
					itemlist.addAll((List<ItemInfo>)msg.obj);
					}else{
					LogUtils.e("", "");
					itemlist=itemInfos;
					}
					initgriddate();

					break;
				// Loads the cached GET_NEW_POSTS_R reply from node 1. With nothing cached the list
				// comes back empty, so GET_NEW is queued and isXiaLa is set; the reply then goes
				// through the pull-down block, which also stores it in node 1. With cached rows
				// the list shows them at once, and isOnline becomes false so later pages go into
				// itemInfos.
				case OFFLINE:/** 获取最新的信息 在进入的时候 */ 
					LogUtils.e(TAG, "OFFLINE");
					itemInfos=new ArrayList<TwoFragment.ItemInfo>();
					itemInfos=getOffLineData(itemInfos);
					if(itemInfos.size()==0){
						LogUtils.e(TAG, "itemInfos");
						mHandler.sendEmptyMessage(GET_NEW);	
						isXiaLa=true;
					}else{
					itemlist=itemInfos;
					zuixinListViewAdapter=new ZuixinListViewAdapter(itemlist,gridlist,getActivity().getApplicationContext());					
					LogUtils.e(TAG, itemInfos.size()+"");
					zuixin_list.setAdapter(zuixinListViewAdapter);
					initgriddate();
					isOnline=false;
					}
			   
					break;
				// Fills the guangchang panel from node 2 without a request. The stored text is
				// parsed only when it holds the GET_GOOD_R marker. The banner takes every
				// attachment URL of every post in the first section and stays as it was when there
				// are none. The section list gets a new JingxuanAdapter whenever getSections
				// returned a list, even an empty one.
				case JINGHUAOFFLINE: /**	获取最新的信息 在进入的时候 */
					LogUtils.e(TAG, "JINGHUAOFFLINE");
					String info2= null;

					if(mDataBaseManager.getObjectNode(2)!=null){
						info2=mDataBaseManager.getObjectNode(2).getNeirongmsg();
						}else{
							LogUtils.e(TAG, "数据库没有数据");
						}
					if(info2!=null&&info2.contains("GET_GOOD_R")){
						GET_GOOD_R bean=JSON.parseObject(info2,GET_GOOD_R.class);
						msList=new ArrayList<SectionInfo>();						
						msList=bean.getSections();
						if(msList != null){
							for(int i=0;i<msList.size();i++){
								mImageUrl=new ArrayList<String>();
								for(int n=0;n<msList.get(0).getPosts().size();n++){
									for(int m=0;m<msList.get(0).getPosts().get(n).getAttachment().size();m++){										
										mImageUrl.add(msList.get(0).getPosts().get(n).getAttachment().get(m).getRemote());
								    }
								}
							   if(mImageUrl.size()>0){					          
								mAdView.setImageResources(mImageUrl, mAdCycleViewListener,stype);
							   }
							}

									
							LogUtils.e(TAG, "section_listview1");
							section_listview.setAdapter(new JingxuanAdapter(getActivity(), msList));
						}  		
					}
	
					break;
				// Asks for the first page. onSomeChange parses the reply only while isZuixin is
				// set and isXiaLa or isFirst is true.
				case GET_NEW:/**第一次进行 */
					LogUtils.e(TAG, "GET_NEW");
					String str1=JSON.toJSONString(new GET_NEW_POSTS("GET_NEW_POSTS",JsonUtil.domain,10,0));
					JsonUtil.sendJSON2Server(str1);

					break;
				// Asks for the next page, sending the last row's tid where GET_NEW sends 0. With
				// an empty list nothing is sent, and isJiaZai stays set until some
				// GET_NEW_POSTS_NEXT_R reply arrives.
				case GET_ADD:/**上拉加载 */
					LogUtils.e(TAG, "GET_ADD");
					String str3;
					if (itemlist.size()>0) {
						str3=JSON.toJSONString(new GET_NEW_POSTS("GET_NEW_POSTS_NEXT",JsonUtil.domain,10,itemlist.get(itemlist.size()-1).getTid()));
						JsonUtil.sendJSON2Server(str3);		
					}				
					break;
				// Paging for the fujin list. Setting isWo and isWo_XIAYIYE here sends the reply to
				// the append half of the GET_MY block, and isXiaLa is cleared at the same time.
				case GET_ADD_WO:
					LogUtils.e(TAG, "GET_ADD_WO");
					if (itemlist.size()>0) {
						isWo=true;
						isWo_XIAYIYE=true;
						isXiaLa=false;
						String str4=JSON.toJSONString(new GET_MY_POSTS("GET_MY_POSTS_NEXT",user_id,session,JsonUtil.domain,10,itemlist.get(itemlist.size()-1).getTid()));
						JsonUtil.sendJSON2Server(str4);
					}
					break;
				// Sets isGuangchang before sending GET_GOOD so the reply is taken by the banner
				// block of onSomeChange, which caches it in node 2 and posts GUANGCHANG.
				case FIRST:/**首次进入精选 */
					LogUtils.e(TAG, "FIRST");
					isGuangchang=true;
					String str=JSON.toJSONString(new GET_GOOD("GET_GOOD",JsonUtil.domain));
					JsonUtil.sendJSON2Server(str);
					
					break;
				// Replaces the list like XIALA but leaves isOnline as it is, so a following fujin
				// page in JIAZAI depends on whatever OFFLINE or XIALA last set.
				case WO:
					LogUtils.e(TAG, "WO");
					itemIist2=(List<ItemInfo>) msg.obj;
					itemlist=itemIist2;											   
					zuixinListViewAdapter=new ZuixinListViewAdapter(itemlist,gridlist,getActivity().getApplicationContext());
					zuixin_list.setAdapter(zuixinListViewAdapter);
					break;

				// Parses the reply text in msg.obj as GET_GOOD_R. As in JINGHUAOFFLINE, only the
				// first section's attachment URLs reach the banner, and the banner is left alone
				// when that section has none.
				case GUANGCHANG:/**更新精选面板 */
					LogUtils.e(TAG, "GUANGCHANG");					
					GET_GOOD_R bean2=JSON.parseObject((String)msg.obj,GET_GOOD_R.class);
					msList=new ArrayList<SectionInfo>();
						msList=bean2.getSections();						
						if(msList != null){
							for(int i=0;i<msList.size();i++){	
								if(msList.get(i).getPosts().size()==0){									
								}else{									
									List<Share> msharelist=msList.get(i).getPosts();
									if(msharelist.size()==0){
										
									}else{
										for(int n=0;n<msharelist.size();n++){
										for(int m=0;m<msharelist.get(n).getAttachment().size();m++){										
											String remoteUrl=msharelist.get(n).getAttachment().get(m).getRemote();
									    }
									}
									}
								}
								mImageUrl=new ArrayList<String>();
								for(int n=0;n<msList.get(0).getPosts().size();n++){
									for(int m=0;m<msList.get(0).getPosts().get(n).getAttachment().size();m++){										
										mImageUrl.add(msList.get(0).getPosts().get(n).getAttachment().get(m).getRemote());
										LogUtils.e(TAG, msList.get(0).getPosts().get(n).getAttachment().get(m).getRemote());
								    }
								}
							   if(mImageUrl.size()>0){					          
								mAdView.setImageResources(mImageUrl, mAdCycleViewListener,stype);
							   }
							}

									
							LogUtils.e(TAG, "section_listview1");
							section_listview.setAdapter(new JingxuanAdapter(getActivity(), msList));
						}  						

					break;
				}
			}
	   };	
	 }
     @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		LogUtils.e("", "onCreateView");
		view=inflater.inflate(R.layout.fragment1_2, container, false);
		initView();
		initpullToRefresh();
		initlistener();
		mHandler.removeMessages(OFFLINE);
		mHandler.removeMessages(JINGHUAOFFLINE);
		mHandler.removeMessages(FIRST);
		mHandler.sendEmptyMessage(JINGHUAOFFLINE);
		if(FlyService.isConnect){
			LogUtils.e(TAG, "FIRST1");
	   		mHandler.sendEmptyMessageDelayed(FIRST, 3500);				
		}
		initlistdate();
		return view;
	} 
     
     @Override
     public void onResume() {
		// Restarts the banner timer that onPause stops and registers the listener again after a
		// pause.
		super.onResume();
		LogUtils.e(TAG, "onResume");
		mAdView.startImageTimerTask();
	    mDateReciveThread.regIDataListener(this);	
	}
     @Override
	public void onStop() {
	   super.onStop();
		LogUtils.e(TAG, "onSop");

	}
     @Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// Handles the return from CommentActivity, started either by a row tap or by a row's
 		// comment button. click_positon counts one ahead of itemlist, so the returned miteminfo
 		// replaces item click_positon-1; for example, a tap on the first post stores 1 and item 0
 		// is replaced. Other result codes are ignored.
 		super.onActivityResult(requestCode, resultCode, data);
 		if(resultCode==8465){
 			// click_positon starts at 0, so a result that comes before any click is ignored.
 			if(click_positon-1>=0){
 			ItemInfo info=(ItemInfo) data.getSerializableExtra("miteminfo");
 			LogUtils.e("", "onActivityResult"+info.getDianzanshu()+"::"+info.getShoucangshu());
 			itemlist.set(click_positon-1, info);
 			initgriddate();
 			}
 		}
 		
 	}
     @Override
	public void onPause() {
		super.onPause();
		LogUtils.e(TAG, "onPause");
		mAdView.stopImageTimerTask();
	}
     @Override
 	public void onDestroyView() {
 		super.onDestroyView();
 		// After this, replies no longer reach onSomeChange; the list fields and mHandler stay with
 		// the fragment object.
 		mDateReciveThread.unregIDataListener(this);
 		LogUtils.e("", "Two+onDestroyView");
 	}
	/**6 初始化下拉的数据*/
     private void initlistdate() {
		// Gets the shared DateReciveThread and registers this fragment. FinishRefresh calls this
		// again before each pull-down request.
		mDateReciveThread=DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);			
	}
	/**7 更新griddata*/
     private void initgriddate() {
    	 // Redraws from the list object the adapter was built with, so zuixinListViewAdapter must
    	 // already exist. Replacing itemlist alone is not seen by the adapter, which is why XIALA,
    	 // WO and OFFLINE build a new adapter.
    	 zuixinListViewAdapter.notifyDataSetChanged();
	}
	/**8 初始化监听*/
     private void initlistener() {
    	// A pull-down starts FinishRefresh with flag 3 and a pull-up with flag 4.
    	guangchang.setOnCheckedChangeListener(this);
    	fujin.setOnCheckedChangeListener(this);
    	zuixin.setOnCheckedChangeListener(this);
    	zuixin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉
				LogUtils.e("", "下拉动作");
				new FinishRefresh(3).execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//上拉
				LogUtils.e("", "上拉动作");
				new FinishRefresh(4).execute();
			}
    	});
    	zuixin_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,//第一个可见的位置
					int visibleItemCount,
					int totalItemCount) {//总数
			}
		});
    	// Row positions count one ahead of itemlist, so position p opens item p-1, and p itself is
    	// kept in click_positon for onActivityResult.
    	zuixin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("点击-", position+"");
				Intent intent=new Intent(getActivity(),CommentActivity.class);
				click_positon=position;
				intent.putExtra("itemInfo",(Serializable) itemlist.get(position-1));
				intent.putExtra("type", itemlist.get(position-1).getType());
				startActivityForResult(intent,8465);
			}
		});
    	zuixin_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {			
			@Override
			public void onLastItemVisible() {

				
			}
		});
    	// Opens SectionActivity only with a connection and at least one parsed section. Row n
    	// passes the pid and title of section n+1, so a tap on row 0 sends the second section.
    	section_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				if(FlyService.isConnect&&msList!=null&&msList.size()!=0){
					LogUtils.e(TAG, "点击分享");
				Intent intent = new Intent(getActivity(), SectionActivity.class);		

				intent.putExtra("pid",msList.get(position+1).getPid());
				intent.putExtra("tname",msList.get(position+1).getTitle());
				startActivity(intent);
				}else{
					LogUtils.e(TAG, (msList!=null)+"");
					Toast.makeText(getActivity(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
				}
			}
		});
    	 mAdCycleViewListener=new ImageCycleView.ImageCycleViewListener() {

 			@Override
 			public void onImageClick(int position, View imageView) {
 				
 	       /**待添加*/	
 			}
 		};
     }
     /**9 初始化*/
     private void initView() {
    	// Looks up every view used later. Must run after the layout is inflated and before
    	// initpullToRefresh and initlistener. options is shared by both adapters.
    	imageLoader=ImageLoader.getInstance(); 
 		options=AerocraftApplication.options();
    	zuixin_list=(PullToRefreshListView) view.findViewById(R.id.zuixin_list);
    	mLinearLayout_topzuixin=(LinearLayout) view.findViewById(R.id.topzuixin);
    	mLinearLayout_jingxuan=(LinearLayout) view.findViewById(R.id.jingxuan);
    	guangchang=(RadioButton) view.findViewById(R.id.guangchang);
    	// Checked before any listener is attached, so this does not trigger onCheckedChanged;
    	// JINGHUAOFFLINE and FIRST fill the panel instead.
    	guangchang.setChecked(true);
    	zuixin=(RadioButton) view.findViewById(R.id.zuixin);
    	fujin=(RadioButton) view.findViewById(R.id.fujin);
    	text222=(TextView) view.findViewById(R.id.text222);
    	text222.setVisibility(View.VISIBLE);  
    	text222.setOnClickListener(this);
    	mAdView = ( ImageCycleView)view.findViewById(R.id.ad_view);
		mAdView.setAutoCycle(true);
    	section_listview=(ListView) view.findViewById(R.id.section_list);
    	
 	}	
	@Override
	public void onClick(View v) {
		// The publish text opens the media dialog only for a logged-in user with a connection.
		// Login is tested first, and each failing test shows its own toast.
		switch(v.getId()){
		//发布新鲜事-分享
		case R.id.text222:
			if (LoginActivity.isLogined(getActivity())){
				if(FlyService.isConnect){
				showDialog();
				}else{
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), getString(R.string.qingxiandenglu), Toast.LENGTH_SHORT).show();
			}
			break;	
	}
}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs for the button being unchecked as well, so each case acts only when isChecked. The
		// checked tab's text gets 0xff4aa4f0 and the other two get 0xffffffff.
		switch(buttonView.getId()){
		case R.id.guangchang:
			// The guangchang tab sends a fresh GET_GOOD on every selection, with isGuangchang set
			// so the reply is cached and shown.
			if(isChecked){
				LogUtils.e(TAG, "guangc");
				changeLayout(1);
				isZuixin=false;
				isGuangchang=true;
				String str=JSON.toJSONString(new GET_GOOD("GET_GOOD",JsonUtil.domain));
				JsonUtil.sendJSON2Server(str);
				guangchang.setTextColor(0xff4aa4f0);
				zuixin.setTextColor(0xffffffff);
				fujin.setTextColor(0xffffffff);
			}		
			break;
		case R.id.zuixin:
			// Clears isWo so GET_MY replies are ignored, sets isJiaZai so a later
			// GET_NEW_POSTS_NEXT_R reply is appended, and shows the cached list first through
			// OFFLINE.
			if(isChecked){
				LogUtils.e(TAG, "zuixin");
				changeLayout(2);
				isZuixin=true;
				isJiaZai=true;
				isWo=false;
				isGuangchang=false;
				mHandler.sendEmptyMessage(OFFLINE);
				guangchang.setTextColor(0xffffffff);
				zuixin.setTextColor(0xff4aa4f0);
				fujin.setTextColor(0xffffffff);
			}
			break;
		case R.id.fujin:
			// The fujin tab needs a connection and a login; otherwise changeLayout(3) hides both
			// panels and a toast is shown. Its first request sends 1 as the last argument, where
			// GET_NEW sends 0. The reply replaces the list through WO while isWo_XIAYIYE is false.
			if(isChecked){
				if(FlyService.isConnect){
					if(LoginActivity.isLogined(getActivity())){
					LogUtils.e(TAG, "wo");
					changeLayout(2);
					guangchang.setTextColor(0xffffffff);
					zuixin.setTextColor(0xffffffff);
					fujin.setTextColor(0xff4aa4f0);
					isWo=true;
					// uid falls back to -1 and the token to the string "null" when not stored.
					// Both go into the static fields that later fujin paging reuses.
					user_id =(Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
					session = (String) SharedPreferencesManager.getData(this.getActivity(), "token", "null");
					String str5 = JSON.toJSONString(new GET_MY_POSTS("GET_MY_POSTS",user_id, session,JsonUtil.domain,10, 1));
					JsonUtil.sendJSON2Server(str5);
					}else{
					guangchang.setTextColor(0xffffffff);
					zuixin.setTextColor(0xffffffff);
					fujin.setTextColor(0xff4aa4f0);
					changeLayout(3);
					Toast.makeText(getActivity(), getString(R.string.qingxiandenglu), Toast.LENGTH_SHORT).show();
					}
				}else{
					guangchang.setTextColor(0xffffffff);
					zuixin.setTextColor(0xffffffff);
					fujin.setTextColor(0xff4aa4f0);
					changeLayout(3);
					Toast.makeText(getActivity(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();

				}
			}	
			break;
		}
	}

    /**13 listview跟着TAB布局层级相应改变*/
     public  void changeLayout(int checked) {
         // 1 shows the guangchang panel and sets isGuangchang, 2 shows the post list, and 3 hides
         // both. INVISIBLE keeps each panel's space in the layout. Any other value changes
         // nothing.
         switch (checked) {
         case 1:
                 mLinearLayout_topzuixin.setVisibility(LinearLayout.INVISIBLE);
                 mLinearLayout_jingxuan.setVisibility(LinearLayout.VISIBLE);
                 isGuangchang=true;
                 break;
         case 2:
                 mLinearLayout_topzuixin.setVisibility(LinearLayout.VISIBLE);
                 mLinearLayout_jingxuan.setVisibility(LinearLayout.INVISIBLE);
                 
                 break;
         case 3:
             mLinearLayout_topzuixin.setVisibility(LinearLayout.INVISIBLE);
             mLinearLayout_jingxuan.setVisibility(LinearLayout.INVISIBLE);
             
             break;
         }
 }
     /**14 下拉，上拉 加载*/
     private void initpullToRefresh() {
    	// Allows pulling from both ends. getLoadingLayoutProxy(false, true) sets the bottom
    	// loader's labels and (true, false) the top loader's; both use the same release and
    	// refreshing texts.
    	zuixin_list.setMode(PullToRefreshBase.Mode.BOTH);   	
    	zuixin_list.getLoadingLayoutProxy(false, true).setPullLabel(getActivity().getResources().getString(R.string.shanglashuxin));
    	zuixin_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getActivity().getResources().getString(R.string.fangkaishuxin));
    	zuixin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getActivity().getResources().getString(R.string.zhengzaijiazai));

    	zuixin_list.getLoadingLayoutProxy(true, false).setPullLabel(getActivity().getResources().getString(R.string.xialashuxin));
    	zuixin_list.getLoadingLayoutProxy(true, false).setReleaseLabel(getActivity().getResources().getString(R.string.fangkaishuxin));
    	zuixin_list.getLoadingLayoutProxy(true, false).setRefreshingLabel(getActivity().getResources().getString(R.string.zhengzaijiazai));
    		
	}
	/**15 设置Webview*/
    public void setWebview(WebView view){
    	// Configures a WebView: JavaScript and plugins on, scripts may open windows, file access
    	// allowed, UTF-8 default text encoding, and pages scaled to fit using overview mode with a
    	// wide viewport.
    	WebView mWebView1=view;
    	mWebView1.getSettings().setJavaScriptEnabled(true);
    	mWebView1.getSettings().setPluginState(WebSettings.PluginState.ON);
    	mWebView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	mWebView1.getSettings().setAllowFileAccess(true);
    	mWebView1.getSettings().setDefaultTextEncodingName("UTF-8");
    	//自适应屏幕大小
    	mWebView1.getSettings().setLoadWithOverviewMode(true);
    	mWebView1.getSettings().setUseWideViewPort(true);
        
    } 
    /**16 获取视频第一帧 截屏*/
    public Bitmap getBitmapsFromVideo(String dataPath) { 
    	// Returns the sync frame nearest to one second, because getFrameAtTime takes microseconds
    	// and 1000*1000*1 is 1,000,000. The map is passed as request headers for a network source.
    	// If the duration metadata is missing, Integer.valueOf receives null and throws
    	// NumberFormatException.
    	MediaMetadataRetriever retriever =new MediaMetadataRetriever();  
    	Map<String, String> mapp=new HashMap<String,String>();
    	mapp.put("headers", "GET");
    	retriever.setDataSource(dataPath,mapp);  // 视频的路径  
    	String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);   
    	int i=Integer.valueOf(time)/1000; 
    	Bitmap bitmap = retriever.getFrameAtTime(1000*1000*1,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);   
    	return bitmap;  
    }
    /**19 获得缓存数据  */
	public List<ItemInfo> getOffLineData(List<ItemInfo> itemInfos) {
		// Rebuilds rows from the reply cached in node 1 and returns a new list. With no cached
		// node, or text that parses to null, the result is empty, which makes OFFLINE request the
		// first page instead.
		List<ItemInfo> itemInfos1=new ArrayList<ItemInfo>();
		
		String info=null;
		if(mDataBaseManager.getObjectNode(1)!=null){
			info=mDataBaseManager.getObjectNode(1).getNeirongmsg();
			LogUtils.e("", "info:"+info.length());
			LogUtils.e("", "info:"+info);
			}else{
			LogUtils.e("", "数据库没有数据-最新");
			}
		ReceviceBean bean=JSON.parseObject(info,ReceviceBean.class);
		LogUtils.e(TAG, "bean "+(bean!=null));
		if(bean!=null){			
		
				List<Share> shares=new ArrayList<Share>();
				shares=bean.getPosts();
					itemInfos1.clear();
					List<String> picsList=new ArrayList<String>();
					gridlist=new ArrayList<String>();		
		     for(int i=0;i<shares.size();i++){
			picsList=new ArrayList<String>();
			
		// Each post gets its own URL list. A post without attachments gets an empty list, which
		// the adapter shows with no media.
		if(shares.get(i).getAttachment().size()!=0){
			 for(int j=0;j<shares.get(i).getAttachment().size();j++){
				picsList.add(shares.get(i).getAttachment().get(j).getRemote()); 
			 }
			 gridlist=picsList;
			 
			 // Derives the row type from adjacent attachment pairs and writes it into the first
			 // attachment: equal types give 3, different types give 2, and the last pair decides.
			 // For example, types 1,2,1 give 2 then 2, so 2; types 2,1,1 give 2 then 3, so 3. A
			 // single attachment keeps its own type.
			 for(int k=0;k<shares.get(i).getAttachment().size();k++){
					if(k+1<shares.get(i).getAttachment().size()){
						if(shares.get(i).getAttachment().get(k).getType()==shares.get(i).getAttachment().get(k+1).getType()){
							//多图多图
							shares.get(i).getAttachment().get(0).setType(3);
						}else{
							//是视屏视屏
							LogUtils.e("是视屏视屏", shares.get(i).getTid()+"");
							shares.get(i).getAttachment().get(0).setType(2);
						}
					}
				   }
			
			// Rows with attachments use the 13-argument constructor so type carries the derived
			// value. The branch below uses the 12-argument one, which leaves type at 0.
			itemInfos1.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
					shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation() ,
					shares.get(i).getMessage(),shares.get(i).getCreatetime(), 
					shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
			 picsList=new ArrayList<String>();
			 gridlist=new ArrayList<String>();
		}else{
			itemInfos1.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
					shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation(), 
					shares.get(i).getMessage(),shares.get(i).getCreatetime(),
					shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0));
		}
				 
		     }  
		}	
		return itemInfos1;
	}
	/**20 进行发布dialog*/
	public void showDialog() {
		   // The window's content is replaced after show(), so the dialog uses dialog_fenxiang
		   // instead of its own layout. shiping opens FasongActivity with add_type 2 and tupian
		   // with add_type 1, and both dismiss the dialog first.
		   AlertDialog alertDialog =new AlertDialog.Builder(getActivity()).create();
		   alertDialog.show(); 
		   Window window = alertDialog.getWindow(); 
		   window.setContentView(R.layout.dialog_fenxiang);
		   Button tupian=(Button) window.findViewById(R.id.dia_tupian);
		   Button shiping=(Button) window.findViewById(R.id.dia_shiping);
		   shiping.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				LogUtils.e("", "");
				alertDialog.dismiss();
				Intent intent =new Intent(getActivity(),FasongActivity.class);
				intent.putExtra("add_type", 2);
				startActivity(intent);
			}
		});
		   tupian.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				LogUtils.e("", "");
				alertDialog.dismiss();
				Intent intent =new Intent(getActivity(),FasongActivity.class);
				intent.putExtra("add_type", 1);
				startActivity(intent);
			}
		});
	}
	
	/** 实现数据接受*/
	@Override
	public void onSomeChange(String info) {
		/*实现数据的缓存，广场，我，猜你喜欢*/
		LogUtils.e("", "onSomeChange:"+info);
		// Called by DateReciveThread with each reply string. The four blocks below are tested in
		// order and are not exclusive, so one reply can pass through several; only the replace
		// half of the GET_MY block returns early. Every block skips a reply equal to "false". Each
		// block also needs its marker substring, except the banner block, which forwards any other
		// reply while isGuangchang is set but caches only GET_GOOD_R ones. Parsing runs on the
		// caller's thread, and view changes go through mHandler.
		LogUtils.e(TAG, "isWo:"+isWo+" isGuangchang:"+isGuangchang+" isXiaLa || isFirst:"+(isXiaLa||isFirst) +" isZuixin && isJiaZai:"+(isZuixin&&isJiaZai));
		//我的
		if(isWo&&(!info.equals("false"))&&info.contains("GET_MY")) {
			LogUtils.e(TAG, "isWo");

			// Replace path: builds the whole list, hands it to WO and clears isXiaLa and isFirst,
			// then returns so the later blocks never see this reply.
			if(isWo&&!isWo_XIAYIYE){
				LogUtils.e("wowowowowowow", info);
				itemIist2=new ArrayList<ItemInfo>();				
				LogUtils.e("回调的信息", "接收成功"+info);
				ReceviceBean bean=JSON.parseObject(info,ReceviceBean.class);
				List<Share> shares=new ArrayList<Share>();
				shares=bean.getPosts();
				itemIist2.clear();
				List<String> picsList=new ArrayList<String>();
				gridlist=new ArrayList<String>();
				for(int i=0;i<shares.size();i++){
					picsList=new ArrayList<String>();
					if(shares.get(i).getAttachment().size()!=0){
						for(int j=0;j<shares.get(i).getAttachment().size();j++){
				            picsList.add(shares.get(i).getAttachment().get(j).getRemote());
				            	}
						gridlist=picsList;
						for(int k=0;k<shares.get(i).getAttachment().size();k++){
							if(k+1<shares.get(i).getAttachment().size()){
								if(shares.get(i).getAttachment().get(k).getType()==shares.get(i).getAttachment().get(k+1).getType()){
									//多图多图
									LogUtils.e("多图多图", shares.get(i).getTid()+"");
									shares.get(i).getAttachment().get(0).setType(3);
								}else{
									//是视屏视屏
									LogUtils.e("是视屏视屏", shares.get(i).getTid()+"");
									shares.get(i).getAttachment().get(0).setType(2);
								}
							}
						}
						itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
								shares.get(i).getUser().getNickname(), picsList,TAG ,
								shares.get(i).getMessage(),shares.get(i).getCreatetime(), 
								shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
						picsList=new ArrayList<String>();
						gridlist=new ArrayList<String>();
					}else{
						itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
								shares.get(i).getUser().getNickname(), picsList,TAG ,
								shares.get(i).getMessage(),shares.get(i).getCreatetime(),
								shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0));
					}

				}
				if(itemIist2!=null){
					Message msg=new Message();
					msg.what=WO;
					msg.obj=itemIist2;
					mHandler.sendMessage(msg);
				}			
				isXiaLa=false;
				isFirst=false;
				return;
			}else if(isWo&&isWo_XIAYIYE){
				LogUtils.e(TAG, "isWo && isWo_XIAYIYE");
				ReceviceBean bean2=JSON.parseObject(info,ReceviceBean.class);
				List<Share> shares=new ArrayList<Share>();
				shares=bean2.getPosts();
				itemIist2=new ArrayList<ItemInfo>();
				List<String> picsList=new ArrayList<String>();
				gridlist=new ArrayList<String>();
				for(int i=0;i<shares.size();i++){
					if(shares.get(i).getAttachment().size()!=0){
						LogUtils.e("", "清空");
						picsList=new ArrayList<String>();
						gridlist=new ArrayList<String>();
						for(int j=0;j<shares.get(i).getAttachment().size();j++){
							picsList.add(shares.get(i).getAttachment().get(j).getRemote());	
							LogUtils.e("", picsList.get(j));
						}
						gridlist=picsList;	
						for(int k=0;k<shares.get(i).getAttachment().size();k++){
							if(k+1<shares.get(i).getAttachment().size()){
								// Same pair rule as in getOffLineData with the test inverted:
								// different types give 2, equal types give 3, and the last pair
								// wins.
								if(shares.get(i).getAttachment().get(k).getType()!=shares.get(i).getAttachment().get(k+1).getType()){
									//是视屏视屏
									LogUtils.e("是视屏视屏", shares.get(i).getTid()+"");
									shares.get(i).getAttachment().get(0).setType(2);
								}else{
									//多图多图
									LogUtils.e("多图多图", shares.get(i).getTid()+"");
									shares.get(i).getAttachment().get(0).setType(3);
								}
							}
						}
						LogUtils.e("", "上拉加载添加");
						itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
								shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation(), 
								shares.get(i).getMessage(),shares.get(i).getCreatetime(),
								shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
						if(!isOnline){
							itemInfos.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
								shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation(), 
								shares.get(i).getMessage(),shares.get(i).getCreatetime(),
								shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
						}
					}else{	
						LogUtils.e("", shares.get(i).getTid()+"");
						itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
								shares.get(i).getUser().getNickname(), null,TAG ,
								shares.get(i).getMessage(),shares.get(i).getCreatetime(),
								shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0));
					}
				}
				if(itemIist2!=null){
					Message msg=new Message();
					msg.what=JIAZAI;
					msg.obj=itemIist2;
					mHandler.sendMessage(msg);
				}	
				// Reset so the next GET_MY reply replaces the list unless another pull-up sets the
				// flag again.
				isWo_XIAYIYE=false;	
				}
		}
		//广场
		if(isGuangchang&&(!info.equals("false"))){ 
			// Stores a GET_GOOD_R reply in node 2 for JINGHUAOFFLINE, then passes the text to
			// GUANGCHANG and clears isGuangchang, so only the first reply after a request reaches
			// the banner.
			LogUtils.e(TAG, "isGuangchang");
					if(info.contains("GET_GOOD_R")){
					// Node 2 is only added when it is not stored yet; otherwise the existing row is
					// updated in place.
					if(mDataBaseManager.getObjectNode(2)==null){
						mDataBaseManager.addObjectNode(new ObjectNodeInfo(2,info));
					}else{						
					    Map<String, Object> updateMap = new HashMap<String, Object>();
					    updateMap.put("neirongmsg", info);
					    mDataBaseManager.updateObject(2, updateMap); 			
					}
					}
					Message message = new Message();					
					message.obj=info;
					message.what=GUANGCHANG;
					mHandler.sendMessage(message);
					isGuangchang=false;
		}
		//下拉刷新和首次进入
		if((isXiaLa||isFirst)&&!(info.equals("false"))&&info.contains("GET_NEW_POSTS_R")){
			// Pull-down and first-load block. Parsing happens only while isZuixin is set. The
			// reply goes into node 1 only for a pull-down made while isGuangchang is false. The
			// flags are cleared only inside the isZuixin check, so a matching reply that arrives
			// before the zuixin tab is opened leaves isFirst set.
			LogUtils.e(TAG, "isXiaLa || isFirst");
			if(isZuixin){
			itemIist2=new ArrayList<ItemInfo>();				
			LogUtils.e("回调的信息", "接收成功"+info);
			if(!isGuangchang&& isXiaLa ){
					if(info.contains("GET_NEW_POSTS_R")){
						// Node 1 is added when it is not stored yet; otherwise it is updated in
						// place.
						if(mDataBaseManager.getObjectNode(1)==null){
							LogUtils.e(TAG, "添加新的");
							 mDataBaseManager.addObjectNode(new ObjectNodeInfo(1,info));
						}else{	
							Map<String, Object> updateMap = new HashMap<String, Object>();
						      updateMap.put("neirongmsg", info);			
							    mDataBaseManager.updateObject(1, updateMap); 
							    LogUtils.e(TAG, "添加新的");
						}
					
						}
			} 
			ReceviceBean bean=JSON.parseObject(info,ReceviceBean.class);
			List<Share> shares=new ArrayList<Share>();
			shares=bean.getPosts();
			itemIist2.clear();
			List<String> picsList=new ArrayList<String>();
			gridlist=new ArrayList<String>();
			for(int i=0;i<shares.size();i++){
				picsList=new ArrayList<String>();
				if(shares.get(i).getAttachment().size()!=0){
					for(int j=0;j<shares.get(i).getAttachment().size();j++){
			            picsList.add(shares.get(i).getAttachment().get(j).getRemote());
			            }
					gridlist=picsList;
					
					// Same attachment-pair rule as in getOffLineData.
					for(int k=0;k<shares.get(i).getAttachment().size();k++){
						if(k+1<shares.get(i).getAttachment().size()){
							if(shares.get(i).getAttachment().get(k).getType()==shares.get(i).getAttachment().get(k+1).getType()){
								LogUtils.e("多图多图", shares.get(i).getTid()+"");
								//多图多图
								shares.get(i).getAttachment().get(0).setType(3);
							}else{
								//是视屏视屏
								LogUtils.e("是视屏视屏", shares.get(i).getTid()+"");
								shares.get(i).getAttachment().get(0).setType(2);
							}
						}
					}
					
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
							shares.get(i).getUser().getNickname(), picsList,TAG ,
							shares.get(i).getMessage(),shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
					picsList=new ArrayList<String>();
					gridlist=new ArrayList<String>();
				}else{	
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
							shares.get(i).getUser().getNickname(), picsList,TAG ,
							shares.get(i).getMessage(),shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0));
				}
			}
			if(itemIist2!=null){
				Message msg=new Message();
				msg.what=XIALA;
				msg.obj=itemIist2;
				mHandler.sendMessage(msg);
			}	
			isXiaLa=false;
			isFirst=false;

		}
	
	}
		//上拉加载
		if(isZuixin&&isJiaZai&&!info.equals("false")&&info.contains("GET_NEW_POSTS_NEXT_R")){
			// Next-page block for the zuixin list. JIAZAI appends msg.obj to itemlist when
			// isOnline is true; otherwise it shows itemInfos, which gets the rows with attachments
			// here. isJiaZai is cleared afterwards, so another pull-up must set it before the next
			// page is accepted.
			LogUtils.e(TAG, "isZuixin && isJiaZai");
			
			
			ReceviceBean bean=JSON.parseObject(info,ReceviceBean.class);
			List<Share> shares=new ArrayList<Share>();
			shares=bean.getPosts();
			itemIist2=new ArrayList<ItemInfo>();
			List<String> picsList=new ArrayList<String>();
			gridlist=new ArrayList<String>();
			for(int i=0;i<shares.size();i++){
				if(shares.get(i).getAttachment().size()!=0){
					picsList=new ArrayList<String>();
					gridlist=new ArrayList<String>();
					for(int j=0;j<shares.get(i).getAttachment().size();j++){
						picsList.add(shares.get(i).getAttachment().get(j).getRemote());	
						LogUtils.e("", picsList.get(j));
					}
					gridlist=picsList;	
					
					for(int k=0;k<shares.get(i).getAttachment().size();k++){
						if(k+1<shares.get(i).getAttachment().size()){
							if(shares.get(i).getAttachment().get(k).getType()!=shares.get(i).getAttachment().get(k+1).getType()){
								//是视屏视屏
								LogUtils.e("是视屏视屏", shares.get(i).getTid()+"");
								shares.get(i).getAttachment().get(0).setType(2);
							}else{
								//多图多图
								LogUtils.e("多图多图", shares.get(i).getTid()+"");
								shares.get(i).getAttachment().get(0).setType(3);
							}
						}
					}	
			    if(itemIist2!=null){
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
							shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation(), 
							shares.get(i).getMessage(),shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
					} 
			     if(!isOnline){
			     itemInfos.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
						shares.get(i).getUser().getNickname(), picsList,shares.get(i).getUser().getLocation(), 
						shares.get(i).getMessage(),shares.get(i).getCreatetime(),
						shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0,shares.get(i).getAttachment().get(0).getType()));
			     }
				}else{	
					LogUtils.e("", shares.get(i).getTid()+"");
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares.get(i).getUser().getHeadimg(), 
							shares.get(i).getUser().getNickname(), null,TAG ,
							shares.get(i).getMessage(),shares.get(i).getCreatetime(),
							shares.get(i).getFavorcount(), shares.get(i).getLikecount(), shares.get(i).getCommentcount(),0,0));
				}
			}
			if(itemIist2!=null){
				Message msg=new Message();
				msg.what=JIAZAI;
				msg.obj=itemIist2;
				mHandler.sendMessage(msg);
			}			
			isJiaZai=false;
		
		
		}

	
	}
    


     /**17 下拉的gridview*/
     class GridViewAdapter extends BaseAdapter{
    	 /**
    	  * Grid of one post's picture URLs, loaded through the fragment's ImageLoader and options.
    	  * piclist must not be null, because getCount reads its size. ZuixinListViewAdapter builds
    	  * a new one for each multi-picture row.
    	  */
    	 private List<String> piclist;
    	 private LayoutInflater layoutInflater;
    	 private GridHolder holder;
         public GridViewAdapter(Context context,List<String> list) {
        	this.piclist=list;
     		this.layoutInflater=LayoutInflater.from(context);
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
 		public View getView(int position, View convertView, ViewGroup parent) {
 			// Recycles cells through GridHolder, so inflate and findViewById run only for new
 			// views.
 			if (convertView == null) {
				holder = new GridHolder();
				convertView = layoutInflater.inflate(R.layout.onway_category_listitem_layout, null);
				holder.content_img=(ImageView)convertView.findViewById(R.id.content_img);	
				holder.content_img.setMaxHeight(150);
				holder.content_img.setMaxWidth(150);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}	
			// The URL is kept as the view's tag, which MySimpleImageListenser compares against
			// when a load finishes.
			holder.content_img.setTag(piclist.get(position));
			LogUtils.e("gridview",piclist.get(position));
			imageLoader.displayImage(piclist.get(position), holder.content_img,options);
 			return convertView;
 		}
		public final class GridHolder {
 			private ImageView content_img;
 		}

     }
   /**
    * Row taps store the list position and the comment button stores index+1, so in both cases
    * onActivityResult replaces item click_positon-1.
    */
   private int click_positon=0;
   /**18 下拉的listview*/
     class ZuixinListViewAdapter extends BaseAdapter{ 
    	 /**
    	  * Binds ItemInfo rows to cloud_card_item1 cards. It keeps the list reference it was built
    	  * with, so rows added to that same list show after notifyDataSetChanged, while a replaced
    	  * itemlist needs a new adapter. The gridlist argument only seeds gridViewAdapter, which
    	  * getView replaces for each multi-picture row.
    	  */
    	 private LayoutInflater layoutInflater;
    	 /**
    	  * Holder of the row being bound right now. showPicOrVid works on this field, so it may
    	  * only be called from getView after the holder is set.
    	  */
    	 private Holdoer holder=null;
    	 private Context context;
         private List<ItemInfo> list;
         public int pos;
         private GridViewAdapter gridViewAdapter;
         public int showMode = 1;

    	public ZuixinListViewAdapter(List<ItemInfo> list,List<String> gridlist,Context context ){
    		this.context=context;
    		this.list=list;
    		this.layoutInflater=LayoutInflater.from(context);
            this.gridViewAdapter = new GridViewAdapter(context,gridlist);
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
			// Side effect: records the last position asked for.
			pos=position;
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 // Row views are recycled, so each visible state is set again below on every bind;
			 // inflate and findViewById run only for a new view.
			 if(convertView==null){
				holder = new Holdoer();	
				convertView=layoutInflater.inflate(R.layout.cloud_card_item1, null);
				holder.mImageView_onwayhead=(ImageView)convertView.findViewById(R.id.onwayhead);
				holder.mTextView_onwayname=(TextView)convertView.findViewById(R.id.onwayname);
				holder.mTextView_onway_gps=(TextView)convertView.findViewById(R.id.onway_gps);
				holder.mTextView_onwaytime=(TextView)convertView.findViewById(R.id.onwaytime);
				
				holder.mImageView_onway_pic=(ImageView)convertView.findViewById(R.id.onway_pic);				
				holder.mImageView_onway_pic.setMaxHeight(320);
				holder.mImageView_onway_pic.setMaxWidth(480);
				holder.mTextView_onway_text=(TextView)convertView.findViewById(R.id.onway_text);	
				/** 视频播放*/
				holder.mWebView=(WebView) convertView.findViewById(R.id.onway_webview);
				holder.mgridView=(GridView) convertView.findViewById(R.id.onway_gridview);

				holder.mImageView_toolbar_shoucang=(ImageView)convertView.findViewById(R.id.toolbar_shoucang);
				holder.mTextView_toolbar_shoucang_num=(TextView)convertView.findViewById(R.id.toolbar_shoucang_num);
				holder.mImageView_toolbar_dianzan=(ImageView)convertView.findViewById(R.id.toolbar_dianzan);
				holder.mTextView_toolbar_dianzan_num=(TextView)convertView.findViewById(R.id.toolbar_dianzan_num);
				holder.mImageView_toolbar_pinglun=(ImageView)convertView.findViewById(R.id.toolbar_pinglun);
				holder.mTextView_toolbar_pinglun_num=(TextView)convertView.findViewById(R.id.toolbar_pinglun_num);	
				holder.mImageView_toolbar_fenxiang=(ImageView)convertView.findViewById(R.id.toolbar_fenxiang);	
				holder.onway_videoview=(VideoView) convertView.findViewById(R.id.onway_videoview);
				/** 视频播放*/
				holder.mWebView_fra=(FrameLayout) convertView.findViewById(R.id.onway_webview_frm);				
				holder.mWebView_img=(ImageView) convertView.findViewById(R.id.onway_webview_img);	
				holder.mWebView_img.setMaxHeight(320);
				holder.mWebView_img.setMaxWidth(480);
				holder.onway_webview_img_front=(ImageView)convertView.findViewById(R.id.onway_webview_img_front);					
				convertView.setTag(holder);	
			} else {
				holder = (Holdoer) convertView.getTag();
			}
			/** 设置无法点击 */			
			 if (holder.mgridView != null) {
				 holder.mgridView .setClickable(false);
			     holder.mgridView .setPressed(false);
			     holder.mgridView .setEnabled(false);
			        }
			 /** 数据使用imageloader   */
			 imageLoader.displayImage(list.get(position).getHead_pic(), holder.mImageView_onwayhead,options);
			 holder.mTextView_onwaytime.setText(list.get(position).getShijian());
		     holder.mTextView_onwayname.setText(list.get(position).getName());
			holder.mTextView_toolbar_dianzan_num.setText(list.get(position).getDianzanshu()+"");
		    holder.mTextView_toolbar_shoucang_num.setText(list.get(position).getShoucangshu()+"");	
		    holder.mTextView_toolbar_pinglun_num.setText(list.get(position).getPinglunshu()+"");
		    // The text is prefixed with two ideographic spaces, which indent its first line.
		    holder.mTextView_onway_text.setText("　　"+list.get(position).getNeirongmsg());
			/**设置视频播放 */
			
			if(list.get(position).getBofangzhuangtai()==0 && list.get(position).getType()==2){
				holder.onway_videoview.setVisibility(View.GONE);
			}else if(list.get(position).getBofangzhuangtai()==1 && list.get(position).getType()==2){
				 holder.mWebView_img.setVisibility(View.GONE);
				 holder.onway_videoview.setVisibility(View.VISIBLE);
			}	
			/** 设置图片 */
			showPicOrVid(4);
			// A null picture list, as built for attachment-less rows in the paging blocks, skips
			// this block and leaves the media hidden.
			if(list.get(position).getBig_pics()!=null){
				LogUtils.e("", list.get(position).getTid()+"---"+list.get(position).getBig_pics().size());
				if(list.get(position).getBig_pics()==null||list.get(position).getBig_pics().size()==0){
					LogUtils.e(TAG, TAG);
				}
				// With more than one picture, type 3 fills a grid and type 2 shows the second URL
				// as the video preview. Any other type leaves the media area hidden.
				if(list.get(position).getBig_pics().size()>1){
					switch (list.get(position).getType()) {
					case 3:
						list.get(position).getBig_pics();
						LogUtils.e(TAG, TAG+"---"+list.get(position).getBig_pics().size());
						showPicOrVid(2);
						
						gridViewAdapter=new GridViewAdapter(getActivity(), list.get(position).getBig_pics());
						holder.mgridView.setAdapter(gridViewAdapter);
						break;
					case 2:  
						LogUtils.e("显示视频", TAG);
						showPicOrVid(3);
						holder.mWebView_img.setVisibility(View.VISIBLE);
						// The preview is the second picture URL; the share button sends the first
						// one as the link.
						imageLoader.displayImage(list.get(position).getBig_pics().get(1), holder.mWebView_img,options);
						break;
					default:
						break;
					}
				}else if(list.get(position).getBig_pics().size()==1){
					// A single picture is shown only for type 1; any other type with one picture
					// leaves the media hidden.
					switch (list.get(position).getType()) {
					case 1: 
					LogUtils.e(TAG, TAG);					
					showPicOrVid(1);	
					LogUtils.e("", list.get(position).getTid()+":::"+list.get(position).getBig_pics().get(0));
					for(int i=0;i<list.get(position).getBig_pics().size();i++){
						LogUtils.e("", list.get(position).getBig_pics().get(i));
					}
					holder.mImageView_onway_pic.setTag(list.get(position).getBig_pics().get(0));
				    imageLoader.displayImage(list.get(position).getBig_pics().get(0), holder.mImageView_onway_pic,options);
					break;												
					default:
						break;
					}
				}else{
					showPicOrVid(4);
					
				}
			 
			}
			
			if(list.get(position).getIsdianzan()==0) {
				//未点赞
				holder.mImageView_toolbar_dianzan.setImageResource(R.drawable.yun_icon_dianzannormal);
			}else {
				holder.mImageView_toolbar_dianzan.setImageResource(R.drawable.yun_icon_dianzanpress);
			}
			if(list.get(position).getIsshoucang()==0) {
				//未收藏
				holder.mImageView_toolbar_shoucang.setImageResource(R.drawable.yun_icon_shoucang);
			}else {
				holder.mImageView_toolbar_shoucang.setImageResource(R.drawable.yun_icon_shoucangpress);
			}	
			// Toggles the favorite locally, moves the count by one and sends JsonUtil.shoucang
			// with 0 to remove or 1 to add. It needs the LoginOrNot preference and a connection,
			// otherwise a toast is shown. For example, isshoucang 1 with a count of 5 becomes 0
			// and 4.
			holder.mImageView_toolbar_shoucang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean LoginOrNot=(Boolean) SharedPreferencesManager.getData(getActivity(), "LoginOrNot",false);
					if(LoginOrNot&&FlyService.isConnect){
					if (list.get(position).getIsshoucang() == 1) {
						list.get(position).setIsshoucang(0);
						user_id = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
						session = (String) SharedPreferencesManager.getData(getActivity(), "token", "null");
						JsonUtil.shoucang(user_id, session, list.get(position).getTid(), 0);
						list.get(position).setShoucangshu(list.get(position).getShoucangshu()-1);;
					}else {
						user_id = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
						session = (String) SharedPreferencesManager.getData(getActivity(), "token", "null");
						JsonUtil.shoucang(user_id, session, list.get(position).getTid(), 1);
						list.get(position).setShoucangshu(list.get(position).getShoucangshu()+1);;
						list.get(position).setIsshoucang(1);;
					}
					zuixinListViewAdapter.notifyDataSetChanged();
					}else{
						 Toast.makeText(getActivity(), R.string.qingxianjianchawangluo, Toast.LENGTH_SHORT).show(); 
					}
				}
			});
			/** 这里是点赞的操作 */
			holder.mImageView_toolbar_dianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list.get(position).getIsdianzan() == 1) {
						user_id = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
						session = (String) SharedPreferencesManager.getData(getActivity(), "token", "null");
						JsonUtil.dianzan(user_id, session, list.get(position).getTid(), 0);
						list.get(position).setDianzanshu(list.get(position).getDianzanshu()-1);;
						list.get(position).setIsdianzan(0);
					}else {
						user_id = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
						session = (String) SharedPreferencesManager.getData(getActivity(), "token", "null");
						JsonUtil.dianzan(user_id, session, list.get(position).getTid(), 1);									
						list.get(position).setDianzanshu(list.get(position).getDianzanshu()+1);
						list.get(position).setIsdianzan(1);
					}
					zuixinListViewAdapter.notifyDataSetChanged();
				}
			});
			/** 这里是评论的操作 */
			holder.mImageView_toolbar_pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent=new Intent(getActivity(),CommentActivity.class);
					// position here is an index into list, so click_positon is set to position+1
					// to match the row-tap convention that onActivityResult reads. The extras come
					// from itemlist, which is the list this adapter holds as long as it is the
					// current adapter.
					if(position>=0){
						click_positon=position+1;
						intent.putExtra("itemInfo",(Serializable) itemlist.get(position));
						intent.putExtra("type", itemlist.get(position).getType());
						startActivityForResult(intent,8465);
					}else{
							Toast.makeText(context, getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
					  }
				}
			});
			/** 分享  */
			holder.mImageView_toolbar_fenxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the row's tid in the static tid field before sharing. A type 2 row
					// with at least two pictures sends the first URL as the link and the second as
					// the image; other rows with any picture send the first URL as both. A type 2
					// row with fewer than two pictures shares nothing.
					tid=list.get(position).getTid();
					if(list.get(position).getType()==2){
						if(list.get(position).getBig_pics().size()>1){
					    showShare(getActivity(),list.get(position).getBig_pics().get(0),list.get(position).getBig_pics().get(1),"");
						}
					}else if(list.get(position).getBig_pics()!=null&&list.get(position).getBig_pics().size()>0){
						showShare(getActivity(),list.get(position).getBig_pics().get(0),list.get(position).getBig_pics().get(0),"");
					}
				}
			});
			   
			return convertView;
		}
		
		/**listview 的点赞动画*/
		public void ischeck(int ischeack, View view) {
			// Sets the pressed like icon as the background for 1 and the normal one for any other
			// value.
			if(ischeack==1){
				view.setBackgroundResource(R.drawable.yun_icon_dianzanpress);
			}else{
				view.setBackgroundResource(R.drawable.yun_icon_dianzannormal);
			}
		}
        /** 切换显示图片 视频 */
	 	public void showPicOrVid(int type){
	 		// Shows exactly one of the single picture, the grid and the video frame for 1, 2 and
	 		// 3, or none of them for 4, on the current holder.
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
			default:
				break;
			}
	 	}
		 /** listview holder*/
		 public final class Holdoer{
			    /**
			     * Child views of one card, cached as the row view's tag.
			     */
			    private ImageView mImageView_onwayhead;//用户头像
			    private TextView mTextView_onwayname;//用户名称
			    private TextView mTextView_onway_gps;
			    private TextView mTextView_onwaytime;//显示动态所在发布的时间
			    private ImageView mImageView_onway_pic;//大图
			    private TextView mTextView_onway_text;//动态文字信息
			    private WebView mWebView;
			    private GridView mgridView;
			    private ImageView mImageView_toolbar_shoucang;//收藏动态
			    private TextView mTextView_toolbar_shoucang_num;//收藏数量
			    private ImageView mImageView_toolbar_dianzan;//点赞
			    private TextView mTextView_toolbar_dianzan_num;//点赞数量
			    private ImageView mImageView_toolbar_pinglun;//评论
			    private TextView mTextView_toolbar_pinglun_num;//评论数量
			    private ImageView mImageView_toolbar_fenxiang;//分享
			    
			    private VideoView onway_videoview;
			    
			    private FrameLayout mWebView_fra;//视频区域
			    private ImageView onway_webview_img_front;
			    private ImageView mWebView_img;//视频预览图
		         
		   }
	}
     /**
      * Handles one pull gesture. doInBackground queues the request and then sleeps 1500 ms, after
      * which onPostExecute calls onRefreshComplete. The sleep, not the reply, decides when the
      * loader closes, so a slow reply lands after the indicator is gone. flag 3 is a pull-down;
      * any other value runs the pull-up path.
      */
     class FinishRefresh extends AsyncTask<Void, Void, Void>{
    	private int flag=0;
    	 
		public FinishRefresh(int flag) {
			this.flag=flag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(flag==3){/**如果是下拉 下拉进行补充 */
					LogUtils.e("", "下拉动作");
                   // Outside fujin, a pull-down re-registers the listener, sets isXiaLa and queues
                   // GET_NEW through the handler. In fujin it sends GET_MY_POSTS straight from
                   // this background thread with the stored uid and token, and the reply replaces
                   // the list while isWo_XIAYIYE is false.
                   if (!isWo) {
                	 isXiaLa=true;
                	 LogUtils.e("", "下拉动作刷新最新");
                     initlistdate();
         	 	     mHandler.sendEmptyMessage(GET_NEW);
         	 	     Thread.sleep(1500); 
 				}else{
 					String str5 = JSON.toJSONString(new GET_MY_POSTS("GET_MY_POSTS",user_id, session,JsonUtil.domain,10, 1));
 					JsonUtil.sendJSON2Server(str5);
 					Thread.sleep(1500);
 				}
				}else{/**如果是上拉 上拉进行补充 */
					// The flag that lets the matching reply be appended is set before the request
					// is queued. The handler then reads the last tid on the main thread.
					if(!isWo){
					LogUtils.e("", "上拉动作");
	 				isJiaZai=true;
	 				mHandler.sendEmptyMessage(GET_ADD);	
	 				Thread.sleep(1500);
					}else{
	                LogUtils.e("", "上拉动作WO");
	                isWo_XIAYIYE=true;
	                mHandler.sendEmptyMessage(GET_ADD_WO);	
	 				Thread.sleep(1500);
					}
				}
			} catch (InterruptedException e) {
				LogUtils.e("", e+"");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {		
			switch (flag) {
			case 3:
				LogUtils.e(TAG,"下拉刷新");
				zuixin_list.onRefreshComplete();
				break;
			case 4:
				LogUtils.e(TAG,"上拉加载");
                zuixin_list.onRefreshComplete();	
				break;
			default:
				break;
			}
		}
      }
 	  /**数据 */
 	  public static class ItemInfo implements Serializable{
 		
 	    /**
 	     * Serializable, so a row can go to CommentActivity in an Intent extra and come back in
 	     * onActivityResult. tid is also the paging value that GET_ADD and GET_ADD_WO send.
 	     */
 	    private int tid; //动态的唯一标识，可选文章的评论使用
		private String head_pic;//用户头像
		private String name;//用户名称
		private List<String> big_pics;//大图
		private String gpsmsg;
		private String neirongmsg;//动态文字信息
		private String shijian;//显示动态所在发布的时间
		private int shoucangshu;//收藏数量
		private int dianzanshu;//点赞数量
		private int pinglunshu;//评论数量
		private int isshoucang;//判断是否已经收藏 1是 0否
		private int isdianzan;//判断是否已经点赞1是0否
		private int bofangzhuangtai;//用0未播放，1已播放
		private int type;//1图片，2视屏，3多图
		public int getBofangzhuangtai() {
			return bofangzhuangtai;
		}
		public void setBofangzhuangtai(int bofangzhuangtai) {
			this.bofangzhuangtai = bofangzhuangtai;
		}
 	   
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
 		/**
 		 * Full constructor, used for rows with attachments; type receives the value derived from
 		 * the attachment pairs.
 		 */
 		public ItemInfo(int tid,String head_pic, String name,
			List<String> big_pics, String gpsmsg, String neirongmsg,
			String shijian, int shoucangshu, int dianzanshu, int pinglunshu,
			int isshoucang, int isdianzan,int type) {
		super();
		this.tid = tid;
		this.head_pic = head_pic;
		this.name = name;
		this.big_pics = big_pics;
		this.gpsmsg = gpsmsg;
		this.neirongmsg = neirongmsg;
		this.shijian = shijian;
		this.shoucangshu = shoucangshu;
		this.dianzanshu = dianzanshu;
		this.pinglunshu = pinglunshu;
		this.isshoucang = isshoucang;
		this.isdianzan = isdianzan;
		this.type = type;
		}
		/**
		 * Constructor for rows without attachments; type and bofangzhuangtai stay 0.
		 */
		public ItemInfo(int tid,String head_pic, String name,
				List<String> big_pics, String gpsmsg, String neirongmsg,
				String shijian, int shoucangshu, int dianzanshu, int pinglunshu,
				int isshoucang, int isdianzan ) {
			super();
			this.tid = tid;
			this.head_pic = head_pic;
			this.name = name;
			this.big_pics = big_pics;
			this.gpsmsg = gpsmsg;
			this.neirongmsg = neirongmsg;
			this.shijian = shijian;
			this.shoucangshu = shoucangshu;
			this.dianzanshu = dianzanshu;
			this.pinglunshu = pinglunshu;
			this.isshoucang = isshoucang;
			this.isdianzan = isdianzan;
			}
		/**
		 * All counts and flags start at 0, and references start at null.
		 */
		public ItemInfo() {
			super();
		}

		
		public int getTid() {
			return tid;
		}
		public void setTid(int tid) {
			this.tid = tid;
		}
		public String getHead_pic() {
			return head_pic;
		}
		public void setHead_pic(String head_pic) {
			this.head_pic = head_pic;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<String> getBig_pics() {
			return big_pics;
		}
		public void setBig_pics(List<String> big_pics) {
			this.big_pics = big_pics;
		}
		public String getGpsmsg() {
			return gpsmsg;
		}
		public void setGpsmsg(String gpsmsg) {
			this.gpsmsg = gpsmsg;
		}
		public String getNeirongmsg() {
			return neirongmsg;
		}
		public void setNeirongmsg(String neirongmsg) {
			this.neirongmsg = neirongmsg;
		}
		public String getShijian() {
			return shijian;
		}
		public void setShijian(String shijian) {
			this.shijian = shijian;
		}
		public int getShoucangshu() {
			return shoucangshu;
		}
		public void setShoucangshu(int shoucangshu) {
			this.shoucangshu = shoucangshu;
		}
		public int getDianzanshu() {
			return dianzanshu;
		}
		public void setDianzanshu(int dianzanshu) {
			this.dianzanshu = dianzanshu;
		}
		public int getPinglunshu() {
			return pinglunshu;
		}
		public void setPinglunshu(int pinglunshu) {
			this.pinglunshu = pinglunshu;
		}
		public int getIsshoucang() {
			return isshoucang;
		}
		public void setIsshoucang(int isshoucang) {
			this.isshoucang = isshoucang;
		}
		public int getIsdianzan() {
			return isdianzan;
		}
		public void setIsdianzan(int isdianzan) {
			this.isdianzan = isdianzan;
		}
		@Override
		public String toString() {
			// Lists every field except bofangzhuangtai.
			return "ItemInfo [tid=" + tid + ", head_pic=" + head_pic
					+ ", name=" + name + ", big_pics=" + big_pics + ", gpsmsg="
					+ gpsmsg + ", neirongmsg=" + neirongmsg + ", shijian="
					+ shijian + ", shoucangshu=" + shoucangshu
					+ ", dianzanshu=" + dianzanshu + ", pinglunshu="
					+ pinglunshu + ", isshoucang=" + isshoucang
					+ ", isdianzan=" + isdianzan + ", type=" + type + "]";
		}		


 	  }
	/**
	 * Static, so it holds the tid of the last row shared from any instance.
	 */
	public static int tid=0;
 	  public static void showShare(Context context,String url,String imagePath,String text) {
 			ShareSDK.initSDK(context);
 			LogUtils.e("", url+";;;"+imagePath);
 			LogUtils.e(TAG, "url:"+url+"  imagePath:"+imagePath);
 			OnekeyShare oks = new OnekeyShare();
 	 		//关闭sso授权
 			oks.disableSSOWhenAuthorize();
 			if(!url.equals("")){
 			oks.setTitle(context.getString(R.string.app_name));
 			oks.setTitleUrl(url);
 			oks.setText(context.getString(R.string.app_name));
 			oks.setUrl(url);  
 			}
 			if(imagePath.contains("file://")){
 			 String laststring =imagePath.replace("file://", "");  	      	        	
 	        LogUtils.e(TAG, url+";;;123 "+laststring);
 			oks.setImagePath(laststring);  
 			}else{
 			LogUtils.e(TAG, url+";;;123 "+imagePath);
             oks.setImageUrl(imagePath);
 			}
             // The callbacks only log; onComplete logs each returned key and value.
             oks.setCallback(new PlatformActionListener() {
 				
 				@Override
 				public void onError(Platform arg0, int arg1, Throwable arg2) {
 					LogUtils.e(TAG, arg0.toString()+"  arg1"+arg1+"  tj"+arg2.getMessage());
 				}
 				
 				@Override
 				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
 					Iterator<Map.Entry<String, Object>> iter = arg2.entrySet().iterator();
 				        while (iter.hasNext()) {
 				            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iter.next();
				            LogUtils.e(TAG, "arg0:"+entry.getKey().toString()+entry.getValue().toString());
				        }
 					LogUtils.e(TAG, "arg0:"+arg0.toString());
 				}
 				
 				@Override
 				public void onCancel(Platform arg0, int arg1) {	
 					LogUtils.e(TAG, "arg0:"+arg0.toString());
 				}
 			});
 	         // 启动分享GUI
 			oks.show(context);
 		}

       /**
        * Sets the bitmap only when the finished URL still equals the view's tag, so a recycled
        * view that was rebound to another URL keeps its newer image.
        */
       class MySimpleImageListenser extends SimpleImageLoadingListener{
    			private ImageView myview;
    			public MySimpleImageListenser(ImageView myview){
    				this.myview=myview;
    			}
    			@Override
    			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
    				super.onLoadingComplete(imageUri, view, loadedImage);
    				if(imageUri.equals(myview.getTag())){
    					myview.setImageBitmap(loadedImage);
    				}
    			}
    		}
     
 		  /**
 		   * Sections from the last parsed GET_GOOD_R reply; the section row click reads them.
 		   */
 		  private List<SectionInfo> msList ;
 	      /**
 	       * itemInfos is the offline list built by OFFLINE and extended while isOnline is false;
 	       * itemIist2 holds the page parsed most recently.
 	       */
 	      private List<ItemInfo> itemInfos,itemIist2,itemlist;/** itemlist 是显示到最新的数据列表*/
 	      /**
 	       * Seeds the grid adapter of each new ZuixinListViewAdapter. The parsers reassign it for
 	       * each post and reset it to an empty list afterwards.
 	       */
 	      private List<String> gridlist;
 		  /**
 		   * True after XIALA and false after OFFLINE shows cached rows. JIAZAI and the append
 		   * parsers use it to choose between appending a page and extending itemInfos.
 		   */
 		  private boolean isOnline=true;//是否在线或离线


}
