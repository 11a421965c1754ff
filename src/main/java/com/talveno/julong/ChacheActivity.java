/*
 * Shows and unbinds the stored bound car. onCreate picks the car from the saved "CarInfo" JSON and
 * finishes at once when no entry has a number. Otherwise it registers for server replies and asks
 * for the car's pictures. onSomeChange passes only the two expected replies to mHandler. The
 * handler either adds a label and an image view for each non-empty picture field, or, after a
 * successful unbind, rewrites "CarInfo" without the car and closes the screen.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberia.USER_CANCEL_LINK_CAR;
import com.ralberia.USER_LINK_CAR_INQUIRE_IMG;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.commend.BangDing_JieXi_R;
import com.talveno.receivebean.fresh.CARS;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 查车。FiveFragment opens it once "CarInfo" holds the car list. It shows the bound car (the last
 * one with a number, the one FiveFragment takes as DCamAPI.car_number), its pictures from
 * USER_LINK_CAR_INQUIRE_IMG_R (the picture fields of USER_LINK_CAR, each an image address), and
 * unbinds it with USER_CANCEL_LINK_CAR.
 */
public class ChacheActivity extends Activity implements View.OnClickListener, Datalistener {
	private String TAG = "nlf_chache";
	/**
	 * Handler codes: IMGS carries the whole picture reply map, and CANCEL carries the unbind
	 * result text.
	 */
	private static final int IMGS = 0x6001;
	private static final int CANCEL = 0x6002;
	private TextView title;
	private ImageView back;
	private TextView mTextView_car;
	private LinearLayout mLinearLayout_imgs;
	private Button mButton_jiebang;
	/**
	 * The parsed stored list, kept so that the unbind reply can remove car from it and save the
	 * rest.
	 */
	private BangDing_JieXi_R carInfo;
	private CARS car;
	private DateReciveThread mDateReciveThread;
	private Handler mHandler;
	private int user_ID;
	private String session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chache);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.chache);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mTextView_car = (TextView) findViewById(R.id.chache_car);
		mLinearLayout_imgs = (LinearLayout) findViewById(R.id.chache_imgs);
		mButton_jiebang = (Button) findViewById(R.id.chache_jiebang);
		mButton_jiebang.setOnClickListener(this);
		user_ID = (Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
		session = (String) SharedPreferencesManager.getData(getApplicationContext(), "token", "-1");
		// The text "null" stands for no saved list, which is also what the unbind handler writes
		// back when no numbered car is left.
		String info = (String) SharedPreferencesManager.getData(getApplicationContext(), "CarInfo", "null");
		if (!info.equals("null")) {
			carInfo = JSON.parseObject(info, BangDing_JieXi_R.class);
			if (carInfo.getInfo() != null) {
				for (int i = 0; i < carInfo.getInfo().size(); i++) {
					// Later entries overwrite earlier ones, so car is the last entry with a
					// number.
					if (carInfo.getInfo().get(i).getCar_number() != null) {
						car = carInfo.getInfo().get(i);
					}
				}
			}
		}
		// Without a car the screen closes before any listener is registered, which is why
		// onDestroy checks mDateReciveThread for null.
		if (car == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.qingxianbangdingnindeqiche), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mTextView_car.setText(getString(R.string.chepaihao) + "：" + car.getCar_number() + "    "
				+ getString(car.getVERIFY() == 1 ? R.string.yishenhe : R.string.shenhezhong));
		mDateReciveThread = DateReciveThread.getInstance(this);
		mDateReciveThread.regIDataListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case IMGS:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// Fields follow BandDingActivity's order; an empty or missing address adds no
					// row, so only pictures that have an address appear.
					for (int i = 0; i < BandDingActivity.IMG_FIELDS.length; i++) {
						Object url = map.get(BandDingActivity.IMG_FIELDS[i]);
						if (url != null && url.toString().length() > 0) {
							TextView name = new TextView(ChacheActivity.this);
							name.setText(BandDingActivity.IMG_NAMES[i]);
							mLinearLayout_imgs.addView(name);
							ImageView img = new ImageView(ChacheActivity.this);
							img.setAdjustViewBounds(true);
							mLinearLayout_imgs.addView(img);
							// ImageLoader loads the address into the new view with the app's
							// shared display options.
							ImageLoader.getInstance().displayImage(url.toString(), img, AerocraftApplication.options());
						}
					}
					break;
				case CANCEL:
					String result = (String) msg.obj;
					if ("OK".equals(result)) {
						// The car leaves the stored list; with none left "CarInfo" goes back to "null".
						carInfo.getInfo().remove(car);
						boolean hasCar = false;
						for (int i = 0; i < carInfo.getInfo().size(); i++) {
							if (carInfo.getInfo().get(i).getCar_number() != null) {
								hasCar = true;
							}
						}
						SharedPreferencesManager.saveData(getApplicationContext(), "CarInfo",
								hasCar ? JSON.toJSONString(carInfo) : "null");
						Toast.makeText(getApplicationContext(), getString(R.string.jiechubangdingchenggong), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.jiechubangdingshibai) + " " + result, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_LINK_CAR_INQUIRE_IMG("USER_LINK_CAR_INQUIRE_IMG", user_ID,
				session, JsonUtil.domain, car.getCar_number())));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDateReciveThread != null) {
			mDateReciveThread.unregIDataListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chache_jiebang:
			new AlertDialog.Builder(this).setMessage(getString(R.string.tishi6))
					.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The saved camera id goes with the car number and is "" when none is
							// saved.
							String camer_id = (String) SharedPreferencesManager.getData(getApplicationContext(), "DeviceID", "");
							JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_CANCEL_LINK_CAR("USER_CANCEL_LINK_CAR",
									user_ID, session, JsonUtil.domain, car.getCar_number(), camer_id)));
							LogUtils.e(TAG, "USER_CANCEL_LINK_CAR sent");
						}
					}).setNegativeButton(getString(R.string.quxiao), null).show();
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSomeChange(String info) {
		// A substring filter before parsing; other replies on the shared receive thread are
		// ignored.
		if (!info.contains("USER_LINK_CAR_INQUIRE_IMG_R") && !info.contains("USER_CANCEL_LINK_CAR_R")) {
			return;
		}
		Map<String, Object> map = (Map<String, Object>) JSON.parse(info);
		Message msg = new Message();
		// Matching the command value itself keeps a reply that only mentions a name in another
		// field from being taken.
		if ("USER_LINK_CAR_INQUIRE_IMG_R".equals(map.get("command"))) {
			msg.what = IMGS;
			msg.obj = map;
		} else if ("USER_CANCEL_LINK_CAR_R".equals(map.get("command"))) {
			msg.what = CANCEL;
			msg.obj = String.valueOf(map.get("result"));
		} else {
			return;
		}
		mHandler.sendMessage(msg);
	}
}
