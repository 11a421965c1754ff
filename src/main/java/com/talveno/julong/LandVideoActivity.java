/*
 * Shows a camera's live video full screen in landscape, with a speed dial, a clock, a battery icon
 * and buttons for snapshots, image settings, ISP toggles and motor turns. The device library calls
 * back through IDataFromCam. I/O replies lose their 8-byte header and are posted to the
 * main-thread handler keyed by control type. gpsobd text packets are posted as SHOWOBDDATA.
 * Encoded frames go into m_fifoVideo. When DCamAPI.phoneVersion parses above 16, a RunPlayVideo
 * thread drains that FIFO into a MediaCodec decoder tied to the SurfaceView, rebuilt on every
 * surfaceChanged; otherwise the library renders into the surface itself. onResume and onPause open
 * and stop the stream, and the "ready" preference records whether the device reported it open.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.calronor.velocityview.LandDashBoardView;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.ThreeFragment;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.FIFO;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 横屏页面
 */
public class LandVideoActivity extends Activity implements View.OnClickListener,Datalistener  ,IDataFromCam ,SensorEventListener {

		String TAG = getClass().getSimpleName();
		String TAG1 = "land_liangdu";
		
		/**
		 * Parses the 8-byte header of each I/O packet in OnCallbackIOData; its getIOCtrlType
		 * result becomes msg.what, which picks the case in the handler switch.
		 */
		protected IODataInfo objIODataInfo = new IODataInfo();
		/**
		 * Local message codes start at 0x2000 and must stay distinct from the device control types
		 * (0x0002, 0x34, 0x112 and the rest), because both arrive as msg.what in the same handler
		 * switch.
		 */
		public static final int GET_SYSTIME = 0X2000;
		public static final int GET_SYSBATTY =0X2001; 
		public static final int CHANGE_MAP =0X2002;
		private final int DROPLINE = 0X2003;
		private static final int CHANGE_WAITTIME = 0X2007;
		private static final int ORIENTATION_PORTRAIT=0x2005;
		private static final int TOUCHVIEWSHOW=0x2004;
		private static final int SHOWOBDDATA=0x2006;
		private DCamAPI mDCamAPI;
		MediaCodec.BufferInfo info_;
		MediaCodec.BufferInfo info_2;
		/**
		 * Payload of the last handled message, set at the top of handleMessage; the device-reply
		 * cases read their bytes from here rather than from msg.obj.
		 */
		private byte[] ioData;
		/**
		 * The final Timers are cancelled in onDestroy and cannot be scheduled again after that.
		 */
		private final Timer getSysTimer = new Timer();
		private BroadcastReceiver batteryLevelRcvr =null;
		private final Timer getSysBatty = new Timer();
		private final Timer changemap_time = new Timer();
		private IntentFilter batteryLevelFilter;
		
		private final int Mapzoom =14;
		private TextView land_time;
		private ImageView land_batty,paizhaoView,quwuView,yewanView,landRightView,landLeftView;
		private Button land_back ;
		private LandDashBoardView mlandDashBoardView;
		private TextView landyibiao_speed;
		private LinearLayout linear_title;
		private Handler handler;
		private DateReciveThread mDateReciveThread;
		private RelativeLayout linlandView;
		private Context mContext;
		/**
		 * Last values parsed from gpsobd packets; they persist across packets, so a packet without
		 * a speed tag leaves the previous speed on the dial.
		 */
		String longitude, latitude, speed;
		public static int mscreenheight;
		public static int mscreenwidth;
		/**
		 * Cancelled and replaced on every tap of the video, which restarts the hide countdown;
		 * null after onDestroy.
		 */
		private Timer TouchView_timer=new Timer();
    	private boolean isChange_wait =true;
		float savedensity;
		
		/**
		 * Defaults only; onResume overwrites both before the decoder is built from them in
		 * MediaAvcDecoder or handed to the library in surfaceCreated.
		 */
		private int video_width = 1920;
	    private int video_height = 1080;
		private SurfaceView mSurfaceview_ne;
		private SurfaceHolder mSurfaceHolder_ne;
		
		/**
		 * Filled by OnCallbackAVData on the library's thread and drained by the RunPlayVideo
		 * thread; stopRun empties it.
		 */
		protected FIFO m_fifoVideo = new FIFO();
		/**
		 * Null whenever no play thread exists; every path that calls stopRun also resets this to
		 * null, so start_video and play_video can tell whether to create a new one.
		 */
		protected RunPlayVideo mRunPlayVideo = null;
		
		/**
		 * Created in MediaAvcDecoder and released and nulled in Mediaclose; while it is null,
		 * myDoVideoMediaData drops frames.
		 */
		private MediaCodec mediaCodec_;
		private MediaCodec mediaCodec_2;
		private boolean isUseMediaCodec=true;
		private int resolution;
		/**
		 * Buffer arrays fetched once when the decoder starts; outputBuffers_ is fetched again on
		 * INFO_OUTPUT_BUFFERS_CHANGED.
		 */
		ByteBuffer[] inputBuffers_;
		ByteBuffer[] outputBuffers_;
		ByteBuffer[] inputBuffers_2;
		ByteBuffer[] outputBuffers_2;
		/**
		 * liangdu_num and duibidu_num hold a seek bar value not yet confirmed by the device, and
		 * liangdu_duibidu_type records which bar moved last (1 or 2, 0 for none). linear_titleshow
		 * is the title bar hide delay in milliseconds.
		 */
		private int liangdu_num=0,duibidu_num=0,liangdu_duibidu_type=0,linear_titleshow=3000;
		private TextView land_liangdu_num,land_duibidu_num;
		private SeekBar land_liangdu_seek,land_duibidu_seek;
    	
		private boolean isVideoFull=true;
    	private boolean isShowmapright=false;
    	private int imgvideosizebtn=0;
    	/**
    	 * Stays false until the first frame of data type 0 arrives after a reset; frames before
    	 * that are dropped, so each new decoder starts its input at a type-0 frame.
    	 */
    	protected boolean isInPutAvData = false;
    	private SensorManager mSensorManager;//传感器
    	private float currentDegree = 0f;  //设置图片的转动的度数
    	/**
    	 * True on the first onResume and after the back button. In onResume it chooses between
    	 * resuming the local player (when "ready" is 1) and opening the stream anew after 2 s. In
    	 * onPause it chooses between leaving the device stream running and stopping it.
    	 */
    	private boolean enterpower=true;
    	/**
    	 * Set to 1 in onCreate before initview runs, so linlandView is made visible there.
    	 */
    	private int shipingp;
    	/**
    	 * Screen-bright wake lock, acquired in onResume and released in onPause. Wake locks count
    	 * references by default, so each acquire must be matched by exactly one release.
    	 */
    	private PowerManager.WakeLock mWakeLock;
    	private boolean savestatus=false;
    	/**
    	 * Registers for data with the DateReciveThread singleton, takes its DCamAPI, builds the
    	 * main-thread handler, then registers with DCamAPI and builds the views. It also starts
    	 * the clock and map timers and queues the battery registration.
    	 */
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
    		mContext = this;
    		setContentView(R.layout.activity_landvideo);
    		shipingp = 1;
    		mDateReciveThread =DateReciveThread.getInstance(mContext);
    		mDateReciveThread.regIDataListener(this);
    		mDCamAPI =DateReciveThread.getmDCamAPI();
    		// Created without a Looper argument inside onCreate, so it runs on the main thread;
    		// every view update driven by device callbacks goes through here.
    		handler = new Handler() {
    			public void handleMessage(android.os.Message msg) {
    				// Any message other than SHOWOBDDATA with an obj is taken as a byte[] payload.
    				// SHOWOBDDATA carries a String, and casting that to byte[] would throw
    				// ClassCastException.
    				if(msg.obj!=null&&msg.what!=SHOWOBDDATA){
    					ioData = (byte[]) msg.obj;
    					LogUtils.e("",":"+msg.what+ioData.toString()+"::"+ioData.length);
    				}
    				switch (msg.what) {
    				case GET_SYSTIME:
    					if (land_time != null) {
    						land_time.setText(GetSystime());
    					}
    					break;
    				// The text is a sequence of tagged values; the value of tag F<n> is the text
    				// between that tag and tag F<n+1>.
    				case SHOWOBDDATA:
    					if(msg.obj != null){
    						String gpsobd_str = (String) msg.obj;
    						LogUtils.e("",msg.what+"ddddd"+":"+msg.what+gpsobd_str.toString()+"::"+gpsobd_str.length());
    						// Only the part before "/end" is parsed; a packet without it is
    						// ignored entirely.
    						int endf=gpsobd_str.indexOf("/end");
    						if(endf>=0&&endf<gpsobd_str.length())
    						{
    						String gpsobdstr=gpsobd_str.substring(0,endf);
    						LogUtils.e(TAG, "ffffffffffffffff"+gpsobdstr);
    						// The packet must contain "F1" after its first character, since d>0
    						// rejects a match at index 0.
    						int d=gpsobdstr.indexOf("F1");
    						if(d>0&&d<gpsobdstr.length())
    						{
    							String pr1;
    							String pr2;
    								pr1="F";
    								pr2="F";
    						// Tag pairs are built for each i from 101 to 134, but only odd i are
    						// looked up, giving F101/F102, F103/F104 and so on up to F133/F134.
    						// For example, in "F11142.7F112" the value of 111 starts 4 characters
    						// after F111 and ends at F112, giving "42.7".
    						for(int i=101;i<135;i++){
    						
    							pr1 += Integer.toString(i);
								pr2 += Integer.toString(i+1);
								if(i%2 ==1){
								int d1=gpsobdstr.indexOf(pr1);
								int d2=gpsobdstr.indexOf(pr2);
								// The end tag must sit at least 4 characters past the start tag,
								// so an adjacent pair such as "F111F112" yields an empty value.
								if(d1>=0 && d2>=d1+4&&d1<gpsobdstr.length()&&d2<gpsobdstr.length()){
									String get_str = gpsobdstr.substring(d1+4,d2);
									// Any decimal part is dropped, so "42.7" becomes "42";
									// longitude and latitude are truncated the same way. A value
									// beginning with "." is kept whole because index must be above
									// 0.
									int index=get_str.indexOf(".");
									if(index>0&&index<get_str.length())
										get_str= get_str.substring(0,index);
									if(get_str!=null)
									switch (i) {
									case 101:
										{
											// A 101 value of 0 returns from handleMessage at once,
											// so nothing from this packet reaches the dashboard.
											// Tag 101 is parsed first, so longitude and latitude
											// are not changed either.
											int alias_info=	Integer.parseInt(get_str);
											if(alias_info== 0){
												return;
											}
											break;
										}
									case 107:
										{
											longitude= get_str;
											break;
										}
									case 109:
										{
											latitude=get_str;
											break;
										}
									case 111:
										{
											speed = get_str;
											break;
										}
									case 123:
										{
											speed = get_str;
											break;
										}
									}
									
								}
								}
								// Reset so each pass builds exactly one tag pair; without it the
								// strings would keep growing, for example to "F101102".
								pr1="F";
								pr2="F";
						
    						}
    						 // speed stays null if no packet has supplied it yet, and the
    						 // dashboard is then left as it is. The value is capped at 180 before it is
    						 // shown, so 213 is displayed as 180.
    						if(speed != null){
    						 float speed_temp;
    						speed_temp= Float.valueOf(speed);
    						if((int)speed_temp >180){
    							speed_temp=180;
    						}
    						mlandDashBoardView.setSpeed((int)speed_temp);
    						landyibiao_speed.setText(Integer.toString((int)speed_temp));
    						}
    					}
    						}
    					}
    					break;
    				// On disconnect the "ready" flag is cleared and only the local play thread is
    				// stopped (type 0); no stop command is sent to the device.
    				case DROPLINE:
    					LogUtils.e(TAG, "fffffffffffffffff");
    					DCamAPI.reconnected=-11;
    					SharedPreferencesManager.saveData(LandVideoActivity.this, "ready", "0");
    					stop_video(0);
    					new Thread(new Runnable() {
    						
    						@Override
    						public void run() {
    						}
    					}).start();
    					break;
    				// Sent once from onCreate; it registers the battery broadcast receiver on the
    				// main thread.
    				case GET_SYSBATTY:
    					monitorBatteryState();
    					break;
    					
    				// Fires every linear_titleshow ms; once the title is hidden, further ticks
    				// change nothing.
    				case TOUCHVIEWSHOW:
    					if(linear_title.getVisibility()==View.VISIBLE)
						linear_title.setVisibility(View.GONE);
    					break;
    				// Reply to opening the stream. Only the lowest status byte is checked; 1
    				// stores "ready" as "1", which a later onResume uses to resume playback
    				// without reopening.
    				case 0x0002:
    					{
    						//返回值：0000,0001 成功; 其他，失败  
    						int openvideoret=ioData[0] & 0xFF;
    						if(1==openvideoret){
    							SharedPreferencesManager.saveData(LandVideoActivity.this, "ready", "1");
    		    			}else{
    		    				AlertDialog	 dialog = new AlertDialog.Builder(LandVideoActivity.this)
    									.setMessage(getResources().getString(R.string.openvideoerror))
    									.setNegativeButton(getResources().getString(R.string.mm_ok),new DialogInterface.OnClickListener() {
    												@Override
    												public void onClick(DialogInterface dialog,	int which) {
    													dialog.cancel();
    												}
    											}).create();
    							dialog.setCanceledOnTouchOutside(false);
    							dialog.show();
    		    			}
    						break;
    					}
    				// Reply to stopping the stream; success clears "ready" so the next onResume
    				// does not assume an open stream.
    				case 0x0004:
    					{
    						int stopvideoret=ioData[0] & 0xFF;
    						if(1==stopvideoret){
    		    				SharedPreferencesManager.saveData(getApplicationContext(), "ready", "0");
    		    			}
    						break;
    					}
    				// Reply with the current video settings. If the first byte is not 1, playback
    				// starts with the existing settings. If it is 1 and exactly 20 bytes arrived,
    				// it is parsed and, depending on the branch, new parameters may be sent. A
    				// successful reply of any other length does nothing.
    				case 0x38:
    					{
    						int ret=ioData[0] & 0xFF;
    						if(1==ret){
    							LogUtils.e("",ioData.length+"");
    							if(ioData.length==20){
    								LogUtils.e("",objIODataInfo.getIOCtrlType()+"++"+objIODataInfo.getDataSize()+
    										"[0]"+Integer.toHexString(ioData[0] & 0xFF)+
    										"[1]"+Integer.toHexString(ioData[1] & 0xFF)+
    										"[2]"+Integer.toHexString(ioData[2] & 0xFF)+
    										"[3]"+Integer.toHexString(ioData[3] & 0xFF)+
    										"::"+
    										"[4]"+Integer.toHexString(ioData[4] & 0xFF)+
    										"[5]"+Integer.toHexString(ioData[5] & 0xFF)+
    										"[6]"+Integer.toHexString(ioData[6] & 0xFF)+
    										"[7]"+Integer.toHexString(ioData[7] & 0xFF)+
    										"::"+
    										"[8]"+Integer.toHexString(ioData[8] & 0xFF)+
    										"[9]"+Integer.toHexString(ioData[9] & 0xFF)+
    										"[10]"+Integer.toHexString(ioData[10] & 0xFF)+
    										"[11]"+Integer.toHexString(ioData[11] & 0xFF)+
    										"::"+
    										"[12]"+Integer.toHexString(ioData[12] & 0xFF)+
    										"[13]"+Integer.toHexString(ioData[13] & 0xFF)+
    										"[14]"+Integer.toHexString(ioData[14] & 0xFF)+
    										"[15]"+Integer.toHexString(ioData[15] & 0xFF)+
    										"::"+
    										"[16]"+Integer.toHexString(ioData[16] & 0xFF)+
    										"[17]"+Integer.toHexString(ioData[17] & 0xFF)+
    										"[18]"+Integer.toHexString(ioData[18] & 0xFF)+
    										"[19]"+Integer.toHexString(ioData[19] & 0xFF));
    								
    								String widthHstring="";
    								String heightHstring="";
    								String bitHstring="";
    								// Bytes 12..15 hold the width, least significant byte first.
    								// Reading from index 15 down, each byte adds two hex digits:
    								// 0x80 0x07 0x00 0x00 gives "00000780", which parses as 1920.
    								// Height (16..19) and bitrate (8..11) are built the same way.
    								for(int idf=15;idf>11;idf--){
    									if((ioData[idf] & 0xFF)==0){
    										widthHstring+="00";
    										continue;
    									}
    									if((ioData[idf] & 0xFF)<16){
    										widthHstring+="0"+Integer.toHexString(ioData[idf] & 0xFF);
    									}else{
    										widthHstring+=Integer.toHexString(ioData[idf] & 0xFF);
    									}
    								}
    								for(int idf=19;idf>15;idf--){
    									if((ioData[idf] & 0xFF)==0){
    										heightHstring+="00";
    										continue;
    									}
    									if((ioData[idf] & 0xFF)<16){
    										heightHstring+="0"+Integer.toHexString(ioData[idf] & 0xFF);
    									}else{
    										heightHstring+=Integer.toHexString(ioData[idf] & 0xFF);
    									}
    								}
    								for(int idf=11;idf>7;idf--){
    									if((ioData[idf] & 0xFF)==0){
    										bitHstring+="00";
    										continue;
    									}
    									if((ioData[idf] & 0xFF)<16){
    										bitHstring+="0"+Integer.toHexString(ioData[idf] & 0xFF);
    									}else{
    										bitHstring+=Integer.toHexString(ioData[idf] & 0xFF);
    									}
    								}
    								LogUtils.e("",":width:"+widthHstring+"::"+Integer.parseInt(widthHstring, 16)+"height:"+Integer.parseInt(heightHstring, 16)+"chn:"+(ioData[4] & 0xFF)+"frame"+(ioData[6] & 0xFF));
    								// Bytes 4..7 are single-byte fields: channel, code, frame and
    								// gop.
    								int videochn = ioData[4] & 0xFF;
    								int code= ioData[5] & 0xFF;
    								int i= ioData[6] & 0xFF;
    								int gop= ioData[7] & 0xFF;
    								int bitrate=Integer.parseInt(bitHstring, 16);
    								
    								int width=Integer.parseInt(widthHstring, 16);
    								int height=Integer.parseInt(heightHstring, 16);
    								// The device's current size is kept so the 0x3a failure path
    								// can restore it.
    								DCamAPI.getoldheight=height;
    								DCamAPI.getoldwidth=width;
    								LogUtils.e("选择视频通道",resolution+"");
    								// For versions above 16, channel 1 with resolution 2 asks the
    								// device for 1280x720 at 30 fps with bitrate 4096. start_video
    								// then runs either way; if it runs again after the 0x3a reply,
    								// that call is skipped because a play thread already exists.
    								if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
    									if (1 == videochn) {
    										if(2==resolution){
    											LogUtils.e("", "使用1通道");
    											DCamAPI.getheight=720;
    					    					DCamAPI.getwidth=1280;
        										DCamAPI.getframe=30;
        										DCamAPI.getvideochn=videochn;
        		    							DCamAPI.getcode=code;
        		    							DCamAPI.getgop=gop;
        		    							DCamAPI.getbitrate=1024*4;
        		    							mDCamAPI.TALVENO_LibSetDevVideoPar(videochn, DCamAPI.getbitrate, DCamAPI.getwidth, DCamAPI.getheight, code, DCamAPI.getframe, gop);
    										}
    									}
    									start_video();
    								} else {
    									// For version 16 or below nothing starts here. On channel
    									// 1, resolution 1 requests 1280x720 with the device's own
    									// bitrate and resolution 2 requests 640x480. The library
    									// and surface are resized at once, and playback starts
    									// from the 0x3a reply.
    									if (1 == videochn) {
    										if(1==resolution){
    											DCamAPI.getheight=720;
    					    					DCamAPI.getwidth=1280;
        										DCamAPI.getframe=30;
        										DCamAPI.getvideochn=videochn;
        		    							DCamAPI.getcode=code;
        		    							DCamAPI.getgop=gop;
        		    							DCamAPI.getbitrate=bitrate;
    											mDCamAPI.TALVENO_LibSetDevVideoPar(videochn, bitrate, 1280, 720, code, 30, gop);
    		    								mDCamAPI.TALVENO_LibSetVideoSize(1280, 720);
    		    								mSurfaceHolder_ne.setFixedSize(1280, 720);
    										}else if(2==resolution){
    											DCamAPI.getheight=480;
    	    			    					DCamAPI.getwidth=640;
    											mDCamAPI.TALVENO_LibSetDevVideoPar(videochn, bitrate, 640, 480, code, 30, gop);
    		    								mDCamAPI.TALVENO_LibSetVideoSize(640, 480);
    		    								mSurfaceHolder_ne.setFixedSize(640, 480);
    										}
    									}
    								}
    								
    							}
    						}else{
    							start_video();
    						}
    						
    						break;
    					}
    				// Bytes 0..3 are a little-endian status, so 01 00 00 00 reads as 1. Bytes
    				// 4..10 are luma, contrast, hue, saturation, gamma, mirror and flip, which is
    				// why at least 11 bytes are required.
    				case 0x34:
    					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP");
    					if(ioData.length<11){
    						break;
    					}
    					int retf= (ioData[0] & 0xFF) |
    							((ioData[1] & 0xFF)<<8) |
    							((ioData[2] & 0xFF)<<16) |
    							((ioData[3] & 0xFF)<<24);
    					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP"+retf);
    					if(1==retf){
    						DCamAPI.getLumaVal =ioData[4] & 0xFF;
    						DCamAPI.getContrVal =ioData[5] & 0xFF;
    						DCamAPI.getHueVal =ioData[6] & 0xFF;
    						DCamAPI.getSatuVal =ioData[7] & 0xFF;
    						DCamAPI.getGamma=ioData[8] & 0xFF;
    						 DCamAPI.getMirror =ioData[9] & 0xFF;
    						 DCamAPI.getFlip =ioData[10] & 0xFF;
    						// setProgress calls the seek bar listeners when the value changes.
    						// That also sets liangdu_num, duibidu_num and liangdu_duibidu_type;
    						// after both calls the type is 2 if the contrast bar moved.
    						land_liangdu_seek.setProgress(DCamAPI.getLumaVal);
    						land_duibidu_seek.setProgress(DCamAPI.getContrVal);
    						land_liangdu_num.setText(DCamAPI.getLumaVal+"");
    						land_duibidu_num.setText(DCamAPI.getContrVal+"");
    					}
    					break;
    				// Reply to a set-image request. On success the pending value of the bar named
    				// by liangdu_duibidu_type is copied into DCamAPI. This matters because each
    				// bar's release handler sends the other setting from DCamAPI.
    				case 0x36:
    					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_DEV_IMAGE_PARAMETERS_RESP");
    					if(ioData.length<4){
    						break;
    					}
    					int rett= (ioData[0] & 0xFF) |
    					((ioData[1] & 0xFF)<<8) |
    					((ioData[2] & 0xFF)<<16) |
    					((ioData[3] & 0xFF)<<24);
    					if(1==rett){
    						LogUtils.e(TAG1, "liangdu_duibidu_type:"+liangdu_duibidu_type +" liangdu_num:"+liangdu_num+"duibidu_num"+duibidu_num);
    						if(liangdu_duibidu_type==1){
    		    				DCamAPI.getLumaVal = liangdu_num;
    		    				liangdu_num=0;
    		    				}else if(liangdu_duibidu_type==2){
    		    					DCamAPI.getContrVal = duibidu_num;
    		    					duibidu_num=0;
    		    				}
    		    				liangdu_duibidu_type=0;
    					}
    					break;
    				// Reply to setting video parameters, with a little-endian status in bytes
    				// 0..3. Playback is started whether the request succeeded or failed.
    				case 0x3a:
    					{
    						if(ioData.length<4){
    							break;
    						}
    						int ret= (ioData[0] & 0xFF) |
        							((ioData[1] & 0xFF)<<8) |
        							((ioData[2] & 0xFF)<<16) |
        							((ioData[3] & 0xFF)<<24);
        					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_DEV_VIDEO_PARAMETERS_RESP"+ret);
        					//返回值： 0000,0001 成功;  其他，失败
        					if(1==ret){
        						if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {
        						}
        					}else{
        						if (DCamAPI.phoneVersion.length() > 0 && Integer.valueOf(DCamAPI.phoneVersion) > 16) {	
        							// On failure the size is rolled back. Versions above 16 with
        							// resolution 2 or 0 restore the size saved from the 0x38
        							// reply, resolution 1 falls back to 1920x1080, and versions at
        							// or below 16 always restore the saved size.
        							if(2==resolution||0==resolution){
        								DCamAPI.getwidth=DCamAPI.getoldwidth;
        								DCamAPI.getheight=DCamAPI.getoldheight;
        							}else{
        								DCamAPI.getheight=1080;
                						DCamAPI.getwidth=1920;
        							}
        						}else{
        							DCamAPI.getwidth=DCamAPI.getoldwidth;
            						DCamAPI.getheight=DCamAPI.getoldheight;
        						}
    	    						mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth, DCamAPI.getheight);
    	    						mSurfaceHolder_ne.setFixedSize(DCamAPI.getwidth, DCamAPI.getheight);
        						Toast.makeText(LandVideoActivity.this,
        								getResources().getString(R.string.bukeqiehuanfen),Toast.LENGTH_LONG).show();
        					}
        					start_video();
        					break;
    					}
    					
    				// SD card information: bytes 4..7 are the total, 8..11 the used and 12..15 the
    				// available size, each little-endian and assembled as in the 0x38 case. More
    				// than 16 bytes are required.
    				case 0x51:
    					{
    						if(ioData.length<=16){
    							break;
    						}
    						String SDSize="";
    						String UseSize="";
    						String availableSize="";
    						
    						if(ioData.length>16){
    							for(int idff=15;idff>11;idff--){
    								if((ioData[idff] & 0xFF)==0){
    									availableSize+="00";
    									continue;
    								}
    								if((ioData[idff] & 0xFF)<16){
    									availableSize+="0"+Integer.toHexString(ioData[idff] & 0xFF);
    								}else{
    									availableSize+=Integer.toHexString(ioData[idff] & 0xFF);
    								}
    							}
    							for(int idff=11;idff>7;idff--){
    								if((ioData[idff] & 0xFF)==0){
    									UseSize+="00";
    									continue;
    								}
    								if((ioData[idff] & 0xFF)<16){
    									UseSize+="0"+Integer.toHexString(ioData[idff] & 0xFF);
    								}else{
    									UseSize+=Integer.toHexString(ioData[idff] & 0xFF);
    								}
    							}
    							for(int idff=7;idff>3;idff--){
    								if((ioData[idff] & 0xFF)==0){
    									SDSize+="00";
    									continue;
    								}
    								if((ioData[idff] & 0xFF)<16){
    									SDSize+="0"+Integer.toHexString(ioData[idff] & 0xFF);
    								}else{
    									SDSize+=Integer.toHexString(ioData[idff] & 0xFF);
    								}
    							}
    						}
    						LogUtils.e("","  SDSize:"+ Integer.parseInt(SDSize, 16)+
    								"  availableSize:"+ Integer.parseInt(availableSize, 16)+
    								"   UseSize:"+ Integer.parseInt(UseSize, 16));
    						
    						
    						// Dividing by 1024 gives the figure logged with an M suffix, so
    						// 2048000 logs as 2000.
    						int availableSize10=Integer.parseInt(availableSize, 16);
    						availableSize10/=1024;
    						LogUtils.e("", "可用"+availableSize10+"M");
    					}
    						break;
    				// Sends the phone's local time to the device and then requests SD information,
    				// whose reply arrives as 0x51. android.text.format.Time counts months from 0,
    				// hence month+1.
    				case 0x0112:
    					//android系统时间
    					Time t = new Time();
						t.setToNow(); // 取得系统时间。
						int year = t.year;
						int month = t.month;
						int date = t.monthDay;
						int hour = t.hour; // 0-23
						int minute = t.minute;
						int second = t.second;
						TimeZone tz = TimeZone.getDefault();
						String s = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +tz.getID();  
						System.out.println(s );
						mDCamAPI.TALVENO_LibSetSYSTime(0, year, month+1, date, hour, minute, second);
						mDCamAPI.TALVENO_LibGetSDInfo();
        					break;
    				// Reply to setting an ISP function: status in bytes 0..3, function type in
    				// byte 4. The icon follows OneFragment.baitianType or quwuType, not any value
    				// in the reply, so those fields must already hold the state that was
    				// requested.
    				case 0x0119:
    				{
    						if(ioData.length<5){
    							break;
    						}
    						int ret= (ioData[0] & 0xFF) |
        							((ioData[1] & 0xFF)<<8) |
        							((ioData[2] & 0xFF)<<16) |
        							((ioData[3] & 0xFF)<<24);
        					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + ret);
        					try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
        					int isp_type = ioData[4] & 0xFF;
        					if(isp_type==0x02){
	        					if (ret == 1){
	        						if(OneFragment.baitianType == 1){
	        							LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + ret);
	        							yewanView.setBackgroundResource(R.drawable.taiyang3);
	        						}else if(OneFragment.baitianType==0){
	        							LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + ret);
	        							yewanView.setBackgroundResource(R.drawable.taiyang4);
	        						}
	        					}
        					}else if(isp_type==0x00){
        						if (ret == 1){
        							if(OneFragment.quwuType == 1){
        								LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + ret);
        								quwuView.setBackgroundResource(R.drawable.taiyang);
        							}else if(OneFragment.quwuType == 0){
        								LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + ret);
        								quwuView.setBackgroundResource(R.drawable.taiyang2);
        							}
        						}
        					}					
    					}
    					break;
    			// Reply to reading an ISP function: byte 4 is the current value (0 or 1) and byte
    			// 5 the type, so 6 bytes are needed. initview requests type 0, which sets the
    			// quwuView icon.
    			case 0x011b:
    				{
    					if(ioData.length<6){
    						break;
    					}
    					int ret= (ioData[0] & 0xFF) |
    							((ioData[1] & 0xFF)<<8) |
    							((ioData[2] & 0xFF)<<16) |
    							((ioData[3] & 0xFF)<<24);
    					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + ret);
    					int isp_type = ioData[5] & 0xFF;
    					if(isp_type==0x02){
	    					if (ret == 1){
	    						int Res = ioData[4] & 0xFF;
	    						if (Res == 0){
	    							LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res);
	    							yewanView.setBackgroundResource(R.drawable.taiyang4);
	    						}else if (Res == 1){
	    							LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res);
	    							yewanView.setBackgroundResource(R.drawable.taiyang3);
	    						}
	    					}
    					}else if(isp_type==0x00){
    						if (ret == 1){
    							int Res = ioData[4] & 0xFF;
    							if (Res == 0){
    								LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res);
    								quwuView.setBackgroundResource(R.drawable.taiyang2);
    							}else if (Res == 1){
    								LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res);
    								quwuView.setBackgroundResource(R.drawable.taiyang);
    							}
    						}
    					}
    					
    					break;
    				}
    				default:
    					break;
    				}
    			};
    		};
    		// Registered only after handler exists, because OnCallbackIOData posts to handler
    		// without checking it for null.
    		mDCamAPI.regIDataListener(this);

    		// initview needs the handler ready, since it immediately asks the device for ISP state
    		// and the reply is dispatched through handler.
    		initview();
    		getsysTimer();
    		ChangeMapLoc();
    		// Queued rather than called directly, so the receiver is registered on the main thread
    		// after onCreate returns.
    		handler.sendEmptyMessage(GET_SYSBATTY);
    		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
    	    mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");  	    
    		new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 1000);    		
    	}
 
	/**
	 * Looks up the views and attaches click and seek bar listeners, then sets the starting icons
	 * and the surface format. It also starts the title hide timer and gets the sensor manager.
	 */
	private void initview() {
 		mDCamAPI.TALVENO_LibGetIspFunc(0);
 		land_time = (TextView) findViewById(R.id.land_time);	
 		land_batty = (ImageView) findViewById(R.id.land_batty);
		land_back = (Button) findViewById(R.id.land_back);
		land_back.setOnClickListener(this);
		linear_title = (LinearLayout) findViewById(R.id.linear_title);
		linlandView = (RelativeLayout) findViewById(R.id.linlandView);
		landRightView = (ImageView) findViewById(R.id.landRightView);
		landRightView.setOnClickListener(this);
		landLeftView = (ImageView) findViewById(R.id.landLeftView);
		landLeftView.setOnClickListener(this);
		paizhaoView = (ImageView) findViewById(R.id.paizhaoView);
		paizhaoView.setOnClickListener(this);
		quwuView = (ImageView) findViewById(R.id.quwuView);
		quwuView.setOnClickListener(this);
		
		yewanView = (ImageView) findViewById(R.id.yewanView);
		yewanView.setOnClickListener(this);
		// Starting icon taken from OneFragment's stored state, shown until a device reply updates
		// it.
		if(OneFragment.baitianType == 0){
			//白天
			yewanView.setBackgroundResource(R.drawable.taiyang4);
		}else{
			//晚上或雾天
			yewanView.setBackgroundResource(R.drawable.taiyang3);
		}
		
		LogUtils.e("nlf1", "shipingp"+"  "+shipingp);
		if(shipingp!=0){		
				linlandView.setVisibility(View.VISIBLE);							
		}else{		
				linlandView.setVisibility(View.INVISIBLE);
		}
		mSurfaceview_ne = (SurfaceView) findViewById(R.id.videoviewLand);
		mSurfaceview_ne.setVisibility(View.VISIBLE);
		mSurfaceview_ne.setZOrderOnTop(false);
		mSurfaceHolder_ne=mSurfaceview_ne.getHolder();
		// When phoneVersion is empty or at most 16, the library renders into the surface, so the
		// surface is fixed at 640x480 in RGB_565.
		if(DCamAPI.phoneVersion.length() <=0||Integer.valueOf(DCamAPI.phoneVersion)<=16){
			mSurfaceHolder_ne.setFormat(PixelFormat.RGB_565);
			mSurfaceHolder_ne.setFixedSize(640,480);
		}
			// The callback drives the decoder lifecycle: surfaceChanged builds a decoder and
			// surfaceDestroyed releases it.
			mSurfaceHolder_ne.addCallback(mCallbacknet);
			mSurfaceview_ne.setOnClickListener(this);
			
			mlandDashBoardView=(LandDashBoardView) findViewById(R.id.landdashBoardView);
			landyibiao_speed=(TextView) findViewById(R.id.landyibiao_speed);
			
			TouchViewShow();
			init_Linear();
			// Only obtained here; the orientation listener is registered in onResume and removed
			// in onPause.
			mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
			land_liangdu_seek=(SeekBar) findViewById(R.id.land_liangdu_seek);
			land_duibidu_seek=(SeekBar) findViewById(R.id.land_duibidu_seek);
			
			// Dragging only records the value and shows it. Releasing the bar sends the full image
			// set: the new brightness plus every other value as stored in DCamAPI, and the 0x36
			// reply then commits the brightness.
			land_liangdu_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					LogUtils.e(TAG1, "liangdu_num:"+liangdu_num+" getContrVal:"+DCamAPI.getContrVal);
					mDCamAPI.TALVENO_LibSetDevImagePar(liangdu_num, DCamAPI.getContrVal, DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					liangdu_num=progress;
					liangdu_duibidu_type=1;
					land_liangdu_num.setText(progress+"");
				}
			});
			
			// Mirror of the brightness bar: releasing sends the new contrast with the stored
			// brightness, and the 0x36 reply commits it to DCamAPI.getContrVal.
			land_duibidu_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					LogUtils.e(TAG1, "duibidu_num:"+duibidu_num+" getLumaVal:"+DCamAPI.getLumaVal);
					mDCamAPI.TALVENO_LibSetDevImagePar(DCamAPI.getLumaVal, duibidu_num, DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					duibidu_num=progress;
					liangdu_duibidu_type=2;
					land_duibidu_num.setText(progress+"");
				}
			});
			land_liangdu_num=(TextView) findViewById(R.id.land_liangdu_num);
			land_duibidu_num=(TextView) findViewById(R.id.land_duibidu_num);
	}
	private void init_Linear() {
		
	}
   
    /**
     * Drives the surface lifecycle. Above version 16 it manages the MediaCodec decoder; at 16 or
     * below it hands the surface to the library or takes it back.
     */
    private SurfaceHolder.Callback mCallbacknet=new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				System.out.println("surfaceDestroyed");
				LogUtils.e(TAG, "surfaceDestroyed");
				if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
					if(mRunPlayVideo != null){
						mRunPlayVideo.stopRun();
						mRunPlayVideo = null;
					}
					// The play thread is stopped first so no frame is fed to the decoder while
					// Mediaclose runs; the release itself is posted 200 ms later on the main
					// thread.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Mediaclose();
						}
					},200);	
				}else{
					mDCamAPI.TALVENO_LibFiniSurface();
				}
			}
			
			// Only for version 16 or below: the library gets the surface and the current
			// video_width by video_height.
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("surfaceCreated");
				LogUtils.e(TAG, "fffffffffffffffff::::::::::::::::::"+resolution+"::"+video_width+":::"+video_height);
				if(DCamAPI.phoneVersion.length() <=0||Integer.valueOf(DCamAPI.phoneVersion)<=16){
					Surface surface1=holder.getSurface();
					mDCamAPI.TALVENO_LibSetVideoSize(video_width, video_height);
					mDCamAPI.TALVENO_LibInitsurface(this, surface1);
				}
			}
	
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				System.out.println("surfaceChanged");
				LogUtils.e(TAG, "surfaceChanged");
				// Any surface change rebuilds the decoder against the new surface at the current
				// video_width and video_height. A running play thread is stopped first and
				// started again afterwards.
				if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
					// Remembered so a play thread is restarted only if one was running before the
					// rebuild.
					boolean wasPlaying = mRunPlayVideo != null;
					if(mRunPlayVideo != null){
						mRunPlayVideo.stopRun();
						mRunPlayVideo = null;
					}
					Mediaclose();
					LogUtils.e(TAG, "surfaceChanged");
					MediaAvcDecoder(holder.getSurface());
					if(wasPlaying){
						// Reset so frames for the new decoder are queued only from the next type-0
						// frame.
						isInPutAvData=false;
						mRunPlayVideo = new RunPlayVideo();
						new Thread(mRunPlayVideo).start();
					}
				}
			}
		};
    private SurfaceHolder.Callback mCallbacknet2=new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				System.out.println("surfaceDestroyed");
				LogUtils.e(TAG, "surfaceDestroyed");
				if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
					if(mRunPlayVideo != null){
						mRunPlayVideo.stopRun();
						mRunPlayVideo = null;
					}
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Mediaclose();
						}
					},200);	
				}else{
					mDCamAPI.TALVENO_LibFiniSurface();
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("surfaceCreated");
				if(DCamAPI.phoneVersion.length() <=0||Integer.valueOf(DCamAPI.phoneVersion)<=16){
					Surface surface1=holder.getSurface();
					mDCamAPI.TALVENO_LibSetVideoSize(video_width, video_height);
					mDCamAPI.TALVENO_LibInitsurface(this, surface1);
				}
			}
	
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				System.out.println("surfaceChanged");
				LogUtils.e(TAG, "surfaceChanged");
				if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
					Mediaclose();
					LogUtils.e(TAG, "surfaceChanged");
					MediaAvcDecoder(holder.getSurface());
				}
			}
		};
    private void changeCamera(CameraUpdate canum,AMap.CancelableCallback back){
    		
		}
    /**
     * Restores full screen and the wake lock, reads the "fenbianlv" preference into resolution and
     * sets the video size. It then resumes or opens playback and registers the orientation sensor.
     * parseInt throws if the stored preference is not numeric.
     */
    @Override
	public void onResume() {
    	super.onResume();
    	setFullScreen();
    	mWakeLock.acquire(); 
    	String fenbianlv = (String) SharedPreferencesManager
				.getData(this, "fenbianlv", "0");  
		resolution = Integer.parseInt(fenbianlv);
		LogUtils.e(TAG, "fffffffffffffffff::::::::::::::::::"+resolution);
		// Uses DCamAPI.IntphoneVersion here, while most other checks parse phoneVersion. Above 16
		// the size is 1280x720, otherwise 640x480.
		if(DCamAPI.IntphoneVersion>16){
		video_height = 720;
		DCamAPI.getheight=720;
		video_width = 1280;
		DCamAPI.getwidth=1280;
		}else{
			video_height = 480;
			DCamAPI.getheight=480;
			video_width = 640;
			DCamAPI.getwidth=640;
		}

		mSurfaceHolder_ne.setFixedSize(video_width, video_height);//设置固定大小
		mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth, DCamAPI.getheight);
		// Cleared so the FIFO accepts data again only from the next type-0 frame.
		isInPutAvData=false;
		String startvideo = (String) SharedPreferencesManager.getData(this, "ready", "0");
		int start_video_ready = Integer.parseInt(startvideo);
		
		LogUtils.e(TAG, "fffffffffffffffffffff"+start_video_ready+"::::"+enterpower);
		// First entry (or return after back): if the device already reported the stream open, only
		// the local player starts, after 400 ms. Otherwise the stream is opened with play_video(1)
		// after 2000 ms.
		if(enterpower){
			if(start_video_ready ==1){
				
	    	
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mSurfaceview_ne.setVisibility(View.VISIBLE);
					play_video(0);
				}
			}, 400);
			}
		}else{
			//进来时打开视频
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mSurfaceview_ne.setVisibility(View.VISIBLE);
					play_video(1);
				}
			}, 2000);
			
		}
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		// Cleared after the first resume, so a later onPause also stops the device stream and the
		// next onResume reopens it.
		enterpower=false;
    }
    private void test(float width,float height){
    	float newwidth=(float)width/105*30+0;
    	float newheight=(float)height/1430*225;
    	LogUtils.e(TAG, "testwidht::::::::"+newwidth+"X"+newheight);
    }
 
	private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags&=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setAttributes(attrs);  
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.e(TAG, "ORIENTATION_LANDSCAPE");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.e(TAG, "ORIENTATION_PORTRAIT");
        }
    }
	/**
	 * Releases the wake lock, removes the battery receiver and stops playback. The device stream
	 * is stopped only when enterpower is false, so after the back button the device keeps
	 * streaming.
	 */
	@Override
    public void onPause(){
    	super.onPause();
    	
    	mWakeLock.release(); 
    	LogUtils.e(TAG, "onpause田田fffffffffffffffffffff::::::"+enterpower);
    	if(batteryLevelRcvr!=null){
    		unregisterReceiver(batteryLevelRcvr);
    		batteryLevelRcvr=null;
    	}
    	if(!enterpower){
    		stop_video(1);
    	}else{
    		stop_video(0);
    	}
    	mSensorManager.unregisterListener(this);
    	 mSurfaceview_ne.setVisibility(View.GONE);
    }
    /**
     * Unregisters from DCamAPI first so no callback posts to the handler during teardown, then
     * cancels every timer.
     */
    @Override
    public void onDestroy(){
    	mDCamAPI.unregIDataListener(this);    	
    	LogUtils.e(TAG, "onDestroy");
    	if (getSysTimer != null) {
			getSysTimer.cancel();
		}
    	if (getSysBatty != null) {
			getSysBatty.cancel();
		}
    	if(changemap_time!=null){
    		changemap_time.cancel();
    	}
    	if(TouchView_timer!=null){
    		TouchView_timer.cancel();
    		TouchView_timer=null;
    	}
    	super.onDestroy();
    	LogUtils.e(TAG, "onDestroy");
    }
	private void setUpMapLand() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.gps_dot));
		myLocationStyle.strokeColor(Color.argb(100, 138, 203, 226));
		myLocationStyle.radiusFillColor(Color.argb(100, 228, 245, 255));
		myLocationStyle.strokeWidth(10);	}
	/**
	 * Starts the device stream and the local player from the video-settings replies. Above version
	 * 16 it acts only when there is no play thread or the existing one has ended, and creates a
	 * thread only if the open call returns more than 0.
	 */
	protected void start_video(){
		LogUtils.e("-----------------------------",DCamAPI.phoneVersion+"---------------------"+resolution);
    	if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
    		LogUtils.e("",">16666");
    		if(mRunPlayVideo == null || mRunPlayVideo.isPlaying() == false){	
	    		LogUtils.e("播放通道", resolution+"");
	    		if(mDCamAPI.TALVENO_LibOpenVideo(1,0,1,Integer.valueOf(DCamAPI.phoneVersion))>0){
		    		if(mRunPlayVideo == null){
			    		mRunPlayVideo = new RunPlayVideo();
				    	Thread mThread = new Thread(mRunPlayVideo);
				    	mThread.start(); 
		    		}
	    		}
    		}
    	}else{
    		// At version 16 or below the library renders itself, so only the open call is made and
    		// no play thread is created.
    		mDCamAPI.TALVENO_LibOpenVideo(1,0, 2,Integer.valueOf(DCamAPI.phoneVersion));	    			
    	}
	}
	/**
	 * Type 1 also sends the open command; type 0 assumes the stream is already open and only
	 * starts the local player. At version 16 or below, type 0 does nothing.
	 */
	protected void play_video(int type){
		LogUtils.e("-----------------------------",DCamAPI.phoneVersion+"---------------------");
    	if(DCamAPI.phoneVersion.length() >0&&Integer.valueOf(DCamAPI.phoneVersion)>16){
    		LogUtils.e("",">16666");
    		if(mRunPlayVideo == null || mRunPlayVideo.isPlaying() == false){	
	    		LogUtils.e("播放通道", resolution+"");
	    		
	    		if(type==1){
	    			mDCamAPI.TALVENO_LibOpenVideo(1,0,1,Integer.valueOf(DCamAPI.phoneVersion));	
	    		}
		    		if(mRunPlayVideo == null){
			    		mRunPlayVideo = new RunPlayVideo();
				    	Thread mThread = new Thread(mRunPlayVideo);
				    	mThread.start(); 
		    		}
    		}
    	}else{
    		if(type==1)
    		mDCamAPI.TALVENO_LibOpenVideo(1,0, 1,Integer.valueOf(DCamAPI.phoneVersion));	    			
    	}
	}
	/**
	 * Type 1 also tells the device to stop streaming. stopRun blocks until the play loop has
	 * exited, and the reference is then cleared.
	 */
	protected void stop_video(int type){
		LogUtils.e(TAG, "stop_videostop_videostop_video");
		if(type==1)
		mDCamAPI.TALVENO_LibStopVideo(1);	  
    	if(mRunPlayVideo != null){
			mRunPlayVideo.stopRun();
			mRunPlayVideo = null;
		}
	}

	/**
	 * Builds an H.264 decoder that renders straight to the given surface at video_width by
	 * video_height. It caches the buffer arrays and BufferInfo used by myDoVideoMediaData.
	 * Mediaclose must run before this is called again, or the old codec is left unreleased.
	 */
	public void MediaAvcDecoder(Surface surface) {
		try {
			mediaCodec_ = MediaCodec.createDecoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException|NullPointerException e){
			
		}
		
		LogUtils.e(TAG, "MediaAvcDecoder");
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", video_width, video_height);
		LogUtils.e(TAG, "MediaAvcDecoder");
		String mime=mediaFormat.getString("mime");
		LogUtils.e("DecodeActivity", "Can't find video info!@@@@@@:"+mime+mediaFormat.toString());
		mediaCodec_.configure(mediaFormat, surface, null, 0);
		LogUtils.e(TAG, "MediaAvcDecoder");
		mediaCodec_.start();
		LogUtils.e(TAG, "MediaAvcDecoder");
		inputBuffers_ = mediaCodec_.getInputBuffers();
		outputBuffers_ = mediaCodec_.getOutputBuffers();
		LogUtils.e(TAG, "MediaAvcDecoder");
		info_ = new MediaCodec.BufferInfo();
		LogUtils.e(TAG, "MediaAvcDecoder"+mediaCodec_);
	}
	

	/**
	 * Flushes, stops and releases the decoder, then nulls it. If any step throws, the exception is
	 * printed and mediaCodec_ keeps its old value.
	 */
	public void Mediaclose() {
		LogUtils.e(TAG, "MediaAvcDecoderMediaclose");
		if (mediaCodec_ != null) {
			try {
				mediaCodec_.flush();
				mediaCodec_.stop();
				mediaCodec_.release();
				mediaCodec_ = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void MediaAvcDecoder2(Surface surface) {
		try {
			mediaCodec_2 = MediaCodec.createDecoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException|NullPointerException e){
			
		}
		
		LogUtils.e(TAG, "MediaAvcDecoder");
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", video_width, video_height);
		LogUtils.e(TAG, "MediaAvcDecoder");
		String mime=mediaFormat.getString("mime");
		LogUtils.e("DecodeActivity", "Can't find video info!@@@@@@:"+mime+mediaFormat.toString());
		mediaCodec_2.configure(mediaFormat, surface, null, 0);
		LogUtils.e(TAG, "MediaAvcDecoder");
		mediaCodec_2.start();
		LogUtils.e(TAG, "MediaAvcDecoder");
		inputBuffers_2 = mediaCodec_2.getInputBuffers();
		outputBuffers_2 = mediaCodec_2.getOutputBuffers();
		LogUtils.e(TAG, "MediaAvcDecoder");
		info_2 = new MediaCodec.BufferInfo();
		LogUtils.e(TAG, "MediaAvcDecoder"+mediaCodec_2);
	}

	public void Mediaclose2() {
		LogUtils.e(TAG, "MediaAvcDecoderMediaclose");
		if (mediaCodec_2 != null) {
			try {
				mediaCodec_2.flush();
				mediaCodec_2.stop();
				mediaCodec_2.release();
				mediaCodec_2 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 24-hour hours and minutes in the default locale and time zone, for example "14:05".
	 */
	private String GetSystime(){
		String systime="";
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");     
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
        systime = formatter.format(curDate);  
		if(systime!=null){
			LogUtils.e(TAG,systime);
		}else{
			systime="";
		}
		return systime;
	} 
	/**
	 * TimerTask runs on the Timer's own thread, so it only posts GET_SYSTIME and the handler
	 * updates the view. The first update comes after 1 s, then every 30 s.
	 */
	private void getsysTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(GET_SYSTIME);
			}
		};
		getSysTimer.schedule(task, 1000, 30000);
	}
	private void getsysbatty() {
		TimerTask task = new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(GET_SYSBATTY);
			}
		};
		getSysBatty.schedule(task, 1000, 1000*60*5);
	}
	 private void ChangeMapLoc(){
		 TimerTask task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(CHANGE_MAP);
				}
			};
			changemap_time.schedule(task , 5000, 5000);
	 }
	 
	 /**
	  * Recreates the timer if a tap cancelled it. The title is hidden linear_titleshow ms after
	  * the last tap; later ticks repeat at the same period.
	  */
	 private void TouchViewShow(){
		 if(TouchView_timer==null){
			 TouchView_timer=new Timer();
		 }
		 TimerTask task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(TOUCHVIEWSHOW);
				}
			};
			TouchView_timer.schedule(task, linear_titleshow, linear_titleshow);
	 }
	 /**
	  * Registers a receiver that picks the battery icon from the charge percentage.
	  * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state is delivered as soon as
	  * the receiver is registered.
	  */
	 private void monitorBatteryState(){
	        batteryLevelRcvr = new BroadcastReceiver() {
	            public void onReceive(Context context, Intent intent) {
	                StringBuilder sb = new StringBuilder();
	                int rawlevel = intent.getIntExtra("level", -1);
	                int scale = intent.getIntExtra("scale", -1);

	                int status = intent.getIntExtra("status", -1);
	                int health = intent.getIntExtra("health", -1);

	                // Stays -1 when the intent lacks level or scale. For example, raw 45 with
	                // scale 50 gives 90.
	                int level = -1;
	                if (rawlevel >= 0 && scale > 0) {
	                    level = (rawlevel * 100) / scale;
	                }
	                sb.append("The phone");
	                if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health) {
	                    sb.append("'s battery feels very hot!");
	                } else {
	                    switch (status) {
	                        case BatteryManager.BATTERY_STATUS_UNKNOWN:
	                            sb.append("no battery.");
	                            break;
	                        case BatteryManager.BATTERY_STATUS_CHARGING:
	                            sb.append("'s battery");
	                            if (level <= 33) {
	                                sb.append(" is charging, battery level is low[" + level + "]");
	                            } else if (level <= 84) {
	                                sb.append(" is charging.[" + level + "]");
	                            } else {
	                                sb.append(" will be fully charged.");
	                            }
	                            break;
	                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
	                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	                            if (level == 0) {
	                                sb.append(" needs charging right away.");
	                            } else if (level > 0 && level <= 33) {
	                                sb.append(" is about ready to be recharged, battery level is low[" + level + "]");
	                            } else {
	                                sb.append("'s battery level is[" + level + "]");
	                            }
	                            break;
	                        case BatteryManager.BATTERY_STATUS_FULL:
	                            sb.append(" is fully charged.");
	                            break;
	                        default:
	                            sb.append("'s battery is indescribable!");
	                            break;
	                    }
	                }
	                sb.append(' ');
	                // Thresholds: below 10 uses power0, below 35 power1, below 60 power2, below 85
	                // power3, otherwise power4. An unknown level of -1 falls into power0.
	                if(level < 10){
	                	 land_batty.setBackgroundResource(R.drawable.top_icon_power0);
	                }else if(level < 35){
	                	land_batty.setBackgroundResource(R.drawable.top_icon_power1);
	                }else if(level < 60){
	                	 land_batty.setBackgroundResource(R.drawable.top_icon_power2);
	                }else if(level < 85){
	                	 land_batty.setBackgroundResource(R.drawable.top_icon_power3);
	                }else {
	                	 land_batty.setBackgroundResource(R.drawable.top_icon_power4);
	                }
	            }
	        };
	        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	    }
	 /**
	  * Runs on the library's thread. Frames are dropped when there is no play thread or its loop
	  * has not yet set bPlaying, and every frame before the first type-0 one is dropped too.
	  * Returns -1 only when no play thread exists.
	  */
	 @Override
		public int OnCallbackAVData(int nDataType, byte[] pAVData,
				int nAVDataSize, int sec, int usec, int pUserData) {
			int nRet = -1;
			if(mRunPlayVideo == null){
				return nRet;
			}
			if(nAVDataSize > 0 && mRunPlayVideo.bPlaying){
				LogUtils.e("e",nDataType+"....."+nAVDataSize+"::::"+m_fifoVideo.getNum());
				if(isInPutAvData){
					m_fifoVideo.addLast(pAVData, nAVDataSize);
				}else{
					if(isInPutAvData==false&&nDataType==0){
						isInPutAvData=true;
						m_fifoVideo.addLast(pAVData, nAVDataSize);
					}
				}
			}
			nRet = 0;
			return nRet;
		}

		/**
		 * Only type 101 packets of exactly 512 bytes are treated as gpsobd text, decoded with the
		 * platform default charset. The whole 512 bytes are kept, and the handler cuts the text at
		 * "/end".
		 */
		@Override
		public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
				int pUserData) {
			int nRet=0;
			if(nDataType == 101 && nVDataSize==512)
	    	{
				if(handler!= null){
					String gpsobd_str = new String(pVData);
					LogUtils.e("","gpsobd_str:"+gpsobd_str);
					Message msg = handler.obtainMessage(SHOWOBDDATA);
					msg.obj = gpsobd_str;
					msg.sendToTarget();
				}    		
	    	}
			return nRet;
		}

		/**
		 * A size of 0 or less means the link dropped: isOnline becomes -1 and DROPLINE is posted.
		 * A 2-byte packet is only logged as text. Sizes 1 and 3 to 8 just mark the device online.
		 */
		@Override
		public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
			int nRet = -1;
			if(nIODataSize <= 0){
				LogUtils.e("","与设备断线了");
				DCamAPI.isOnline = -1;
				handler.sendEmptyMessage(DROPLINE);
				return nRet;
			}else{
				DCamAPI.isOnline = 1;
				if(nIODataSize == 2){
					String fps_str = new String(pIOData);
					LogUtils.e("","fps:"+fps_str);
				}else if(nIODataSize > 8){
					String str = String.format(
							"pIOData[0,1]=%d %d, nIODataSize=%d",
							pIOData[0] & 0xFF, pIOData[1] & 0xFF, nIODataSize);
					System.out.println(str);
					if(nIODataSize < 8){
						nRet = 1;
						return nRet;
					}
					// The first 8 bytes are the header; the rest is copied into a new array so the
					// handler, which runs later on the main thread, owns its own bytes. A 12-byte
					// packet gives a 4-byte body.
					objIODataInfo.setData(pIOData);
					
					int nDataBody = nIODataSize - 8;
					if (nDataBody>0) {
						byte[] ioData = new byte[nDataBody];
						System.arraycopy(pIOData, 8, ioData, 0, nDataBody);						
						Message msg = handler.obtainMessage(objIODataInfo.getIOCtrlType());
						msg.arg1 = pUserData;
						msg.obj = ioData;
						msg.arg2 = nDataBody;
						msg.sendToTarget();
					}		
					LogUtils.e(TAG, str+"dddd"+objIODataInfo.getIOCtrlType());
					
				}
			}

			nRet = 0;
			return nRet;
		}

		@Override
		public int OnCallbackDLData(byte[] pIOData, int nIODataSize,
				int pUserData) {
			return 0;
		}
		/**
		 * Feeds frames from m_fifoVideo to the decoder on its own thread until stopRun clears
		 * bPlaying.
		 */
		class RunPlayVideo implements Runnable {
			
			public final int MAX_FRAMEBUF = 843200;
	    	

			private  int m_nInitH264Decoder = -1;	  			
			/**
			 * Written by stopRun on another thread and read by the loop, hence volatile.
			 */
			private volatile boolean bPlaying = false;
			/**
			 * True from construction until the loop ends, so isPlaying reports true even before
			 * run starts; stopRun waits for it to turn false.
			 */
			private  volatile boolean mmbPlaying =true;
			private  int count_bytes;
			long m_nFirstTickLocal_video =0;
			long m_nFirstTimestampDevice_video =0;
			private boolean first_flags =true;
			long mTick1 =0,mTick2=0;
			long mSleepTick=0,mSleepfps=0;
			int[] out_4para = new int[4];
			private boolean hasPicture=false;
			private int frames;
            private   long start_time;//开始时间
			boolean bFirstFrame_video =false;
		    int mfifonum=0,sumsec=5;
		    boolean bFirstFrame_video1 = true;
		    long m_nTick2_video=0;
		    int bmpWidth=0;
		    int bmpHeight=0;
		    int bmpSizeInBytes=0;
		    		    
			public RunPlayVideo(){

			}
			public void setFirstFlags(boolean flags) {
						first_flags= flags;
					}
			@Override
			public void run() {
				LogUtils.e(TAG, "----ThreadPlayVideo going...");
		    	bPlaying = true;
		    	// An empty FIFO is polled every 4 ms.
		    	while(bPlaying) {	
		    		if(m_fifoVideo.isEmpty() == true){
		    			try {
				    		Thread.sleep(4);	
		    			} catch (InterruptedException e) {
		    				e.printStackTrace();
		    			}
		    			continue;
		    		}else{
		    			// mSleepfps is the frame period, for example 1000/30 = 33 ms.
		    			mSleepfps=1000/DCamAPI.getframe;
				    	mTick1=System.currentTimeMillis();		    			
		    	    	byte[] videoData = (byte[])m_fifoVideo.removeHead();
		    	    	if(videoData != null){
		    	    		myDoVideoMediaData(videoData);	 
		    	    	}		
				    	mTick2=System.currentTimeMillis(); 
				    	if(mfifonum>35){
				    		sumsec=15;
				    	}else{
				    		sumsec=5;
				    	}
				    	// mSleepTick is that period minus the decode time minus sumsec, for
				    	// example 33 - 10 - 5 = 18 ms; it is logged and the loop moves straight on
				    	// to the next frame.
				    	mSleepTick=mSleepfps-(mTick2-mTick1)-sumsec;	
				    	LogUtils.e(TAG, "ggggggggggg"+mSleepfps+":::"+DCamAPI.getframe+":::"+mTick2+":::"+mTick1+":::"+mSleepTick+":::"+mfifonum);
		    		}
		    	}
		    	
		    	mmbPlaying =false;	    	
			}
			public boolean isPlaying() {
				return mmbPlaying;
			}
			/**
			 * Called from the main thread: it clears the loop flag, discards queued frames, then
			 * waits in 30 ms steps until run has finished its current frame and exited.
			 */
			public void stopRun(){
				LogUtils.e(TAG, "----ThreadPlayVideo stop...");
				bPlaying = false;
				
				while(m_fifoVideo.isEmpty() == false){
					m_fifoVideo.removeHead();
				}

				while(mmbPlaying == true){
					try {				
						Thread.sleep(30);			
					} catch (InterruptedException e) {
			
						e.printStackTrace();
					}
				}
			}
	
			private void myDoVideoData(byte[] pAVData) {
			}	
		}
		/**
		 * A type 10001 report with a positive size updates the shared size and applies it to the
		 * surface and the library.
		 */
		@Override
		public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
    		if(10001 == nDataType && nwidth>0 && nheight>0)
    		{
    				DCamAPI.getwidth = nwidth;
    				DCamAPI.getheight = nheight;
    				mSurfaceHolder_ne.setFixedSize(DCamAPI.getwidth, DCamAPI.getheight);	 		
    				mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth, DCamAPI.getheight);
    		}

    		return 0;
		}
		@Override
		public void onClick(View _v) {
			int tab1;
			switch (_v.getId()) {
			// Tapping the video asks the device for image settings (the 0x34 reply fills the seek
			// bars), shows the title bar and restarts its hide countdown.
			case R.id.videoviewLand:
				mDCamAPI.TALVENO_LibGetDevImagePar();
				linear_title.setVisibility(View.VISIBLE);
				if(TouchView_timer!=null){
		    		TouchView_timer.cancel();
		    		TouchView_timer=null;
		    	}
				TouchViewShow();
				break;
			// enterpower is set first so the following onPause leaves the device stream running.
			case R.id.land_back:
				OneFragment.isSwitchscreen=true;
				enterpower=true;
				mSurfaceview_ne.setVisibility(View.GONE);
				finish();
				break;
			// camera
			case R.id.paizhaoView:
				// Acts only while ThreeFragment reports a connection; the snap argument is 1 when
				// OneFragment.button_connect is 0 or 1, otherwise 0.
				LogUtils.e(TAG, "isConnected "+ThreeFragment.isConnected+"  "+OneFragment.button_connect);
				if(ThreeFragment.isConnected>0){
					if(OneFragment.button_connect==0 || OneFragment.button_connect==1){
						mDCamAPI.TALVENO_LibDCSnap(1);
					}else{
						mDCamAPI.TALVENO_LibDCSnap(0);
					}
				}
				break;
			// Sends the opposite of the stored quwuType for ISP type 0; the 0x0119 reply then
			// updates the icon.
			case R.id.quwuView:
				if(ThreeFragment.isConnected>0){
					LogUtils.e(TAG, "quwuType "+OneFragment.quwuType);
					if(OneFragment.quwuType == 1){
						mDCamAPI.TALVENO_LibSetIspFunc(0, 0, 0, "");
					}else if(OneFragment.quwuType == 0){
						mDCamAPI.TALVENO_LibSetIspFunc(0, 1, 0, "");
					}
				}
				break;
			// Same toggle for ISP type 2, driven by OneFragment.baitianType.
			case R.id.yewanView:
				if(ThreeFragment.isConnected>0){
					LogUtils.e(TAG, "quwuType "+OneFragment.quwuType);
					if(OneFragment.baitianType == 1){
						mDCamAPI.TALVENO_LibSetIspFunc(2, 0, 0, "");
					}else if(OneFragment.baitianType==0){
						mDCamAPI.TALVENO_LibSetIspFunc(2, 1, 0, "");
					}
				}
				break;
			// Motor turn: argument 0 for the left button, 1 for the right; the return value is
			// only logged.
			case R.id.landLeftView:
				if(ThreeFragment.isConnected>0){
					tab1 =mDCamAPI.TALVENO_LibTurnMoto(0);
					LogUtils.e(TAG, "Left tab:"+tab1);
				}
				break;
			case R.id.landRightView:
				if(ThreeFragment.isConnected>0){
					tab1 =mDCamAPI.TALVENO_LibTurnMoto(1);
					LogUtils.e(TAG, "Right tab:"+tab1);
				}
				break;
				
			}
			
		}
		
		/**
		 * The first back press (not a repeat) behaves like land_back and returns true, so the
		 * default handling never runs; every other key goes to the superclass.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			 boolean result;
			 
			 if (keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0)
			 { 
					 enterpower=true;
					 OneFragment.isSwitchscreen=true;
						 	LogUtils.e(TAG, "onKeyDown   onclick  ");
						 	mSurfaceview_ne.setVisibility(View.GONE);
				
			 		LogUtils.e(TAG, "onKeyDown   onclick  ");
			 		finish();				
					 
			 result = true; 
			 
			 }else
			 {
				 if (keyCode==KeyEvent.KEYCODE_POWER){
					 LogUtils.e(TAG, "onKeyDown   onclick lllllllllllllllllllllllllllllllllllllllllllllll ");
				 }
			 
			 result = super.onKeyDown(keyCode, event);
			 
			 }
			 return result; 
		}
		@Override
		public void onSomeChange(String info) {
			
		}
		@Override
		public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
			return 0;
		}
		private void setFullScreen() {  
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    }  
		/**
		 * Waits without limit for a free input buffer, copies the whole frame into it and queues
		 * it with timestamp 0 and no flags. It then releases every ready output buffer with
		 * rendering on, so decoded frames go to the surface. A frame is dropped when no decoder
		 * exists.
		 */
		private void myDoVideoMediaData(byte[] pAVData) {
			
			int inIndex;
			int count_bytes  = pAVData.length;
			if(mediaCodec_==null)
				return;
			LogUtils.e(TAG, "landmyDoVideoMediaDatavvv"+count_bytes);
			int outputBufferIndex;
		
			byte[] outData = pAVData;
			int nFrameSize=count_bytes;
			if(nFrameSize>0){				
				inIndex = mediaCodec_.dequeueInputBuffer(-1);
				LogUtils.i(TAG, "landmyDoVideoMediaData");
				if (inIndex >= 0) {
					int sampleSize = nFrameSize;
					ByteBuffer inputbuf = inputBuffers_[inIndex];
					if(inputbuf!=null){
						inputbuf.clear();
						inputbuf.put(outData, 0, sampleSize);
						LogUtils.i(TAG, "landmyDoVideoMediaData");
						if (sampleSize >= 0) {
							mediaCodec_.queueInputBuffer(inIndex, 0, sampleSize, 0, 0);
						}
						// apply output buffer
						int result=0;
						// With a timeout of 0 this does not wait. Output buffers are drained
						// until none is ready.
						do{
						outputBufferIndex = mediaCodec_.dequeueOutputBuffer(info_, result);
						switch (outputBufferIndex){
			            case MediaCodec.INFO_TRY_AGAIN_LATER:    	
			                break;
			            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:		
			                break;
			            // The cached array is stale after this signal and must be fetched again
			            // before indexing; the loop keeps draining after format or buffer changes.
			            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:            	
			            	outputBuffers_ = mediaCodec_.getOutputBuffers();
			                break;
			            default: 
			            	final ByteBuffer buffer = outputBuffers_[outputBufferIndex];	                
			                mediaCodec_.releaseOutputBuffer(outputBufferIndex, true);
			                break;
			        }
						}while(outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER);
						int flags= info_.flags;
					}
				}else{
					LogUtils.i(TAG, "landmyDoVideoMediaData");
				}
				
			}
		}  
		  
		private void myDoVideoMediaData2(byte[] pAVData) {
			int inIndex;
			int count_bytes  = pAVData.length;
		
			if(mediaCodec_2==null)
				return;
			LogUtils.i(TAG, "myDoVideoMediaData");
			int outputBufferIndex;
			int nFrameSize=count_bytes;
			if(nFrameSize>0){	
				inIndex = mediaCodec_2.dequeueInputBuffer(-1);
				if (inIndex >= 0) {
					int sampleSize = nFrameSize;
					ByteBuffer inputbuf = inputBuffers_2[inIndex];
					inputbuf.put(pAVData, 0, sampleSize);
					if (sampleSize >= 0) {
						mediaCodec_2.queueInputBuffer(inIndex, 0, sampleSize, 0, 0);
					}
					int result=0;
					outputBufferIndex = mediaCodec_2.dequeueOutputBuffer(info_2, result);
					switch (outputBufferIndex){
		            case MediaCodec.INFO_TRY_AGAIN_LATER:
		                break;
		            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
		                break;
		            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
		            	outputBuffers_2 = mediaCodec_2.getOutputBuffers();
		                break;
		            default: 
		            	ByteBuffer buffer1 = outputBuffers_2[outputBufferIndex];		                		             
		            	mediaCodec_2.releaseOutputBuffer(outputBufferIndex, true);
		                break;
		        }
					int flags= info_2.flags;
				}
			}
		}  
		@Override
		public void onSensorChanged(SensorEvent event) {

			// values[0] is the azimuth in degrees. currentDegree keeps its negated value so the
			// next rotation starts from where the last one ended.
			if (event.sensor.getType()==Sensor.TYPE_ORIENTATION){

				float degree = event.values[0]; //存放了方向改变的角度
				//创建旋转动画 （反向转过degree度）

				RotateAnimation ra = new RotateAnimation(currentDegree,-degree,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

				//动画效果保持时间						
				ra.setDuration(200);
				//设置动画结束之后的状态是否是动画的最终状态
				ra.setFillAfter(true);
				//保存当前的角度
				currentDegree=-degree;
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	
		
	}
