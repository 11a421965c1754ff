/*
 * Bridges app code to a group of native camera libraries: a static initializer loads them once,
 * and the class declares the native entry points that app code calls for connecting, streaming,
 * files, device settings and upgrades. Connection settings, result codes and device state sit in
 * fields, most of them static and so shared by every instance. A listener list holds IDataFromCam
 * objects, and each OnCallback method takes the list lock and forwards its arguments to every
 * registered listener in registration order. The I/O callback also marks the link offline when it
 * receives an empty or negative size.
 */
package com.p2p;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.talveno.util.LogUtils;

import java.util.LinkedList;

/**
 * Native methods are matched to native functions by this class's package and name and by each
 * method's name and signature, so renaming or moving the class or changing a native declaration
 * breaks the link to its function.
 */
public class DCamAPI {
	
	
	/*
	 * 声明全局
	 *
	 * */
	public static int ms_verAPI = 0x00000000;//接口版本号
	
	/**
	 * Per-instance connection settings, whereas the password, address, port and timeout below are
	 * static, so setting them through one instance changes them for all instances.
	 */
	public int conntype = 1;
	public int connecthandel = 0;
	public String conntDid = "RJSS-000000-PPRWR";
	public static String conntPwd = "12345678";
	public static  String conntIp = "192.168.12.100";
	public static int conntPort = 11666;               
	public static int connttimeout = 30;               
	
	public static String car_number = "123456";                 //车牌号
	
	
	public static String phoneVersion = "";    //系统版本号
	
	
	
	public static String activityresult = "";
	
	//数据类型
	 public static final byte DATATYPE_VIDEO = 0;
	 public static final byte DATATYPE_AUDIO = 1;
	
	/*
	 * 声明连接回调结果
	 **/
	 public static final int ER_ANDROID_NULL = -5001; 
	 /**
	  * Result codes: zero means success and every failure is negative, grouped as -1 to -20, -501
	  * to -504, and the lone -5001 above.
	  */
	 public static final int ERR_DCAM_NOT_INITIALIZED = -1;
	 public static final int ERR_DCAM_ALREADY_INITIALIZED = -2;
	 public static final int ERR_DCAM_TIME_OUT = -3;
	 public static final int ERR_DCAM_INVALID_ID = -4;
	 public static final int ERR_DCAM_INVALID_PARAMETER = -5;
	 public static final int ERR_DCAM_DEVICE_NOT_ONLINE = -6;
	 public static final int ERR_DCAM_FAIL_TO_RESOLVE_NAME = -7;
	 public static final int ERR_DCAM_INVALID_PREFIX = -8;
	 public static final int ERR_DCAM_ID_OUT_OF_DATE = -9;
	 public static final int ERR_DCAM_NO_RELAY_SERVER_AVAILABLE = -10;
	 public static final int ERR_DCAM_INVALID_SESSION_HANDLE = -11;
	 public static final int ERR_DCAM_SESSION_CLOSED_REMOTE = -12;
	 public static final int ERR_DCAM_SESSION_CLOSED_TIMEOUT = -13;
	 public static final int ERR_DCAM_SESSION_CLOSED_CALLED = -14;
	 public static final int ERR_DCAM_REMOTE_SITE_BUFFER_FULL = -15;
	 public static final int ERR_DCAM_USER_LISTEN_BREAK = -16;
	 public static final int ERR_DCAM_MAX_SESSION = -17;
	 public static final int ERR_DCAM_UDP_PORT_BIND_FAILED = -18;
	 public static final int ERR_DCAM_USER_CONNECT_BREAK = -19;
	 public static final int ERR_DCAM_SESSION_CLOSED_INSUFFICIENT_MEMORY = -20;
	 public static final int ERR_DCAM_FAIL_CREATE_THREAD = -501;
	 public static final int ERR_DCAM_REACH_MAX_CONN_NUM = -502;
	 public static final int ERR_DCAM_WRONG_PASSWORD = -503;
	 public static final int ERR_DCAM_RECV_DATA_NOT_READY = -504;
	 public static final int ERR_DCAM_SUCCESSFUL = 0;
	 
	//连接状态
	 public static  int isOnline = 1;				
	 
     /**
      * Listeners in registration order; the list is also the lock for registration and for every
      * dispatch, so another thread registering or removing waits until the current callback loop
      * finishes.
      */
     private LinkedList<IDataFromCam> m_listener = new LinkedList<IDataFromCam>();

     /* --------------------数据传递     Start----- */
	    //视频宽高
           public static int getwidth = 0;
	        /**
	         * Static slots shared by all instances; the int ones start at zero and the strings
	         * empty until something assigns them.
	         */
	        public static int getheight = 0;
	        public static int getoldwidth = 0;
	        public static int getoldheight = 0;
	    //重连信息
	        public static int reconnected =0;
	    	public static String reconnect_name = "";
	    	public static String reconnect_time="";
	        
	    	
	        public static int getContrVal = 0;
	        public static int getSatuVal = 0;
	        public static int getLumaVal = 0;
	        public static int getHueVal = 0;
	        public static int getGamma = 0;
	        public static int getFlip = 0;
	        public static int getMirror = 0;
	        
	        public static int getbitrate = 0;
	        public static int getframe = 0;
	        public static int getgop = 0;
	        public static int getcode = 0;
	        
	        public static int getvideochn = 0;
	        
	        public static int OPAPAdmin_SearchSucc = 0;
	    /* --------------------数据传递       End----- */
	        
	        
	        
	    	public static int zhiliansucc = 0;
            public static int IntphoneVersion;
       
	    	
	        /*定位/导航点*/
	        public   NaviLatLng mLatLng = null;
	        /**
	         * These location fields start null and the string empty, so readers must allow for no
	         * value having been set yet.
	         */
	        public   NaviLatLng mLatLng_Navi = null;
	        public   LatLonPoint mStartPoint = null;
	        public   LatLonPoint mEndPoint = null;
	        public  String locationstr = "";
	
    /**
     * Appends to the end; a null listener, or one already in the list by equals(), is ignored, so
     * each object is notified at most once per event.
     */
    public void regIDataListener(IDataFromCam listener)
    {
    	synchronized(m_listener){
    		if( listener!=null && !m_listener.contains(listener) )
    		{
    			m_listener.addLast(listener);
    		}
    	}
    }
    
    /**
     * Removes the first entry that is the same object (identity, not equals()); a null argument,
     * an empty list or an unregistered listener leaves the list unchanged.
     */
    public void unregIDataListener(IDataFromCam listener)
    {
    	synchronized(m_listener){
    		if( listener==null || m_listener.isEmpty() ) return;
    		
    		for( int i=0; i<m_listener.size(); i++ )
    		{
    			if( m_listener.get(i)==listener )
    			{
    				m_listener.remove(i);
    				// One removal is enough, because registration never stores the same object
    				// twice.
    				break;
    			}
    		}
    	}
    }
    
	//Video\Audio\IO Call Back
	 public void OnCallbackAVData(/* 数据类型0视频数据 1音频数据 */int nDataType,
			 /* 数据 */byte[] pAVData, /* 数据大小 */int nAVDataSize,/* 时间戳 */
			 int sec, int usec,/* user data */
			 int pUserData)
	 {
		 // The lock is held for the whole loop; a listener may still call register or unregister
		 // on this same thread, since Java monitors are re-entrant.
		 synchronized(m_listener)
	        {
		        for( int i=0; i<m_listener.size(); i++ )
		        {
	    			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	    			// Every listener gets the same array object, so changes one makes are seen by
	    			// the next; the int each listener returns is discarded.
	    			curListener.OnCallbackAVData(nDataType, pAVData, nAVDataSize, sec, usec, pUserData);
	    		}
	        }
    }
	 /**
	  * Same dispatch as above for a width and height report; the size is not stored here, so
	  * listeners keep it if they need it.
	  */
	 public void OnCallbackVPData(
	    		/* 数据类型 */int nDataType,
	    		/* nwidth宽 nheight高 */int nwidth, int nheight)
	    {
	    	synchronized(m_listener)
	        {
		        for( int i=0; i<m_listener.size(); i++ )
		        {
	    			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	    			curListener.OnCallbackVPData(nDataType, nwidth, nheight);
	    		}
	        }
	    }
	    /**
	     * Same dispatch for the video data packet, with the one shared array passed to each
	     * listener in turn.
	     */
	    public void OnCallbackVData(
	    		int nDataType,
	    		/* 数据 */byte[] pVData, /* 数据大小 */int nVDataSize,
	    		/* user data*/int pUserData)
	    {
	    	synchronized(m_listener)
	        {
		        for( int i=0; i<m_listener.size(); i++ )
		        {
	    			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	    			curListener.OnCallbackVData(nDataType, pVData, nVDataSize, pUserData);
	    		}
	        }
	    }
	    //------IO Call Back
	    public void OnCallbackIOData(
	    		/* 数据 */byte[] pIOData, /* 数据大小 */int nIODataSize,
	    		/* user data*/int pUserData)
	    {
	    	synchronized(m_listener)
	        {
	    		// A size of zero or less is taken as a lost link: it logs and sets the shared
	    		// isOnline to -1, which nothing in this class sets back, then still forwards the
	    		// packet, so listeners see that size too.
	    		if(nIODataSize<=0){
	    			LogUtils.e("", "与设备断线了");
	    			isOnline = -1;
	    		}
	    	
	                for( int i=0; i<m_listener.size(); i++ )
	                {
	        			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	        			curListener.OnCallbackIOData(pIOData, nIODataSize, pUserData);
	        		}
	            }
	    }
	    
	    /**
	     * Same dispatch pattern; all three arguments pass through to each listener unchanged.
	     */
	    public void OnCallbackDLData(
	    		/* 数据 */byte[] pIOData, /* 数据大小 */int nIODataSize,
	    		/* user data*/int pUserData)
	    {
	    	synchronized(m_listener)
	        {
		        for( int i=0; i<m_listener.size(); i++ )
		        {
	    			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	    			curListener.OnCallbackDLData(pIOData, nIODataSize, pUserData);
	    		}
	        }
	    }
	    
	    /**
	     * Same dispatch; the two size arguments are forwarded without any check.
	     */
	    public void OnCallbackDLoadData(
	    		/* 数据 */byte[] pDataData, /* 数据大小 */int nDataSize,
	    		int nsize)
	    {
	    	synchronized(m_listener)
	        {
		        for( int i=0; i<m_listener.size(); i++ )
		        {
	    			IDataFromCam curListener = (IDataFromCam) m_listener.get(i);
	    			curListener.OnCallbackDLoadData(pDataData, nDataSize, nsize);
	    		}
	        }
	    }
	    
	
/* 
 * 初始化,加载so库
 * 
 * */
	   static {
		   
		   // Runs once, when the class is first initialized. All six loads share one try, so a
		   // failure skips the libraries after it; the error is only logged, the class still
		   // initializes, and any later call to a native method with no loaded implementation
		   // throws UnsatisfiedLinkError.
		   try {
	    		// System.loadLibrary maps each bare name to a platform file name through
	    		// System.mapLibraryName, for example libspeex.so on Linux-based systems.
	    		System.loadLibrary("PPPP_API");
	    		System.loadLibrary("speex");
	    		System.loadLibrary("speexdsp");
	    		System.loadLibrary("wsclinksys");
	    		System.loadLibrary("p2pclient");
	    		System.loadLibrary("sfmedia");
	            LogUtils.e("加载成功", "加载成功");
	    	}
	    	catch (UnsatisfiedLinkError ule)
	        {
	            LogUtils.e("加载","加载"+ule.getMessage());
	            System.out.println("loadLibrary DCamAPIs lib," + ule.getMessage());
	    	}
	   }
/**
 * The Object parameters let any reference compile here; their real types are checked, if at all,
 * only on the native side.
 */
public native int TALVENO_LibInitsurface(Object surface,Object o);
public native int TALVENO_LibFiniSurface();


/* 
 * 创建连接
 * 
 * */
 public native  int TALVENO_LibConnect(int verAPI,int type, String id, String s, String pwd, int timeout,int handel);
 
 /**
  * Same parameters as TALVENO_LibConnect but bound to its own native symbol.
  */
 public native  int TALVENO_LibConnectgg(int verAPI,int type, String id, String s, String pwd, int timeout,int handel);
 
 /* 
  * 关闭连接
  * 
  * */
 public native  int TALVENO_LibDisconnect(int verAPI,int type);
 
 
 public native void TALVENO_Libsetcb(int type,int cb);
 public native int TALVENO_LibSethandle(int handel);

 public native int TALVENO_LibSetSYSTime(int nyear, int nmonth, int nday, int nhour, int nmin, int nsec, int typec);
 public native int TALVENO_LibGetSYSTime();
 
 
 /* 
  * 获取/设置AP参数
  * 
  * */
 public native int  TALVENO_LibGetAPParam();
 public native int  TALVENO_LibSetAPParam(String str,String str2 ,int ntype1,int ntype2);
 /* 
  * 获取连接状态
  * 
  * */
 public native int  TALVENO_LibcheckStatus(int type);
 /**
  * The char parameter crosses JNI as an unsigned 16-bit jchar.
  */
 public native  int TALVENO_LibGetStatus(int verAPI,int type, char statusType);
 
 /* 
  * 开关视频
  * 
  * */
 public native  int TALVENO_LibOpenVideo(int type);
 /**
  * Overloaded natives: when linking by exported name, the runtime tries the short JNI name before
  * the long one that encodes argument types, so a short-name export would serve both forms; the
  * two TALVENO_LibStopVideo forms work the same way.
  */
 public native  int TALVENO_LibOpenVideo(int type, int nstuta, int noop, int ntop);
 public native  int TALVENO_LibStopVideo();
 public native  int TALVENO_LibStopVideo(int type);
 /* 
  * 开关音频
  * 
  * */
 public native  int TALVENO_LibOpenAudio(int type);
 public native  int TALVENO_LibStopAudio(int type);
 /* 
  * 获取版本号
  * 
  * */
 public  native int TALVENO_LibGetSysVer(int type);
 
 public native int TALVENO_LibGetListWifiAp();
 public native int TALVENO_LibListWifi(int type);
 
 /* 
  * 获取SD卡信息
  * 
  * */
 public native int TALVENO_LibGetSDInfo();
 public native int TALVENO_LibSetDeviceSDFormat();
 public native int TALVENO_LibSDFormat();

 
 /* 
  * 获取SD卡文件总时间
  * 
  * */
 public native int TALVENO_LibGetFileAllTime();
 public native int TALVENO_LibSetDownFilePath(String str);
 public native int TALVENO_LibSetGsenserSense(int noop,int ntop,int noops,int  ntops);
 public native int TALVENO_LibSetSnapType(int nptop);
 public native int TALVENO_LibSetSoundSense(int nses);

 public native int TALVENO_1LibGetDevAllVer();
 /**************************************文件操作*******************************************************************/
 public native int TALVENO_LibFileRead(String  strFileName,byte[] buffer,int intsize);
 public native String TALVENO_LibFileRead2(String  strFileName,int newintwidth);
 public native int TALVENO_LibOpenReadFile(String  strFileName,int itype,int[] newintwidth,int intHeight);
 public native int TALVENO_LibFTPConnect(String str);
 public native int TALVENO_LibFTPDownLoad(String str,int num,String str2);
 public native int TALVENO_LibFTPQuit();
 /*TF卡信息*/
 public native int TALVENO_LibGetTFInfo();

 
 public native int TALVENO_LibGetGsenserSense();
 public native int TALVENO_LibGetSoundSense();
 public native int TALVENO_LibGetSnapType();
 
 /* 设置图像参数
	* 获取图像参数*/
 public native int TALVENO_LibSetDevImagePar(int str,int str2 ,int ntype1,int ntype2,int type3,int type4, int type5);
 public native int TALVENO_LibGetDevImagePar();
 
 public native int TALVENO_LibGetOBDSendPar();
 public native int TALVENO_LibSetOBDSendPar(int one);
 public native int TALVENO_LibGetStaParam();
 public native int TALVENO_LibGetDaysOfValid(int channel);

 /**
  * Its six char arguments also cross JNI as unsigned 16-bit values.
  */
 public native int TALVENO_LibRecordPlaycontrol(int nStatus,int nTryTime,int nItemValue,int EocSignature,char ndirection,char Reverse,char nwidth,char chalway,char ncount,char il, int nheight);
 
 public native int TALVENO_LibGetRecordFiles(int one,int one1,int one2,int one3,int one4,int one5,int one6,int one7,int one8,int one9,int one10,int one11);
 
 /*回放下载开始/停止*/
 public native int TALVENO_LibPlayBack_DownLoadStartVideo(int EocSignature,int futureFlag,byte[] byID,int BuffSize);
 public native int TALVENO_LibPlayBack_DownLoadStopVideo(int EocSignature,int futureFlag,byte[] byID,int BuffSize);
 public native int TALVENO_LibPlayBackstart();
 public native int TALVENO_LibPlayBackstop();
 
 
 public native int TALVENO_LibGetRecordPar();
 /**
  * Array results from native code may be null as well as empty, since JNI can return a null
  * reference, so callers check both before indexing.
  */
 public native Info[] TALVENO_LibSearchDataRet(int type);
 public native Info[] TALVENO_LibSearchData(int a, int b);
 public native int TALVENO_LibStopSearchData();

 public native int TALVENO_LibStartwriteAudioFrame();
 public native int TALVENO_LibStartwriteVideoFrame();
 

 public native int TALVENO_LibJumpReadFile(int a, int b);
 public native int TALVENO_LibPauseReadFile();
 public native int TALVENO_LibResumeReadFile();
 public native int TALVENO_LibDownloadRecordFile(int second, String path);
 
 public native int TALVENO_LibGetDevAppVersion();
 
 public native int TALVENO_LibSetRecordPar(int a, int b);

 
 public native int TALVENO_LibDCGetFiles(int one,int one1);
 public native int TALVENO_LibDCGetmonthFiles(int one,int on2);
 public native int TALVENO_LibDCDeleteFile(String dstr);
 public native int TALVENO_LibDCOnlinePlayFile(String dstr,int one,int one1,int one2);
 public native int TALVENO_LibDCSnap(int one);
 public native int TALVENO_LibWriteGpsFile(String context, String format, float antialias,float gamma,float ytal,float dodo);
 public native int TALVENO_LibStartSpeak(int num,short nu);
 public native int TALVENO_LibSendTalkData(int num,  byte[] by, int nums,int a, int b,int c);
 public native int TALVENO_LibStopSpeak(int num);
 
 public native int TALVENO_LibGetDevTime2();
 public native  int TALVENO_LibSetDevTime2(String num,int num1,int num2,int num3,int num4, int num5, int num6);
 
 public native int  TALVENO_Libtestsend();
 public native int TALVENO_LibFFmpegInit();
public native int TALVENO_LibFFmpegregister();
	
	
	
public native int  TALVENO_LibSplitTarFile(String path,String path1,int nub);
public native int  TALVENO_LibCutFile(String path,String path2,int num,int num2,int nub3);

public native int  TALVENO_LibDCStopDownLoadFile();
public native int  TALVENO_LibDCDownLoadFile(String path,int num,int num2,String path2,int num3);
public native int  TALVENO_LibInit(int a ,byte[]path);
public native int  TALVENO_LibTmpConnectPwd(int a ,int  b);
public native int  TALVENO_Send(int a , int b , byte[] c, int d, int e, int f);
/**
 * The st_AVDataInfo fields are package-private, so callers outside com.p2p fill it only through
 * its constructors and setters.
 */
public native int  DCAM_SendData(int a, byte c, st_AVDataInfo info, byte[] mdata, int len);


/* ---------获取主机报警参数---------*/
public native int TALVENO_LibGetDeviceAlarm();


/* ---------设置主机报警参数---------*/
public native int TALVENO_LibSetDeviceAlarm(int one,int one1,int one2,int one3);



public native int TALVENO_LibGetDevVideoPar(int one);
public native int TALVENO_LibSetDevVideoPar(int one,int one1,int one2,int one3,int one4,int one5,int one6);
public native int TALVENO_LibGetEtc2(int one);
public native int TALVENO_LibSetDevTimezone(int one,int one1);


/*********************设备网络设置*************************************/
public native int TALVENO_LibSetDevInternet(int one);
public native int TALVENO_LibGetDevInternet();


public native int TALVENO_LibinitMp(String one,int one1,int one2,int one3,int one4);
public native int TALVENO_LibuninitMp();
public native int TALVENO_LibGetAudioLoop();
public native int TALVENO_LibSetAudioLoop(int one);
public native int TALVENO_LibGetMonitorMode();
public native int TALVENO_LibSetMonitorMode(int one);
public native int TALVENO_LibSetParkingDelayTime(int one);
/**
 * A Java byte is signed, so byte values 128 to 255 are stored in these arrays as negatives, such
 * as (byte)0xFF equal to -1.
 */
public native int TALVENO_LibSetWifi(int one,int one1,byte[] one2,byte[] one3,int one4);
public native int TALVENO_LibSetDevPassword(int one,byte[] one1,byte[] one2);
/*********************获取设备寄存器*************************************/
public native int TALVENO_LibGetDevParameter(int one,int one1);
/*********************重启*************************************/
public native int TALVENO_LibRebootDev();
public native int TALVENO_LibResetDev(int one);
public native int TALVENO_LibSetStaParam(String one,String one1,int one2,int one3);

public native int TALVENO_LibGetTimeFromPhone(int one,int one1,int one2,int one3,int one5,int one6,int one7,int one8);

public native int TALVENO_LibSetIspFunc(int one,int one1,int one2,String stro);
public native int TALVENO_LibGetIspFunc(int one);

public native int TALVENO_LibSetTimeFromPhone(int one,int one1,int one2,int one3,int one5,int one6,int one7,int one8);

public native int TALVENO_LibSetDevParameter(int one,int one1,byte one2,byte one3,byte one4,byte one5,byte one6);

public native int TALVENO_LibPtzCommand(int one,byte one1,int one2,int one3,int one4);
public native int TALVENO_LibTurnMoto(int one);


/*********************推送*************************************/

public native int TALVENO_LibSetPushPar(int one,int one1,int one3);
public native int TALVENO_LibGetPushPar();

public native int  TALVENO_LibDoorBellOpen(int num);


public native int  TALVENO_LibGetBatteryCapacity(int num);
/*********************预定清理时间*************************************/
public native int  TALVENO_LibBookingCleanTime(int num,int a,byte[] a1,byte[] a2,int startYear, int c, int d, int e);
public native int  TALVENO_LibGetBookingCleanTime(int num);


/*************设置文件目录**************************/
public native int TALVENO_LibsetFileDirectory(String num);
public native int TALVENO_LibGetChargeType(int num);

//固件升级
public native int TALVENO_LibClientSendUpgradeReq(String num);
public native int TALVENO_LibClientSendUpdateFile(String num);

public native int TALVENO_LibSetVideoSize(int num,int num1);

public native int TALVENO_LibPlayControlRecord(int num,int num1,int num2,String num3);

/**
 * Each returned SEARCH_RESP holds a raw id, which getDevId turns into text.
 */
public native SEARCH_RESP[]  DCAM_SearchInLAN(int[] localIP, int[] localPort, int ntimeout);

/**
 * These three share one signature and differ only in name, so each links to its own native
 * function.
 */
public native  int DCAM_LibSendIOCtrl2(int SessionHandle, int IOCtrlType, byte[] pData, int DataSize);
public native  int DCAM_LibSendIOCtrl3(int SessionHandle, int IOCtrlType, byte[] pData, int DataSize);
public native  int DCAM_LibSendIOCtrl4(int SessionHandle, int IOCtrlType, byte[] pData, int DataSize);

}
