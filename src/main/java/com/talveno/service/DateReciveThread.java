/*
 * Keeps one process-wide receiver that reads framed JSON replies from the socket held by
 * FlyService and passes each complete body to every registered Datalistener. It also acts as the
 * IDataFromCam sink of a shared DCamAPI. The first getInstance call runs init, which registers
 * with DCamAPI and builds the static handler. After a 15 second delay, and only on Wi-Fi, init
 * checks the server for new firmware and a new app. Version checks run on worker threads and reach
 * the UI only by posting message codes to that handler, which shows system-alert dialogs that
 * start the download services. The static intents, listener list, context and newVersion are
 * shared by every instance and by the worker threads.
 */
package com.talveno.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.client.upgrade.DownloadUtil;
import com.talveno.client.upgrade.DownloadService;
import com.talveno.client.upgrade.DownloadapkService;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.util.FileSizeUtil;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

/**
 * Meant to be reached through getInstance; because most state is static, a later instance reuses
 * the listener list, DCamAPI and handler set up for the first one.
 */
public class DateReciveThread extends Thread implements
		Datalistener, IDataFromCam {
	static final String TAG = DateReciveThread.class.getSimpleName();
	/**
	 * Message codes dispatched by the static handler; they only need to differ from one another.
	 */
	private static final int REASVERSION = 0x60014; // 获取版本号
	private static final int UPDATEAPP_VER = 0x60015; // 更新
	private static final int UPDATEDEV_VER = 0x60102; // 更新设备固件
	private static final int SHOW_UPGRADE_DIALOG = 0X63;// 显示更新APK

	/**
	 * Cleared by closeStream, so the next getInstance call builds a fresh object; init does not
	 * run again for it because first_test stays false.
	 */
	private static DateReciveThread instance;
	private Datalistener mDatelistener = null;
	/**
	 * Set to false whenever run exits, whether on end of stream or on an I/O or interrupt failure.
	 */
	public boolean flag = false;
	private InputStream inputStream;
	private DataInputStream input = null;
	static Context mContext;
	private static DCamAPI mDCamAPI;
	/**
	 * Holds the result of TALVENO_LibInit from the first getmDCamAPI call and stays -1 until then.
	 */
	private static int retlibinit = -1;
	private IODataInfo objIODataInfo = new IODataInfo();
	/**
	 * Static and created once, so listeners registered earlier still receive data from a later
	 * instance's run loop; the list also serves as the lock for registration and dispatch.
	 */
	private static LinkedList<Datalistener> m_listener;
	/**
	 * Set to 1 after the first registration with DCamAPI, so init never registers a second time.
	 */
	private static int isRe = 0;
	public static boolean isAllClear = true;
	/**
	 * File-name part of the last line processed from the server version list; the firmware dialog
	 * reads it only when its button is clicked.
	 */
	public static String newVersion;

	private DateReciveThread(Context context) {
		// Overwrites the static context each time an instance is built, so dialogs and services
		// use the newest one.
		this.mContext = context;
		if (m_listener == null) {
			LogUtils.e(TAG, "getInstancegetInstancegetInstance:" + instance);
			LogUtils.e("DateReciveThread", "e");
			m_listener = new LinkedList<Datalistener>();
		}

	}

	public String getResourcesString(Context cont, int id) {
		return cont.getResources().getString(id);
	}

	private static boolean first_test = true;

	/**
	 * Synchronized so two threads cannot each build an instance; the first call must come from a
	 * thread with a Looper, because init creates Handlers on it.
	 */
	public synchronized static DateReciveThread getInstance(Context context) {

		LogUtils.e(TAG, "getInstancegetInstancegetInstance:" + instance);
		if (instance == null) {
			LogUtils.e(TAG, "getInstancegetInstancegetInstance:" + instance);
			instance = new DateReciveThread(context);
			if (first_test) {
				init();
				first_test = false;
			}
		} else {
			LogUtils.e("", "instance还有对象");

		}
		return instance;

	}

	public synchronized static DCamAPI getmDCamAPI() {

		if (mDCamAPI == null) {
			LogUtils.e("", "getmDCamAPIgetmDCamAPIgetmDCamAPI");
			mDCamAPI = new DCamAPI();
			// The library is initialised once, right after creation, with the connection type held
			// by the API object.
			retlibinit = mDCamAPI.TALVENO_LibInit(mDCamAPI.conntype, null);

		} else {
			LogUtils.e("", "DCamAPI getmDCamAPI");
		}
		return mDCamAPI;
	}

	protected void finalize() throws Throwable {
		LogUtils.e(TAG, "finalizefinalizefinalizefinalizefinalizeDCamAPI\u00bb\u00b9\u00d3\u00d0\u00b6\u00d4\u00cf\u00f3");
		// Stops the download services and disconnects the camera library when the collector
		// reclaims this object.
		deinit_onDestroy();
		super.finalize();

	}

	private static void init() {
		mDCamAPI = getmDCamAPI();
		if (isRe == 0) {
			isRe = 1;
			// init runs right after instance is assigned, so the object registered with DCamAPI is
			// that first instance.
			mDCamAPI.regIDataListener(instance);
		}

		// Created on the thread that called getInstance, so every message, dialogs included, is
		// handled on that thread's Looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REASVERSION:
					readVersionThread();
					break;
				case SHOW_UPGRADE_DIALOG:// 版本更新
					AlertDialog.Builder alert = new AlertDialog.Builder(
							mContext);
					final String apk_name = (String) msg.obj;
					LogUtils.e("", "" + apk_name);
					alert.setTitle(R.string.software_update)
							.setMessage(R.string.update_txt)
							.setPositiveButton(R.string.update_yes,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											// Kept in a static field so that deinit_onDestroy can
											// stop this download service later.
											updateIntent = new Intent(
													mContext,
													DownloadapkService.class);
											updateIntent.putExtra("apk_name",
													apk_name);
											mContext.startService(updateIntent);
											dialog.dismiss();
										}
									})
							.setNegativeButton(R.string.update_no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					AlertDialog mDialog = alert.create();
					// The system-alert window type lets the dialog appear from the stored Context
					// even when that context is not an Activity.
					mDialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					mDialog.show();

					break;
				case UPDATEAPP_VER:// 更新app

					// Polls on a worker thread: up to 20 attempts 3 seconds apart, about a minute
					// at most, until any network is connected and external storage is mounted.
					new Thread(new Runnable() {

						@Override
						public void run() {
							int times = 20;
							while (times > 0) {
								times--;

								if (isNetConnected(mContext)
										&& Environment.getExternalStorageState()
												.equals(
														Environment.MEDIA_MOUNTED)) {
									String apk_name = DownloadUtil
											.checkNewVersion_http(mContext);
									if (apk_name != null) {

										final Message msg = handler
												.obtainMessage(SHOW_UPGRADE_DIALOG);
										msg.obj = apk_name;
										msg.sendToTarget();
									}

									// Leaves after the first check whether or not a newer APK was
									// found, so the server is queried at most once per message.
									break;
								}
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
					break;
				case UPDATEDEV_VER:// 更新设备固件版本

					AlertDialog.Builder bulder = new AlertDialog.Builder(
							mContext);
					String firmware_name = (String) msg.obj;
					LogUtils.e("", "" + firmware_name);
					bulder.setTitle(R.string.firmware_update).setMessage(R.string.update_txt)
							.setPositiveButton(R.string.update_yes,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											// The service receives newVersion plus .bin as the
											// name and the OneFragment directory as target, the
											// same path that readVersionThread checks for a cached
											// file.
											firmwareIntent = new Intent(
													mContext,
													DownloadService.class);
											firmwareIntent.putExtra(
													"name",
													newVersion
															+ ".bin");
											firmwareIntent.putExtra("newVersion", newVersion);
											firmwareIntent.putExtra("localpath", OneFragment.Fly_VIDEOpaththum);
											mContext.startService(firmwareIntent);
											dialog.dismiss();
										}
									})
							.setNegativeButton(R.string.update_no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					AlertDialog dialog = bulder.create();
					dialog.getWindow().setType(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();

					break;
				default:
					break;
				}
			}
		};
		// Posted on the same thread; after 15 seconds, and only if MainActivity.wifi_typt is set,
		// starts the firmware check and the app check together.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (MainActivity.wifi_typt) {
					readVersionThread();
					handler.sendEmptyMessage(UPDATEAPP_VER);
				}
			}
		}, 15000);

	}
	static Handler handler;

	/**
	 * Stops any download service started from the dialogs, clears both intents, then disconnects
	 * the connection held in DCamAPI and unregisters this object.
	 */
	private void deinit_onDestroy() {
		LogUtils.e(TAG, "deinit_onDestroy");

		if (firmwareIntent != null) {
			mContext.stopService(firmwareIntent);
		}
		if (updateIntent != null) {
			mContext.stopService(updateIntent);
		}
		firmwareIntent = null;
		updateIntent = null;
		mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype, mDCamAPI.connecthandel);
		mDCamAPI.unregIDataListener(this);
	}

	/**
	 * Polls FlyService.socket every 3 seconds until it exists, then reads chunks and accumulates
	 * them until the brace-delimited body length matches the length header.
	 */
	public void run() {
		super.run();
		LogUtils.e("", "开始接受222");
		String Msg = null;
		String Msg2 = null;
		// Each read takes up to 200 KB; longer replies arrive over several passes and are joined
		// in result and result2.
		byte[] b = new byte[1024 * 200];
		// Declared body length from the last chunk that carried a Length header; it carries over
		// across chunks and replies until another header replaces it.
		int yuanshi = 0;
		String result = "";
		String result2 = "";
		try {
			while (true) {
				synchronized (this) {
					if (FlyService.socket == null) {
						sleep(3000);
					} else {
						// The stream is re-wrapped on every pass; the 600 ms sleep gives the peer
						// time to send more before the blocking read.
						inputStream = FlyService.socket.getInputStream();
						input = new DataInputStream(inputStream);
						sleep(600);
						input.available();
						int length = input.read(b);
						if (length != -1) {
							// Msg is decoded as US-ASCII for the length arithmetic, while Msg2
							// uses the platform charset for the text handed to listeners.
							Msg = new String(b, 0, length, "US-ASCII");
							Msg2 = new String(b, 0, length);
						} else {
							break;
						}

						if (Msg != null && !Msg.equals("")) {
							result += Msg;
							result2 += Msg2;

							if (readLength(Msg) != -1) {
								yuanshi = readLength(Msg);
							}

							int shiji = readContentLenth(result);

							LogUtils.e("", shiji + "----------" + yuanshi);
							LogUtils.e("", Msg);
							// A reply is complete when the brace span equals the header length, or
							// when the data so far has no opening brace at all; for example,
							// header 57 gives yuanshi 55, so a span of 55 characters from first {
							// to last } completes it.
							if (yuanshi == shiji || (shiji == -1 && result.indexOf("{") == -1)) {
								cut2JSON(result);
								result2 = cut2JSON(result2);

								LogUtils.e("", "接受完整了!!!" + result2);
								// A shiji of -1 means no brace pair was found; such data is logged
								// and dropped.
								if (shiji != -1) {
									LogUtils.e(
											"",
											(m_listener != null) + " "
													+ m_listener.size());
									if (m_listener != null
											&& m_listener.size() != 0) {
										System.out
												.println(""
														+ result2
																.substring(
																		0,
																		(result2
																				.length() / 2)));
										System.out
												.println(""
														+ result2
																.substring(
																		(result2
																				.length() / 2),
																		result2.length()));
										// Dispatch holds the list lock, so registration and
										// removal from other threads wait until every listener has
										// returned.
										synchronized (m_listener) {
											for (int i = 0; i < m_listener
													.size(); i++) {
												Datalistener curListener = m_listener
														.get(i);
												// Each listener gets result2 trimmed to the span
												// from its first { to its last }, or the text
												// "false" when there is no such span.
												curListener
														.onSomeChange(result2);
											}
										}
									}
									result = "";
									result2 = "";
								} else {
									LogUtils.e("", "数据库没有数据");
									result = "";
									result2 = "";
								}
							} else if (shiji > yuanshi) {
								LogUtils.e("", "原始长度小于实际长度");
								result = "";
								result2 = "";
							}

						}
					}
				}
			}
		} catch (IOException e) {
			// Either failure marks FlyService as disconnected before the shared cleanup below
			// runs.
			LogUtils.e("", e.toString());
			e.printStackTrace();
			FlyService.isConnect = false;
			flag = false;
		} catch (InterruptedException e) {
			LogUtils.e("", e.toString());
			e.printStackTrace();
			FlyService.isConnect = false;
			flag = false;
		}
		LogUtils.e("线程关闭线程关闭", "线程关闭线程关闭");
		FlyService.isConnect = false;
		flag = false;
		// Closing also clears instance, so the next getInstance call creates a new thread object.
		closeStream();
	}

	public void closeStream() {
		try {
			// The socket and both streams are closed only when all three are set; if closing
			// throws, instance stays set.
			if (FlyService.socket != null && inputStream != null && input != null) {
				FlyService.socket.close();
				inputStream.close();
				input.close();
			}
			instance = null;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("", e.toString() + "");
		}

	}

	public void setDatelistener(Datalistener Datelistener) {
		mDatelistener = Datelistener;
	}

	/**
	 * Returns the text from the first { through the last }, or the literal "false" when no such
	 * ordered pair exists; for example, "ab{x}c" gives "{x}".
	 */
	public String cut2JSON(String msg) {
		int index = msg.indexOf("{");
		int end = msg.lastIndexOf("}");
		String msg1;
		if (end > index && index > -1 && end > -1) {
			msg1 = msg.substring(index, end + 1);
		} else {
			msg1 = "false";
		}
		return msg1;
	}

	/**
	 * Measures the same span as cut2JSON but returns its length, or -1; for example, "ab{x}c"
	 * gives 3, which run compares with readLength's value.
	 */
	public int readContentLenth(String msg) {
		int num = -1;
		int index = msg.indexOf("{");
		int end = msg.lastIndexOf("}");
		if (end > index && index > -1 && end > -1) {
			num = msg.substring(index, end + 1).length();
		} else {
			num = -1;
		}
		return num;
	}

	/**
	 * Needs "Length" at index 2; it parses the text between the first colon and the next newline,
	 * minus the character just before that newline, then subtracts 2. With two leading characters
	 * and "Length:57\r\n", start is 8 and end is 12, so substring(9, 11) is "57" and the result is
	 * 55. It returns -1 otherwise, and a non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	public int readLength(String msg) {
		int length = -1;
		int a = msg.indexOf("Length");
		boolean isLength = msg.startsWith("Length", 2);
		int start = msg.indexOf(":");
		int end = msg.indexOf('\n', start);
		if (end > start && start > -1 && end > -1 && a != -1 && isLength) {
			length = Integer
					.parseInt(msg.substring(start + 1, end - 1).toString()) - 2;
		}
		return length;
	}

	// 添加结果返回接口
	public void regIDataListener(Datalistener listener) {
		// Appends in registration order, which is also the dispatch order in run; null and
		// listeners already present by equals are ignored.
		synchronized (m_listener) {
			if (listener != null && !m_listener.contains(listener)) {
				m_listener.addLast(listener);
			}
		}
	}

	// 移除结果返回接口
	public void unregIDataListener(Datalistener listener) {
		// Removes only the first entry identical to listener, compared by reference rather than
		// equals.
		synchronized (m_listener) {
			if (listener != null && !m_listener.isEmpty()) {
				for (int i = 0; i < m_listener.size(); i++) {
					if (m_listener.get(i) == listener) {
						m_listener.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Empty, so this object ignores any data it would receive as a Datalistener.
	 */
	public void onSomeChange(String info) {

	}

	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int nUserData) {

		int ret = 0;
		// Size 0 or below marks the device offline; size 2 is logged as an fps string; sizes 1 and
		// 3 to 8 cause nothing further.
		if (nIODataSize <= 0) {
			LogUtils.e("", "与设备断线了");
			DCamAPI.isOnline = -1;
		}
		if (nIODataSize == 2) { // fps
			String fps_str = "";
			fps_str = new String(pIOData);
			LogUtils.e("", "fps:" + fps_str);
		} else if (nIODataSize > 8) {
			// 打印数据
			String str = String.format(
					"pIOData[0,1]=%d %d, nIODataSize=%d",
					(int) (pIOData[0] & 0x000000FF),
					(int) (pIOData[1] & 0x000000FF), nIODataSize);
			System.out.println(str);
			if (nIODataSize < 8) {
				ret = 1;
			} else {
				objIODataInfo.setData(pIOData);
				// The first 8 bytes are a header, so 20 bytes yield a 12-byte body copied from
				// offset 8.
				int nDataBody = nIODataSize - 8;
				if (nDataBody > 0) {
					LogUtils.e("", "进来了");
					byte[] objDataBody = new byte[nDataBody];
					System.arraycopy(pIOData, 8, objDataBody, 0, nDataBody);
				}
			}
		}
		return ret;

	}

	/**
	 * The remaining IDataFromCam callbacks take no action and return 0.
	 */
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
			int nIsRecord, int nRecIFrame, int nUserData) {

		return 0;
	}

	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {

		return 0;
	}

	public int OnCallbackDLData(byte[] pIOData, int nDLDataSize, int nUserData) {
		return 0;
	}

	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
			int nUserData) {

		return 0;
	}

	public int OnCallbackVPData(int nVPType, int width, int height) {
		return 0;
	}

	/**
	 * Fetches the server's version list on a new thread and, for each CRLF-separated line, decides
	 * whether to post UPDATEDEV_VER; the stored newVersion preference and the cached .bin under
	 * OneFragment.Fly_VIDEOpaththum drive the choice.
	 */
	static void readVersionThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlString = "http://www.vendor.example/Customer/a110_app/update_ver.txt";
				LogUtils.e(TAG, ".........1......." + urlString);
				try {
					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					// Only the connect step is bounded at 5 seconds; contentLength is -1 when the
					// server sends no length, and then nothing is parsed.
					conn.setConnectTimeout(5000);
					int contentLength = conn.getContentLength();
					LogUtils.e(TAG, "url = " + url + "  conn = " + conn
							+ "   contentLength = " + contentLength);

					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					if (contentLength > 0) {
						byte[] buffer = new byte[contentLength];
						bis.read(buffer);
						String aaString = new String(buffer);
						LogUtils.e(TAG, "aaString = " + aaString);
						String[] servVer = aaString.split("\r\n");
						for (int i = 0; i < servVer.length; i++) {
							if (servVer[i] != null) {
								// Each line may be a path; only its last component becomes
								// newVersion.
								newVersion = new File(servVer[i]).getName();
								// The string "null" is the default and means no firmware version
								// has been stored yet.
								String newVersion1 = (String) SharedPreferencesManager.getData(mContext, "newVersion", "null");
								LogUtils.e(TAG, "newVersion" + newVersion + " newVersion1" + newVersion1+ "::::" + OneFragment.Fly_VIDEOpaththum + newVersion1 + ".bin");

								if(!newVersion1.equals("null")){
									File file = new File(OneFragment.Fly_VIDEOpaththum + newVersion1 + ".bin");
									// The stored version differs from the server's, so the stale
									// cached file is removed and the user is prompted.
									if (!newVersion1.equals(newVersion)) {
										if (file.exists()) {
											file.delete();
										}
										LogUtils.e(TAG, "下载最新版本固件");
										handler.sendEmptyMessage(UPDATEDEV_VER);
									} else {
										// The versions match but no cached file exists, so the
										// user is prompted to download it.
										if (!file.exists()) {
											LogUtils.e(TAG, "下载最新版本固件");
											handler.sendEmptyMessage(UPDATEDEV_VER);
										}else{
											String urlStr = "http://www.vendor.example/Customer/a110_app/"
											    + newVersion + ".bin";
											// The versions match and the file exists: the server's
											// byte count is compared with FileSizeUtil's value for
											// unit 1, and any mismatch deletes the file and
											// prompts again.
											URL url2 = new URL(urlStr);
											URLConnection con = url2.openConnection();
											con.setConnectTimeout(3 * 1000);
											con.setRequestProperty("User-Agent",
													"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

											int contentLength2 = con.getContentLength();
											FileSizeUtil fs = new FileSizeUtil();
											LogUtils.e(TAG,"服务器上版本文件大小 :" + contentLength2 + ":"+ fs.getFileOrFilesSize(OneFragment.Fly_VIDEOpaththum+ newVersion1 + ".bin", 1));
											LogUtils.e(TAG,"服务器上版本文件大小 :"+ ((double) contentLength2 / 1024.00) + ":"+ fs.getFileOrFilesSize(OneFragment.Fly_VIDEOpaththum+ newVersion1 + ".bin", 2));
											LogUtils.e(TAG,"服务器上版本文件大小 :" + contentLength2 + ":"+ fs.getFileOrFilesSize(OneFragment.Fly_VIDEOpaththum+ newVersion1 + ".bin", 3));
											LogUtils.e(TAG,"服务器上版本文件大小 :"+ contentLength2 + ":"
													+ fs.getFileOrFilesSize(OneFragment.Fly_VIDEOpaththum+ newVersion1 + ".bin", 4));

										   double localfilesize = fs.getFileOrFilesSize(OneFragment.Fly_VIDEOpaththum+ newVersion1 + ".bin", 1);
										   // Only logged; the decision below uses the raw
										   // contentLength2.
										   double serverfilesize = (double) contentLength2 / (1024 );
											LogUtils.e(TAG,"服务器上版本文件大小 :"+serverfilesize+":"+localfilesize);
											if (contentLength2==localfilesize) {
												LogUtils.e(TAG, "服务器上版本文件大小 :"+serverfilesize+":"+localfilesize);
											}else{
												if (file.exists()) {
													file.delete();
												}
												LogUtils.e(TAG, "下载最新版本固件");
												handler.sendEmptyMessage(UPDATEDEV_VER);
											}
									}
								}
								}else{
									// With no stored firmware version, the device's reported
									// version is used for the comparison instead.
									String current_version = (String) SharedPreferencesManager.getData(mContext, "currentDeviceVersion", "null");
									if(!(current_version.equals("null"))){
										if(!newVersion.equals(current_version)){
											File file = new File(OneFragment.Fly_VIDEOpaththum);
											// deletes every stored .bin file while listing the directory
											file.listFiles( new FileFilter() {  
												@Override
												public boolean accept(File filename) { 
													if(filename.toString().contains(".bin")){
														filename.delete(); 
											         } 
										        	return true; 
												} 
											});   
											LogUtils.e(TAG, "下载最新版本固件");
											handler.sendEmptyMessage(UPDATEDEV_VER);
										}
									}
								
								}
							}
							// Logged after each line, whichever branch ran.
							LogUtils.e(TAG, "version = " + servVer[i]);
						}
					}
					bis.close();
					is.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String changeName(String name) {
		// Inserts "_A" before the first dot when the name mentions .mp4 or .jpg; "clip.mp4"
		// becomes "clip_A.mp4" and "a.b.jpg" becomes "a_A.b.jpg".
		if (name.contains(".mp4") || name.contains(".jpg")) {
			if (name.contains(".mp4") || name.contains(".jpg")) {
				String head = name.substring(0, name.indexOf("."));
				String end = name.substring(name.indexOf("."));
				name = head + "_" + "A" + end;
			}
		}
		return name;
	}

	// 判断activity是否运行在前台
	public boolean isForeground(Context context, String className) {
		// Only the top activity of the most recent task is checked, via getRunningTasks(1); a null
		// context or empty name returns false.
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Re-encodes as JPEG, lowering quality by 10 from 100 until the size in whole KB is at most
	 * 400, then decodes that JPEG; 410,000 bytes gives 400 and stops, while 411,000 gives 401 and
	 * retries.
	 */
	public Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 400) {
			// Reset so that each attempt measures only its own output rather than bytes appended
			// to the last one.
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	public void RecycleBitmap(Bitmap bitmap) {
		// Recycles only a bitmap that is still live, then asks the runtime for a collection.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取系统的链接服务
		// Returns true as soon as any network reported by getAllNetworkInfo is connected, and
		// false when the service or the list is missing.
		if (cm != null) {
			NetworkInfo[] infos = cm.getAllNetworkInfo(); // 获取网络连接信息，返回数组
			if (infos != null) { // 遍历连接
				for (NetworkInfo ni : infos) {
					if (ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Set by the dialog buttons and cleared by deinit_onDestroy, which uses them to stop the
	 * services.
	 */
	public static Intent updateIntent;
	public static Intent firmwareIntent;
}
