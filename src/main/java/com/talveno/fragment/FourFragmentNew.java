/*
 * Shows how much picture and video storage is used on the phone and on the connected device, and
 * opens the matching browser when a tile is tapped. onResume first sums the phone-side files under
 * the download folders, then, if ThreeFragment reports a connection, posts GETTFCARDINFO so the UI
 * thread asks the device for its TF card info. The reply arrives in OnCallbackIOData, which strips
 * an 8-byte header and posts the body to mHandler with the IO control type as its code. Case 239
 * parses that body and updates the device texts. It also stores SDstatus, which onClick checks
 * before it opens the device browsers.
 */
package com.talveno.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.julong.AllPhotoActivity;
import com.talveno.julong.AllPhotoActivityNew;
import com.talveno.julong.R;
import com.talveno.service.DateReciveThread;
import com.talveno.service.DownloadModelNew;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 媒体库页面
 */
public class FourFragmentNew extends Fragment implements View.OnClickListener, IDataFromCam{
	//定义
	private View view;
	private TextView title;
	private ImageView back, go;
	private FrameLayout fl_phone_picture, fl_phone_video, fl_device_picture, fl_device_video;
	private TextView tv_phone_picture, tv_phone_video, tv_device_picture, tv_device_video;
	private Context mContext;
	private DownloadModelNew mDownloadModel;
	private DateReciveThread mDateReciveThread;
	private Handler mHandler;
	/**
	 * Static, so every instance shares it; onCreate reassigns it from DateReciveThread each time.
	 */
	protected static DCamAPI mDCamAPI = null;
	private String TAG = "nlf_Three_new";
	/**
	 * Last status code from a TF card reply: 1 means usable, and -6000, -6001 and -6002 are the
	 * handled error states. It stays 0 until the first reply, and while it is 0 the device tiles
	 * do nothing when tapped.
	 */
	private int SDstatus = 0;

	private static final int GETTFCARDINFO = 0x40000;// TFCARD...
	private static final int SHOWVIEW=0x40001;//不在线
	/**
	 * Static flag that lets the size scan delete files that are not media. OnCallbackIOData sets
	 * it on disconnect and refreshdata clears it.
	 */
	private static boolean DeleteTime=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化
		mContext = getActivity();
		mDownloadModel = DownloadModelNew.getInstance(getActivity());
		mDateReciveThread=DateReciveThread.getInstance(mContext);
		mDCamAPI=DateReciveThread.getmDCamAPI();
		// The Handler is built in onCreate on the UI thread, so handleMessage can touch views
		// while the device callback thread only posts to it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				byte[] ioData = (byte[]) msg.obj;
				
				LogUtils.e(TAG, "what:" + msg.what);
				switch (msg.what) {
					case SHOWVIEW:
						tv_device_picture.setText(R.string.disconnected_hint);
						tv_device_video.setText(R.string.disconnected_hint);
						
						break;
					case GETTFCARDINFO:
							LogUtils.e(TAG, "GetTFInfo");
						// The answer is not returned here; it arrives later through
						// OnCallbackIOData as a message with code 239.
						mDCamAPI.TALVENO_LibGetTFInfo();
						break;
					case 239: {// TF卡信息应答
						LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_RESP");
						// At least the 4-byte status field is needed before anything is read.
						if (ioData == null || ioData.length < 4)
							break;
						// Assembles a little-endian int: the bytes 01 00 00 00 give ret = 1.
						int ret = (ioData[0] & 255) | (ioData[1] & 255) << 8
								| (ioData[2] & 255) << 16
								| (ioData[3] & 255) << 24;

						LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_RESP"
								+ ret);
						if (ret == 1) {
							// Reading the field at offset 48 needs bytes up to index 51. The video
							// total is the sum of the fields at offsets 24, 36 and 48, and the
							// picture size is at 32. For example, 100, 20 and 5 show as "125M".
							if (ioData.length > 51) {
								int videoSize1 = (ioData[24] & 255)
										| (ioData[25] & 255) << 8
										| (ioData[26] & 255) << 16
										| (ioData[27] & 255) << 24;

								int videoSize2 = (ioData[36] & 255)
										| (ioData[37] & 255) << 8
										| (ioData[38] & 255) << 16
										| (ioData[39] & 255) << 24;

								int videoSize3 = (ioData[48] & 255)
										| (ioData[49] & 255) << 8
										| (ioData[50] & 255) << 16
										| (ioData[51] & 255) << 24;

								int pictureSize = (ioData[32] & 255)
										| (ioData[33] & 255) << 8
										| (ioData[34] & 255) << 16
										| (ioData[35] & 255) << 24;

								int videoSize = videoSize1 + videoSize2 + videoSize3;

								tv_device_picture.setText(getString(R.string.quanbutupiandaxiao)+String.valueOf(pictureSize)+"M");
								tv_device_video.setText(getString(R.string.quanbushipindaxiao)+String.valueOf(videoSize)+"M");
								LogUtils.e(TAG, "状态:照片：" + pictureSize + "  视频："
										+ videoSize);
							}
						} else {
							if (-6000 == ret) {// 无法读取
								tv_device_picture.setText(R.string.weidudaoSDCard);
								tv_device_video.setText(R.string.weidudaoSDCard);
							} else if (-6001 == ret) {// 异常
								tv_device_picture.setText(R.string.SDCardyichangq);
								tv_device_video.setText(R.string.SDCardyichangq);
							} else if (-6002 == ret) {// 读取中
								tv_device_picture.setText(R.string.SDduquzhong);
								tv_device_video.setText(R.string.SDduquzhong);
							} else
								LogUtils.e("", "SD卡出问题了");
						}
						// Stored for every reply, including codes that only get logged.
						SDstatus = ret;
					}
						break;

					default:
						
						break;
				}
			}

		};
		
		
		
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment1_13, container, false);
		// initView must run after inflation because it looks up views inside the inflated layout.
		initView();
		return view;
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.meitiku);
		back = (ImageView) view.findViewById(R.id.btn1);
		back.setVisibility(View.INVISIBLE);
		go = (ImageView) view.findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);

		fl_device_picture = (FrameLayout) view
				.findViewById(R.id.fl_device_picture);
		fl_device_video = (FrameLayout) view.findViewById(R.id.fl_device_video);
		fl_phone_picture = (FrameLayout) view.findViewById(R.id.fl_phone_picture);
		fl_phone_video = (FrameLayout) view.findViewById(R.id.fl_phone_video);
		
		fl_device_picture.setOnClickListener(this);
		fl_device_video.setOnClickListener(this);
		fl_phone_picture.setOnClickListener(this);
		fl_phone_video.setOnClickListener(this);
		
		tv_device_picture = (TextView) view.findViewById(R.id.tv_device_picture);
		tv_device_video = (TextView) view.findViewById(R.id.tv_device_video);
		tv_phone_picture = (TextView) view.findViewById(R.id.tv_phone_picture);
		tv_phone_video = (TextView) view.findViewById(R.id.tv_phone_video);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e(TAG, "onResume");
		// The info request is only posted here and is handled after onResume returns, so the
		// listener registered on the next line is in place before the device replies.
		refreshdata();
		mDCamAPI.regIDataListener(this);
	}

	
	private void refreshdata(){
		//更新手机上照片大小
		double zhaopianSize = allFileSise(0);
		double shipinSize = allFileSise(1);
		DeleteTime =false;
		LogUtils.e(TAG, "zhaopianSize:"+zhaopianSize+"  shipinSize:"+shipinSize);
		
		
		// The int cast truncates, so 12.87 MB shows as "12M".
		tv_phone_picture.setText(getString(R.string.quanbutupiandaxiao)+String.valueOf((int)zhaopianSize)+"M");
		tv_phone_video.setText(getString(R.string.quanbushipindaxiao)+String.valueOf((int)shipinSize)+"M");
		
		//更新飞燕上的照片大小状态
		LogUtils.e(TAG, "状态:"+DCamAPI.isOnline+" "+ThreeFragment.isConnected);
		if(ThreeFragment.isConnected>0){//在线状态
			mHandler.sendEmptyMessage(GETTFCARDINFO);
		}else{
			tv_device_picture.setText(R.string.disconnected_hint);
			tv_device_video.setText(R.string.disconnected_hint);
			
		}
	}
	
   
    /**
     * Lists the entries of OneFragment.Fly_ALLpath and keeps those whose path contains "CAR-DVR".
     * For each, it opens download/img/ (type 0) or download/video/ (type 1), and each entry there
     * is passed to getFileSizes.
     */
    private double allFileSise(int type)  
    {  
        String file_path_name = null;
		double allallSize= 0.0;//所有子文件名的总大小
    	String filePath =OneFragment.Fly_ALLpath;// 文件路径
    	File file_path =new File(filePath);
    
    	File[] flist = file_path.listFiles();
    	long fileSize = 0;  
    	for (File f1 : flist) {
    		String fileName = f1.toString();
    		if(fileName.indexOf("CAR-DVR")!=-1){
				if(type==0)
    				file_path_name = fileName+"/download/img/";
    			else if(type==1)
    				file_path_name = fileName+"/download/video/";
    	        	          
    	        File f = new File(file_path_name);  
    	        if (f.isDirectory()) {
    	            File flist1[] = f.listFiles();  
    	            for (int i = 0; i < flist1.length; i++) {  
    	                try {
    	                	fileSize =  getFileSizes(flist1[i]);  
    	                } catch (Exception e) {  
    	                    e.printStackTrace();  
    	                }  
    	                // Each entry is converted to MB and rounded to 2 decimals before it is
    	                // added, so two entries of 0.004 MB add 0.0.
    	                allallSize = allallSize+FormetFileSize(fileSize,2);
    	            } 
    	        } 
    		}
		}
    	LogUtils.e(TAG,"allallSize"+allallSize+" "+file_path_name);
    	
    	// The final sum is rounded half-up to 2 decimals, for example 3.456 becomes 3.46.
    	BigDecimal bg = new BigDecimal(allallSize);  
        return bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();//ROUND_HALF_UP 四舍五入
    }  
    
     
    /**
     * Sums the byte length of the direct files in directory f, without recursing into
     * subdirectories. Only names containing .mp4, .jpg or .gif are counted. Empty media files are
     * deleted, and other files are deleted while DeleteTime is set.
     */
    private long getFileSizes(File f) throws Exception  
    {  
        long size = 0;  
        File flist[] = f.listFiles();  
        for (int i = 0; i < flist.length; i++) {  
            if (flist[i].isDirectory()) {  
            } else {  
            	String flist_name = flist[i].toString();
            	// indexOf > 0 matches the extension anywhere in the full path, not only at the
            	// end.
            	if(flist_name.indexOf(".mp4")>0||flist_name.indexOf(".jpg")>0||flist_name.indexOf(".gif")>0){
            		if(flist[i].length()==0){
            			flist[i].delete();
            		}else{
           	        	size = size + flist[i].length();  
           	        } 
            	}else{
            		if (DeleteTime)
            			flist[i].delete();
            	}
            }   
        }
		// When an SD card is present, a mirror directory is summed too. For f =
		// "/a/b/CAR-DVR1/download/img/x", the cut keeps "/b/CAR-DVR1/download/img/x", which is
		// appended to OneFragment.sd_path1.
		if (OneFragment.HaveSD) {
			LogUtils.e(TAG, "path_t:");
			String path = f.toString();
			int in_t = path.lastIndexOf("/CAR-");
			if (in_t > 0) {
				in_t = path.substring(0, in_t).lastIndexOf("/");
				// 相对路径
				String path_t = OneFragment.sd_path1
						+ path.substring(in_t, path.length());
				LogUtils.e(TAG, "path_t:" + path_t);

				File file1 = new File(path_t);
				// Without a mirror, only the primary directory's size is returned.
				if (!file1.exists())
					return size;

				File flist1[] = file1.listFiles();

				LogUtils.e(TAG, "path_t:" + flist1.length);
				for (int i = 0; i < flist1.length; i++) {
					if (flist1[i].isDirectory()) {
					} else {
						String flist_name = flist1[i].toString();

						LogUtils.e(TAG, "path_t:" + flist_name);
						if (flist_name.indexOf(".mp4") > 0
								|| flist_name.indexOf(".jpg") > 0
								|| flist_name.indexOf(".gif") > 0) {
							if (flist1[i].length() == 0) {
								flist1[i].delete();
							} else {
								size = size + flist1[i].length();
							}
						} else {
							if (DeleteTime)
								flist1[i].delete();
						}
					}
				}
			}
		}
       
        return size;  
    }  

    
    /**
     * sizeType picks the divisor: 0 for bytes, 1 for KB, 2 for MB (1048576), 3 for GB; other
     * values give 0. Formatting with "#.00" rounds half-even to 2 decimals: 1572864 bytes with
     * type 2 gives 1.5. The format always uses a dot decimal separator, so Double.valueOf can
     * parse it on any locale.
     */
    private static double FormetFileSize(long fileS ,int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)); 
        double fileSizeLong = 0;
    	switch (sizeType) {  
        case 0:
        	fileSizeLong = Double.valueOf(df.format((double) fileS/1));  
            return fileSizeLong;  
        case 1:
        	fileSizeLong = Double.valueOf(df.format((double) fileS/1024));  
            return fileSizeLong;   
        case 2:
        	fileSizeLong = Double.valueOf(df.format((double) fileS/1048576));  
            return fileSizeLong;  
        case 3:
        	fileSizeLong = Double.valueOf(df.format((double) fileS/1073741824));  
            return fileSizeLong;
        default:  
        }  
        return fileSizeLong;
    }  

	
	@Override
	public void onStop() {
		super.onStop();
		LogUtils.e(TAG, "onStop");
	}


	@Override
	public void onClick(View v) {
		// Device tiles need both a connection and SDstatus 1. Any status not listed below, such as
		// 0 before the first reply, does nothing.
		switch (v.getId()) {
			case R.id.fl_device_picture://照片
				if(ThreeFragment.isConnected>0){// 在线状态
					if(SDstatus ==1){
						Intent intent_1 = new Intent(getActivity(), AllPhotoActivityNew.class);
						// intent_type codes are 1 for device pictures, 2 for device videos, 3 for
						// phone pictures and 4 for phone videos; fromclick is always 1.
						intent_1.putExtra("intent_type", 1);
						intent_1.putExtra("fromclick", 1);
						startActivity(intent_1);
					}else if(-6000 == SDstatus){// 无法读取
						Toast.makeText(getActivity().getApplicationContext(), R.string.weidudaoSDCard, Toast.LENGTH_SHORT).show();
					}else if(-6001 == SDstatus){// 异常
						Toast.makeText(getActivity().getApplicationContext(), R.string.SDCardyichangq, Toast.LENGTH_SHORT).show();
					}else if(-6002 == SDstatus){// 读取中
						Toast.makeText(getActivity().getApplicationContext(), R.string.SDduquzhong, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), R.string.shangweilianjieshebei, Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.fl_device_video://视频
				if(ThreeFragment.isConnected>0){// 在线状态
					if(SDstatus ==1){
						Intent intent_2 = new Intent(getActivity(), AllPhotoActivityNew.class);
						intent_2.putExtra("intent_type", 2);
						intent_2.putExtra("fromclick", 1);
						startActivity(intent_2);
					}else if(-6000 == SDstatus){// 无法读取
						Toast.makeText(getActivity().getApplicationContext(), R.string.weidudaoSDCard, Toast.LENGTH_SHORT).show();
					}else if(-6001 == SDstatus){// 异常
						Toast.makeText(getActivity().getApplicationContext(), R.string.SDCardyichangq, Toast.LENGTH_SHORT).show();
					}else if(-6002 == SDstatus){// 读取中
						Toast.makeText(getActivity().getApplicationContext(), R.string.SDduquzhong, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), R.string.shangweilianjieshebei, Toast.LENGTH_LONG).show();
				}
				
				break;
			// Phone tiles open AllPhotoActivity with no connection or card check.
			case R.id.fl_phone_picture:
				Intent intent_3 = new Intent(getActivity(), AllPhotoActivity.class);
				intent_3.putExtra("intent_type", 3);
				intent_3.putExtra("fromclick", 1);
				startActivity(intent_3);
				break;
			case R.id.fl_phone_video:
				Intent intent_4 = new Intent(getActivity(), AllPhotoActivity.class);
				intent_4.putExtra("intent_type", 4);
				intent_4.putExtra("fromclick", 1);
				startActivity(intent_4);
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * Only OnCallbackIOData does work; the other callbacks return 0 and ignore their data.
	 */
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
	private IODataInfo objIODataInfo = new IODataInfo();
	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		int ret=-1;
		// An empty or negative size is treated as a lost connection: the device texts are reset,
		// and the next scan is allowed to delete files that are not media.
		if(nIODataSize <= 0){//不在线
			LogUtils.e("", "与设备断线了");
			mHandler.sendEmptyMessage(SHOWVIEW);
			ret = -1;
			LogUtils.e(TAG, "SHOWVIEW");
			DeleteTime =true;
		}else{
			ret = 0;
		}
		// A 2-byte payload is taken as the frame-rate change notice and is only logged. Payloads
		// of 1 to 8 bytes, other than 2, are ignored.
		if(nIODataSize==2){
			//获取到返回的帧率是否变化的数据
    		String fps_str = new String(pIOData);
			LogUtils.e(TAG, "fps:"+fps_str);

    	}else if(nIODataSize>8){
			String str = String.format("pIOData[0,1]=%d %d, nIODataSize=%d", (pIOData[0]&0xFF), (pIOData[1]&0xFF), nIODataSize);
			System.out.println(str);

			if(nIODataSize < 8)
				return ret;

			// The header gives the IO control type, which becomes the message code; a TF card
			// reply therefore lands in handler case 239.
			objIODataInfo.setData(pIOData);

			int nDataBody = nIODataSize - 8;
			if(nDataBody > 0)
			{
				// 去掉8字节包头后交给主线程处理
				byte ioData[] = new byte[nDataBody];
				// Only the body after the 8-byte header is copied, so index 0 in the handler is
				// the first body byte.
				System.arraycopy(pIOData, 8, ioData, 0, nDataBody);

				ret = 0;

				Message msg=mHandler.obtainMessage(objIODataInfo.getIOCtrlType());
				// arg1 and arg2 carry the user data and the body length, but the handler reads
				// only obj.
				msg.arg1=pUserData;
				msg.obj=ioData;
				msg.arg2=nDataBody;
				msg.sendToTarget();


			}

    	}

		return ret;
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
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}
}
