/*
 * Binds a car to the user in steps driven by replies. Submitting clears the upload keys. With no
 * photographed field, USER_LINK_CAR goes out at once; otherwise GET_UPFILE_TOKEN is sent, and its
 * reply starts a chain in which uploadNext uploads one field, each QiNiu success for that field's
 * key calls it again, and once no field is left sendLinkCar runs. Server and QiNiu replies reach
 * the views only through mHandler messages. A successful binding sends USER_LINK_CAR_INQUIRE
 * again, which refreshes the car list.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.p2p.DCamAPI;
import com.ralberia.GET_UPFILE_TOKEN;
import com.ralberia.USER_LINK_CAR;
import com.ralberia.USER_LINK_CAR_INQUIRE;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.commend.BangDing_JieXi_R;
import com.talveno.receivebean.fresh.CARS;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;
import com.talveno.util.QiNiu;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 绑定汽车。FiveFragment opens it. The text fields of USER_LINK_CAR are typed in; its document
 * picture fields are photographed, uploaded to QiNiu with a GET_UPFILE_TOKEN token, and sent as
 * their upload keys together with the token reply's space (no pictures: "" keys and space). The
 * result of USER_LINK_CAR_R is shown. The bound cars are listed from USER_LINK_CAR_INQUIRE_R,
 * which is also saved as "CarInfo" the way FiveFragment saves it.
 */
public class BandDingActivity extends Activity implements View.OnClickListener, Datalistener {
	private String TAG = "nlf_bangding";
	/** USER_LINK_CAR's picture fields, in constructor order, with their labels. */
	public static final String[] IMG_FIELDS = { "my_shenfenzheng_img_zm", "my_shenfenzheng_img_fm",
			"my_shenfenzheng_img_cz", "jia_shi_zheng_img_zm", "jia_shi_zheng_img_fm", "xing_shi_zheng_img_zm",
			"xing_shi_zheng_img_fm" };
	/**
	 * Labels of the picture rows, index-matched to IMG_FIELDS; ChacheActivity uses both arrays to
	 * label the pictures it shows.
	 */
	public static final int[] IMG_NAMES = { R.string.shenfenzhengzhengmian, R.string.shenfenzhengfanmian,
			R.string.shouchishenfenzheng, R.string.jiashizhengzhengmian, R.string.jiashizhengfanmian,
			R.string.xingshizhengzhengmian, R.string.xingshizhengfanmian };
	/**
	 * Row views of the picture fields in the same order; a row's index is also its camera request
	 * code and its photo file number.
	 */
	private static final int[] IMG_IDS = { R.id.bd_my_shenfenzheng_img_zm, R.id.bd_my_shenfenzheng_img_fm,
			R.id.bd_my_shenfenzheng_img_cz, R.id.bd_jia_shi_zheng_img_zm, R.id.bd_jia_shi_zheng_img_fm,
			R.id.bd_xing_shi_zheng_img_zm, R.id.bd_xing_shi_zheng_img_fm };
	/**
	 * Main-thread codes: UPLOAD carries the token reply map, UPLOADNEXT asks for the next field,
	 * RESULT carries the binding result text, CARLIST the raw inquiry reply, and FAILED a token
	 * result or a QiNiu code.
	 */
	private static final int UPLOAD = 0x7001;
	private static final int UPLOADNEXT = 0x7002;
	private static final int RESULT = 0x7003;
	private static final int CARLIST = 0x7004;
	private static final int FAILED = 0x7005;
	private TextView title;
	private ImageView back;
	private EditText car_number, type, car_number_type, car_chejia_number, che_zhu_name, che_zhu_shenfenzheng,
			che_zhu_phone, my_name, my_shenfenzheng, my_shenfenzheng_qianfadi, jia_shi_zheng_number,
			xing_shi_zheng_number, camer_id;
	private TextView[] imgRows = new TextView[7];
	/** Photographed file of each picture field, null while none. */
	private String[] imgPath = new String[7];
	/** Upload key of each picture field, "" while none. */
	private String[] imgKey = { "", "", "", "", "", "", "" };
	/**
	 * Index of the field being uploaded: -1 before the first field and 7 once all are done, so the
	 * QiNiu listener matches no key outside an upload.
	 */
	private int upIndex = -1;
	/** Set while this screen waits for its GET_UPFILE_TOKEN_R. */
	private boolean waitToken = false;
	private String token;
	private String space = "";
	private TextView mTextView_cars;
	private Button mButton_tijiao;
	private ProgressDialog progressDialog;
	private DateReciveThread mDateReciveThread;
	private QiNiu mQiNiu;
	private Handler mHandler;
	private int user_ID;
	private String session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bandding);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.bangdingqiche);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		car_number = (EditText) findViewById(R.id.bd_car_number);
		type = (EditText) findViewById(R.id.bd_type);
		car_number_type = (EditText) findViewById(R.id.bd_car_number_type);
		car_chejia_number = (EditText) findViewById(R.id.bd_car_chejia_number);
		che_zhu_name = (EditText) findViewById(R.id.bd_che_zhu_name);
		che_zhu_shenfenzheng = (EditText) findViewById(R.id.bd_che_zhu_shenfenzheng);
		che_zhu_phone = (EditText) findViewById(R.id.bd_che_zhu_phone);
		my_name = (EditText) findViewById(R.id.bd_my_name);
		my_shenfenzheng = (EditText) findViewById(R.id.bd_my_shenfenzheng);
		my_shenfenzheng_qianfadi = (EditText) findViewById(R.id.bd_my_shenfenzheng_qianfadi);
		jia_shi_zheng_number = (EditText) findViewById(R.id.bd_jia_shi_zheng_number);
		xing_shi_zheng_number = (EditText) findViewById(R.id.bd_xing_shi_zheng_number);
		camer_id = (EditText) findViewById(R.id.bd_camer_id);
		// The dash cam's id, as saved when it was last connected.
		camer_id.setText((String) SharedPreferencesManager.getData(this, "DeviceID", ""));
		for (int i = 0; i < 7; i++) {
			imgRows[i] = (TextView) findViewById(IMG_IDS[i]);
			imgRows[i].setText(IMG_NAMES[i]);
			imgRows[i].setOnClickListener(this);
		}
		mTextView_cars = (TextView) findViewById(R.id.bd_cars);
		mButton_tijiao = (Button) findViewById(R.id.bd_tijiao);
		mButton_tijiao.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.qingshaodeng));
		// The saved uid and token go into every request here; when none is saved they are -1 and
		// "-1".
		user_ID = (Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
		session = (String) SharedPreferencesManager.getData(getApplicationContext(), "token", "-1");
		mQiNiu = QiNiu.getInstance();
		mQiNiu.regIDataListener(qiniuListener);
		// Both listeners added here are removed in onDestroy.
		mDateReciveThread = DateReciveThread.getInstance(this);
		mDateReciveThread.regIDataListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPLOAD:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// String.valueOf turns a missing entry into the text "null" instead of
					// failing.
					token = String.valueOf(map.get("token"));
					space = String.valueOf(map.get("space"));
					// Starting again at -1 makes uploadNext scan from field 0.
					upIndex = -1;
					uploadNext();
					break;
				case UPLOADNEXT:
					uploadNext();
					break;
				case RESULT:
					progressDialog.dismiss();
					String result = (String) msg.obj;
					// Only the result "OK" counts as bound; any other text is appended to the
					// failure toast.
					if ("OK".equals(result)) {
						Toast.makeText(getApplicationContext(), getString(R.string.bangdingchenggong), Toast.LENGTH_SHORT).show();
						inquire();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.bangdingshibai) + " " + result, Toast.LENGTH_SHORT).show();
					}
					break;
				case FAILED:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.bangdingshibai) + " " + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case CARLIST:
					showCars((String) msg.obj);
					break;
				}
			}
		};
		// The car list is requested on every open, once mHandler exists to carry its reply.
		inquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDateReciveThread.unregIDataListener(this);
		mQiNiu.unregIDataListener(qiniuListener);
	}

	private void inquire() {
		JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_LINK_CAR_INQUIRE("USER_LINK_CAR_INQUIRE", user_ID, session,
				JsonUtil.domain)));
	}

	/** Uploads the next photographed field; after the last one USER_LINK_CAR goes out. */
	private void uploadNext() {
		// Scans from the field after upIndex, so each photographed field is uploaded once, in
		// order, and empty fields are skipped: with photos only in fields 1 and 4, the calls go to
		// 1, then 4, then the send.
		for (int i = upIndex + 1; i < 7; i++) {
			if (imgPath[i] != null) {
				upIndex = i;
				// The key joins the user id, the current time in milliseconds and the field index,
				// so for user 42 and field 3 it is 42_, the millisecond count, and _3.jpg; the
				// QiNiu listener matches replies against it.
				imgKey[i] = user_ID + "_" + System.currentTimeMillis() + "_" + i + ".jpg";
				mQiNiu.uploadStart(imgPath[i], imgKey[i], token);
				return;
			}
		}
		// 7 marks the chain as finished, so later QiNiu replies no longer match a key.
		upIndex = 7;
		sendLinkCar();
	}

	private void sendLinkCar() {
		// Argument order follows USER_LINK_CAR's constructor: keys 0 to 2 come after
		// my_shenfenzheng_qianfadi, 3 and 4 after jia_shi_zheng_number, and 5 and 6 after
		// xing_shi_zheng_number.
		USER_LINK_CAR link = new USER_LINK_CAR("USER_LINK_CAR", user_ID, session, JsonUtil.domain, space,
				car_number.getText().toString().trim(), type.getText().toString().trim(),
				car_number_type.getText().toString().trim(), car_chejia_number.getText().toString().trim(),
				che_zhu_name.getText().toString().trim(), che_zhu_shenfenzheng.getText().toString().trim(),
				che_zhu_phone.getText().toString().trim(), my_name.getText().toString().trim(),
				my_shenfenzheng.getText().toString().trim(), my_shenfenzheng_qianfadi.getText().toString().trim(),
				imgKey[0], imgKey[1], imgKey[2], jia_shi_zheng_number.getText().toString().trim(), imgKey[3],
				imgKey[4], xing_shi_zheng_number.getText().toString().trim(), imgKey[5], imgKey[6],
				camer_id.getText().toString().trim());
		JsonUtil.sendJSON2Server(JSON.toJSONString(link));
		LogUtils.e(TAG, "USER_LINK_CAR sent");
	}

	/** Lists the bound cars and keeps them as FiveFragment does ("CarInfo", DCamAPI.car_number). */
	private void showCars(String info) {
		BangDing_JieXi_R bean = JSON.parseObject(info, BangDing_JieXi_R.class);
		List<CARS> cars = bean.getInfo();
		StringBuilder sb = new StringBuilder();
		boolean hasCar = false;
		if (cars != null) {
			for (int i = 0; i < cars.size(); i++) {
				// Entries without a car number are skipped, and DCamAPI.car_number ends up as the
				// last numbered car.
				if (cars.get(i).getCar_number() != null) {
					hasCar = true;
					DCamAPI.car_number = cars.get(i).getCar_number();
					sb.append(cars.get(i).getCar_number()).append("    ")
							.append(getString(cars.get(i).getVERIFY() == 1 ? R.string.yishenhe : R.string.shenhezhong))
							.append("\n");
				}
			}
		}
		// "CarInfo" is saved only when a car is listed; a reply with no numbered car leaves the
		// stored value as it was.
		if (hasCar) {
			SharedPreferencesManager.saveData(getApplicationContext(), "CarInfo", info);
			mTextView_cars.setText(sb.toString().trim());
		} else {
			mTextView_cars.setText(R.string.meiyoubangdingqiche);
		}
	}

	@Override
	public void onClick(View v) {
		// Picture rows are checked first: row i starts the camera with request code i and the file
		// bangding<i>.jpg in Fly_ALLpath, so retaking a field overwrites its file.
		for (int i = 0; i < 7; i++) {
			if (v.getId() == IMG_IDS[i]) {
				// The camera writes the picture straight into the app's folder.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(OneFragment.Fly_ALLpath + "bangding" + i + ".jpg")));
				startActivityForResult(intent, i);
				return;
			}
		}
		switch (v.getId()) {
		case R.id.bd_tijiao:
			// Only the car number is required; every other field may be sent empty.
			if (car_number.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingshuruwanzheng), Toast.LENGTH_SHORT).show();
			} else if (!FlyService.isConnect) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				boolean hasImg = false;
				for (int i = 0; i < 7; i++) {
					// Old keys are cleared before any upload starts, and a field keeps "" until
					// uploadNext gives it a new key.
					imgKey[i] = "";
					if (imgPath[i] != null) {
						hasImg = true;
					}
				}
				if (hasImg) {
					// Set before the request goes out, so onSomeChange accepts the token reply.
					waitToken = true;
					JsonUtil.sendJSON2Server(JSON.toJSONString(new GET_UPFILE_TOKEN("GET_UPFILE_TOKEN", user_ID,
							session, JsonUtil.domain)));
				} else {
					space = "";
					sendLinkCar();
				}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 to 6 are the picture rows; a cancelled capture leaves the field as it
		// was.
		if (requestCode >= 0 && requestCode < 7 && resultCode == RESULT_OK) {
			imgPath[requestCode] = OneFragment.Fly_ALLpath + "bangding" + requestCode + ".jpg";
			imgRows[requestCode].setText(getString(IMG_NAMES[requestCode]) + "    " + getString(R.string.yipaishe));
		}
	}

	private QiNiu.YourListener qiniuListener = new QiNiu.YourListener() {
		@Override
		public void onSomeChange(String key, int code) {
			// Only this screen's own upload counts.
			if (upIndex >= 0 && upIndex < 7 && imgKey[upIndex].equals(key)) {
				// Code 200 moves on to the next field; any other code ends the chain with FAILED,
				// leaving upIndex at this field and sending no USER_LINK_CAR.
				if (code == 200) {
					mHandler.sendEmptyMessage(UPLOADNEXT);
				} else {
					Message msg = new Message();
					msg.what = FAILED;
					msg.obj = code;
					mHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onPercentChange(String key, int percent) {
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onSomeChange(String info) {
		// A substring filter before parsing; "USER_LINK_CAR" also matches the USER_LINK_CAR_R and
		// USER_LINK_CAR_INQUIRE_R replies.
		if (!info.contains("USER_LINK_CAR") && !info.contains("GET_UPFILE_TOKEN_R")) {
			return;
		}
		Map<String, Object> map = (Map<String, Object>) JSON.parse(info);
		// A missing command or result becomes the text "null" and matches no case.
		String command = String.valueOf(map.get("command"));
		String result = String.valueOf(map.get("result"));
		Message msg = new Message();
		if (command.equals("GET_UPFILE_TOKEN_R")) {
			// Only while this screen waits for its token.
			if (!waitToken) {
				return;
			}
			waitToken = false;
			// An OK token reply passes its whole map on so token and space can be read; otherwise
			// the result text goes to FAILED.
			msg.what = result.equals("OK") ? UPLOAD : FAILED;
			msg.obj = result.equals("OK") ? map : result;
		} else if (command.equals("USER_LINK_CAR_R")) {
			msg.what = RESULT;
			msg.obj = result;
		} else if (command.equals("USER_LINK_CAR_INQUIRE_R")) {
			msg.what = CARLIST;
			msg.obj = info;
		} else {
			return;
		}
		mHandler.sendMessage(msg);
	}
}
