/*
 * Collects pictures or a video, uploads them and records the post. The file list comes from the
 * intent or from the picker, and showFiles draws it. The send button asks for an upload token. The
 * reply goes through onSomeChange to mHandler's UPLOAD step, which builds the uploads list and
 * starts the chain. Each QiNiu callback for the current key either moves to the next upload or
 * fails, and after the last one SUCCESS writes the database row and shares. files, uploads,
 * upIndex, token, space and time are shared across these steps, and all of them run through
 * mHandler on the main thread.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberia.GET_UPFILE_TOKEN;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.TwoFragment;
import com.talveno.json.JsonUtil;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;
import com.talveno.util.PengyouquanInfo;
import com.talveno.util.QiNiu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 发布图片或视频 ("add_type" 1 picture, 2 video). The files come from "path_name" (with
 * "zaiyunduan" 6, a screenshot) or "photo_list" (with "fromxiangceng" "true", from the album);
 * with neither, AllPhotoActivity is opened to pick them (its result 2 hands back "photo_list").
 * A picture opens PicturePreviewActivity (isType 5), whose result 30769 removes it.
 * Sending: GET_UPFILE_TOKEN, then each file goes to QiNiu under "<uid>_<yyyyMMddHHmmss>/<file
 * name>"; a video's first frame goes beside it as the same name with .jpg. The first file's
 * address (space + key: space is the file base, ending in "/") and the text (":::" when empty)
 * become a row of PengyouquanInfoTable, which TwoFragmentNew lists with the picture
 * Fly_VIDEOpaththum + "<yyyyMMddHHmmss>.jpg" written here, and the address is shared as
 * TwoFragment shares a post.
 */
public class FasongActivity extends Activity implements View.OnClickListener, Datalistener {
	private String TAG = "nlf_fasong";
	/**
	 * Request codes for the picker and the preview.
	 */
	private static final int XUANZE = 1;
	private static final int YULAN = 2;
	/**
	 * Handler steps of the send chain.
	 */
	private static final int UPLOAD = 0x4001;
	private static final int UPLOADNEXT = 0x4002;
	private static final int SUCCESS = 0x4003;
	private static final int FAILED = 0x4004;
	private int add_type;
	private ArrayList<String> files = new ArrayList<String>();
	private TextView title;
	private ImageView back;
	private TextView mTextView_text22;
	private EditText mEditText;
	private LinearLayout mLinearLayout_files;
	private TextView mTextView_add;
	private ProgressDialog progressDialog;
	private DateReciveThread mDateReciveThread;
	private QiNiu mQiNiu;
	private Handler mHandler;
	private PengyouquanInfo pengyouquan_info;
	/**
	 * Set on the send click and cleared at the first matching reply, so a later token reply does
	 * not start the uploads again.
	 */
	private boolean waitToken = false;
	private String token;
	private String space;
	private String time;
	/** Each upload as {local file, key}; the first is the shared file. */
	private ArrayList<String[]> uploads = new ArrayList<String[]>();
	/**
	 * -1 means none started; uploadNext increments before it reads.
	 */
	private int upIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fasong);
		add_type = getIntent().getIntExtra("add_type", 1);
		// The screenshot path wins over an album list when both are present.
		if (getIntent().getIntExtra("zaiyunduan", -1) == 6 && getIntent().getStringExtra("path_name") != null) {
			files.add(getIntent().getStringExtra("path_name"));
		} else if ("true".equals(getIntent().getStringExtra("fromxiangceng"))
				&& getIntent().getStringArrayListExtra("photo_list") != null) {
			files.addAll(getIntent().getStringArrayListExtra("photo_list"));
		}
		title = (TextView) findViewById(R.id.title);
		title.setText(add_type == 2 ? R.string.fabushipin : R.string.fabutupian);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mTextView_text22 = (TextView) findViewById(R.id.text22);
		mTextView_text22.setText(R.string.fasong);
		mTextView_text22.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.fasong_text);
		mLinearLayout_files = (LinearLayout) findViewById(R.id.fasong_files);
		mTextView_add = (TextView) findViewById(R.id.fasong_add);
		mTextView_add.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.zhengzaishangchuan));
		progressDialog.setCancelable(false);
		pengyouquan_info = new PengyouquanInfo(this, OneFragment.Fly_VIDEOpaththum + "PengyouquanInfoDatabase.db", null, 1);
		mQiNiu = QiNiu.getInstance();
		// Removed again in onDestroy, as is the receive-thread listener.
		mQiNiu.regIDataListener(qiniuListener);
		mDateReciveThread = DateReciveThread.getInstance(this);
		mDateReciveThread.regIDataListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPLOAD:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					token = String.valueOf(map.get("token"));
					space = String.valueOf(map.get("space"));
					int user_ID = (Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
					time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					uploads.clear();
					for (int i = 0; i < files.size(); i++) {
						String path = lujing(files.get(i));
						uploads.add(new String[] { path, user_ID + "_" + time + "/" + new File(path).getName() });
					}
					String thum = OneFragment.Fly_VIDEOpaththum + time + ".jpg";
					String key = uploads.get(0)[1];
					// saveThum runs first, so the list picture is written for pictures too; only a
					// video whose key ends in ".mp4" adds the cover upload "12_<time>/a.jpg", and
					// a failed frame adds none.
					if (saveThum(uploads.get(0)[0], thum) && add_type == 2 && key.endsWith(".mp4")) {
						uploads.add(new String[] { thum, key.replace(".mp4", ".jpg") });
					}
					upIndex = -1;
					uploadNext();
					break;
				case UPLOADNEXT:
					uploadNext();
					break;
				case SUCCESS:
					progressDialog.dismiss();
					// space ends in "/", so key "12_<time>/a.mp4" becomes space followed by that
					// key.
					String url = space + uploads.get(0)[1];
					String text = mEditText.getText().toString().trim();
					ContentValues values = new ContentValues();
					values.put("share_web", url);
					values.put("share_info", text.length() == 0 ? ":::" : text);
					pengyouquan_info.getWritableDatabase().insert("PengyouquanInfoTable", null, values);
					LogUtils.e(TAG, "share_web:" + url);
					Toast.makeText(getApplicationContext(), getString(R.string.fasongchenggong), Toast.LENGTH_SHORT).show();
					// Sent once: the screen now only shares, back closes it.
					mTextView_text22.setVisibility(View.GONE);
					mTextView_add.setVisibility(View.GONE);
					// A video shares the cover uploaded beside it as its picture; a picture shares
					// its own address.
					TwoFragment.showShare(FasongActivity.this, url, add_type == 2 ? url.replace(".mp4", ".jpg") : url, text);
					break;
				case FAILED:
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.fasongshibai), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		showFiles();
		// With nothing passed in, the picker opens straight away.
		if (files.isEmpty()) {
			xuanze();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDateReciveThread.unregIDataListener(this);
		mQiNiu.unregIDataListener(qiniuListener);
	}

	/** Paths from the album carry "file://", the upload needs the plain path. */
	private static String lujing(String path) {
		return path.startsWith("file://") ? path.substring(7) : path;
	}

	private void xuanze() {
		Intent intent = new Intent(this, AllPhotoActivity.class);
		intent.putExtra("fasong_type", add_type);
		// The picker is told how many files are already chosen.
		intent.putExtra("total_size", files.size());
		startActivityForResult(intent, XUANZE);
	}

	private void showFiles() {
		mLinearLayout_files.removeAllViews();
		for (int i = 0; i < files.size(); i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
			img.setPadding(4, 4, 4, 4);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (add_type == 2) {
				// A frame is decoded for every redraw.
				img.setImageBitmap(ThumbnailUtils.createVideoThumbnail(lujing(files.get(i)),
						MediaStore.Images.Thumbnails.MINI_KIND));
			} else {
				ImageLoader.getInstance().displayImage("file://" + lujing(files.get(i)), img,
						AerocraftApplication.options());
				final int position = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> url = new ArrayList<String>();
						for (int j = 0; j < files.size(); j++) {
							url.add("file://" + lujing(files.get(j)));
						}
						Intent intent = new Intent(FasongActivity.this, PicturePreviewActivity.class);
						intent.putStringArrayListExtra("url", url);
						intent.putExtra("current_position", position);
						// The preview reports a removal with result 30769 and the index in
						// "delete".
						intent.putExtra("isType", 5);
						startActivityForResult(intent, YULAN);
					}
				});
			}
			mLinearLayout_files.addView(img);
		}
		// Up to nine pictures (AllPhotoActivity counts total_size against that) or one video.
		mTextView_add.setVisibility((add_type == 2 ? files.size() < 1 : files.size() < 9) ? View.VISIBLE : View.GONE);
	}

	/** Writes the list picture of the first file: the picture itself, or a video's first frame. */
	private boolean saveThum(String src, String dst) {
		Bitmap bitmap;
		if (add_type == 2) {
			bitmap = ThumbnailUtils.createVideoThumbnail(src, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			bitmap = BitmapFactory.decodeFile(src);
		}
		if (bitmap == null) {
			return false;
		}
		try {
			File file = new File(dst);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			LogUtils.e(TAG, e.toString());
			return false;
		}
	}

	private void uploadNext() {
		upIndex++;
		// Uploads run one at a time, each started only by the previous one's callback; [video,
		// cover] runs index 0, then 1, and index 2 posts SUCCESS.
		if (upIndex < uploads.size()) {
			mQiNiu.uploadStart(uploads.get(upIndex)[0], uploads.get(upIndex)[1], token);
		} else {
			mHandler.sendEmptyMessage(SUCCESS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == XUANZE && resultCode == 2 && data != null
				&& data.getStringArrayListExtra("photo_list") != null) {
			// A newly picked video replaces the old one; new pictures are added to the list.
			if (add_type == 2) {
				files.clear();
			}
			files.addAll(data.getStringArrayListExtra("photo_list"));
			showFiles();
		} else if (requestCode == YULAN && resultCode == 30769 && data != null) {
			int delete = data.getIntExtra("delete", -1);
			// An index outside the list is ignored.
			if (delete >= 0 && delete < files.size()) {
				files.remove(delete);
				showFiles();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text22:
			if (files.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingzhishaoxuanzeyixiang), Toast.LENGTH_SHORT).show();
			} else if (!FlyService.isConnect) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				// Set before the request goes out, so a fast reply still finds the flag set.
				waitToken = true;
				int user_ID = (Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
				String session = (String) SharedPreferencesManager.getData(getApplicationContext(), "token", "-1");
				JsonUtil.sendJSON2Server(JSON.toJSONString(new GET_UPFILE_TOKEN("GET_UPFILE_TOKEN", user_ID, session,
						JsonUtil.domain)));
			}
			break;
		case R.id.fasong_add:
			xuanze();
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}

	private QiNiu.YourListener qiniuListener = new QiNiu.YourListener() {
		@Override
		public void onSomeChange(String key, int code) {
			// Only this screen's own upload counts.
			if (upIndex >= 0 && upIndex < uploads.size() && uploads.get(upIndex)[1].equals(key)) {
				mHandler.sendEmptyMessage(code == 200 ? UPLOADNEXT : FAILED);
			}
		}

		@Override
		public void onPercentChange(String key, int percent) {
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onSomeChange(String info) {
		if (waitToken && info.contains("GET_UPFILE_TOKEN_R")) {
			Map<String, Object> map = (Map<String, Object>) JSON.parse(info);
			if ("GET_UPFILE_TOKEN_R".equals(map.get("command"))) {
				waitToken = false;
				Message msg = new Message();
				// Any result other than "OK" fails, which closes the dialog without uploading
				// anything.
				msg.what = "OK".equals(map.get("result")) ? UPLOAD : FAILED;
				msg.obj = map;
				mHandler.sendMessage(msg);
			}
		}
	}
}
