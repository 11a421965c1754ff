/*
 * Runs a keyword place (POI) search with AMap's PoiSearch and lets the user pick a destination for
 * navigation. Every edit of the search box clears listItem and restarts the search at page 0, and
 * each accepted result page is appended as row maps to listItem, which backs a SimpleAdapter on a
 * pull-to-refresh list. Pulling up runs a FinishRefresh task that posts GET_ADD to mHandler, which
 * requests the next page. Tapping a row writes the destination into the DCamAPI object obtained
 * from DateReciveThread and shows a choice panel. The panel's buttons either start
 * GPSNaviActivity, or set OneFragment.isNaviRoute and close this screen.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gaode.util.AMapUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.p2p.DCamAPI;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.TwoFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaviSearchActivity extends Activity implements View.OnClickListener,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,PoiSearch.OnPoiSearchListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无title
		setContentView(R.layout.navisearch);
		mContext = this;
		// Created on the main thread, so it handles messages on the main looper; that includes
		// GET_ADD, which FinishRefresh sends from its background thread. Only GET_ADD and 20000
		// have cases, so any other what value is ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				case GET_ADD:
					// toalPage is the page count from the last accepted result. With toalPage 3
					// and currentPage 0, successive pulls request pages 1, 2 and 3, then the guard
					// stops further requests.
					if(toalPage > currentPage){
						currentPage++;
						LogUtils.e(LTAG, toalPage+"GET_ADD::::"+currentPage);
						// Builds a new Query for the same keyWord, so onPoiSearched accepts the
						// reply and appends its rows below the ones already shown.
						doSearchQuery(currentPage);
						// FinishRefresh sets isJiaZai to true before posting GET_ADD; it is
						// cleared here only when a page is actually requested.
						isJiaZai = false;
					}
					break;
				
				// Message 20000 opens the navigation screen after 500 ms unless the direct start
				// has brought it up by then; onClick sends it only when no navigation is running.
				case 20000:
					// This inner Handler is also created on the main thread, so the delayed
					// Runnable runs there 500 ms later and re-checks the static flag at that
					// moment.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (!GPSNaviActivity.isNaviIngd) {
								startActivity(new Intent(NaviSearchActivity.this,GPSNaviActivity.class));
							}
						}
					}, 500);
					
					break;
				}
			}
		};
		mTitle = (TextView) findViewById(R.id.title);
		mback = (ImageView) findViewById(R.id.btn1);
		mback.setOnClickListener(this);
		mTitle.setVisibility(View.INVISIBLE);
		qingchusearch = (ImageView) findViewById(R.id.qingchusearch);
		qingchusearch.setOnClickListener(this);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wl.alpha = 0.8f;
		TextWatcher watcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// On every edit the rows are cleared first, so results from the previous keyword never
			// mix with the new ones. searchButton then resets currentPage and starts a new search.
			public void afterTextChanged(Editable s) {
				int number = s.length();
				
				listItem.clear();
				searchButton();
				if (s.length() == 0) {
					listItem.clear(); // 清空列表数据
				}
				// Refreshes the view right away, so the cleared list shows before the asynchronous
				// search replies.
				listItemAdapter.notifyDataSetChanged();
			}
		};
		msearchtx = (EditText) findViewById(R.id.navisearch); // 搜索框
		msearchtx.addTextChangedListener(watcher);
		zuixin_list = (PullToRefreshListView) findViewById(R.id.navisearch_list);
		// Uses the shared DateReciveThread instance; the DCamAPI it holds supplies the current
		// location and receives the chosen destination.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		navi_selectdo = (LinearLayout) findViewById(R.id.navi_selectdo);
		navi_daohangbtn = (LinearLayout) findViewById(R.id.navi_daohangbtn);
		navi_gensuibtn = (LinearLayout) findViewById(R.id.navi_gensuibtn);
		navi_quxiaobtn = (RelativeLayout) findViewById(R.id.navi_quxiaobtn);
		navi_daohangbtn.setOnClickListener(this);
		navi_gensuibtn.setOnClickListener(this);
		navi_quxiaobtn.setOnClickListener(this);
		// Must run after zuixin_list is looked up, because initlistview binds the adapter to it.
		initlistview();
		ListenerPull();
		initpullToRefresh();
	}

	private PullToRefreshListView zuixin_list;
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private Context mContext;
	private Handler mHandler;
	private DateReciveThread mDateReciveThread; // 接收deviceDate数据
	private DCamAPI mDCamAPI;
	private LinearLayout navi_gensuibtn; // 去这地跟随
	private LinearLayout navi_daohangbtn; // 去这
	private RelativeLayout navi_quxiaobtn; // 取消
	private LinearLayout navi_selectdo; // 去这里还是去这处的选择框
	private TextView mTitle; // titile控件
	private ImageView mback; // 后退
	private ImageView qingchusearch; // 清除输入框的字
	private EditText msearchtx; // 输入框
	private static final int JIAZAI = 0x04; // 加载
	private static final int OFFLINE = 0x05; // 离线
	private static final int JINGHUAOFFLINE = 0x06; // 精华离线
	private static final int GET_NEW = 0x07; // 下拉刷新
	private static final int GET_ADD = 0x08; // 上拉加载
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private String keyWord = "";// 要输入的poi搜索关键字
	private ProgressDialog progDialog = null;// 搜索时进度条
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private boolean isXiaLa = false;
	private boolean isJiaZai = false;
	int savetotalPage = 0;
	int gettotalPage = 0;
	/**
	 * Page count from the most recent accepted search result; it bounds the pages that GET_ADD
	 * will request.
	 */
	private int toalPage;
	private static final String LTAG = MainActivity.class.getSimpleName();
	/**
	 * Creates the empty backing list and binds it through SimpleAdapter, mapping ItemTitle and
	 * ItemText to the two row text views. onPoiSearched and afterTextChanged change this same list
	 * instance, so it must not be replaced later.
	 */
	private void initlistview() {
		listItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 30; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", "Level " + i);
			map.put("ItemText", "Finished in 1 Min 54 Secs, 70 Moves! ");
		}
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.navisearchitem, new String[] { "ItemTitle", "ItemText" },
				new int[] { R.id.navititle, R.id.navimsg });
		
		zuixin_list.setAdapter(listItemAdapter);
	}
	/**
	 * True between onPause and the next onResume.
	 */
	private boolean isExit = false;
	// 开始进行poi搜索
	protected void doSearchQuery(int cupage) {
		// keyWord must already be set before this call, because both the dialog message and the
		// query read it.
		showProgressDialog();
		query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(cupage);// 设置查询页码
		// Each call replaces query and poiSearch, so only a reply to the newest query passes the
		// equality check in onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isExit = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isExit = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e("", "程序销毁");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qingchusearch: // 清除搜索
			// Clearing the box fires afterTextChanged, which empties the list; searchButton then
			// returns early because the keyword is empty.
			msearchtx.setText(null);
			break;
		case R.id.navi_daohangbtn: // 导航
			navi_selectdo.setVisibility(View.GONE);
			Intent intent = new Intent(this, GPSNaviActivity.class);
			// The boolean extra "firs" is set to true on this start only, not on the delayed
			// fallback start sent through message 20000.
			intent.putExtra("firs", true);
			// When navigation is not running, the delayed message 20000 starts GPSNaviActivity
			// again if this direct start has not brought it up.
			if (! GPSNaviActivity.isNaviIngd){
				mHandler.sendEmptyMessage(20000);
			}
			
		
			startActivity(intent);
			break;
		case R.id.navi_gensuibtn: // 跟随导航
			navi_selectdo.setVisibility(View.GONE);
			// Sets this static flag and then closes the screen without starting GPSNaviActivity.
			OneFragment.isNaviRoute = true;
			finish();
			break;
		case R.id.navi_quxiaobtn:
			navi_selectdo.setVisibility(View.GONE);
			break;
		case R.id.btn1:
			finish();
			break;
		}
	}
	
	
	/**
	 * 点击搜索按钮
	 */
	public void searchButton() {
		// An empty keyword returns without searching, so the list stays as the caller left it.
		keyWord = AMapUtil.checkEditText(msearchtx);
		if ("".equals(keyWord)) {
			return;
		} else {
			currentPage = 0;
			doSearchQuery(currentPage);
		}
	}
	/**
	 * 点击下一页poi搜索
	 */
	public void nextButton() {
		// Needs an earlier search, because it reuses that query object. With a page count of 3, it
		// advances currentPage from 0 to 1 to 2 and then stops.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				poiSearch.searchPOIAsyn();
			}
		}
	}
	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused; each call updates its message with the current
		// keyword. It cannot be cancelled, so it stays up until onPoiSearched dismisses it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(getResources().getString(R.string.zhengzaishous) + "\n" + keyWord);
		progDialog.show();
	}
	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Dismissed before rCode is checked, so a failed search also removes the spinner.
		dissmissProgressDialog();// 隐藏对话框
		// Only code 0 is handled; any other code leaves the list and page state unchanged.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Drops replies to queries that newer typing has replaced, because each keystroke
				// creates a new Query object.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem数据
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					List<String> poikeyItems = poiResult
							.getSearchSuggestionKeywords();
					if (poikeyItems != null && poikeyItems.size() > 0) {
						for (int i = 0; i < poikeyItems.size(); i++) {
							
						}
					}
					if (suggestionCities != null) {
						suggestionCities.size();
					}
					toalPage = poiResult.getPageCount();
					
					LogUtils.e(LTAG, ""+toalPage);
					if (poiItems != null && poiItems.size() > 0) {
						
						for (int i = 0; i < poiItems.size(); i++) {
							LogUtils.e(LTAG,poiItems.get(i).getAdCode() + ":"+ poiItems.get(i).getAdName() + ":"
									+ poiItems.get(i).getCityName()
									+ "getProvinceName:"+ poiItems.get(i).getProvinceName() + "getTel:"+ poiItems.get(i).getTel()
									+ "getTitle:"+ poiItems.get(i).getTitle() + ":"+ poiItems.get(i).getLatLonPoint().getLatitude()
									+ ":"+ poiItems.get(i).getLatLonPoint().getLongitude());
							
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ItemTitle", poiItems.get(i).getTitle());
							map.put("ItemText", poiItems.get(i).getProvinceName()
									+ poiItems.get(i).getCityName()
									+ poiItems.get(i).getAdName()
									+ poiItems.get(i).getSnippet());
							// Latitude and longitude are stored as boxed doubles under these keys.
							// The row click handler reads them back by the same keys, together
							// with "endpoint".
							map.put("latitude", poiItems.get(i).getLatLonPoint()
									.getLatitude());
							map.put("longitude", poiItems.get(i)
									.getLatLonPoint().getLongitude());
							LatLonPoint endpoint = poiItems.get(i).getLatLonPoint();
							map.put("endpoint", endpoint);
							listItem.add(map);
						}

						listItemAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * Builds one line per suggested city, holding its name, city code and adcode, in a local
	 * string.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
			HashMap<String, Object> map = new HashMap<String, Object>();
		}
	}
	private void citySearch(int cupage) {
	}

	private void boundSearch(int cupage) {
	}

	private void nearbySearch(int cupage) {
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both info window methods leaves the map's default info window in
		// use.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false lets the map's default marker click handling run as well.
		return false;
	}

	private void ListenerPull() {
		zuixin_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.e("", "下拉动作");
				// Flag 3 marks a pull-down and 4 a pull-up; in doInBackground, any flag other than
				// 3 takes the pull-up branch.
				new FinishRefresh(3).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.e("", "上拉动作");
				new FinishRefresh(4).execute();
			}
		});

		zuixin_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}

		});

		// 注意在有标题栏的前提下，第一个可见项position =1
		zuixin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies position 0. Tapping the third result therefore arrives as
				// position 3 and reads listItem index 2.
				int myposition = position - 1;
				LogUtils.e("点击-", Integer.toString(myposition));
				// A destination is stored only when a current location is known and neither of its
				// coordinates is 0; otherwise a toast is shown and the panel stays hidden.
				if (mDCamAPI.mLatLng != null && mDCamAPI.mLatLng.getLatitude() != 0
						&& mDCamAPI.mLatLng.getLongitude() != 0) {
					// These casts unbox the Double values that onPoiSearched stored under these
					// keys.
					double endPlace_Latitude = (double) listItem.get(myposition).get("latitude");
					double endPlace_Longitude = (double) listItem.get(myposition).get("longitude");
					mDCamAPI.mEndPoint = (LatLonPoint) listItem.get(myposition).get("endpoint");
					// When a NaviLatLng already exists, it is updated in place, so any holder of
					// the same reference sees the new destination.
					if (mDCamAPI.mLatLng_Navi == null) {
						mDCamAPI.mLatLng_Navi = new NaviLatLng(endPlace_Latitude,endPlace_Longitude);
					} else {
						mDCamAPI.mLatLng_Navi.setLatitude(endPlace_Latitude);
						mDCamAPI.mLatLng_Navi.setLongitude(endPlace_Longitude);
					}
					
					LogUtils.e(LTAG, "ddddddddddddddddddddddddddd"+ endPlace_Latitude +"dd" + endPlace_Longitude + listItem.get(myposition).get("ItemText"));
					
					navi_selectdo.setVisibility(View.VISIBLE); // 选择导航是有路线导航还是跟随导航
				} else {
					Toast.makeText(NaviSearchActivity.this,getResources().getString(R.string.nolocal),Toast.LENGTH_LONG).show();
				}
			}
		});
		zuixin_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}
		});
	}
	private void initpullToRefresh() {
		// 设置拉动方向为上拉加载
		zuixin_list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		zuixin_list.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.shanglashuxin));
		zuixin_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.fangkaishuxin));
		zuixin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.zhengzaijiazai));

		zuixin_list.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.xialashuxin));
		zuixin_list.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.fangkaishuxin));
		zuixin_list.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.zhengzaijiazai));

	}
	/**
	 * Runs in the background, posts a message to mHandler and sleeps 1500 ms. onPostExecute then
	 * hides the loading indicator on the main thread, so the indicator shows for about 1.5 s,
	 * independent of when the search reply arrives.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		private List<TwoFragment.ItemInfo> mdlist = new ArrayList<TwoFragment.ItemInfo>();
		private int flag = 0;

		public FinishRefresh(int flag) {
			this.flag = flag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (flag == 3) { // 下拉动作
					LogUtils.e("", "下拉动作");
					// isXiaLa is written from the background thread.
					isXiaLa = true;
					mHandler.sendEmptyMessage(GET_NEW);
					Thread.sleep(1500);
				} else {
					LogUtils.e("", "上拉动作");
					isJiaZai = true;
					// mHandler starts the page search on the main thread while this thread sleeps.
					mHandler.sendEmptyMessage(GET_ADD);
					Thread.sleep(1500);
				}
			} catch (InterruptedException e) {
				LogUtils.e("", e + "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both flags end the same way, by hiding the list's refresh indicator.
			switch (flag) {
			case 3: // 下拉动作
				LogUtils.e(LTAG, "下拉刷新");
				zuixin_list.onRefreshComplete();
				break;
			case 4: // 上拉动作
				LogUtils.e(LTAG, "上拉加载");
				zuixin_list.onRefreshComplete();
				break;
			}
		}
	}
}
