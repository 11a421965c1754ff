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

public class OneFragment extends Fragment  implements View.OnClickListener,
        View.OnTouchListener, Datalistener ,IDataFromCam,LocationSource,AMapLocationListener,  AMap.OnMapScreenShotListener ,
        RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener {

    String TAG = getClass().getSimpleName();
    String TAG1 = "nlf_One";
    String TAG2 = "nlf_Otwo";
    public static final String MY_ACTION_LAND = "com.talveno.fragment.OneFragment.land";
    public static final String MY_ACTION_PORT = "com.talveno.fragment.OneFragment.port";
    /**
     * Message code that MyReceiver posts to the handler when the floating-view button broadcast
     * arrives.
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
     * Static and shared by all instances, with 0 until assigned elsewhere.
     */
    public static int mscreenheight = 0;
    public static int mscreenwidth = 0;
    private static final int Connect_Dev = 0x10009;
    private static final int Connect_Dev2 = 0x10016;
    private static final int GOUMAIODB = 0x10015;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    public static String currentDeviceVersion;
    //连接成功
    private static final int LIANJIECHENGGONG = 0x10231;
    private static final int TRNMOTOCENTER = 0x10233;
    private static final int LIANJIEGUOCHENG = 0x10232;
    private static final int DROPLINE = 0x10032;
    private static final int GETMAPSHOT_SUCC = 0x10005;
    private static final int GETMAPSHOT_FAIL = 0x10006;
    private static final int SHOWOBDDATA = 0x10007;
    public static int quwuType = 0;  //默认0 普通曲屋模式 1夜晚遥控
    public static int baitianType = 0;  //默认曲屋模式 1白天模式
    /**
     * 0 means Wi-Fi is not connected.
     */
    public static int isConnected = 0; //wifi没连接
    private static final int Connect_Dev3 = 0x10018;
    private static final int OPAPAdminSucc = 0x10012;
    private static final int OPAPAdminFail = 0x10013;//ap尝试超过3次失败
    private static final int OPAPAdmin_Search = 0x10014;
    private byte[] ioData;
    /**
     * The application context is read while the class loads. The path fields below need it, so it
     * must be available before OneFragment is first touched.
     */
    static Context mContext = AerocraftApplication.getContext();
    private static int GO_SaoSealectActivity = 20001;
    private static int GO_QREncodeActivity = 20002;
    private static final int SearchDev = 0x10008;
    private static final int SetDevTime = 0x10010;
    private static final int Go2PeiZhi = 0x10011;

    private AlertDialog alertDialogs;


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

    private static Handler handler;

    public  static String sd_path = getSDPath();
    public static String sd_path1 =null;
    public static boolean HaveSD = false;
    /**
     * These static paths are built once, when the class loads, from sd_path and the app_name2
     * resource. Static fields initialise in textual order, so sd_path and mContext must stay
     * declared above these lines.
     */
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
     * This depends on yilufeiyangfengpathString, declared just above, and inherits its "maps/"
     * directory.
     */
    public static String localgpspath = yilufeiyangfengpathString+"localgps.gps";
    public static String yilufeiyangfenggpspathString = sd_path + mContext.getResources().getString(R.string.app_name2)+"gps/";
    public  static String SSID = "";
    public  static  String WifiApAdminssid = "chr2099";
    public  static  String WifiApAdminpwd = "12345678";
    public  static  int button_connect = 0;
    public  static  int button_did_connect = 0;
    private int resolution;
    private int GetDevNum;
    private  WifiAdmin  mWifiAdmin;
    private  WifiApAdmin  mWifiApAdmin;
    private String auto_connect;

    private boolean Is_zhilianmoshi = false;

    private DCamAPI mDCamAPI;

    private  DateReciveThread  mDateReciveThread;
    TimeAdd time_add;

    private SurfaceView mSurfaceview_net;
    private SurfaceHolder mSurfaceHolder_net;
    private  int  video_width = 1920;
    private  int  video_height = 1080;
    private int[] videoinfo;
    protected IODataInfo objIODataInfo = new IODataInfo();
    protected FIFO m_fifoVideo = new FIFO();
    protected boolean isInPutAvData = false;
    protected  RunPlayVideo mRunPlayVideo = null;

    private PowerManager.WakeLock mWakeLock;


    private String ssidstr = "AP@APWiFi_";
    private String ssidstr1 = "CHANGHONG_";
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
     * These message codes sit in the same 0x100xx range as the static ones above. A new code must
     * not repeat an existing value, or the handler cannot tell the messages apart.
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


    float savedensity;
    boolean useDefaultIcon = true;
    private boolean firstTime = true;
    boolean isFirstLoc = true; // 是否首次定位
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

    private boolean DoubleVideoview = false;

    private  onDoubleClick doubleClick;
    private  GestureDetector mGestureDetector;

    private boolean isnavisearch = false;
    private LocationSource.OnLocationChangedListener mListener;

    private boolean OpenVideo =false;
    private RouteSearch routeSearch;

    private Dialog promDialog;
    private PoiSearch.Query startSearchQuery;
    private PoiSearch.Query endSearchQuery;


    private boolean isFengxianggui = false;
    private boolean isOneFragment = false;


    String remote;
    String gps_path;

    private Map<String,Object> mappMap = new HashMap<String, Object>();
    private Timer writegpsTimer = new Timer();
    private Timer changemap_time = new Timer();
    private  ProgressDialog progressDialog0;
    private   ProgressDialog progressDialog2;
    private   ProgressDialog progressDialog3;
    private ProgressDialog progressDialog;
    private final int  Mapzoom = 15;


    private boolean open_set_one = false;  //是否打开设置面板判断
    private String  WifiApAdminssidL = "null";
    private String  WifiApAdminpwdL = "null";
    /****定位****/
    private double EARTH_RADIUS = 6378.137;
    private Boolean progress_type = true;
    private List<String> device_name = new ArrayList<String>();

    /**
     *飞控链接状态判断
     */
    private class ConntectItem{
        /**
         * Status codes: -1 initial, 0 disconnected, 1 connecting, 2 connected.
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

        /**
         * contime is left null by the shorter constructors.
         */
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
     * The list is static, so every fragment instance shares and mutates the same entries.
     */
    private static ArrayList<ConntectItem> mAppList = new ArrayList<ConntectItem>();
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
            System.out.println("surfaceCreated");
            // The length check must come first: the && and || short-circuit keeps Integer.valueOf
            // from ever parsing an empty string. Versions 16 and below, or an unknown version,
            // hand the Surface to the native library. Above 16, decoding goes through MediaCodec
            // in surfaceChanged.
            if (DCamAPI.phoneVersion.length() <= 0 || Integer.valueOf(DCamAPI.phoneVersion) <= 16) {
                Surface surface = holder.getSurface();
                // The library is given the video size before the surface is attached. video_width
                // and video_height default to 1920 and 1080 unless changed elsewhere.
                mDCamAPI.TALVENO_LibSetVideoSize(video_width, video_height);
                mDCamAPI.TALVENO_LibInitsurface(getActivity(), surface);
                LogUtils.e(TAG, "surfaceCreated");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("surfaceDestroyed");
            LogUtils.e(TAG, "surfaceDestroyed");
            // This test is the exact opposite of the one in surfaceCreated, so each surface is
            // torn down by the same path that set it up.
            if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
                // The playback thread is stopped and the reference cleared before the decoder is
                // closed. The thread then no longer feeds a codec that is being released.
                if (mRunPlayVideo != null) {
                    mRunPlayVideo.stopRun();
                    mRunPlayVideo = null;
                }
                // The decoder closes 200 ms after the playback thread is told to stop, which gives
                // the thread time to leave its loop. The Handler is bound to the looper of the
                // thread calling surfaceDestroyed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Mediaclose();
                    }
                }, 200);
            } else {
                // Only the native path needs this release, because it never created a MediaCodec.
                mDCamAPI.TALVENO_LibFiniSurface();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtils.e(TAG1, "surfaceChanged");
            // surfaceChanged can fire more than once for the same surface. Closing before creating
            // keeps at most one decoder bound to the surface.
            if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
                Mediaclose();
                LogUtils.e(TAG1, "surfaceChanged");
                // The new decoder always targets the holder's current Surface, not one cached from
                // an earlier callback.
                MediaAvcDecoder(mSurfaceHolder_net.getSurface());
            }
        }
    };

    private String filepathString = "/sdcard/20160109_171407.mp4";
    private String filepathStringd = "/sdcard/2cut.mp4";

    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.home_cam_02);
            // Each row gets exactly one swipe item, 90 dp wide and converted to pixels so its
            // width matches across screen densities.
            menu.addMenuItem(deleteItem);
        }
    };

    // 每600秒在设备在线时触发一次GPS下载
    private Thread gpsTimeadd = new Thread(new Runnable() {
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
                    // An interrupt is caught and the loop carries on, so interrupting this thread
                    // never ends it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // ti starts at 0 and rises after each one-second sleep. So the first check comes
                // about one second after start, and later checks about every 600 seconds. If the
                // device is offline when ti hits a multiple of 600, that download is skipped until
                // the next multiple.
                if (ti % 600 == 0 && DCamAPI.isOnline > 0) {
                    startGPSDownload();
                    LogUtils.e("nlf_service", "我触发了下载GPS");
                }
                ti++;
            }
        }
    });

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e(TAG1, "启动程序1" + action);
            if (action.equals("com.xiazdong")) {
                try {
                    // This sleep blocks the thread running onReceive for 1.5 s before the
                    // preference is read.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The flag is stored as a string and parsed here. A value that is not numeric
                // makes parseInt throw. The default is "0".
                int isConnect = Integer.parseInt((String) SharedPreferencesManager.getData(getActivity(),
                        "IsConnectGuo1", "0"));
                LogUtils.e(TAG1, "isConnect:" + isConnect);
                // Only state 2 starts the connection. The flag is rewritten to "4" first, so a
                // repeated broadcast does not start it again.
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

            // Only this action is handled. It is forwarded to the static handler as Linbtndown, so
            // the handler must be assigned before this receiver is registered.
            if (intent.getAction().equals("com.talveno.b101.boot.FloatViewService"))
            {
                LogUtils.e(TAG, "MyReceiverMyReceiver  btn down ");
                handler.sendEmptyMessage(Linbtndown);
                return ;
            }



        }

    }








    public OneFragment() {

    }

    // 获取到存储卡的绝对路径
    public static String getSDPath() {
        // sdDir gets a value only when external storage reports MEDIA_MOUNTED.
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            // This value is only logged and does not affect the returned path.
            File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            LogUtils.e("nlf_123", "string1:" + storage.toString());
        }
        return sdDir.toString();
    }




    /**
     * Counts roughly one tick per second for as long as the thread lives. Its loop has no exit,
     * and an interrupt does not stop it.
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
}
