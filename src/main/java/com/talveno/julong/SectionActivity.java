/*
 * Shows a pull-to-refresh list of posts for one section, chosen by the "pid" intent extra, and
 * keeps it in step with replies from the server. onCreate queues OFFLINE, which builds a one-item
 * placeholder adapter, and then FIRST, which sends the initial GET_SECTION request. Replies arrive
 * through onSomeChange while the activity is registered with the DateReciveThread singleton, which
 * happens in onResume and is undone in onStop or on back press. The flags isFirst, isXiaLa and
 * isJiaZai decide whether a reply replaces the list (XIALA message) or is appended to it (JIAZAI
 * message). ZuixinListViewAdapter draws each ItemInfo and sends like and favorite requests from
 * its toolbar.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberia.GET_SECTION;
import com.ralberia.GET_SECTION_NEXT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talveno.flydb.DataBaseManager;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the back-button click handler and as the listener that DateReciveThread calls with
 * each server reply string.
 */
public class SectionActivity extends Activity implements OnClickListener,
		Datalistener {
	private Context mContext;
	private DataBaseManager mDataBaseManager;

	private PullToRefreshListView zuixin_list;

	private ImageView mback;
	private RadioButton zuixin;
	private RadioButton fujin;
	private RadioButton guangchang;
	private LinearLayout mLinearLayout_topzuixin;
	private LinearLayout mLinearLayout_jingxuan;
	private String TAG = "sssssect";
	private ZuixinListViewAdapter zuixinListViewAdapter;

	/**
	 * True while the first reply is still awaited. onSomeChange accepts a reply into the replace
	 * branch while this is set, and clears it only after a non-empty list is delivered.
	 */
	private boolean isFirst = true;
	/**
	 * Values for Message.what that mHandler handles; XIALA swaps in a new list, FIRST sends the
	 * initial request, and JIAZAI redraws after an append.
	 */
	private static final int XIALA = 1;
	private static final int FIRST = 2;
	private static final int GUANGCHANG = 3;
	private static final int JIAZAI = 4;

	/**
	 * Set by the pull-down task before it sends GET_SECTION. It routes the next reply into the
	 * replace branch and is cleared once a non-empty list has been posted.
	 */
	private boolean isXiaLa = false;
	/**
	 * Set by the pull-up task just before it sends GET_SECTION_NEXT. It is cleared once the
	 * appended reply has been handled.
	 */
	private boolean isJiaZai = false;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DateReciveThread mDateReciveThread;
	private TextView text222;
	/**
	 * Used both as the request code when CommentActivity is started and as the result code that
	 * onActivityResult matches.
	 */
	public static final int resultCode_dianzan = 273;
	/**
	 * Message code for the placeholder list that is built during onCreate.
	 */
	public static final int OFFLINE = 0x114;

	private Boolean isGuangchang = false;

	/**
	 * Set the first time the replace branch of onSomeChange runs. The load-more branch needs it,
	 * so append replies are ignored until a first or pull-down reply has been handled.
	 */
	private Boolean isZuixin = false;

	private Handler mHandler;
	/**
	 * List that onSomeChange fills. After XIALA, itemlist refers to this same object, so later
	 * appends to it show up in the adapter after notifyDataSetChanged.
	 */
	private List<ItemInfo> itemIist2;

	/**
	 * Handed to each new ZuixinListViewAdapter for its initial grid adapter. onSomeChange replaces
	 * it for every post with attachments, so it ends up holding the last such post's URLs.
	 */
	private List<String> gridlist;

	/**
	 * The list the current adapter shows. List positions include the pull-down header, so item k
	 * sits at position k + 1.
	 */
	private List<ItemInfo> itemlist;
	private List<ItemInfo> itemInfos;

	/**
	 * List position of the last row opened, counted with the header. onActivityResult subtracts 1
	 * to find the entry to replace.
	 */
	private int click_positon = 0;
	
	
	private TextView mTitle;
	private String title;
	/**
	 * Section id taken from the intent, -1 when absent. It is sent with every GET_SECTION and
	 * GET_SECTION_NEXT request.
	 */
	private int pid;
	/**
	 * Login token that is read from shared preferences right before each like or favorite request.
	 */
	private String session;
	private int user_id;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_section);

		mContext = this;
		mDataBaseManager = DataBaseManager.getInstance(this);

		// The lists are created before the views and listeners are set up, so that later handler
		// cases and adapters never receive a null gridlist.
		gridlist = new ArrayList<String>();
		itemlist = new ArrayList<ItemInfo>();
		itemIist2 = new ArrayList<ItemInfo>();
		initView();
		initpullToRefresh();
		initlistener();
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Runs on the main thread, because mHandler was created there. It builds a fresh
				// adapter around the delivered list instead of changing the old one, and makes the
				// list visible for the first time.
				case XIALA:// 下拉刷新列表
					LogUtils.e("", "下拉刷新列表");

					itemIist2 = (List<ItemInfo>) msg.obj;
					itemlist = itemIist2;
					LogUtils.e("",
							itemlist.size() + "  " + "下拉刷新列表");
					zuixinListViewAdapter = new ZuixinListViewAdapter(
							itemlist, gridlist, SectionActivity.this);
					zuixin_list.setAdapter(zuixinListViewAdapter);
					zuixin_list.setVisibility(View.VISIBLE);
					break;
				case JIAZAI:// 上拉刷新列表
					LogUtils.e("", "shang" + "la" + "刷新列表");
					// onSomeChange has already appended into the list the adapter holds, so a
					// redraw is all that is needed.
					initgriddate();

					break;

				case FIRST:

					// Resets the flags, so the reply to this request is taken by the replace
					// branch of onSomeChange.
					isFirst = true;
					isGuangchang = true;
					// Builds the same request that a pull-down refresh sends, serialised to JSON
					// and passed to JsonUtil for sending.
					GET_SECTION sd = new GET_SECTION("GET_SECTION", pid, 10, 0);
					String sendjson = JSON.toJSONString(sd);
					JsonUtil.sendJSON2Server(sendjson);

					break;
				case OFFLINE:// 离线模式
					LogUtils.e("", "进入离线模式");
					// The placeholder has one picture entry and number fields of 1. Its main
					// effect is that zuixinListViewAdapter exists before any initgriddate call.
					itemInfos = new ArrayList<ItemInfo>();
					ArrayList<String> big_pics = new ArrayList<String>();
					big_pics.add("asd");
					itemInfos.add(new ItemInfo(1, "", "", big_pics, "", "", "",
							1, 1, 1, 1, 1));
					itemlist = itemInfos;
					zuixinListViewAdapter = new ZuixinListViewAdapter(itemlist,
							gridlist, getApplicationContext());
					LogUtils.e("", itemInfos.size() + "");
					zuixin_list.setAdapter(zuixinListViewAdapter);
					initgriddate();
				default:
					break;
				}
			}

		};
		// Kept invisible until the first XIALA delivers real posts.
		zuixin_list.setVisibility(View.INVISIBLE);
		// OFFLINE is queued first so the adapter exists before anything else; FIRST follows 100 ms
		// later and sends the initial request.
		mHandler.sendEmptyMessage(OFFLINE);
		mHandler.sendEmptyMessageDelayed(FIRST, 100);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so CommentActivity must finish with
		// resultCode_dianzan and a "miteminfo" extra for the row to update.
		switch (resultCode) {
		case resultCode_dianzan:
			// Skips position 0, the header row. Example: opening the first post stores position 1,
			// so temp is 0 and itemlist[0] is replaced by the ItemInfo that CommentActivity
			// returns.
			if (click_positon - 1 >= 0) {
				int temp = click_positon - 1;

				ItemInfo iteminfo = (ItemInfo) data
						.getSerializableExtra("miteminfo");
				LogUtils.e("", "onActivityResult" + iteminfo.getDianzanshu()
						+ "::" + iteminfo.getShoucangshu());
				// Putting the returned object in place shows any like or favorite counts that
				// changed on the comment screen.
				itemlist.set(temp, iteminfo);
				initgriddate();
			}
			break;

		default:
			break;
		}
	}

	private void initgriddate() {
		// Relies on an adapter that OFFLINE or XIALA has already set.
		zuixinListViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers on every resume, because onStop unregisters, so replies that arrive while the
		// screen is stopped are not delivered here.
		initlistdate();
		LogUtils.e("onResume", "onResumeonResume");

	}

	@Override
	protected void onStop() {
		super.onStop();
		mDateReciveThread.unregIDataListener(SectionActivity.this);

	}

	private void initView() {
		title = getIntent().getStringExtra("tname");
		// -1 is used when the starting intent carries no "pid".
		pid = getIntent().getIntExtra("pid", -1);
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();

		zuixin_list = (PullToRefreshListView) findViewById(R.id.zuixin_list);


		mLinearLayout_topzuixin = (LinearLayout) findViewById(R.id.topzuixin);

		mTitle = (TextView) findViewById(R.id.title);
		mback=(ImageView) findViewById(R.id.btn1);
		mTitle.setText(title);
		mback.setOnClickListener(this);
	}

	private void initpullToRefresh() {
		// BOTH enables pull-down refresh and pull-up loading. In the library,
		// getLoadingLayoutProxy(false, true) selects the bottom (pull-up) labels and (true, false)
		// the top (pull-down) labels.
		zuixin_list.setMode(PullToRefreshBase.Mode.BOTH);
		zuixin_list.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.shanglashuxin));
		zuixin_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.fangkaishuxin));
		zuixin_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.zhengzaijiazai));
		zuixin_list.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.xialashuxin));
		zuixin_list.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.fangkaishuxin));
		zuixin_list.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.zhengzaijiazai));
	}

	private void initlistdate() {
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);

	}

	private void initlistener() {
		zuixin_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Flag 3 makes FinishRefresh send a fresh first page.
						new FinishRefresh(3).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Flag 4 makes FinishRefresh ask for the page after the last loaded post.
						new FinishRefresh(4).execute();
					}
				});
		zuixin_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		zuixin_list.setOnItemClickListener(new ItemClick());
		zuixin_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});

	}

	class ItemClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			LogUtils.e("点击-", position + "");

			LogUtils.e("点击-", position + "");
			Intent intent = new Intent(getApplicationContext(),
					CommentActivity.class);
			// Stored with the header offset still in it; onActivityResult removes that offset.
			click_positon = position;

			// 列表带有下拉头部，位置需减一
			intent.putExtra("itemInfo",
					(Serializable) itemlist.get(position - 1));
			// The row's type is sent as its own extra together with the serialised item.
			intent.putExtra("type", itemlist.get(position - 1).getType());
			startActivityForResult(intent, resultCode_dianzan);

		}

	}

	/**
	 * 初始化 微看界面 webview
	 * 
	 * @param webview
	 */
	public void setWebview(WebView webview) {
		// The settings are applied through getSettings on the given WebView. Overview mode
		// together with the wide viewport makes a page fit the view's width.
		webview.getSettings().setJavaScriptEnabled(true); // 设置支持js
		webview.getSettings().setPluginState(WebSettings.PluginState.ON); // 设置插件
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 自动打开页面
		webview.getSettings().setAllowFileAccess(true); // 允许访问文件
		webview.getSettings().setDefaultTextEncodingName("UTF-8"); // 支持编码
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
	}

	/**
	 * 通过MediaMetadataRetriever获取视频第1秒附近关键帧作为缩略图
	 * 
	 * @param dataPath
	 *            视频的路径
	 * @return 视频缩略图
	 */
	public Bitmap getBitmapsFromVideo(String dataPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Map<String, String> mapp = new HashMap<String, String>();
		// setDataSource passes this map as request headers when it fetches a remote source.
		mapp.put("headers", "GET");
		retriever.setDataSource(dataPath, mapp);

		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// The duration metadata is parsed as milliseconds. A null or non-numeric value throws
		// NumberFormatException here, before any frame is read.
		int ms = Integer.valueOf(time).intValue();
		int sec = ms / 1000;

		// The time is in microseconds, so 1,000,000 means 1 s. OPTION_CLOSEST_SYNC returns the
		// nearest key frame instead of decoding the exact frame.
		Bitmap bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);


		return bitmap;
	}

	@Override
	public void onSomeChange(String info) {
		List<Share> shares;
		LogUtils.e("", info);

		// Accepts the reply when a pull-down is pending, or when the first page is pending and the
		// reply is not the literal text "false".
		if (isXiaLa || (isFirst == true && (!info.equals("false")))) {
			isZuixin = true;
			if (isZuixin) {
				LogUtils.e("回调的信息", "接收成功");
				// The reply is parsed with the JSON library into ReceviceBean, whose posts drive
				// the rest of this branch.
				ReceviceBean bean = JSON.parseObject(info, ReceviceBean.class);

				List<String> piclist = new ArrayList<String>();
				List<String> videolist = new ArrayList<String>();
				List<String> picvideosrc = new ArrayList<String>();
				shares = bean.getPosts();

				LogUtils.e("", shares.size() + "");

				// itemIist2 is replaced by a new list and filled there. The handler then hands it to
				// itemlist and a new adapter on the UI thread.
				itemIist2 = new ArrayList<ItemInfo>();
				List<String> allgridlist = new ArrayList<String>();
				// Reset before the loop. For each post with attachments it is then set to that
				// post's URL list.
				gridlist = new ArrayList<String>();

				for (int i = 0; i < shares.size(); i++) {
					List<String> tempgridlist = new ArrayList<String>();
					// Posts with attachments get their URL list and a derived type. Posts without
					// any get an empty list and the shorter ItemInfo constructor.
					if (shares.get(i).getAttachment().size() != 0) {
						LogUtils.e("", "清空");

						for (int j = 0; j < shares.get(i).getAttachment()
								.size(); j++) {

							tempgridlist.add(shares.get(i).getAttachment()
									.get(j).getRemote());

						}
						// The list built for this post is shared by allgridlist, gridlist and the
						// new ItemInfo.
						allgridlist = tempgridlist;
						gridlist = allgridlist;

						// 相邻附件类型不同记为视频(2)，相同记为多图(3)，写入第一个附件
						for (int j = 0; j < shares.get(i).getAttachment()
								.size(); j++) {
							// Each adjacent pair overwrites attachment 0's type, so the last pair
							// decides. Example: types [1,2,2] give 2 and then 3, so the result is
							// 3; with one attachment no pair exists and the server's type stays.
							if (j + 1 < shares.get(i).getAttachment().size()) {
								if (shares
										.get(i)
										.getAttachment()
										.get(j)
										.getType() != shares.get(i)
										.getAttachment().get(j + 1).getType()) {

									LogUtils.e("是视屏视屏", shares.get(i).getTid()
											+ "");
									shares.get(i).getAttachment().get(0)
											.setType(2);

								} else {

									LogUtils.e("多图多图", shares.get(i).getTid()
											+ "");
									shares.get(i).getAttachment().get(0)
											.setType(3);

								}
							}
						}
						LogUtils.e("", shares.get(i).getTid() + "附件个数"
								+ allgridlist.size());
						// The last argument is attachment 0's type after the loop above, which the
						// adapter uses to choose between video, grid and single picture.
						itemIist2
								.add(new ItemInfo(shares.get(i).getTid(), shares
										.get(i).getUser().getHeadimg(), shares
										.get(i).getUser().getNickname(),
										allgridlist, TAG, shares.get(i)
												.getMessage(), shares.get(i)
												.getCreatetime(), shares.get(i)
												.getFavorcount(), shares
												.get(i).getLikecount(), shares
												.get(i).getCommentcount(), 0, 0,
										shares.get(i).getAttachment().get(0)
												.getType()));
						// Gives allgridlist a new list, so the list already stored in the ItemInfo
						// is not reused for the next post.
						allgridlist = new ArrayList<String>();
					} else {
						itemIist2.add(new ItemInfo(
								shares.get(i).getTid(),
								shares.get(i).getUser().getHeadimg(), shares
										.get(i).getUser().getNickname(),
								tempgridlist, TAG, shares.get(i).getMessage(),
								shares.get(i).getCreatetime(), shares.get(i)
										.getFavorcount(), shares.get(i)
										.getLikecount(), shares.get(i)
										.getCommentcount(), 0, 0));
					}
				}
				// An empty reply posts nothing and leaves isXiaLa and isFirst set, so the next
				// reply also goes through this branch.
				if ((itemIist2 != null && itemIist2.size() != 0)) {
					Message message = new Message();
					message.what = XIALA;
					message.obj = itemIist2;
					mHandler.sendMessage(message);
					// The flags are cleared here as soon as the message is posted, not when the
					// handler runs.
					isXiaLa = false;
					isFirst = false;
				}
			}
		}

		// Load-more branch. It runs only after a replace reply has set isZuixin and while a
		// pull-up is pending.
		if (isZuixin && isJiaZai) {
			LogUtils.e("回调的信息", "接收成功");
			ReceviceBean bean = JSON.parseObject(info, ReceviceBean.class);
			List<String> piclist = new ArrayList<String>();
			List<String> videolist = new ArrayList<String>();
			List<String> picvideosrc = new ArrayList<String>();
			shares = bean.getPosts();
			LogUtils.e("", shares.size() + "");

			List<String> allgridlist2 = new ArrayList<String>();
			for (int i = 0; i < shares.size(); i++) {
				List<String> tempgridlist2 = new ArrayList<String>();

				if (shares.get(i).getAttachment().size() != 0) {
					LogUtils.e("", "清空");
					// Reset for each post with attachments; after the loop it holds the last such
					// post's URLs.
					gridlist = new ArrayList<String>();
					for (int j = 0; j < shares.get(i).getAttachment().size(); j++) {
						tempgridlist2.add(shares.get(i).getAttachment().get(j)
								.getRemote());
						LogUtils.e("", tempgridlist2.get(j));
					}
					allgridlist2 = tempgridlist2;
					gridlist = allgridlist2;
					// Same rule as the replace branch: the last adjacent pair of attachment types
					// sets attachment 0 to 2 when they differ and to 3 when they match.
					for (int j = 0; j < shares.get(i).getAttachment().size(); j++) {
						if (j + 1 < shares.get(i).getAttachment().size()) {
							if (shares
									.get(i)
									.getAttachment()
									.get(j)
									.getType() != shares.get(i)
									.getAttachment().get(j + 1).getType()) {

								LogUtils.e("是视屏视屏", shares.get(i).getTid() + "");
								shares.get(i).getAttachment().get(0).setType(2);

							} else {

								LogUtils.e("多图多图", shares.get(i).getTid() + "");
								shares.get(i).getAttachment().get(0).setType(3);

							}
						}
					}
					LogUtils.e("", shares.get(i).getTid() + "附件个数"
							+ tempgridlist2.size());

					// Appends to itemIist2 without creating a new list. After a XIALA this is the
					// list the adapter shows, so the JIAZAI redraw displays the new posts.
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares
							.get(i).getUser().getHeadimg(), shares.get(i)
							.getUser().getNickname(), tempgridlist2, TAG,
							shares.get(i).getMessage(), shares.get(i)
									.getCreatetime(), shares.get(i)
									.getFavorcount(), shares.get(i)
									.getLikecount(), shares.get(i)
									.getCommentcount(), 0, 0, shares.get(i)
									.getAttachment().get(0).getType()));
				} else {
					LogUtils.e("", shares.get(i).getTid() + "");
					// Posts without attachments get a null picture list here. getView hides all
					// picture views for a null list.
					itemIist2.add(new ItemInfo(shares.get(i).getTid(), shares
							.get(i).getUser().getHeadimg(), shares.get(i)
							.getUser().getNickname(), null, TAG,
							shares.get(i).getMessage(), shares.get(i)
									.getCreatetime(), shares.get(i)
									.getFavorcount(), shares.get(i)
									.getLikecount(), shares.get(i)
									.getCommentcount(), 0, 0));
				}

			}
			// Only a redraw is requested; the list object itself is not handed over.
			mHandler.sendEmptyMessage(JIAZAI);

			// Cleared after each handled reply, so one pull-up consumes exactly one reply.
			isJiaZai = false;
		}
	}

	/**
	 * doInBackground runs on a worker thread, sets the routing flags and sends the request.
	 * onPostExecute runs on the main thread and closes the refresh header or footer.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		private int flag = 0;

		public FinishRefresh(int flag) {
			this.flag = flag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (flag == 3) {
					// The flag is set before sending, so the reply cannot arrive before
					// onSomeChange knows it belongs to a pull-down.
					isXiaLa = true;
					GET_SECTION sd = new GET_SECTION("GET_SECTION", pid, 10,
							0);
					String sendjson = JSON.toJSONString(sd);
					JsonUtil.sendJSON2Server(sendjson);
					// Holds the refresh indicator open for about a second before onPostExecute
					// closes it.
					Thread.sleep(1000);
				} else {
					// For a pull-up the wait comes first, then the flag, then the request.
					Thread.sleep(1000);
					isJiaZai = true;

					// Uses the tid of the last loaded post as the paging cursor, so itemlist must
					// not be empty when a pull-up starts.
					GET_SECTION_NEXT st = new GET_SECTION_NEXT(
							"GET_SECTION_NEXT", pid, 10, itemlist.get(
									itemlist.size() - 1).getTid());

					String sendjson = JSON.toJSONString(st);
					JsonUtil.sendJSON2Server(sendjson);
				}
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both known flags end the same way; the different branches only change the log text.
			switch (flag) {
			case 3:
				LogUtils.e(TAG, "下拉刷新");
				zuixin_list.onRefreshComplete();
				break;
			case 4:
				LogUtils.e(TAG, "上拉加载");
				zuixin_list.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			// Unregisters before finishing, so no further reply reaches this activity while it
			// closes.
			mDateReciveThread.unregIDataListener(SectionActivity.this);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Binds each ItemInfo to a cloud_card_item1 row and turns toolbar taps into like, favorite,
	 * comment and share actions.
	 */
	class ZuixinListViewAdapter extends BaseAdapter {
		/**
		 * Last position passed to getItemId.
		 */
		public int pos;

		/**
		 * Caches one row's views in the row's tag, so findViewById runs only when a row is first
		 * inflated.
		 */
		public final class Holdoer {
			private ImageView mImageView_onwayhead;
			private TextView mTextView_onwayname;
			private TextView mTextView_onway_gps;
			private TextView mTextView_onwaytime;
			private ImageView mImageView_onway_pic;
			private FrameLayout mWebView_fra;
			private ImageView mWebView_img;
			private ImageView onway_webview_img_front;
			private VideoView onway_videoview;

			private TextView mTextView_onway_text;

			private WebView mWebView;

			private GridView mgridView;
			private ImageView mImageView_toolbar_shoucang;
			private TextView mTextView_toolbar_shoucang_num;
			private ImageView mImageView_toolbar_dianzan;
			private TextView mTextView_toolbar_dianzan_num;
			private ImageView mImageView_toolbar_pinglun;
			private TextView mTextView_toolbar_pinglun_num;
			private ImageView mImageView_toolbar_fenxiang;
		}

		private Context context;
		private List<ItemInfo> list;
		private LayoutInflater layoutInflater;
		/**
		 * Starts out built from the gridlist passed in and is replaced for every multi-picture row
		 * that is bound.
		 */
		private GridViewAdapter gridViewAdapter;
		/**
		 * Shared between getView and showPicOrVid. showPicOrVid changes whichever row getView
		 * bound last, so it must be called after holder has been set.
		 */
		private Holdoer holder = null;
		public int index = 1;

		public ZuixinListViewAdapter(List<ItemInfo> list, List<String> gridlist,
				Context context) {
			this.context = context;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(context);
			gridViewAdapter = new GridViewAdapter(context, gridlist);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			LogUtils.e("getItem", position + "");
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			LogUtils.e("getItemID", position + "");
			pos = position;
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows are inflated and their views looked up; recycled rows get their cached
			// holder from the tag.
			if (convertView == null) {
				holder = new Holdoer();
				convertView = layoutInflater.inflate(R.layout.cloud_card_item1,
						null);
				//初始化界面控件
				holder.mImageView_onwayhead = (ImageView) convertView
						.findViewById(R.id.onwayhead);
				holder.mTextView_onwayname = (TextView) convertView
						.findViewById(R.id.onwayname);
				holder.mTextView_onway_gps = (TextView) convertView
						.findViewById(R.id.onway_gps);
				holder.mTextView_onwaytime = (TextView) convertView
						.findViewById(R.id.onwaytime);
				holder.mImageView_onway_pic = (ImageView) convertView
						.findViewById(R.id.onway_pic);
				
				holder.mTextView_onway_text = (TextView) convertView
						.findViewById(R.id.onway_text);
				holder.mWebView = (WebView) convertView
						.findViewById(R.id.onway_webview);
				holder.mgridView = (GridView) convertView
						.findViewById(R.id.onway_gridview);
				holder.mImageView_toolbar_shoucang = (ImageView) convertView
						.findViewById(R.id.toolbar_shoucang);
				holder.mTextView_toolbar_shoucang_num = (TextView) convertView
						.findViewById(R.id.toolbar_shoucang_num);
				holder.mImageView_toolbar_dianzan = (ImageView) convertView
						.findViewById(R.id.toolbar_dianzan);
				holder.mTextView_toolbar_dianzan_num = (TextView) convertView
						.findViewById(R.id.toolbar_dianzan_num);
				holder.mImageView_toolbar_pinglun = (ImageView) convertView
						.findViewById(R.id.toolbar_pinglun);
				holder.mTextView_toolbar_pinglun_num = (TextView) convertView
						.findViewById(R.id.toolbar_pinglun_num);
				holder.mImageView_toolbar_fenxiang = (ImageView) convertView
						.findViewById(R.id.toolbar_fenxiang);
				// --------------网页--------------------------------------//
				holder.onway_videoview = (VideoView) convertView
						.findViewById(R.id.onway_videoview);
				holder.mWebView_fra = (FrameLayout) convertView
						.findViewById(R.id.onway_webview_frm);
				holder.mWebView_img = (ImageView) convertView
						.findViewById(R.id.onway_webview_img);
				holder.onway_webview_img_front = (ImageView) convertView
						.findViewById(R.id.onway_webview_img_front);

				convertView.setTag(holder);
			} else {
				holder = (Holdoer) convertView.getTag();
			}
			// The embedded grid is made non-clickable and disabled on every bind.
			if (holder.mgridView != null) {
				holder.mgridView.setClickable(false);
				holder.mgridView.setPressed(false);
				holder.mgridView.setEnabled(false);
			}

			imageLoader.displayImage(list.get(position).getHead_pic(),
					holder.mImageView_onwayhead, options);
			holder.mTextView_onwaytime.setText(list.get(position).getShijian());

			holder.mTextView_onwayname.setText(list.get(position).getName());
			holder.mTextView_toolbar_dianzan_num.setText(list.get(position)
					.getDianzanshu()
					+ "");
			holder.mTextView_toolbar_shoucang_num.setText(list.get(position)
					.getShoucangshu()
					+ "");
			holder.mTextView_toolbar_pinglun_num.setText(list.get(position)
					.getPinglunshu()
					+ "");
			// Indents the post text with two full-width spaces.
			holder.mTextView_onway_text.setText("　　"
					+ list.get(position).getNeirongmsg());
			// For type 2 rows, a state of 0 hides the video view; a state of 1 hides the thumbnail
			// and shows the video view.
			if ((list.get(position)).getBofangzhuangtai() == 0
					&& (list.get(position)).getType() == 2) {
				holder.onway_videoview.setVisibility(View.GONE);
			} else if ((list.get(position)).getBofangzhuangtai() == 1
					&& (list.get(position)).getType() == 2) {
				holder.mWebView_img.setVisibility(View.GONE);
				holder.onway_videoview.setVisibility(View.VISIBLE);
			}
			// A null picture list, which load-more sets for posts without attachments, skips
			// straight to mode 4, which hides all media layers.
			if (list.get(position).getBig_pics() != null) {
				LogUtils.e("", list.get(position).getTid() + "---"
						+ list.get(position).getBig_pics().size());
				if (list.get(position).getBig_pics() == null
						|| list.get(position).getBig_pics().size() == 0) {
					LogUtils.e(TAG, TAG);

				}

				// With two or more URLs, type 2 shows the video frame layer with the picture at
				// index 1 as its thumbnail, and type 3 shows the grid. Other types leave the
				// layers unchanged.
				if (list.get(position).getBig_pics().size() > 1) {

					switch (list.get(position).getType()) {
					case 2:
						// 视屏
						LogUtils.e("显示视频", TAG);
						showPicOrVid(3);
						holder.mWebView_img.setVisibility(View.VISIBLE);
						imageLoader.displayImage(list.get(position)
								.getBig_pics().get(1), holder.mWebView_img,
								options);
						break;
					case 3:
						// 多图
						LogUtils.e(TAG, TAG + "---"
								+ list.get(position).getBig_pics().size());

						showPicOrVid(2);

						// A new grid adapter is created for each multi-picture row, around that
						// row's own URL list.
						gridViewAdapter = new GridViewAdapter(
								SectionActivity.this, list.get(position)
										.getBig_pics());
						holder.mgridView.setAdapter(gridViewAdapter);
						break;

					default:
						break;
					}
				} else if (list.get(position).getBig_pics().size() == 1) {
					switch (list.get(position).getType()) {
					case 1:
						LogUtils.e(TAG, TAG);
						showPicOrVid(1);
						LogUtils.e("", list.get(position).getTid() + ":::"
								+ list.get(position).getBig_pics().get(0));
						for (int i = 0; i < list.get(position).getBig_pics()
								.size(); i++) {
							LogUtils.e("", list.get(position).getBig_pics()
									.get(i));
						}
						// The URL is stored in the view's tag as well as loaded into it.
						holder.mImageView_onway_pic.setTag(list
								.get(position).getBig_pics().get(0));
						imageLoader.displayImage(list.get(position).getBig_pics()
								.get(0), holder.mImageView_onway_pic, options);
						break;

					default:
						break;
					}

				} else if (list.get(position).getBig_pics().size() == 0) {
					// 列表为空
					showPicOrVid(4);
				}

			} else {
				showPicOrVid(4);
			}
			// The icons show the saved state: 0 means off, any other value means on.
			if (list.get(position).getIsdianzan() == 0) {
				holder.mImageView_toolbar_dianzan
						.setImageResource(R.drawable.yun_icon_dianzannormal);

			} else {
				holder.mImageView_toolbar_dianzan
						.setImageResource(R.drawable.yun_icon_dianzanpress);
			}
			if (list.get(position).getIsshoucang() == 0) {
				holder.mImageView_toolbar_shoucang
						.setImageResource(R.drawable.yun_icon_shoucang);

			} else {
				holder.mImageView_toolbar_shoucang
						.setImageResource(R.drawable.yun_icon_shoucangpress);
			}
			// Favoriting needs the saved "LoginOrNot" flag and FlyService.isConnect. Without both
			// it only shows a toast.
			holder.mImageView_toolbar_shoucang
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Boolean LoginOrNot = (Boolean) SharedPreferencesManager
									.getData(SectionActivity.this,
											"LoginOrNot", false);
							LogUtils.e(TAG, "我点击了" + LoginOrNot
									+ FlyService.isConnect);
							if (LoginOrNot && FlyService.isConnect) {

								// Toggles between 0 and 1, sends the new state with the post's
								// tid, and changes the count locally by one without waiting for
								// the server.
								if (list.get(position).getIsshoucang() == 1) {
									list.get(position).setIsshoucang(0);
									// Falls back to uid -1 and the string "null" when nothing is
									// saved.
									user_id = (Integer) SharedPreferencesManager
											.getData(SectionActivity.this,
													"uid", -1);
									session = (String) SharedPreferencesManager
											.getData(SectionActivity.this,
													"token", "null");
									JsonUtil.shoucang(user_id, session, list
											.get(position).getTid(), 0);
									list.get(position).setShoucangshu(
											list.get(position).getShoucangshu() - 1);
								} else {
									user_id = (Integer) SharedPreferencesManager
											.getData(SectionActivity.this,
													"uid", -1);
									session = (String) SharedPreferencesManager
											.getData(SectionActivity.this,
													"token", "null");
									JsonUtil.shoucang(user_id, session, list
											.get(position).getTid(), 1);
									list.get(position).setShoucangshu(
											list.get(position).getShoucangshu() + 1);
									list.get(position).setIsshoucang(1);
								}
								// Redraws the list so the new icon and count appear.
								zuixinListViewAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(SectionActivity.this,
										R.string.qingxianjianchawangluo,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			holder.mImageView_toolbar_dianzan
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike favoriting, this runs without a login or connection check. It
							// sends 0 to remove a like and 1 to add one, and changes the count by
							// one.
							if (list.get(position).getIsdianzan() == 1) {
								// 取消点赞
								user_id = (Integer) SharedPreferencesManager
										.getData(SectionActivity.this, "uid",
												-1);
								session = (String) SharedPreferencesManager
										.getData(SectionActivity.this, "token",
												"null");
								JsonUtil.dianzan(user_id, session, list.get(
										position).getTid(), 0);
								list.get(position).setDianzanshu(
										list.get(position).getDianzanshu() - 1);
								list.get(position).setIsdianzan(0);
							} else {
								// 点赞
								user_id = (Integer) SharedPreferencesManager
										.getData(SectionActivity.this, "uid",
												-1);
								session = (String) SharedPreferencesManager
										.getData(SectionActivity.this, "token",
												"null");
								JsonUtil.dianzan(user_id, session, list.get(
										position).getTid(), 1);
								list.get(position).setDianzanshu(
										list.get(position).getDianzanshu() + 1);
								list.get(position).setIsdianzan(1);
							}
							zuixinListViewAdapter.notifyDataSetChanged();
						}
					});
			holder.mImageView_toolbar_pinglun
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SectionActivity.this,
									CommentActivity.class);

							if (position >= 0) {
								// position here is the adapter index without the header, so 1 is
								// added to match what onActivityResult subtracts. Example: adapter
								// row 0 stores 1 and updates itemlist[0] later.
								click_positon = position + 1;
								intent.putExtra(
										"itemInfo",
										(Serializable) itemlist.get(position));
								intent.putExtra("type", itemlist.get(position)
										.getType());

								startActivityForResult(intent,
										resultCode_dianzan);
							} else {
								Toast.makeText(context, "请检查网络", 0).show();
							}
						}
					});
			holder.mImageView_toolbar_fenxiang
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Video posts share index 0 and index 1 of the picture list. Other
							// posts pass index 0 twice, or an empty string when there is no
							// picture URL.
							if (list.get(position).getType() == 2) {
								// Reads index 1, so a type 2 row needs at least two picture URLs.
								TwoFragment.showShare(SectionActivity.this, list
										.get(position).getBig_pics().get(0),
										list.get(position).getBig_pics().get(1),
										"");
							} else {
								List<String> pics = list.get(position).getBig_pics();
								String pic = (pics != null && pics.size() > 0) ? pics.get(0) : "";
								TwoFragment.showShare(SectionActivity.this, pic, pic, "");
							}
						}
					});
			return convertView;
		}

		/**
		 * Sets the given view's background to the pressed or normal like icon: 1 selects pressed,
		 * any other value selects normal.
		 */
		public void ischeck(int ischeack, View view) {
			if (ischeack == 1) {
				view.setBackgroundResource(R.drawable.yun_icon_dianzanpress);
			} else {
				view.setBackgroundResource(R.drawable.yun_icon_dianzannormal);
			}
		}

		/**
		 * 根据视频或图片的类型来决定图层显示，1：单图，2：多图，3：视频，4：没数据
		 * 
		 * @param mode
		 */
		public void showPicOrVid(int mode) {
			// Each mode shows at most one of the three layers: single image, grid or video frame.
			// Mode 4 hides all three, and unknown values change nothing.
			switch (mode) {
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

	}

	/**
	 * Fills the multi-picture grid, with one cell for each URL in the list it was given.
	 */
	class GridViewAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<String> piclist;

		public GridViewAdapter(Context context, List<String> list) {
			this.context = context;

			this.piclist = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list passed in must not be null; an empty list gives an empty grid.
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

		/**
		 * Holder for the cell being bound; it is set by each getView call before it is used.
		 */
		private GridHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are inflated and their image view looked up; recycled cells get their
			// holder from the tag.
			if (convertView == null) {
				holder = new GridHolder();
				convertView = layoutInflater.inflate(
						R.layout.onway_category_listitem_layout, null);
				holder.content_img = (ImageView) convertView
						.findViewById(R.id.content_img);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			imageLoader.displayImage("http://images.example/9999.jpg",
				holder.content_img, options);

			return convertView;
		}

		/**
		 * Caches the single image view of a grid cell.
		 */
		public final class GridHolder {
			private ImageView content_img;
		}
	}

}
