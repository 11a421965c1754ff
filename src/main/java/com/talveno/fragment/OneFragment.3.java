package com.talveno.fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.yourReceiver;
import com.talveno.util.LogUtils;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class OneFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,Datalistener,IDataFromCam,LocationSource,AMapLocationListener,
AMap.OnMapScreenShotListener,RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener{
	String TAG=getClass().getSimpleName();
	String TAG1="nlf_One";
	private static Handler handler;
	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	public static boolean isNaviRoute=false ;//是不是导航
	private SurfaceHolder mSurfaceHolder_net;
	private SurfaceView mSurfaceview_net;
	public static boolean Istest=false ;//用于测试
	public static String WifiApAdminssid="chr2099";//热点名称
	public static String WifiApAdminpwd="12345678";//热点密码
	private RouteSearch routeSearch;
    private WifiAdmin mWifiAdmin;
    private WifiApAdmin mWifiApAdmin;
    private PowerManager.WakeLock mWakeLock;
	
	private void setFullScreen(){
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void quitFullScreen() { 
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes(); 
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getActivity().getWindow().setAttributes(attrs); 
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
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

    private int video_width = 1920;
    private int video_height= 1080;
    
	protected boolean isInPutAvData = false;
	protected RunPlayVideo mRunPlayVideo = null;
	private boolean DoubleVideoview;
	private boolean isnavisearch;
	private boolean isFengxianggui;
	private boolean isOneFragment;
	private Timer writegpsTimer;
	String TAG2="nlf_Otwo";
	private Timer changemap_time;
	private int resolution;
	private String WifiApAdminssidL;
	private String WifiApAdminpwdL;

	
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
			
			// On versions of 16 or lower the video is opened with argument 2, and no RunPlayVideo
			// thread is started.
			mDCamAPI.TALVENO_LibOpenVideo(
		    		1,
		    		0,
		    		2,
		    		Integer.valueOf(mDCamAPI.phoneVersion));
		}

	}
	
	/**
	 * The library stream is stopped before the player thread, and isInPutAvData is cleared only
	 * when a player existed.
	 */
	protected void stop_video(){
		mDCamAPI.TALVENO_LibStopVideo(1);
		if(mRunPlayVideo != null){
			mRunPlayVideo.stopRun();
			mRunPlayVideo = null;
			isInPutAvData = false;
		}
	}
	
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
	
	private MediaCodec mediaCodec_P;
	ByteBuffer[] inputBuffers_P;
	ByteBuffer[] outputBuffers_P;
	MediaCodec.BufferInfo info_P;

	/**
	 * If createDecoderByType throws, the exception is swallowed and mediaCodec_P stays unchanged.
	 * configure then runs on that value, and if it is null it throws NullPointerException.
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
	 * Stop comes before release. Both sit in one try, so if stop fails, release is skipped and the
	 * reference is kept.
	 */
	public void Mediaclose() {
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
	 * buffer is free, so a stalled codec blocks the caller. Output is polled at most once per
	 * input with a timeout of 0, so frames can lag the input by one or more calls.
	 */
	private void myDoVideoMediaData(byte[] pAVData) {
		// Read the output buffers from the decoder
		int count_bytes = pAVData.length;
		int setd=0;
		if (mediaCodec_P != null && count_bytes > 0) {

			// Get input buffer index
			int inIndex = mediaCodec_P.dequeueInputBuffer(-1);
			if (inIndex >= 0) {
				int sampleSize = count_bytes;
				ByteBuffer inputbuf = inputBuffers_P[inIndex];//得到输入的缓冲区
				if (null != inputbuf) {
					inputbuf.clear();
					// put throws BufferOverflowException if pAVData is larger than the codec input
					// buffer.
					inputbuf.put(pAVData, 0, sampleSize);
					if (sampleSize >= 0) {
						mediaCodec_P.queueInputBuffer(inIndex, 0, sampleSize,
								0, 0);//将sampleSize拷贝到inputbuf之后，放入队列等待输入
						// get output buffer index
						int outIndex = mediaCodec_P.dequeueOutputBuffer(info_P,setd);//Timeout是0，不需要等待，可以立刻得到输出
						switch (outIndex) {
						// The cached output array must be refreshed after this event, or the
						// default branch indexes buffers that are no longer valid.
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
								// Passing true renders the frame to the configured surface as it
								// is released.
								mediaCodec_P.releaseOutputBuffer(outIndex, true);
							break;
						}
						if ((info_P.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							return;
						}
					}
				}
			}
		}

	}
	
	private ProgressDialog progressDialog,progressDialog0,progressDialog2,progressDialog3;
	private View reconnect;
	private Boolean progress_type;
	
	@Override
	public void onResume() {
		super.onResume();	 
		DoubleVideoview=false;
		LogUtils.e(TAG2, "onResume");  
		init();	 		 
		isFengxianggui=false;
		isOneFragment=true;
		mDateReciveThread.regIDataListener(this);
		mDCamAPI.regIDataListener(this);	
		resolution = Integer.parseInt( (String) SharedPreferencesManager.getData( getActivity(), "fenbianlv","0"));
		
		LogUtils.e("选择视频通道",resolution+"");
		// The decode size follows the phone version: above 16 it is 1280x720, otherwise 640x480.
		// The same size goes to the surface holder and to the library, so both stay in agreement.
		// This replaces the 1920x1080 field defaults before any decoder is created.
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
		// The wake lock is acquired on every resume, so each acquire has to be matched by a
		// release for the lock to be freed.
		mWakeLock.acquire();
		
		AP_AutoConnect();
		
		writegpsTimer();	
		
		ChangeMapLoc();
			
		isInPutAvData = false;
	    LogUtils.e(TAG, "onResumeonResume");
	    	mSurfaceview_net.setVisibility(View.VISIBLE);	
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
	        // In test mode only, the first resume with the "firs" extra set finishes the activity.
	        // The extra is then cleared and isnavisearch stops this from repeating.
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
	    // Only parsed when the result text is longer than 20 characters and there is no live
	    // connection handle (connecthandel below 1). The expected layout is
	    // "...code...DID:<did>;PWD:<pwd>...end...": the did is the text between "DID:" and
	    // ";PWD:", the password is between ";PWD:" and "end". All three markers must be present
	    // after "code" or nothing changes.
	    if(mDCamAPI.activityresult.length()>20&&mDCamAPI.connecthandel < 1){
			int ind1= mDCamAPI.activityresult.indexOf("code");
			if(ind1>=0&&ind1<mDCamAPI.activityresult.length()){
				mDCamAPI.activityresult.substring(0, ind1);
				String cdString = mDCamAPI.activityresult.substring(ind1+4, mDCamAPI.activityresult.length());
				ind1= cdString.indexOf("DID:");
				int ind2=cdString.indexOf(";PWD:");
				int ind3=cdString.indexOf("end");
				if(ind1>=0&&ind2>=0&&ind3>=0&&ind1<cdString.length()&&ind2<cdString.length()&&ind3<cdString.length()){
					// The substring bounds rely on the markers appearing in the order DID:, ;PWD:,
					// end. If they come out of order, substring throws
					// StringIndexOutOfBoundsException.
					String didstr=cdString.substring(ind1+4,ind2);
					String pwdstr=cdString.substring(ind2+5, ind3);
					LogUtils.e(TAG, didstr);
					
					// Reconnect state is cleared before the new target is set, so message 65589
					// sees a fresh connection of type 1 with the parsed did and password.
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
	  
	    // When zhiliansucc is 1, an existing reconnected session is closed and "ready" is reset to
	    // "0". The target then becomes a type 0 connection to a fixed address, port and password,
	    // and zhiliansucc goes back to 0 so this runs once per flag.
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
	    
	    // "ready" is saved as a String, so it is parsed with Integer.parseInt. A stored value that
	    // is not a number throws NumberFormatException here.
	    int start_video_ready = Integer.parseInt( (String) SharedPreferencesManager.getData( getActivity(), "ready","0"));
	    	LogUtils.e(TAG1, "fffffffffffffffffffff"+start_video_ready);
	    	if(1==start_video_ready){
	    		mSurfaceview_net.setVisibility(View.VISIBLE);
	    		// With ready equal to 1, message 66103 is posted one second later instead of
	    		// immediately.
	    		handler.sendEmptyMessageDelayed(66103, 1000);
	    	}

	  yourReceiver rec = new yourReceiver();
	  IntentFilter filter =new IntentFilter();
	  filter.addAction(Intent.ACTION_TIME_TICK);
	
	}
	
		/**
		 * The nlf_ap_auto flag is cleared at once so the hotspot sequence runs only once per
		 * setting. After 2 s Wi-Fi and any active hotspot are closed. After another 3 s the
		 * hotspot is started with the stored credentials.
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
                	    	    		// The literal "null" is the stored default, meaning no
                	    	    		// saved password. In that case the static default ssid and
                	    	    		// password are used. Success posts 65554 and failure posts
                	    	    		// 65555.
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
	        // isOnline equal to -1 means the line dropped; message 65586 reports it.
	        if(-1==mDCamAPI.isOnline){
				handler.sendEmptyMessage(65586);
				LogUtils.e(TAG1, "DROPLINE");														
			}
	}
	
		/**
		 * Each call schedules one more task on the same Timer. Message 65591 is posted every 10 s
		 * after a 5 s delay, so repeated onResume calls stack up tasks.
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
		 * This uses the same pattern as ChangeMapLoc: 65590 is posted every 2.1 s after 1 s, and
		 * each resume adds another task.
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
	
		private void showprogressDialog0(String msg) {
			progressDialog0 = new ProgressDialog(getActivity());  
			progressDialog0.setMessage(msg);
			progressDialog0.setCancelable(false);
			progressDialog0.show(); 		
		}
		
		/**
		 * Type 2 makes the dialog non-cancelable. Any other type allows cancelling, and a cancel
		 * shows a second dialog and posts 65576 after 4 s.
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
		
		/**
		 * This dialog is set non-cancelable, so its cancel listener only runs if the dialog is
		 * cancelled from code.
		 */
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
		
		private void showprogressDialog3(String msg) {
			progressDialog3 = new ProgressDialog(getActivity());  
			progressDialog3.setMessage(msg);
			progressDialog3.setCancelable(true);
			progressDialog3.show(); 
		}
}
