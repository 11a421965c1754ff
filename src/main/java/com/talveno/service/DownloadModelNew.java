/*
 * Queues files reported by a connected camera and downloads them one at a time, reporting progress
 * to registered listeners. The camera library calls back into the single registered instance, and
 * IO packets are split into an 8-byte header and a body that is posted to the static handler,
 * where message 232 queues a new item and starts the worker thread. That thread takes the head of
 * download_List, builds a local path from the item type and starts a transfer, either over FTP or
 * through the library's own download call. Progress arrives through OnCallbackDLoadData or
 * OnCallbackDLData, which update percent2 and post DOWNLOADING; completion posts AUTO_COMPLETE,
 * which removes the finished item and clears auto_downloading so the next item can start. All of
 * this state is static and shared by the callbacks, the handler and the worker thread.
 */
package com.talveno.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.fragment.OneFragment;
import com.talveno.javabean.DownLoadItem;
import com.talveno.julong.AllPhotoActivity;
import com.talveno.julong.MainActivity;
import com.talveno.util.FileUtil;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class DownloadModelNew implements IDataFromCam {
	public static final int LOAD_COMPLETE = 16641;
	public static final int DOWNLOADING = 16647;
	public static final int REFRESH_FILE = 2185;
	public static final int DELETE_FILE = 2182;
	public static final int LOAD_DATA = 1920;
	public static final int TIMERTASK = 1928;
	public static final int DIS_CONN = 1911;
	public static final int PIC_LOADCOMPLETE = 0x4100;
	public static final int AUTO_COMPLETE = 1888;
	public static final int DOWNLOAD_LIST = 16646;
	/**
	 * Chooses FTP transfers in FTP_download; OnCallbackDLData parses packets only while this is
	 * false.
	 */
	public static boolean IsFTP=true;
	/**
	 * Set once an FTP transfer starts and cleared by DownloadOK or a disconnect. While true,
	 * FTP_download uses the library download call instead of opening a new connection.
	 */
	public static boolean FTPDownloading =false;
	/**
	 * Marks an open FTP session, so a disconnect knows to quit it.
	 */
	private static boolean FTPType = false;
	/**
	 * Result of the last FTP connect; a negative value means the connect failed.
	 */
	public static int socket = -1;
	/**
	 * Size of the head item, used as the divisor for progress in OnCallbackDLoadData.
	 */
	public static int  AllSize=0;
	/**
	 * Latest progress as a whole-number string, read by the DOWNLOADING case.
	 */
	public static String percent2;
	/**
	 * Progress threshold; OnCallbackDLoadData reports again only once the percentage passes it.
	 */
	private static int flag=0;

	/**
	 * Download queue; index 0 is always the item being transferred.
	 */
	public static ArrayList<DownLoadItem> download_List;
	/**
	 * Its front entry is removed by AUTO_COMPLETE only when the finished item had a type below 4.
	 */
	public static ArrayList<Integer> download_Position;
	private IODataInfo objIODataInfo = new IODataInfo();
	private static DownloadModelNew instance;
	private static DCamAPI mDCamAPI;

	/**
	 * Acts as a one-transfer-at-a-time lock between the worker thread and the completion paths.
	 */
	public static boolean auto_downloading = false;
	/**
	 * Local destination of the current transfer; AUTO_COMPLETE may rename it.
	 */
	public static String MPpathString = "";
	private static String auto_fileName = "";
	/**
	 * Remote path of the current item, which AUTO_COMPLETE uses to find the entry to remove.
	 */
	private static String auto_currentPath = "";

	private static LinkedList<YourListener> m_listener = new LinkedList<YourListener>();

	private static String TAG = "nlf_Download";
	private static String TAG2 = "nlf_2Download";
	/**
	 * True while the current item has a type below 4.
	 */
	private static boolean download_type = false;

	/**
	 * The handler always passes 0 as the first argument, with the head item's path and type.
	 */
	public interface YourListener {
		public void onDownLoading(int percent, Float mPercent,
				String fileName, int type);
	}

	/**
	 * The first call creates the singleton and both lists, fetches the DCamAPI from
	 * DateReciveThread and registers for its callbacks; later calls return the same instance and
	 * ignore the context. The handler and thread use the lists, so this must run before them.
	 */
	public synchronized static DownloadModelNew getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadModelNew();
			download_Position = new ArrayList<Integer>();
			download_List = new ArrayList<DownLoadItem>();
			mDCamAPI = DateReciveThread.getmDCamAPI();
			mDCamAPI.regIDataListener(instance);
		} else {
			LogUtils.e(TAG, "instance还有对象");
		}
		return instance;
	}

	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
			int sec, int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
			int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		// A size of zero or less is treated as a disconnect: the device is marked offline, any FTP
		// session is closed, the queue is emptied and the lock is released.
		if (nIODataSize <= 0) {
			LogUtils.e(TAG, "与设备断线了");
			DCamAPI.isOnline = -1;
			auto_fileName = "";
			MPpathString = "";
			if (FTPType) {
				mDCamAPI.TALVENO_LibFTPQuit();
				FTPDownloading = false;
			}
			if (download_List != null && download_List != null) {
				download_List.clear();
				download_Position.clear();
			}
			auto_downloading = false;
		}
		// A two-byte payload is only logged as text.
		if (nIODataSize == 2) {
			String fps_str = "";
			fps_str = new String(pIOData);
			LogUtils.e(TAG, "fps:" + fps_str);

		} else if (nIODataSize > 8) {
			String str = String.format(
					"pIOData[0,1]=%d %d, nIODataSize=%d",
					((int) pIOData[0]) & 0xFF, ((int) pIOData[1]) & 0xFF,nIODataSize);
			System.out.println(str);
			if (nIODataSize < 8)
				return 1;
			objIODataInfo.setData(pIOData);

			// For example, an 80-byte packet gives a 72-byte body. Case 232 reads ioData[72], so
			// that message needs a body of at least 73 bytes.
			int nDataBody = nIODataSize - 8;
			if (nDataBody > 0) {
				byte[] ioData = new byte[nDataBody];
				System.arraycopy(pIOData, 8, ioData, 0, nDataBody);

				Message msg = mhandler.obtainMessage(objIODataInfo
						.getIOCtrlType());
				msg.arg1 = pUserData;
				msg.obj = ioData;
				msg.arg2 = nDataBody;
				msg.sendToTarget();
			}
		}
		return 0;
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nDLDataSize, int pUserData) {
		if (!IsFTP){
			if (nDLDataSize < 34)
				return 1;
			// Bytes 32 and 33 hold the id, so a packet shorter than 34 bytes is ignored above.
			int id = ((int) pIOData[32] & 0xFF) | (((int) pIOData[33] & 0xFF) << 8);
			if (id == 20000)
				return 1;
			// Byte 0 holds the packet type; type 3 carries transfer progress.
			int type = pIOData[0] & 0xFF;

			if ((3 == type) && (nDLDataSize > 32)) {
				int filelisthead = 8;
				int sizeoffilehead = 28;
				// The sum and difference leave a 28-byte block starting right after the 8-byte
				// list header.
				int nDataBody = sizeoffilehead + filelisthead;
				nDataBody = nDataBody - filelisthead;
				if (nDataBody > 0) {
					byte[] dlfileret = new byte[nDataBody];
					System.arraycopy(pIOData, filelisthead, dlfileret, 0,nDataBody);
					String strig="";
					for(int i=0;i<dlfileret.length;i++){
						strig=strig+dlfileret[i]+";;;";
					}
					LogUtils.e("sssss", strig);
					int ledlen =0;
					String FileTotalSize="";
					String TotalSendPackNum="";
					String CurPackNo="";
					String CurPackSize="";
					String CRC="";
					String sessionId="";
					int u8Endflag=0;
					// walk the header bytes backwards, building each field as a hex string
					for(int i=25;i>-1;i--){
						ledlen = dlfileret[i]&0xFF;
						
						// Bytes 0–3 form the total size, 4–7 the packet count, 8–11 the current
						// packet, 12–15 its size, 16–19 the CRC, byte 20 the end flag and 24–25
						// the session id. Bytes 21–23 are skipped. Reading backwards turns
						// little-endian bytes into a big-endian hex string: bytes 8–11 = 05 00 00
						// 00 give "00000005", which is 5. Values below 15 are padded with a
						// leading zero.
						if(i<4){
							if(ledlen==0)
							{
								FileTotalSize=FileTotalSize+"00";
							}else if(ledlen<15){
								FileTotalSize=FileTotalSize+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								FileTotalSize=FileTotalSize+"10";
							}else
							{
								FileTotalSize=FileTotalSize+
			                            Integer.toHexString(ledlen);
							}
						} 
						else if(i>3&&i<8){
							if(ledlen==0)
							{
								TotalSendPackNum=TotalSendPackNum+"00";
							}else if(ledlen<15){
								TotalSendPackNum=TotalSendPackNum+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								TotalSendPackNum=TotalSendPackNum+"10";
							}else
							{
								TotalSendPackNum=TotalSendPackNum+
			                            Integer.toHexString(ledlen);
							}
						}else if(i>7&&i<12){
							if(ledlen==0)
							{
								CurPackNo=CurPackNo+"00";
							}else if(ledlen<15){
								CurPackNo=CurPackNo+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								CurPackNo=CurPackNo+"10";
							}else
							{
								CurPackNo=CurPackNo+
			                            Integer.toHexString(ledlen);
							}
						}
						else if(i>11&&i<16){
							if(ledlen==0)
							{
								CurPackSize=CurPackSize+"00";
							}else if(ledlen<15){
								CurPackSize=CurPackSize+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								CurPackSize=CurPackSize+"10";
							}else
							{
								CurPackSize=CurPackSize+
			                            Integer.toHexString(ledlen);
							}
						}
						else if(i>15&&i<20){
							if(ledlen==0)
							{
								CRC=CRC+"00";
							}else if(ledlen<15){
								CRC=CRC+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								CRC=CRC+"10";
							}else
							{
								CRC=CRC+
			                            Integer.toHexString(ledlen);
							}
						}
						else if(i==20){u8Endflag= ledlen;}
						else if(i>23&&i<26){
							if(ledlen==0)
							{
								sessionId=sessionId+"00";
							}else if(ledlen<15){
								sessionId=sessionId+"0"+
			                            Integer.toHexString(ledlen);
							}else if(ledlen==15){
								sessionId=sessionId+"10";
							}else
							{
								sessionId=sessionId+
			                            Integer.toHexString(ledlen);
							}
						}
								
					}
					DecimalFormat df = new DecimalFormat("0");
					String percent="";
					// The packet number counts from zero, hence +1; packet 4 of 10 gives 5/10*100
					// = "50".
					double a =Integer.parseInt(CurPackNo,16)+1;
					double b=Integer.parseInt(TotalSendPackNum,16);
					double c =a/b*100;
					percent =df.format(c);
					percent2 =percent;
					LogUtils.e("下载进度", ""+(Integer.parseInt(CurPackNo,16)+1)+"/"+Integer.parseInt(TotalSendPackNum,16)+"下载到:"+percent+"%");
					// Only session ids other than 20000 and 0 report progress. With the end flag
					// set, DOWNLOADING is posted before AUTO_COMPLETE (100 ms later), so listeners
					// see the final percentage before the item leaves the queue.
					if(Integer.parseInt(sessionId, 16)!=20000 && Integer.parseInt(sessionId, 16)!=0){
						if (u8Endflag == 1) {
							LogUtils.e(TAG,
									"下载完成auto_downloading;;"
											+ auto_downloading + ";;isDownLoading");
							mhandler.sendEmptyMessage(DOWNLOADING);
							mhandler.sendEmptyMessageDelayed(AUTO_COMPLETE, 100);
						}
						if(u8Endflag!=1) {LogUtils.e(TAG, "还有没下载完的");
						mhandler.sendEmptyMessage(DOWNLOADING);}
					}
					
				}

			}
		}
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initialises
	 * this class.
	 */
	public static Handler mhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// A message's payload is kept in the static ioData, so a later message without one
			// reuses the previous bytes.
			if (msg.obj != null)
				ioData = (byte[]) msg.obj;
			switch (msg.what) {
			// The record holds a 64-byte name at offset 0 and a little-endian size at bytes 64–67;
			// byte 72 is only logged.
			case 232:
				int ret2 = ioData[72] & 0xFF;
				LogUtils.e(TAG, "有有有有有有有有有有有"+ret2+"有有有有有有有有有有有有有有有有");
				int filelen = 64;
				byte[] filename = new byte[filelen];
				System.arraycopy(ioData, 0, filename, 0, filelen);
				String path = new String(filename, 0, filename.length);
				// Keeps the name up to three characters after the first dot, so "x.mp4" followed
				// by padding becomes "x.mp4".
				path = path.substring(0, path.indexOf(".") + 4);
				int size = (ioData[64] & 0xFF)
						| ((ioData[65] & 0xFF) << 8)
						| ((ioData[66] & 0xFF) << 16)
						| ((ioData[67] & 0xFF) << 24);
				LogUtils.e(TAG, "path1" + path + " size:" + size);
				if (size > 0) {
					LogUtils.e(TAG, "path2" + path + "  size" + size);
					DownLoadItem funny_video = null;
					// Names containing .mp4 become type 4 and everything else type 5; only a
					// positive size is queued.
					if (path.contains(".mp4")) {
						funny_video = new DownLoadItem(path, 4, size);
					} else {
						funny_video = new DownLoadItem(path, 5, size);
					}
					// A new item goes to index 1, right behind the head that may be in transfer,
					// so it is fetched next.
					if (download_List.size() > 0) {
						download_List.add(1, funny_video);
					} else {
						download_List.add(funny_video);
					}
					// A Thread can be started only once, so it is started only while still in the
					// NEW state.
					if (downLoadThread.getState() == Thread.State.NEW) {
						downLoadThread.start();
					}
				}
				break;
			case DOWNLOAD_LIST:
				if (downLoadThread.getState() == Thread.State.NEW) {
					downLoadThread.start();
				}
				break;
			// Clamps the value to 100 and hands it to every listener in the list; this relies on
			// download_List being non-empty.
			case DOWNLOADING:
				LogUtils.e(TAG2, "DOWNLOADING");
				if (percent2 != null) {
					if (Integer.valueOf(percent2) > 100) {
						percent2 = "100";
						}
					String aString= String.valueOf(percent2);
					float percent22 = Float.parseFloat(aString);
					if (m_listener != null && m_listener.size() != 0) {
						synchronized (m_listener) {
							for (int i = 0; i < m_listener.size(); i++) {
								YourListener curListener = m_listener.get(i);
								curListener.onDownLoading(0, percent22,
										download_List.get(0).getPath(), download_List.get(0).getType());
							}
						}
					}
				}
				break;
			// If no entry matches auto_currentPath, remove stays 0 and the head is dropped.
			case AUTO_COMPLETE:
				LogUtils.e(TAG2, "AUTO_COMPLETE");
				int remove = 0;
				for (int i = 0; i < download_List.size(); i++) {
					LogUtils.e(TAG, auto_currentPath + " "
							+ download_List.get(i).getPath().toString());
					if (download_List.get(i).getPath()
							.equals(auto_currentPath)) {
						remove = i;
						break;
					}
				}
				if (download_List.size() > 0) {
					// MP4 items are written with a ".mp" name and renamed here, e.g. ".../x_A.mp"
					// becomes ".../x_A.mp4".
					if (auto_currentPath.indexOf(".mp4") > 0) {
						String newNameString = MPpathString.replace("mp", "mp4");
						LogUtils.e(TAG, "MPpathString:" + MPpathString+ "  newNameString:" + newNameString);
						FileUtil.renameFolder(MPpathString, newNameString);
					}
					LogUtils.e(TAG, "remove:" + remove);
					download_List.remove(remove);
					
					if (download_type) {
						download_Position.remove(0);
					}
					
				}
				// Releases the lock so the worker thread starts the next item on its next poll.
				auto_downloading = false;
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Stores a single listener apart from m_listener; the handler notifies only the m_listener
	 * list.
	 */
	public void setYourListener(YourListener yourListener) {
		this.mYourListener = yourListener;
	}

	public YourListener mYourListener = null;

	/**
	 * Ignores null and already registered listeners and appends the rest.
	 */
	public void regIDataListener(YourListener listener) {
		synchronized (m_listener) {
			if (listener == null || m_listener.contains(listener))
				return;
			m_listener.addLast(listener);
		}
	}

	/**
	 * Removes only the first entry that is the same object.
	 */
	public void unregIDataListener(YourListener listener) {
		synchronized (m_listener) {
			if (listener == null || m_listener.isEmpty())
				return;
			for (int i = 0; i < m_listener.size(); i++) {
				if (m_listener.get(i) == listener) {
					m_listener.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Last message payload, shared with the handler's cases.
	 */
	private static byte[] ioData;

	/**
	 * A single worker for the whole class, started by the handler the first time an item is
	 * queued.
	 */
	private static Thread downLoadThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// This loop polls once per second. auto_downloading allows only one transfer at a time
			// and is cleared by AUTO_COMPLETE, on disconnect, or when the FTP connection fails, so
			// the head item is tried again on the next poll.
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				LogUtils.e(TAG, !auto_downloading + "  "
						+ download_List.size());
				if (download_List == null || download_List.size() == 0
						|| auto_downloading) {
					continue;
				} else {
					
					LogUtils.e(TAG, "我进来了");
					auto_downloading = true;
					download_type = false;
				}
				int type = download_List.get(0).getType();
				auto_fileName = "";
				MPpathString = "";
				LogUtils.e(TAG, download_List.get(0).getPath() + "  " + type);
				// A type above 5 returns from run, ending the thread; once it is TERMINATED the
				// handler will not start it again.
				if (type > 5) {
					return;
				} else if (type < 4) {
					download_type = true;
					int inde = download_List.get(0).getPath()
							.lastIndexOf("/") + 1;
					String getfilen = download_List.get(0).getPath()
							.substring(inde);
					auto_currentPath = download_List.get(0).getPath();
					if (type != 3) {
						MPpathString = MainActivity.changePath(OneFragment.SSID,
										OneFragment.fileVIDEOpathString)
										+ getfilen;
					} else {
						MPpathString = MainActivity.changePath(OneFragment.SSID,
										OneFragment.fileIMGpathString)
										+ getfilen;
					}
					LogUtils.e(TAG, MPpathString);
					String newPathString = changeName(getfilen, download_List
							.get(0).getType());
					LogUtils.e(TAG, "改名" + newPathString);
					if (type == 2) {
						// For example, "/v/x.mp4" with type 2 becomes "/v/x_B.mp4", and the next
						// step drops the last character to give "/v/x_B.mp", which AUTO_COMPLETE
						// later renames.
						MPpathString = MPpathString.substring(0,
								MPpathString.length() - 4)
								+ "_B.mp4";
					} else if (type == 1) {
						MPpathString = MPpathString.substring(0,
								MPpathString.length() - 4)
								+ "_A.mp4";
					}
					if (MPpathString.contains(".mp4"))
						MPpathString = MPpathString.substring(0,
								MPpathString.length() - 1);
					MPpathString = AllPhotoActivity.createNewFolder(MPpathString, mDCamAPI);
					// Keeps the path from the directory above the last "/CAR-" segment and places
					// it under sd_path1: ".../dir/CAR-1/x.mp" becomes sd_path1 +
					// "/dir/CAR-1/x.mp".
					if(MainActivity.DoublePath){
						int in_t =  MPpathString.lastIndexOf("/CAR-");
						in_t = MPpathString.substring(0, in_t).lastIndexOf("/");
						String path_t = OneFragment.sd_path1+ MPpathString.substring(in_t, MPpathString.length());
						MPpathString = path_t;
						LogUtils.e(DownloadModelNew.TAG, "path_t:"+path_t);
					}
					LogUtils.e(
							TAG,
							"DC_DOWN::"
									+ download_List.get(0).getPath() + ";;;;;"
									+ MPpathString);
				} else if (type == 4) {
					auto_fileName = download_List.get(0).getPath()
							.substring(
									download_List.get(0).getPath()
											.lastIndexOf("/") + 1);
					auto_currentPath = download_List.get(0).getPath();
					int del = auto_fileName.indexOf(".mp4");
					// For example, "x.mp4" becomes "x_A.mp", which is renamed back to .mp4 on
					// completion.
					auto_fileName = auto_fileName.substring(0, del).toString()
							+ "_A.mp";
					MPpathString = MainActivity.changePath(OneFragment.SSID,
									OneFragment.fileVIDEOpathString)
									+ auto_fileName;
					MPpathString = AllPhotoActivity.createNewFolder(MPpathString, mDCamAPI);
					if(MainActivity.DoublePath){
						int in_t =  MPpathString.lastIndexOf("/CAR-");
						in_t = MPpathString.substring(0, in_t).lastIndexOf("/");
						String path_t = OneFragment.sd_path1+ MPpathString.substring(in_t, MPpathString.length());
						MPpathString = path_t;
						LogUtils.e(DownloadModelNew.TAG, "path_t:"+path_t);
					}
					LogUtils.e(TAG, "DC_DOWN  " + MPpathString);
				} else if (type == 5) {
					auto_fileName = download_List.get(0).getPath()
							.substring(
									download_List.get(0).getPath()
											.lastIndexOf("/") + 1);
					auto_currentPath = download_List.get(0).getPath();
					MPpathString = MainActivity.changePath(OneFragment.SSID, OneFragment.fileIMGpathString) + auto_fileName;
					int end = MPpathString.indexOf("_");
					// Folder creation and DoublePath rewriting happen only when the full local
					// path has an underscore after its first character.
					if(end>0){
					MPpathString = AllPhotoActivity
					.createNewFolder(MPpathString, mDCamAPI);
					if(MainActivity.DoublePath){
						int in_t =  MPpathString.lastIndexOf("/CAR-");
						in_t = MPpathString.substring(0, in_t).lastIndexOf("/");
						String path_t = OneFragment.sd_path1+ MPpathString.substring(in_t, MPpathString.length());
						MPpathString = path_t;
						LogUtils.e(DownloadModelNew.TAG, "path_t:"+path_t);
					}
					}
					LogUtils.e(TAG, "DC_DOWN  " + MPpathString);
				}
				FTP_download(MPpathString);
				
			}
		}

	});

	/**
	 * Inserts _A (type 1) or _B (type 2) before the first dot of names containing .mp4, so "x.mp4"
	 * with type 2 becomes "x_B.mp4"; all other names come back unchanged.
	 */
	private static String changeName(String name, int type) {
		if (name.contains(".mp4")) {
			if (type != 0) {
				if (name.contains(".mp4")) {
					String head = name.substring(0, name.indexOf("."));
					String end = name.substring(name.indexOf("."));
					if (type == 2) {
						name = head + "_B" + end;
					} else if (type == 1) {
						name = head + "_A" + end;
					}
				}
			}
		}
		return name;
	}

	/**
	 * Posts the final progress and then AUTO_COMPLETE 200 ms later, closes the FTP session and
	 * clears both flags so the next item reconnects.
	 */
	private static void DownloadOK(){
		
		LogUtils.e(TAG, "AUTO_COMPLETE");
		mhandler.sendEmptyMessage(DOWNLOADING);
		mhandler.sendEmptyMessageDelayed(AUTO_COMPLETE, 200);
		mDCamAPI.TALVENO_LibFTPQuit();
		FTPType = false;
		FTPDownloading=false;
	}	
	/**
	 * In FTP mode with no transfer running, this connects to conntIp. On success it records the
	 * head item's size and starts an FTP download of the remote path, minus its first 13
	 * characters, to the local path. A failed connect releases the lock so the next poll retries
	 * the same head item. In every other case the library download call is used with the full
	 * remote path.
	 */
	public static void FTP_download(String MPpathString) {
		if (IsFTP) {
			if (!FTPDownloading) {
				socket = mDCamAPI.TALVENO_LibFTPConnect(DCamAPI.conntIp);
				LogUtils.e(TAG, "IP:" + DCamAPI.conntIp + " socket" + socket);
				if (socket >= 0) {
					FTPType = true;
					
					String namePath = download_List.get(0).getPath();
					namePath = namePath.substring(13,namePath.length());
					LogUtils.e(TAG, namePath);
				FTPDownloading=true;
				AllSize = download_List.get(0).getSize();
				LogUtils.e(TAG2, "AllSize1:" + download_List.get(0).getSize()+"" + " AllSize" + AllSize);
				
					mDCamAPI.TALVENO_LibFTPDownLoad(namePath,0,MPpathString);	
					LogUtils.e(TAG, "getfilen2" + namePath + " localpath"+ MPpathString);
					// Resetting the threshold lets the first progress callback report.
					flag=0;
				} else {
					auto_downloading = false;
				}
			} else {
				mDCamAPI
						.TALVENO_LibDCDownLoadFile(download_List
								.get(0).getPath(), 0, 0,
								MPpathString, 1);
			}
		} else {
			mDCamAPI
					.TALVENO_LibDCDownLoadFile(download_List
							.get(0).getPath(), 0, 0,
							MPpathString, 1);
		}
}

	@Override
	public int OnCallbackDLoadData(byte[] pDataBuf, int nDataSize, int nsize) {
						DecimalFormat df = new DecimalFormat("0");
						double c = (double)nsize/AllSize*100;
						percent2 =df.format(c);
			
				if(c>=100)
				{
				LogUtils.e(TAG, "下载完毕"+c);
					DownloadOK();
				}else
				{
					if(flag<Integer.valueOf(percent2)){
					LogUtils.e(TAG, "还有没下载完的"+percent2);
					flag=Integer.valueOf(percent2)+2;
					mhandler.sendEmptyMessage(DOWNLOADING);
					}}
				return nsize;
			
		
	}
	
}
