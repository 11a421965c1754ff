/*
 * Shares either a saved location image or a GPS track drawn on a map. The "FengxiangActivityguiji"
 * extra selects the mode, and 2 means track. In track mode a background thread reads the track
 * file through mDCamAPI and parses it into the static gpslistItem list. It then posts to mHandler,
 * which draws the start and end markers, the segments and the camera fit on the main thread. In
 * image mode the bitmap at the "FengxiangActivitypath" path is shown with mDCamAPI's location
 * string. The share buttons share filepath directly in image mode. In track mode they first record
 * a target in fengtotype and request a map screenshot, and onMapScreenShot saves it and posts
 * GETMAPSHOT_SUCC so the handler can finish the share.
 */
package com.talveno.julong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.amap.gaode.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.p2p.DCamAPI;
import com.talveno.fragment.OneFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class FengxiangActivity extends Activity implements OnClickListener,
		OnMarkerClickListener, OnInfoWindowClickListener, OnMarkerDragListener,
		OnMapLoadedListener, InfoWindowAdapter,OnMapScreenShotListener {
	private static final String TAG = FengxiangActivity.class.getSimpleName();
	private TextView te_locationstr,mTitle;
	private ImageView mappng,weixin,mback,weixinhaoyou,qqkongjian,xinlangweibo;
	private LinearLayout lin_mappng,feng_showlocation,lin_mapguiji;
	private Button btn_zaiyunduan;
	private Context mContext;
	private ImageLoader imageLoader;
	private String filepath;
	/**
	 * fengtype is the mode read from the intent. fengtotype is set by onClick to 1–5 just before a
	 * screenshot request, and the handler reads it to pick the share target: 1 opens
	 * FasongActivity, 2 is WechatMoments, 3 is a direct Wechat share, 4 is QQ and 5 is SinaWeibo.
	 */
	private int fengtype,fengtotype;
	/**
	 * Message codes for mHandler; they only need to be distinct among the cases of handleMessage.
	 */
	private static final int COMPLETE = 0x21001;
	private  static  final int ERROR = 0x21002;
	private final static int GETMAPSHOT_SUCC = 0x21003;
	private static final int GETMAPSHOT_FAIL = 0x21004;
	private final static int READ_ERROR = 0x21005;
	private final static int aMAP_DISING = 0x21006;
	private final static int aMAP_DIS_SUCC = 0x21007;
	private final static int aMAP_DIS_FAIL = 0x21008;
	/**
	 * Created only by showDialog in track mode, so every dismissal in the handler checks for null
	 * first.
	 */
	private ProgressDialog progressDialog;
	private DCamAPI mDCamAPI;

	private DateReciveThread mDateReciveThread;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Static, so it is shared by the load thread, the main-thread drawing and ReadTxtFile. Each
	 * element maps "time", "speed" and "altitude" to Strings and "longitude" and "latitude" to
	 * Doubles, and the drawing code casts them to Double.
	 */
	private static ArrayList<HashMap<String, Object>> gpslistItem;
	private byte[] outBuf;
	private MarkerOptions markerOption;
	private TextView markerText;
	/**
	 * Compared in onMarkerClick; it is set only by addMarkersToMap, as the first marker of that
	 * batch.
	 */
	private Marker marker2;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fengxiang);
		mContext = this;
		Intent intent = getIntent();
		// A missing extra gives 0, which selects image mode.
		fengtype = intent.getIntExtra("FengxiangActivityguiji", 0);
		// May be null; image mode then shows no bitmap, and a saved screenshot in track mode
		// replaces this value.
		filepath = intent.getStringExtra("FengxiangActivitypath");
		
		// Created on the main thread, so handleMessage and anything posted here run on the main
		// thread, and UI work from the load thread and the share callback is routed through it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// onMapScreenShot has already written the file and set filepath. Removing the
				// path's entries from the image loader's disk and memory caches stops a later load
				// by that path returning an earlier image kept under the same key.
				case GETMAPSHOT_SUCC://照成功截图
					LogUtils.e(TAG, filepath);
					if (fengtotype == 1){
						DiskCacheUtils.removeFromCache(filepath, imageLoader.getDiskCache());
						MemoryCacheUtils.removeFromCache(filepath,imageLoader.getMemoryCache()); 
						Intent intent = new Intent(FengxiangActivity.this,FasongActivity.class);
			    		intent.putExtra("path_name", filepath);
			    		intent.putExtra("add_type", 1);
			    		intent.putExtra("zaiyunduan", 6);
						startActivity(intent);
						finish();
					}else if (fengtotype ==2 ) {
						showShare(mContext, "WechatMoments", false);
					}else if (fengtotype ==3) {
						sharetowechat();
					}else if (fengtotype ==4) {
						showShare(mContext, "QQ", false);
					}else if (fengtotype ==5) {
						showShare(mContext, "SinaWeibo", false);
					}
					break;
				case COMPLETE:
					Toast.makeText(getApplicationContext(), R.string.fenxiangchenggong, Toast.LENGTH_SHORT).show();
					break;
				case GETMAPSHOT_FAIL://截图保存失败
					Toast.makeText(FengxiangActivity.this,
							getResources().getString(R.string.savefail), Toast.LENGTH_LONG).show();
					break;
				case READ_ERROR:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(FengxiangActivity.this, "没有gps 轨迹", Toast.LENGTH_LONG).show();
					break;
				case aMAP_DISING:
					// Set before drawing so setUpMap, which reads amap_dis, skips its default
					// camera move once a track is being drawn.
					amap_dis = true;
						// Drawing is posted to the main thread. Completion is always posted back to the
						// handler so the dialog is dismissed even when there are no points or no
						// map.
						mHandler.post(new Runnable() {
							@SuppressLint("ResourceAsColor")
							@Override
							public void run() {
								// For a 3-point track, the code adds markers at points 0 and 2 and
								// segments 0–1 and 1–2, and the bounds grow from point 0 to
								// include points 1 and 2.
								if (gpslistItem != null && aMap != null) {
									if (gpslistItem.size()>0) {
										ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
										giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.start));//起始点
										 // An anchor of 0.5, 0.5 centres the icon on the point.
										 // Each icon list here holds one image.
										 MarkerOptions markerOption1 = new MarkerOptions()
														.anchor(0.5f, 0.5f)
														.position(
																new LatLng((Double) gpslistItem.get(0).get("latitude"), (Double) gpslistItem.get(0).get("longitude")))
														.icons(giflist)
														.draggable(true).period(50);
										 ArrayList<BitmapDescriptor> giflistend = new ArrayList<BitmapDescriptor>();
										 giflistend.add(BitmapDescriptorFactory.fromResource(R.drawable.end));//结束点
										 MarkerOptions markerOption2 = new MarkerOptions()
														.anchor(0.5f, 0.5f)
														.position(
																new LatLng((Double) gpslistItem.get(gpslistItem.size()-1).get("latitude"), (Double) gpslistItem.get(gpslistItem.size()-1).get("longitude")))
														.icons(giflistend)
														.draggable(true).period(50);
										 aMap.addMarker(markerOption1);
										 aMap.addMarker(markerOption2);
										 // A one-point track builds bounds from that point alone,
										 // and the segment loop does not run.
										 LatLngBounds bounds = null;   
										 bounds   = new   LatLngBounds.Builder().   
										     include(new LatLng((Double) gpslistItem.get(0).get("latitude"), (Double) gpslistItem.get(0).get("longitude"))). 
										      build();
										 for (int i = 0; i < gpslistItem.size()-1; i++) {
											 aMap.addPolyline(new PolylineOptions().
												     add(new LatLng((Double) gpslistItem.get(i).get("latitude"), (Double) gpslistItem.get(i).get("longitude")), new LatLng((Double) gpslistItem.get(i+1).get("latitude"), (Double) gpslistItem.get(i+1).get("longitude"))).
												     geodesic(true).color(Color.BLUE));
											 // The bounds start from point 0 and take each next
											 // point, up to the last one, so the whole drive fits.
											 bounds = bounds.including(new LatLng((Double) gpslistItem.get(i+1).get("latitude"), (Double) gpslistItem.get(i+1).get("longitude")));
										}
										 // The padding of 50 is in screen pixels around the fitted
										 // bounds.
										 aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));   
									}
								}
								// Sent after the drawing attempt whatever its outcome, so
								// aMAP_DIS_SUCC always dismisses the dialog.
								mHandler.sendEmptyMessage(aMAP_DIS_SUCC);
							}
						});
					break;
				case aMAP_DIS_SUCC:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				case aMAP_DIS_FAIL:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				}
			}
			
		};
		// A shared singleton, used here only to evict cached copies of filepath.
		imageLoader = ImageLoader.getInstance();
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		// mDCamAPI supplies the track file reader and the locationstr text used by initView.
		mDCamAPI = DateReciveThread.getmDCamAPI();
		mapView = (MapView) findViewById(R.id.guijibmapView);
		// The MapView needs each Activity lifecycle event passed on; onResume, onPause, onDestroy
		// and onSaveInstanceState do the same.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mapView.setVisibility(View.VISIBLE);
		// This and the gesture settings in initView make the track map a display that the user
		// cannot pan or zoom.
		mapView.setEnabled(false);
		initView(fengtype);
	}

	/**
	 * Returns null when the file is missing, when decoding fails, or when any exception is thrown,
	 * because the catch swallows it.
	 */
	private Bitmap getDiskBitmap(String pathString)
	   {
	    Bitmap bitmap = null;
	    try
	    {
	     File file = new File(pathString);
	     if(file.exists())
	     {
	      bitmap = BitmapFactory.decodeFile(pathString);
	     }
	    } catch (Exception e)
	    {  
	    }

	    return bitmap;
	   }
	
	/**
	 * viewtype is the fengtype value from onCreate. It picks which layout block is visible and
	 * whether the track loads.
	 */
	private void initView(int viewtype) {
		mTitle = (TextView) findViewById(R.id.title);
		mback = (ImageView) findViewById(R.id.btn1);
		mback.setOnClickListener(this);
		mTitle.setVisibility(View.VISIBLE);
		
		if (fengtype == 2) {
			mTitle.setText(R.string.fenxiangguiji);
		}else {
			mTitle.setText(R.string.fenxiangweizhi);
		}
		feng_showlocation = (LinearLayout) findViewById(R.id.feng_showlocation);
		lin_mappng = (LinearLayout) findViewById(R.id.linear_mappng);
		lin_mapguiji = (LinearLayout) findViewById(R.id.linear_mapguiji);
		mappng = (ImageView) findViewById(R.id.mappng);
		
		if (viewtype == 2) {
			showDialog();
			lin_mapguiji.setVisibility(View.VISIBLE);
			lin_mappng.setVisibility(View.GONE);
			feng_showlocation.setVisibility(View.GONE);
			// aMap is null on the first call, so map setup, the dialog-closing load and the
			// parsing thread happen once per activity instance.
			if (aMap == null) {
				aMap = mapView.getMap();
				UiSettings mapuiset = aMap.getUiSettings();//不可触摸地图
				mapuiset.setZoomGesturesEnabled(false);  
				mapuiset.setScrollGesturesEnabled(false); 
				mapuiset.setRotateGesturesEnabled(false); 
				mapuiset.setTiltGesturesEnabled(false); 
				mapuiset.setZoomControlsEnabled(false);
				aMap.getCameraPosition();
				setUpMap();
				
				
				// Reading and parsing stay off the main thread; results reach the UI only through
				// mHandler messages.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The static list is replaced before parsing, so points from an earlier
						// load are not mixed in.
						gpslistItem  = new ArrayList<HashMap<String,Object>>();
						new File(OneFragment.localgpspath);
						LogUtils.e("nlf", OneFragment.localgpspath);
						// The returned text is split on newlines below, one record per line.
						String dString = mDCamAPI.TALVENO_LibFileRead2(OneFragment.localgpspath, 100);
						String[] ss  = dString.split("\n");
						
						for (int i = 0; i < ss.length; i++) {
							String line = ss[i];
							// The track parser keeps only lines longer than 50 characters. The
							// time runs from the first "20" to one character before "GPS",
							// longitude starts four characters after "GPS" and ends at the first
							// comma, then latitude, speed and altitude follow in comma order. A
							// line that parses only partly adds nothing, and neither does a line
							// with a number field that will not parse.
							if (line.length() > 50) {
								// Example: if "GPS" starts at index 20 in a line that begins with
								// "20", the time is characters 0–18. The longitude runs from index
								// 24 to the first comma. A line whose first comma is before index
								// 24 is skipped.
								int index1 = line.indexOf("20");
								int index2 = line.indexOf("GPS");
								int index3 = line.indexOf(",");
								// The first "20" is used. A line where "20" appears only after
								// "GPS" fails this test and is skipped.
								if (index1 >= 0 && index2 > index1) {
									String timestr = line.substring(index1, index2-1).trim();
									if (index3 >= index2 + 4 && index3 < line.length()) {
										String longitudestr = line.substring(index2+4, index3).trim();
										String endstr1 = line.substring(index3 + 1,line.length());
										index3 = endstr1.indexOf(",");
										if (index3 >= 0 && index3 < endstr1.length()) {
											String latitudestr = endstr1.substring(0, index3).trim();
											String endstr2 = endstr1.substring(index3 + 1,endstr1.length());
											index3 = endstr2.indexOf(",");
											if (index3 >= 0 && index3 < endstr2.length()) {
												String speedstr = endstr2.substring(0, index3).trim();
												// The altitude is everything after the third comma,
												// so any further fields stay inside this string.
												String altitudestr = endstr2.substring(index3 + 1,endstr2.length()).trim();
												try {
													HashMap<String, Object> map = new HashMap<String, Object>();
													map.put("time", timestr);
													map.put("longitude",Double.valueOf(longitudestr));
													map.put("latitude",Double.valueOf(latitudestr));
													// Speed and altitude are stored as text without a
													// numeric check; only longitude and latitude must
													// parse.
													map.put("speed",speedstr);
													map.put("altitude",altitudestr);
													gpslistItem.add(map);
												} catch (NumberFormatException e) {
												}
											}
											
										}
										
									}
									// This reads entry 0 once a line holds both "20" and "GPS" and
									// the list already holds a point.
									if (gpslistItem.size() > 0) {
										LogUtils.e(TAG, ""+gpslistItem.size()+ "ggg" +gpslistItem.get(0).get("time") + gpslistItem.get(0).get("longitude") +gpslistItem.get(0).get("latitude") +gpslistItem.get(0).get("speed") +gpslistItem.get(0).get("altitude") );
									}
								}
								
							}
							
						}
						// An empty result sends READ_ERROR, which closes the dialog and shows a
						// toast; otherwise aMAP_DISING starts the drawing.
						if (gpslistItem.size()>0) {
							mHandler.sendEmptyMessage(aMAP_DISING);
						}else {
							mHandler.sendEmptyMessage(READ_ERROR);
						}
					
					}
				}).start();
			}
		}else {
			lin_mapguiji.setVisibility(View.GONE);
			lin_mappng.setVisibility(View.VISIBLE);
			feng_showlocation.setVisibility(View.VISIBLE);
			te_locationstr = (TextView) findViewById(R.id.text_locationstr);
			// locationstr is read as a field of mDCamAPI and shown only when both it and the view
			// exist.
			if (te_locationstr != null && mDCamAPI.locationstr != null) {
				te_locationstr.setText(mDCamAPI.locationstr);
				LogUtils.e(TAG, mDCamAPI.locationstr);
			}
			if (filepath != null) {
				mappng.setImageBitmap(getDiskBitmap(filepath));
			}
		}
		// These buttons are bound in both modes; onClick decides per mode how each one shares.
		btn_zaiyunduan = (Button) findViewById(R.id.btn_zaiyunduan);
		weixin = (ImageView) findViewById(R.id.weixin);
		weixinhaoyou = (ImageView) findViewById(R.id.weixinhaoyou);
		qqkongjian = (ImageView) findViewById(R.id.qqkongjian);
		xinlangweibo = (ImageView) findViewById(R.id.xinlangweibo);
		
		btn_zaiyunduan.setOnClickListener(this);
		weixin.setOnClickListener(this);
		weixinhaoyou.setOnClickListener(this);
		qqkongjian.setOnClickListener(this);
		xinlangweibo.setOnClickListener(this);
		
	}

	/**
	 * Not cancelable, so only the handler's READ_ERROR, aMAP_DIS_SUCC or aMAP_DIS_FAIL cases close
	 * it.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.zhengzaijiazai));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void changeCamera(CameraUpdate update,
			CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zaiyunduan:
			// In track mode with a map the actual action is deferred until the screenshot is
			// saved. The handler then repeats this else-branch with the new filepath.
			if (fengtype == 2 && aMap != null) {
				fengtotype = 1;
				aMap.getMapScreenShot(this);//地图截图
				LogUtils.e("nlf", "我点击了轨迹");
			}else {
				DiskCacheUtils.removeFromCache(filepath, imageLoader.getDiskCache());
				MemoryCacheUtils.removeFromCache(filepath,imageLoader.getMemoryCache()); 
				Intent intent = new Intent(FengxiangActivity.this,FasongActivity.class);
	    		intent.putExtra("path_name", filepath);
	    		intent.putExtra("add_type", 1);
	    		intent.putExtra("zaiyunduan", 6);
	    		LogUtils.e("", filepath);
				startActivity(intent);
	    		finish();
			}
			break;
		case R.id.weixin:
			if (fengtype == 2 && aMap != null) {
				fengtotype = 2;
				aMap.getMapScreenShot(this);//地图截图
			}else {
				showShare(this, "WechatMoments", false);
			}
			break;
		case R.id.weixinhaoyou:
			if (fengtype == 2 && aMap != null) {
				fengtotype = 3;
				aMap.getMapScreenShot(this);//地图截图
			}else {
				sharetowechat();
			}
			break;
		case R.id.xinlangweibo:
			if (fengtype == 2 && aMap != null) {
				fengtotype = 5;
				aMap.getMapScreenShot(this);//地图截图
			}else {
				showShare(this, "SinaWeibo", false);
			}
			break;
		case R.id.qqkongjian:
			if (fengtype == 2 && aMap != null) {
				fengtotype = 4;
				aMap.getMapScreenShot(this);//地图截图
			}else {
				showShare(this, "QQ", false);
			}
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onMapScreenShot(Bitmap bitmap) {//地图截图
		new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
		if (bitmap!=null) {
			 try {
				filepath = OneFragment.yilufeiyangfengpathString + "test_1" +  ".jpg";
				FileOutputStream fos = new FileOutputStream(filepath);
		          boolean b = bitmap.compress(CompressFormat.PNG, 100, fos);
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
		          // Only compress's result picks the message; flush and close failures are logged
		          // and ignored.
		          if (b) {
		        	  Message msg = mHandler.obtainMessage(GETMAPSHOT_SUCC);
			       		msg.sendToTarget();
			       		LogUtils.e(TAG, "fff");
				}else {
					Message msg = mHandler.obtainMessage(GETMAPSHOT_FAIL);
		       		msg.sendToTarget();
		       		LogUtils.e(TAG, "ffffffff");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Shares the image at filepath straight through the Wechat platform with no chooser UI.
	 * initSDK runs before getPlatform on each call.
	 */
	public void sharetowechat() {
		ShareSDK.initSDK(getApplicationContext());
        Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setImagePath(filepath);
		wechat.setShareType(Platform.SHARE_IMAGE);
        Platform weixinPlatform = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
		weixinPlatform.share(wechat);
	}
	
	/**
	 * Every call in this class passes false, so setSilent(true) makes OnekeyShare share to the
	 * named platform without showing the content editor.
	 */
	public void showShare(Context context, String platformToShare, boolean showContentEdit) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setImagePath(filepath);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtils.e("", arg0.toString() + "arg1"
						+ arg1 + "tj" + arg2.getMessage());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Iterator<Entry<String, Object>> iter = arg2.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Entry entry = iter.next();
					LogUtils.e("", "arg0:"
							+ entry.getKey().toString()
							+ entry.getValue().toString());
				}
				LogUtils.e("", "arg0:" + arg0.toString());
				// Posting through mHandler keeps the Toast on the main thread, whatever thread
				// delivers the callback.
				mHandler.sendEmptyMessage(COMPLETE);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				LogUtils.e("", arg0.toString());

			}
		});
		oks.show(context);
	}
	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e("", "onpause");
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
    /**
     * false until the aMAP_DISING case sets it. setUpMap runs in initView before the load thread
     * starts, so its default camera move happens before any track is drawn.
     */
    private boolean amap_dis = false;
    /**
     * Adds five markers 0.0001 degrees of latitude apart on one longitude, from 22.543097 to
     * 22.543497, then fits the camera to them with 10 pixels of padding.
     */
    private void dd() {
   	 MarkerOptions markerOption1 = new MarkerOptions()
        .anchor(0.5f, 0.5f)
        .position(
            new LatLng(22.543097, 114.017866))
        .draggable(true).period(50);
	 MarkerOptions markerOption2 = new MarkerOptions()
    .anchor(0.5f, 0.5f)
    .position(
        new LatLng(22.543197, 114.017866))
    .draggable(true).period(50);
	 MarkerOptions markerOption3 = new MarkerOptions()
    .anchor(0.5f, 0.5f)
    .position(
        new LatLng(22.543297, 114.017866))
    .draggable(true).period(50);
	 MarkerOptions markerOption4 = new MarkerOptions()
    .anchor(0.5f, 0.5f)
    .position(
        new LatLng(22.543397, 114.017866))
    .draggable(true).period(50);
	 MarkerOptions markerOption5 = new MarkerOptions()
    .anchor(0.5f, 0.5f)
    .position(
        new LatLng(22.543497, 114.017866))
    .draggable(true).period(50);
	 ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	 markerOptionlst.add(markerOption1);
	 markerOptionlst.add(markerOption2);
	 markerOptionlst.add(markerOption3);
	 markerOptionlst.add(markerOption4);
	 markerOptionlst.add(markerOption5);
	 List<Marker> lst = aMap.addMarkers(markerOptionlst, true);
	 Marker marker = lst.get(0);
	 LatLngBounds bounds = null;   
	 bounds   = new   LatLngBounds.Builder(). 
	     include(new LatLng(22.543097, 114.017866)). 
	     include(new LatLng(22.543197, 114.017866)). 
	     include(new LatLng(22.543297, 114.017866)). 
	     include(new LatLng(22.543397, 114.017866)). 
	     include(new LatLng(22.543497, 114.017866)). 
	     build();   
	 aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));   
    }
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		// 将地图移动到定位点
		if (aMap != null && amap_dis == false) {
			CameraPosition camerapos = aMap.getCameraPosition();
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(22.5439434,113.9467239), 15, camerapos.tilt, camerapos.bearing)));
		}
	}
    
	/**
	 * Adds a rotated text label, a default marker placed by screen pixels with its info window
	 * open, and a batch of two markers. marker2 becomes the first of that batch, the flat
	 * custom-icon marker that onMarkerClick bounces.
	 */
	private void addMarkersToMap() {
		TextOptions textOptions = new TextOptions()
				.position(new LatLng(22.543097, 114.017866))
				.text("Text").fontColor(Color.BLACK)
				.backgroundColor(Color.BLUE).fontSize(30).rotate(20)
				.align(4, 32).zIndex(1.f)
				.typeface(Typeface.DEFAULT_BOLD);
		aMap.addText(textOptions);
		Marker marker =aMap.addMarker(new MarkerOptions()
        .title("好好学习")
        .icon(BitmapDescriptorFactory.defaultMarker(210.0f))
        .draggable(true));
		marker.setRotateAngle(90f);
		marker.setPositionByPixels(400, 400);
		marker.showInfoWindow();
		
		
		markerOption = new MarkerOptions();
		markerOption.position(new LatLng(22.543097, 114.017866));
		markerOption.title("西安市").snippet("西安市：34.341568, 108.940174");
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.location_marker)));
		// 将Marker设置为贴地显示，可以双指下拉看效果
		markerOption.setFlat(true);
		
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.defaultMarker(240.0f));
		giflist.add(BitmapDescriptorFactory.defaultMarker(0.0f));
		giflist.add(BitmapDescriptorFactory.defaultMarker(60.0f));
		MarkerOptions markerOption1 = new MarkerOptions()
		      .anchor(0.5f, 0.5f)
		      .position(
		          new LatLng(22.543097, 114.017866))
		      .title("成都市")
		      .snippet("成都市:30.679879, 104.064855")
		      .icons(giflist)
		      .draggable(true).period(50);
		 
		 ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		 markerOptionlst.add(markerOption);
		 markerOptionlst.add(markerOption1);
		 
		 List<Marker> lst = aMap.addMarkers(markerOptionlst, true);
		 marker2 = lst.get(0);
	}


	/**
	 * marker点击时跳动一下
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// marker2 is null unless addMarkersToMap has run, so in that case no click causes a
		// bounce.
		if (marker.equals(marker2)) {
			if (aMap != null) {
				jumpPoint(marker);
			}
		}
		// markerText is never assigned, so this and the drag callbacks skip it while it is
		// null.
		if (markerText != null) {
			markerText.setText("你点击的是" + marker.getTitle());
		}
		// Returning false lets the map go on with its default click handling after this code.
		return false;
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null from this and getInfoWindow leaves the map's default info window in use.
		return null;
	}

	/**
	 * 监听自定义infowindow窗口的infowindow事件回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
		LogUtils.e(TAG, "onMapLoaded");
		if (aMap != null) {
		}
	}

	/**
	 * marker向上跳动
	 */
	public 	void jumpPoint(final Marker marker) {
		// Animates the marker from a point 100 screen pixels above Constants.XIAN down onto
		// Constants.XIAN over 1500 ms with a BounceInterpolator, re-posting itself every 16 ms. At
		// 0 ms the marker sits at the raised point. The loop stops on the first frame whose
		// interpolated value is not below 1. The start is computed from Constants.XIAN, not from
		// the marker's own position.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(Constants.XIAN);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * Constants.XIAN.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * Constants.XIAN.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
	
	/**
	 * 监听拖动marker时事件回调
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
		// The position text is built on every drag event but is shown only when markerText is set.
		String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
		if (markerText != null) {
			markerText.setText(curDes);
		}
	}

	/**
	 * 监听拖动marker结束事件回调
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		if (markerText != null) {
			markerText.setText(marker.getTitle() + "停止拖动");
		}
	}

	/**
	 * 监听拖动marker开始事件回调
	 * 
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
		if (markerText != null) {
			markerText.setText(marker.getTitle() + "开始拖动");
		}
	}
	
	/**
	 * Reads the file line by line and returns all its lines, each ending in "\n". A directory or a
	 * missing file returns an empty string. Along the way, lines holding both "20" and "GPS" are
	 * parsed like the thread parser's lines and appended to whatever list gpslistItem holds. This
	 * path has no 50-character minimum and no check that "GPS" comes after "20".
	 */
	public static String ReadTxtFile(File file) {
		String content = ""; //文件内容字符串
		//打开文件   
		if (file.isDirectory()) {
			Log.d("TestFile","The File doesn't not exist.");
		} else {
			try {
				InputStream instream =new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						LogUtils.e(TAG, line);
						int index1 = line.indexOf("20");
						int index2 = line.indexOf("GPS");
						int index3 = line.indexOf(",");
						if (index1 >= 0 && index2 >= 0) {
							String timestr = line.substring(index1, index2-1).trim();
							if (index3 >= 0 && index3 < line.length()) {
								String longitudestr = line.substring(index2+4, index3).trim();
								String endstr1 = line.substring(index3 + 1,line.length());
								index3 = endstr1.indexOf(",");
								if (index3 >= 0 && index3 < endstr1.length()) {
									String latitudestr = endstr1.substring(0, index3).trim();
									String endstr2 = endstr1.substring(index3 + 1,endstr1.length());
									index3 = endstr2.indexOf(",");
									if (index3 >= 0 && index3 < endstr2.length()) {
										String speedstr = endstr2.substring(0, index3).trim();
										String altitudestr = endstr2.substring(index3 + 1,endstr2.length()).trim();
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("time", timestr);
										map.put("longitude",Double.valueOf(longitudestr));
										map.put("latitude",Double.valueOf(latitudestr));
										map.put("speed",speedstr);
										map.put("altitude",altitudestr);
										gpslistItem.add(map);
									}
									
								}
								
							}
							LogUtils.e(TAG, ""+gpslistItem.size()+ "ggg" +gpslistItem.get(0).get("time") + gpslistItem.get(0).get("longitude") +gpslistItem.get(0).get("latitude") +gpslistItem.get(0).get("speed") +gpslistItem.get(0).get("altitude") );
						}

						// readLine strips the line ending, so it is added back. Every line is
						// kept, whether or not it parsed as a point.
						line = line + "\n";
						content += line;
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}
}
