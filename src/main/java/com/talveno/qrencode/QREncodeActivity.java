/*
 * Shows the camera's connection credentials as a QR code, lets the user save and share that image,
 * and reads a QR code back from a picked photo. onCreate builds a "DID:...;PWD:...end" string from
 * the intent extras and renders it on a background task. Camera I/O replies arrive through
 * OnCallbackIOData, which posts them to mHandler on the main thread. A reply of type 235 carrying
 * a new password rebuilds the string and redraws the code. Saving writes the bitmap to a fixed
 * path and posts message 4098, whose arg1 picks the QQ or WeChat share.
 */
package com.talveno.qrencode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.fragment.OneFragment;
import com.talveno.julong.R;
import com.talveno.service.DateReciveThread;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;
import com.zbar.lib.decode.RGBLuminanceSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements IDataFromCam so the shared DCamAPI can push I/O replies here while registered, from
 * the end of onCreate until onDestroy.
 */
public class QREncodeActivity extends Activity implements
		View.OnClickListener, IDataFromCam {
	private String TAG = "QREncodeActivity";
	/**
	 * Request code for a scanner activity result; its result is stored in DCamAPI.activityresult
	 * before finishing.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1000;
	/**
	 * bm为二维码图片
	 */
	private Bitmap bm;
	private Button qrfengxiang;
	private ImageView mback;
	private ImageView go;

	private TextView mTitle;
	private ImageView btn2;
	private DCamAPI mDCamAPI;
	protected IODataInfo objIODataInfo = new IODataInfo();
	private DateReciveThread mDateReciveThread;
	private Context mContext;
	RadioButton orderBy1;
	RadioButton orderBy2;
	RadioButton orderBy3;
	/**
	 * Choice from the radio group, 1 to 3; 0 until a button is checked or the delayed start-up
	 * task sets 1, and 0 matches no case when message 4097 is handled.
	 */
	private int saveselect = 0;
	String encodestr;
	String didstr;
	String pwdstr;
	/**
	 * Set to false in onCreate when DCamAPI.OPAPAdmin_SearchSucc is 0; while false, the QQ and
	 * WeChat buttons only show a toast.
	 */
	private Boolean contect_flag = true;
	private TextView got;
	private static final int SCANNIN_SD_PIC = 1001;
	private static final String SAMPLE = Environment.getExternalStorageDirectory()
			+ "/093706.jpg";
	/**
	 * Last I/O payload posted by OnCallbackIOData, with its 8-byte header already removed; case
	 * 235 reads it.
	 */
	private byte[] ioData;
	private Handler mHandler;
	private static int GO_SaoSealectActivity = 20001;
	/**
	 * Path of the last saved QR image; sharetoqq and sharetowechat read it, so it must be set by
	 * saveQRCode before they run.
	 */
	private String qrdecdft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrencode);
		mContext = this;
		// The receive thread singleton supplies the shared DCamAPI instance used for requests and
		// listener registration below.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		saveselect = 0;
		initview();
		LogUtils.e("nlf", "000000000mDCamAPI.OPAPAdmin_SearchSucc "
				+ DCamAPI.OPAPAdmin_SearchSucc);
		if (DCamAPI.OPAPAdmin_SearchSucc == 0) {
			contect_flag = false;
		}

		Intent intent = getIntent();
		didstr = intent.getStringExtra("didstr");
		pwdstr = intent.getStringExtra("pwdstr");
		// If either extra is missing, a fixed default DID and password are encoded so a code is
		// still drawn.
		if (didstr == null || pwdstr == null) {

			encodestr = "DID:RJRJ-000042-MLZWL" + ";" + "PWD:" + "88888888"
					+ "end";
		} else {
			encodestr = "DID:" + didstr + ";" + "PWD:" + pwdstr + "end";
		}
		// Runs before mHandler is assigned; this is fine because createQRCode only starts an
		// AsyncTask and never touches the handler.
		createQRCode(null, encodestr);

		// The handler is created on the main thread, so every message, including those posted from
		// camera callbacks, is handled on the UI thread where views may be updated.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					ioData = (byte[]) msg.obj;
					LogUtils.e("", msg.what + "ddddd" + ":" + msg.what
							+ ioData.toString() + "::" + ioData.length);
					int userData = msg.arg2;

				}
				switch (msg.what) {
					// Message 4097 asks the camera for a temporary connect password; the second
					// argument is 600, 1200 or 1800 for selections 1, 2 or 3.
					case 4097: {
						switch (saveselect) {
							case 1: {
								mDCamAPI.TALVENO_LibTmpConnectPwd(100, 600);
								break;
							}
							case 2: {
								mDCamAPI.TALVENO_LibTmpConnectPwd(100, 1200);
								break;
							}
							case 3: {
								mDCamAPI.TALVENO_LibTmpConnectPwd(100, 1800);
								break;
							}
						}
						break;
					}
					// Message 4098 is posted by saveQRCode after a successful write; arg1 1 shares
					// to QQ, 2 to WeChat, and 0 matches no case, so nothing is shared.
					case 4098: {
						switch (msg.arg1) {
							case 1: {
								sharetoqq();
								break;
							}

							case 2: {
								sharetowechat();
								break;
							}

						}
						break;
					}
					case 235:

					{
						// The reply needs a 4-byte prefix plus a 64-byte password field, so a
						// payload shorter than 68 bytes is ignored.
						int pwdlen = 8 * 8;
						if (ioData == null || ioData.length < 4 + pwdlen) {
							break;
						}
						// Only a first byte of 1 updates the code; any other value leaves the
						// current image unchanged.
						int sret = ioData[0] & 0xFF;
						if (sret == 1) {

							byte pwdname[] = new byte[pwdlen];
							System.arraycopy(ioData, 4, pwdname, 0, pwdlen);
							String pwdnames = new String(pwdname);
							LogUtils.e(TAG, "pwdnames length " + pwdnames.length());

							// Only the first 8 characters of the 64-byte field are kept, so with
							// the remaining bytes zero-padded, padding never enters the encoded
							// string.
							pwdnames = pwdnames.substring(0, 8);
							LogUtils.e(TAG, "pwdnames length " + pwdnames.length());

							pwdstr = pwdnames;
							if (didstr == null || pwdstr == null) {

								encodestr = "DID:RJRJ-000042-MLZWL" + ";"
										+ "PWD:" + "88888888" + "end";
							} else {
								encodestr = "DID:" + didstr + ";" + "PWD:"
										+ pwdstr + "end";
							}
							createQRCode(null, encodestr);
						}
						break;
					}

				}
			};
		};

		// Registered last, after mHandler exists, because OnCallbackIOData posts through mHandler
		// and would fail if called earlier.
		mDCamAPI.regIDataListener(this);

	}

	private void initview() {

		mTitle = (TextView) findViewById(R.id.title);
		mback = (ImageView) findViewById(R.id.btn1);
		mback.setOnClickListener(this);

		mTitle.setText(R.string.yuanchenggongxiang);

		go = (ImageView) findViewById(R.id.btn2);
		go.setOnClickListener(this);

		btn2 = (ImageView) findViewById(R.id.btn2);
		btn2.setVisibility(View.VISIBLE);
		got = (TextView) findViewById(R.id.text22);
		got.setOnClickListener(this);
		got.setText(R.string.xiangce);
		got.setVisibility(View.VISIBLE);

		btn2.setOnClickListener(this);

		ImageView qrencode_qq = (ImageView) findViewById(R.id.qrencode_qq);
		ImageView qrencode_weixin = (ImageView) findViewById(R.id.qrencode_weixin);
		qrencode_qq.setOnClickListener(this);
		qrencode_weixin.setOnClickListener(this);

		// Each change maps the checked button to saveselect 1, 2 or 3 and sends 4097 at once, so
		// the camera gets a new request on every selection.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.orderBy);
		orderBy1 = (RadioButton) findViewById(R.id.orderBy1);
		orderBy2 = (RadioButton) findViewById(R.id.orderBy2);
		orderBy3 = (RadioButton) findViewById(R.id.orderBy3);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						LogUtils.e(TAG, "setOnCheckedChangeListener:" + checkedId);
						if (orderBy1.getId() == checkedId) {
							saveselect = 1;
						} else if (orderBy2.getId() == checkedId) {
							saveselect = 2;
						} else if (orderBy3.getId() == checkedId) {
							saveselect = 3;

						}
						mHandler.sendEmptyMessage(4097);

					}

				});

		// request the temporary connect password with the default duration
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				saveselect = 1;
				mHandler.sendEmptyMessage(4097);

			}
		}, 1000);

	}

	/**
	 * The btn2 and text22 cases both open the system image picker with the same request code, so
	 * the result is handled the same way.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qrencode_weixin:
				// The share buttons save first; the share itself happens later when the handler
				// processes the 4098 message posted by saveQRCode.
				if (contect_flag) {
					saveQRCode(null, 2);
				} else {
					Toast.makeText(this,
							getString(R.string.shangweilianjieshebei),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.qrencode_qq:
				if (contect_flag) {
					saveQRCode(null, 1);
				} else {
					Toast.makeText(this,
							getString(R.string.shangweilianjieshebei),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.qrfengxiang:
				saveQRCode(null, 0);

				break;
			case R.id.btn2:
				Intent intent2 = new Intent();
				intent2.setType("image/*");
				intent2.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent2, SCANNIN_SD_PIC);
				break;

			case R.id.btn1:
				finish();
				break;

			case R.id.text22:
				Intent intent3 = new Intent();
				intent3.setType("image/*");
				intent3.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent3, SCANNIN_SD_PIC);

				break;
			default:
				break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the camera from calling back into an activity that is being
		// destroyed.
		mDCamAPI.unregIDataListener(this);
		LogUtils.e("", "onDestroy");
	}

	/**
	 * The View argument is unused; encoding runs off the UI thread, and the ImageView is set or an
	 * error toast shown in onPostExecute on the UI thread.
	 */
	public void createQRCode(View v, String str) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... voids) {
				// The side length is 150 dp converted to pixels, so the bitmap has the same
				// physical size on any screen density; bm is also kept for saveQRCode.
				bm = createQRCode(str, dip2px(QREncodeActivity.this, 150), Color.BLACK);
				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					ImageView imageView = (ImageView) findViewById(R.id.qrencode_img);
					imageView.setImageBitmap(result);
				} else {
					Toast.makeText(QREncodeActivity.this,
							QREncodeActivity.this.getResources().getString(R.string.qrprerror),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Draws a copy of bmp with the logo, shrunk to 20%, centred on it: for a 300 px code and a 60
	 * px logo, the logo's top-left corner is at 150 - 30 = 120 on each axis.
	 */
	private Bitmap createLogoQRCode(final Bitmap bmp) {

		Bitmap logoBmp = small(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.login_logo2));

		Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

		//new 一个Canvas，在传入的Bitmap上画图 在Canvas上画图
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bmp, 0, 0, null);

		// 在中间位置插入小图片
		canvas.drawBitmap(logoBmp, bmp.getWidth() / 2 - logoBmp.getWidth() / 2,
				bmp.getHeight() / 2 - logoBmp.getHeight() / 2, null);

		return bitmap;

	}

	/**
	 * Scales both sides by 0.2 with filtering, so a 500x500 bitmap becomes 100x100.
	 */
	private Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.2f, 0.2f); //长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * If no bitmap has been rendered yet, only a toast and message 4099 follow; the handler has no
	 * branch for 4099.
	 */
	public void saveQRCode(View v, int type) {
		if (bm != null) {
			File qrcodeDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"qrcode");
			// The DCIM/qrcode directory must exist or be creatable before anything is written; if
			// not, the method only logs.
			if (qrcodeDir.exists() || qrcodeDir.mkdirs()) {
				String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				qrdecdft = OneFragment.yilufeiyangfengpathString + "test_2" + ".jpg";
				File qrcodeFile = new File(qrdecdft);
				try {
					FileOutputStream out = new FileOutputStream(qrcodeFile);
					// PNG at quality 100, which PNG ignores because it is lossless; any write
					// failure returns before the broadcast and the share message.
					bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The media-scan broadcast makes the new file visible to gallery apps.
				Uri uri = Uri.fromFile(qrcodeFile);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						uri));
				Toast.makeText(this,
						getResources().getString(R.string.qrsavedsucc),
						Toast.LENGTH_SHORT).show();
				// arg1 carries the share target so the handler can choose QQ or WeChat after the
				// file is on disk.
				Message msg = mHandler.obtainMessage(4098);
				msg.arg1 = type;
				msg.sendToTarget();
			} else {
				Log.d("QRCode", "failed to create directory");
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.qrnosucc),
					Toast.LENGTH_SHORT).show();
			Message msg = mHandler.obtainMessage(4099);
			msg.arg1 = type;
			msg.sendToTarget();
		}
	}

	/**
	 * Builds a size x size ARGB bitmap from ZXing's bit matrix, one pixel per matrix cell.
	 */
	private Bitmap createQRCode(String url, int size, int color) {
		BitMatrix matrix = null;
		try {
			matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Row-major index y * size + x; with size 300, cell (2, 1) is pixels[302].
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (matrix.get(x, y)) {
					pixels[(y * size) + x] = color;
				} else {
					// Light cells are white with alpha 0xaa, so they are partly transparent while
					// dark cells use the solid colour passed in.
					pixels[(y * size) + x] = 0xaaffffff;
				}
			}
		}
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 150 dp at density 2.0 gives 300.5, which becomes
		// 300, and at density 1.5 gives 225.5, which becomes 225.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * convert Bitmap to Base64 string
	 */
	public static String convertIconToString(Bitmap bitmap) {
		// PNG keeps every pixel, so convertStringToIcon can rebuild the same image from this
		// Base64 text.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appicon = baos.toByteArray();
		String stringIcon = Base64.encodeToString(appicon, Base64.DEFAULT);
		return stringIcon;
	}

	/**
	 * convert Base64 string to Bitmap
	 */
	public static Bitmap convertStringToIcon(String st) {
		// Any decode exception is swallowed and null is returned; null is also returned when the
		// bytes are not an image.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(st, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Returns null when the file does not exist or cannot be decoded, so callers must check for
	 * null.
	 */
	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		try {
			File file = new File(pathString);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 获取扫描后返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "gghhhhhh" + resultCode + "dffff" + requestCode);
		// Only RESULT_OK, which is -1, is handled; a cancelled picker or scanner does nothing.
		switch (resultCode) {
			case -1:

				if (requestCode == SCANNIN_GREQUEST_CODE) {
					String scanResult = data.getExtras().getString("result");
					LogUtils.e(TAG, "" + scanResult);
					// The stored value is the request code, then "code", then the scanned text,
					// for example "1000code..." for a scanner result.
					DCamAPI.activityresult = requestCode + "code"
							+ scanResult;
					finish();

				} else if (requestCode == SCANNIN_SD_PIC) {

					Uri uri = data.getData();
					LogUtils.e("uri", uri.toString());
					ContentResolver cr = this.getContentResolver();
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
						// ZXing reads the decoded photo through a luminance source and a hybrid
						// binarizer; a photo with no readable code throws NotFoundException,
						// handled below.
						if (bitmap != null) {
							RGBLuminanceSource rgbLuminanceSource =
									new RGBLuminanceSource(bitmap);
							BinaryBitmap binaryBitmap =
									new BinaryBitmap(
											new HybridBinarizer(rgbLuminanceSource));

							if (binaryBitmap != null) {
								com.google.zxing.Result rawResult = new MultiFormatReader().decode(binaryBitmap);
								System.out.println("result = " + rawResult.toString());
								System.out.println("resultFormat = " + rawResult.getBarcodeFormat());
								System.out.println("resultText = " + rawResult.getText());
								LogUtils.e("", "" + rawResult.toString());
								LogUtils.e("", "" + rawResult.getBarcodeFormat());
								LogUtils.e("", "" + rawResult.getText());
								String getstr = rawResult.getText();
								if (getstr!=null){
									// Text shorter than 20 characters is rejected with a toast;
									// longer text must contain "DID:" or "PWD:" to be accepted.
									if (getstr.length() < 20) {
										Toast.makeText(QREncodeActivity.this,getResources().
												getString(R.string.saobendituerror),Toast.LENGTH_SHORT).show();
									} else {
										if (getstr.indexOf("DID:") >= 0
												|| getstr.indexOf("PWD:") >= 0) {

										} else {
											Toast.makeText(QREncodeActivity.this,getResources().
													getString(R.string.saobendituerror),Toast.LENGTH_SHORT).show();
											return;
										}
										LogUtils.e(TAG, "" + getstr);
										// Accepted text is stored as "1001code" plus the text in
										// DCamAPI.activityresult, and the activity closes.
										DCamAPI.activityresult = requestCode
												+ "code" + getstr;
										finish();
									}
								}
							}

						}
					} catch (FileNotFoundException e) {
						LogUtils.e("Exception", e.getMessage());
					} catch (NotFoundException e) {
						e.printStackTrace();
						Toast.makeText(QREncodeActivity.this,getResources().
								getString(R.string.saobendituerror),Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(QREncodeActivity.this,getResources().
								getString(R.string.saobendituerror),Toast.LENGTH_SHORT).show();
					}

				}
				break;
		}

	}

	/**
	 * Returns null when the path gives no bitmap; otherwise it wraps the image for ZXing the same
	 * way as a picked photo.
	 */
	private BinaryBitmap loadImage(String image, Context ctx) throws IOException {
		BinaryBitmap mImage = null;
		Bitmap bitmap = getDiskBitmap(image);
		if (bitmap != null) {
			int lWidth = bitmap.getWidth();
			int lHeight = bitmap.getHeight();
			int[] lPixels = new int[lWidth * lHeight];
			LogUtils.e("", lWidth + "dd" + lHeight + "dd" + lPixels);
			RGBLuminanceSource rgbLuminanceSource =
					new RGBLuminanceSource(bitmap);
			mImage = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
		}
		return mImage;
	}

	/**
	 * Decodes a QR code from an image file path and only logs the result; a missing file or no
	 * code found is printed and ignored.
	 */
	private void dec(String filePath) {
		try {
			BinaryBitmap image = loadImage(filePath, this);
			if (image != null) {
				com.google.zxing.Result rawResult = new MultiFormatReader().decode(image);
				System.out.println("result = " + rawResult.toString());
				System.out.println("resultFormat = " + rawResult.getBarcodeFormat());
				System.out.println("resultText = " + rawResult.getText());
				LogUtils.e("", "" + rawResult.toString());
				LogUtils.e("", "" + rawResult.getBarcodeFormat());
				LogUtils.e("", "" + rawResult.getText());
			}
			LogUtils.e(TAG, "dfffffff");
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize, int sec,
	                            int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize, int pUserData) {
		return 0;
	}

	/**
	 * Payloads up to 8 bytes are dropped; otherwise IODataInfo reads the 8-byte header and the
	 * rest is posted with the header's control type as the message code. For example, a 76-byte
	 * buffer gives a 68-byte payload, the minimum that case 235 accepts.
	 */
	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int nUserData) {
		if (nIODataSize > 8) {
			String str;
			str = String.format("pIOData[0,1]=%d %d, nIODataSize=%d",
					(pIOData[0] & 0xFF), (pIOData[1] & 0xFF), nIODataSize);
			System.out.println(str);
			if (nIODataSize < 8)
				return 1;
			objIODataInfo.setData(pIOData);
			int nDataSize = nIODataSize - 8;
			if (nDataSize > 0) {
				// A fresh copy is posted so the handler does not read pIOData after this callback
				// returns.
				byte[] ioData = new byte[nDataSize];
				System.arraycopy(pIOData, 8, ioData, 0, nDataSize);
				Message msg = mHandler
						.obtainMessage(objIODataInfo.getIOCtrlType());
				msg.arg1 = nUserData;
				msg.obj = ioData;
				msg.arg2 = nDataSize;
				msg.sendToTarget();
			}
		}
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
	 * Shares the image file at qrdecdft through ShareSDK, initialising the SDK each time before
	 * getting the platform.
	 */
	public void sharetowechat() {
		ShareSDK.initSDK(getApplicationContext());
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setImagePath(qrdecdft);
		wechat.setShareType(Platform.SHARE_IMAGE);
		Platform weixinPlatform = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
			weixinPlatform.share(wechat);

	}

	/**
	 * Builds the same image share parameters as sharetowechat but gets the QQ platform to send
	 * them.
	 */
	public void sharetoqq() {
		ShareSDK.initSDK(getApplicationContext());
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setImagePath(qrdecdft);
		wechat.setShareType(Platform.SHARE_IMAGE);
		Platform weixinPlatform = ShareSDK.getPlatform(getApplicationContext(), QQ.NAME);

		weixinPlatform.share(wechat);

	}

}
