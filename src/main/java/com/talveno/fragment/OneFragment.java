/*
 * Drives the home screen of an app that links the phone to a networked video device, shows that
 * device's live H.264 stream, and runs an AMap view with location, GPS logging and drive routes.
 * Device library callbacks (OnCallbackIOData, OnCallbackAVData, OnCallbackVData) and timers hand
 * their work to one main-looper Handler, whose cases are both UI steps and the device's IO-control
 * replies, so most flows are chains of sendEmptyMessage calls. Connection steps run blocking
 * TALVENO_ calls on short-lived threads and report back through the same Handler. Video bytes go
 * from OnCallbackAVData into the m_fifoVideo FIFO, which a RunPlayVideo thread drains into a
 * MediaCodec decoder bound to the SurfaceView on SDK above 16, while lower SDKs hand the surface
 * to the native library. State is shared through static fields here and on DCamAPI and
 * ThreeFragment, and through preference keys such as ready, IsConnectGuo1, DeviceID and
 * auto_connect.
 */
package com.talveno.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.b101.boot.FloatViewService;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.R;
import com.talveno.julong.WidgetController;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.FIFO;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.widget.Toast;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.gaode.AMapUtil;
import com.p2p.Info;
import com.talveno.julong.FengxiangActivity;
import com.talveno.julong.LandVideoActivity;
import com.talveno.julong.NaviSearchActivity;
import com.talveno.julong.PeiZhiActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.content.res.Configuration;
import android.media.MediaFormat;
import android.view.WindowManager;
import com.talveno.service.yourReceiver;
import java.io.IOException;
import java.util.TimerTask;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup.LayoutParams;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.talveno.julong.ApListActivity;
import com.talveno.qrencode.QREncodeActivity;
import com.talveno.util.FileUtil;
import com.zbar.lib.CaptureActivity;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkRouteResult;
import com.talveno.julong.DeviceSSIDActivity;
import com.talveno.receivebean.fresh.downGPSService;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import android.widget.BaseAdapter;

/**
 * Registered as the data listener of DateReciveThread and DCamAPI only between onResume and
 * onDestroy. The callbacks post their results to handler instead of touching views, and the map,
 * location and route interfaces are called back by AMap.
 */
public class OneFragment extends Fragment  implements View.OnClickListener,
        View.OnTouchListener, Datalistener ,IDataFromCam,LocationSource,AMapLocationListener,  AMap.OnMapScreenShotListener ,
        RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener {

    String TAG = getClass().getSimpleName();
    String TAG1 = "nlf_One";
    String TAG2 = "nlf_Otwo";
    public static final String MY_ACTION_LAND = "com.talveno.fragment.OneFragment.land";
    public static final String MY_ACTION_PORT = "com.talveno.fragment.OneFragment.port";
    /**
     * Handler message codes. The switch in handleMessage uses decimal labels for these same
     * values: 0x10001 to 0x10009 are 65537 to 65545, 0x10010 to 0x10019 are 65552 to 65561,
     * 0x10020 onward start at 65568, so Linbtndown 0x10003 is case 65539 and DROPLINE 0x10032 is
     * case 65586.
     */
    public static final int Linbtndown = 0x10003;
    public static final int gclocal = 0x10004;
    public static final int GetDevVideoPar_1 = 0x10001;
    public static final int GetDevVideoPar_2 = 0x10002;
    public static final int WRITE_GPS = 0x10036;
    public static final int GET_SURVIEW_SIG = 0x10033;
    public static final int GET_SURVIEW_DOUBLE = 0x10034;
    public static final int CHANGE_CONNECT_STUTS = 0x10035;
    private static final int SHANGCHUANGPS_SUCC = 0x10017;
    public static final int CHANGE_MAP = 0x10037;
    public static final int GET_SURVIEW_SIG1 = 0x10039;
    /**
     * Filled in onCreate from the default display in pixels; static so other classes can read the
     * screen size after the fragment is created.
     */
    public static int mscreenheight = 0;
    public static int mscreenwidth = 0;
    private static final int Connect_Dev = 0x10009;
    private static final int Connect_Dev2 = 0x10016;
    private static final int GOUMAIODB = 0x10015;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Set from the version reply in case 227 and also stored under the currentDeviceVersion
     * preference.
     */
    public static String currentDeviceVersion;
    //连接成功
    private static final int LIANJIECHENGGONG = 0x10231;
    /**
     * LIANJIECHENGGONG, LIANJIEGUOCHENG and TRNMOTOCENTER are cases 66097, 66098 and 66099 in
     * handleMessage.
     */
    private static final int TRNMOTOCENTER = 0x10233;
    private static final int LIANJIEGUOCHENG = 0x10232;
    private static final int DROPLINE = 0x10032;
    private static final int GETMAPSHOT_SUCC = 0x10005;
    private static final int GETMAPSHOT_FAIL = 0x10006;
    private static final int SHOWOBDDATA = 0x10007;
    /**
     * Both values flip only when a set-ISP reply (case 281) reports success, and are set from the
     * device's own value in case 283, so a tap the device rejects leaves the icon and the value
     * unchanged.
     */
    public static int quwuType = 0;  //默认0 普通曲屋模式 1夜晚遥控
    public static int baitianType = 0;  //默认曲屋模式 1白天模式
    public static int isConnected = 0; //wifi没连接
    private static final int Connect_Dev3 = 0x10018;
    private static final int OPAPAdminSucc = 0x10012;
    private static final int OPAPAdminFail = 0x10013;//ap尝试超过3次失败
    private static final int OPAPAdmin_Search = 0x10014;
    private byte[] ioData;
    /**
     * Must stay above sd_path and the path fields: static initializers run in textual order, and
     * those fields call mContext.getResources() while the class loads.
     */
    static Context mContext = AerocraftApplication.getContext();
    private static int GO_SaoSealectActivity = 20001;
    private static int GO_QREncodeActivity = 20002;
    private static final int SearchDev = 0x10008;
    private static final int SetDevTime = 0x10010;
    private static final int Go2PeiZhi = 0x10011;

    private AlertDialog alertDialogs;


    /**
     * Cleared by 65588 before it opens LandVideoActivity and by onDestroyView.
     */
    public static boolean isSwitchscreen = false; //是否做横竖切换的标识,false表示没有切换
    public static boolean isNaviIng = false;  //是否正在导航
    public static boolean isNaviRoute = false;
    public static boolean Istest = false;

    /*************************************布局变量*********************************************************/
    private RelativeLayout oneframeair;
    private View reconnect;
    private TextView title;
    private ImageView back;
    private ImageView go;

    private View view;
    private LinearLayout relatview_kong;
    private Button set_one_moren;
    private ImageView leftView;
    private ImageView rightView;
    private ImageView baitianView;
    private ImageView paizhaoView;
    private ImageView quwuView;
    private LinearLayout bmapnavView;
    private LinearLayout linSetDevImagePar;
    private Button testbtn_navi;

    private SeekBar set_one_LumaVal;
    private SeekBar set_one_ContrVal;
    private SeekBar set_one_bitrate;
    private AMap aMap;

    //地图定位相关变量

    private   AMapLocationClient mlocationClient;
    private  AMapLocationClientOption mLocationOption;

    /**
     * Created in onCreate on the application's main looper. Being static, a newer fragment
     * instance replaces it, and timers or threads that read it later post to the newest handler.
     */
    private static Handler handler;

    /**
     * Computed once when the class loads, so every path below is fixed for the life of the
     * process; no separator is added between sd_path and app_name2 here.
     */
    public  static String sd_path = getSDPath();
    public static String sd_path1 =null;
    public static boolean HaveSD = false;
    public static String fileIMGpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"download/img/" ;
    public static String fileVIDEOpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"download/video/";
    public static String fileGPSpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"download/gps/";
    public static String Fly_IMGpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"cache/img/" ;
    public static String Fly_VIDEOpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"video/";
    public static String Fly_VIDEOpaththum = sd_path + mContext.getResources().getString(R.string.app_name2)+"thum/";
    public static String Fly_ALLpath = sd_path + mContext.getResources().getString(R.string.app_name2);
    public static String fileCutpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"cutvideo/";
    public static String yilufeiyangGuipathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"guide/";
    public static String yilufeiyangfengpathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"maps/";
    /**
     * Appended to by case 65590 about every 2.1 s, and read by testbtn_gui, which only opens the
     * trace screen when the file holds more than 10 bytes.
     */
    public static String localgpspath = yilufeiyangfengpathString+"localgps.gps";
    public static String yilufeiyangfenggpspathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"gps/";
    public  static String SSID = "";
    /**
     * Default hotspot name and password, used whenever the stored password reads back as the
     * string "null", the preference default.
     */
    public  static  String WifiApAdminssid = "chr2099";
    public  static  String WifiApAdminpwd = "12345678";
    /**
     * Records which popup entry began the last link: peizhi sets 0, zhiliangjie 1, saoyisao 2,
     * gongxiang 3, yuanchenglianjie 4; showDialogView and case 65560 reset it to 0. It picks the
     * snapshot argument and the failure branch of 65558.
     */
    public  static  int button_connect = 0;
    /**
     * Set to 1 by the YuanchengDialog buttons; when the list row next shows status 2 with this at
     * 1, the adapter queues 65569 two seconds later and clears it.
     */
    public  static  int button_did_connect = 0;
    /**
     * Read from the fenbianlv preference in onResume; cases 56 and 58 test it for 0, 1 or 2 to
     * choose the channel and the fallback size.
     */
    private int resolution;
    private int GetDevNum;
    private  WifiAdmin  mWifiAdmin;
    private  WifiApAdmin  mWifiApAdmin;
    private String auto_connect;

    /**
     * Read again from the zhilianmoshi preference each time the popup is built, to show or hide
     * the zhiliangjie entry.
     */
    private boolean Is_zhilianmoshi = false;

    private DCamAPI mDCamAPI;

    private  DateReciveThread  mDateReciveThread;
    TimeAdd time_add;

    private SurfaceView mSurfaceview_net;
    private SurfaceHolder mSurfaceHolder_net;
    /**
     * Size handed to MediaFormat in MediaAvcDecoder. onResume resets it to 1280x720 above SDK 16
     * or 640x480 otherwise, and surfaceChanged rebuilds the decoder at this size.
     */
    private  int  video_width = 1920;
    private  int  video_height = 1080;
    private int[] videoinfo;
    /**
     * objIODataInfo parses the 8-byte header of each IO packet; m_fifoVideo is filled by
     * OnCallbackAVData and drained by RunPlayVideo; isInPutAvData stays false until the first
     * video frame of a stream is queued.
     */
    protected IODataInfo objIODataInfo = new IODataInfo();
    protected FIFO m_fifoVideo = new FIFO();
    protected boolean isInPutAvData = false;
    protected  RunPlayVideo mRunPlayVideo = null;

    /**
     * Acquired in onResume and released in onPause; a wake lock counts references by default, so
     * the two calls must stay paired.
     */
    private PowerManager.WakeLock mWakeLock;


    /**
     * SSID fragments of the device's own hotspot; case 65560 does not search when the phone's
     * current Wi-Fi SSID contains either one.
     */
    private String ssidstr = "AP@APWiFi_";
    private String ssidstr1 = "CHANGHONG_";
    /**
     * Holds the IDs already handled in one search so duplicates in a result are skipped; every
     * search clears it first.
     */
    private ArrayList<String> searched_devIDs = new ArrayList<String>();

    /*********** 飞行参数部分 ************/
    WidgetController mWidgetController;

    private PopupWindow popupWindow;
    private int popupWidth;


    public ArrayAdapter<String> aAdapter;
    private String filepath = null;

    private SwipeMenuListView mListView;
    private AppAdapter mAdapter;//Swipemenu

    /**
     * Cases 65561 to 65603 in handleMessage: TISHISHOW is 65561, TISHISHOW2 to TISHISHOW6 are
     * 65568 to 65572, DOWNLOADGPS 65573, CHAOSHITISHI 65574, PROGRESSCLOSE 65575, PROGRESSCLOSE2
     * 65576, PROGRESSCLOSE3 65577 and PROGRESSCLOSE0 65584.
     */
    private final int TISHISHOW = 0x10019;
    private final int TISHISHOW2 = 0x10020;
    private final int TISHISHOW3 = 0x10021;
    private final int TISHISHOW4 = 0x10022;
    private final int TISHISHOW5 = 0x10023;
    private final int TISHISHOW6 = 0x10024;
    private final int DOWNLOADGPS = 0x10025;
    private final int  CHAOSHITISHI = 0x10026;
    private final int  PROGRESSCLOSE= 0x10027;
    private final int  PROGRESSCLOSE2= 0x10028;
    private final int  PROGRESSCLOSE3= 0x10029;
    private final int  PROGRESSCLOSE0= 0x10030;

    private final int  YEWANMODE = 0x10031;
    public final int  STOPVIDEO= 0x10038;
    public final int  DIS_CONNECT = 0x10040;
    private final int  SHOW_PROGRESS = 0x10041;

    private final int  PROGRESSCLOSE4= 0x10042;
    private final int  PROGRESSCLOSE5= 0x10043;


    /**
     * The only display value kept from onCreate's metric logging.
     */
    float savedensity;
    boolean useDefaultIcon = true;
    /**
     * True until a link succeeds (66097 sets it false); StartTianwang and the Wi-Fi branch of
     * 65558's failure path set it back to true. connectOrOpenVideo searches for the device instead
     * of opening video while it is true.
     */
    private boolean firstTime = true;
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * Tap timing state for onDoubleClick; firClick starts at -1 so the first press always counts
     * as a fresh first tap, and sleeptime is the 300 ms double-tap window.
     */
    private long firClick = -1;
    private long secClick = -1;
    private int count = 0;
    private int sleeptime = 300;

    String latitude;
    String longitude;
    String speed;
    double savelongitude;
    double saveLatitude;
    private   DriveRouteResult  driveRouteResult;

    /**
     * Set when 65588 opens LandVideoActivity so onStop leaves the stream running while that screen
     * covers this one; onResume clears it.
     */
    private boolean DoubleVideoview = false;

    private  onDoubleClick doubleClick;
    private  GestureDetector mGestureDetector;

    /**
     * Set on the first onResume in test mode so the firs extra is checked only once.
     */
    private boolean isnavisearch = false;
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * When true, the adapter queues 65593 one second after a row shows status 2, so video opens
     * once the link is up; connectOrOpenVideoOld sets it and the popup entries and 65558's failure
     * path clear it.
     */
    private boolean OpenVideo =false;
    private RouteSearch routeSearch;

    private Dialog promDialog;
    private PoiSearch.Query startSearchQuery;
    private PoiSearch.Query endSearchQuery;


    /**
     * isFengxianggui is set while testbtn_gui's trace screen is open so case 65590 stops appending
     * to localgpspath; onResume clears it. isOneFragment is true from onResume to onPause and
     * gates onSomeChange.
     */
    private boolean isFengxianggui = false;
    private boolean isOneFragment = false;


    String remote;
    String gps_path;

    private Map<String,Object> mappMap = new HashMap<String, Object>();
    /**
     * Cancelled and set to null in onStop; writegpsTimer() and ChangeMapLoc() build new ones when
     * they find null, since a cancelled Timer cannot schedule again.
     */
    private Timer writegpsTimer = new Timer();
    private Timer changemap_time = new Timer();
    /**
     * Each dialog has its own dismiss case: progressDialog0 65584, progressDialog2 65576,
     * progressDialog3 65577 and progressDialog 65575, which also resets progress_type.
     */
    private  ProgressDialog progressDialog0;
    private   ProgressDialog progressDialog2;
    private   ProgressDialog progressDialog3;
    private ProgressDialog progressDialog;
    private final int  Mapzoom = 15;


    private boolean open_set_one = false;  //是否打开设置面板判断
    /**
     * The string "null" is what the preference lookup returns when nothing is stored; every reader
     * compares the password to it and falls back to WifiApAdminssid and WifiApAdminpwd.
     */
    private String  WifiApAdminssidL = "null";
    private String  WifiApAdminpwdL = "null";
    /****定位****/
    private double EARTH_RADIUS = 6378.137;
    /**
     * False from showprogressDialog until 65575 dismisses that dialog; connectOrOpenVideo does
     * nothing while it is false, so taps do not stack searches.
     */
    private Boolean progress_type = true;
    private List<String> device_name = new ArrayList<String>();

    /**
     *飞控链接状态判断
     */
    private class ConntectItem{
        /**
         * Besides these, the adapter draws 3 (connecting, set by 66098). Case 65589 sets 4, which
         * the adapter leaves to its default branch, and it sends 66098 right after.
         */
        int status = -1;//-1 初始化 0 断开 1 链接中  2 链接成功
        String did;
        String contime;
        public ConntectItem(){
        }
        public ConntectItem(int cstatus,String cploghit){
            status = cstatus;
            did = cploghit;
        }

        public ConntectItem(int cstatus,String cploghit,String times){
            status = cstatus;
            did = cploghit;
            contime = times;
        }

        public  String getContime() {
            return contime;
        }

        public void setContime(String contime) {
            this.contime = contime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }
    }

    /**
     * Static, so the list and its single row survive fragment re-creation; initView adds the first
     * row only when the list is empty, and every status update rewrites row 0 in place.
     */
    private static ArrayList<ConntectItem> mAppList = new ArrayList<ConntectItem>();
    /**
     * Made by MediaAvcDecoder and released by Mediaclose. Both run under the fragment's monitor,
     * as does myDoVideoMediaData, so the decoder cannot be swapped while a frame is being fed.
     */
    private MediaCodec mediaCodec_P;
    ByteBuffer[] inputBuffers_P;
    ByteBuffer[] outputBuffers_P;
    MediaCodec.BufferInfo info_P;
    IntentFilter intentFilter;
    MyReceiver myReceiver;

    // 视频显示Surface的回调，高版本系统用MediaCodec解码，低版本交给底层库
    private SurfaceHolder.Callback mCallbacknet = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // On SDK 16 and below, or with an empty phoneVersion, the native library gets the
            // surface and draws into it itself. Above 16 nothing happens here; the decoder is
            // built in surfaceChanged, which the system calls after surfaceCreated.
            System.out.println("surfaceCreated");
            if (DCamAPI.phoneVersion.length() <= 0 || Integer.valueOf(DCamAPI.phoneVersion) <= 16) {
                Surface surface = holder.getSurface();
                mDCamAPI.TALVENO_LibSetVideoSize(video_width, video_height);
                mDCamAPI.TALVENO_LibInitsurface(getActivity(), surface);
                LogUtils.e(TAG, "surfaceCreated");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("surfaceDestroyed");
            LogUtils.e(TAG, "surfaceDestroyed");
            // The player thread is stopped first so no frame reaches the codec while it closes;
            // Mediaclose then runs 200 ms later through a new Handler on this thread's looper.
            if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
                if (mRunPlayVideo != null) {
                    mRunPlayVideo.stopRun();
                    mRunPlayVideo = null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Mediaclose();
                    }
                }, 200);
            } else {
                mDCamAPI.TALVENO_LibFiniSurface();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtils.e(TAG1, "surfaceChanged");
            // Any change discards the decoder and builds a new one for the current surface at
            // video_width x video_height. The lock on OneFragment.this is the same monitor that
            // Mediaclose and myDoVideoMediaData take.
            if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
                synchronized (OneFragment.this) {
                Mediaclose();
                LogUtils.e(TAG1, "surfaceChanged");
                MediaAvcDecoder(mSurfaceHolder_net.getSurface());
                }
            }
        }
    };

    /**
     * Fixed input and output files used only by case 6102.
     */
    private String filepathString = "/sdcard/20160109_171407.mp4";
    private String filepathStringd = "/sdcard/2cut.mp4";

    /**
     * Gives every list row one swipe item 90 dp wide; the menu listener in initView handles its
     * index 0 as a disconnect.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.home_cam_02);
            menu.addMenuItem(deleteItem);
        }
    };

    // 每600秒在设备在线时触发一次GPS下载
    private Thread gpsTimeadd = new Thread(new Runnable() {
        // Started once by case 65573 while its state is NEW and ended by the interrupt from
        // onDestroy. ti counts loop passes, not seconds: startGPSDownload sleeps about 7 s inside
        // a pass, so with the device online the first download starts one second after start at ti
        // 0 and the second about 607 s later at ti 600.
        int ti = 0;

        public int getTi() {
            return ti;
        }

        public void setTi(int ti) {
            this.ti = ti;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt ends this thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                if (ti % 600 == 0 && DCamAPI.isOnline > 0) {
                    // When its sleeps are interrupted, startGPSDownload re-sets the interrupt
                    // flag, so the next Thread.sleep above throws at once and this thread returns.
                    startGPSDownload();
                    LogUtils.e("nlf_service", "我触发了下载GPS");
                }
                ti++;
            }
        }
    });

    /**
     * Handles the com.xiazdong action registered in onCreate. After a 1.5 s pause on the
     * delivering thread it reads IsConnectGuo1; the adapter writes 2 there when a row that had
     * connected (value 1) shows as dropped with button_connect 0. Writing 4 before StartTianwang
     * means one drop leads to one hotspot restart.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e(TAG1, "启动程序1" + action);
            if (action.equals("com.xiazdong")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int isConnect = Integer.parseInt((String) SharedPreferencesManager.getData(getActivity(),
                        "IsConnectGuo1", "0"));
                LogUtils.e(TAG1, "isConnect:" + isConnect);
                if (isConnect == 2) {
                    SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "4");
                    StartTianwang();
                    LogUtils.e(TAG1, "StartTianwang");
                }
            }
        }
    };

    /**
     * 接受广播
     */
    public class MyReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The FloatViewService broadcast becomes Linbtndown, case 65539, which opens
            // NaviSearchActivity on the main looper.
            if (intent.getAction().equals("com.talveno.b101.boot.FloatViewService"))
            {
                LogUtils.e(TAG, "MyReceiverMyReceiver  btn down ");
                handler.sendEmptyMessage(Linbtndown);
                return ;
            }



        }

    }








    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public OneFragment() {

    }

    // 获取到存储卡的绝对路径
    public static String getSDPath() {
        // Both branches end in the external storage root; the mounted check only decides whether
        // the public Pictures folder is logged. The returned string has no trailing separator.
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            LogUtils.e("nlf_123", "string1:" + storage.toString());
        }
        return sdDir == null ? Environment.getExternalStorageDirectory().toString() : sdDir.toString();
    }




    /**
     * Counts seconds in ti from start; an interrupt is printed and the loop goes on, so nothing
     * here ever ends it.
     */
    class TimeAdd extends Thread{
        int ti = 0;
        public  int getTi() {
            return ti;
        }

        public  void setTi(int ti) {
            this.ti = ti;
        }

        @Override
        public void run() {
            super.run();
            while (true){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ti++;
            }
        }
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG2, "nlf_main :onCreate");

		// The com.xiazdong receiver is registered before the preference resets and removed in
		// onDestroy.
		registerBoradcastReceiver();
		
		// Each new fragment starts with ready and IsConnectGuo1 at 0; ready turns 1 only when the
		// device accepts a live start in case 2.
		SharedPreferencesManager.saveData(getActivity(), "ready", "0");
		SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");

		initdatalistener();
		
		/*********屏幕常亮*********/
		PowerManager mPowerManager = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE));  
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright while held, from onResume to onPause.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag"); 

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth(); // 屏幕宽（像素，如：800px）
		int screenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		LogUtils.e(TAG + " getDefaultDisplay", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);
		// Display width and height in pixels, published through the static fields above.
		mscreenwidth = screenWidth;
		mscreenheight = screenHeight;
		DisplayMetrics dm1 = new DisplayMetrics();
		dm1 = getResources().getDisplayMetrics();
		float density = dm1.density;
		int densityDPI = dm1.densityDpi;
		float xdpi = dm1.xdpi;
		float ydpi = dm1.ydpi;
		LogUtils.e(TAG + " DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		LogUtils.e(TAG + " DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);

		screenWidth = dm1.widthPixels;
		screenHeight = dm1.heightPixels;
		LogUtils.e(TAG + " DisplayMetrics(111)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		density = dm.density;
		densityDPI = dm.densityDpi;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
		LogUtils.e(TAG + " DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		LogUtils.e(TAG + " DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);

		int screenWidthDip = dm.widthPixels;
		int screenHeightDip = dm.heightPixels;
		LogUtils.e(TAG + " DisplayMetrics(222)", "screenWidthDip="
				+ screenWidthDip + "; screenHeightDip=" + screenHeightDip);

		// These are pixels multiplied by density and rounded with +0.5f, and are only logged: 1080
		// px at density 3.0 logs 3240. Only density itself is kept, in savedensity.
		screenWidth = (int) (dm.widthPixels * density + 0.5f);
		screenHeight = (int) (dm.heightPixels * density + 0.5f);

		savedensity = density;
		LogUtils.e(TAG + " DisplayMetrics(222)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		// Built on the application's main looper, so every case below runs on the main thread and
		// may touch views; blocking library calls are moved onto new threads inside the cases.
		handler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message with an object is taken as an IO-control payload, except 65543
				// (SHOWOBDDATA), whose object is the GPS/OBD String from OnCallbackVData and which
				// has no case below. ioData keeps the last payload for the case that follows.
				if (msg.obj != null && msg.what != 65543) {
					ioData = (byte[]) msg.obj;
					LogUtils.e("", msg.what + "ddddd" + ":" + msg.what
							+ ioData.toString() + "::" + ioData.length);
				}

				switch (msg.what) {
				// Case 66103, sent by onResume one second after it finds ready at 1: hides the
				// reconnect overlay and opens the stream again.
				case 0x10237:
					LogUtils.e(TAG2, "0x10237");
					LogUtils.e(TAG1, "start_vide " + isSwitchscreen);

					reconnect.setVisibility(View.INVISIBLE);
					start_video();

					break;
				case 2: {
					// Bytes 0 to 3 of each reply hold a little-endian int: each shift pair
					// sign-extends a byte and the mask keeps its 8 bits in place, so {1,0,0,0}
					// gives 1 and {0,1,0,0} gives 256. The same idiom recurs in the cases below.
					int openvideoret = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_LIVE_START_RESP "
							+ openvideoret);

					
					// Success sets ready to 1, which onResume and 65593 read to avoid opening the
					// stream twice, and shows the device controls that 65585 hides.
					if (1 == openvideoret) {
						SharedPreferencesManager.saveData(getActivity(),
								"ready", "1");
						reconnect.setVisibility(View.INVISIBLE);
						
						paizhaoView.setVisibility(View.VISIBLE);
						quwuView.setVisibility(View.VISIBLE);
						baitianView.setVisibility(View.VISIBLE);
						leftView.setVisibility(View.VISIBLE);
						rightView.setVisibility(View.VISIBLE);
						
						
					} else {
						

						// The OK button stops the stream and sends 65577 to drop the loading
						// dialog from showprogressDialog3; an outside touch cannot dismiss this
						// dialog.
						AlertDialog dialog = new AlertDialog.Builder(
								getActivity())
								.setMessage(
										getActivity()
												.getResources()
												.getString(
														R.string.openvideoerror))
								.setNegativeButton(
										getActivity()
												.getResources()
												.getString(R.string.mm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												stop_video();
												handler.sendEmptyMessage(65577);
											}
										}).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

					}

					break;
				}
				case 4: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_LIVE_STOP_RESP");
					// Only the first byte is read; 1 shows the reconnect overlay, which single
					// taps (65587) require visible and double taps (65588) require hidden.
					int stopvideoret = ioData[0] & 0xFF;
					if (1 == stopvideoret) {
						reconnect.setVisibility(View.VISIBLE);
					}
					break;
				}

				case 6102: {
					LogUtils.e(TAG2, "6102");
					// Opens the fixed file filepathString, logs its info array when the result is
					// positive, and cuts it into filepathStringd on a new thread so the cut does
					// not run on the main looper.
					videoinfo = new int[5];
					int retd = mDCamAPI.TALVENO_LibOpenReadFile(filepathString,
							10, videoinfo, 17);

					LogUtils.e("", "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
							+ retd + ":::" + retd + "ddddd");
					if (retd > 0) {
						LogUtils.e("",
								"TALVENO_OpenReadFile:" + retd + ":::"
										+ videoinfo[0] + "::::" + videoinfo[1]
										+ "::::::totaltime: " + videoinfo[3]
										+ "isAudio" + videoinfo[4]);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {

							mDCamAPI.TALVENO_LibCutFile(filepathString,
									filepathStringd, 10, 100, 0);
						}
					}).start();

					break;
				}
				case 58: {
					int ret = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_VIDEO_PARAMETERS_RESP "
							+ ret);

					// On failure the requested size is taken back. Above SDK 16, resolution 0 or 2
					// returns to the size case 56 reported and any other value to 1920x1080; older
					// SDKs use the reported size and store fenbianlv 1 for width 1280, 2
					// otherwise. The library and the surface then both get that size.
					if (1 != ret) {
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.bukeqiehuanfen),
								Toast.LENGTH_LONG).show();
						if (DCamAPI.phoneVersion.length() > 0
								&& Integer.valueOf(DCamAPI.phoneVersion) > 16) {
							if (resolution == 2 || resolution == 0) {
								DCamAPI.getwidth = DCamAPI.getoldwidth;
								DCamAPI.getheight = DCamAPI.getoldheight;
							} else {
								DCamAPI.getwidth = 1920;
								DCamAPI.getheight = 1080;
							}
						} else {
							DCamAPI.getwidth = DCamAPI.getoldwidth;
							DCamAPI.getheight = DCamAPI.getoldheight;
							if (1280 == DCamAPI.getwidth) {
								SharedPreferencesManager.saveData(getActivity(),
										"fenbianlv", "1");
							} else {
								SharedPreferencesManager.saveData(getActivity(),
										"fenbianlv", "2");
							}
						}

						mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth,
								DCamAPI.getheight);
						mSurfaceHolder_net.setFixedSize(DCamAPI.getwidth,
								DCamAPI.getheight);

					}

					break;
				}
				case 56: {
					int retaa = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP "
							+ retaa);
					// Needs result 1 and exactly 20 bytes: 4 to 7 are single bytes (channel, code,
					// frame, gop), 8 to 11 the bitrate, 12 to 15 the width and 16 to 19 the
					// height, each little-endian. The reported size goes to getoldwidth and
					// getoldheight, which case 58 falls back to.
					if (retaa == 1 && ioData.length == 20) {

						int videochn = ioData[4] & 0xFF;
						int code = ioData[5] & 0xFF;
						int frame = ioData[6] & 0xFF;
						int gop = ioData[7] & 0xFF;
						LogUtils.e(
								TAG,
								videochn
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[4] & 0xFF));
						LogUtils.e(
								TAG,
								code
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[5] & 0xFF));
						LogUtils.e(
								TAG,
								frame
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[6] & 0xFF));
						LogUtils.e(
								TAG,
								gop + "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[7] & 0xFF));

						int bitrate = ((ioData[8] << 24) >> 24 & 0xff)
								| ((ioData[9] << 24) >> 16 & 0xff00)
								| ((ioData[10] << 24) >> 8 & 0xff0000)
								| ((ioData[11] << 24) >> 0 & 0xff000000);// bitrate
						int width = ((ioData[12] << 24) >> 24 & 0xff)
								| ((ioData[13] << 24) >> 16 & 0xff00)
								| ((ioData[14] << 24) >> 8 & 0xff0000)
								| ((ioData[15] << 24) >> 0 & 0xff000000);// width
						int height = ((ioData[16] << 24) >> 24 & 0xff)
								| ((ioData[17] << 24) >> 16 & 0xff00)
								| ((ioData[18] << 24) >> 8 & 0xff0000)
								| ((ioData[19] << 24) >> 0 & 0xff000000);// height

						int br = ((ioData[8] << 24) >> 24 & 0xff)
								| ((ioData[9] << 24) >> 16 & 0xff00)
								| ((ioData[10] << 24) >> 8 & 0xff0000)
								| ((ioData[11] << 24) >> 0 & 0xff000000);// bitrate
						LogUtils.e(
								TAG,
								bitrate
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ width + "X" + height);
						DCamAPI.getoldheight = height;
						DCamAPI.getoldwidth = width;

						DCamAPI.getcode = code;
						DCamAPI.getframe = frame;
						DCamAPI.getgop = gop;
						DCamAPI.getbitrate = bitrate;
						LogUtils.e("选择视频通道", "" + resolution);

						if (open_set_one) {
							// The slider position is the inverse of onSeekBarChange's mapping: at
							// width 1920 a bitrate of 8192 gives 100*(8192-4096)/8192 = 50, and
							// 4096 gives 0.
							if (1920 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 4096)) / 8192);
							} else if (1280 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 2048)) / 4096);
							} else if (640 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 1024)) / 2048);
							}

						} else {

							if (DCamAPI.phoneVersion.length() > 0
									&& Integer.valueOf(DCamAPI.phoneVersion) > 16) {
								// With channel 1 reported, SDK above 16 with resolution 0 or 2
								// forces 30 fps and bitrate 4096, while older SDKs with resolution
								// 1 force 30 fps and keep the reported bitrate.
								if (videochn == 1) {
									if (resolution == 2
											|| resolution == 0) {
										LogUtils.e("", "使用1通道");
										DCamAPI.getframe = 30;
										DCamAPI.getvideochn = videochn;
										DCamAPI.getcode = code;
										DCamAPI.getgop = gop;
										DCamAPI.getbitrate = 4096;

									} 
								}
							} else {

								if (videochn == 1) {
									if (resolution == 1) {

										DCamAPI.getframe = 30;
										DCamAPI.getvideochn = videochn;
										DCamAPI.getcode = code;
										DCamAPI.getgop = gop;
										DCamAPI.getbitrate = bitrate;
									} 
								}
							}
						}
						LogUtils.e("分别获取通道", "" + GetDevNum);

					}
					break;
				}
				case 52: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP");
					int retf = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP"
							+ retf);
					if (1 == retf) {

						// Bytes 4 to 10 each carry one image parameter; they are cached on DCamAPI
						// because every later TALVENO_LibSetDevImagePar call sends all seven and
						// changes only one.
						DCamAPI.getLumaVal = ioData[4] & 0xFF;
						DCamAPI.getContrVal = ioData[5] & 0xFF;
						DCamAPI.getHueVal = ioData[6] & 0xFF;
						DCamAPI.getSatuVal = ioData[7] & 0xFF;
						DCamAPI.getGamma = ioData[8] & 0xFF;
						DCamAPI.getMirror = ioData[9] & 0xFF;
						DCamAPI.getFlip = ioData[10] & 0xFF;
						if (open_set_one) {
							set_one_LumaVal.setProgress(DCamAPI.getLumaVal);
							set_one_ContrVal.setProgress(DCamAPI.getContrVal);
						}

					}

					break;
				}
				case 54: {

					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_IMAGE_PARAMETERS_RESP");
					int i = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);

					break;
				}
				case 227:
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEVAPPVER_RESP");
					// Needs a result above 0 and more than 69 bytes. Sixty bytes from offset 4
					// become a String cut to end 8 characters after its last dot, so
					// "a.b.12345678xyz" keeps "a.b.12345678"; with no dot lastIndexOf gives -1 and
					// the first 8 characters are kept.
					if (ioData.length > 4) {
						int Res = ((ioData[0] << 24) >> 24 & 0xff)
								| ((ioData[1] << 24) >> 16 & 0xff00)
								| ((ioData[2] << 24) >> 8 & 0xff0000)
								| ((ioData[3] << 24) >> 0 & 0xff000000);
						byte[] ioData2 = new byte[ioData.length];
						System.arraycopy(ioData, 0, ioData2, 0, ioData.length);
						LogUtils.e(TAG1, "DCAM_IOCTRL_TYPE_GET_DEVAPPVER_RESP " + Res
								+ "  " + ioData2.length);
						if (Res > 0 && ioData2.length > 69) {
							byte[] device_v = new byte[64];
							System.arraycopy(ioData2, 4, device_v, 0, 60);
							String res = new String(device_v);
							currentDeviceVersion = res.substring(0,
									res.lastIndexOf(".") + 9);
							LogUtils.e(TAG1, "currentDeviceVersion"
									+ currentDeviceVersion);
							SharedPreferencesManager.saveData(getActivity(),
									"currentDeviceVersion", currentDeviceVersion);
						}
					}
					break;
				case 281: {
					// Byte 4 names the ISP function the set applied to: 2 toggles baitianType and
					// its icon, 0 toggles quwuType. The toggle happens only when the result is 1,
					// so the state follows the device rather than the tap.
					int isp_type=ioData[4] & 0xFF;
					int Res11 = ((ioData[0] << 24) >> 24 & 0xff)
					| ((ioData[1] << 24) >> 16 & 0xff00)
					| ((ioData[2] << 24) >> 8 & 0xff0000)
					| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "isp_type" + baitianType
							+ " DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + Res11 + " " + quwuType);
					
					if(isp_type==2){
					if (Res11 == 1)
				     {
						if(baitianType==0){
							LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+baitianType);
							baitianView.setBackgroundResource(R.drawable.taiyang3);
							baitianType=1;
						}else if(baitianType==1){
							LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+baitianType);
							baitianView.setBackgroundResource(R.drawable.taiyang4);
							baitianType=0;
						}
				     }
					}else if(isp_type==0){
						if (Res11 == 1)
					     {
							if(quwuType==0){
								LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+quwuType);
								quwuView.setBackgroundResource(R.drawable.taiyang);
								quwuType=1;
							}else if(quwuType==1){
								LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+quwuType);
								quwuView.setBackgroundResource(R.drawable.taiyang2);
								quwuType=0;
							}
					     }
						
					}
					
					
					break;
				}
				case 283: {
					
					int Res12 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res12);
					
					// Here byte 5 is the function and byte 4 its current value, 0 or 1; icon and
					// type are set to match, which resyncs both after 65593 or connectOrOpenVideo
					// query functions 0 and 2.
					int isp_type2 =ioData[5] & 0xFF;
					
					if(isp_type2==2){
						if (Res12 == 1) 
					     {
							int Res13 = ioData[4] & 0xFF;
							
							if(Res13==0){
								
								  LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								  baitianView.setBackgroundResource(R.drawable.taiyang4);
								  baitianType=0;
							}else if(Res13==1){
								 LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								 baitianView.setBackgroundResource(R.drawable.taiyang3);
								 baitianType=1;
							}
							
							
					     }
					}else if(isp_type2==0){
						if (Res12 == 1) 
					     {
							int Res13 = ioData[4] & 0xFF;
							if(Res13==0){
								
								  LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								  
								   quwuView.setBackgroundResource(R.drawable.taiyang2);
								   quwuType=0;
							}else if(Res13==1){
								 LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								
								 quwuView.setBackgroundResource(R.drawable.taiyang);
								  quwuType=1;
							}
							
							
					     }
					}
					
					
					
					
					break;
				}
				case 229: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_TIME2_RESP");
					int Res2 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, " " + Res2 + " " + ioData.length);
					String yt = "";
					String date = "";
					if (Res2 > 0) {
						// Bytes 4 and 5 are the year, low byte first, 6 the month and 7 the day.
						// yt is built as yyyyMMdd with two-digit month and day, e.g. month 3 and
						// day 7 become 0307, so it compares directly with the phone's yyyyMMdd
						// string.
						int year = (ioData[4] & 0xFF) | (ioData[5] & 0xFF) << 8;
						int month = ioData[6] & 0xFF;
						int day = ioData[7] & 0xFF;
						yt = year + "";
						if (month < 10) {
							yt = yt + "0" + (ioData[6] & 0xFF);
						} else {
							yt = yt + (ioData[6] & 0xFF);
						}
						if (day < 10) {
							yt = yt + "0" + (ioData[7] & 0xFF);
						} else {
							yt = yt + (ioData[7] & 0xFF);
						}
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyyMMdd");
						date = sDateFormat.format(new Date());
						LogUtils.e(TAG1, "yt:" + yt + "  " + date + " "
								+ date.substring(0, 4));
						// 设备日期与手机不同时，把手机时间写入设备
						if (!yt.equals(date)) {
							// Only a different date triggers a write; the time of day is not
							// compared. The phone time is split out of yyyyMMddHHmmss by fixed
							// offsets, and the zone comes from getCurrentTimeZone, e.g. GMT+8.
							SimpleDateFormat sDateFormat0 = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							date = sDateFormat0.format(new Date());
							String ti_zo = getCurrentTimeZone();
							LogUtils.e(TAG1, "564:" + ti_zo + " "
									+ date.substring(0, 4) + date.substring(4, 6)
									+ date.substring(6, 8) + date.substring(8, 10)
									+ date.substring(10, 12) + date.substring(12, 14));
							mDCamAPI.TALVENO_LibSetDevTime2(
									ti_zo, // 时区
									Integer.valueOf(date.substring(0, 4)), // 年份
									Integer.valueOf(date.substring(4, 6)), // 月份
									Integer.valueOf(date.substring(6, 8)), // 日期
									Integer.valueOf(date.substring(8, 10)), // 小时
									Integer.valueOf(date.substring(10, 12)), // 分
									Integer.valueOf(date.substring(12, 14))); // 秒
						}
					}
					break;
				}
				case 231: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_TIME2_RESP");
					int Res3 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, "564 " + Res3 + " " + ioData.length);

					break;
				}
				case 241: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_GPS_OBD_SEND_PARAMETERS_RESP");
					int i = ioData[0] & 0xFF;
					break;
				}
				case 44: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_TIME_RESP");
					int Res30 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, "564 " + Res30 + " " + ioData.length);
					break;
				}

				case 65553:// 跳转配置页面
					LogUtils.e(TAG2, "Go2PeiZhi");
					startActivity(new Intent(getActivity(), PeiZhiActivity.class));
					break;
				case 65542:
					LogUtils.e(TAG2, "GETMAPSHOT_FAIL");
					// The literal 1 is Toast.LENGTH_LONG.
					Toast.makeText(OneFragment.this.getActivity(), "fail", 1).show();

					break;

				case 65541: {

					LogUtils.e(TAG2, "GETMAPSHOT_SUCC");
					// Opens FengxiangActivity with the path onMapScreenShot has just written;
					// filepath is set there before this message is sent.
					Intent intent = new Intent(OneFragment.this.getActivity(), FengxiangActivity.class);
					LogUtils.e(TAG, filepath);
					LogUtils.e(TAG, mDCamAPI.locationstr);
					intent.putExtra("FengxiangActivitypath", filepath);
					startActivity(intent);

					break;
				}
				case 65540:
					LogUtils.e(TAG2, "gclocal");
					break;
				case 65539: {
					LogUtils.e(TAG2, "Linbtndown");
					Intent intent = new Intent();
					intent.setClass(getActivity(), NaviSearchActivity.class);
					getActivity().startActivity(intent);
					// In test mode the host activity is also finished after the search screen
					// opens.
					if (Istest) {
						getActivity().finish();
					}
					break;
				}
				case 65544:// 开始搜索
					LogUtils.e(TAG2, "SearchDev");
					// The search runs in a Runnable posted to this looper 500 ms later, so
					// TALVENO_LibSearchData(10, 0) runs on the main thread. Each new ID becomes
					// the LAN target, is saved as DeviceID and triggers 65573 and 66097;
					// Integer.parseInt throws if the port text is not a decimal number.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							searched_devIDs.clear();
							Info[] arrResult = null;
							int i = 0;
							arrResult = mDCamAPI.TALVENO_LibSearchData(10, 0);

							if (arrResult != null) {

								for (i = 0; i < arrResult.length; i++) {
									String getinfon = arrResult[i].getName();
									LogUtils.e(TAG, getinfon);
									// Each search result name is expected to read id::ip}}port]].
									// indexOf returns -1 when a marker is missing, and such a
									// name leaves the fields null.
									int index1 = getinfon.indexOf("::"), index2 = getinfon
											.indexOf("}}"), index3 = getinfon
											.indexOf("]]");
									String dev_id = null;
									String dev_ip = null;
									String dev_port = null;
									// A malformed name therefore fails the dev_id/dev_ip/dev_port
									// null test further down.
									if (index1 >= 0
											&& index2 >= index1 + 2
											&& index3 >= index2 + 2) {
										dev_id = getinfon.substring(0, index1);
										dev_ip = getinfon.substring(
												index1 + 2, index2);
										dev_port = getinfon.substring(
												index2 + 2, index3);

									}
									LogUtils.e(TAG2, "id:" + dev_id + " ip:"
											+ dev_ip + " port:" + dev_port);
									if (dev_id != null && dev_ip != null
											&& dev_port != null) {

										if (!searched_devIDs
												.contains(dev_id)) {
											searched_devIDs.add(dev_id);

											String devsstr = getResources()
													.getString(
															R.string.shebeiid);
											String devsidstr = devsstr + dev_id;
											DCamAPI.conntIp = dev_ip;
											LogUtils.e(TAG1, "mDCamAPI.conntIp"
													+ DCamAPI.conntIp);
											DCamAPI.conntPort = Integer
													.parseInt(dev_port);
											mDCamAPI.conntype = 0;
											SharedPreferencesManager.saveData(
													getActivity(), "DeviceID",
													dev_id);
											SSID = replace_car(dev_id);

											handler.sendEmptyMessage(65573);

											LogUtils.e(TAG1, "刷新ListView + 连接成功");
											handler.sendEmptyMessage(66097);
										}
									} else {
										Toast.makeText(
												getActivity(),
												getActivity()
														.getResources()
														.getString(
																R.string.peizhishibai),
												Toast.LENGTH_LONG).show();
									}

								}
							} else {
								Toast.makeText(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.peizhishibai),
										Toast.LENGTH_LONG).show();
							}
						}
					}, 500);

					break;

				case 65552: {// 设置摄像头时间

					LogUtils.e(TAG2, "SetDevTime");
					// Time.month is 0-based, hence month + 1 in the device call and the month < 9
					// test for padding: month 2 gives "03". reconnect_time is rebuilt only while
					// reconnected is not 1 and reconnected becomes 1 below, so the text stays
					// until onResume, DROPLINE or onDestroy changes reconnected.
					Time t = new Time();

					t.setToNow(); // 取得系统时间。
					int year = t.year;
					int month = t.month;
					int date = t.monthDay;
					int hour = t.hour; // 0-23
					int minute = t.minute;
					int second = t.second;
					TimeZone tz = TimeZone.getDefault();

					String s = "TimeZone   " + tz.getDisplayName(false, 0)
							+ " Timezon id :: " + tz.getID();
					System.out.println(s);

					if (1 != DCamAPI.reconnected) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy/MM/dd    hh:mm");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String str = sDateFormat.format(curDate);
						String devstimestr = getResources().getString(
								R.string.shebeitime)
								+ str;
						String monthstr = "";
						String datestr = "";
						String hourstr = "";
						String minutestr = "";
						if (month < 9) {
							monthstr = "0" + (month + 1);
						} else {
							monthstr = "" + (month + 1);
						}
						if (date < 10) {
							datestr = "0" + date;
						} else {
							datestr = "" + date;
						}

						if (hour < 10) {
							hourstr = "0" + hour;
						} else {
							hourstr = "" + hour;
						}

						if (minute < 10) {
							minutestr = "0" + minute;
						} else {
							minutestr = "" + minute;
						}
						devstimestr = getResources().getString(
								R.string.shebeitime)
								+ year
								+ "/"
								+ monthstr
								+ "/"
								+ date
								+ "    "
								+ hour
								+ ":"
								+ minutestr;
						DCamAPI.reconnect_time = devstimestr;
					}

					DCamAPI.reconnected = 1;
					mDCamAPI.TALVENO_LibSetSYSTime(0,
							year, // 年份
							month + 1, // 月份
							date, // 日期
							hour, // 小时
							minute, // 分钟
							second);// 秒
					// Channel 1 is asked for above SDK 16 and channel 2 otherwise; the video and
					// image replies come back as cases 56 and 52.
					if (DCamAPI.IntphoneVersion > 16) {
						mDCamAPI.TALVENO_LibGetDevVideoPar(1);

					} else {
						mDCamAPI.TALVENO_LibGetDevVideoPar(2);
					}

					mDCamAPI.TALVENO_LibGetDevImagePar();

					mDCamAPI.TALVENO_LibGetTFInfo();

					break;
				}
				case 65589: {
					LogUtils.e(TAG2, "CHANGE_CONNECT_STUTS  progressDialog");

					// Shows the cancelable search dialog, names the row from the current Wi-Fi
					// SSID with its quotes removed unless reconnected is 1, then marks the row
					// connecting (66098) and connects (65545). onResume sends this after a scanned
					// code or a direct-link success.
					showprogressDialog(getActivity().getResources().getString(
							R.string.devices_searched), 1);

					if (1 != DCamAPI.reconnected) {
						String devsstr = getResources().getString(
								R.string.shebeiid);
						DCamAPI.reconnect_name = devsstr
								+ mWifiAdmin.mWifiManager.getConnectionInfo()
										.getSSID().replace("\"", "");
					}

					if (mAppList != null && mAppList.size() > 0) {

						mAppList.get(0).setStatus(4);
						mAppList.get(0).setDid(DCamAPI.reconnect_name);
					}
					handler.sendEmptyMessage(66098);
					handler.sendEmptyMessage(65545);
					LogUtils.e(TAG1, "Connect_Dev");

					break;
				}
				case 65574:
					LogUtils.e(TAG2, "CHAOSHITISHI " + DCamAPI.reconnected);
					// Closes the PeiZhiDialog window; sent by its cancel button and by a device
					// found in 65556.
					if (alertDialogs != null) {
						alertDialogs.dismiss();
						alertDialogs = null;
					}

					break;
				case 65573:// 获取设备版本和设备时间

					LogUtils.e(TAG2, "DOWNLOADGPS");
					// Runs its body at most once per fragment: the version and time requests and
					// the GPS thread start only while gpsTimeadd is NEW, since a Thread can be
					// started only once. The replies return as cases 227 and 229.
					if (gpsTimeadd.getState() == Thread.State.NEW) {
						int version = mDCamAPI.TALVENO_LibGetDevAppVersion();
						LogUtils.e(TAG1, "Device version: " + version);

						version = mDCamAPI.TALVENO_LibGetDevTime2();
						LogUtils.e(TAG1, "Device version: " + version);
						gpsTimeadd.start();
					}

					break;
				case 65557:

					LogUtils.e(TAG2, "GOUMAIODB");
					// Asks whether to connect automatically; the answer is stored in auto_connect.
					AutoConnect();
					break;
				case 65545:
					LogUtils.e(TAG2, "Connect_Dev");
					// Connects on a new thread with the current type, DID, password, IP, port and
					// timeout. A handle of 0 or more is registered with the library and
					// ThreeFragment, then 65552 sets the device time; for a LAN link a fresh
					// search refreshes IP and DID before 65573 (1.5 s later) and 66097. A negative
					// handle closes the dialog and sends DROPLINE.
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtils.e(TAG1, "获取通道信息::::" + mDCamAPI.conntype
									+ " conntDid:" + mDCamAPI.conntDid
									+ " conntIp" + DCamAPI.conntIp
									+ " conntPort" + DCamAPI.conntPort
									+ " connttimeout:"
									+ DCamAPI.connttimeout);
							mDCamAPI.connecthandel = mDCamAPI.TALVENO_LibConnect(1, mDCamAPI.conntype,
									mDCamAPI.conntDid, DCamAPI.conntPwd,
									DCamAPI.conntIp, DCamAPI.conntPort, DCamAPI.connttimeout);

							LogUtils.e(TAG1, "获取通道信息: connecthandel:"
									+ mDCamAPI.connecthandel);
							
							if (mDCamAPI.connecthandel >= 0) {
								mDCamAPI.TALVENO_Libsetcb(mDCamAPI.connecthandel, 1);
								ThreeFragment.isConnected = mDCamAPI.connecthandel;
								mDCamAPI.TALVENO_LibSethandle(mDCamAPI.connecthandel);
								handler.sendEmptyMessage(65552);

								LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype :"
										+ mDCamAPI.conntype);
								if (mDCamAPI.conntype == 0) {
									Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(10, 0);
									LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype 22 "
											+ arrResult);
									if (arrResult != null) {
										LogUtils.e(TAG1,
												"刷新ListView arrResult.length:::"
														+ arrResult.length);
										for (int i = 0; i < arrResult.length; i++) {
											String getinfon = arrResult[i].getName();
											LogUtils.e(
													TAG,
													getinfon
															+ "ip:::"
															+ arrResult[i]
																	.getIp());
											int index1 = getinfon.indexOf("::"), index2 = getinfon
													.indexOf("}}"), index3 = getinfon
													.indexOf("]]");
											String dev_id = null;
											String dev_ip = null;
											String dev_port = null;
											if (index1 >= 0
													&& index2 >= index1 + 2
													&& index3 >= index2 + 2) {
												dev_id = getinfon.substring(0,
														index1);
												dev_ip = getinfon.substring(
														index1 + 2, index2);
												dev_port = getinfon.substring(
														index2 + 2, index3);
											} else {
												continue;
											}
											LogUtils.e(TAG2, "id:" + dev_id
													+ " ip:" + dev_ip
													+ " port:" + dev_port);

											// dev_ip is set here, as malformed names were
											// skipped above; the previous IP is kept unless the
											// new one is longer than 8 characters.
											if (dev_ip.length() > 8) {
												DCamAPI.conntIp = dev_ip;
											}
											LogUtils.e(TAG1, "mDCamAPI.conntIp"
													+ DCamAPI.conntIp);
											mDCamAPI.conntDid = dev_id;
											SharedPreferencesManager.saveData(
													getActivity(), "DeviceID",
													dev_id);
											SSID = replace_car(dev_id);

											handler.sendEmptyMessageDelayed(
													65573,
													1500);

											LogUtils.e(TAG1, "刷新ListView + 连接成功");

											handler.sendEmptyMessage(66097);

										}
									}
								}
							} else {
								handler.sendEmptyMessageDelayed(
										65575, 10);

								handler.sendEmptyMessage(65586);
								LogUtils.e(TAG1, "DROPLINE");
							}
						}
					}).start();
					break;
				case 65554:
					LogUtils.e(TAG2, "OPAPAdminSucc");
					handler.sendEmptyMessage(65556);
					break;
				case 65555:
					LogUtils.e(TAG2, "OPAPAdminFail");
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.wlanapopenerror),
							Toast.LENGTH_LONG).show();
					handler.sendEmptyMessage(65575);
					break;
				case 65556:
					LogUtils.e(TAG2, "OPAPAdmin_Search " + DCamAPI.reconnected);
					if (DCamAPI.reconnected > 0) {
						LogUtils.e(TAG1, "TALVENO_LibDisconnect");
						// Drops any earlier link, resets ready and the seen-ID list, then searches
						// on a worker thread.
						mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
								mDCamAPI.connecthandel);
					}
					SharedPreferencesManager.saveData(getActivity(), "ready", "0");
					searched_devIDs.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This search runs off the UI thread because TALVENO_LibSearchData
							// blocks, here with arguments (60, 1). The loop returns after going
							// through the results even if none were new, so the timeout close at
							// the end runs only when the result is null.
							Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(60, 1);
							LogUtils.e(TAG1, "我进来了  arrResult" + (arrResult != null));
							if (arrResult != null) {
								LogUtils.e(TAG, "arrResult.length:::" + arrResult.length);
								for (int i = 0; i < arrResult.length; i++) {
									String getinfon = arrResult[i].getName();
									LogUtils.e(TAG1, " getinfon" + getinfon);
									int index1 = getinfon.indexOf("::"), index2 = getinfon
											.indexOf("}}"), index3 = getinfon
											.indexOf("]]");
									String dev_id = null;
									String dev_ip = null;
									String dev_port = null;
									if (index1 >= 0
											&& index2 >= index1 + 2
											&& index3 >= index2 + 2) {
										dev_id = getinfon.substring(0, index1);
										dev_ip = getinfon.substring(
												index1 + 2, index2);
										dev_port = getinfon.substring(
												index2 + 2, index3);
									}
									LogUtils.e(TAG2, "id:" + dev_id + " ip:"
											+ dev_ip + " port:" + dev_port);
									if (dev_id != null && dev_ip != null
											&& dev_port != null
											&& !searched_devIDs.contains(dev_id)) {
										searched_devIDs.add(dev_id);
										String devsstr = getResources()
												.getString(R.string.shebeiid);
										devsstr = devsstr + dev_id;
										// A new ID becomes the LAN target in the shared DCamAPI
										// fields; 65574 closes PeiZhiDialog, 66098 shows
										// connecting and 65558 connects. Each new ID in the same
										// result overwrites those fields and queues its own 65558.
										DCamAPI.reconnect_name = devsstr;
										DCamAPI.conntPort = Integer.parseInt(dev_port);
										LogUtils.e(TAG, "arrResult.length:::"
												+ arrResult.length + "+" + devsstr
												+ ":::" + dev_ip + "::" + dev_port);
										mDCamAPI.conntype = 0;
										DCamAPI.conntIp = dev_ip;
										LogUtils.e(TAG1, "mDCamAPI.conntIp"
												+ DCamAPI.conntIp);
										mDCamAPI.conntDid = dev_id;
										SharedPreferencesManager.saveData(
												getActivity(), "DeviceID", dev_id);
										SSID = replace_car(dev_id);
										handler.sendEmptyMessage(65574);
										LogUtils.e(TAG, "button_did_connect"
												+ button_did_connect);
										handler.sendEmptyMessage(66098);
										handler.sendEmptyMessage(65558);
										LogUtils.e(TAG1, "Connect_Dev");
										DCamAPI.OPAPAdmin_SearchSucc = 1;
									}
								}
								return;
							}
							handler.sendEmptyMessageDelayed(65575, 10);
							LogUtils.e(TAG1, "PROGRESSCLOSE 超时");
						}
					}).start();
					break;
				case 65558:
					LogUtils.e(TAG2, "Connect_Dev2");
					// Like 65545 without the extra search: success sends 65552, 65573 and 66097.
					// On failure the dialog closes; with Wi-Fi on, firstTime and OpenVideo are
					// reset and 65587 runs connectOrOpenVideo, which starts a LAN search;
					// button_connect 4 offers to reconfigure through 65568; otherwise DROPLINE.
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtils.e(TAG1, "获取通道信息::::" + mDCamAPI.conntype
									+ " conntDid:" + mDCamAPI.conntDid
									+ " conntIp" + DCamAPI.conntIp
									+ " conntPort" + DCamAPI.conntPort
									+ " connttimeout:"
									+ DCamAPI.connttimeout);
							mDCamAPI.connecthandel = mDCamAPI.TALVENO_LibConnect(1, mDCamAPI.conntype,
									mDCamAPI.conntDid, DCamAPI.conntPwd,
									DCamAPI.conntIp, DCamAPI.conntPort, DCamAPI.connttimeout);

							LogUtils.e(TAG1, "获取通道信息: connecthandel:"
									+ mDCamAPI.connecthandel);

							if (mDCamAPI.connecthandel >= 0) {
								mDCamAPI.TALVENO_Libsetcb(mDCamAPI.connecthandel, 1);
								ThreeFragment.isConnected = mDCamAPI.connecthandel;
								mDCamAPI.TALVENO_LibSethandle(mDCamAPI.connecthandel);
								handler.sendEmptyMessage(65552);

								LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype :"
										+ mDCamAPI.conntype);
								handler.sendEmptyMessage(65573);
								LogUtils.e(TAG1, "刷新ListView + 连接成功");
								handler.sendEmptyMessage(66097);
							} else {
								handler.sendEmptyMessage(65575);
								if (mWifiAdmin.isopenWifi()) {
									firstTime = true;
									OpenVideo = false;
									handler.sendEmptyMessage(65587);
								} else if (button_connect == 4) {
									handler.sendEmptyMessage(65568);
								} else {
									handler.sendEmptyMessage(65586);
									LogUtils.e(TAG1, "DROPLINE");
								}
							}
						}
					}).start();
					break;
				case 65559:
					LogUtils.e(TAG2, "");
					break;
				case 65560:
					LogUtils.e(TAG2, "Connect_Dev3");
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Chooses the route to the device by network state. On Wi-Fi that is
							// not the device's own hotspot, no saved DeviceID (default "1") goes
							// to UsingDIDConnect, otherwise a (10, 1) search connects to each new
							// ID over LAN. Mobile data goes straight to UsingDIDConnect; the
							// device's hotspot or no network closes the dialog and shows a toast.
							if (ThreeFragment.isConnected > 0) {
								LogUtils.e(TAG1, "TALVENO_LibDisconnect");
								mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
										mDCamAPI.connecthandel);
							}
							String device_ssid = (String) SharedPreferencesManager.getData(
									getActivity(), "DeviceID", "1");
							ConnectivityManager connectivityManager = (ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							if (connectivityManager != null) {
								connectivityManager.getAllNetworkInfo();
								NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
								connectivityManager.getNetworkInfo(1);
								WifiApAdminssidL = (String) SharedPreferencesManager.getData(
										getActivity(), "WifiApAdminssid", "null");
								LogUtils.e(TAG1, "WifiApAdminssid" + WifiApAdminssid
										+ " " + WifiApAdminssidL);
								if (mWifiAdmin.isopenWifi()) {
									String getconnectnetssid = mWifiAdmin.mWifiManager
											.getConnectionInfo().getSSID();
									// WifiInfo.getSSID returns a named network wrapped in double
									// quotes; substring(1, length - 1) strips them for the log.
									String getconnectnetssid1 = getconnectnetssid.substring(1,
											getconnectnetssid.length() - 1);
									LogUtils.e(TAG1, "getconnectnetssid:" + getconnectnetssid
											+ " " + getconnectnetssid1);
									// 当前 WiFi 不是设备热点时才搜索设备
									if (!getconnectnetssid.contains(ssidstr)
											&& !getconnectnetssid.contains(ssidstr1)) {
										if (device_ssid.equals("1")) {
											UsingDIDConnect();
										} else {
											searched_devIDs.clear();
											Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(10, 1);
											LogUtils.e(TAG1, "我进来了  arrResult"
													+ (arrResult != null));
											if (arrResult != null) {
												LogUtils.e(TAG, "arrResult.length:::"
														+ arrResult.length);
												for (int i = 0; i < arrResult.length; i++) {
													String getinfon = arrResult[i].getName();
													LogUtils.e(TAG1, " getinfon" + getinfon);
													int index1 = getinfon.indexOf("::"), index2 = getinfon
															.indexOf("}}"), index3 = getinfon
															.indexOf("]]");
													String dev_id = null;
													String dev_ip = null;
													String dev_port = null;
													if (index1 >= 0
															&& index2 >= index1 + 2
															&& index3 >= index2 + 2) {
														dev_id = getinfon.substring(0, index1);
														dev_ip = getinfon.substring(
																index1 + 2, index2);
														dev_port = getinfon.substring(
																index2 + 2, index3);
													}
													LogUtils.e(TAG2, "id:" + dev_id + " ip:"
															+ dev_ip + " port:" + dev_port);
													if (dev_id != null && dev_ip != null
															&& dev_port != null) {
														LogUtils.e(TAG1, "searched_devIDs:"
																+ String.valueOf(searched_devIDs));
														if (!searched_devIDs.contains(dev_id)) {
															searched_devIDs.add(dev_id);
															String devsstr = getResources()
																	.getString(R.string.shebeiid);
															devsstr = devsstr + dev_id;
															DCamAPI.reconnect_name = devsstr;
															DCamAPI.conntPort = Integer
																	.parseInt(dev_port);
															LogUtils.e(TAG, "arrResult.length:::"
																	+ arrResult.length + "+"
																	+ devsstr + ":::" + dev_ip
																	+ "::" + dev_port);
															mDCamAPI.conntype = 0;
															LogUtils.e(TAG2, dev_id);
															LogUtils.e(TAG2, dev_ip);
															LogUtils.e(TAG2, dev_port);
															button_connect = 0;
															DCamAPI.conntIp = dev_ip;
															LogUtils.e(TAG1, "mDCamAPI.conntIp"
																	+ DCamAPI.conntIp);
															mDCamAPI.conntDid = dev_id;
															SharedPreferencesManager.saveData(
																	getActivity(), "DeviceID",
																	dev_id);
															SSID = replace_car(dev_id);
															handler.sendEmptyMessage(65558);
														}
													} else {
														LogUtils.e(TAG1, "tseat");
														// The three fields are assigned together, so a name
														// that did not parse leaves dev_id null as well and
														// ends in UsingDIDConnect.
														if (dev_id != null) {
															mDCamAPI.conntype = 1;
															mDCamAPI.conntDid = dev_id;
															SharedPreferencesManager.saveData(
																	getActivity(), "DeviceID",
																	dev_id);
															SSID = replace_car(dev_id);
															handler.sendEmptyMessage(65558);
														} else {
															LogUtils.e(TAG1, "tseat");
															UsingDIDConnect();
														}
													}
												}
											} else {
												UsingDIDConnect();
											}
										}
									} else {
										handler.sendEmptyMessage(65575);
										handler.sendEmptyMessage(65570);
									}
								} else if (mobileNetworkInfo != null
										&& mobileNetworkInfo.isConnected()) {
									UsingDIDConnect();
								} else {
									handler.sendEmptyMessage(65575);
									LogUtils.e(TAG2, "搜索失败");
									handler.sendEmptyMessage(65571);
								}
							} else {
								handler.sendEmptyMessage(65572);
								handler.sendEmptyMessage(65575);
								LogUtils.e(TAG2, "搜索失败");
							}
						}
					}).start();
					break;
				case 65561:
					// Cases 65561, 65568 and 65569 open YuanchengDialog with type 1, 2 or 3; types
					// 1 and 2 lead to PeiZhiDialog and type 3 to DeviceSSIDActivity.
					YuanchengDialog(getResources().getString(R.string.tishi3),
							getResources().getString(R.string.shezhi),
							getResources().getString(R.string.quxiao), 1);
					break;
				case 65568:
					YuanchengDialog(getResources().getString(R.string.tishi4),
							getResources().getString(R.string.chongxinshezhi),
							getResources().getString(R.string.quxiao), 2);
					break;
				case 65569:
					YuanchengDialog(getResources().getString(R.string.tishi5),
							getResources().getString(R.string.shezhi),
							getResources().getString(R.string.quxiao), 3);
					break;
				case 65570:
					Toast.makeText(getActivity(), R.string.shebeimingzi,
							Toast.LENGTH_LONG).show();
					break;
				case 65571:
					Toast.makeText(getActivity(), R.string.shebeimingzi,
							Toast.LENGTH_SHORT).show();
					break;
				case 65572:
					Toast.makeText(getActivity(), R.string.meiyouwangluo,
							Toast.LENGTH_SHORT).show();
					break;
				case 65586:
					LogUtils.e(TAG2, "DROPLINE "
							+ (progressDialog != null));

					// Tears down in a fixed order: stop video at 200 ms (65592), close
					// progressDialog0 at 400 ms (65584), close progressDialog3 at 600 ms (65577).
					// reconnected -11 lets the next 65552 rebuild reconnect_time, and row status 1
					// makes the adapter hide the controls through 65585.
					handler.sendEmptyMessageDelayed(65592, 200);
					handler.sendEmptyMessageDelayed(
							65584, 400);

					handler.sendEmptyMessageDelayed(
							65577, 600);

					SharedPreferencesManager.saveData(getActivity(),
							"ready", "0");
					DCamAPI.reconnected = -11;

					LogUtils.e(TAG1, "duankai");

					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e(TAG1, "断开连接");
						mAppList.get(0).setStatus(1);
						mAdapter.notifyDataSetChanged();
					}

					break;
				case 65587:
					LogUtils.e(TAG2, "GET_SURVIEW_SIG");
					connectOrOpenVideo();
					break;
				case 66097:
					LogUtils.e(TAG2, "LIANJIECHENGGONG");
					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e("", "连接成功");
						// isOnline 1 is what gpsTimeadd and connectOrOpenVideo treat as linked,
						// and firstTime false lets the next tap open video instead of searching.
						DCamAPI.isOnline = 1;
						mAppList.get(0).setStatus(2);

						LogUtils.e(TAG1, "SSID" + SSID);
						mAppList.get(0).setDid(mDCamAPI.conntDid);
						mAppList.get(0)
								.setContime(DCamAPI.reconnect_time);
						mAdapter.notifyDataSetChanged();
						firstTime = false;
					}
					break;
				case 66098:
					LogUtils.e(TAG2, "LIANJIEGUOCHENG");
					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e(TAG1, "正在连接  LIANJIEGUOCHENG");
						mAppList.get(0).setStatus(3);

						LogUtils.e(TAG1, "SSID" + SSID);
						mAppList.get(0).setDid(mDCamAPI.conntDid);
						mAppList.get(0)
								.setContime(DCamAPI.reconnect_time);
						mAdapter.notifyDataSetChanged();
					}

					break;
				case 66099: {
					LogUtils.e(TAG2, "TRNMOTOCENTER");
					int tab2 = mDCamAPI.TALVENO_LibTurnMoto(2);
					LogUtils.e(TAG1, "tag" + tab2);
					break;
				}

				case 65537:

					LogUtils.e(TAG2, "GetDevVideoPar_1");

					mDCamAPI.TALVENO_LibGetDevVideoPar(1);

					break;
				case 65538:

					LogUtils.e(TAG2, "GetDevVideoPar_2");
					mDCamAPI.TALVENO_LibGetDevVideoPar(2);
					break;
				case 65577:// 停止预览，转圈圈关掉
					LogUtils.e(TAG2, "PROGRESSCLOSE");

					if (progressDialog3 != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog3.dismiss();
						progressDialog3 = null;
					}

					break;

				case 65575:
					LogUtils.e(TAG2, "PROGRESSCLOSE");
					// Also resets progress_type to true, which lets connectOrOpenVideo act again.
					if (progressDialog != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog.dismiss();
						progressDialog = null;
						progress_type = true;
					}

					break;
				case 65576: {
					LogUtils.e(TAG2, "PROGRESSCLOSE2");
					if (progressDialog2 != null) {
						LogUtils.e(TAG1, "progressDialog2 close");
						progressDialog2.dismiss();

						// Closes the cancel dialog and stops a running search;
						// showprogressDialog's cancel listener queues this 4 s after the user
						// cancels.
						int ret1 = mDCamAPI.TALVENO_LibStopSearchData();
						LogUtils.e(TAG1, "progressDialog" + ret1);

						progressDialog2 = null;
					}

					break;
				}
				case 65584:
					LogUtils.e(TAG2, "PROGRESSCLOSE0");
					if (progressDialog0 != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog0.dismiss();

						progressDialog0 = null;
					}

					break;
				case 65593: {
					// Opens video only while ready is 0; it also queries ISP functions 0 and 2 so
					// case 283 brings both mode icons in line.
					int start_video_ready = Integer.parseInt((String) SharedPreferencesManager.getData(
							getActivity(), "ready", "0"));

					LogUtils.e(TAG1, "fffffffffffffffffffff" + start_video_ready);
					if (start_video_ready == 0) {
						mDCamAPI.TALVENO_LibGetIspFunc(0);
						LogUtils.e(TAG1, "start_vide");
						showprogressDialog3(getString(R.string.huoqushipin));
						mDCamAPI.TALVENO_LibGetIspFunc(2);
						start_video();
					} else {
						LogUtils.e(TAG1, "ggggggggggggggggggggggggggggggggggggggg");
					}

					break;
				}
				case 65585: // 夜晚模式
					LogUtils.e(TAG1, "YEWANMODE");
					paizhaoView.setVisibility(View.GONE);
					quwuView.setVisibility(View.GONE);
					baitianView.setVisibility(View.GONE);
					leftView.setVisibility(View.GONE);
					rightView.setVisibility(View.GONE);
					break;

				case 65588:

					LogUtils.e(TAG2, "GET_SURVIEW_DOUBLE");
					// Acts only while video is showing (reconnect hidden). DoubleVideoview true
					// tells onStop not to stop the stream while LandVideoActivity covers this
					// screen.
					if (reconnect.getVisibility() == View.INVISIBLE) {
						mSurfaceview_net.setVisibility(View.INVISIBLE);
						isSwitchscreen = false;
						DoubleVideoview = true;
						Intent mainIntent = new Intent(getActivity(),
								LandVideoActivity.class);
						getActivity().startActivity(mainIntent);
					}
					break;
				case 65590:
					// Appends one point while a location exists and the trace screen is closed;
					// longitude goes before latitude, and the timestamp pattern uses hh, a 12-hour
					// clock.
					if (mDCamAPI.mLatLng != null && !isFengxianggui) {
						SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss");
						String date1 = sDateFormat1.format(new Date());
						mDCamAPI.TALVENO_LibWriteGpsFile(localgpspath, date1,
								(float) mDCamAPI.mLatLng.getLongitude(),
								(float) mDCamAPI.mLatLng.getLatitude(), 0.0f, 0.0f);
					}
					break;
				case 65591:
					// Recentres at zoom 15 on the latest location, keeping the current tilt and
					// bearing.
					if (aMap != null) {
						CameraPosition camerapos = aMap.getCameraPosition();
						if (mDCamAPI.mStartPoint != null) {
							LatLng locationlng = AMapUtil.convertToLatLng(mDCamAPI.mStartPoint);
							changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
									locationlng, 15.0f, camerapos.tilt, camerapos.bearing)), null);
						}
					}
					break;
				case 65592:
					LogUtils.e(TAG1, "STOPVIDEO");
					// Acts only when a RunPlayVideo exists, which happens above SDK 16; on lower
					// SDKs nothing is stopped here.
					if (mRunPlayVideo != null) {
						LogUtils.e(TAG1, "stop_video");
						reconnect.setVisibility(View.VISIBLE);
						stop_video();
					}
					break;
				case 65600:
					// Sent 500 ms after the swipe menu's disconnect, once the stream has been
					// stopped.
					LogUtils.e(TAG1, "TALVENO_LibDisconnect");
					mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
							mDCamAPI.connecthandel);
					break;
				case 65601:
					LogUtils.e(TAG1, "SHOW_PROGRESS");
					showDialogView();
					break;
				case 65602:
					LogUtils.e(TAG2, "PROGRESSCLOSE4");
					showprogressDialog(getActivity().getResources().getString(
							R.string.devices_searched), 2);
					break;
				case 65603:
					LogUtils.e(TAG2, "PROGRESSCLOSE5");
					Toast.makeText(getActivity(), R.string.tishi7,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};
		String phoneInfo = "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
				+ android.os.Build.VERSION.SDK_INT + ",系统版本:"
				+ android.os.Build.VERSION.RELEASE;
		LogUtils.e("", phoneInfo);

		mWifiAdmin = new WifiAdmin(getActivity());

		mWifiApAdmin = new WifiApAdmin(getActivity());

		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();

		mDCamAPI.TALVENO_LibFFmpegregister();
		mDCamAPI.TALVENO_LibFFmpegInit();

		// Build.VERSION.SDK is the API level as a string, e.g. "19". phoneVersion and
		// IntphoneVersion choose MediaCodec (above 16) or the native renderer (16 and below)
		// across this class; an empty string is replaced by "16".
		DCamAPI.phoneVersion = android.os.Build.VERSION.SDK;
		if (DCamAPI.phoneVersion.length() > 0) {
			DCamAPI.IntphoneVersion = Integer.valueOf(DCamAPI.phoneVersion);
		} else {
			DCamAPI.phoneVersion = "16";
			DCamAPI.IntphoneVersion = Integer.valueOf(DCamAPI.phoneVersion);
		}
		myReceiver = new MyReceiver();
		// Removed again in onDestroy together with mBroadcastReceiver.
		this.getActivity().registerReceiver(myReceiver, new IntentFilter(FloatViewService.MY_ACTION));

		// One second after creation, auto_connect "1" with no live handle (below 1) starts the
		// hotspot flow; "0" and "2" do nothing here. AutoConnect is what writes 1 or 2.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				auto_connect = (String) SharedPreferencesManager.getData(
						getActivity(), "auto_connect", "0");

				LogUtils.e(TAG1, "mDCamAPI.connecthandel:"
						+ mDCamAPI.connecthandel + " " + auto_connect);
				if (mDCamAPI.connecthandel >= 1 || !auto_connect.equals("0")) {
					if (mDCamAPI.connecthandel < 1 && auto_connect.equals("1")) {

						StartTianwang();
						LogUtils.e(TAG1, "StartTianwang");
					} else if (auto_connect.equals("2")) {

					}

				}
			}
		}, 1000);

	}

	
	private void setFullScreen(){
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	
	/**
	 * Clears the fullscreen flag on the host window; initView calls it before looking up views.
	 */
	private void quitFullScreen() { 
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getActivity().getWindow().setAttributes(attrs); 
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	
    /**
     * Only logs the new orientation; no layout work is done here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	 //横屏
        	 LogUtils.e(TAG2,"ORIENTATION_LANDSCAPE");
         }
         else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        //竖屏
        	 LogUtils.e(TAG, "ORIENTATION_PORTRAIT");
         }         
    }


	
	protected void start_video(){
		
		LogUtils.e("-----------------------------",
				mDCamAPI.phoneVersion+"---------------------"+resolution);

		LogUtils.e(TAG1, "mDCamAPI.phoneVersion"+mDCamAPI.phoneVersion+"   resolution: "+resolution+"   phoneVersion :"+Integer.valueOf(mDCamAPI.phoneVersion));
		//判断手机系统
		if(mDCamAPI.phoneVersion.length()>0&&Integer.valueOf(mDCamAPI.phoneVersion) > 16){
			LogUtils.e(TAG1,">16666   "+(mRunPlayVideo != null));
			// Only one RunPlayVideo thread is started while one is playing. A new one starts only
			// when TALVENO_LibOpenVideo returns a positive result. The third argument is 2 for
			// conntype 1 and 1 otherwise.
			if(mRunPlayVideo == null || !mRunPlayVideo.isPlaying()){
				LogUtils.e(TAG1,resolution+" "+	mDCamAPI.conntype);
				int nRet;
				if(mDCamAPI.conntype==1){
					LogUtils.e(TAG, "conntype:1");
					 nRet = mDCamAPI.TALVENO_LibOpenVideo(
				    		1,
				    		0,
				    		2,
				    			Integer.valueOf(mDCamAPI.phoneVersion));
				}else {
					 nRet = mDCamAPI.TALVENO_LibOpenVideo(
				    		1,
				    		0,
				    		1,
				    			Integer.valueOf(mDCamAPI.phoneVersion));	
				}
				LogUtils.e(TAG1, "nRet "+nRet);
				if(nRet > 0){
					mRunPlayVideo = new RunPlayVideo();
					Thread mThread = new Thread(mRunPlayVideo);		
					mThread.start();
				}
			}			
		}else {
			
			// On SDK 16 and below the native library draws onto the surface given in
			// surfaceCreated, so no player thread is made, the open result is not checked and the
			// third argument is always 2.
			mDCamAPI.TALVENO_LibOpenVideo(
		    		1,
		    		0,
		    		2,
		    		Integer.valueOf(mDCamAPI.phoneVersion));
		}

	}

	
	protected void stop_video(){
		// The device stream is stopped before the player. isInPutAvData is cleared so the next
		// stream is again buffered from its first video frame, and stopRun blocks the calling
		// thread until the play loop has ended.
		mDCamAPI.TALVENO_LibStopVideo(1);
		if(mRunPlayVideo != null){
			mRunPlayVideo.stopRun();
			mRunPlayVideo = null;
			isInPutAvData = false;
		}
	}

	
	/**
	 * Starts a player thread without asking the device to open a stream, so frames only flow if a
	 * stream is already sending.
	 */
	protected void play_video(){		

		LogUtils.e("-----------------------------", mDCamAPI.phoneVersion+"---------------------");
		if(mDCamAPI.phoneVersion.length()>0&&Integer.valueOf(mDCamAPI.phoneVersion) > 16){
			LogUtils.e(TAG2,""+(mRunPlayVideo != null));
			if(mRunPlayVideo == null || !mRunPlayVideo.isPlaying()){
				LogUtils.e(TAG2,""+(mRunPlayVideo == null));
				mRunPlayVideo = new RunPlayVideo();
				Thread mThread = new Thread(mRunPlayVideo);		
				mThread.start();
			}			
		}

	}


	/**
	 * Builds an H.264 decoder that renders straight to surface at video_width x video_height,
	 * starts it and caches its input and output buffer arrays plus one reused BufferInfo for
	 * myDoVideoMediaData. surfaceChanged closes the previous decoder before calling this under the
	 * fragment's monitor.
	 */
	public void MediaAvcDecoder(Surface surface) {	
		// Create a MediaCodec for the decoder, just based on MIME type
		try {
			mediaCodec_P = MediaCodec.createDecoderByType("video/avc");
		}catch (IOException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			
		}catch(NullPointerException e){
			
		}

		// Create a media format signifying desired output--just the mime
		// type and video resolution
		LogUtils.e(TAG, "MediaAvcDecoder");
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", video_width,
				video_height);

		LogUtils.e(TAG, "MediaAvcDecoder");
		String mime = mediaFormat.getString("mime");
		LogUtils.e("DecodeActivity", "Can't find video info!@@@@@@:"+ mime+ mediaFormat.toString());

		// Configure a decoder, with a target surface, no crypto or flags.
		mediaCodec_P.configure(mediaFormat, surface, null, 0);
		LogUtils.e(TAG, "MediaAvcDecoder");
		// Start the decoder
		mediaCodec_P.start();
		LogUtils.e(TAG, "MediaAvcDecoder");
		// Get some buffers to use.
		inputBuffers_P = mediaCodec_P.getInputBuffers();//得到输入的缓冲区
		outputBuffers_P = mediaCodec_P.getOutputBuffers();//得到输出的缓冲
		LogUtils.e(TAG, "MediaAvcDecoder");

		// Make one of our decoder info record for use and reuse later
		info_P = new MediaCodec.BufferInfo();
		LogUtils.e(TAG, "MediaAvcDecoder"+mediaCodec_P);

	}

	
	/**
	 * Stops and releases the decoder and sets the field to null, so myDoVideoMediaData skips
	 * frames until a new one is built; if stop throws, the field keeps its old value.
	 */
	public synchronized void Mediaclose() {
		LogUtils.e(TAG, "MediaAvcDecoderMediaclose");
		if (null != mediaCodec_P) {
			try {
				mediaCodec_P.stop();
				mediaCodec_P.release();
				mediaCodec_P = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	
	/**
	 * Each call feeds one complete access unit. dequeueInputBuffer(-1) blocks until an input
	 * buffer is free, so a stalled codec blocks the caller. Output is polled with a timeout of 0
	 * until none is ready.
	 */
	private synchronized void myDoVideoMediaData(byte[] pAVData) {
		// Read the output buffers from the decoder
		int count_bytes = pAVData.length;
		int setd=0;
		if (mediaCodec_P != null && count_bytes > 0) {

			// Get input buffer index
			int inIndex = mediaCodec_P.dequeueInputBuffer(-1);
			if (inIndex >= 0) {
				int sampleSize = count_bytes;
				// The slot index from dequeueInputBuffer picks the cached array entry; put throws
				// a BufferOverflowException if one chunk is larger than the slot.
				ByteBuffer inputbuf = inputBuffers_P[inIndex];//得到输入的缓冲区
				if (null != inputbuf) {
					inputbuf.clear();
					inputbuf.put(pAVData, 0, sampleSize);
					if (sampleSize >= 0) {
						// Each chunk is queued with presentation time 0 and no flags.
						mediaCodec_P.queueInputBuffer(inIndex, 0, sampleSize,
								0, 0);//将sampleSize拷贝到inputbuf之后，放入队列等待输入
						// get output buffer index
						int outIndex;
						do {
						outIndex = mediaCodec_P.dequeueOutputBuffer(info_P,setd);//Timeout是0，不需要等待，可以立刻得到输出
						switch (outIndex) {
						case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
							outputBuffers_P = mediaCodec_P.getOutputBuffers();
							break;
						case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
							// Subsequent data will conform to new format.
							break;
						case MediaCodec.INFO_TRY_AGAIN_LATER:
							break;
						default:
							ByteBuffer buffer = outputBuffers_P[outIndex];
								// Passing true renders the frame to the surface given in
								// configure; the byte buffer itself is never read.
								mediaCodec_P.releaseOutputBuffer(outIndex, true);
							break;
						}
						} while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER);
						if ((info_P.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							return;
						}
					}
				}
			}
		}

	}

	
	@Override
	public void onResume() {
		super.onResume();	 
		DoubleVideoview=false;
		LogUtils.e(TAG2, "onResume");  
		// init configures the map on every resume but fetches aMap only when null, which
		// onDestroyView makes it. The data listeners registered next are removed in onDestroy, not
		// in onPause.
		init();	 		 
		isFengxianggui=false;
		isOneFragment=true;
		mDateReciveThread.regIDataListener(this);
		mDCamAPI.regIDataListener(this);	
		resolution = Integer.parseInt( (String) SharedPreferencesManager.getData( getActivity(), "fenbianlv","0"));
		
		LogUtils.e("选择视频通道",resolution+"");
		// Every resume restarts the display size at 1280x720 above SDK 16 or 640x480 otherwise,
		// for both the surface and the library; case 56, case 58 and OnCallbackVPData can change
		// it later.
		if(mDCamAPI.IntphoneVersion>16){
			video_height=720;
			mDCamAPI.getheight=720;
			video_width=1280;
			mDCamAPI.getwidth=1280;			
		} else{
			video_height=480;
			mDCamAPI.getheight=480;
			video_width=640;
			mDCamAPI.getwidth=640;
		}
		mSurfaceHolder_net.setFixedSize(mDCamAPI.getwidth, mDCamAPI.getheight);
		mDCamAPI.TALVENO_LibSetVideoSize(mDCamAPI.getwidth, mDCamAPI.getheight);
		mWakeLock.acquire();
		
		// AP_AutoConnect, writegpsTimer and ChangeMapLoc each schedule new work; the two timers
		// are cancelled again in onStop.
		AP_AutoConnect();
		
		writegpsTimer();	
		
		ChangeMapLoc();
			
		isInPutAvData = false;
	    LogUtils.e(TAG, "onResumeonResume");
	    	mSurfaceview_net.setVisibility(View.VISIBLE);	
	    // When a route was chosen on another screen, a drive route from the current location to
	    // mEndPoint is requested and onDriveRouteSearched draws it.
	    if(isNaviRoute){
	    	if (routeSearch == null) {
			    routeSearch = new RouteSearch(getActivity());
			    routeSearch.setRouteSearchListener(this);
			}
	    	startSearchResult();
	    }
	    reconnect.setVisibility(View.VISIBLE);
		if(Istest){
			Intent intent= getActivity().getIntent();
	        boolean fi= intent.getBooleanExtra("firs", false);
				LogUtils.e("","ffffffffffffffffffffffffffffff"+fi);
	        if (!isnavisearch) {
	        	if(fi){
	        		LogUtils.e("","ffffffffffffffffffffffffffffff");
	        		getActivity().finish();
	        	}
	        	intent.putExtra("firs", false);
	        }
	        isnavisearch = true;
		}	

	    LogUtils.e(TAG, "onResume"+mDCamAPI.activityresult);
	    // A scan result longer than 20 characters is parsed only while no link is open. The text
	    // after "code" must hold "DID:", then ";PWD:", then "end", e.g. "codeDID:D1;PWD:P1end"
	    // gives DID D1 and password P1; the link then uses the DID path (conntype 1) through
	    // 65589.
	    if(mDCamAPI.activityresult.length()>20&&mDCamAPI.connecthandel < 1){
			int ind1= mDCamAPI.activityresult.indexOf("code");
			if(ind1>=0&&ind1<mDCamAPI.activityresult.length()){
				mDCamAPI.activityresult.substring(0, ind1);
				String cdString = mDCamAPI.activityresult.substring(ind1+4, mDCamAPI.activityresult.length());
				ind1= cdString.indexOf("DID:");
				int ind2=cdString.indexOf(";PWD:");
				int ind3=cdString.indexOf("end");
				if(ind1>=0&&ind2>=0&&ind3>=0&&ind1<cdString.length()&&ind2<cdString.length()&&ind3<cdString.length()){
					String didstr=cdString.substring(ind1+4,ind2);
					String pwdstr=cdString.substring(ind2+5, ind3);
					LogUtils.e(TAG, didstr);
					
					mDCamAPI.reconnected=0;
					mDCamAPI.reconnect_name="";
					mDCamAPI.reconnect_time="";
					
					mDCamAPI.conntype=1;
					mDCamAPI.conntDid = didstr;
					mDCamAPI.conntPwd = pwdstr;
					mDCamAPI.conntPort=11666;
					
					handler.sendEmptyMessage(65589);

					LogUtils.e("nlf1", "我使用二维码");
				}	
			}		
		}  
	  
	    // After a direct-link success flagged elsewhere, any open link is dropped and the LAN
	    // target is reset to the fixed direct-link address, password and port 11666 before 65589
	    // connects. zhiliansucc is cleared so this runs once per success.
	    if(1==mDCamAPI.zhiliansucc){			
	    	if(1==mDCamAPI.reconnected){
	    		mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype, mDCamAPI.connecthandel);
				LogUtils.e(TAG1, "TALVENO_LibDisconnect");
				
			SharedPreferencesManager.saveData(getActivity(), "ready", "0");
			
	        reconnect.setVisibility(View.VISIBLE);
	    	}  
	    	
			mDCamAPI.reconnected=0;
			mDCamAPI.reconnect_name="";
			mDCamAPI.reconnect_time="";
			mDCamAPI.conntype=0;
			mDCamAPI.conntIp="192.168.12.100";
			mDCamAPI.conntPwd="12345678";
			mDCamAPI.conntPort=11666;
			handler.sendEmptyMessage(65589);
			mDCamAPI.zhiliansucc=0;
	    }
	    
	    int start_video_ready = Integer.parseInt( (String) SharedPreferencesManager.getData( getActivity(), "ready","0"));
	    	LogUtils.e(TAG1, "fffffffffffffffffffff"+start_video_ready);
	    	// A stream that was live before the pause is reopened one second later through case
	    	// 66103.
	    	if(1==start_video_ready){
	    		mSurfaceview_net.setVisibility(View.VISIBLE);
	    		handler.sendEmptyMessageDelayed(66103, 1000);
	    	}

	  yourReceiver rec = new yourReceiver();
	  IntentFilter filter =new IntentFilter();
	  filter.addAction(Intent.ACTION_TIME_TICK);
	
	}

	
		/**
		 * A one-shot preference flag, cleared before use, starts the hotspot flow: after 2 s the
		 * search dialog shows and Wi-Fi and any hotspot are turned off, then 3 s later the hotspot
		 * starts with the stored or default pair and 65554 or 65555 reports the result. A device
		 * already known to be offline gets DROPLINE's cleanup.
		 */
		private void AP_AutoConnect() {
			boolean nlf_ap_auto= (Boolean) SharedPreferencesManager.getData(getActivity(), "nlf_ap_auto", false);
	        Intent intent= getActivity().getIntent();
			LogUtils.e(TAG1, "nlf_ap_auto:"+nlf_ap_auto);
			if(nlf_ap_auto){
            	SharedPreferencesManager.saveData(getActivity(), "nlf_ap_auto", false);
            	 new Handler().postDelayed(new Runnable(){ 
             	    public void run() { 
             	    	   
         	    		 	LogUtils.e(TAG2, "progressDialog");    	    		 	
         	    		 	showprogressDialog(getActivity().getResources().getString(R.string.devices_searched),1);
         	    		//如果wifi可用，则关闭wifi 
         	    		 	if(mWifiAdmin!=null){  
         	    		 		mWifiAdmin.closeWifi();
         	    		 	} 
         	    		//如果当前ap可用，则先关闭当前热点 
         	    		 	if(mWifiApAdmin.isWifiApEnabled()) {
         	    		 		mWifiApAdmin.closeWifiAp();
         	    		 	}       	    
         	    		 	
         	    		 	new Handler().postDelayed(new Runnable(){ 
                 	    	    public void run() {          	    	       		 	
         		 	
             	    		//打开热点
         		 	   			WifiApAdminssidL=(String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminssid","null");
         		 	   			WifiApAdminpwdL=(String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminpwd","null");
                	    	    		boolean ret=true;
                	    	    		if(!WifiApAdminpwdL.equals("null")){
                	    	    			ret =mWifiApAdmin.startWifiAp(WifiApAdminssidL,WifiApAdminpwdL);
                	    	    			LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL);
         	    		 			}else{
                	    	    			ret =mWifiApAdmin.startWifiAp(WifiApAdminssid,WifiApAdminpwd);
                	    	    			LogUtils.e(TAG1, "WifiApAdminssid:"+WifiApAdminssid);
                	    	    		}
         	    		 			LogUtils.e("", "dddddddddddddddddd"+ret);
             	    		
             	    	    		if(ret){
             	    	    			handler.sendEmptyMessage(65554);
             	    	    		}else{
         	    	    			handler.sendEmptyMessage(65555);
             	    	    		}
                                }  
         		 	
                	    	 }, 3000 );   // 3秒后执行      	    
         		 	}  
             	 }, 2000 ); 			
			}
	        if(-1==mDCamAPI.isOnline){
				handler.sendEmptyMessage(65586);
				LogUtils.e(TAG1, "DROPLINE");														
			}
	}

	
		/**
		 * Queues 65591 every 10 s starting at 5 s; the task runs on the Timer's thread, so it only
		 * posts to handler.
		 */
		private void ChangeMapLoc() {
			if(changemap_time==null){
		        		changemap_time=new Timer();
		        	}
			TimerTask task=new TimerTask() {				
				@Override
				public void run() {			
					handler.sendEmptyMessage(65591);				
				}
			};
			 changemap_time.schedule(task, 5000 , 10000); 
		}

		
		/**
		 * Queues 65590 every 2.1 s starting at 1 s; the file write itself happens on the main
		 * thread in that case.
		 */
		private void writegpsTimer() {
	        	if(writegpsTimer==null){
	        		writegpsTimer=new Timer();
	        	}
	        TimerTask task=new TimerTask() {				
				@Override
				public void run() {								
					handler.sendEmptyMessage(65590);				
				}
			};			
			writegpsTimer.schedule(task, 1000 , 2100);  
		}

	
		/**
		 * Not cancelable; only 65584, which DROPLINE schedules, closes it.
		 */
		private void showprogressDialog0(String msg) {
			progressDialog0 = new ProgressDialog(getActivity());  
			progressDialog0.setMessage(msg);
			progressDialog0.setCancelable(false);
			progressDialog0.show(); 		
		}

		
		/**
		 * Type 2 cannot be dismissed by the user. Other types can be cancelled with Back, which
		 * opens the non-cancelable progressDialog2 and sends 65576 four seconds later to stop the
		 * search; progress_type stays false until 65575 dismisses this dialog.
		 */
		private void showprogressDialog(String msg,int type) {
			progress_type=false;
			progressDialog = new ProgressDialog(getActivity());  
			progressDialog.setMessage(msg);
			if(2==type){
				progressDialog.setCancelable(false); 
				progressDialog.setCanceledOnTouchOutside(false);
			}else{
				progressDialog.setCancelable(true); 
				
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {    
			        @Override    
			  
			        public void onCancel(DialogInterface dialog) {
		            	showprogressDialog2(getActivity().getResources().getString(R.string.zhengzaiquxiao));
		            	handler.sendEmptyMessageDelayed(65576, 4000);
	 		        }    
			    }); 
				
			}

			progressDialog.show(); 
		}

		
		private void showprogressDialog2(String msg) {
			progressDialog2 = new ProgressDialog(getActivity());  
			progressDialog2.setMessage(msg);
			progressDialog2.setCancelable(false);
			progressDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {    
		        @Override    
		        public void onCancel(DialogInterface dialog) {   
		            //强制关闭   
		            int ret = mDCamAPI.TALVENO_LibStopSearchData();   
		       	LogUtils.e(TAG1, "progressDialog"+ret);  
			        }    
			    });   
			progressDialog2.show(); 		
		}

		
		/**
		 * Cancelable loading dialog for opening video; while it exists each accepted chunk in
		 * OnCallbackAVData sends 65577 to close it.
		 */
		private void showprogressDialog3(String msg) {
			progressDialog3 = new ProgressDialog(getActivity());  
			progressDialog3.setMessage(msg);
			progressDialog3.setCancelable(true);
			progressDialog3.show(); 
		}

	
	private void initlistener() {
	}


	/**
	 * Fetches the same DateReciveThread singleton that onCreate reads again afterwards.
	 */
	private void initdatalistener() {
		mDateReciveThread = DateReciveThread.getInstance(mContext);
	}


	/**
	 * 弹出提示Dialog，确定后发送消息65556
	 */
	private void ShowpromDialog(String title, String msg, String okstr, String calstr) {
		// The key listener swallows Back and the negative button only closes the dialog, so the
		// positive button is the only way to reach 65556.
		promDialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.dir_choose).setTitle(title)
				.setMessage(msg).setPositiveButton(okstr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(65556);
					}
				}).setNegativeButton(calstr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// 屏蔽返回键
		promDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		promDialog.setCanceledOnTouchOutside(false);
		promDialog.show();
	}

	
	/**
	 * 弹出Dialog  设置ap
	 */
	private void PeiZhiDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View inflate = getActivity().getLayoutInflater().inflate(R.layout.apconnect_dialog,null);
		final Button id_txt_btn = (Button) inflate.findViewById(R.id.id_txt_btn);
		final Button id_quxiao_btn = (Button) inflate.findViewById(R.id.id_quxiao_btn);
		final EditText id_txt_ssidname = (EditText) inflate.findViewById(R.id.id_txt_ssidname);
		final EditText id_txt_password = (EditText) inflate.findViewById(R.id.id_txt_password);
		 final  TextView huifuTextView=(TextView) inflate.findViewById(R.id.id_txt_btn1);
		 huifuTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 huifuTextView.getPaint().setAntiAlias(true);
			
		// The stored password is tested against "null", the preference default, to decide whether
		// a saved pair exists; otherwise the fields show the defaults.
		WifiApAdminssidL = (String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminssid","null");
		WifiApAdminpwdL = (String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminpwd","null");
		if (!WifiApAdminpwdL.equals("null")) {
			id_txt_ssidname.setText(WifiApAdminssidL);
			id_txt_password.setText(WifiApAdminpwdL);
			LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL);
		}else {
			id_txt_ssidname.setText(WifiApAdminssid);
			id_txt_password.setText(WifiApAdminpwd);
			LogUtils.e(TAG1, "WifiApAdminssid:"+WifiApAdminssid);
		}
		
		id_txt_ssidname.setEnabled(true);
		id_txt_password.setEnabled(true);
		builder.setView(inflate);
		//取消
		id_quxiao_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(65574);
			}
		});

		//连接
		id_txt_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LogUtils.e(TAG2, "progressDialog");
				showprogressDialog(getActivity().getResources().getString(R.string.devices_searched), 1);
					// 开启wifi流程
				if(mWifiApAdmin.isWifiApEnabled()){
					mWifiApAdmin.closeWifiAp();
				}
				// Leaves button_did_connect as it was when it is 1 and sets any other value to 0.
				if (button_did_connect == 1) {
					button_did_connect = 1;
				}else{
					button_did_connect = 0;
				}
				
				// The hotspot starts 2 s after the old one is closed, with whatever the fields
				// hold then; typed values are not written to preferences here. Success (65554)
				// leads to the device search in 65556.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						WifiApAdminssidL = id_txt_ssidname.getText().toString();
						WifiApAdminpwdL = id_txt_password.getText().toString();
						LogUtils.e(TAG2, "WifiApAdminssidL:"+WifiApAdminssidL);
						boolean ret = false;	
						if (!WifiApAdminpwdL.equals("null")) {
							ret = mWifiApAdmin.startWifiAp(WifiApAdminssidL,WifiApAdminpwdL);
							LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL);
						}else {
							ret = mWifiApAdmin.startWifiAp(WifiApAdminssid,WifiApAdminpwd);
							LogUtils.e(TAG1, "WifiApAdminssid:"+WifiApAdminssid);
						}
						
						if (ret) {
							handler.sendEmptyMessage(65554);
						}else{
							handler.sendEmptyMessage(65555);
						}
					}
				}, 2000);

			}

		});
		//恢复默认值
		 huifuTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				id_txt_ssidname.setText(WifiApAdminssid);
				id_txt_password.setText(WifiApAdminpwd);
				LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL+
						"::::"+WifiApAdminssid);
				
				SharedPreferencesManager.saveData(getActivity(), "WifiApAdminssid", WifiApAdminssid);
				SharedPreferencesManager.saveData(getActivity(), "WifiApAdminpwd", WifiApAdminpwd);
			}
		});

		// Kept in alertDialogs so 65574 can dismiss it; the connect button does not close it.
		alertDialogs = builder.create();
		alertDialogs.show();	
	}


	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e(TAG2, "onPause");
		isOneFragment = false;
		linSetDevImagePar.setVisibility(View.GONE);

		// Pairs with the acquire in onResume.
		mWakeLock.release();
   //导航则不用取消监听
		if (!isNaviIng) {
			deactivate();
		}
	}


	@Override
	public void onStop() {
		LogUtils.e(TAG2, "onStop");
		
		// Cancelled timers are set to null so the next onResume builds fresh ones.
		if (writegpsTimer != null) {
			writegpsTimer.cancel();
					writegpsTimer=null;
				}
		if (changemap_time != null) {
				changemap_time.cancel();
				changemap_time=null;
	}
		
		// While video is showing (reconnect hidden), a MY_ACTION_PORT broadcast goes out and the
		// map and list layouts are made visible again before portrait is forced.
		if (reconnect.getVisibility()== View.INVISIBLE) {
			Intent intent = new Intent();
			intent.setAction("com.talveno.fragment.OneFragment.port");
			intent.putExtra("msg", "asdsdas");
			getActivity().sendBroadcast(intent);
			oneframeair.setVisibility(View.VISIBLE);
			relatview_kong.setVisibility(View.VISIBLE);
			bmapnavView.setVisibility(View.VISIBLE);
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Video keeps running only when LandVideoActivity was opened through 65588.
		if (!DoubleVideoview) {
			LogUtils.e(TAG, "onStop");
		stop_video();
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 500);
		LogUtils.e(TAG, "onStop");
		
		super.onStop();
	}


	
	@Override
	public void onDestroy() {
		LogUtils.e(TAG2, "onDestroy");
		
		// Listeners come off first so no callback reaches this fragment afterwards; 65592 stops
		// video on the looper later. The disconnect, reconnected 0 and ThreeFragment.isConnected
		// -1 reset the shared link state, and the interrupt ends gpsTimeadd.
		mDateReciveThread.unregIDataListener(this);	
		mDCamAPI.unregIDataListener(this);
	
		handler.sendEmptyMessage(65592);
		
		LogUtils.e(TAG1, "TALVENO_LibDisconnect");
			//断开通道连接
			mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype, mDCamAPI.connecthandel);
			//标识重新连接的情况，不是重新连接
			DCamAPI.reconnected = 0;
			ThreeFragment.isConnected = -1;
			gpsTimeadd.interrupt();
			getActivity().unregisterReceiver(myReceiver);
			getActivity().unregisterReceiver(mBroadcastReceiver);
		
		super.onDestroy();
		
		SharedPreferencesManager.saveData(getActivity(), "onDestory", "1");
		SharedPreferencesManager.saveData(getActivity(), "ready", "0");
		SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
		LogUtils.e(TAG, "onDestroy");
		
	}

	@Override
	public void onDestroyView() {
		// Stops location updates and drops aMap so init looks the map up again for the next view;
		// activate builds a new location client when AMap asks.
		LogUtils.e(TAG2, "onDestroyView");
		handler.sendEmptyMessage(65592);
		isSwitchscreen = false;
		mListener = null;
		if (mlocationClient != null) {  
	        mlocationClient.stopLocation();  
	        mlocationClient.onDestroy();  
	    }  
	    mlocationClient = null; 
		if (aMap != null) {
			aMap = null;
		}
	
		super.onDestroyView();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG2, "onCreateView");
		view = inflater.inflate(R.layout.fragment_11, container, false);
		initView(savedInstanceState);
		
		return view;
	}


	private void initView(Bundle savedInstanceState) {
		// Finds the views of fragment_11 and wires them; the video controls start visible here and
		// 65585 hides them when the list shows a dropped link.
		quitFullScreen();
		oneframeair = (RelativeLayout) view.findViewById(R.id.oneframeair);

		title = (TextView)view.findViewById(R.id.title);
		title.setText(R.string.lufeiyang);
		back = (ImageView)view.findViewById(R.id.btn1);
		back.setVisibility(View.INVISIBLE);
		go = (ImageView)view.findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);
		go.setOnClickListener(this);
		go.setImageResource(R.drawable.top_icon_link);
		
		relatview_kong = (LinearLayout) view.findViewById(R.id.relatview_kong);
		
		reconnect = view.findViewById(R.id.reconnect);
		rightView = (ImageView) view.findViewById(R.id.rightView);
		rightView.setOnClickListener(this);
		leftView = (ImageView) view.findViewById(R.id.leftView);
		leftView.setOnClickListener(this);
		paizhaoView = (ImageView) view.findViewById(R.id.paizhaoView);
		paizhaoView.setOnClickListener(this);
		quwuView = (ImageView) view.findViewById(R.id.quwuView);
		quwuView.setOnClickListener(this);
		baitianView = (ImageView) view.findViewById(R.id.baitian);
		baitianView.setOnClickListener(this);
		Button testbtn_img = (Button)view.findViewById(R.id.testbtn_img);
		testbtn_img.setOnClickListener(this);
		Button testbtn_gui = (Button)view.findViewById(R.id.testbtn_gui);
		testbtn_gui.setOnClickListener(this);

		 //导航查找
		testbtn_navi = (Button)view.findViewById(R.id.testbtn_navi);
		testbtn_navi.setOnClickListener(this);
		// Returning false lets the normal click handling go on as well. ACTION_UP clears the map's
		// overlays and isNaviRoute before opening NaviSearchActivity.
		testbtn_navi.setOnTouchListener(new  View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
			    {        
			        case MotionEvent.ACTION_DOWN: 
			        	testbtn_navi.setBackgroundResource(R.drawable.map_navi_pr);
			            break;   
			        case MotionEvent.ACTION_UP:             
			        	testbtn_navi.setBackgroundResource(R.drawable.map_navi_nu);
			        	
			        	aMap.clear();//开始查找路线
			        	isNaviRoute = false;  
						Intent intent = new Intent();
						intent.setClass(getActivity(), NaviSearchActivity.class);
						getActivity().startActivity(intent);
			            break;
			        default:             
			            break;        
			    } 
			    return false;
			}
		});

		bmapnavView = (LinearLayout) view.findViewById(R.id.bmapnavView);
		
		// Fed by this fragment's onTouch.
		mGestureDetector = new GestureDetector(getActivity(), new MyGestureListener(getActivity()));
		reconnect.setOnTouchListener(new  View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
					return false;
			}
			
		});

		mSurfaceview_net = (SurfaceView) view.findViewById(R.id.videoview);
		linSetDevImagePar = (LinearLayout) view.findViewById(R.id.linSetDevImagePar);
		
		mSurfaceview_net.setZOrderOnTop(false);
		mSurfaceHolder_net = mSurfaceview_net.getHolder();
		doubleClick=new onDoubleClick(); 
		mSurfaceview_net.setOnTouchListener(doubleClick);
		
		// 系统版本不高于16时使用RGB_565格式和固定尺寸
		if (DCamAPI.phoneVersion.length() > 0
				&& (Integer.valueOf(DCamAPI.phoneVersion) > 16)) {

		} else {
			mSurfaceHolder_net.setFormat(PixelFormat.RGB_565);
			mSurfaceHolder_net.setFixedSize(640, 480);
		}

		mSurfaceHolder_net.addCallback(mCallbacknet);

		// 设置图片参数按钮
		set_one_moren = (Button) view.findViewById(R.id.set_one_moren);

		set_one_LumaVal = (SeekBar) view.findViewById(R.id.set_one_LumaVal);
		set_one_ContrVal = (SeekBar) view.findViewById(R.id.set_one_ContrVal);
		set_one_bitrate = (SeekBar) view.findViewById(R.id.set_one_bitrate);
		
		onSeekBarChange seekchange = new onSeekBarChange();
		set_one_LumaVal.setOnSeekBarChangeListener(seekchange);
		set_one_ContrVal.setOnSeekBarChangeListener(seekchange);
		set_one_bitrate.setOnSeekBarChangeListener(seekchange);
		set_one_moren.setOnClickListener(this);
	
		LogUtils.e(TAG, "initview");
		
		routeSearch = new RouteSearch(getActivity());
		
		routeSearch.setRouteSearchListener(this);
		
		mListView=(SwipeMenuListView)view.findViewById(R.id.listView);
		// The first row (status 0, drawn as not connected) is added once per process because
		// mAppList is static.
		if(mAppList.size()==0){
			mAppList.clear();
			mAppList.add(new ConntectItem(0, "AP@1234","2015-1-1"));
		}
		mAdapter=new AppAdapter();
		mListView.setAdapter(mAdapter);
        //step 1. set creator
        mListView.setMenuCreator(creator);
        //step 2. set listener
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item. Nothing happens while isOnline is -1; otherwise
                // video stops, the wait dialog shows, IsConnectGuo1 is reset so the coming drop
                // does not restart the hotspot, and 65600 disconnects 500 ms later.
                ConntectItem item = mAppList.get(position);
                switch (index) {
                case 0:
                	if (DCamAPI.isOnline != -1) {
						handler.sendEmptyMessage(65592);
						showprogressDialog0(getActivity().getResources().getString(R.string.qingshaodeng));
						LogUtils.e(TAG1, "点击"+mDCamAPI.conntype+";;;"+mDCamAPI.connecthandel);
						SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
						handler.sendEmptyMessageDelayed(65600, 500);
					}
                	break;
                }
            }
        });
	}

	/**
	 * aMap comes from the activity's map fragment and lives until onDestroyView. Each call turns
	 * on traffic and the compass, hides zoom buttons, moves the camera to a fixed coordinate
	 * keeping zoom, tilt and bearing, and lets setUpMap hand location to this class.
	 */
	private void init() {
		if (aMap == null) {
			LogUtils.e(TAG, "init");
			aMap = ((SupportMapFragment) getActivity().getSupportFragmentManager().
					findFragmentById(R.id.map)).getMap();
		}
		
		if (aMap != null) {
			
			 aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象。
			
			UiSettings mapuiset= aMap.getUiSettings();
			 mapuiset.setCompassEnabled(true);
			mapuiset.setZoomControlsEnabled(false);
			CameraPosition camerapos = aMap.getCameraPosition();   
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(22.543097,114.017866), camerapos.zoom, camerapos.tilt, camerapos.bearing)));  
			setUpMap();
			}
	}


	/**
	 * setLocationSource(this) with setMyLocationEnabled(true) makes AMap call activate, which
	 * starts the location client; deactivate is called by AMap or by onPause.
	 */
	private void setUpMap() {
        MyLocationStyle myLocationStyle;
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_dot));
        myLocationStyle.strokeColor(Color.argb(100, 138, 203, 226));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 228, 245, 255));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(10.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(2);
	}

	
	private void showPopupWindow(View view,Context mContext) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_main, null);
        // measure(0, 0) measures with unspecified specs, so popupWidth is the content's natural
        // width, used by onClick to centre the popup.
        contentView.measure(0, 0);
        //宽高都是WRAP_CONTENT时用到上面两行
        popupWidth=contentView.getMeasuredWidth();
        popupWindow = new PopupWindow(contentView,
               LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        
        // 设置按钮的点击事件
        Button peizhi = (Button) contentView.findViewById(R.id.peizhi);
        peizhi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Each entry records its path in button_connect (0 here) and most clear OpenVideo
            	// so a later link does not start video on its own.
            	button_connect=0;
            	SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
        		PeiZhiDialog();
                LogUtils.e(TAG1, "popupWindow close");
                popupWindow.dismiss();
                OpenVideo=false;
            }
        });
        Button zhiliangjie = (Button) contentView.findViewById(R.id.zhiliangjie);
        Is_zhilianmoshi=(Boolean) SharedPreferencesManager.getData(getActivity(), "zhilianmoshi", false);
        if(Is_zhilianmoshi){zhiliangjie.setVisibility(View.VISIBLE);}else{zhiliangjie.setVisibility(View.GONE);}
        zhiliangjie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Closes any phone hotspot and resets IsConnectGuo1 before opening ApListActivity;
            	// firstTime is false for a moment and ends true.
            	firstTime =false;///查找设备
            	if(mWifiApAdmin.isWifiApEnabled()){
        			mWifiApAdmin.closeWifiAp();
        			SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
        			LogUtils.e(TAG1, "closeWifiAp");
        		}
            	Intent intent_wifi = new Intent(getActivity(),ApListActivity.class);
        		startActivity(intent_wifi);
        		LogUtils.e(TAG1, "popupWindow close");
        		button_connect=1;
        		popupWindow.dismiss();
        		OpenVideo=false;
        		firstTime =true;///查找设备
        		}
        });
        Button saoyisao = (Button) contentView.findViewById(R.id.saoyisao);
        saoyisao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// 打开扫描界面扫描条形码或二维码
            	LogUtils.e("", "dddddddddddddddddddddddddddddddddghhhhhhhhhhhhhh");
				// Opens CaptureActivity with FLAG_ACTIVITY_CLEAR_TOP, and 65575 is queued two
				// seconds later to close any search dialog.
				Intent openCameraIntent = new Intent();
					openCameraIntent.setClass(getActivity(), CaptureActivity.class);
					openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivityForResult(openCameraIntent, 1);
				button_connect=2;
				LogUtils.e("", "dddddddddddddddddddddddddddddddddghhhhhhhhhhhhhh");
				
				getActivity().startActivityForResult(openCameraIntent, GO_SaoSealectActivity);
				LogUtils.e("", "dddddddddddddddddddddddddddddddddghhhhhhhhhhhhhh");
            	
                LogUtils.e(TAG1, "popupWindow close");
                
                Handler mHandler = new Handler();
                
                final Runnable mRefresh = new Runnable() {
                    public void run() {
                    	
                    	handler.sendEmptyMessage(65575);
          			    LogUtils.e(TAG1, "PROGRESSCLOSE 扫一扫");
                    }
                };
                /** 
                 * 2秒后发送一次关闭进度框的消息
                 */
                mHandler.postDelayed(mRefresh, 2000);
                popupWindow.dismiss();
            }
        });
        Button gongxiang = (Button) contentView.findViewById(R.id.gongxiang);
        
        gongxiang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// 打开分享设备的二维码界面
            	
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(getActivity(), QREncodeActivity.class);
				// The current DID and password go to QREncodeActivity so another phone can scan
				// them.
				openCameraIntent.putExtra("didstr", mDCamAPI.conntDid);
				openCameraIntent.putExtra("pwdstr", DCamAPI.conntPwd);
			    button_connect=3;
				getActivity().startActivityForResult(openCameraIntent, GO_QREncodeActivity);
            	
                LogUtils.e(TAG1, "popupWindow close");
                popupWindow.dismiss();
                
            }
        });
        
        Button yuanchenglianjie= (Button) contentView.findViewById(R.id.yuanchenglianjie);
        yuanchenglianjie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Shows the cancelable search dialog and runs the network-based route choice in
            	// 65560; button_connect 4 makes a failed connect offer the setup dialog through
            	// 65568.
            	showprogressDialog(getActivity().getResources().getString(R.string.devices_searched),1);
            	
            	handler.sendEmptyMessage(65560);
            	popupWindow.dismiss();
            	button_connect=4;
            	OpenVideo=false;
            }
        });
        
        /// 设置好参数后，点击PopupWindow以外部分，弹出窗口会消失
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                
            }
        });
        // 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
    }

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.land_back:// 取消
		
				handler.sendEmptyMessage(65588);
				
			  break;
	
		case R.id.paizhaoView:
			LogUtils.e(TAG1, "isConnected "+ThreeFragment.isConnected+"  "+button_connect+" "+mDCamAPI.conntype);
			// Device commands go out only while ThreeFragment.isConnected is above 0, as set from
			// the connect handle in 65545 and 65558. The snapshot argument is 1 for button_connect
			// 0 or 1 and 0 for the others.
			if(ThreeFragment.isConnected>0){
				if(button_connect==0 || button_connect==1){
					 mDCamAPI.TALVENO_LibDCSnap(1);
					
				}else{
					mDCamAPI.TALVENO_LibDCSnap(0);
					
				}
			}
			
			break;
	
		case R.id.quwuView:
			
				if(ThreeFragment.isConnected>0){
					
					LogUtils.e(TAG1, "quwuType "+quwuType);
					  // Sends the opposite of the current state; quwuType changes only when case
					  // 281 confirms it.
					  if(quwuType==1)//雾模式开
					  {
						  mDCamAPI.TALVENO_LibSetIspFunc(0,0, 0, "");//雾模式关
						    
						 
					  }else if(quwuType==0){
					
					                   mDCamAPI.TALVENO_LibSetIspFunc(0, 1, 0, "");//雾模式开
					  }
				}
			break;
			////镜头向左调转
		case R.id.leftView:
			if(ThreeFragment.isConnected>0){
				int tab1=mDCamAPI.TALVENO_LibTurnMoto(0);
				LogUtils.e(TAG1, "Left tab:"+tab1);
				}
		
			break;
			//镜头向右调转
		case R.id.rightView:
			if(ThreeFragment.isConnected>0){
				int tab=mDCamAPI.TALVENO_LibTurnMoto(1);
				LogUtils.e(TAG1, "Right tab:"+tab);
				}
		       break; 
		       //白天夜晚转换
	case R.id.baitian:
			
				if(ThreeFragment.isConnected>0){
					
					LogUtils.e(TAG1, "quwuType "+quwuType);
					
					  if(baitianType==1)//黑白模式 自动
					  {
						  mDCamAPI.TALVENO_LibSetIspFunc(2,0, 0, "");
						    
						 
					  }else if(baitianType==0){
					
					                   mDCamAPI.TALVENO_LibSetIspFunc(2, 1, 0, "");//黑白模式 自动
					  }
				}
			break;
			//恢复
		case R.id.set_one_moren:
				// Sends luma and contrast 50 with the other cached image values, and the width's
				// default bitrate (8192, 4096 or 2048), which is slider position 50 in each range.
				// setProgress(50) then fires onProgressChanged for any slider not already at 50,
				// sending the matching set again.
				mDCamAPI.TALVENO_LibSetDevImagePar(50,50,DCamAPI.getHueVal,DCamAPI.getSatuVal,DCamAPI.getGamma, 
						DCamAPI.getMirror, DCamAPI.getFlip);
			if(1920==DCamAPI.getwidth ){
				 mDCamAPI.TALVENO_LibSetDevVideoPar(0, 8192, DCamAPI.getwidth,
						DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
				 
			} 	else if(1280==DCamAPI.getwidth){
				  mDCamAPI.TALVENO_LibSetDevVideoPar(1, 4096, DCamAPI.getwidth,
						  DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
				
			}else if(640==DCamAPI.getwidth ){
				  mDCamAPI.TALVENO_LibSetDevVideoPar(2, 2048, DCamAPI.getwidth, DCamAPI.getheight,
		        		   DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
				
			}
			set_one_LumaVal.setProgress(50);
			set_one_ContrVal.setProgress(50);
			set_one_bitrate.setProgress(50);
				break;
	
	case  R.id.testbtn_img://地图截图
		
		LogUtils.e(TAG, "tedR.id.testbtnR.id.testbtnR.id.testbtn1");
    // A screenshot needs a known location and no route on the map; the bitmap comes back in
    // onMapScreenShot.
    if (mDCamAPI.mLatLng != null&&!isNaviRoute) {
     aMap.getMapScreenShot(this);            
    } else {
     Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.meiyoudingwei), Toast.LENGTH_LONG).show();
    }
		break; 						
	case R.id.testbtn_gui://行车轨迹
        LogUtils.e(TAG, "tedR.id.testbtnR.id.testbtnR.id.testbtn2");
        File file_local = new File(localgpspath);
        try {
            // More than 10 bytes in localgpspath counts as a recorded trace, and isFengxianggui
            // pauses GPS writes while it is shown. An exception from the size check is only
            // printed.
            if (FileUtil.getFileSize(file_local)>10&&!isNaviRoute) {
                isFengxianggui = true;
                Intent localgpsintent = new Intent(getActivity(),FengxiangActivity.class);
                localgpsintent.putExtra("FengxiangActivityguiji", 2);
                startActivity(localgpsintent);
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.meiyouguiji), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        break;				
		case R.id.btn2:
			showPopupWindow(v,getActivity());
			// Centres the popup under the button: xoff is width/2 minus popupWidth/2, so a 100 px
			// button and a 300 px popup give -100.
			popupWindow.showAsDropDown(v, v.getWidth()/2 - popupWidth/2 , 5);
			break;
			
		}
		
	}

	
	
	/**
	 * 发起http请求，获取返回json数据
	 * @param httpUrl	:请求接口
	 * @param httpArg  :参数
	 * @return			:返回结果
	 */
	public static String request(String httpUrl, String httpArg) {
		// Sends a GET to httpUrl?httpArg with an apikey header and returns the body with every
		// line ended by \r\n; any exception gives null.
		String result=null;
        StringBuffer sbf = new StringBuffer();
        String s=httpUrl+"?"+httpArg;
        try {
			URL url = new URL(s);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("apikey", "YOUR_API_KEY");
			connection.connect();
			InputStream is = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String strRead = null;
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
			}
			reader.close();
			result = sbf.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onSomeChange(String info) {
		LogUtils.e("", "onSomeChange"+info);
		// Parses only while this fragment is resumed, and the text "false" means nothing to parse.
		// The parsed map replaces mappMap and is only logged; the cast needs the text to be a JSON
		// object.
		if(isOneFragment)
		{
			
			if(!info.equals("false")){
				LogUtils.e("", "onSomeChange"+info);
				mappMap=new HashMap<String, Object>();
				mappMap = (Map<String, Object>) JSON.parse(info); 
		 for (String s : mappMap.keySet()) {  
		    
		             LogUtils.e("", s+":-----"+mappMap.get(s));  
		    
		          } 
			}
		}
	}

	/****************************************************************************
	   * OnCallbackAVData:
	   *   nDataType: DATATYPE_VIDEO(0), DATATYPE_AUDIO(1)
	   *   pAVData: recv buffer for audio and video(0 -> successful)
	   *   nAVDataSize: recv size for audio and video
	   *   sec: 时间戳 秒数据
	   *   usec: 时间戳 微妙数据
	   *   nUserData: user defined param
	   ***************************************************************************/
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize
			, int sec, int usec, int nUserData) {
		// Data is queued only while a player thread is playing. Chunks before the first video
		// frame (type 0) are dropped so the decoder starts on video, after which both types are
		// queued; while the loading dialog exists each accepted chunk also sends 65577. -1 is
		// returned when no player exists.
		final int error = -1;
		final int success = 0;

		if (mRunPlayVideo == null)
			return error;

		if (nAVDataSize > 0 && mRunPlayVideo.bPlaying) {
			
			if(progressDialog3!=null){
				handler.sendEmptyMessage(65577);
			}
			if (isInPutAvData) {
				m_fifoVideo.addLast(pAVData, nAVDataSize);
			}
			else {
				if (!isInPutAvData) {
					// 从视频帧开始缓存
					if (nDataType == 0) {
						isInPutAvData = true;
						m_fifoVideo.addLast(pAVData, nAVDataSize);
					}
				}
			}
		}	

		return success;
		}

	  	/****************************************************************************
		   * OnCallbackVData:
		   *   nDataType: 101 -> GPS/OBD string (512 bytes)
		   *   pVData: recv buffer
		   *   nVDataSize: 
		   *   nUserData: user defined param
		   ***************************************************************************/
		public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
				int nUserData) {
			String gpsobd_str;
			Message msg ;
	        //返回GPS解析经緯度速度的字符数组
            if(nDataType == 101 && nVDataSize == 512 && handler != null){
	        	// The 512-byte buffer becomes a String posted as 65543, which handleMessage keeps
	        	// out of its byte[] cast and has no case for.
	        	gpsobd_str=new String(pVData);
				LogUtils.e("", "gpsobd_str:"+gpsobd_str);
				msg = handler.obtainMessage(65543);
				msg.obj = gpsobd_str;
				msg.sendToTarget();
            }
			return 0;
		}



		/****************************************************************************
		 * OnCallbackIOData:
		 *   pIOData: recv buffer
		 *   nIODataSize: recv size
		 *   nUserData: user defined param
		 ***************************************************************************/
		public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int nUserData) {

			
			// A size of 0 or less means the link dropped: shared state is zeroed (isOnline -1,
			// handles 0), DROPLINE is posted and -1 returned. Size 2 is logged as an fps string;
			// sizes above 8 are split into an 8-byte header, parsed for the message code, and a
			// body. Sizes 1 and 3 to 8 do nothing.
			int fD=0;
			if(nIODataSize <=0) {
				LogUtils.e(TAG1, "与设备断线了");
				 fD=-1;
				   DCamAPI.isOnline=-1;
				   ThreeFragment.isConnected=0;
				   mDCamAPI.connecthandel=0;
				LogUtils.e(TAG1, "DROPLINE");
               handler.sendEmptyMessage(65586);
				return fD;}else{
			
			if(nIODataSize==2){////fps值
				
				 String fps_str = new String(pIOData);
				LogUtils.e("", "fps:"+fps_str);
					
				}else if(nIODataSize > 8) {
				String str = String.format("pIOData[0,1]=%d %d, nIODataSize=%d",
						pIOData[0] & 0xFF,
						pIOData[1] & 0xFF,
						nIODataSize);
				
				System.out.println(str);
				if(nIODataSize < 8)	return 1;
				
				// The body is copied into its own array because the message is handled later on
				// the main looper; arg1 carries the user value and arg2 the body length.
				objIODataInfo.setData(pIOData);
				int nDataBody = nIODataSize-8;
				if(nDataBody > 0) {
				    byte[] ioData = new byte[nDataBody];										
					System.arraycopy(pIOData, 8, ioData, 0, nDataBody);
					Message msg = handler.obtainMessage(objIODataInfo.getIOCtrlType());
					msg.arg1 = nUserData;
					msg.obj = ioData;
					msg.arg2 = nDataBody;
					msg.sendToTarget();
				}
			}
			}
		
			return fD;
		}



		@Override
		public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int nUserData) {
				return 0;
		}



		@Override
		public int OnCallbackVPData(int nlockstate, int nwidth, int nheight) {
			// 10001: 视频尺寸改变
			if(10001==nlockstate&& nwidth > 0 && nheight > 0){
				
				 // Reply state 10001 with positive sizes resizes both the surface and the library;
				 // any other call is ignored.
				 DCamAPI.getwidth=nwidth;
			        DCamAPI.getheight=nheight;
			        mSurfaceHolder_net.setFixedSize(DCamAPI.getwidth, DCamAPI.getheight);
			        mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth,DCamAPI.getheight);
			}
			
			return 0;
		}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtils.e(TAG1, " onTouch");
	// Every touch handed here goes to mGestureDetector, whose result is returned.
	return mGestureDetector.onTouchEvent(event);
}


	public static String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	
	public static List<String> getExtSDCardPath() {
		// Runs the mount command and keeps the second space-separated field of each line naming
		// sdcard or extSdCard when it is an existing directory, e.g. "/dev/block/x /mnt/sdcard
		// vfat rw" gives /mnt/sdcard. Any exception ends the scan and returns what was found so
		// far.
		List<String> lResult = new ArrayList<String>();
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("sdcard") || line.contains("extSdCard")) {
					String[] arr = line.split(" ");
					String path = arr[1];
					File file = new File(path);
					if (file.isDirectory() && (file.toString().contains("sdcard")||file.toString().contains("extSdCard"))) {
						LogUtils.e("nlf_123", "line:" + line + " path:" + path);
						lResult.add(path);
					}
				}
			}
			isr.close();
		} catch (Exception e) {
		}
		return lResult;
	}


	/**
	 * 下载GPS
	 * **/
	protected void startGPSDownload() {

		// Runs on the gpsTimeadd thread and sleeps there: 2 s, a version request if linked, 5 s,
		// then downGPSService starts with MyType 1 and Down_gps 1. An interrupt during either
		// sleep re-sets the flag and returns before the service starts.
		try {
			long a=2000;
			Thread.sleep(a);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Thread.currentThread().interrupt();
			return;
		}

		if (ThreeFragment.isConnected > 0) {
			int version = mDCamAPI.TALVENO_LibGetDevAppVersion();
			LogUtils.e(TAG1, "Device version: " + version);
		}
		try {
			long a=5000;
			Thread.sleep(a);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Thread.currentThread().interrupt();
			return;
		}
		LogUtils.e("nlf_service", "我触发了下载GPS2");
		Intent intent_down = new Intent(this.getActivity(), downGPSService.class);
		intent_down.putExtra("MyType", 1);
		intent_down.putExtra("Down_gps", 1);
		getActivity().startService(intent_down);
		LogUtils.e(TAG1, "0000000000000000002222222222222222" + mDCamAPI);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs; scan results are read from DCamAPI.activityresult in onResume instead.
		LogUtils.e(TAG, "onActivityResult:::" + resultCode + ";;;"
				+ requestCode);

		if (resultCode == Activity.RESULT_OK) {

			LogUtils.e(TAG, "onActivityResult:::" + resultCode);
		}
	}

	// 高德的SDK
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {

		// The callback argument is ignored and the camera moves at once without animation.
		aMap.moveCamera(update);


	}

	// *****************************************定位***************************
	/**
	 * 定位结果回调
	 *
	 * @param amapLocation
	 *            位置信息类
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Locations are used only while AMap has an active listener. The first good one sets
		// mLatLng and mStartPoint; later ones replace them only when latitude or longitude differ,
		// and locationstr always takes the address. A non-zero error code is logged and changes
		// nothing.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				amapLocation.getLocationType();
				if (mDCamAPI.mLatLng == null) {
					// 获取起点
					mDCamAPI.mLatLng = new NaviLatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					mDCamAPI.mStartPoint = AMapUtil.convertToLatLonPoint(new LatLng(
							amapLocation.getLatitude(), amapLocation.getLongitude()));
				} else if (mDCamAPI.mLatLng != null) {
					if (mDCamAPI.mLatLng.getLatitude() != amapLocation
							.getLatitude()
							|| mDCamAPI.mLatLng.getLongitude() != amapLocation
							.getLongitude()) {
						mDCamAPI.mLatLng = null;
						mDCamAPI.mLatLng = new NaviLatLng(
								amapLocation.getLatitude(),
								amapLocation.getLongitude());
						mDCamAPI.mStartPoint = AMapUtil
								.convertToLatLonPoint(new LatLng(amapLocation
										.getLatitude(), amapLocation
										.getLongitude()));
					}
				}
				mDCamAPI.locationstr=amapLocation.getAddress();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}


	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		LogUtils.e(TAG1, "activate");
		// The client is built only when none exists; setNeedAddress lets onLocationChanged read
		// getAddress, and setGpsFirst asks for GPS before network positioning.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this.getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setGpsFirst(true);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位
		}

	}


	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		LogUtils.e(TAG, "deactivate");
		// Clearing mListener makes onLocationChanged ignore any late callback.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}


	/**
	 * *********************************************地图
	 **********************************************/
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		new SimpleDateFormat("yyyyMMddHHmmss");

		// Every shot overwrites test_1.png in the maps folder, and the quality of 100 has no
		// effect on PNG. If the file cannot be opened nothing is posted, but the bitmap still goes
		// to RecycleBitmap.
		if (null == bitmap) {
			return;
		}

		try {

			filepath = yilufeiyangfengpathString+"test_1"+".png";
			FileOutputStream fos = new FileOutputStream(filepath);
			boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (b) {
				Message msg = handler.obtainMessage(65541);
				msg.sendToTarget();
				LogUtils.e(TAG, "fff");
			} else {

				Message msg = handler.obtainMessage(65542);
				msg.sendToTarget();
				LogUtils.e(TAG, "ffffffff");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mDateReciveThread.RecycleBitmap(bitmap);

	}


	/**
	 * 开始搜索路径规划方案
	 */
	public void startSearchResult() {
		// A route is requested only when both a start point and mEndPoint exist.
		if (mDCamAPI.mStartPoint!= null) {
			endSearchResult();
		}
	}


	/**
	 * 结束搜索路径规划方案
	 */
	public void endSearchResult() {
		if (mDCamAPI.mEndPoint != null) {
			searchRouteResult(mDCamAPI.mStartPoint, mDCamAPI.mEndPoint);
		}
	}


	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Asks for one driving route with the default strategy and no waypoints or avoid areas;
		// the answer arrives asynchronously in onDriveRouteSearched.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 参数依次为起终点、驾车模式、途经点、避让区域、避让道路

		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}


	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}


	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// On code 0 only the first path is drawn, after the map is cleared and the map zooms to
		// fit it; other codes show a toast, with 27 and 32 given their own texts.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);

				aMap.clear();// 清理地图上的所有覆盖物

				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						getActivity(), aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());

				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

			} else {

				Toast.makeText(getActivity(), "onDriveRouteSearched no_result",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_network",
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(getActivity(), "onDriveRouteSearched key error",
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_other "+rCode,
					Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}


	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Uses the same toast texts as the route reply for its result codes.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getPois() != null && result.getPois().size() > 0) {// 搜索poi的结果
				if (result.getQuery().equals(startSearchQuery)) {
					result.getPois();
				} else if (result.getQuery().equals(endSearchQuery)) {
					result.getPois();
				}
			} else {
				Toast.makeText(getActivity(), "onDriveRouteSearched no_result",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_network",
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(getActivity(), "onDriveRouteSearched key error",
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_other "+rCode,
					Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * 像素转化
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Converts dp with the current display density, e.g. 90 dp at density 2.0 gives 180 px;
		// the cast truncates.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}


	private double rad(double d) {
		return d * Math.PI / 180.0;
	}


	@SuppressWarnings("unused")
	public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine distance on a sphere of EARTH_RADIUS km, rounded half-up to 5 decimals, that
		// is to the centimetre. Two points one degree of latitude apart give about 111.31949 km.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;

		BigDecimal bg = new BigDecimal(s);// 四舍五入 保留5位小数
		double distance = bg.setScale(5, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return distance;
	}

	
	@Override
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}



	private void YuanchengDialog(String tishi,String ok,String no,final int type){
		new AlertDialog.Builder(getActivity())
		.setMessage(tishi)
		.setPositiveButton( //设置确定按钮  
						ok,
				new DialogInterface.OnClickListener() {
   					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Types 1 and 2 set button_did_connect before PeiZhiDialog, so the adapter
						// later queues 65569; type 3 opens DeviceSSIDActivity with ssid 1.
						if(1==type){
							button_did_connect = 1;

							PeiZhiDialog();
						}else if(2==type){
							button_did_connect = 1;
							PeiZhiDialog();
							
						}else if(3==type){
							Intent intent_ssid=new Intent(getActivity(),DeviceSSIDActivity.class);
							intent_ssid.putExtra("ssid", 1);
							startActivity(intent_ssid);
					
						}
						
					}
				})
		.setNegativeButton(no, null).show();
		
	}

	private	void YuanchengTishi(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi3))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.shezhi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button_did_connect = 1;

						PeiZhiDialog();
						
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.quxiao),
				null).show();
		
	}

	private	void YuanchengTishi2(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi4))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.chongxinshezhi),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				button_did_connect = 1;

				PeiZhiDialog();
				
									}
									})
									.setNegativeButton(
											getResources().getString(R.string.quxiao),
											null).show();
		
	}


	private	void YuanchengTishi3(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi5))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.shezhi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_ssid=new Intent(getActivity(),DeviceSSIDActivity.class);
						intent_ssid.putExtra("ssid", 1);
						startActivity(intent_ssid);
						
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.quxiao),
				null).show();
		
	}

	
	/**
	 *使用did连接
	 */
	private	void UsingDIDConnect(){
		LogUtils.e(TAG2, "UsingDIDConnect");
		// DeviceID "1" is the preference default, meaning no device saved: the dialog closes and
		// 65561 offers hotspot setup. Otherwise the saved ID becomes the DID target (conntype 1)
		// and 65558 connects.
		String device_ssid=(String) SharedPreferencesManager.getData(this.getActivity(), "DeviceID", "1");
		LogUtils.e(TAG2, "device_ssid"+device_ssid+" "+device_ssid.equals("1"));
		if(device_ssid.equals("1")){
		

			handler.sendEmptyMessage(65575);
			handler.sendEmptyMessage(65561);
		
	
		}else{
		// 使用did连接设备
		mDCamAPI.conntDid = device_ssid;
		SSID = replace_car(device_ssid);
		mDCamAPI.conntype = 1;
		handler.sendEmptyMessage(65558);
		}
		}

	private	void AutoConnect(){
		// The positive button carries cont_no and stores "2"; the negative one carries cont_yes,
		// stores "1" and starts the hotspot flow. onCreate reads this value one second after
		// creation.
		new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.shifouzidonglianjie))
		.setMessage(getResources().getString(R.string.shifouzidonglianjie1))		
		.setPositiveButton(
				getResources().getString(R.string.cont_no)
						,
				new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)//不自动连接
					{
						SharedPreferencesManager.saveData(
								getActivity(),
								"auto_connect",
								"2");
					}

				})
				.setNegativeButton(
				
				getResources().getString(R.string.cont_yes)
				,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)//自动连接
					{
						
						SharedPreferencesManager.saveData(
								getActivity(),
								"auto_connect",
								"1");
						
						// tianwang device
						StartTianwang();
						LogUtils.e(TAG1,"StartTianwang");
					
						}

				}).show();
	}

	public void registerBoradcastReceiver(){
		// The com.xiazdong action is handled by mBroadcastReceiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.xiazdong");
		//注册广播
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

	private	void StartTianwang(){
		
		LogUtils.e(TAG2,  "progressDialog");
		// Shows the cancelable search dialog, closes any running hotspot, and 3 s later starts it
		// with the stored pair, or the defaults when the stored password is "null". firstTime
		// becomes true; 65554 then searches for the device in 65556 and 65555 shows a toast and
		// closes the dialog.
		showprogressDialog(this.getActivity().getResources()
					.getString(R.string.devices_searched), 1);

		// 热点已开启时先关闭
		if (mWifiApAdmin.isWifiApEnabled()) {
			// Close WifiAp
			mWifiApAdmin.closeWifiAp();
		}
		// 延时打开wifi热点
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// 热点名
				WifiApAdminssidL=(String) SharedPreferencesManager.getData(
						getActivity(),
						"WifiApAdminssid",
						"null");
				WifiApAdminpwdL=(String) SharedPreferencesManager.getData(
						getActivity(),
						"WifiApAdminpwd",
						"null");	
				boolean turnon;
				
				if(!WifiApAdminpwdL.equals("null")){
					turnon = mWifiApAdmin.startWifiAp(WifiApAdminssidL,
							WifiApAdminpwdL);
					LogUtils.e(TAG1,
							"WifiApAdminssidL:"+WifiApAdminssidL);
				}else{
					turnon = mWifiApAdmin.startWifiAp(WifiApAdminssid,
							WifiApAdminpwd);
					LogUtils.e(TAG1,
							"WifiApAdminssid:"+WifiApAdminssid);
				}

				firstTime = true;
				LogUtils.e("", "dddddddddddddddddd" + turnon);
 
				if (turnon) {
					handler.sendEmptyMessage(65554);
							
					
				} else {
					handler.sendEmptyMessage(65555);
					
				}
				
			}
		}, 3000);
			
			
		}

	

	/**
	 * Static and always returns true; the two cases only log.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:// 如果是返回键按钮
			Log.d("GameFragmet事件", "OK");
			break;
		}

		return true;
	}


	public static String getCurrentTimeZone() {

		// getRawOffset leaves out daylight saving, so the zone sent in case 229 is always standard
		// time.
		TimeZone tz = TimeZone.getDefault();

		return createGmtOffsetString(true, true, tz.getRawOffset());

	}


	// Only the whole hours of the offset are written, e.g. "GMT+8"
	public static String createGmtOffsetString(boolean includeGmt,

	boolean includeMinuteSeparator, int offsetMillis) {

		// Milliseconds become minutes with the sign split off: -18000000 gives 300 minutes and
		// '-', written "GMT-5", while 19800000 gives 330, written "GMT+5". includeGmt false drops
		// the prefix.
		int offsetMinutes = offsetMillis / 60000;

		char sign = '+';

		if (offsetMinutes < 0) {

			sign = '-';

			offsetMinutes = -offsetMinutes;

		}

		StringBuilder builder = new StringBuilder(9);

		if (includeGmt) {

			builder.append("GMT");

		}

		builder.append(sign);

		builder.append(String.valueOf(offsetMinutes / 60));

		return builder.toString();

	}


	private String replace_car(String dev_id) {
		// Only the prefix with its dash is replaced: "RJSS-12" becomes "CAR-DVR12", while an ID
		// holding "RJSS" without the dash comes back unchanged. The result is stored in SSID.
		String new_id = dev_id;
		if (new_id.indexOf("RJSS") != -1) {
			new_id = new_id.replace("RJSS-", "CAR-DVR");
		} else if (new_id.indexOf("RJRJ") != -1) {
			new_id = new_id.replace("RJRJ-", "CAR-DVR");
		}
		return new_id;
	}


	private void connectOrOpenVideoOld() {
		// Does nothing while video shows. firstTime starts the hotspot flow; an offline device
		// reconnects through 65545 for button_connect 1 or 65558 otherwise, with OpenVideo set so
		// video opens on success; a linked device opens video only while ready is 0.
		LogUtils.e(TAG1, "reconnect:" + reconnect.getVisibility() + " 4 "
				+ DCamAPI.isOnline + " " + firstTime);
		if (reconnect.getVisibility() == View.INVISIBLE)
			return;
		if (firstTime)
		{
			LogUtils.e(TAG1, "StartTianwang");
			StartTianwang();
		} else if (DCamAPI.isOnline == -1) {
			OpenVideo = true;
			showprogressDialog(getActivity().getResources().getString(
					R.string.qingshaodeng), 2);
			LogUtils.e(TAG1, "重新连接 + Connect_Dev");
			if (OneFragment.button_connect == 1) {// 附近连接
				handler.sendEmptyMessage(65545);
			} else {// 扫描连接
				handler.sendEmptyMessage(65558);
			}

		} else {
			int start_video_ready = Integer.parseInt((String) SharedPreferencesManager
					.getData(getActivity(), "ready", "0"));
			LogUtils.e(TAG1, "fffffffffffffffffffff" + start_video_ready);

			if (start_video_ready == 0) {
				mDCamAPI.TALVENO_LibGetIspFunc(0);
				LogUtils.e(TAG1, "start_vide");
				showprogressDialog3(getString(R.string.huoqushipin));

				mDCamAPI.TALVENO_LibGetIspFunc(2);
				start_video();

			} else {
				LogUtils.e(TAG1, "ggggggggggggggggggggggggggggggggggggggg");

			}

		}

	}


	private void connectOrOpenVideo()
	{
		// Runs on a single tap (65587) and after 65558 fails on Wi-Fi, and does nothing while
		// video shows or a search dialog is open. Offline or before the first link it needs Wi-Fi:
		// a fixed dialog (65602), then a LAN search 500 ms later (65601). Linked, it queries both
		// mode functions and calls start_video whatever ready holds.
		LogUtils.e(TAG1, "reconnect:"+reconnect.getVisibility()+" 4 "+DCamAPI.isOnline+" "+firstTime);
		if( reconnect.getVisibility() == View.INVISIBLE)
			return ;
		if( !progress_type)
			return ;
		
		if( DCamAPI.isOnline == -1 )
		{//断开连接 
			if( mWifiAdmin.isopenWifi() )
			{
				LogUtils.e(TAG2, "PROGRESSCLOSE4");
				handler.sendEmptyMessage(65602);
				handler.sendEmptyMessageDelayed(65601, 500);
			}else
			{
				Toast.makeText(getActivity(), R.string.dakaiwifi, 0).show();
			}
			
		}else
		{
			if( firstTime )
			{
				if( mWifiAdmin.isopenWifi() )
				{
					LogUtils.e(TAG2, "PROGRESSCLOSE4");
					handler.sendEmptyMessage(65602);
					handler.sendEmptyMessageDelayed(65601, 500);
				}else
				{
					Toast.makeText(getActivity(), R.string.dakaiwifi, 0).show();
				}
				
				
			}else
			{
				int start_video_ready = Integer.parseInt((String) SharedPreferencesManager
						.getData(getActivity(), "ready", "0"));
				LogUtils.e(TAG1, "fffffffffffffffffffff" + start_video_ready );
					mDCamAPI.TALVENO_LibGetIspFunc(0);
				LogUtils.e(TAG1, "start_vide");
				showprogressDialog3(getString(R.string.huoqushipin));

					mDCamAPI.TALVENO_LibGetIspFunc(2);

				start_video();
				if( start_video_ready != 0 )
				{
					Toast.makeText(getActivity(), R.string.openvideoerror, 0).show();
					LogUtils.e(TAG1, "ggggggggggggggggggggggggggggggggggggggg");
				}
			
			}
			
		}
	}


	private void showDialogView()
	{
		// Searches (10, 0) on its own thread and links over LAN to each new ID through 65558,
		// resetting button_connect to 0. A null result, or any name that fails to parse, closes
		// the dialog and shows the tishi7 toast through 65603.
		searched_devIDs.clear();
		new Thread(new Runnable() {
			public void run() {
				Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(10, 0);
				LogUtils.e(TAG1, "我进来了  arrResult" + (arrResult != null));
				if (arrResult != null) {
					LogUtils.e(TAG, "arrResult.length:::" + arrResult.length);
					for (int i = 0; i < arrResult.length; i++) {
						String getinfon = arrResult[i].getName();
						LogUtils.e(TAG1, " getinfon" + getinfon);
						String id = null;
						String ip = null;
						String port = null;

						// Name format: id::ip}}port]]
						int ideID = getinfon.indexOf("::");
						int ipEnd = getinfon.indexOf("}}");
						int portEnd = getinfon.indexOf("]]");

						if ((ideID >= 0)
								&& (ipEnd >= ideID + 2)
								&& (portEnd >= ipEnd + 2)) {
							id = getinfon.substring(0, ideID);
							ip = getinfon.substring(ideID + 2, ipEnd);
							port = getinfon.substring(ipEnd + 2, portEnd);
						}

						LogUtils.e(TAG2, "id:" + id + " ip:" + ip + " port:"
								+ port);

						if (id != null && ip != null && port != null) {
							LogUtils.e(TAG1, "searched_devIDs:"
									+ String.valueOf(searched_devIDs));
							if (searched_devIDs.contains(id)) {

							} else {

								searched_devIDs.add(id);

								String devsstr = getResources().getString(
										R.string.shebeiid);
								devsstr = devsstr + id;

								DCamAPI.reconnect_name = devsstr;
								DCamAPI.conntPort = Integer.parseInt(port);
								LogUtils.e(TAG, "arrResult.length:::"
										+ arrResult.length + "+" + devsstr
										+ ":::" + ip + "::" + port);
								mDCamAPI.conntype = 0;
								LogUtils.e(TAG2, id);
								LogUtils.e(TAG2, ip);
								LogUtils.e(TAG2, port);

								button_connect = 0;
								DCamAPI.conntIp = ip;
								mDCamAPI.conntDid = id;

								LogUtils.e(TAG1, "mDCamAPI.conntIp:" + DCamAPI.conntIp
										+ "  mDCamAPI.conntDid:" + mDCamAPI.conntDid);

								SharedPreferencesManager.saveData(getActivity(),
										"DeviceID", id);
								SSID = replace_car(id);
								
								handler.sendEmptyMessage(65558);

							}

						} else {

							LogUtils.e(TAG1, "tseat");

							handler.sendEmptyMessage(65575);
							// 关闭进度条
							handler.sendEmptyMessage(65603);
						}
					}
				} else {
					handler.sendEmptyMessage(65575);
					// 关闭进度条
					handler.sendEmptyMessage(65603);
				}
			}
		}).start();
	}


	// ------------AppAdapter-----------1-1----------
	class AppAdapter extends BaseAdapter { // 实现适配器
		@Override
		public int getCount() {
			// Counts rows of the static mAppList, which always holds one row once initView has
			// run.
			return mAppList == null ? 0 : mAppList.size();
		}

		@Override
		public ConntectItem getItem(int position) {
			return mAppList == null ? null : mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through ViewHolder tags. Characters 5 to 10 of the DID name the
			// device, e.g. "ABCDE123456XYZ" shows 123456; a DID shorter than 12 characters is
			// first replaced by zeros so substring(5, 11) stays in range.
			ViewHolder holder = null;
			if (convertView == null) {
				LogUtils.e(TAG1, "convertView");
				convertView = View.inflate(getActivity().getApplicationContext(),
						R.layout.item_list_connectinfo, null);
				holder = new ViewHolder(convertView);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			LogUtils.e(TAG1, "刷新ListView  + mAppList.get(position).getStatus()"
					+ mAppList.get(position).getStatus());
			String car_dev = mAppList.get(position).getDid();
			if (car_dev.length() < 12) {
				car_dev = "00000000000000";
			}
			LogUtils.e(TAG1, "car_dev:" + car_dev);
			switch (mAppList.get(position).getStatus()) {
			case 0:
				holder.mLinearLayout_weilianjie_linearLayout
						.setVisibility(View.VISIBLE);
				holder.mLinearLayout_yilianjie_lin.setVisibility(View.GONE);
				break;
			// Dropped link: hides the controls after 200 ms (65585). When the last success wrote
			// IsConnectGuo1 1 and button_connect is 0, it becomes 2, which the com.xiazdong
			// receiver turns into one hotspot restart.
			case 1:
				LogUtils.e(TAG1, "断开连接");
				holder.mLinearLayout_weilianjie_linearLayout
						.setVisibility(View.GONE);
				holder.mLinearLayout_yilianjie_lin.setVisibility(View.VISIBLE);
				holder.mImageView_lianjie_icon
						.setImageResource(R.drawable.home_cam_03);
				holder.mTextView_lianjiewenzi.setText(getString(R.string.yishebeidiankai));
				holder.mTextView_lianjiezhuangtai.setText(getString(R.string.chongxingshebeilianjie));
				String linshi_car = getString(R.string.devic)
						+ "_"
						+ car_dev.substring(5, 11);
				holder.mTextView_shebeiid.setText(getString(R.string.shebeiid)
						+ linshi_car);
				holder.mTextView_lianjiewenzi.setTextColor(R.color.dark);
				holder.mTextView_lianjiezhuangtai.setTextColor(R.color.dark);
				holder.mTextView_shebeiid.setTextColor(R.color.dark);
				handler.sendEmptyMessageDelayed(65585, 200);

				int isConnect_A = Integer
						.parseInt((String) SharedPreferencesManager.getData(
								getActivity(), "IsConnectGuo1", "0"));
				if (isConnect_A == 1 && button_connect == 0) {
					SharedPreferencesManager.saveData(getActivity(),
							"IsConnectGuo1", 2 + "");
				}

				int IsConnectGuo = Integer
						.parseInt((String) SharedPreferencesManager.getData(
								getActivity(), "IsConnectGuo1", "0"));
				LogUtils.e(TAG1, "IsConnectGuo1 2 == " + IsConnectGuo);
				break;
			// Linked: closes the search dialog after 200 ms, queues 65569 if button_did_connect
			// was 1, queues 65593 when OpenVideo asks for video, and stores IsConnectGuo1 1.
			// getView can run several times per data change, so these messages can be sent more
			// than once.
			case 2:
				LogUtils.e(TAG1, "连接成功");
				holder.mLinearLayout_weilianjie_linearLayout
						.setVisibility(View.GONE);
				holder.mLinearLayout_yilianjie_lin.setVisibility(View.VISIBLE);
				holder.mImageView_lianjie_icon
						.setImageResource(R.drawable.home_cam_01);
				holder.mTextView_lianjiewenzi.setText(getString(R.string.shebeilianjiechenggong));
				holder.mTextView_lianjiezhuangtai.setText((mAppList
						.get(position).getContime()));
				String linshi_car1 = getString(R.string.devic)
						+ "_"
						+ car_dev.substring(5, 11);
				holder.mTextView_shebeiid.setText(getString(R.string.shebeiid)
						+ linshi_car1);
				holder.mTextView_lianjiewenzi.setTextColor(R.color.dark);
				holder.mTextView_lianjiezhuangtai.setTextColor(R.color.dark);
				holder.mTextView_shebeiid.setTextColor(R.color.dark);
					handler.sendEmptyMessageDelayed(65575, 200);

				if (button_did_connect == 1) {
					LogUtils.e(TAG1, "button_did_connect");
					handler.sendEmptyMessageDelayed(65569, 2000);
					button_did_connect = 0;
				}

				if (OpenVideo) {

					handler.sendEmptyMessageDelayed(65593, 1000);

				}
				LogUtils.e(TAG1, "IsConnectGuo1   1");
				// 成功
				SharedPreferencesManager.saveData(getActivity(),
						"IsConnectGuo1", 1 + "");

				int IsConnectGuo1 = Integer
						.parseInt((String) SharedPreferencesManager.getData(
								getActivity(), "IsConnectGuo1", "0"));

				LogUtils.e(TAG1, "IsConnectGuo1   1  " + IsConnectGuo1);
				break;
			case 3:
				holder.mLinearLayout_weilianjie_linearLayout
						.setVisibility(View.GONE);
				holder.mLinearLayout_yilianjie_lin.setVisibility(View.VISIBLE);
				holder.mImageView_lianjie_icon
						.setImageResource(R.drawable.home_cam_04);
				holder.mTextView_lianjiewenzi.setText(getString(R.string.shebeilianjiezhong));
				holder.mTextView_lianjiezhuangtai.setText(getString(R.string.shebeilianjie));
				String linshi_car3 = getString(R.string.devic)
						+ "_"
						+ car_dev.substring(5, 11);
				holder.mTextView_shebeiid.setText(getString(R.string.shebeiid)
						+ linshi_car3);
				holder.mTextView_lianjiewenzi.setTextColor(R.color.dark);
				holder.mTextView_lianjiezhuangtai.setTextColor(R.color.dark);
				holder.mTextView_shebeiid.setTextColor(R.color.dark);
				break;
			default:
				break;
			}
			return convertView;
		}

		class ViewHolder {
			/**
			 * The constructor stores itself as the row's tag so getView can reuse the lookups.
			 */
			private LinearLayout mLinearLayout_yilianjie_lin;

			private ImageView mImageView_lianjie_icon;

			private TextView mTextView_lianjiewenzi;

			private View mView_connect_statsrightbg;

			private TextView mTextView_shebeiid;

			private TextView mTextView_lianjiezhuangtai;

			private LinearLayout mLinearLayout_weilianjie_linearLayout;

			public ViewHolder(View view) {
				super();
				this.mLinearLayout_yilianjie_lin = (LinearLayout) view
						.findViewById(R.id.yilianjie_lin);
				this.mImageView_lianjie_icon = (ImageView) view
						.findViewById(R.id.lianjie_icon);
				this.mTextView_lianjiewenzi = (TextView) view
						.findViewById(R.id.lianjiewenzi);
				this.mView_connect_statsrightbg = view
						.findViewById(R.id.connect_statsrightbg);
				this.mTextView_shebeiid = (TextView) view
						.findViewById(R.id.shebeiid);
				this.mTextView_lianjiezhuangtai = (TextView) view
						.findViewById(R.id.lianjiezhuangtai);
				this.mLinearLayout_weilianjie_linearLayout = (LinearLayout) view
						.findViewById(R.id.weilianjie_linearLayout);
				view.setTag(this);
			}

		}
	}




    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * onDown returns true so the detector keeps following the gesture; the other callbacks
         * only log and return false.
         */
        private Context mContext;

        MyGestureListener(Context context) {
            mContext = context;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.e("", "按下 ");
            return true;
        }

        public void onShowPress(MotionEvent e) {
            LogUtils.e("", "短按  ");
        }

        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.e("", "释放 ");
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
            LogUtils.e("", "长按 ");
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.e("", "快速滑动并抬起");
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            LogUtils.e("", "双击和抬起都触发");
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }


    class onSeekBarChange implements SeekBar.OnSeekBarChangeListener {

        /**
         * Every progress change, including setProgress from code, sends a set command; luma and
         * contrast go out with the other cached values. Bitrate maps 0 to 100 onto a range per
         * width: 1920 gives 4096 to 12288, 1280 gives 2048 to 6144, 640 gives 1024 to 3072, so 50
         * at 1280 gives 4096. Other widths send nothing.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +"ffff"+set_one_bitrate.getId() + "ddd"+progress + "dddd" + fromUser);
            if(seekBar.getId() == set_one_LumaVal.getId()){
                mDCamAPI.TALVENO_LibSetDevImagePar(progress, DCamAPI.getContrVal , DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
            }else if(seekBar.getId() == set_one_ContrVal.getId()){
                mDCamAPI.TALVENO_LibSetDevImagePar(DCamAPI.getLumaVal, progress, DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
            }else if(seekBar.getId() == set_one_bitrate.getId()){
                if(1920 == DCamAPI.getwidth) {
                    mDCamAPI.TALVENO_LibSetDevVideoPar(0, (int) ((progress * 8192 / 100) + 4096), DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }else if(1280 == DCamAPI.getwidth){
                    mDCamAPI.TALVENO_LibSetDevVideoPar(1,  (int) ((progress * 4096 / 100) + 2048), DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }else if(640 == DCamAPI.getwidth){
                    mDCamAPI.TALVENO_LibSetDevVideoPar(2,  (int) ((progress * 2048 / 100) + 1024),  DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +  "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +  "onStopTrackingTouch");
        }
    }


    class onDoubleClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true so the surface consumes every touch. A press more than 300 ms after
            // firClick starts a new tap and queues 65587 at 320 ms; a second press within 300 ms
            // sends 65588 and resets. Presses at 0 and 200 ms give a double tap, while 65587 only
            // acts with reconnect visible and 65588 only with it hidden.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "onDoubleClick                  " + "ACTION_DOWN            ++++++++++++++++++++++++++");
                    Log.e(TAG, "onDoubleClick                  " + "ACTION_DOWN            ++++++++++++++++++++++++++");
                    count++;
                    if((System.currentTimeMillis() - firClick) > sleeptime){
                        count = 1;
                    }
                    if(count == 1){
                        firClick = System.currentTimeMillis();
                        LogUtils.e(TAG1, "GET_SURVIEW_SIG");
                        handler.sendEmptyMessageDelayed(65587, sleeptime + 20);
                    }else if(count == 2){
                        secClick = System.currentTimeMillis();
                        if(secClick - firClick < sleeptime) {//双击事件
                            Log.e(TAG, "onDoubleClick                              ++++++++++++++++++++++++++");
                            handler.sendEmptyMessage(65588);
                        }
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }else if(count > 2){
                        count = 0;
                    }
                    break;
            }
            return true;
        }
    }



    /**
     * 视频播放线程
     */
    class RunPlayVideo implements Runnable {

        public final int MAX_FRAMEBUF = 843200;

        /**
         * bPlaying is set by run and cleared by stopRun. mmbPlaying starts true, so isPlaying
         * reports true from construction until the loop ends, which is why start_video makes no
         * second player while one exists.
         */
        private volatile boolean bPlaying = false;
        private volatile boolean mmbPlaying = true; // set to false once the play loop has exited
        private boolean first_flags = true;

        long mTick1 = 0;
        long mTick2 = 0;
        long mSleepTick = 0;
        long mSleepfps = 0;
        boolean bFirstFrame_video = false;
        int mfifonum = 0;
        int sumsec = 5;

        public void setFirstFlags(boolean flags) {
            first_flags = flags;
        }

        private void myDoVideoData(byte[] pAVData) {
        }

        @Override
        public void run() {
            // Polls the FIFO every 4 ms while it is empty and otherwise feeds one chunk per pass
            // to myDoVideoMediaData. mSleepfps is 1000 / getframe, e.g. 30 fps gives 33, or 33
            // when getframe is 0.
            LogUtils.e(TAG1, "----ThreadPlayVideo going..." + DCamAPI.getframe);
            bPlaying = true;
            if (DCamAPI.getframe != 0) {
                mSleepfps = 1000 / DCamAPI.getframe;
            } else {
                mSleepfps = 33;
            }
            LogUtils.e(TAG1, "mSleepfps:" + mSleepfps);
            while (bPlaying) {
                if (m_fifoVideo.isEmpty() == true) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                mfifonum = m_fifoVideo.getNum();
                mTick1 = System.currentTimeMillis();
                byte[] videoData = m_fifoVideo.removeHead();
                if (videoData != null) {
                    myDoVideoMediaData(videoData);
                }
                mTick2 = System.currentTimeMillis();
                if(mfifonum > 35){
                    sumsec = 15;
                }else {
                    sumsec = 5;
                }
                mSleepTick = mSleepfps - (mTick2 - mTick1) - sumsec;
            }
            mmbPlaying = false;
        }

        public boolean isPlaying() {
            return mmbPlaying;
        }

        public void stopRun() {
            // Runs on the caller's thread: clears bPlaying, empties the FIFO so the next stream
            // starts clean, then polls every 30 ms until run has set mmbPlaying false, so it
            // returns only after the last decode call has finished.
            LogUtils.e(TAG, "----ThreadPlayVideo stop...");
            bPlaying = false;
            while (m_fifoVideo.isEmpty() == false) {
                LogUtils.e(TAG, "stop...");
                m_fifoVideo.removeHead();
            }
            while (mmbPlaying == true) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private int m_nInitH264Decoder = -1; // 解码器初始化
        int[] out_4para = new int[4];

        private boolean hasPicture = false;
        private int frames = 0;
        private long start_time = 0;
        private int count_bytes = 0;

        public RunPlayVideo() {
        }

        boolean bFirstFrame_video1 = true;

        int bmpWidth = 0;
        int bmpHeight = 0;
        int bmpSizeInBytes = 0;

        long m_nFirstTickLocal_video = 0;
        long m_nTick2_video = 0;
        long m_nFirstTimestampDevice_video = 0;
    }
}
