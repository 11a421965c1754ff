package com.talveno.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.ApListActivity;
import com.talveno.julong.FengxiangActivity;
import com.talveno.julong.R;
import com.talveno.qrencode.QREncodeActivity;
import com.talveno.service.Datalistener;
import com.talveno.util.FIFO;
import com.talveno.util.FileUtil;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;
import com.zbar.lib.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class OneFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,Datalistener
,IDataFromCam,LocationSource, AMapLocationListener,AMap.OnMapScreenShotListener,RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener{
	
	private AMap aMap;

	private static Handler handler;
	public static int quwuType=0;
	public static int baitianType=0;
	private static int  GO_SaoSealectActivity=20001;
	private static int GO_QREncodeActivity=20002;
	public static boolean  isNaviRoute=false;//轨迹功能用
	private byte[] ioData;
	public static String localgpspath=OneFragment.yilufeiyangfengpathString+"localgps.gps";
	private Map<String, Object> mappMap;
	private GestureDetector mGestureDetector;
	private WifiApAdmin mWifiApAdmin;
	private int popupWidth;
	private PopupWindow popupWindow;
	private ProgressDialog progressDialog3;
	private SeekBar set_one_ContrVal;
	private SeekBar set_one_LumaVal;
	private SeekBar set_one_bitrate;
	private boolean OpenVideo;
	private boolean isFengxianggui;
	private boolean isOneFragment;
	
	
	String TAG=getClass().getSimpleName();
	String TAG1="nlf_One";
	private boolean Is_zhilianmoshi=false;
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
			// Only the centre is replaced; the current zoom, tilt and bearing are kept.
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(22.543097,114.017866), camerapos.zoom, camerapos.tilt, camerapos.bearing)));  
			setUpMap();
			}
	}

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
		// Type 2 is passed as a raw integer to setMyLocationType.
		aMap.setMyLocationType(2);
	}
	
	private void showPopupWindow(View view,Context mContext) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_main, null);
        // Measuring with unspecified specs gives the wrap-content width needed for centring in
        // showAsDropDown.
        contentView.measure(0, 0);
        //宽高都是WRAP_CONTENT时用到上面两行
        popupWidth=contentView.getMeasuredWidth();
        popupWindow = new PopupWindow(contentView,
               LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        
        // 设置按钮的点击事件
        Button peizhi = (Button) contentView.findViewById(R.id.peizhi);
        peizhi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	button_connect=0;
            	SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
        		PeiZhiDialog();
                LogUtils.e(TAG1, "popupWindow close");
                popupWindow.dismiss();
                OpenVideo=false;
            }
        });
        Button zhiliangjie = (Button) contentView.findViewById(R.id.zhiliangjie);
        // The direct-link entry is shown only when the saved "zhilianmoshi" flag is true.
        Is_zhilianmoshi=(Boolean) SharedPreferencesManager.getData(getActivity(), "zhilianmoshi", false);
        if(Is_zhilianmoshi){zhiliangjie.setVisibility(View.VISIBLE);}else{zhiliangjie.setVisibility(View.GONE);}
        zhiliangjie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// firstTime is cleared while the hotspot is closed and the AP list opened, then
            	// set true again.
            	firstTime =false;///查找设备
            	// Turn off this phone's hotspot before listing access points and clear the saved
            	// connected flag.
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
				Intent openCameraIntent = new Intent();
					openCameraIntent.setClass(getActivity(), CaptureActivity.class);
					openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					// The scan activity is started twice here, once from the fragment with request
					// code 1 and once from the activity with GO_SaoSealectActivity.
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
				// The DID comes from the instance API but the password from a static field.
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
            	showprogressDialog(getActivity().getResources().getString(R.string.devices_searched),1);
            	
            	// Message 65560 begins the device search shown by the progress dialog above.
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
			if(ThreeFragment.isConnected>0){
				// Snapshot mode depends on how the last connection was made: 0 and 1 (configure
				// and direct-link buttons) send 1, the others (scan, share, remote) send 0.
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
					  // quwuType is flipped elsewhere; values other than 0 and 1 send nothing.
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
					
					  // Same toggle pattern as fog mode, on ISP function 2; any baitianType other
					  // than 0 or 1 sends nothing.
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
				mDCamAPI.TALVENO_LibSetDevImagePar(50,50,DCamAPI.getHueVal,DCamAPI.getSatuVal,DCamAPI.getGamma, 
						DCamAPI.getMirror, DCamAPI.getFlip);
			// Reset brightness and contrast to 50 and choose the bitrate preset by the current
			// width: 1920→8192, 1280→4096, 640→2048. Any other width leaves video parameters
			// unchanged, though the sliders are still reset.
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
    // A screenshot is taken only when the device has reported a position and no route is being
    // shown; otherwise a toast explains there is no fix.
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
            // A track file of 10 bytes or less is treated as having no track; getFileSize errors
            // are caught and only printed.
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
			// Centres the popup under the button: with a 200px button and a 120px popup the x
			// offset is 100-60=40, and y is 5px below.
			popupWindow.showAsDropDown(v, v.getWidth()/2 - popupWidth/2 , 5);
			break;
			
		}
		
	}
	private boolean firstTime;
	
	
	/**
	 * 发起http请求，获取返回json数据
	 * @param httpUrl	:请求接口
	 * @param httpArg  :参数
	 * @return			:返回结果
	 */
	public static String request(String httpUrl, String httpArg) {
		// Returns null on any failure; on success every line ends with "\r\n", the last one
		// included.
		String result=null;
        StringBuffer sbf = new StringBuffer();
        // httpArg is joined after "?" with no encoding, so it must already be a valid query
        // string.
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
			// The connection is not disconnected, and the reader stays open if reading throws.
			reader.close();
			result = sbf.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static int  button_connect=0;
	@Override
	public void onSomeChange(String info) {
		LogUtils.e("", "onSomeChange"+info);
		// Data is parsed only while this fragment is flagged active; the literal "false" means no
		// data.
		if(isOneFragment)
		{
			
			if(!info.equals("false")){
				LogUtils.e("", "onSomeChange"+info);
				mappMap=new HashMap<String, Object>();
				// Throws ClassCastException if the JSON is an array rather than an object.
				mappMap = (Map<String, Object>) JSON.parse(info); 
		 for (String s : mappMap.keySet()) {  
		    
		             LogUtils.e("", s+":-----"+mappMap.get(s));  
		    
		          } 
			}
		}
	}

	
	protected RunPlayVideo mRunPlayVideo = null;
	protected IODataInfo objIODataInfo = new IODataInfo();
	private SurfaceHolder mSurfaceHolder_net;
	protected FIFO m_fifoVideo = new FIFO();
	protected boolean isInPutAvData = false;
      private DCamAPI mDCamAPI;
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
		final int error = -1;
		final int success = 0;

		if (mRunPlayVideo == null)
			return error;

		// Frames are passed on only while a non-empty payload arrives and playback is running, so
		// data received before play starts or after it stops is dropped.
		if (nAVDataSize > 0 && mRunPlayVideo.bPlaying) {
			
			// Any AV data with a live progress dialog means the stream is up, so message 65577 is
			// posted to the handler on each callback while the dialog reference is non-null.
			if(progressDialog3!=null){
				handler.sendEmptyMessage(65577);
			}
			if (isInPutAvData) {
				m_fifoVideo.addLast(pAVData, nAVDataSize);
			}
			else {
				// Until the first buffer with type 0 (video) arrives, audio buffers are discarded,
				// so the FIFO always begins with a video frame; after that every type is queued in
				// arrival order.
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

			
			int fD=0;
			// A size of zero or less is taken as the link dropping: the online flags and connect
			// handle are reset before 65586 is posted, and -1 goes back to the caller.
			if(nIODataSize <=0) {
				LogUtils.e(TAG1, "与设备断线了");
				 fD=-1;
				   DCamAPI.isOnline=-1;
				   ThreeFragment.isConnected=0;
				   mDCamAPI.connecthandel=0;
				LogUtils.e(TAG1, "DROPLINE");
               handler.sendEmptyMessage(65586);
				return fD;}else{
			
			// A 2-byte payload is read as an fps string and only logged; sizes 3 through 8 fall
			// through with no action and return 0.
			if(nIODataSize==2){////fps值
				
				 String fps_str = new String(pIOData);
				LogUtils.e("", "fps:"+fps_str);
					
				}else if(nIODataSize > 8) {
				String str = String.format("pIOData[0,1]=%d %d, nIODataSize=%d",
						pIOData[0] & 0xFF,
						pIOData[1] & 0xFF,
						nIODataSize);
				
				System.out.println(str);
				// This test can never pass inside the branch for sizes over 8.
				if(nIODataSize < 8)	return 1;
				
				objIODataInfo.setData(pIOData);
				// The first 8 bytes are a header parsed by objIODataInfo; the rest is copied out
				// as the body. Example: a 20-byte buffer yields a 12-byte body, posted with
				// what=getIOCtrlType(), arg1=nUserData, arg2=12.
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
	// Throws if mGestureDetector was never set.
	return mGestureDetector.onTouchEvent(event);
}

   
}
