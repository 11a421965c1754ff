/*
 * Shows live vehicle readings that arrive from the device link and lets the user share a
 * screenshot of them. DCamAPI calls OnCallbackVData with text frames, and qualifying frames are
 * posted to mHandler. Its SHOWOBDDATA branch extracts the tagged values into the string fields,
 * writes them into the rows of listItem shown by ListViewAdapter, and drives the three gauge
 * views. Tapping the header text saves the layout as an image at filepath and, on success, opens a
 * dialog whose buttons route back through onClick to a send screen or to ShareSDK sharing. The
 * data listener is registered in onResume and removed in onStop.
 */
package com.talveno.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.calronor.velocityview.ChekuangLeftView;
import com.calronor.velocityview.ChekuangRightView;
import com.calronor.velocityview.ChekuangcentView;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.FasongActivity;
import com.talveno.julong.R;
import com.talveno.service.DateReciveThread;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the click listener for both the header text and the share dialog buttons, and as the
 * IDataFromCam receiver; among the callbacks only OnCallbackVData does any work.
 */
public class ThreeFragment extends Fragment implements View.OnClickListener,IDataFromCam{

	private final String TAG = getClass().getSimpleName();

	private View view;
	private TextView title;

	protected IODataInfo objIODataInfo = new IODataInfo();
	/**
	 * Message codes for mHandler, which must stay distinct so the switch picks the right branch;
	 * COMPLETE has no case there and falls to default.
	 */
	private static final int COMPLETE = 200705;
	private static final int GETMAPSHOT_SUCC = 200707;
	private static final int GETMAPSHOT_FAIL = 200708;
	private static final int SHOWOBDDATA = 200709;
	private static final int CHANGE_CONNECT_ST = 200710;

	private ImageView back;

	private ImageView go;

	private TextView goTextView;

	private Context mContext;
	private DateReciveThread mDateReciveThread;
	private DCamAPI mDCamAPI;

	public static final int	GetDevVideoPar_1		= 0x22;
	public static final int	GetDevVideoPar_2		= 0x33;

	private ListView mlistview;
	private ArrayList<HashMap<String, Object>> listItem;
	private ListViewAdapter listViewAdapter;
	/**
	 * Number of rows created in initView; only the first seven receive content, and getView fills
	 * only positions below listitemnum-2, so changing this shifts which rows are drawn.
	 */
	private int listitemnum=9;

	private TextView threechesu,threeshuiwen,threefadongjisu;
	private ChekuangLeftView threezhuansuView;
	private ChekuangcentView threechesuView;
	private ChekuangRightView threeshuiwenView;

	private Handler mHandler;
	
	/**
	 * Text of the last frame handed over in a SHOWOBDDATA message.
	 */
	private String ioData;
	
	/**
	 * Path of the most recent screenshot, set by the text22 click and read by the send intent and
	 * both share paths, so those only have a file to use after a capture.
	 */
	private String filepath;
	
	/**
	 * Suffix appended to the load and fuel-level values and to their range texts.
	 */
	private char symbol='%';

	/**
	 * Shared by all instances of the class; here it is only logged.
	 */
	public static int isConnected=0;

	/**
	 * Latest parsed values, kept as text. They persist between frames, so a tag missing from a
	 * later frame leaves the previous value in place; before the first frame they are null.
	 */
	String oil_temperature;
	String water_temperature;
	String speed;
	String engine_revolutions;
	String avg_oil_consumption;
	String Instant_oil_consumption;
	String oil_capacity;
	String voltage;
	String engine_load;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();		
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 3000);
			
	         // Created in onCreate, which runs on the main thread, so every message posted from
	         // the device callback or the share callback is handled there and may touch views.
	         mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case GETMAPSHOT_SUCC:
                            LogUtils.e(TAG, filepath);
                            CustomDialog();
                            break;
                        case GETMAPSHOT_FAIL:
                        	Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.savefail), Toast.LENGTH_LONG).show();
                            break;
                        case SHOWOBDDATA:
                        	// Any non-null frame sets isGoumai in preferences before parsing
                        	// begins.
                        	if(msg.obj!=null){
                    		SharedPreferencesManager.saveData( getActivity(), "isGoumai", true );
                			ioData = (String) msg.obj;
							LogUtils.e("", msg.what+"ddddd"+":"+msg.what+ioData.toString()+"::"+ioData.length());
							// Only the text before the first /end marker is parsed; a frame
							// without the marker is ignored.
							int endf=ioData.indexOf("/end");
							if((endf>=0)&&(endf<ioData.length())){
							String gpsobdstr= ioData.substring(0, endf);
							LogUtils.e(TAG, "ffffffffffffffff"+gpsobdstr);
							int d=gpsobdstr.indexOf("F1");
							// Parsing goes ahead only when F1 is found after the first character
							// of the trimmed text.
							if((d>0)&&(d<gpsobdstr.length())){
								String prd = "F";
								String prd2 = "F";
								// each value sits between the tag "F<i>" and the next tag "F<i+1>"
								for (int i=101;i<137;i++) {
									prd = prd + Integer.toString(i);
									prd2 = prd2 +Integer.toString(i+1);
									// Only odd tags start a value, so F101, F103 through F135 are
									// read and even tags serve only as terminators. Example: for
									// i=123 the value lies between F123 and F124; in
									// ...F12360.5F124... fir+4 skips the four tag characters,
									// giving 60.5, which the dot cut turns into 60. indexOf uses
									// the first occurrence of each tag.
									if ((i % 2) == 1) {
										int fir=gpsobdstr.indexOf(prd);
										int sec=gpsobdstr.indexOf(prd2);
										if((fir>=0)&&(sec>=0)&&(fir<gpsobdstr.length())&&(sec<gpsobdstr.length())){
										String valuestr=gpsobdstr.substring((fir+4), sec);
										int point=valuestr.indexOf(".");
										// The fraction is dropped only when the dot is not the
										// first character of the value.
										if((point>0)&&(point<valuestr.length())){
										valuestr=valuestr.substring(0,point);
										}
										if(valuestr!=null){
										switch (i)
										{
										// Tag F101 carries a type flag; a value of 0 returns from
										// handleMessage before any field, row or gauge changes,
										// because F101 is the first tag read.
										case 101:
											int DataType=Integer.parseInt(valuestr);
											if(DataType==0){
												return;
											}
											break;
										case 119:
											oil_temperature=valuestr;
											break;
										case 121:
											water_temperature=valuestr;
											break;
										case 123:
											speed=valuestr;
											break;
										case 125:
											engine_revolutions=valuestr;
											break;
										case 127:
											avg_oil_consumption=valuestr;
											break;
										case 129:
											Instant_oil_consumption=valuestr;
											break;
										case 131:
											oil_capacity=valuestr;
											break;
										case 133:
											voltage=valuestr;
											break;
										case 135:
											engine_load=valuestr;
											break;
											default:
											break;
										}
										}
										}
									}
									// Reset so the next pass builds fresh tag strings instead of
									// appending to the previous ones.
									prd = "F";
									prd2 = "F";
								}
								
								LogUtils.e(TAG, oil_temperature+":"+water_temperature+":"+speed+":"+engine_revolutions+":"+avg_oil_consumption+":"+Instant_oil_consumption+":"+oil_capacity+":"+voltage);
								// Row order here must match the order built in initView: fuel use,
								// speed, voltage, water temperature, rpm, load, fuel level. Rows 7
								// and 8 get no value.
								int ij=0;
								for (HashMap<String, Object> map : listItem) {
									switch(ij){
									case 0:
										map.put("chekuangval", Instant_oil_consumption);
										break;
									case 1:
										map.put("chekuangval", speed);
										break;
									case 2:
										map.put("chekuangval", voltage);
										break;
									case 3:
										map.put("chekuangval", water_temperature);
										break;
									case 4:
										map.put("chekuangval", engine_revolutions);
										break;
									case 5:
										map.put("chekuangval", engine_load+String.valueOf(symbol));
										break;
									case 6:
										map.put("chekuangval", oil_capacity+String.valueOf(symbol));
										break;
                                     default:
                                     break;
									}
									ij++;
								}
								// Redraws the list from the updated maps, which the adapter reads
								// directly.
								listViewAdapter.notifyDataSetChanged();	
								
								// Missing or non-numeric values become 0, then the gauge values
								// are capped: water temperature and speed at 180, rpm at 6000.
								// Example: an rpm of 7200 is shown and drawn as 6000.
								float shuiwent=toFloatOrZero(water_temperature);
								float speedt=toFloatOrZero(speed);
								float enginet=toFloatOrZero(engine_revolutions);
								if((int)shuiwent>180){
									shuiwent=180;
								}
								if((int)speedt>180){
									speedt=180;
								}
								if((int)enginet>6000){
									enginet=6000;
								}
								
								threeshuiwen.setText(String.valueOf((int)shuiwent));
								threechesu.setText(String.valueOf((int)speedt));
								threefadongjisu.setText(String.valueOf((int)enginet));
								threezhuansuView.setSpeed((int)enginet);
								threechesuView.setSpeed((int)speedt);
								threeshuiwenView.setSpeed((int)shuiwent);
								}
							}
                        	} else{
                        	  LogUtils.e("nlf", "没有ODB数据");
                        	}
                        	break;
                        case CHANGE_CONNECT_ST:
                        	// Reconnection is tried only when the stored ready flag is 1 and
                        	// DCamAPI.reconnected is below 1.
                        	int start_video_ready = Integer.parseInt((String)SharedPreferencesManager.getData( getActivity() , "ready" , "0" ));
	    		            LogUtils.e(TAG, isConnected+"dddd"+DCamAPI.reconnected+"fff"+start_video_ready);
	                    	if((start_video_ready==1))
	                    	{
	    		            	if(DCamAPI.reconnected<1){
	    		            	// TALVENO_LibConnect runs on a new thread, off the main thread;
	    		            	// the callback and handle are set only when it returns a
	    		            	// non-negative handle.
	    		            	new Thread(new Runnable() {
	    						@Override
	    						public void run() {
	    						LogUtils.e("", "获取通道信息::::"+mDCamAPI.conntype);
	    						mDCamAPI.connecthandel=mDCamAPI.TALVENO_LibConnect( 1,mDCamAPI.conntype,mDCamAPI.conntDid,DCamAPI.conntPwd,DCamAPI.conntIp,DCamAPI.conntPort,DCamAPI.connttimeout);
										if(mDCamAPI.connecthandel>=0){
	    									LogUtils.e("", "获取通道信息");
	    									mDCamAPI.TALVENO_Libsetcb(mDCamAPI.connecthandel,1);
	    									mDCamAPI.TALVENO_LibSethandle(mDCamAPI.connecthandel);
										}
										}
	    						}).start();
	    		            	}
	                    	}
                        	break;
                        default:
                            break;
                    }
                }
            };
		
		
		

	}
	
	@Override
	public void onResume() {
		// Registers before super.onResume so frames reach OnCallbackVData while the fragment is
		// shown; paired with the unregister in onStop.
		mDCamAPI.regIDataListener(this);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		mDCamAPI.unregIDataListener(this);
		LogUtils.e(TAG, "onStop");
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initlistener, which uses the back and go views found there.
		view = inflater.inflate(R.layout.fragment1_3, container, false);
		initView(view);
		initlistener();
		return view;

	}

	private void refreshdata() {

	}

	/**
	 * Returns 0 for null or unparsable text, so the gauge code never meets a parse error.
	 */
	private static float toFloatOrZero(String s) {
		if (s == null) {
			return 0f;
		}
		try {
			return Float.valueOf(s);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void initView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		back = (ImageView) v.findViewById(R.id.btn1);
		// The side buttons are hidden; the text22 label is shown instead and starts the
		// screenshot.
		back.setVisibility(View.INVISIBLE);
		go = (ImageView) v.findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);
		goTextView = (TextView) v.findViewById(R.id.text22);
		goTextView.setText(getActivity().getResources().getString(R.string.fengxiang));
		goTextView.setVisibility(View.VISIBLE);
		goTextView.setOnClickListener(this);
		title.setText(getActivity().getResources().getString(R.string.shishichekuang));
		threefadongjisu=(TextView) v.findViewById(R.id.threefadongjisu);
		threechesu=(TextView) v.findViewById(R.id.threechesu);
		threeshuiwen=(TextView) v.findViewById(R.id.threeshuiwen);
		threeshuiwen.setText(threeshuiwen.getText());
		threezhuansuView = (ChekuangLeftView) v.findViewById(R.id.ChekuangLeftView);
		threechesuView = (ChekuangcentView) v.findViewById(R.id.ChekuangcentView);
		threeshuiwenView = (ChekuangRightView) v.findViewById(R.id.ChekuangRightView);

		mlistview=(ListView) v.findViewById(R.id.chekuanglist);
		// Each row is a map with image, title, value and range keys, and the SHOWOBDDATA branch
		// overwrites only chekuangval. Indices 7 and 8 have no case and stay empty maps.
		listItem= new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<listitemnum;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch(i){
			case 0:
				map.put("chekuangimg", R.drawable.car_info_youhao);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.shunshiyouhao));
				map.put("chekuangval", "0");
				map.put("chekuangcan", "6-10");
				break;
			case 1:
				map.put("chekuangimg", R.drawable.car_info_sudu);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.dangqianchesu));
				map.put("chekuangval", "0");
				map.put("chekuangcan", "0-180");
				break;
			case 2:
				map.put("chekuangimg", R.drawable.car_info_dianya);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.dianya));
				map.put("chekuangval", "0");
				map.put("chekuangcan", "11.5-15.0");
				break;
			case 3:
				map.put("chekuangimg", R.drawable.car_info_shuiwen);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.fadongjishuiwei));
				map.put("chekuangval", "0");
				map.put("chekuangcan", "-40-110");
				break;
			case 4:
				map.put("chekuangimg", R.drawable.car_info_zuangsu);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.fadongjizhuansu));
				map.put("chekuangval", "0");
				map.put("chekuangcan", "0-6000");
				break;
			case 5:
				map.put("chekuangimg", R.drawable.car_info_fuhe);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.fadongjifuhe));
				map.put("chekuangval", "0"+String.valueOf(symbol));
				map.put("chekuangcan", "0-80"+String.valueOf(symbol));
				break;
			case 6:
				map.put("chekuangimg", R.drawable.car_info_youliang);
				map.put("chekuangtitle", getActivity().getResources().getString(R.string.shengyuyouliang));
				map.put("chekuangval", "0"+String.valueOf(symbol));
				map.put("chekuangcan", "10-100"+String.valueOf(symbol));
				break;

			}
			listItem.add(map);
		}
		listViewAdapter = new ListViewAdapter(getActivity(), listItem);
		mlistview.setAdapter(listViewAdapter);
		mlistview.setDivider(new ColorDrawable(R.color.color_195));
		mlistview.setDividerHeight(1);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from listItem directly because the adapter's getItem returns null.
				LogUtils.e(TAG, ((HashMap<String,Object>)listItem.get(position)).get("chekuangtitle")+"");
			}
		});

		mlistview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

			}

		});

		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
				}
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				View c = mlistview.getChildAt(0);
				if(c != null){

					int pos = mlistview.getFirstVisiblePosition();
					int top = c.getTop();

				}
			}
		});

	}


	private void initlistener() {

		// The text22 listener is set in initView instead.
		back.setOnClickListener(this);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dialog buttons from CustomDialog and the header text both arrive here, told apart by
		// view id.
		switch (v.getId()) {
		case R.id.btn_zaiyunduan:
			Intent intent = new Intent(getActivity(), FasongActivity.class);
			// Passes the last screenshot path to FasongActivity along with fixed extras.
			intent.putExtra("path_name", filepath);
			intent.putExtra("add_type", 1);
			intent.putExtra("zaiyunduan", 6);
			startActivity(intent);
			break;
		case R.id.weixin:
			showShare(getActivity(), "WechatMoments", false);
			break;
		case R.id.weixinhaoyou:
			sharetowechat();
			break;
		case R.id.xinlangweibo:
			showShare(getActivity(), "SinaWeibo", false);
			break;
		case R.id.qqkongjian:
			showShare(getActivity(), "TencentWeibo", false);
			break;
		case R.id.text22:
        	// Uses the fragment's root stored in the field view, not the dialog's; the bitmap
        	// takes the display's full size and the layout is drawn into it from its top-left
        	// corner.
        	View rootView = view.findViewById(R.id.rootLayout);
        	WindowManager windowManager = getActivity().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888);    
			Canvas canvas = new Canvas(bitmap);  
			rootView.draw(canvas);   
			if(bitmap==null){
				Toast.makeText(getActivity(),"fail", Toast.LENGTH_LONG).show();
            	return;
            }
			FileOutputStream fos;
			try {
				// Every capture overwrites the same file; the data is PNG-encoded, a lossless
				// format for which the quality argument of 100 has no effect.
				filepath = OneFragment.yilufeiyangfengpathString+"test_2"+".jpg";
				fos = new FileOutputStream(filepath);
                boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // Flush and close failures are only printed, so the result of compress alone
                // decides success or failure.
                try    
         {    
        	 fos.flush();    
         }    
         catch (IOException e)    
         {    
             e.printStackTrace();    
         }    
         try    
         {    
             fos.close();    
         }    
         catch (IOException e)    
         {    
             e.printStackTrace();    
         }    
                if (b)
                {
                    // The result goes through mHandler, so the dialog opens only after this click
                    // handling returns.
                    Message msg = mHandler.obtainMessage(GETMAPSHOT_SUCC);
                    msg.sendToTarget();
                } else
                {
                    Message msg = mHandler.obtainMessage(GETMAPSHOT_FAIL);
                    msg.sendToTarget();
                }
			} catch (FileNotFoundException e) {
				// If the file cannot be opened, no message is sent and the user sees nothing.
				e.printStackTrace();
			}   
		break;
		default:
			break;
		}
	}

	/**
	 * Builds a full-screen dialog whose five buttons call this fragment's onClick. The local view
	 * shadows the field, so the field still points at the fragment layout. The size is applied
	 * after show, using the display's width and height.
	 */
	private void CustomDialog(){ 
	      LayoutInflater inflater = LayoutInflater.from(getActivity()); 
	      View view=inflater.inflate(R.layout.dialog_chekuang_layout, null);
	      final Dialog dialog=new Dialog(getActivity(),R.style.chekuangDialog);
	      Button btn_zaiyunduan=(Button)view.findViewById(R.id.btn_zaiyunduan);
	      ImageView weixin=(ImageView)view.findViewById(R.id.weixin);
	      ImageView weixinhaoyou=(ImageView)view.findViewById(R.id.weixinhaoyou);
	      ImageView qqkongjian=(ImageView)view.findViewById(R.id.qqkongjian);
	      ImageView xinlangweibo=(ImageView)view.findViewById(R.id.xinlangweibo);
	      btn_zaiyunduan.setOnClickListener(this);
	      weixinhaoyou.setOnClickListener(this);
	      qqkongjian.setOnClickListener(this);
	      xinlangweibo.setOnClickListener(this);	
	      weixin.setOnClickListener(this);	
          dialog.setContentView(view);        
          dialog.show();  
          WindowManager windowManager = getActivity().getWindowManager();
  		Display display = windowManager.getDefaultDisplay();
  		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
  		lp.width = display.getWidth();
  		lp.height = display.getHeight();
  		dialog.getWindow().setAttributes(lp);
	} 
	
public void sharetowechat(){
	
	// Initialises ShareSDK, then shares the screenshot at filepath as an image through the Wechat
	// platform.
	ShareSDK.initSDK(getActivity());
	Wechat.ShareParams sp = new Wechat.ShareParams();

    sp.setImagePath(filepath);
    sp.setShareType(Platform.SHARE_IMAGE);

	Platform weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
	weixin.share(sp);
}

/**
 * Opens OnekeyShare for one named platform with the screenshot attached; with showContentEdit
 * false, as every caller here passes, it runs in silent mode.
 */
public void showShare(Context context,String platformToShare, boolean showContentEdit){
    OnekeyShare oks = new OnekeyShare();
    oks.disableSSOWhenAuthorize();

    oks.setSilent(!showContentEdit);
  if (platformToShare != null) {
       oks.setPlatform(platformToShare);
  }
 oks.setImagePath(filepath);
   // onComplete logs each returned entry and posts COMPLETE, which handleMessage leaves to its
   // default branch.
   oks.setCallback(new PlatformActionListener() {
   public void onError(Platform arg0, int arg1, Throwable arg2) {
	   LogUtils.e("", arg0.toString()+"arg1"+arg1+"tj"+arg2.getMessage());
   }
   public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
   	Iterator<Map.Entry<String, Object>> iter = arg2.entrySet().iterator();  
   	while (iter.hasNext()) {   
   	Map.Entry entry = (Map.Entry)iter.next();   
   	Object key = entry.getKey();   
   	Object val = entry.getValue(); 
   	LogUtils.e("", "arg0:"+key.toString()+val.toString());   
   	}
   	LogUtils.e("", "arg0:"+arg0.toString());
   	mHandler.sendEmptyMessage(COMPLETE);
   }
   public void onCancel(Platform arg0, int arg1) {
    LogUtils.e("", arg0.toString());
   }
  });
   oks.show(context);
}
@Override
public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize, int sec, int usec, int pUserData) {
	return 0;
}
@Override
public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,int pUserData) {
	// Only frames of type 101 with exactly 512 bytes are forwarded, and only once mHandler exists.
	// The bytes become text in the platform default charset, and the message carries that text to
	// the main thread for parsing.
	if((nDataType==101)&&(nVDataSize==512)&&(mHandler!=null)){
		String gpsobd_str = new String(pVData);
		LogUtils.e("", "gpsobd_str:"+gpsobd_str);
        Message msg = mHandler.obtainMessage(SHOWOBDDATA);
		msg.obj = gpsobd_str;
        msg.sendToTarget();
	}
	return 0;
}
@Override
public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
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
public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
	return 0;
}

/**
 * Adapter over the same listItem list the fragment holds; it reads the maps by position, so
 * changes made in the handler appear after notifyDataSetChanged.
 */
class ListViewAdapter extends BaseAdapter{
   private LayoutInflater listContainer;
   private ArrayList<HashMap<String, Object>> listItems;
   private Context context;

   public ListViewAdapter(Context context, ArrayList<HashMap<String, Object>> listItems){
    this.context = context;
    listContainer = LayoutInflater.from(context);
    this.listItems = listItems;
   }

   @Override
   public int getCount() {
    return listItems.size();
   }

   @Override
   public Object getItem(int arg0) {
    // getItem and getItemId return null and 0; callers read listItem by position instead.
    return null;
   }

   @Override
   public long getItemId(int arg0) {
    return 0;
   }

   private void showDetailInfo(int clickID) {
    }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
    LogUtils.e("method", "getView");
	
    ListItemView  listItemView = null;

    // Inflates a row once and keeps its four views in a ListItemView tag, so a recycled row skips
    // the findViewById lookups.
    if (convertView == null) {

     listItemView = new ListItemView();

     convertView = listContainer.inflate(R.layout.chekuangitem, null);
     listItemView.image =(ImageView)convertView.findViewById(R.id.chekuang_img);
     listItemView.title = (TextView)convertView.findViewById(R.id.chekuang_title);
     listItemView.info = (TextView)convertView.findViewById(R.id.chekuang_value);
     listItemView.detail = (TextView)convertView.findViewById(R.id.chekuang_can);
     convertView.setTag(listItemView);
    }else {
    	 listItemView = (ListItemView)convertView.getTag();
    }
    
    // Fills only positions 0 to 6 when listitemnum is 9, matching the rows that hold data.
    if(position<(listitemnum-2))	{
        listItemView.image.setBackgroundResource((Integer)listItems.get(position).get("chekuangimg"));
        listItemView.title.setText((String) listItems.get(position).get("chekuangtitle"));
        listItemView.info.setText((String) listItems.get(position).get("chekuangval"));
        listItemView.detail.setText((String) listItems.get(position).get("chekuangcan"));
    }
     return convertView;
   }

   /**
    * Holds the four views of one row, stored as the row view's tag.
    */
   public final class ListItemView{
	    
        public ImageView  image;
        public TextView   title;
        public TextView   info;
        public TextView   detail;
   }
}

}
