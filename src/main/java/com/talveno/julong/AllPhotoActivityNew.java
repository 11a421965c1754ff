/*
 * Lists a camera's card files page by page and acts on single entries. onCreate registers this
 * activity for the camera's IO callbacks and asks for the page that starts at index 0. On the
 * callback's thread, OnCallbackIOData strips an 8-byte header and posts the body to mhandler under
 * the reply's control type, so all parsing and list changes happen on the main thread. pathList,
 * sizeList and nameList are kept parallel, one index per file, and nameList backs the adapter, so
 * a tapped position picks the same entry in all three.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.javabean.DownLoadItem;
import com.talveno.service.DateReciveThread;
import com.talveno.service.DownloadModelNew;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.util.ArrayList;

/**
 * The camera's own recordings on its card: pictures (intent_type 1) or videos (intent_type 2).
 * The list comes from the camera (DC_GET_FILE_LIST_RESP); a tap offers download (queued to
 * DownloadModelNew, which names and stores it in the phone's folders) and delete.
 */
public class AllPhotoActivityNew extends Activity implements IDataFromCam {
	/**
	 * Reply control types, matched against the type OnCallbackIOData reads from each packet;
	 * OnCallbackIOData also posts DIS_CONN itself when the data size is zero or less.
	 */
	private static final int DC_GET_FILE_LIST_RESP = 0xC9;
	private static final int DC_DELETE_FILE_RESP = 0xCD;
	private static final int DIS_CONN = 0x777;
	// the camera sends at most this many entries in one list reply
	private static final int MAX_LIST = 900;
	/**
	 * Bytes per list entry: a 64-byte NUL-padded path followed by a 4-byte little-endian size.
	 */
	private static final int ENTRY_LEN = 68;

	private String TAG = "nlf_AllPhotoActivityNew";
	private Context mContext;
	private DCamAPI mDCamAPI;
	/**
	 * Given each whole packet in OnCallbackIOData so that its control type can pick the handler
	 * case.
	 */
	protected IODataInfo objIODataInfo = new IODataInfo();
	private ProgressDialog mProgressDialog;

	private ImageView back;
	private TextView title;
	private ListView my_list;
	private TextView download_state;
	private ArrayAdapter<String> adapter;

	private int intent_type;// 1 设备照片 2 设备视频
	private int fromclick;
	/**
	 * Index of the first entry requested for the current page; 0 means a fresh listing.
	 */
	private int listStart = 0;
	private ArrayList<String> pathList = new ArrayList<String>();// 设备上的路径
	/**
	 * File sizes as the camera reports them, handed to DownLoadItem on download.
	 */
	private ArrayList<Integer> sizeList = new ArrayList<Integer>();
	private ArrayList<String> nameList = new ArrayList<String>();// 显示的文件名

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The body after the 8-byte header, with arg2 its length; DIS_CONN carries none and
			// does not read it.
			byte[] ioData = (byte[]) msg.obj;
			switch (msg.what) {
			case DC_GET_FILE_LIST_RESP:
				// [0..3] result, [4..7] count, then count entries of 68 bytes: 64-byte name, size
				if (msg.arg2 < 8) {
					break;
				}
				mProgressDialog.dismiss();
				int ret = getInt(ioData, 0);
				int count = getInt(ioData, 4);
				LogUtils.e(TAG, "file list ret:" + ret + " count:" + count);
				// Any result other than 1 is a failed query, and the lists stay as they were.
				if (ret != 1) {
					Toast.makeText(mContext, R.string.chaxunshibai, Toast.LENGTH_SHORT).show();
					break;
				}
				// Only the first page replaces the old list; later pages append to it.
				if (listStart == 0) {
					pathList.clear();
					sizeList.clear();
					nameList.clear();
				}
				// The loop stops at count or at the last entry that fits wholly in the body,
				// whichever comes first: with arg2 = 144 and count 3, only i = 0 and 1 run,
				// because 8 + 3 * 68 = 212 is more than 144.
				for (int i = 0; i < count && 8 + (i + 1) * ENTRY_LEN <= msg.arg2; i++) {
					int off = 8 + i * ENTRY_LEN;
					String path = getText(ioData, off, 64);
					pathList.add(path);
					sizeList.add(getInt(ioData, off + 64));
					// The shown name is the text after the last slash; a path without a slash is
					// shown whole, since lastIndexOf gives -1 and substring(0) keeps everything.
					nameList.add(path.substring(path.lastIndexOf("/") + 1));
				}
				adapter.notifyDataSetChanged();
				// A full page of 900 means more may follow, so the next request starts 900 further
				// on; after two full pages listStart is 1800. A shorter page ends the listing.
				if (count == MAX_LIST) {
					listStart = listStart + count;
					mDCamAPI.TALVENO_LibDCGetFiles(intent_type, listStart);
				} else if (pathList.size() == 0) {
					Toast.makeText(mContext, R.string.meiyouwenjian, Toast.LENGTH_SHORT).show();
				}
				break;
			case DC_DELETE_FILE_RESP:
				// [0..3] result, [4..67] the device path
				if (msg.arg2 < 4) {
					break;
				}
				if (getInt(ioData, 0) == 1) {
					// The echoed path, read up to its first NUL or the body's end, must equal a
					// listed path exactly; an unmatched path leaves the list unchanged but still
					// shows the success toast.
					int index = pathList.indexOf(getText(ioData, 4, 64));
					if (index >= 0) {
						// Removing the same index from all three lists keeps them parallel.
						pathList.remove(index);
						sizeList.remove(index);
						nameList.remove(index);
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(mContext, R.string.delete_pic, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			case DIS_CONN:
				LogUtils.e(TAG, "finish");
				Toast.makeText(getApplicationContext(), getString(R.string.offline),
						Toast.LENGTH_SHORT).show();
				// Runs on the main thread because the callback only posts DIS_CONN.
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the reported file by the text after its last slash; a percent of 100 or more shows it
	 * as finished, anything lower as in progress with the whole-number percent.
	 */
	private DownloadModelNew.YourListener downloadListener = new DownloadModelNew.YourListener() {
		@Override
		public void onDownLoading(int percent, Float mPercent, String fileName, int type) {
			String name = fileName.substring(fileName.lastIndexOf("/") + 1);
			download_state.setVisibility(View.VISIBLE);
			if (mPercent >= 100) {
				download_state.setText(getString(R.string.xianzaiwanchen) + " " + name);
			} else {
				download_state.setText(getString(R.string.xiazaizhong) + name + " "
						+ mPercent.intValue() + "%");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allphotoactivitynew);
		intent_type = getIntent().getIntExtra("intent_type", 1);
		fromclick = getIntent().getIntExtra("fromclick", -1);
		LogUtils.e(TAG, "intent_type:" + intent_type + " fromclick:" + fromclick);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.shuxinshuju));
		mProgressDialog.setCancelable(true);

		back = (ImageView) findViewById(R.id.btn1);
		title = (TextView) findViewById(R.id.title);
		my_list = (ListView) findViewById(R.id.my_list);
		download_state = (TextView) findViewById(R.id.download_state);
		if (intent_type == 2) {
			title.setText(R.string.shebeishipin);
		} else {
			title.setText(R.string.shebeizhaopian);
		}
		adapter = new ArrayAdapter<String>(this, R.layout.list_son, nameList);
		my_list.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFileMenu(position);
			}
		});

		// The receive thread's camera API is shared; this activity adds itself as one of its IO
		// listeners and removes itself in onDestroy.
		DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		mDCamAPI.regIDataListener(this);
		DownloadModelNew.getInstance(mContext).regIDataListener(downloadListener);

		listStart = 0;
		// Only a positive return opens the progress dialog, which the list reply dismisses; zero
		// or less shows a toast instead.
		int ret = mDCamAPI.TALVENO_LibDCGetFiles(intent_type, listStart);
		LogUtils.e(TAG, "TALVENO_LibDCGetFiles:" + ret);
		if (ret > 0) {
			mProgressDialog.show();
		} else {
			Toast.makeText(mContext, R.string.shangweilianjieshebei, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners are removed so that replies stop reaching this finished activity.
		mProgressDialog.dismiss();
		mDCamAPI.unregIDataListener(this);
		DownloadModelNew.getInstance(mContext).unregIDataListener(downloadListener);
	}

	private void showFileMenu(final int position) {
		// The path is captured when the menu opens and used for delete; download instead reads the
		// lists again at position when it is chosen.
		final String path = pathList.get(position);
		String[] items = new String[] { getString(R.string.xiazai), getString(R.string.shanchu) };
		new AlertDialog.Builder(mContext).setTitle(nameList.get(position))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is download; item 1 is delete.
						if (which == 0) {
							download(position);
						} else {
							deleteDeviceFile(path);
						}
					}
				}).setNegativeButton(getString(R.string.quxiao), null).show();
	}

	/**
	 * Queues the file in DownloadModelNew, whose worker names it by the camera's folder (types 0
	 * regular, 1 highlight "_A", 2 alarm "_B" video, 3 picture) and fetches it over FTP.
	 */
	private void download(int position) {
		String path = pathList.get(position);
		int type;
		// Pictures are always type 3. For videos the path decides: /EVENT/ gives 2, /SNAP/ gives
		// 1, anything else 0, so a video path containing /SNAP/ becomes type 1.
		if (intent_type != 2) {
			type = 3;
		} else if (path.contains("/EVENT/")) {
			type = 2;
		} else if (path.contains("/SNAP/")) {
			type = 1;
		} else {
			type = 0;
		}
		// The item and its list position go onto DownloadModelNew's static queues, and then
		// DOWNLOAD_LIST is sent to its handler.
		DownloadModelNew.download_List.add(new DownLoadItem(path, type, sizeList.get(position)));
		DownloadModelNew.download_Position.add(position);
		DownloadModelNew.mhandler.sendEmptyMessage(DownloadModelNew.DOWNLOAD_LIST);
		download_state.setVisibility(View.VISIBLE);
		download_state.setText(getString(R.string.xiazaizhong) + nameList.get(position));
	}

	private void deleteDeviceFile(final String path) {
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.shoufoushanchuwenjian)
				.setPositiveButton(getString(R.string.queren),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Nothing changes locally here; the entry leaves the list only
								// when DC_DELETE_FILE_RESP echoes this path with result 1.
								int ret = mDCamAPI.TALVENO_LibDCDeleteFile(path);
								LogUtils.e(TAG, "TALVENO_LibDCDeleteFile:" + ret);
							}
						})
				.setNegativeButton(getString(R.string.quxiao), null).show();
	}

	/** A little-endian int of a camera reply (DeviceSSIDActivity reads its replies with it too). */
	static int getInt(byte[] data, int off) {
		// Byte off is the lowest: 01 00 00 00 reads as 1 and 00 01 00 00 as 256. The caller must
		// keep off + 3 inside the array.
		return (data[off] & 0xFF) | ((data[off + 1] & 0xFF) << 8)
				| ((data[off + 2] & 0xFF) << 16) | ((data[off + 3] & 0xFF) << 24);
	}

	/** Text of a NUL-padded field. */
	static String getText(byte[] data, int off, int len) {
		// Counts bytes up to the first NUL, len or the array's end, whichever comes first, and
		// decodes only those bytes with the platform's default charset.
		int n = 0;
		while (n < len && off + n < data.length && data[off + n] != 0) {
			n++;
		}
		return new String(data, off, n);
	}

	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		// A size of zero or less is treated as a lost connection.
		if (nIODataSize <= 0) {
			LogUtils.e(TAG, "与设备断线了");
			mhandler.sendEmptyMessage(DIS_CONN);
			return -1;
		}
		// Packets of 8 bytes or fewer carry no body and are dropped.
		if (nIODataSize > 8) {
			objIODataInfo.setData(pIOData);
			int nDataBody = nIODataSize - 8;
			byte[] ioData = new byte[nDataBody];
			// The body goes into a fresh array, which the message carries to the main thread.
			System.arraycopy(pIOData, 8, ioData, 0, nDataBody);
			Message msg = mhandler.obtainMessage(objIODataInfo.getIOCtrlType());
			msg.arg1 = pUserData;
			msg.obj = ioData;
			msg.arg2 = nDataBody;
			msg.sendToTarget();
		}
		return 0;
	}

	/**
	 * This screen handles only IO data; the other callbacks return 0 without reading their input.
	 */
	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize, int sec,
			int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}

	@Override
	public int OnCallbackDLoadData(byte[] pDataData, int nDataSize, int nsize) {
		return 0;
	}
}
