package com.talveno.fragment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.p2p.Info;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.util.LogUtils;
import java.util.ArrayList;
import java.util.TimeZone;

public class OneFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, Datalistener, IDataFromCam, LocationSource,
		AMapLocationListener, AMap.OnMapScreenShotListener,
		RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener {
	private View view;
	// ------------DCAMPI-------------------
	private DCamAPI mDCamAPI;

	 
	private static Handler handler;

	String TAG = this.getClass().getSimpleName();
	String TAG1 = "nlf_One";
	String TAG2 = "nlf_Otwo";

	private boolean firstTime;

	private Boolean progress_type;

	public static String getCurrentTimeZone() {

		TimeZone tz = TimeZone.getDefault();

		// getRawOffset leaves out daylight saving, so the text stays the same in summer time.
		return createGmtOffsetString(true, true, tz.getRawOffset());

	}

	// Only the whole hours of the offset are written, e.g. "GMT+8"
	public static String createGmtOffsetString(boolean includeGmt,

	boolean includeMinuteSeparator, int offsetMillis) {

		// Dividing first keeps the value in minutes. For example, -19800000 ms gives -330 minutes,
		// and the sign is taken out before the hours are written.
		int offsetMinutes = offsetMillis / 60000;

		char sign = '+';

		if (offsetMinutes < 0) {

			sign = '-';

			offsetMinutes = -offsetMinutes;

		}

		// Nine characters are enough for "GMT", a sign and the hour digits, so the builder does
		// not grow.
		StringBuilder builder = new StringBuilder(9);

		if (includeGmt) {

			builder.append("GMT");

		}

		builder.append(sign);

		// 330 / 60 truncates to 5, so the -19800000 ms example is written as "GMT-5" and its 30
		// minutes are dropped.
		builder.append(String.valueOf(offsetMinutes / 60));

		return builder.toString();

	}

	// ------------Wifi-------------------
	private WifiAdmin mWifiAdmin;

	/**
	 * These static fields carry connection state that the other methods of this class read and
	 * write.
	 */
	public static String SSID = "";

	public static int button_connect = 0;

	public static int button_did_connect = 0;

	/**
	 * RJSS is checked before RJRJ, and only the prefix with a trailing dash is replaced. For
	 * example, "RJSS-123" becomes "CAR-DVR123", while an id that contains "RJSS" without the dash
	 * is returned unchanged.
	 */
	private String replace_car(String dev_id) {
		String new_id = dev_id;
		if (new_id.indexOf("RJSS") != -1) {
			new_id = new_id.replace("RJSS-", "CAR-DVR");
		} else if (new_id.indexOf("RJRJ") != -1) {
			new_id = new_id.replace("RJRJ-", "CAR-DVR");
		}
		return new_id;
	}

	private boolean OpenVideo;

	private void connectOrOpenVideoOld() {
		LogUtils.e(TAG1, "reconnect:" + reconnect.getVisibility() + " 4 "
				+ DCamAPI.isOnline + " " + firstTime);
		// While the reconnect view is invisible, nothing is attempted.
		if (reconnect.getVisibility() == View.INVISIBLE)
			return;
		if (firstTime)
		{
			LogUtils.e(TAG1, "StartTianwang");
			StartTianwang();
		} else if (DCamAPI.isOnline == -1) {
			// Setting this flag makes a later successful row bind (status 2) post 65593.
			OpenVideo = true;
			showprogressDialog(getActivity().getResources().getString(
					R.string.qingshaodeng), 2);
			LogUtils.e(TAG1, "重新连接 + Connect_Dev");
			// button_connect 1 marks a nearby connection, which uses 65545; any other value uses
			// 65558.
			if (OneFragment.button_connect == 1) {// 附近连接
				handler.sendEmptyMessage(65545);
			} else {// 扫描连接
				handler.sendEmptyMessage(65558);
			}

		} else {
			// "ready" is stored as a string and defaults to "0". Any non-numeric stored value
			// makes parseInt throw.
			int start_video_ready = Integer.parseInt((String) SharedPreferencesManager
					.getData(getActivity(), "ready", "0"));
			LogUtils.e(TAG1, "fffffffffffffffffffff" + start_video_ready);

			// Unlike connectOrOpenVideo, this starts the video only when "ready" is 0.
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
		LogUtils.e(TAG1, "reconnect:"+reconnect.getVisibility()+" 4 "+DCamAPI.isOnline+" "+firstTime);
		if( reconnect.getVisibility() == View.INVISIBLE)
			return ;
		// progress_type is a Boolean, so it must be set before this runs; a null value throws on
		// unboxing.
		if( !progress_type)
			return ;
		
		if( DCamAPI.isOnline == -1 )
		{//断开连接 
			if( mWifiAdmin.isopenWifi() )
			{
				LogUtils.e(TAG2, "PROGRESSCLOSE4");
				handler.sendEmptyMessage(65602);
				// The delay keeps 65601 behind 65602 by 500 ms, so the two steps are not handled
				// back to back.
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
					// The video is requested whatever "ready" holds. A non-zero value only adds
					// the error toast after start_video().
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
	
	private ArrayList<String> searched_devIDs = new ArrayList<String>();

	private void showDialogView()
	{
		// Clearing here limits de-duplication to the current search.
		searched_devIDs.clear();
		new Thread(new Runnable() {
			public void run() {
				// The search runs on its own thread, and all results reach the UI only through
				// handler messages.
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
							// Each device id is handled once per search pass, so duplicate replies
							// do not start a second connect message.
							if (searched_devIDs.contains(id)) {

							} else {

								searched_devIDs.add(id);

								String devsstr = getResources().getString(
										R.string.shebeiid);
								devsstr = devsstr + id;

								DCamAPI.reconnect_name = devsstr;
								// Integer.parseInt throws NumberFormatException if the port text
								// is not a plain integer, and that ends this worker thread.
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

							// Every unparseable entry posts this pair of messages, so a search
							// with several bad names sends them several times.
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

	private View reconnect;

	// 独立的类 For Item
	private class ConntectItem {
		/**
		 * Only status values 0 to 3 change the row in getView; any other value leaves the recycled
		 * layout as it was.
		 */
		int status = -1; // 0未连接 1断开连接 2成功 3连接中
		String did;
		String contime;

		public ConntectItem() {
		}

		public ConntectItem(int status, String did) {
			this.status = status;
			this.did = did;
		}

		public ConntectItem(int status, String did, String contime) {
			this.status = status;
			this.did = did;
			this.contime = contime;
		}

		public String getContime() {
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
	 * The list is static, so every instance of this fragment and its adapter share the same items.
	 */
	private static ArrayList<ConntectItem> mAppList = new ArrayList<ConntectItem>();

	// ------------AppAdapter-----------1-1----------
	class AppAdapter extends BaseAdapter { // 实现适配器
		@Override
		public int getCount() {
			// The null check keeps the count at zero instead of throwing if the list is ever
			// cleared to null.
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
			ViewHolder holder = null;
			if (convertView == null) {
				LogUtils.e(TAG1, "convertView");
				convertView = View.inflate(getActivity().getApplicationContext(),
						R.layout.item_list_connectinfo, null);
				holder = new ViewHolder(convertView);
			}
			else {
				// A recycled row already carries its holder, because the ViewHolder constructor
				// stores itself as the view tag.
				holder = (ViewHolder) convertView.getTag();
			}
			LogUtils.e(TAG1, "刷新ListView  + mAppList.get(position).getStatus()"
					+ mAppList.get(position).getStatus());
			String car_dev = mAppList.get(position).getDid();
			// Ids shorter than 12 characters are replaced by fourteen zeros so the substring(5,
			// 11) calls below cannot throw; for a real id like "ABCDE123456789" they show the six
			// characters "123456".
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
				// This runs on every bind of a disconnected row, so each redraw posts 65585 again.
				handler.sendEmptyMessageDelayed(65585, 200);

				int isConnect_A = Integer
						.parseInt((String) SharedPreferencesManager.getData(
								getActivity(), "IsConnectGuo1", "0"));
				// IsConnectGuo1 moves from 1 to 2 on a disconnect only when button_connect is 0. A
				// successful connection below always writes it back to 1.
				if (isConnect_A == 1 && button_connect == 0) {
					SharedPreferencesManager.saveData(getActivity(),
							"IsConnectGuo1", 2 + "");
				}

				int IsConnectGuo = Integer
						.parseInt((String) SharedPreferencesManager.getData(
								getActivity(), "IsConnectGuo1", "0"));
				LogUtils.e(TAG1, "IsConnectGuo1 2 == " + IsConnectGuo);
				break;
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
					// Like 65585 above, this is posted again each time a connected row is bound.
					handler.sendEmptyMessageDelayed(65575, 200);

				// One-shot flag: it is cleared after 65569 is posted once, so repeated redraws of
				// the row do not repost it.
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
				// Storing the holder here is what lets getView reuse convertView without calling
				// findViewById again.
				view.setTag(this);
			}

		}
	}
	
}
