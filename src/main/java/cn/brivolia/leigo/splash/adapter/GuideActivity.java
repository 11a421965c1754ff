/*
 * Shows a swipeable guide screen whose pages come either from the picture files in a storage
 * folder or from three bundled drawables, with one indicator dot per page and a start button that
 * appears on the last page and opens MainActivity. initlist picks the picture source and builds
 * the image views, dots and adapter that share the page count. The activity registers with the
 * shared DateReciveThread on create and unregisters on destroy. Its handler can request the page
 * list from the server as JSON, and can download each page's picture, then delete the older files
 * in the folder.
 */
package cn.brivolia.leigo.splash.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.ralberia.GET_APP_FLASH_PAGE;
import com.ralberia.PAGES;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.json.JsonUtil;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.julong.WelcomeActivity;
import com.talveno.onlinevideo.Download;
import com.talveno.onlinevideo.Download.OnDownloadListener;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideActivity extends Activity implements OnTouchListener,
		Datalistener {
	/**
	 * Message codes handled by mHandler, next to code 1, which only writes a log line.
	 */
	private static final int GET_AD_PIC = 10088;
	private static final int START_DOWNLOAD_PIC = 10089;
	private ViewPager mViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private LayoutInflater mLayoutInflater = null;
	private int[] imgIdArray; // 引导页图片资源
	private ImageView[] mImageViews; // 引导页图片
	private ImageView[] dots; // 装饰圆点
	private int count; // ViewPager中View的个数
	private int currentIndex; // 当前焦点的位置
	private List<PAGES> mpageList;
	private Context mContext;
	private int isAd = 0;
	private int filenums = 0;
	private boolean forget_key = false;

	private Download mDownload;
	/**
	 * Parallel lists filled by getFileDir: items[i] is the file name whose full path is paths[i].
	 * Both are replaced on every getFileDir call.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private String rootPath = "/";
	private ArrayList<View> pages = new ArrayList<View>(6);
	float stx = 0.0F;
	float edx = 0.0F;
	private Handler mHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	DateReciveThread mDateReciveThread;
	boolean getSDret;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		mContext = this;
		mpageList = new ArrayList<PAGES>();
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();
		LogUtils.e("", "GuideActivityGuideActivityGuideActivity");
		// One instance shared through getInstance. The registration below is undone in onDestroy.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		// 添加监听
		mDateReciveThread.regIDataListener(GuideActivity.this);
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					LogUtils.e("", "dddddddd");
					LogUtils.e("", "dddddddd");
					break;
				case START_DOWNLOAD_PIC:
					// The file name after the last slash of the first page's remote path, e.g.
					// ".../img/a.jpg" gives "a.jpg".
					String key = "";
					if (mpageList != null && mpageList.size() > 0) {
						key = mpageList
								.get(0)
								.getRemote_path()
								.substring(
										mpageList.get(0).getRemote_path()
												.lastIndexOf("/") + 1);
						// The page count, which onSuccess compares against to find the last page's
						// download.
						filenums = mpageList.size();

					}
					// 遍历文件夹下的文件
					getFileDir(OneFragment.yilufeiyangGuipathString);
					for (int i = 0; i < items.size(); i++) {
						LogUtils.e("", items.get(i) + ";;;" + key);
					}
					// Only the first page's file name is checked. If the folder already has it, no
					// page is downloaded.
					if (!items.contains(key)) {
						for (int i = 0; i < filenums; i++) {
							LogUtils.e("",
									mpageList.get(i).getRemote_path());
							String dest = mpageList.get(i).getRemote_path()
									.substring(
											mpageList.get(i).getRemote_path()
													.lastIndexOf("/") + 1);

							// The download id is the page index, so onSuccess can tell which page
							// finished.
							mDownload = new Download(i, mpageList.get(i)
									.getRemote_path(),
									OneFragment.yilufeiyangGuipathString);
							mDownload
									.setOnDownloadListener(new OnDownloadListener() {

										@Override
										public void onStart(int downloadId,
												long fileSize) {
										}

										@Override
										public void onPause(int downloadId) {
										}

										@Override
										public void onGoon(int downloadId,
												long localSize) {
										}

										@Override
										public void onPublish(int downloadId,
												long published) {
										}

										@Override
										public void onSuccess(int downloadId) {
											LogUtils.e("", "下载成功"
													+ downloadId);
											Download.closeDownloadThread();
											// Runs when the page with the highest index succeeds,
											// e.g. with 3 pages when downloadId is 2. It saves
											// "firstEnter" and clears old files.
											if (filenums == downloadId + 1) {
												SharedPreferencesManager
														.saveData(
																GuideActivity.this,
																"firstEnter",
																true);

												LogUtils.e("",
														"图片全部下载完成删除旧图片"
																+ downloadId);
												// paths still holds the listing taken before the
												// downloads. Each listed file is deleted unless its
												// name matches a current page's file name.
												if (paths != null
														&& paths.size() > 0) {
													for (int i = 0; i < paths
															.size(); i++) {
														// A file named as a new page was just
														// downloaded, and stays.
														boolean isNewPage = false;
														for (PAGES page : mpageList) {
															String remote = page.getRemote_path();
															// Relies on items and paths sharing an index, so
															// items[i] is the name of paths[i].
															isNewPage |= items.get(i).equals(remote.substring(remote.lastIndexOf("/") + 1));
														}
														if (isNewPage) {
															continue;
														}
														// 删除照片
														if (FileUtil
																.deleteFile(paths
																		.get(i))) {
															LogUtils.e("",
																	"删除成功");
														} else {
															LogUtils.e("",
																	"删除失败");
														}
													}
												}

											}
										}

										@Override
										public void onError(int downloadId) {
										}

										@Override
										public void onCancel(int downloadId) {
										}
									});
							mDownload.start(false);
						}
					} else {
						LogUtils.e("", "不用下载");
					}

					break;
				case GET_AD_PIC:
					// Serializes the request object with fastjson and hands the string to JsonUtil
					// to send.
					String ret = JSON
							.toJSONString(new GET_APP_FLASH_PAGE(
									"GET_APP_FLASH_PAGE", JsonUtil.domain));
					JsonUtil.sendJSON2Server(ret);
					break;
				default:
					break;
				}
			}
		};
		// Code 1, posted one second later, only logs.
		mHandler.sendEmptyMessageDelayed(1, 1000);
		initlist();
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDateReciveThread.unregIDataListener(GuideActivity.this);
		LogUtils.e("", "Two+onDestroyView");
	}

	/**
	 * Uses the folder's files only when the folder lists at least one entry and the "isFinished"
	 * preference is true; otherwise it uses the three drawables. In both cases count is at least
	 * 1, so dots[0] below exists.
	 */
	private void initlist() {

		count = 0;
		getSDret = getFileDir(OneFragment.yilufeiyangGuipathString);
		LogUtils.e(
				"",
				""
						+ (Boolean) SharedPreferencesManager.getData(this,
								"isFinished", false));
		if (getSDret
				&& (Boolean) SharedPreferencesManager.getData(this,
						"isFinished", false)) {

			count = items.size();
			LogUtils.e("", "" + String.valueOf(count));
		} else {
			imgIdArray = new int[] { R.drawable.guide_350_01,
					R.drawable.guide_350_02, R.drawable.guide_350_03 };
			count = imgIdArray.length;
			LogUtils.e("", "" + String.valueOf(count));
		}

		// One ImageView per page. The adapter reuses these same views and never creates new ones.
		mImageViews = new ImageView[count];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_XY);
			mImageViews[i] = imageView;
		}

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		// 实例化ViewPagerAdapter
		viewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setOnTouchListener(this);
		// 装饰图片 LinearLayout
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[count];

		// 循环取得小点图片
		for (int i = 0; i < count; i++) {
			// The dots are the first count children of the ll layout, so it must have at least
			// count children.
			dots[i] = (ImageView) ll.getChildAt(i);
			ll.getChildAt(i).setVisibility(View.VISIBLE);
			dots[i].setEnabled(true);// 都设为灰色
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态

		// 启动按钮 LinearLayout
		LinearLayout llff = (LinearLayout) findViewById(R.id.llff);
		// The start button is the first child of llff. It stays hidden until the last page is
		// selected.
		start_btn = (Button) llff.getChildAt(0);

		start_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("", "start_btn");
				LogUtils.e("nlf", "返回密码");
				// Finishing this activity means going back from MainActivity does not return to
				// the guide.
				Intent intent = new Intent(GuideActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		start_btn.setVisibility(View.GONE);

	}

	/**
	 * 指定事件监听器
	 */
	private final OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		/**
		 * 页面正在滚动
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * 页面滚动完成
		 */
		public void onPageSelected(int position) {
			// The page position goes to handler, which shows or hides the start button.
			handler.sendEmptyMessage(position);
			// Swaps the dot states only for a position in range that differs from the current one.
			if (position >= 0 && position <= count - 1
					&& currentIndex != position) {
				dots[position].setEnabled(false);
				dots[currentIndex].setEnabled(true);
				currentIndex = position;
			}
		}

		/**
		 * 此方法是在状态改变的时候调用，其中arg0这个参数有三种状态（0，1，2）。 arg0 ==1的时辰默示正在滑动，
		 * arg0==2的时辰默示滑动完毕了，arg0==0的时辰默示什么都没做。
		 */
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 为了实现图片展示，提供一个适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		public int getCount() {
			return mImageViews.length;
		}

		/**
		 * The branch matches the source initlist chose. Because imgIdArray is left null when files
		 * are used, paths supplies each page's picture.
		 */
		public Object instantiateItem(View collection, int position) {
			try {
				// This branch follows the choice made in initlist: imgIdArray stays null only when
				// downloaded pictures are shown.
				if (imgIdArray == null) {
					imageLoader.displayImage("file://" + paths.get(position),
							mImageViews[position]);
					if (items.size() == 1) {
						start_btn.setVisibility(View.VISIBLE);
					}

				} else {
					mImageViews[position]
							.setBackgroundResource(imgIdArray[position]);
				}
				((ViewPager) collection).addView(mImageViews[position
						% mImageViews.length], 0);
			} catch (Exception e) {

			}

			return mImageViews[position % mImageViews.length];
		}

		/**
		 * Removes the same view that instantiateItem added for this position.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mImageViews[arg1
					% mImageViews.length]);
		}

		/**
		 * instantiateItem returns the page view itself, so identity is the match.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void finishUpdate(View arg0) {
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	Button start_btn;

	/**
	 * msg.what is the selected page position. With 3 pages, position 2 shows the button and
	 * positions 0 and 1 hide it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == mImageViews.length - 1) {// 滑到最后一页了，显示启动按钮
				start_btn.setVisibility(View.VISIBLE);
			} else {
				start_btn.setVisibility(View.GONE); // 否则，隐藏启动按钮
			}
		}
	};

	/**
	 * Returning false leaves the touch to the ViewPager, so swiping keeps working.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	/**
	 * 获取文件指定文件夹下的所有文件
	 * 
	 * @param strPath
	 * @return 文件夹中有文件时返回 true
	 */
	public boolean getFileDir(String strPath) {
		try {
			LogUtils.e("", "当前路径:" + strPath);
			items = new ArrayList<String>();// 给当前文件夹下的文件名进行赋值
			paths = new ArrayList<String>();
			File f = new File(strPath);
			File[] files = f.listFiles();// 列出所有文件
			if (files != null) {
				int count = files.length;// 文件个数
				for (int i = 0; i < count; i++) {
					File file = files[i];
					items.add(file.getName());
					paths.add(file.getPath());
					LogUtils.e("", file.getPath());
				}
				return items.size() > 0 ? true : false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns 2 when the locale's language code ends with "zh", and 1 for any other language.
	 */
	private int getPhoneLangueString() {
		String s;
		Locale locale = getResources().getConfiguration().locale;
		s = locale.getLanguage();
		if (s.endsWith("zh"))
			return 2;
		else
			return 1;
	}

	@Override
	public void onSomeChange(String cmd) {
	}

	/**
	 * Back finishes the activity and ends the whole process with System.exit(0), returning false.
	 * Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

}
