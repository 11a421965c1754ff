/*
 * Shows the share records stored in the SQLite table PengyouquanInfoTable as a pull-to-refresh
 * list, one row per record with a thumbnail, file name and editable text. Each record holds a
 * share_web URL and a share_info text; on start the rows are read into pengyouquan_list, in
 * reverse query order, and the texts go into the parallel list mData. Row buttons store their
 * position in a field and post a message to mHandler, which reshares through ShareSDK or asks
 * before deleting. A delete removes the database row and a local file, while edits to a row's text
 * are written back to the table as they are typed. A SHUAXINUI message clears both lists and
 * reloads them from the table, and the header button opens FasongActivity.
 */
package com.talveno.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talveno.julong.FasongActivity;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;
import com.talveno.util.Pengyouquan;
import com.talveno.util.PengyouquanInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TwoFragmentNew extends Fragment implements OnClickListener, OnCheckedChangeListener, Datalistener
{
	private static String TAG = "nlf_two_new";
	private Context mContext;
	private TextView title;
	private ImageView back;
	private ImageView go;
	private View view;
	private TextView mTextView_text22;
	private PullToRefreshListView pl_pengyouquan;
	private Handler mHandler;
	private boolean CanRefresh = true;
	private GridViewAdapter gridViewAdapter;
	private PengyouquanInfo pengyouquan_info;
	private Pengyouquan pengyouquan;
	/**
	 * Rows shown by the adapter; mData holds each row's share_info at the same index and must stay
	 * aligned with this list.
	 */
	private ArrayList<Pengyouquan> pengyouquan_list;
	private ArrayList<String> mData;
	/**
	 * Scratch lists filled in query order by getPengyouquan and emptied once their contents are
	 * copied, reversed, into the two lists above.
	 */
	private ArrayList<Pengyouquan> pengyouquan_list1;
	private ArrayList<String> mData1;
	/**
	 * What codes for mHandler messages; the row click listeners and the refresh task send them,
	 * and handleMessage dispatches on them.
	 */
	private final int SHAREAGAIN = 0x021000;
	private final int SHAREDELETE = 0x021001;
	private final int SHUAXINUI = 0x021002;
	private final int TOASTMESSAGE = 0x021003;
	/**
	 * Adapter positions saved by the row listeners before a message is sent or a database call is
	 * made. They are -1 until a row is clicked, and the handler and database methods index
	 * pengyouquan_list with them.
	 */
	private int share_click_type = -1;
	private int delete_click_type = -1;
	private int edit_click_type = -1;
	private TextView tv_frament_2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The helper opens a database file kept in the same directory as the thumbnails read by
		// holderView.
		pengyouquan_info = new PengyouquanInfo(getActivity(), OneFragment.Fly_VIDEOpaththum + "PengyouquanInfoDatabase.db", null, 1);
		pengyouquan_list = new ArrayList<Pengyouquan>();
		mData = new ArrayList<String>();
		pengyouquan_list1 = new ArrayList<Pengyouquan>();
		mData1 = new ArrayList<String>();
		mHandler = new Handler()
		{

			public void handleMessage(android.os.Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case SHAREAGAIN:
						// share_click_type was set by the row's reshare listener just before this
						// message was posted, so this reshares that row's URL and text.
						showShare(getActivity(), pengyouquan_list.get(share_click_type).getShare_web(), pengyouquan_list.get(share_click_type).getShare_info());
						break;
					case SHAREDELETE:
						showDialog1();
						break;
					// The lists are cleared before the reload because getPengyouquan appends to
					// them. Without the clear, every row would show twice.
					case SHUAXINUI:// 重新加载列表
						LogUtils.e(TAG, "SHUAXINUI");
						pengyouquan_list.clear();
						mData.clear();
						getPengyouquan();
						gridViewAdapter.notifyDataSetChanged();
						break;
					case TOASTMESSAGE:
						Toast.makeText(getActivity(),R.string.toastmessage, Toast.LENGTH_SHORT).show();
						break;
				}
			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtils.e(TAG, "onCreateView");
		view = inflater.inflate(R.layout.fragment1_2_new, container, false);
		return view;
	}

	/**
	 * Loading the rows before initView matters: initView picks between the placeholder text and
	 * the list by the list's size at that moment.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		getPengyouquan();
		initView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Emptying the lists here keeps the getPengyouquan call in the next onStart from adding every
	 * row a second time.
	 */
	public void onStop()
	{
		super.onStop();
		pengyouquan_list.clear();
		mData.clear();
	};

	private void initView()
	{
		// 初始化TextView
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.penyouquan);
		back = (ImageView) view.findViewById(R.id.btn1);
		back.setVisibility(View.INVISIBLE);
		go = (ImageView) view.findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);
		mTextView_text22 = (TextView) view.findViewById(R.id.text22);
		mTextView_text22.setOnClickListener(this);
		mTextView_text22.setVisibility(View.VISIBLE);
		mTextView_text22.setText(getResources().getString(R.string.fengxiang));
		tv_frament_2 = (TextView) view.findViewById(R.id.tv_frament_2);
		pl_pengyouquan = (PullToRefreshListView) view.findViewById(R.id.pl_pengyouquan);
		// With no records, only tv_frament_2 is shown. The list stays GONE until initView runs
		// again.
		if (pengyouquan_list.size() > 0)
		{
			tv_frament_2.setVisibility(View.GONE);
			pl_pengyouquan.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_frament_2.setVisibility(View.VISIBLE);
			pl_pengyouquan.setVisibility(View.GONE);
		}

		gridViewAdapter = new GridViewAdapter(getActivity());
		pl_pengyouquan.setAdapter(gridViewAdapter);
		// 下拉刷新
		pl_pengyouquan.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				LogUtils.e(TAG, "下拉动作" + CanRefresh);
				CanRefresh = true;
				// A FinishRefresh instance can run only once, so each pull starts a new one.
				new FinishRefresh(3).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}

		});
		pl_pengyouquan.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		pl_pengyouquan.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LogUtils.e("点击-", position + "");
			}
		});
		pl_pengyouquan.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
			}
		});
		pl_pengyouquan.setMode(Mode.PULL_FROM_START);// 只允许下拉刷新，关闭上拉加载更多
		pl_pengyouquan.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.xialashuxin));
		pl_pengyouquan.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.fangkaishuxin));
		pl_pengyouquan.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.zhengzaijiazai));
	}

	/**
	 * Waits 1.5 seconds in the background, then posts SHUAXINUI so the list reloads from the
	 * database. onPostExecute then ends the pull-to-refresh animation.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void>
	{
		private int flag = 0;

		public FinishRefresh(int flag)
		{
			this.flag = flag;
		}

		private List<TwoFragment.ItemInfo> mdlist = new ArrayList<TwoFragment.ItemInfo>();

		@Override
		protected Void doInBackground(Void... params)
		{
			LogUtils.e(TAG, "下拉刷新");
			try
			{
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(SHUAXINUI);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			LogUtils.e(TAG, "下拉刷新");
			pl_pengyouquan.onRefreshComplete();

		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.text22:
				// The dialog opens only while FlyService reports a connection; otherwise a toast
				// is shown instead.
				if (FlyService.isConnect)
				{
					showDialog();
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Both buttons dismiss the dialog and start FasongActivity, with add_type set to 1 for
	 * dia_tupian and to 2 for dia_shiping.
	 */
	public void showDialog()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_fenxiang);
		Button tupian = (Button) window.findViewById(R.id.dia_tupian);
		Button shiping = (Button) window.findViewById(R.id.dia_shiping);
		shiping.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					Intent intent = new Intent(getActivity(), FasongActivity.class);
					intent.putExtra("add_type", 2);
					startActivity(intent);
				}
			});
		tupian.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					Intent intent = new Intent(getActivity(), FasongActivity.class);
					intent.putExtra("add_type", 1);
					startActivity(intent);
				}
			});
	}

	/**
	 * Reuses the dialog_fenxiang layout with a new title and button labels. dia_tupian only
	 * dismisses, while dia_shiping dismisses and calls delePengyouquan for the row in
	 * delete_click_type.
	 */
	private void showDialog1()
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_fenxiang);
		TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(R.string.fenxiangtishi3);
		Button tupian = (Button) window.findViewById(R.id.dia_tupian);
		tupian.setText(R.string.quxiao);
		Button shiping = (Button) window.findViewById(R.id.dia_shiping);
		shiping.setText(R.string.mm_ok);
		tupian.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});
		shiping.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					delePengyouquan();
				}
			});
	}

	/**
	 * Rows are backed by pengyouquan_list. Each getView rebinds the recycled view and installs
	 * fresh click listeners that capture the current position.
	 */
	class GridViewAdapter extends BaseAdapter
	{
		private LayoutInflater layoutInflater;

		public GridViewAdapter(Context context)
		{
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return pengyouquan_list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return pengyouquan_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = layoutInflater.inflate(R.layout.pengyouquan, null);
				holder.ll_play_share = (LinearLayout) convertView.findViewById(R.id.ll_play_share);
				holder.iv_penyouquan = (ImageView) convertView.findViewById(R.id.iv_penyouquan);
				holder.ll_fenxiang_again = (LinearLayout) convertView.findViewById(R.id.ll_fenxiang_again);
				holder.iv_pengyouquan_delete = (LinearLayout) convertView.findViewById(R.id.iv_pengyouquan_delete);
				holder.tv_pengyouquan_filename = (TextView) convertView.findViewById(R.id.tv_pengyouquan_filename);
				holder.tv_pengyouquan_info = (EditText) convertView.findViewById(R.id.tv_pengyouquan_info);
				// The EditText's tag holds the row position that the text watcher reads. It is
				// refreshed on both the new-view and recycled-view paths, so a recycled field
				// never reports its old row.
				holder.tv_pengyouquan_info.setTag(position);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
				holder.tv_pengyouquan_info.setTag(position);
			}
			LogUtils.e(TAG, "getView:" + position);
			// holderView runs while the previous watcher is still attached, so its setText can
			// fire that watcher. The tag already holds the new position, and the mData comparison
			// then skips any write.
			holder.holderView(position);
			holder.ll_fenxiang_again.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						share_click_type = position;
						LogUtils.e(TAG, " edit_click_type:" + share_click_type);
						if (FlyService.isConnect)
						{
							mHandler.sendEmptyMessage(SHAREAGAIN);
						}
						else
						{
							Toast.makeText(getActivity(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
						}
					}
				});
			holder.iv_pengyouquan_delete.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						delete_click_type = position;
						LogUtils.e(TAG, " edit_click_type:" + delete_click_type);
						mHandler.sendEmptyMessage(SHAREDELETE);
					}
				});
			holder.ll_play_share.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						edit_click_type = position;
						LogUtils.e(TAG, " edit_click_type:" + edit_click_type);
					}
				});
			// A new watcher is added each time getView runs, and the earlier watcher on a recycled
			// EditText is removed first, so each EditText has only one watcher.
			if (holder.watcher != null)
			{
				holder.tv_pengyouquan_info.removeTextChangedListener(holder.watcher);
			}
			holder.watcher = new MyTextWatcher(holder)
				{

					@Override
					public void afterTextChanged(Editable s, Holder holder)
					{
						// The position comes from the tag rather than being captured, so it always
						// matches the row the EditText now shows.
						int position = (Integer) holder.tv_pengyouquan_info.getTag();
						// Text of 60 or more characters only shows a toast, and nothing is saved.
						// For example, 59 characters pass, but a 60th shows the toast and leaves
						// mData and the table unchanged.
						if (s != null && s.length() > 59)
						{
							mHandler.sendEmptyMessage(TOASTMESSAGE);
						}
						else
						{
							LogUtils.e(TAG, "position:" + position + "str:" + mData.get(position) + " s:" + s.toString());
							// Writes only when the text differs from the stored value.
							// edit_click_type is set first because updatePengyouquan uses it to
							// find the row to change.
							if (s != null && !s.toString().equals(mData.get(position)))
							{
								mData.set(position, s.toString());
								LogUtils.e(TAG, "position:" + position + " edit_click_type:" + edit_click_type);
								edit_click_type = position;
								if (s != null && !"".equals(s.toString()))
								{
									updatePengyouquan(s.toString());
									LogUtils.e(TAG, "position:" + position + "str:" + mData.get(position) + " s:" + s.toString());
								}
								else
								{
									updatePengyouquan("");
									LogUtils.e(TAG, "position:" + position);
								}
							}
						}
					}
				};
			holder.tv_pengyouquan_info.addTextChangedListener(holder.watcher);
			return convertView;
		}

		class Holder
		{
			public LinearLayout ll_play_share;
			public ImageView iv_penyouquan;
			public EditText tv_pengyouquan_info;
			public TextView tv_pengyouquan_filename;
			public LinearLayout ll_fenxiang_again;
			public LinearLayout iv_pengyouquan_delete;
			public TextWatcher watcher;

			/**
			 * Builds the thumbnail path from share_web. It takes the 14 characters just before the
			 * last slash, so share_web needs at least 14 characters there or substring throws. For
			 * example, ".../ABCDEFGHIJKLMN/clip.mp4" gives the file name "clip.mp4" and the
			 * thumbnail Fly_VIDEOpaththum + "ABCDEFGHIJKLMN.jpg".
			 */
			public void holderView(int position)
			{
				String picture_path = pengyouquan_list.get(position).getShare_web();
				int del = picture_path.lastIndexOf("/");
				String file_name = picture_path.substring(del + 1);
				picture_path = picture_path.substring(del - 14, del);
				LogUtils.e(TAG, "picture_path:" + picture_path);
				picture_path = OneFragment.Fly_VIDEOpaththum + picture_path + ".jpg";
				LogUtils.e(TAG, "picture_path:" + picture_path);
				Bitmap bitmap = getLoacalBitmap(picture_path);
				iv_penyouquan.setImageBitmap(bitmap);
				tv_pengyouquan_filename.setText(file_name);
				LogUtils.e(TAG, "file_name" + pengyouquan_list.get(position).getShare_info());
				// Text equal to the ":::" marker is not copied into the field.
				if (!pengyouquan_list.get(position).getShare_info().equals(":::"))
				{
					tv_pengyouquan_info.setText(pengyouquan_list.get(position).getShare_info());
				}
			}
		}

		// 把文本变化连同所属的Holder一起交给子类处理
		private abstract class MyTextWatcher implements TextWatcher
		{
			private Holder mHolder;

			public MyTextWatcher(Holder holder)
			{
				mHolder = holder;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int end, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				afterTextChanged(s, mHolder);
			}

			public abstract void afterTextChanged(Editable s, Holder holder);
		}
	}

	@Override
	public void onSomeChange(String info)
	{

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

	}

	/**
	 * Opens the one-key share panel. With an empty url no title, text, link or image is set, and
	 * only the callback is attached.
	 */
	public static void showShare(Context context, String url, String text)
	{
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		if (!url.equals(""))
		{
			oks.setTitle(context.getString(R.string.app_name));
			oks.setTitleUrl(url);
			// text是分享文本
			oks.setText(text);
			oks.setUrl(url);
			// The image link is the video URL with ".mp4" replaced by ".jpg", so "x/clip.mp4"
			// becomes "x/clip.jpg".
			oks.setImageUrl(url.replace(".mp4", ".jpg"));
			LogUtils.e(TAG, "url:" + url + " text:" + text);
		}
		oks.setCallback(new PlatformActionListener()
		{

			// 失败
			@Override
			public void onError(Platform platform, int action, Throwable throwable)
			{
				LogUtils.e(TAG, platform.toString() + "  arg1" + action + "  tj" + throwable.getMessage());
			}

			// 共享成功
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res)
			{
				Iterator<Entry<String, Object>> iter = res.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry) iter.next();
					LogUtils.e("", "arg0:" + entry.getKey().toString() + entry.getValue().toString());
				}
				LogUtils.e("", "arg0:" + platform.toString());
			}

			// 取消
			@Override
			public void onCancel(Platform platform, int action)
			{
				LogUtils.e("", platform.toString());
			}
		});
		oks.show(context);
	}

	/**
	 * Scales each axis on its own to reach exactly w by h, so the aspect ratio is not kept. A
	 * 200x100 bitmap scaled to 100x100 uses factors 0.5 and 1.0.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBmp;
	}

	/**
	 * Decodes the file at a sample size of 4, a quarter of the width and height; a 1280x720 image
	 * comes out at 320x180. decodeFile returns null when the file is missing or cannot be decoded,
	 * and exceptions are also turned into null.
	 */
	public static Bitmap getLoacalBitmap(String url)
	{
		Bitmap bitmap;
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inJustDecodeBounds = true;
		bitmapFactoryOptions.inSampleSize = 4;
		bitmapFactoryOptions.inJustDecodeBounds = false;
		try
		{
			bitmap = BitmapFactory.decodeFile(url, bitmapFactoryOptions);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Appends every table row to pengyouquan_list and mData in reverse query order, so rows A, B,
	 * C become C, B, A. A stored ":::" is turned into an empty string before both lists receive
	 * it. Callers must clear both lists first.
	 */
	private void getPengyouquan()
	{
		SQLiteDatabase db = pengyouquan_info.getReadableDatabase();
		Cursor cursor = db.query("PengyouquanInfoTable", null, null, null, null, null, null);
		int num = cursor.getCount();
		if (num > 0)
		{

			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				pengyouquan = new Pengyouquan(cursor.getString(cursor.getColumnIndex("share_web")), cursor.getString(cursor.getColumnIndex("share_info")));
				LogUtils.e(TAG, "share_web:" + pengyouquan.getShare_web() + " share_info:" + pengyouquan.getShare_info());
				if (pengyouquan.getShare_info().equals(":::"))
				{
					pengyouquan.setShare_info("");
				}
				pengyouquan_list1.add(pengyouquan);
				mData1.add(pengyouquan.getShare_info());
				cursor.moveToNext();
			}
			int list_size = pengyouquan_list1.size();

			// 倒序加入列表，最新的记录排在最前
			for (int i = 0; i < list_size; i++)
			{
				pengyouquan_list.add(pengyouquan_list1.get(list_size - 1 - i));
				mData.add(mData1.get(list_size - 1 - i));
			}
			pengyouquan_list1.clear();
			mData1.clear();
		}
		cursor.close();
	}

	// 将取消分享的记录从数据库中去除
	private void delePengyouquan()
	{
		SQLiteDatabase db = pengyouquan_info.getWritableDatabase();
		deleteFile(pengyouquan_list.get(delete_click_type).getShare_web());
		db.delete("PengyouquanInfoTable", "share_web=?", new String[]
			{ pengyouquan_list.get(delete_click_type).getShare_web() });
		LogUtils.e(TAG, "click_type1:" + delete_click_type + " share_web:" + pengyouquan_list.get(delete_click_type).getShare_web());
		pengyouquan_list.remove(delete_click_type);
		mHandler.sendEmptyMessage(SHUAXINUI);
	}

	/**
	 * Only the last path segment of the URL is used, joined to OneFragment.fileCutpathString. For
	 * example, "x/y/clip.mp4" deletes fileCutpathString + "clip.mp4" if it exists.
	 */
	private void deleteFile(String file_name)
	{
		int del = file_name.lastIndexOf("/");
		String s = file_name.substring(del + 1);
		String file_path = OneFragment.fileCutpathString + s;
		File file = new File(file_path);
		LogUtils.e(TAG, "file_path:" + file_path + " " + file.exists());
		if (file.exists())
		{
			file.delete();
		}
	}

	// 更新数据
	private void updatePengyouquan(String str)
	{
		SQLiteDatabase db = pengyouquan_info.getWritableDatabase();
		ContentValues con_values = new ContentValues();
		con_values.put("share_info", str);
		db.update("PengyouquanInfoTable", con_values, "share_web=?", new String[]
			{ pengyouquan_list.get(edit_click_type).getShare_web() });
		Pengyouquan pengyouquan1 = new Pengyouquan();
		pengyouquan1.setShare_info(str);
		pengyouquan1.setShare_web(pengyouquan_list.get(edit_click_type).getShare_web());
		pengyouquan_list.set(edit_click_type, pengyouquan1);
		LogUtils.e(TAG, "click_type1:" + edit_click_type + " share_web:" + pengyouquan_list.get(edit_click_type).getShare_info() + " "
				+ pengyouquan_list.get(edit_click_type).getShare_web());
	}

}
