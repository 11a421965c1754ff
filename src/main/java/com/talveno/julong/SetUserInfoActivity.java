/*
 * Edits the signed-in user's profile: head image, nickname, QQ and WeChat account links, password
 * change and sign-out. Saving is a chain of server requests and replies: an upload-token request,
 * an optional Qiniu upload of the cropped head image, a head-image post, and then a nickname
 * change. Each reply arrives in onSomeChange, which posts the next step as a message to mHandler;
 * mHandler also drives the UI. The fields flag, map and isPhoto carry state between steps, and a
 * CHSOSHI message queued for 30 seconds reports failure unless CResult or FAILED clears
 * chaoshiTime first. Linking gets a platform user id through ShareSDK authorization and sends
 * USER_LOGIN_LINK, while unlinking sends USER_LOGIN_CANCEL_LINK after a confirm dialog.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.ralberia.GET_UPFILE_TOKEN;
import com.ralberia.POST_HEADIMG;
import com.ralberia.USER_CHANGE_NAME;
import com.ralberia.USER_LOGIN_CANCEL_LINK;
import com.ralberia.USER_LOGIN_LINK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.FiveFragment;
import com.talveno.fragment.OneFragment;
import com.talveno.json.JsonUtil;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;
import com.talveno.util.QiNiu;
import com.talveno.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives server replies through Datalistener (registered with DateReciveThread) and QQ or WeChat
 * authorization results through PlatformActionListener.
 */
public class SetUserInfoActivity extends Activity implements OnClickListener,
		Datalistener, PlatformActionListener {
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Message codes handled by mHandler. The values are all distinct, so each switch case in
	 * handleMessage matches exactly one step.
	 */
	static final public int FAILED = 0x9007;
	static final public int JIEBANG = 0x9010;
	static final public int QQJIEBANGDINGSUCCESS = 0x9011;
	final static public int SHANGCHUANTOUXIANG = 0x9002;
	final static public int SHANGCHUANCHENGGONG = 0x9003;
	final static public int GAIMINGZI = 0x9004;
	final static public int QQBANGDINGSUCCESS = 0x9009;
	static final public int CHSOSHI = 0x9005;
	static final public int CHSOSHI12 = 0x9006;
	static final public int TVPAIZHAO = 0x9012;
	static final public int TVXIANGCE = 0x9013;
	// isPhoto表示是否选择手机图片截图
	public static boolean isPhoto = false;
	static final public int MSG_USERID_FOUND = 0x9008;
	private ProgressDialog progressDialog;
	private DateReciveThread mDateReciveThread;
	private LinearLayout mLinearLayout_info_touxiang, mLinearLayout_info_xiugaimima,
			mLinearLayout_info_mingzi, mLinearLayout_info_phone,
			mLinearLayout_info_qq, mLinearLayout_info_weixin;
	/**
	 * Platform user id of the linked QQ account. It is loaded from preferences only when LinkQQ is
	 * 1, set again by authorize or onComplete, and sent in the link and unlink requests.
	 */
	private String QQkey = null;
	private String WEIXINkey = null;
	/**
	 * Key under which the head image is uploaded. It is built in SHANGCHUANTOUXIANG and reused by
	 * POST_HEADIMG in SHANGCHUANCHENGGONG, so those two steps must run in that order.
	 */
	private String name;
	private Handler mHandler;
	private TextView mTextView_info_name;
	private TextView title, info_qq_status, info_weixin_status;
	private TextView info_phone_num;
	private TextView mTextView_text22;
	private ImageView back;
	private ImageView go;
	private String session;
	/**
	 * Read from preferences with default -1 when no uid is stored, and read again on every save
	 * click.
	 */
	private int user_ID;
	// flag是用来判断进行到哪一步了
	private int flag = 0;
	private QiNiu mQiNiu;
	// newHeadpath是新的头像链接
	private String newHeadpath = "file://" + OneFragment.Fly_ALLpath
			+ "head.jpg";
	private String update_token;
	private String TAG = "nlf_SerUserInfo";
	private LinearLayout mLinearLayout_info_zhuxiao;
	private ImageLoader imageLoader;
	private CircleImageView CircleImageView_info_head;
	private boolean isQQBangding = false;
	private boolean isWeixinBangding = false;
	/**
	 * 区分当前点击的是哪个绑定 1qq；2微信
	 */
	private int qq_weixin_click = 0;
	private PopupWindow mPopWindow;
	private AlertDialog alertDialogs;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int CResult = 0x9001;
	private String headpath;
	/**
	 * Last parsed server reply. SHANGCHUANTOUXIANG reads its "token" and SHANGCHUANCHENGGONG its
	 * "space", so both steps depend on the token reply still being the latest one parsed.
	 */
	private Map<String, Object> map;
	/**
	 * The switch in onActivityResult compares these values with the result code, not the request
	 * code.
	 */
	private static final int XINGBIE = 1;
	private static final int MINGZI = 2;
	private static final int QIANMING = 3;
	/**
	 * Request codes for the camera, a crop from a uri and the crop result; startPhotoZoom always
	 * uses PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOZOOM = 5; // 缩放
	public static final int PHOTORESOULT = 6;// 结果
	/**
	 * Equals Activity.RESULT_CANCELED, so onActivityResult skips the photo handling for cancelled
	 * pickers and crops.
	 */
	public static final int NONE = 0;
	/**
	 * Set to true when a save starts. CResult and FAILED clear it so the pending 30-second CHSOSHI
	 * message does nothing.
	 */
	private boolean chaoshiTime = true;// 是否超时
	/**
	 * 登陆方式，1是本应用账号登陆，其他是三方登陆
	 */
	private int login_type = 1;
	/**
	 * Request code for the gallery picker; its result is passed to the cropper.
	 */
	public static final int XIANGCEPATH = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		initView();
		// The uid falls back to -1 and the token to "-1" when nothing is stored.
		user_ID = (Integer) SharedPreferencesManager.getData(
				getApplicationContext(), "uid", -1);
		LogUtils.e(TAG, " " + user_ID);
		session = (String) SharedPreferencesManager.getData(
				getApplicationContext(), "token", "-1");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.saveing));
		progressDialog.setCancelable(false);
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();
		// Evicting head.jpg from both caches before display forces the loader to reread the file,
		// which onActivityResult may have overwritten with a new crop.
		DiskCacheUtils.removeFromCache(newHeadpath, imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache(newHeadpath,
				imageLoader.getMemoryCache());
		// isPhoto2 is set in CResult after a save, so the local file is shown instead of the
		// stored "head" URL.
		if (FiveFragment.isPhoto2) {
			imageLoader.displayImage(newHeadpath,
					CircleImageView_info_head, options);
		} else {
			imageLoader.displayImage(
					(String) SharedPreferencesManager.getData(this,
							"head", ""), CircleImageView_info_head,
					options);
		}
		LogUtils.e(TAG, "head:"
				+ SharedPreferencesManager.getData(this, "head", ""));
		// Reply listener; it is unregistered in onDestroy together with the Qiniu listener.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);

		login_type = (Integer) SharedPreferencesManager.getData(
				mContext, "login_type", 1);

		mQiNiu = QiNiu.getInstance();
		mQiNiu.regIDataListener(qiniuListener);
		// Every save, link and photo-dialog step is posted here as a message code, so the steps
		// run one at a time on the thread that created this Handler in onCreate.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CResult:
					// Clearing chaoshiTime turns the still-queued CHSOSHI timeout into a no-op.
					chaoshiTime = false;
					FiveFragment.isPhoto2=true;
					LogUtils.e(TAG,"head123" + FiveFragment.isPhoto2);
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.savesucc),
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					// Stores the shown name so that the next GAIMINGZI sees it unchanged and skips
					// the server call.
					SharedPreferencesManager.saveData(
							getApplicationContext(), "nickname",
							mTextView_info_name.getText()
									.toString());
					// The short delay lets the toast appear before CHSOSHI12 finishes the
					// activity.
					mHandler.sendEmptyMessageDelayed(CHSOSHI12, 250);
					break;
				// An empty name skips the name step entirely and goes straight to CResult. The same
				// name as stored skips the server call.
				case GAIMINGZI:
					if (mTextView_info_name.getText().length() != 0) {
						String nickName = (String) SharedPreferencesManager
								.getData(getApplicationContext(),
										"nickname", "-1");

						if (nickName.equals(mTextView_info_name.getText()
								.toString())) {
							mHandler.sendEmptyMessage(CResult);
							LogUtils.e(TAG, "CResult");

						} else {
							// flag 1 tells onSomeChange that the next OK reply completes the save
							// and should post CResult.
							save2Server(mTextView_info_name.getText().toString());
							flag = 1;
						}
					} else {
						mHandler.sendEmptyMessage(CResult);
					}
					break;
				case SHANGCHUANTOUXIANG:
					// Without a newly cropped image there is nothing to upload, so the chain moves
					// to SHANGCHUANCHENGGONG, which goes on to the name step.
					if (isPhoto) {
						Uri uri = Uri.parse(OneFragment.Fly_ALLpath
								+ "head.jpg");
						String imagePathString = OneFragment.Fly_ALLpath
								+ "head.jpg";

						LogUtils.e(TAG, ""+imagePathString + "  uri:" + uri);
						// Example: uid 42 at time 1000 gives the key "42_1000jpg".
						name = user_ID + "_" + System.currentTimeMillis()
								+ "jpg";
						LogUtils.e(TAG, "update_token received");
						// The token comes from the reply that posted this message, normally
						// GET_UPFILE_TOKEN_R.
						String token2 = (String) map.get("token");
						SharedPreferencesManager.saveData(
								getApplicationContext(), "update_token",
								token2);
						// The outcome arrives in qiniuListener: index 200 continues with
						// SHANGCHUANCHENGGONG, and any other value posts FAILED.
						mQiNiu.uploadStart(imagePathString, name, token2);
					} else {
						mHandler.sendEmptyMessage(SHANGCHUANCHENGGONG);
					}
					break;
				case SHANGCHUANCHENGGONG:
					if (isPhoto) {
						// If the reply has no "space", no POST_HEADIMG is sent but flag still
						// becomes 100. No reply then advances the chain, and only the 30-second
						// CHSOSHI timeout ends the wait.
						if (map != null && map.get("space") != null) {
							POST_HEADIMG headimg = new POST_HEADIMG(
									"POST_HEADIMG", session, user_ID, name,
									(String) map.get("space"),
									JsonUtil.domain);
							JsonUtil.sendJSON2Server(JSON.toJSONString(headimg));
						}
						// flag 100 makes onSomeChange answer the POST_HEADIMG_R reply by posting
						// GAIMINGZI.
						flag = 100;

					} else {
						mHandler.sendEmptyMessage(GAIMINGZI);

					}
					break;
				case CHSOSHI:
					// Shows the failure only when neither CResult nor FAILED arrived within 30
					// seconds of the save click.
					if (chaoshiTime) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.savefail),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case CHSOSHI12:
					// Ends the screen without setResult, unlike the back key and btn1, which both
					// return code 110 with the name.
					finish();
					break;
				case FAILED:
					// FAILED comes from a non-OK reply or a failed upload. Clearing chaoshiTime
					// keeps the timeout from showing a second failure toast.
					chaoshiTime = false;
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(),
							getString(R.string.savefail),
							Toast.LENGTH_SHORT).show();

					break;
				case MSG_USERID_FOUND:
					// The uid and token are read again from preferences into locals that shadow
					// the fields of the same names.
					int user_ID = (Integer) SharedPreferencesManager
							.getData(getApplication(), "uid", -1);
					String session = (String) SharedPreferencesManager
							.getData(getApplication(), "token", "-1");
					// QQ passes its key as the fourth constructor argument. WeChat passes an empty
					// string there and its key as an extra last argument.
					if (qq_weixin_click == 1) {
						LogUtils.e(TAG, "QQkey" + QQkey);
						String content = JSON
								.toJSONString(new USER_LOGIN_LINK(
										"USER_LOGIN_LINK", user_ID, session,
										QQkey, JsonUtil.domain));
						LogUtils.e(TAG, "USER_LOGIN_LINK sent");
						JsonUtil.sendJSON2Server(content);
					} else if (qq_weixin_click == 2) {
						LogUtils.e(TAG, "WEIXINkey" + WEIXINkey);
						String content = JSON.toJSONString(new USER_LOGIN_LINK(
								"USER_LOGIN_LINK", user_ID, session, "",
								JsonUtil.domain, WEIXINkey));
						LogUtils.e(TAG, "USER_LOGIN_LINK sent");
						JsonUtil.sendJSON2Server(content);
					}
					break;
				// QQ或微信绑定成功
				case QQBANGDINGSUCCESS:
					// qq_weixin_click, set by the last QQ or WeChat click, decides which row this
					// reply belongs to. The key and LinkQQ or LinkWEIXIN are persisted so that
					// initView shows the bound state on the next visit.
					if (qq_weixin_click == 1) {
						info_qq_status.setText(R.string.yibangding);
						isQQBangding = true;
						SharedPreferencesManager.saveData(
								getApplicationContext(), "LinkQQ", 1);
						SharedPreferencesManager.saveData(
								getApplicationContext(), "QQkey", QQkey);
						Toast.makeText(getBaseContext(), R.string.QQbangdingchenggong,
								Toast.LENGTH_SHORT).show();
					} else if (qq_weixin_click == 2) {
						info_weixin_status.setText(R.string.yibangding);
						isWeixinBangding = true;
						SharedPreferencesManager.saveData(
								getApplicationContext(), "LinkWEIXIN", 1);
						SharedPreferencesManager.saveData(
								getApplicationContext(), "WEIXINkey", WEIXINkey);
						Toast.makeText(getBaseContext(), R.string.weixinbangdingchenggong,
								Toast.LENGTH_SHORT).show();
					}
					break;
				// QQ或微信解绑定成功
				case QQJIEBANGDINGSUCCESS:
					// Only the link flag is reset to 0; the stored key stays in preferences.
					if (qq_weixin_click == 1) {
						info_qq_status.setText(R.string.weibangding);
						isQQBangding = false;
						SharedPreferencesManager.saveData(
								getApplicationContext(), "LinkQQ", 0);
						Toast.makeText(getBaseContext(), R.string.QQjiebangdingchenggong,
								Toast.LENGTH_SHORT).show();
					} else if (qq_weixin_click == 2) {
						info_weixin_status.setText(R.string.weibangding);
						isWeixinBangding = false;
						SharedPreferencesManager.saveData(
								getApplicationContext(), "LinkWEIXIN", 0);
						Toast.makeText(getBaseContext(), R.string.weixinjiebangdingchenggong,
								Toast.LENGTH_SHORT).show();
					}

					break;
				case TVXIANGCE:
					// Opens the gallery picker; the chosen image comes back under XIANGCEPATH and
					// is passed to the cropper.
					alertDialogs.dismiss();
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType(IMAGE_UNSPECIFIED);
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, XIANGCEPATH);
					break;
				// 拍照
				case TVPAIZHAO:
					alertDialogs.dismiss();
					// The camera writes to temp.png in the external storage root, the same path
					// onActivityResult reads back for PHOTOHRAPH.
					Intent intent2 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(), "temp.png")));
					System.out.println("============="
							+ Environment.getExternalStorageDirectory());
					startActivityForResult(intent2, PHOTOHRAPH);
					break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("", requestCode + "  "
				+ resultCode + "  ");
		// This switch compares the result code, not the request code, with 1, 2 and 3. A result
		// code of 2 copies the returned "result" extra into the name field.
		switch (resultCode) {
		case SetUserInfoActivity.XINGBIE:
			String ss = data.getStringExtra("result");
			LogUtils.e("ss", ss + "");
			break;
		case SetUserInfoActivity.MINGZI:
			String ruslt = data.getStringExtra("result");
			mTextView_info_name.setText(ruslt);

			break;
		case SetUserInfoActivity.QIANMING:
			data.getStringExtra("result");
			break;
		}

		// Camera and gallery results go on to the cropper, whose result comes back here as
		// PHOTORESOULT.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				// 拍照的图片保存在存储根目录下
				File picture = new File(Environment.getExternalStorageDirectory()
						+ "/temp.png");
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (requestCode == XIANGCEPATH) {
				startPhotoZoom(data.getData());
			}

			// The crop result carries the bitmap in its "data" extra; it is shown, saved and
			// flagged for upload on the next save.
			if (data != null) {

				switch (requestCode) {
				case PHOTOZOOM:
					startPhotoZoom(data.getData());
					break;
				case PHOTORESOULT:
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
						CircleImageView_info_head.setImageBitmap(photo);
						try {
							// The bitmap is written as PNG under the name head.jpg, the path that
							// SHANGCHUANTOUXIANG uploads and newHeadpath points to.
							saveMyBitmap(OneFragment.Fly_ALLpath
									+ "head.jpg", photo);
							LogUtils.e(TAG,"head123 Bitmap");
							// isPhoto is set only after the file is written, so a failed write
							// leaves the upload step skipped.
							isPhoto = true;
						} catch (IOException e) {
							e.printStackTrace();
							LogUtils.e("", e.toString() + "");
						}

					}

					break;
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns result code 110 with the current name, the same as a btn1 click.
		Intent data = new Intent();
		data.putExtra("name", mTextView_info_name.getText().toString());
		setResult(110, data);
		finish();
		super.onBackPressed();
	}

	/**
	 * 把数据保存到服务器
	 * 
	 * @param name
	 */
	public void save2Server(String name) {
		// A null name skips the request and completes the save at once through CResult.
		if (name != null) {
			USER_CHANGE_NAME changename = new USER_CHANGE_NAME(
					"USER_CHANGE_NAME", user_ID, session, name);
			String content = JSON.toJSONString(changename);
			JsonUtil.sendJSON2Server(content);
		} else {
			mHandler.sendEmptyMessage(CResult);
			LogUtils.e(TAG, "CResult");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in initView. Unregistering both listeners stops replies from
		// reaching this activity after it is destroyed.
		ShareSDK.stopSDK(this);
		LogUtils.e(TAG, "CResult onDestroy");
		mDateReciveThread.unregIDataListener(this);
		mQiNiu.unregIDataListener(qiniuListener);
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {

		// ShareSDK is initialized here, before any QQ or WeChat click can reach authorize.
		ShareSDK.initSDK(this);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.gerenxinxi));
		back = (ImageView) this.findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mTextView_text22 = (TextView) this.findViewById(R.id.text22);

		mTextView_text22.setVisibility(View.VISIBLE);
		mTextView_text22.setText(getResources().getString(R.string.save));
		mTextView_text22.setOnClickListener(this);

		mLinearLayout_info_touxiang = (LinearLayout) findViewById(R.id.info_touxiang);
		mLinearLayout_info_touxiang.setOnClickListener(this);
		CircleImageView_info_head = (CircleImageView) findViewById(R.id.info_head);
		CircleImageView_info_head
				.setImageResource(R.drawable.user_icon_fly);
		mLinearLayout_info_mingzi = (LinearLayout) findViewById(R.id.info_mingzi);
		mLinearLayout_info_mingzi.setOnClickListener(this);
		mTextView_info_name = (TextView) findViewById(R.id.info_name);
		mTextView_info_name.setText((String) SharedPreferencesManager.getData(
				getApplicationContext(), "nickname", ""));

		mLinearLayout_info_zhuxiao = (LinearLayout) findViewById(R.id.info_zhuxiao);
		mLinearLayout_info_zhuxiao.setOnClickListener(this);

		mLinearLayout_info_phone = (LinearLayout) findViewById(R.id.info_phone);
		mLinearLayout_info_qq = (LinearLayout) findViewById(R.id.info_qq);
		mLinearLayout_info_weixin = (LinearLayout) findViewById(R.id.info_weixin);
		mLinearLayout_info_xiugaimima = (LinearLayout) findViewById(R.id.info_xiugaimima);
		mLinearLayout_info_phone.setOnClickListener(this);
		mLinearLayout_info_qq.setOnClickListener(this);
		mLinearLayout_info_weixin.setOnClickListener(this);
		mLinearLayout_info_xiugaimima.setOnClickListener(this);
		info_phone_num = (TextView) findViewById(R.id.info_phone_num);
		String phone = (String) SharedPreferencesManager.getData(
				getApplicationContext(), "phone", "");
		// Example: "12345678901" is shown as "123XXXXXXXXX". Any other length, including the empty
		// default, shows the not-bound string.
		if (phone.length() == 11) {
			phone = phone.substring(0, 3) + "XXXXXXXXX";
			info_phone_num.setText(phone);
		} else {
			info_phone_num.setText(R.string.weibangding);
		}

		info_qq_status = (TextView) findViewById(R.id.info_qq_status);
		// QQkey is loaded only when LinkQQ is 1, so an unbound account leaves it null until
		// authorize fills it.
		int QQBangding = (Integer) SharedPreferencesManager.getData(
				getApplicationContext(), "LinkQQ", 0);
		if (QQBangding == 1) {
			isQQBangding = true;
		}
		if (isQQBangding) {
			info_qq_status.setText(R.string.yibangding);
			QQkey = (String) SharedPreferencesManager.getData(
					getApplicationContext(), "QQkey", "");
		} else {
			info_qq_status.setText(R.string.weibangding);
		}
		info_weixin_status = (TextView) findViewById(R.id.info_weixin_status);
		int WEIXINBangding = (Integer) SharedPreferencesManager.getData(
				getApplicationContext(), "LinkWEIXIN", 0);
		if (WEIXINBangding == 1) {
			isWeixinBangding = true;
		}
		if (isWeixinBangding) {
			info_weixin_status.setText(R.string.yibangding);
			WEIXINkey = (String) SharedPreferencesManager.getData(
					getApplicationContext(), "WEIXINkey", "");
		} else {
			info_weixin_status.setText(R.string.weibangding);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像的点击监听
		case R.id.info_touxiang:
			showDialog();
			break;
		// 修改密码监听
		case R.id.info_xiugaimima:
			// login_type defaults to 1 when unset. Any other value means a third-party login,
			// which gets a toast instead of the password screen.
			if (login_type == 1) {
				startActivity(new Intent(getApplication(),
						ChangeAppKeyActivity.class));
			} else {
				Toast.makeText(mContext, R.string.disanfangdenglu,
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 昵称的点击监听
		case R.id.info_mingzi:
			Intent intent4 = new Intent(this, SetContentActivity.class);
			intent4.putExtra("type", 2);
			intent4.putExtra("send", mTextView_info_name.getText().toString());
			// Uses request code 2, but onActivityResult branches on the returned result code, not
			// on this request code.
			startActivityForResult(intent4, 2);

			break;
		// qq的点击监听
		case R.id.info_qq:
			// qq_weixin_click must be set before authorize or the unlink dialog runs, because the
			// handler cases and the dialog branch on it.
			qq_weixin_click = 1;
			if (isQQBangding) {
				// 提示解绑定
				YuanchengTishi2();
			} else {
				// 提示绑定
				Platform qq = ShareSDK.getPlatform(getApplication(), QQ.NAME);
				// Any stored QQ authorization is removed before authorize runs.
				if (qq.isValid()) {
					qq.removeAccount();
				}
				authorize(qq);
			}
			break;
		case R.id.info_weixin:
			qq_weixin_click = 2;

			LogUtils.e(TAG, "qq_weixin_click");

			if (isWeixinBangding) {
				// 提示解绑定
				YuanchengTishi2();
			} else {
				// 提示绑定
				authorize(new Wechat(this));
			}
			break;
		// 切换账号监听
		case R.id.info_zhuxiao:
			LogUtils.e("", "点击注销");
			// Sign-out rewrites only these stored login values and closes this screen; the uid and
			// token entries are not touched here.
			SharedPreferencesManager.saveData(SetUserInfoActivity.this,
					"Logined", "fasle");
			LogUtils.e("", "注销成功");
			Toast.makeText(SetUserInfoActivity.this, "注销", Toast.LENGTH_SHORT)
					.show();
			SharedPreferencesManager.saveData(SetUserInfoActivity.this,
					"CarInfo", "null");
			SharedPreferencesManager.saveData(SetUserInfoActivity.this,
					"LoginOrNot", false);
			SharedPreferencesManager.saveData(SetUserInfoActivity.this,
					"user_pwd", "");
			finish();
			break;
		// 保存数据
		case R.id.text22:

			// A save starts by requesting an upload token, and its reply begins the chain in
			// onSomeChange. The old timeout is removed before a new one is queued, so repeated
			// clicks keep a single 30-second deadline.
			if (FlyService.isConnect) {
				progressDialog.show();
				chaoshiTime = true;
				mHandler.removeMessages(CHSOSHI);
				mHandler.sendEmptyMessageDelayed(CHSOSHI, 30000);// 超时时间30秒
				// flag is reset so that a value of 1 or 100 left from an earlier run cannot steer
				// this run's replies.
				flag = 0;
				user_ID = (Integer) SharedPreferencesManager.getData(
						getApplicationContext(), "uid", -1);
				session = (String) SharedPreferencesManager.getData(
						getApplicationContext(), "token", "-1");
				GET_UPFILE_TOKEN uptoken = new GET_UPFILE_TOKEN(
						"GET_UPFILE_TOKEN", user_ID, session, JsonUtil.domain);
				JsonUtil.sendJSON2Server(JSON.toJSONString(uptoken));

				LogUtils.e("点击保存", "点击保存点击保存");
			} else {
				Toast.makeText(getApplication(), R.string.qingjianchawangluo,
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.btn1:
			Intent data = new Intent();
			data.putExtra("name", mTextView_info_name.getText().toString());
			setResult(110, data);
			finish();
			break;
		}
	}

	/**
	 * 展示头像编辑对话框
	 */
	@SuppressWarnings("deprecation")
	private void showDialog() {

		// The three dialog rows post TVPAIZHAO, post TVXIANGCE or dismiss. alertDialogs is kept in
		// a field because those handler cases close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
		TextView tv_1 = (TextView) view.findViewById(R.id.tv_paizhao);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_xuanzhe);
		TextView tv_3 = (TextView) view.findViewById(R.id.tv_quxiao);
		tv_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(TVPAIZHAO);
			}
		});
		tv_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(TVXIANGCE);
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogs.dismiss();
			}
		});
		builder.setView(view);
		alertDialogs = builder.create();
		alertDialogs.getWindow().setGravity(Gravity.BOTTOM);
		alertDialogs.setCanceledOnTouchOutside(true);
		alertDialogs.show();
	}

	/**
	 * 打开头像裁剪界面
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a 1:1 square scaled to 128 by 128. Setting return-data
		// to true puts the bitmap in the "data" extra read under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 把图片保存到文件
	 * 
	 * @param bitName
	 *            保存的文件名
	 * @param mBitmap
	 *            要保存的图片
	 * @throws IOException
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File f = new File(bitName);
		// createNewFile leaves an existing file in place; the FileOutputStream below truncates it
		// before writing.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 七牛
	private QiNiu.YourListener qiniuListener = new QiNiu.YourListener() {

		@Override
		public void onSomeChange(String key, int index) {
			// Index 200 counts as a successful upload. The progress dialog is closed here, so the
			// remaining head-image and name steps run without it.
			if (index == 200) {
				LogUtils.e("成功上传", "成功上传 : " + " 个");
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(SetUserInfoActivity.SHANGCHUANCHENGGONG);
			} else {
				mHandler.sendEmptyMessage(SetUserInfoActivity.FAILED);
			}

		}

		@Override
		public void onPercentChange(String key, int percent) {

		}
	};

	@Override
	public void onSomeChange(String result) {
		LogUtils.e(TAG, "CResult" + result);

		// Handles only replies that are not "false" and contain one of these tags after the first
		// character; all other replies are ignored. USER_LOGIN_LINK_R is tested first, then the
		// unlink and token tags.
		if (!result.equals("false")
				&& (result.indexOf("USER_LOGIN_LINK_R") > 0
						|| result.indexOf("USER_LOGIN_CANCEL_LINK") > 0
						|| result.indexOf("GET_UPFILE_TOKEN_R") > 0
						|| result.indexOf("USER_CHANGE_NAME_R") > 0 || result
							.indexOf("POST_HEADIMG_R") > 0)) {
			LogUtils.e(TAG, "CResult" + result);
			map = new HashMap<String, Object>();
			map = (Map<String, Object>) JSON.parse(result);
			// On an OK result, link, unlink and token replies map to fixed messages. Other replies
			// are routed by flag: 1 completes the save, and 100 moves to the name step. A non-OK
			// result posts FAILED.
			if ((map.get("result").equals("OK"))) {
				if (result.indexOf("USER_LOGIN_LINK_R") > 0) {
					mHandler.sendEmptyMessage(QQBANGDINGSUCCESS);
				} else if (result.indexOf("USER_LOGIN_CANCEL_LINK") > 0) {
					mHandler.sendEmptyMessage(QQJIEBANGDINGSUCCESS);
				} else if (result.indexOf("GET_UPFILE_TOKEN_R") > 0) {
					mHandler.sendEmptyMessage(SHANGCHUANTOUXIANG);
				} else if (flag == 1) {
					mHandler.sendEmptyMessage(CResult);
					LogUtils.e(TAG, "CResult");
				} else if (flag == 5) {
					mHandler.sendEmptyMessage(GAIMINGZI);
				} else if (flag == 100) {
					mHandler.sendEmptyMessage(GAIMINGZI);
				} else {
					mHandler.sendEmptyMessage(SHANGCHUANTOUXIANG);

				}
			} else {

				mHandler.sendEmptyMessage(FAILED);
				LogUtils.e(TAG, "CResult");
			}
		}

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only action 8 leads to linking. The platform user id becomes QQkey or WEIXINkey
		// depending on qq_weixin_click.
		if (action == 8) {
			login(platform.getName(), platform.getDb().getUserId(), res);
			mHandler.sendEmptyMessage(MSG_USERID_FOUND);
			if (qq_weixin_click == 1) {
				QQkey = platform.getDb().getUserId();
			} else if (qq_weixin_click == 2) {
				WEIXINkey = platform.getDb().getUserId();
			}
		}
		LogUtils.e(TAG, "arg2" + res);
		LogUtils.e(TAG, "User Name" + platform.getDb().getUserName());
		LogUtils.e(TAG, "User ID" + platform.getDb().getUserId());

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	private void authorize(Platform plat) {
		LogUtils.e(TAG, "authorize" + plat + " " + plat.isValid());
		// A valid stored authorization with a non-empty user id skips the login UI and posts
		// MSG_USERID_FOUND directly. The key is set before the handler runs because this method is
		// called from onClick on the handler's thread.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			LogUtils.e(TAG, "userId" + userId + " " + plat.getName());
			if (!TextUtils.isEmpty(userId)) {
				mHandler.sendEmptyMessage(MSG_USERID_FOUND);
				if (qq_weixin_click == 1) {
					QQkey = plat.getDb().getUserId();
				} else if (qq_weixin_click == 2) {
					WEIXINkey = plat.getDb().getUserId();
				}
				return;
			}
		}
		// Otherwise the user is asked through showUser with SSO turned off, and the result returns
		// in onComplete.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * Logs the platform name.
	 */
	private void login(String plat, String name, HashMap<String, Object> res) {
		LogUtils.e(TAG, "plat" + plat);
	}

	/**
	 * QQ或微信解绑定提示
	 */
	private void YuanchengTishi2() {
		// Confirming sends USER_LOGIN_CANCEL_LINK for the row chosen in qq_weixin_click, and its
		// OK reply posts QQJIEBANGDINGSUCCESS. The negative button only closes the dialog.
		new AlertDialog.Builder(mContext)
				.setMessage(getResources().getString(R.string.tishi6))
				.setPositiveButton(
						getResources().getString(R.string.queren),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (qq_weixin_click == 1) {
									LogUtils.e(TAG, "QQkey" + QQkey);
									// A key that was never loaded or authorized is replaced by
									// "cancel", so the request always carries a value.
									if (QQkey == null) {
										QQkey = "cancel";
									}
									String content = JSON
											.toJSONString(new USER_LOGIN_CANCEL_LINK(
													"USER_LOGIN_CANCEL_LINK",
													session, QQkey,
													JsonUtil.domain, "",
													user_ID));
									LogUtils.e(TAG, "USER_LOGIN_CANCEL_LINK sent");
									JsonUtil.sendJSON2Server(content);
								} else if (qq_weixin_click == 2) {
									LogUtils.e(TAG, "WEIXINkey" + WEIXINkey);
									if (WEIXINkey == null) {
										WEIXINkey = "cancel";
									}
									String content = JSON
											.toJSONString(new USER_LOGIN_CANCEL_LINK(
													"USER_LOGIN_CANCEL_LINK",
													session, "", JsonUtil.domain,
													WEIXINkey, user_ID));
									LogUtils.e(TAG, "USER_LOGIN_CANCEL_LINK sent");
									JsonUtil.sendJSON2Server(content);
								}

							}
						})
				.setNegativeButton(getResources().getString(R.string.quxiao),
						null).show();
	}

}
