/*
 * Shows locally stored photos or videos of connected devices in a grid grouped under day headers,
 * and lets the user delete a whole category or pick items to send. The user moves through three
 * levels: a folder list (my_list) built from OneFragment.Fly_ALLpath, then, for videos only, a
 * type list (my_list2) whose position sets isChoice, then the StickyGridHeadersGridView.
 * getIMGFileList fills pathList on the calling thread, filters it by isChoice and posts message
 * 18. The handler for that message parses each file name into a time key, assigns day sections and
 * installs a StickyGridAdapter over newSticky_list. The visibility of the two lists encodes the
 * current level, which both the back key and the btn1 button read to step back, while selectMode
 * and photo_sendPath carry the selection between the adapter and the send button.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.fragment.OneFragment;
import com.talveno.javabean.GridItem;
import com.talveno.javabean.ImgItem;
import com.talveno.service.DateReciveThread;
import com.talveno.util.FileUtil;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;
import com.talveno.util.YMCompara;
import com.talveno.widget.ColorfulRingProgressView;
import com.talveno.widget.stickygridheaders.MyImageView;
import com.talveno.widget.stickygridheaders.StickyGridHeadersGridView;
import com.talveno.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the DCamAPI data listener in onCreate and unregistered in onDestroy. Every
 * IDataFromCam callback below ignores its data and returns 0.
 */
public class AllPhotoActivity extends Activity implements View.OnClickListener,
		IDataFromCam {
	/**
	 * Rebuilt from scratch each time message 18 is handled. It is first filled in pathList order,
	 * then sorted with YMCompara before sections are assigned.
	 */
	private List<GridItem> gridItems;
	private ArrayList<String> photo_sendPath;
	/**
	 * Holds the grid items flattened in section order. The same list object is handed to
	 * StickyGridAdapter, so the adapter's ViewClear and the removal in onActivityResult both
	 * change this field.
	 */
	private List<GridItem> newSticky_list;

	private TextView mtext22;
	private ImageView back;
	private ListView my_list, my_list2;// 设备文件夹列表和视频类型列表

	/**
	 * Keeps the raw folder names that are used to build pathString. Because both folder lists come
	 * from the same getFolderName call on Fly_ALLpath, a click position in my_list, which displays
	 * foldername2, indexes the matching entry here.
	 */
	private ArrayList<String> foldername;// 文件夹名称
	private ArrayList<String> foldername2;// 文件夹编号和名称
	private ArrayList<String> type_list;// 视频类型
	private ArrayList<String> folder_list;// /文件夹列表 递归获取用

	/**
	 * Filled by getIMGFileList and read by the handler for message 18. Every caller clears it
	 * before scanning, so the grid shows only the latest scan.
	 */
	private List<String> pathList;
	/**
	 * Holds 14-character keys built from the file names, paired with pathList by index. It is
	 * replaced with a new list on every message 18.
	 */
	private List<String> timeList;
	/**
	 * A fasong_type of 1 or 2 overrides the intent value with 3 or 4 in onCreate.
	 */
	private int intent_type;// 3 本地照片 4 本地视频
	private ImageLoader imageLoader;// imageloader加载
	private ProgressDialog mProgressDialog;
	/**
	 * DIS_CONN finishes the activity and shows an offline toast. OVERTime_TIMERTASK only shows a
	 * toast, and any pending copies of it are dropped in onStop.
	 */
	private static final int DIS_CONN = 0x777;
	private static final int OVERTime_TIMERTASK = 0x783;
	/**
	 * Request code used for both the photo preview and the video player, so onActivityResult can
	 * remove a deleted item from the grid.
	 */
	public static final int DELETE_FILE = 0x886;
	private Context mContext;
	private String pathString;
	private boolean selectMode = false;
	private StickyGridAdapter mstickyGridAdapter;
	private StickyGridHeadersGridView mGridHeadersGridView;
	private List<GridItem> msticky_list;
	/**
	 * At -1, the text22 button asks to delete a whole category. Any other value turns text22 into
	 * a select-then-send button.
	 */
	private int fasong_type = -1;
	private String SSID;// ipc的SSID
	private DisplayImageOptions options;
	/**
	 * A value above 0 makes sending start FasongActivity directly. Otherwise the send intent is
	 * returned to the caller with result code 2.
	 */
	private int fromclick;
	private DCamAPI mDCamAPI;// sdk方法的接口类
	/**
	 * Filled by TALVENO_LibOpenReadFile, which is given a size of 10. Only index 3 is read here,
	 * and it is stored in fileTime.
	 */
	private int[] videoinfo;
	private int fileTime;// 选中视频的时间
	private int isChoice = 0;// 是否是精彩视頻和报警视频 0常规 1精彩 2报警

	/**
	 * Set to true while a finger is scrolling the grid and back to false when scrolling stops.
	 */
	private boolean isScroll = false;
	/**
	 * Starts from the intent extra "total_size" and counts photos toward the cap of 9. The cap
	 * therefore includes items the caller had already chosen: with 7 passed in, only 2 more can be
	 * picked.
	 */
	private int total_size = 0;// 选择的图片总数

	/**
	 * Both message codes are posted to mhandler so the dialog and the title change run from the
	 * message queue. Callers set title_string before posting TITLESETTING.
	 */
	public static final int DELETEFILE = 0x830;
	public static final int TITLESETTING = 0x831;
	private TextView title;
	private String title_string = "";

	protected IODataInfo objIODataInfo = new IODataInfo();
	private String TAG = "nlf_AllPhotoActivity";
	/**
	 * Counter for the next unused section id. It is reset to 0 for each message 18, so ids always
	 * run from 0 upward.
	 */
	private int section = 0;

	/**
	 * maplist maps a section id to that section's items. sectionMap maps an 8-character day key to
	 * its section id.
	 */
	private Map<Integer, List<GridItem>> maplist;
	private Map<String, Integer> sectionMap;

	/**
	 * Created as a field initializer while the activity is being constructed, so it is bound to
	 * the main thread's looper. That lets it touch views and the adapter safely.
	 */
	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OVERTime_TIMERTASK:
				LogUtils.e(TAG, "超时了");
				Toast.makeText(AllPhotoActivity.this, R.string.overtime, Toast.LENGTH_SHORT).show();
				break;
			case DIS_CONN:
				LogUtils.e(TAG, "finish");
				finish();
				Toast.makeText(getApplicationContext(), getString(R.string.offline),
						Toast.LENGTH_SHORT).show();
				break;
			// Rebuilds the whole grid from pathList, which getIMGFileList has just filled and
			// filtered.
			case 18:
				List<GridItem> mlist = new ArrayList<GridItem>();
				section = 0;
				maplist = new HashMap<Integer, List<GridItem>>();
				sectionMap = new HashMap<String, Integer>();
				gridItems = new ArrayList<GridItem>();
				timeList = new ArrayList<String>();
				// For each path, takes the 8 characters after the last slash and the 6 characters
				// that start one character later, skipping the separator. The name
				// "12345678_654321.jpg" yields the key "12345678654321". A name with fewer than 15
				// characters after the slash makes substring throw.
				for (int i = 0; i < pathList.size(); i++) {

					String ymd = pathList.get(i).substring(
							pathList.get(i).lastIndexOf("/") + 1,
							pathList.get(i).lastIndexOf("/") + 9);
					String timess = pathList.get(i).substring(
							pathList.get(i).lastIndexOf("/") + 10,
							pathList.get(i).lastIndexOf("/") + 16);
					timeList.add(ymd + timess);
					LogUtils.e(TAG, pathList.get(i) + "  " + ymd + timess);

				}
				for (int i = 0; i < pathList.size(); i++) {
					// Pairs each path with the key at the same index, which is why timeList is
					// filled completely before this loop runs.
					gridItems.add(new GridItem(new ImgItem(pathList.get(i)),timeList.get(i)));
				}
				Collections.sort(gridItems, new YMCompara());
				// The first time a day key (the first 8 key characters) is seen, it gets the next
				// section id, and later items with that key reuse the id. Sorted keys dayA, dayA,
				// dayB give sections 0, 0, 1.
				for (int j = 0; j < gridItems.size(); j++) {
					String ym = gridItems.get(j).getTime().substring(0, 8);
					LogUtils.e(TAG, "ym" + ym);
					if (!sectionMap.containsKey(ym) ) {
						gridItems.get(j).setSection(section);
						sectionMap.put(ym, section);
						section++;

					} else {
						gridItems.get(j).setSection(sectionMap.get(ym));

					}
				}
				// Collects runs of adjacent items that share a section and stores each run under
				// its id when the next item's section differs or at the last item. For sections 0,
				// 0, 1: i=0 is added; i=1 is added and stored as 0→[a,b] with a fresh list
				// started; i=2 is the last item and is stored as 1→[c]. Empty input leaves maplist
				// empty.
				for (int i = 0; i < gridItems.size(); i++) {

					if (i+1 < gridItems.size()) {
						if (gridItems.get(i).getSection() == gridItems.get(i + 1)
								.getSection()) {
							mlist.add(gridItems.get(i));
						} else {
							LogUtils.e(TAG, gridItems.get(i)+" "+gridItems.get(i).getSection());
							mlist.add(gridItems.get(i));
							LogUtils.e(TAG, mlist.size()+"");
							maplist.put(gridItems.get(i).getSection(), mlist);
							LogUtils.e(TAG, maplist.get(gridItems.get(i).getSection()).size()+"");
							mlist = new ArrayList<GridItem>();
						}
					} 
					if (i+1==gridItems.size()) {
						LogUtils.e(TAG, gridItems.get(i).getSection() +" "+ mlist.size()+" "+maplist.size());
						mlist.add(gridItems.get(i));
						maplist.put(gridItems.get(i).getSection(), mlist);
						
					}

				}
				
				newSticky_list = new ArrayList<GridItem>();
				// Reads maplist.get(i) for i from 0 to size minus 1. Every id in that range must
				// therefore have an entry, which holds when each day's items are adjacent after
				// sorting.
				for(int i=0;i<maplist.size();i++){
					for(int j=0;j<maplist.get(i).size();j++){
						newSticky_list.add(maplist.get(i).get(j));
					}
				}
				LogUtils.e(TAG, "click mstickyGridAdapter");
				// The adapter keeps newSticky_list itself rather than a copy, so later edits to
				// that list appear after notifyDataSetChanged.
				mstickyGridAdapter = new StickyGridAdapter(
						getApplicationContext(), newSticky_list);
				mGridHeadersGridView.setAdapter(mstickyGridAdapter);
				break;
			case TITLESETTING:
				title.setText(title_string);
				break;

			case DELETEFILE:
				DeleteTishi2();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG, "oncrete");
		mContext = this;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.shuxinshuju));
		mProgressDialog.setCancelable(false);
		// requestWindowFeature must run before setContentView, or Android throws. After that,
		// views from activity_allphoto can be looked up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allphoto);
		// 获取SSID 从而创建文件夹储存下载的图片和小视屏和精彩视屏
		SSID = OneFragment.SSID;
		if (SSID != null) {
			LogUtils.e(TAG, "SSID:" + SSID);
			MainActivity.createFolder(SSID);
		}
		fromclick = getIntent().getIntExtra("fromclick", -1);
		photo_sendPath = new ArrayList<String>();
		foldername = new ArrayList<String>();
		foldername2 = new ArrayList<String>();
		type_list = new ArrayList<String>();
		folder_list = new ArrayList<String>();
		// getInstance runs before getmDCamAPI reads the API object. This activity then registers
		// itself as its data listener, which onDestroy undoes.
		DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		mDCamAPI.regIDataListener(this);

		// Both extras are read before initView, which chooses the text22 label from fasong_type.
		intent_type = getIntent().getIntExtra("intent_type", -1);
		fasong_type = getIntent().getIntExtra("fasong_type", -1);
		LogUtils.e(TAG,"fasong_type:"+fasong_type+" intent_type:"+intent_type);
		initView();
		initListener();
		timeList = new ArrayList<String>();
		pathList = new ArrayList<String>();
		imageLoader = ImageLoader.getInstance();
		// Uses the xiangce_moren placeholder for empty or failed loads, caches on disk but not in
		// memory, scales exactly and decodes as RGB_565 to keep thumbnails small.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiangce_moren)
				.showImageOnFail(R.drawable.xiangce_moren)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		LogUtils.e("intent_type:" + "intent_type" + intent_type, "");

		// A fasong_type of 1 forces the photo mode (3) and 2 forces the video mode (4); any other
		// value keeps the intent_type extra.
		if (fasong_type != -1) {
			switch (fasong_type) {
			case 1:
				intent_type = 3;
				break;
			case 2:
				intent_type = 4;
				break;
			default:
				break;
			}
		}

		// Only video mode fills the type list. Its three entries at positions 0, 1 and 2 map to
		// isChoice 0, 1 and 2 in my_list2's click listener.
		if ((intent_type != -1)) {
			switch (intent_type) {
			case 4:
				// 视屏类型赋值
				type_list.clear();
				type_list.add(getString(R.string.changguishiping));
				type_list.add(getString(R.string.jingcaishiping));
				type_list.add(getString(R.string.baojingshiping));
				my_list2.setAdapter(new ArrayAdapter(this, R.layout.list_son,
						type_list));
				break;
			default:
				break;
			}

		}
		// 添加滑动监听器
		mGridHeadersGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtils.e("onScrollStateChanged", "onScrollStateChanged" + false);
				switch (scrollState) {
				// 当屏幕停止滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					LogUtils.e("屏幕", "是当屏幕停止滚动时");
					isScroll = false;
					break;
				// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					LogUtils.e("屏幕", "滚动时");
					isScroll = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 在滚动过程中的回调方法，firstVisibleItem为滑过的第一个索引值。
				LogUtils.e("onScrollStateChanged", "onScrollStateChanged" + true);
			}

		});

		// Defaults to 0 when the caller sent no count.
		total_size = getIntent().getIntExtra("total_size", 0);
	}
	
	/**
	 * When a child started with DELETE_FILE returns data, deletes the file named by "del_name". It
	 * then removes the first grid item whose stored path equals that string exactly and refreshes
	 * the adapter. The return after the first match keeps the loop from running on a list it has
	 * just shortened.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("", "删除列表中的文件并刷新" + requestCode);
		if (data != null) {
			if (requestCode == DELETE_FILE) {
				if (intent_type != 2) {
					if (newSticky_list != null) {
						for (int i = 0; i < newSticky_list.size(); i++) {
							if (newSticky_list.get(i).getImgItem().getPath()
									.equals(data.getStringExtra("del_name"))) {
								LogUtils.e("", "remove:"+ newSticky_list.get(i).getImgItem().getPath());
								File file1 = new File(data.getStringExtra("del_name"));
								if (file1.exists()) {
									file1.delete();
								} else {
									LogUtils.e(TAG, "文件不存在");
								}
								newSticky_list.remove(i);
								// mstickyGridAdapter is set in the same handler step as
								// newSticky_list, so it exists whenever this list does.
								mstickyGridAdapter.notifyDataSetChanged();
								return;
							}
						}
					}

					LogUtils.e("del_name:" + (msticky_list != null) + ";;;"
							+ (newSticky_list != null), data.getStringExtra("del_name"));
				}
			}
		}

	}

	/**
	 * Back never reaches super.onKeyDown, so all back navigation is done here and the method
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving select mode resets every item's flag to 0, takes the chosen photos back out
			// of total_size (photos only) and empties photo_sendPath.
			if (selectMode) {
				LogUtils.e(TAG, "click5");
				selectMode = false;
				if (fasong_type == -1) {
					mtext22.setText(R.string.deldevice);
				} else {
					mtext22.setText(R.string.xuanzee);
				}
				for (int i = 0; i < newSticky_list.size(); i++) {
					newSticky_list.get(i).getImgItem().setIsSelect(0);
				}
				if (intent_type == 3) {
					total_size = total_size - photo_sendPath.size();
				}
				photo_sendPath.clear();
				mstickyGridAdapter.notifyDataSetChanged();
			} else {
				mtext22.setVisibility(View.INVISIBLE);
				LogUtils.e(
						TAG,
						"intent_type1:" + intent_type + "  1:"
								+ my_list.getVisibility() + "   2:"
								+ my_list2.getVisibility());
				// my_list INVISIBLE together with my_list2 GONE means the grid is showing, as set
				// by the folder and type click listeners. Unlike btn1, this path leaves pathList
				// and timeList as they are; the next scan clears pathList and message 18 replaces
				// timeList.
				if (my_list.getVisibility() == View.INVISIBLE
						&& my_list2.getVisibility() == View.GONE) {
					LogUtils.e(TAG, "click6");
					if (intent_type == 4) {
						mtext22.setVisibility(View.GONE);
						my_list2.setVisibility(View.VISIBLE);
						mstickyGridAdapter.ViewClear();
						title_string = getString(R.string.bendishiping);
						mhandler.sendEmptyMessage(TITLESETTING);
					} else if (intent_type == 3) {
						// 返回到文件夹
						mtext22.setVisibility(View.GONE);
						my_list.setVisibility(View.VISIBLE);
						mstickyGridAdapter.ViewClear();
						title_string = getString(R.string.devicechoise);
						mhandler.sendEmptyMessage(TITLESETTING);
					}
				} else if (my_list2.getVisibility() == View.VISIBLE) {
					LogUtils.e(TAG, "click7");
					my_list2.setVisibility(View.INVISIBLE);
					my_list.setVisibility(View.VISIBLE);
					title_string = getString(R.string.devicechoise);
					mhandler.sendEmptyMessage(TITLESETTING);
				} else if (my_list.getVisibility() == View.VISIBLE) {
					LogUtils.e(TAG, "click8");
					finish();
				}
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the "refreshing" dialog if it is up, so it does not outlive the window.
		if (mProgressDialog!= null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.e(TAG, "onstop");
		// Drops any timeout message still queued so it cannot toast after the activity is hidden.
		mhandler.removeMessages(OVERTime_TIMERTASK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "onDestroy");
		// Clears ImageLoader's memory cache, then stops receiving callbacks from the camera API.
		imageLoader.clearMemoryCache();
		// 注销图片下载回调方法
		mDCamAPI.unregIDataListener(this);
	}

	/**
	 * 初始化控件，获取设备文件夹列表
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.devicechoise));
		mtext22 = (TextView) findViewById(R.id.text22);
		// The label depends on fasong_type: with no send mode the button deletes, otherwise it
		// starts selection.
		if (fasong_type == -1) {
			mtext22.setText(R.string.deldevice);
		} else {
			mtext22.setText(R.string.xuanzee);
		}
		back = (ImageView) findViewById(R.id.btn1);
		mGridHeadersGridView = (StickyGridHeadersGridView) findViewById(R.id.media_list);
		my_list = (ListView) findViewById(R.id.my_list);
		my_list2 = (ListView) findViewById(R.id.my_list2);
		
		foldername = FileUtil.getFolderName(OneFragment.Fly_ALLpath);
		foldername2 = FileUtil.getFolderName(OneFragment.Fly_ALLpath);
		LogUtils.e(TAG, "foldername" + foldername2.toString()+" "+foldername2.size());
		for (int i = 0; i < foldername2.size(); i++) {
			LogUtils.e(TAG, "foldername" + foldername.get(i));
			// Folder names containing "CAR-DVR" are shown as the devic string, the 1-based
			// position, "_" and characters 7 to 12 of the whole name. For the third folder named
			// "CAR-DVRabcdef…", this gives devic + "3_abcdef". The characters follow the prefix
			// only when the name starts with it, and names shorter than 13 characters make
			// substring throw.
			if (foldername2.get(i).indexOf("CAR-DVR") != -1) {
				// CAR-DVRXXXXXX-R_B87679_20140930_083757
				String str = getResources().getString(R.string.devic)+ (i + 1) + "_"+ foldername2.get(i).substring(7, 13);
				foldername2.set(i, str);
			}
		}
		
		// Shows the display names. Clicks still read foldername at the same position.
		my_list.setAdapter(new ArrayAdapter(this, R.layout.list_son, foldername2));

	}

	private void initListener() {
		back.setOnClickListener(this);
		mtext22.setOnClickListener(this);
		// In photo mode the folder's images are scanned at once. In video mode only pathString is
		// set and the type list is shown, and the scan waits until a type is chosen.
		my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 设备文件夹列表
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (intent_type == 3) {
					pathString = MainActivity.changePath(foldername.get(position),
							OneFragment.fileIMGpathString);
					// This INVISIBLE/GONE pair is the grid state that the back key and btn1 look
					// for.
					my_list.setVisibility(View.INVISIBLE);
					my_list2.setVisibility(View.GONE);
					mtext22.setVisibility(View.VISIBLE);
					LogUtils.e(TAG, "要获取文件的地址" + pathString);
					pathList.clear();
					getIMGFileList(pathList, pathString, mhandler, 1);

					title_string = getString(R.string.bendizhaopian);
					mhandler.sendEmptyMessage(TITLESETTING);
				} else if (intent_type == 4) {
					pathString = MainActivity.changePath(foldername.get(position),
							OneFragment.fileVIDEOpathString);
					my_list.setVisibility(View.INVISIBLE);
					my_list2.setVisibility(View.VISIBLE);
					LogUtils.e("", "要获取文件的地址" + pathString);
					title_string = getString(R.string.bendishiping);
					mhandler.sendEmptyMessage(TITLESETTING);
				}

			}
		});
		// The position sets isChoice before getIMGFileList runs, because that method's filter
		// reads isChoice. TITLESETTING is posted before the scan posts 18, so the title changes
		// first.
		my_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 视频类型列表
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("", position + "");
				switch (intent_type) {
				case 3:
					// Photo mode only hides the list; no scan happens on this path.
					my_list2.setVisibility(View.GONE);

					LogUtils.e("", "");
					break;
				// 获取视屏类型列表
				case 4:

					my_list2.setVisibility(View.GONE);
					mtext22.setVisibility(View.VISIBLE);
					LogUtils.e("", "");
					if (position == 0) {
						LogUtils.e("", "");
						isChoice = 0;
						pathList.clear();
						title_string = getString(R.string.changguishiping);
						mhandler.sendEmptyMessage(TITLESETTING);
						getIMGFileList(pathList, pathString, mhandler, 1);

					} else if (position==1) {
						isChoice = 1;
						pathList.clear();
						title_string = getString(R.string.jingcaishiping);
						mhandler.sendEmptyMessage(TITLESETTING);
						getIMGFileList(pathList, pathString, mhandler, 1);
					} else if (position==2) {
						isChoice = 2;
						pathList.clear();
						title_string = getString(R.string.baojingshiping);
						mhandler.sendEmptyMessage(TITLESETTING);
						getIMGFileList(pathList, pathString, mhandler,	1);

					}
					break;
				default:
					LogUtils.e(TAG, "intent_type:" + intent_type);
					break;
				}

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With fasong_type at -1, the tap only posts DELETEFILE. Otherwise the first tap, with the
		// label still xuanzee, skips sending and enters select mode below, which relabels the
		// button fasong. A second tap with the label fasong sends.
		case R.id.text22:
			if (fasong_type == -1) {
				mhandler.sendEmptyMessage(DELETEFILE);
			} else {
				if ((mtext22.getText().toString()).equals(getString(R.string.fasong))) {
					// Sending with nothing chosen only shows a toast, and select mode stays on.
					if (photo_sendPath.size() != 0) {
						if (intent_type != 4) {

							Intent intent = new Intent(AllPhotoActivity.this,FasongActivity.class);
							intent.putStringArrayListExtra("photo_list",photo_sendPath);
							if (fromclick > 0) {
								// 启动我的.发送
								intent.putExtra("add_type", 1);
								intent.putExtra("fromxiangceng", "true");
								startActivity(intent);
								finish();
							} else {
								intent.putExtra("add_type", 1);
								setResult(2, intent);
								finish();
							}

						} else if (intent_type == 4) {
							videoinfo = new int[5];
							LogUtils.e(TAG,"test2 "+ photo_sendPath.get(0)+ "  "+ Integer.valueOf(DCamAPI.phoneVersion));
							int nRet = mDCamAPI.TALVENO_LibOpenReadFile(photo_sendPath.get(0).substring(7), 10,videoinfo, Integer.valueOf(DCamAPI.phoneVersion));
							LogUtils.e("","TALVENO_OpenReadFile:"+ nRet+":::"+videoinfo[0]+"::::"+videoinfo[1]+"::::::totaltime: "+videoinfo[3]);
							fileTime = videoinfo[3];
							// A value above 30 in videoinfo[3] sends the video to CutVideoActivity
							// instead of straight to FasongActivity.
							if (fileTime>30) {
								// 跳转到剪切视屏
								Intent intent = new Intent(this,CutVideoActivity.class);
								intent.putExtra("photo_list",photo_sendPath.get(0));
								startActivity(intent);
							}else {
								Intent intent = new Intent(AllPhotoActivity.this,FasongActivity.class);
								intent.putStringArrayListExtra("photo_list",photo_sendPath);
								if (fromclick > 0) {
									// 启动我的.发送
									intent.putExtra("add_type", 2);
									intent.putExtra("fromxiangceng", "true");
									startActivity(intent);
								} else {
									intent.putExtra("add_type", 2);
									setResult(2, intent);
									finish();
								}
							}
							
						}

					} else {
						Toast.makeText(getApplicationContext(),R.string.qingzhishaoxuanzeyixiang,Toast.LENGTH_SHORT).show();
					}
				}
				// 进选择状态
				if (!selectMode) {
					mtext22.setText(R.string.fasong);
					selectMode = true;
					if (newSticky_list != null) {
						for (int i = 0; i < newSticky_list.size(); i++) {
							newSticky_list.get(i).getImgItem().setIsSelect(3);
						}
						mstickyGridAdapter.notifyDataSetChanged();
					}
				}

			}

			break;
		case R.id.btn1:
			// Outside select mode, btn1 steps back through the same levels as the back key.
			// Leaving the grid also empties the item, path and time lists.
			if (!selectMode) {
				LogUtils.e(
						TAG,
						"intent_type1:" + intent_type + "  1:"
								+ my_list.getVisibility() + "   2:"
								+ my_list2.getVisibility());
				if (my_list.getVisibility() == View.INVISIBLE
						&& my_list2.getVisibility() == View.GONE) {
					LogUtils.e(TAG, "click1");
					if (intent_type == 4) {
						mtext22.setVisibility(View.GONE);
						my_list2.setVisibility(View.VISIBLE);
						mstickyGridAdapter.ViewClear();
						newSticky_list.clear();
						pathList.clear();
						timeList.clear();
						title_string = getString(R.string.bendishiping);
						mhandler.sendEmptyMessage(TITLESETTING);
					} else if (intent_type == 3) {
						// 返回到文件夹
						mtext22.setVisibility(View.GONE);
						my_list.setVisibility(View.VISIBLE);
						mstickyGridAdapter.ViewClear();
						newSticky_list.clear();
						pathList.clear();
						timeList.clear();
						title_string = getString(R.string.devicechoise);
						mhandler.sendEmptyMessage(TITLESETTING);
					}
				} else if (my_list2.getVisibility() == View.VISIBLE) {
					LogUtils.e(TAG, "click2");
					my_list2.setVisibility(View.INVISIBLE);
					my_list.setVisibility(View.VISIBLE);
					title_string = getString(R.string.devicechoise);
					mhandler.sendEmptyMessage(TITLESETTING);
				} else if (my_list.getVisibility() == View.VISIBLE) {
					LogUtils.e(TAG, "click3");
					finish();
				}
			} else {
				LogUtils.e(TAG, "click4");
				selectMode = false;
				if (fasong_type == -1) {
					mtext22.setText(R.string.deldevice);
				} else {
					mtext22.setText(R.string.xuanzee);
				}
				if (newSticky_list != null) {
					for (int i = 0; i < newSticky_list.size(); i++) {
						newSticky_list.get(i).getImgItem().setIsSelect(0);
					}
					if (intent_type == 3) {
						total_size = total_size - photo_sendPath.size();
					}
					photo_sendPath.clear();
					mstickyGridAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * 给GridView设置适配器
	 */
	public class StickyGridAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {
		/**
		 * Holds the list object the caller passed in, not a copy. For this activity that is
		 * newSticky_list, so ViewClear also empties it.
		 */
		private List<GridItem> list;
		private LayoutInflater layoutInflater;
		/**
		 * A single holder field that is reassigned on every getView call, either newly built or
		 * taken from convertView's tag.
		 */
		private Holder holder;
		private boolean isClick = false;

		public StickyGridAdapter(Context context, List<GridItem> list) {
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		public List<GridItem> getList() {
			return list;
		}

		public void setList(List<GridItem> list) {
			this.list = list;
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
		 * Empties the shared list and redraws, leaving the grid blank while the folder or type
		 * list is shown.
		 */
		public void ViewClear() {

			list.clear();
			notifyDataSetChanged();
		}

		/**
		 * Reuses recycled cells through the Holder stored as the view's tag. It then sets the time
		 * label, thumbnail, download shade and selection marks from the item at position and
		 * attaches a click listener for the current mode.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LogUtils.e(TAG, list.size() + "");
			if (convertView == null) {
				holder = new Holder();
				convertView = layoutInflater.inflate(R.layout.media_gridview_item, parent, false);
				holder.mImageView_media_playvid = (ImageView) convertView.findViewById(R.id.media_playvid);
				holder.image_unselect = (ImageView) convertView.findViewById(R.id.image_unselect);
				holder.mImageView = (MyImageView) convertView.findViewById(R.id.photo_gridview2);
				holder.mImageView.setMaxHeight(120);
				holder.mImageView.setMaxWidth(120);
				holder.photo_grey = (ImageView) convertView.findViewById(R.id.photo_grey);
				holder.image_backw = (ImageView) convertView.findViewById(R.id.image_backw);
				holder.image_select = (ImageView) convertView.findViewById(R.id.image_select);

				holder.mFrameLayout_frm_progress = (FrameLayout) convertView.findViewById(R.id.frm_progress);
				holder.crpv = (ColorfulRingProgressView) convertView.findViewById(R.id.crpv);
				holder.mTextView_progress_persent = (TextView) convertView.findViewById(R.id.progress_persent);
				holder.mTextView_photo_text = (TextView) convertView.findViewById(R.id.photo_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 从文件名取出时分秒显示为 HH:mm:ss
			if (list.get(position).getImgItem().getPath().indexOf("_")>0) {
				if (intent_type==1||intent_type==3) {
					int index = list.get(position).getImgItem().getPath().lastIndexOf("/");
					String start = list.get(position).getImgItem().getPath().substring(index + 10, index + 16);
					start = insertString(
							":",
							start,2);
					start = insertString(
							":",
							start,  5);
					LogUtils.e(TAG, start);
					holder.mTextView_photo_text.setText(start);
				}else {
					int index = list.get(position).getImgItem().getPath().lastIndexOf("/");
					String start = list.get(position).getImgItem().getPath().substring(index + 10, index + 16);
					start = insertString(
							":",
							start,2);
					start = insertString(
							":",
							start,  5);
					LogUtils.e(TAG, start);
					holder.mTextView_photo_text.setText(start);
				}
				
			}

			if (list.size() != 0 && intent_type != 2) {
				LogUtils.e(TAG,intent_type + "   "+ list.get(position).getImgItem().getPath());
				// 有同名gif缩略图时优先显示缩略图
				String str_path = list.get(position).getImgItem().getPath();
				if ((intent_type == 3)
						|| (intent_type == 4 && isChoice == 0)) {
					str_path = str_path.substring(7, str_path.length() - 3);
					str_path = str_path + "gif";
				} else if (intent_type == 4 && isChoice != 0) {
					str_path = str_path.substring(7, str_path.length() - 6);
					str_path = str_path + ".gif";
				}
				File fl = new File(str_path);
				LogUtils.e(TAG, "11111111str_path" + str_path+ " " + fl.exists());
				if (fl.exists()) {
					imageLoader.displayImage("file://"+ str_path,holder.mImageView, options);
				} else {
					imageLoader.displayImage(list.get(position).getImgItem().getPath(),holder.mImageView, options);
				}
			}
			// Local items count as downloaded, so their flag is set to 1 and the grey shade is
			// hidden by the checks below.
			if (intent_type == 3 || intent_type == 4) {

				holder.photo_grey.setVisibility(View.INVISIBLE);
				list.get(position).getImgItem().setIsDown(1);
			}
			if (intent_type == 4) {
				holder.mImageView_media_playvid.setVisibility(View.VISIBLE);
			}
			if (list.get(position).getImgItem().getIsDown() == 0) {
				holder.photo_grey.setVisibility(View.VISIBLE);
			}

			if (list.get(position).getImgItem().getIsDown() == 1) {
				LogUtils.e(TAG,position + "");
				holder.photo_grey.setVisibility(View.GONE);
				list.get(position).getImgItem().getPersent();
			}

			// 判断是否为选择状态*

			if (list.get(position).getImgItem().getIsSelect() == 0) {
				holder.image_backw.setVisibility(View.INVISIBLE);
				holder.image_select.setVisibility(View.INVISIBLE);
				list.get(position).getImgItem().setIsSelect(0);

			}
			if (list.get(position).getImgItem().getIsSelect() == 1) {
				holder.image_unselect.setVisibility(View.INVISIBLE);
				holder.image_backw.setVisibility(View.VISIBLE);
				holder.image_select.setVisibility(View.VISIBLE);
			}
			if (list.get(position).getImgItem().getIsSelect() == 3) {
				holder.image_select.setVisibility(View.INVISIBLE);
				holder.image_unselect.setVisibility(View.VISIBLE);
			} else if (list.get(position).getImgItem().getIsSelect() == 1) {
				holder.image_unselect.setVisibility(View.INVISIBLE);
				holder.image_select.setVisibility(View.VISIBLE);
			} else if (list.get(position).getImgItem().getIsSelect() == 0) {
				holder.image_select.setVisibility(View.INVISIBLE);
				holder.image_unselect.setVisibility(View.INVISIBLE);
			}

			// 照片查看

			if (intent_type == 3) {
				holder.mImageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// 传递当前图片地址跳转到预览界面

								switch (intent_type) {
								case 3:
									LogUtils.e(TAG, "mImageView" + selectMode + "isclick:" + isClick);
									// Outside select mode, the preview gets only the paths in the
									// tapped item's section, and pp is the tapped path's index
									// among them. For a section [a, b, c], tapping b sends pp = 1.
									if (!selectMode) {
										LogUtils.e("mImageView", "mImageView" + position);
										Intent intent2 = new Intent(
												AllPhotoActivity.this,
												PicturePreviewActivityOld.class);
										ArrayList<String> urllist2 = new ArrayList<String>();
										// 获取section值
										int section = list.get(position).getSection();
										int pp = 0;
										for (int i = 0; i < list.size(); i++) {
											if ( list.get(i).getSection() == section) {
												urllist2.add(list.get(i).getImgItem().getPath());
											}
										}
										for (int k = 0; k < urllist2.size(); k++) {
											if (urllist2.get(k).equals(list.get(position).getImgItem().getPath())) {
												pp = k;
												}
										}
										LogUtils.e(TAG, "section:" + section+" pp:"+pp+" "+position);
										LogUtils.e(TAG, "pp:" + pp + "" + " urllist2"+ urllist2 + " " + urllist2.size());
										intent2.putStringArrayListExtra("url",urllist2);
										intent2.putExtra("current_position", pp);
										intent2.putExtra("isType", intent_type);
										startActivityForResult(intent2,DELETE_FILE);
									} else {
										LogUtils.e(TAG, "total_size:"+ total_size);
										// Flags 0 and 3 both select the item if total_size and the
										// selection are each under 9; otherwise a toast shows.
										// Flag 1 goes back to 3, the path is removed and
										// total_size drops by one.
										if (list.get(position).getImgItem().getIsSelect() == 0) {
											// 照片进行选择中

											if (total_size < 9
													&& photo_sendPath.size() < 9) {
												list.get(position)
														.getImgItem()
														.setIsSelect(1);

												photo_sendPath .add(list.get(position).getImgItem() .getPath());
												total_size = total_size + 1;
												LogUtils.e(TAG,
														list.get(position)
																.getImgItem()
																.getPath());
												notifyDataSetChanged();
												isClick = true;
											} else {
												Toast.makeText(
														getApplicationContext(),
														R.string.zuiduotianjiajiuzhang,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else if (list.get(position)
												.getImgItem().getIsSelect() == 3) {
											// 照片进行选择中

											if (total_size < 9
													&& photo_sendPath.size() < 9) {
												list.get(position)
														.getImgItem()
														.setIsSelect(1);

												photo_sendPath .add(list.get(position).getImgItem() .getPath());
												total_size = total_size + 1;
												LogUtils.e(TAG, list.get(position).getImgItem().getPath());
												notifyDataSetChanged();
												isClick = true;
											} else {
												Toast.makeText(
														getApplicationContext(),
														R.string.zuiduotianjiajiuzhang,Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											// 取消选择
											list.get(position).getImgItem().setIsSelect(3);
											photo_sendPath.remove(list.get(position).getImgItem().getPath());
											total_size = total_size - 1;
											LogUtils.e("删除的图片地址",
													list.get(position)
															.getImgItem()
															.getPath());
											isClick = false;
											notifyDataSetChanged();
										}
									}
									break;
								default:
									break;
								}
							}

							public void showhideback(int flag) {
								if (flag == 1) {
									holder.image_backw
											.setVisibility(View.VISIBLE);
									holder.image_select
											.setVisibility(View.VISIBLE);
								} else if (flag == 0) {
									holder.image_backw
											.setVisibility(View.INVISIBLE);
									holder.image_select
											.setVisibility(View.INVISIBLE);
								}
							}
						});
			} else if (intent_type == 4) {
				holder.mImageView_media_playvid.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// 传递当前视频地址跳转到播放界面

								switch (intent_type) {

								case 4:
									String path = list.get(position).getImgItem().getPath().substring(7);
									LogUtils.e(TAG, path + "size:");
									// 非选择模式播放一个
									if (!selectMode) {
										// For regular videos, derives a GPS file path by replacing
										// the extension with .gps and moving two folders up into
										// "gps". "/r/a/b/name.mp4" becomes "/r/gps/name.gps". The
										// path needs at least three slashes.
										if (isChoice == 0) {
											int ide = path.lastIndexOf("/");

											// 获取地址
											String gps_path = path.substring(0,ide);
											String file_name = path.substring(
													ide, path.length() - 4);
											// 修改为gps文件
											file_name = file_name + ".gps";
											// 获取文件名
											ide = gps_path.lastIndexOf("/");
											// 截段
											gps_path = gps_path.substring(0, ide);
											// 获取文件名
											ide = gps_path.lastIndexOf("/");
											// 截段
											gps_path = gps_path.substring(0, ide);
											gps_path = gps_path + "/gps"+ file_name;

											LogUtils.e(TAG, "gps_path: "+ gps_path);
											LogUtils.e(TAG, "path: " + path);
											File fgps = new File(gps_path);
											// When the GPS file exists the player starts without
											// the "local" flag and no result is awaited. Otherwise
											// it is marked local and started for a DELETE_FILE
											// result.
											if (fgps.exists()) {
												Intent intent4 = new Intent(
														AllPhotoActivity.this,
														PlayVideoActivity2.class);
												intent4.putExtra("video_path",path);
												startActivity(intent4);
											} else {
												Intent intent4 = new Intent(
														AllPhotoActivity.this,
														PlayVideoActivity2.class);
												intent4.putExtra("video_path",path);
												intent4.putExtra("local", "true");
												startActivityForResult(intent4,	DELETE_FILE);
											}

										} else if (isChoice == 1) {
											Intent intent4 = new Intent(AllPhotoActivity.this,
													PlayVideoActivity2.class);
											intent4.putExtra("video_path", path);
											intent4.putExtra("local", "true");
											startActivityForResult(intent4,DELETE_FILE);
										} else if (isChoice == 2) {
											Intent intent4 = new Intent(AllPhotoActivity.this,
													PlayVideoActivity2.class);
											intent4.putExtra("video_path", path);
											intent4.putExtra("local", "true");
											startActivityForResult(intent4,DELETE_FILE);
										}

									}
									// 选择模式增加删除
									else {

										// The check photo_sendPath.size() < 1 caps videos at one.
										// A tap on another unchosen video shows a toast, and a tap
										// on a chosen one removes it.
										if (list.get(position).getImgItem().getIsSelect() == 0) {
											if (photo_sendPath.size() < 1) {
												list.get(position).getImgItem().setIsSelect(3);
												photo_sendPath.add(list.get(position).getImgItem().getPath());
												LogUtils.e(TAG, list.get(position).getImgItem().getPath());
												notifyDataSetChanged();
											} else {
												Toast.makeText(
														getApplicationContext(),R.string.zuiduoshangchuanyige,Toast.LENGTH_SHORT).show();
											}
											isClick = true;

										} else if (list.get(position).getImgItem().getIsSelect() == 3) {
											if (photo_sendPath.size() < 1) {
												list.get(position).getImgItem().setIsSelect(1);
												photo_sendPath.add(list.get(position).getImgItem().getPath());
												LogUtils.e(TAG, list.get(position).getImgItem().getPath());
												notifyDataSetChanged();
											} else {
												Toast.makeText(getApplicationContext(),R.string.zuiduoshangchuanyige,Toast.LENGTH_SHORT).show();
											}
											isClick = true;
										} else {
											// 取消选择
											list.get(position).getImgItem().setIsSelect(3);
											photo_sendPath.remove(list.get(position).getImgItem().getPath());
											LogUtils.e(TAG, list.get(position).getImgItem().getPath());
											isClick = false;
											notifyDataSetChanged();
										}
									}
									break;
								default:
									break;
								}

							}

							public void showhideback(int flag) {
								if (flag == 1) {
									holder.image_backw.setVisibility(View.VISIBLE);
									holder.image_select.setVisibility(View.VISIBLE);
								} else if (flag == 0) {
									holder.image_backw.setVisibility(View.INVISIBLE);
									holder.image_select.setVisibility(View.INVISIBLE);
								}
							}
						});
			}

			return convertView;
		}

		/**
		 * Caches each grid cell's child views so getView does not repeat findViewById on recycled
		 * cells.
		 */
		public class Holder {
			private MyImageView mImageView;
			private ImageView photo_grey;
			private ImageView mImageView_media_playvid;
			private FrameLayout mFrameLayout_frm_progress;
			private ColorfulRingProgressView crpv;
			private TextView mTextView_progress_persent;
			private ImageView image_backw;
			private TextView mTextView_photo_text;
			private ImageView image_select;
			private ImageView image_unselect;
		}

		public class HeaderViewHolder {
			public TextView mTextView;
		}

		/**
		 * Shows the first 8 characters of the time key of the item at position, which is the day
		 * part. The method needs a non-empty list to set the text.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder mHeaderHolder;
			if (convertView == null) {
				mHeaderHolder = new HeaderViewHolder();
				convertView = layoutInflater.inflate(R.layout.header, parent,
						false);
				mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(mHeaderHolder);
			} else {
				mHeaderHolder = (HeaderViewHolder) convertView.getTag();
			}
			// 用来获取那个section再显示
			LogUtils.e(TAG, position + convertView.getClass().toString()+ "___ " + parent.getClass().toString());
			if (list !=null&&list.size() != 0) {
				LogUtils.e(TAG, "list:"+list.size());
				mHeaderHolder.mTextView.setText(list.get(position).getTime().subSequence(0, 8));
			}

			return convertView;
		}

		/**
		 * Adjacent positions with equal section ids share one header. This ties the grid grouping
		 * to the sections assigned in message 18.
		 */
		@Override
		public long getHeaderId(int position) {
			return list.get(position).getSection();
		}
	}

	public void checkFile(final List<String> list, File file) {
		File file2 = new File(file.getPath());
		file2.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {

				String name = file.getName();
				int i = name.indexOf('.');
				if (i != -1) {
					name = name.substring(i);
					if (name.equalsIgnoreCase(".jpg")
							|| name.equalsIgnoreCase(".png")
							|| name.equalsIgnoreCase(".mp4")) {
						LogUtils.e(TAG, file.getAbsolutePath() + " 8888888");
						LogUtils.e("", name);
						list.add("file://" + file.getAbsolutePath());
						return true;
					}
				}
				return false;

			}
		});
	}

	/**
	 * Collects media paths into list from path, from its mirror on the SD card and from one level
	 * of subfolders. It then filters them by isChoice and, for type 1, posts message 18 on
	 * handler. Everything runs on the calling thread, so list is complete before the message is
	 * handled.
	 */
	private void getIMGFileList(final List<String> list, String path,final Handler handler, final int type) {
		final ArrayList<String> arrayList = new ArrayList<String>();
		final ArrayList<File> arrayList_folderPath = new ArrayList<File>();
		File file = new File(path);
		LogUtils.e(TAG, "path:" + path);
		file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				String name = file.getName();
				int i = name.indexOf('.');
				if (i != -1) {
					name = name.substring(i);
					if (name.equalsIgnoreCase(".jpg")
							|| name.equalsIgnoreCase(".png")
							|| name.equalsIgnoreCase(".mp4")) {
						LogUtils.e(TAG, file.getAbsolutePath() + "8888888888");

						list.add("file://" + file.getAbsolutePath());
						return true;
					}
				} else {
					// Names without a dot that are directories are remembered so checkFile can
					// scan them one level deep after both roots are listed.
					if (file.isDirectory()) {
						LogUtils.e("", "是文件夹" + file.getName());
						folder_list.add(file.getName());
						arrayList_folderPath.add(file);
					}

				}
				return false;
			}
		});

		if (OneFragment.HaveSD) {
			LogUtils.e(TAG, "path_t:");
			// Maps path onto the SD card by keeping everything from the slash before the last
			// "/CAR-" segment. For "/x/y/CAR-1/p", the tail "/y/CAR-1/p" is appended to sd_path1.
			// Paths without "/CAR-" after index 0 skip the SD scan.
			int in_t = path.lastIndexOf("/CAR-");
			if (in_t > 0) {
				in_t = path.substring(0, in_t).lastIndexOf("/");
				String path_t = OneFragment.sd_path1
						+ path.substring(in_t, path.length());
				LogUtils.e(TAG, "path_t:" + path_t);
				File file1 = new File(path_t);
				if (file1.exists()) {
					LogUtils.e(TAG, "path:" + path_t);
					file1.listFiles(new FileFilter() {
						@Override
						public boolean accept(File file) {
							String name = file.getName();
							int i = name.indexOf('.');
							if (i != -1) {
								name = name.substring(i);
								if (name.equalsIgnoreCase(".jpg")
										|| name.equalsIgnoreCase(".png")
										|| name.equalsIgnoreCase(".mp4")) {
									LogUtils.e(TAG,	file.getAbsolutePath() + "88888888");

									list.add("file://" + file.getAbsolutePath());
									return true;
								}
							} else {
								if (file.isDirectory()) {
									LogUtils.e("", "是文件夹" + file.getName());
									folder_list.add(file.getName());
									arrayList_folderPath.add(file);
								}

							}
							return false;
						}
					});
				}
			}
		}
		// 扫描子文件夹
		if (arrayList_folderPath != null && arrayList_folderPath.size() != 0) {
			LogUtils.e("", arrayList_folderPath.size() + "");
			for (int j = 0; j < arrayList_folderPath.size(); j++) {
				LogUtils.e("", arrayList_folderPath.get(j) + "");
				checkFile(list, arrayList_folderPath.get(j));
			}
		}

		LogUtils.e(TAG, "是是是"+isChoice+" "+type);
		if (type == 1) {
			LogUtils.e(TAG, "是是是"+isChoice);
			// isChoice 0 drops paths containing "_A" or "_B" in video mode and keeps all photos.
			// isChoice 1 keeps only paths containing "_A", and 2 only those containing "_B". The
			// match covers the whole path, folders included.
			switch (isChoice) {
			case 0:
				LogUtils.e("", isChoice+"");
				if (intent_type==4) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).contains("_A") || list.get(i).contains("_B")) {
							LogUtils.e("", list.get(i));
							arrayList.add(list.get(i));
						}
					}
					LogUtils.e("", list.size()+"");
					// Removal is done in a second pass so the first loop does not skip items while
					// the list shrinks. Each remove(Object) drops one equal entry.
					for (int k = 0; k < arrayList.size(); k++) {
						list.remove(arrayList.get(k));
					}
				}
				handler.sendEmptyMessage(18);
				break;
			case 1:
				LogUtils.e("", isChoice+"");
				LogUtils.e("", list.size()+"");
				for (int i = 0; i < list.size(); i++) {
					if (!(list.get(i).contains("_A"))) {
						LogUtils.e("", list.get(i));

						arrayList.add(list.get(i));
					}
				}
				LogUtils.e("", list.size()+"");
				for (int k = 0; k < arrayList.size(); k++) {

					list.remove(arrayList.get(k));
				}
				
				handler.sendEmptyMessage(18);
				break;

			case 2:
				LogUtils.e(TAG, list.size()+"");
				LogUtils.e(TAG, isChoice+"");
				for (int i = 0; i < list.size(); i++) {
					if (!(list.get(i).contains("_B"))) {
						LogUtils.e(TAG, list.get(i));

						arrayList.add(list.get(i));
					}
				}
				for (int k = 0; k < arrayList.size(); k++) {

					LogUtils.e(TAG, arrayList.get(k) + "");
					list.remove(arrayList.get(k));
				}
				LogUtils.e(TAG, list.size()+"");
				handler.sendEmptyMessage(18);	
				break;

			default:
				break;
			}
		} else if (type == 3) {
			LogUtils.e(TAG, "123");
		}

	}

	/**
	 * Returns descStr with srcStr inserted before index off: inserting ":" into "654321" at 2
	 * gives "65:4321". off must lie between 0 and descStr's length.
	 */
	public static String insertString(String srcStr, String descStr, int off) {
		return descStr.substring(0, off) + srcStr + descStr.substring(off);
	}

	/**
	 * Each data callback from the camera API is accepted and ignored, and 0 is returned.
	 */
	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
			int sec, int usec, int pUserData) {
		
		return 0;
	}

	@Override
	public int OnCallbackVData(int eType, byte[] data, int size, int userData) {
		
		return 0;
	}

	@Override
	public int OnCallbackIOData(byte[] data, int size, int userData) {
		
		return 0;
	}

	@Override
	public int OnCallbackDLData(byte[] data, int size, int userData) {
		
		return 0;
	}

	@Override
	public int OnCallbackVPData(int identity, int width, int height) {
		
		return 0;
	}

	@Override
	public int OnCallbackDLoadData(byte[] data, int offset, int size) {
		
		return 0;
	}

	/**
	 * Uses everything before the first "_" plus "/" as the target folder, passes it to
	 * TALVENO_LibsetFileDirectory and returns that folder plus the last path segment.
	 * "/d/CAR_x/n.mp4" gives "/d/CAR/n.mp4". A path without "_" makes substring throw.
	 */
	public static String createNewFolder(String path, DCamAPI mDCamAPI1) {

		int end = path.indexOf("_");
		String folder = path.substring(0, end) + "/";
		LogUtils.e("nlf_AllPhotoActivity", folder);
		mDCamAPI1.TALVENO_LibsetFileDirectory(folder);
		int last = path.lastIndexOf("/") + 1;
		String name = path.substring(last, path.length());
		String newPath = folder + name;
		LogUtils.e("nlf_AllPhotoActivity", name);
		LogUtils.e("nlf_AllPhotoActivity", newPath);
		return newPath;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			LogUtils.e("", "加载完");
		}
	}

	/**
	 * Builds the confirmation text from querenshanchu plus the current category's name. On
	 * confirm, it runs getFileSizes for each entry under pathString, printing and ignoring any
	 * exception, then rescans so message 18 redraws the grid.
	 */
	private void DeleteTishi2() {
		// 删除提示
		String de_str = getResources().getString(R.string.querenshanchu);
		if (intent_type == 3) {
			de_str = de_str + getResources().getString(R.string.jingcaizhaopian);
		} else if (isChoice == 0 && intent_type == 4) {
			de_str = de_str + getResources().getString(R.string.changguishiping);
		} else if (isChoice == 1 && intent_type == 4) {
			de_str = de_str + getResources().getString(R.string.jingcaishiping);
		} else if (isChoice == 2 && intent_type == 4) {
			de_str = de_str + getResources().getString(R.string.baojingshiping);
		}
		new AlertDialog.Builder(mContext)
				.setMessage(de_str)
				.setPositiveButton(getResources().getString(R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								LogUtils.e(TAG, "pathString:"+ pathString);
								// 删除文件
								File fl = new File(pathString);

								fl.listFiles(new FileFilter() {
									@Override
									public boolean accept(File pathname) {
										try {
											getFileSizes(pathname);
										} catch (Exception e) {
											e.printStackTrace();
										}
										return false;
									}
								});

								pathList.clear();
								getIMGFileList(pathList, pathString,
										mhandler, 1);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.quxiao), null)
				.show();
	}

	// 删除目录下当前类型的文件
	private void getFileSizes(File f) throws Exception {
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (!flist[i].isDirectory()) {
				String flist_name = flist[i].toString();
				if (intent_type == 3) {
					if ((flist_name.indexOf(".jpg") > 0)	|| (flist_name.indexOf(".gif") > 0)) {
						flist[i].delete();
					}
				} else if (isChoice == 0 && intent_type == 4) {
					if (flist_name.indexOf(".mp4") > 0 && !flist_name.contains("_A.mp4") && !flist_name.contains("_B.mp4")) {
						flist[i].delete();
					}
				} else if (isChoice == 1 && intent_type == 4) {
					if ((flist_name.indexOf("_A.mp4") > 0)|| (flist_name.indexOf(".gif") > 0)) {
						flist[i].delete();
					}
				} else if (isChoice == 2 && intent_type == 4) {
					if (((flist_name.indexOf("_B.mp4") > 0))|| (flist_name.indexOf(".gif") > 0)) {
						flist[i].delete();
					}
				}
			}
			
		}

		// 本地sd卡删除

		if (OneFragment.HaveSD) {
			LogUtils.e(TAG, "path_t:");
			String path = f.toString();
			int in_t = path.lastIndexOf("/CAR-");
			if (in_t > 0) {
				in_t = path.substring(0, in_t).lastIndexOf("/");
				String path_t = OneFragment.sd_path1	+ path.substring(in_t, path.length());
				LogUtils.e(TAG, "path_t:" + path_t);
				File file1 = new File(path_t);
				if (file1.exists()) {
					LogUtils.e(TAG, "path:" + path_t);
					file1.listFiles(new FileFilter() {
						@Override
						public boolean accept(File file) {
							if (!file.isDirectory()) {
								String flist_name = file.toString();
								if (intent_type == 3) {
									if ((flist_name.indexOf(".jpg") > 0)|| (flist_name.indexOf(".gif") > 0)) {
										file.delete();
									}
								} else if (isChoice == 0 && intent_type == 4) {
									if (flist_name.indexOf(".mp4") > 0 && !flist_name.contains("_A.mp4") && !flist_name.contains("_B.mp4")) {
										file.delete();
									}
								} else if (isChoice == 1 && intent_type == 4) {
									if ((flist_name.indexOf("_A.mp4") > 0)|| (flist_name.indexOf(".gif") > 0)) {
										file.delete();
									}
								} else if (isChoice == 2 && intent_type == 4) {
									if ((flist_name.indexOf("_B.mp4") > 0)|| (flist_name.indexOf(".gif") > 0)) {
										file.delete();
									}
								}
							}
							return isScroll;
						}
					});
				}
			}
		}
	}

	/**
	 * Pairs a time string with a list of grid items.
	 */
	public class photoItem {
		private ArrayList<GridItem> gridItems;
		private String time;

		public photoItem(String time, ArrayList<GridItem> gridItems) {
			super();
			this.time = time;
			this.gridItems = gridItems;
		}

		public photoItem() {
			super();

		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public ArrayList<GridItem> getGridItems() {
			return gridItems;
		}

		public void setGridItems(ArrayList<GridItem> gridItems) {
			this.gridItems = gridItems;
		}

	}
}
