/*
 * Share screen for an item whose path arrives as the "path_name" extra. Its buttons close the
 * screen, pass the path on to FasongActivity, or share it through ShareSDK. Two share buttons go
 * through OnekeyShare with a fixed platform name, while the third builds Wechat.ShareParams and
 * shares directly through the platform object. An OnekeyShare completion posts COMPLETE to the
 * handler, which dismisses the progress dialog and shows a toast on the main thread. The path is
 * held in a static field set in onCreate, and both share methods read it.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;

import com.talveno.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SaveActivity extends Activity implements View.OnClickListener{
	
	private ImageView mImageView_btn3333;
	private Button mButton_btn_zaiyunduan;
	private ImageView mImageView_weixin;
	/**
	 * Static, so it is shared by all instances and keeps the last value set by onCreate.
	 */
	private  static String path; 
	private ImageView mImageView_weixinhaoyou;
	private ImageView mImageView_qqkongjian;
	private Handler handler;
	/**
	 * Message codes posted to handler. Only COMPLETE has an effect.
	 */
	private static final int COMPLETE = 1;
	private static final int ERROR = 2;
	private ImageView mImageView_xinlangweibo;
	private ProgressDialog dialog;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_save);
		dialog = new ProgressDialog(this,1);
		dialog.setMessage(getString(R.string.fenxiangzhong));
		// Overrides dispatchMessage instead of handleMessage. The super call still runs the normal
		// handleMessage and callback routing before the switch.
		handler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case COMPLETE:
					dialog.dismiss();
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), getString(R.string.fenxiangchenggong), 0).show();
					break;
				case ERROR:
					
					break;
				default:
					break;
				}
			}
			
		};
		initView();
		initListenser();
		path = getIntent().getStringExtra("path_name");
	}	
	private void initView() {
		mImageView_btn3333 = (ImageView) findViewById(R.id.btn3333);
		mButton_btn_zaiyunduan = (Button) findViewById(R.id.btn_zaiyunduan);
		mImageView_weixin = (ImageView) findViewById(R.id.weixin);
		mImageView_weixinhaoyou = (ImageView) findViewById(R.id.weixinhaoyou);
		mImageView_xinlangweibo = (ImageView) findViewById(R.id.xinlangweibo);
	}
	private void initListenser() {
		mButton_btn_zaiyunduan.setOnClickListener(this);
		mImageView_btn3333.setOnClickListener(this);
		mImageView_weixin.setOnClickListener(this);
		mImageView_weixinhaoyou.setOnClickListener(this);
		mImageView_xinlangweibo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn3333:
			finish();
			break;
		case R.id.btn_zaiyunduan:
			// Forwards the original "path_name" extra unchanged, with add_type 1 and zaiyunduan 6,
			// then closes this screen so back does not return here.
			Intent intent = new Intent(SaveActivity.this, FasongActivity.class);
			intent.putExtra("path_name", getIntent().getStringExtra("path_name"));
			intent.putExtra("add_type", 1);
			intent.putExtra("zaiyunduan", 6);
			startActivity(intent);
			finish();
			break;
		case R.id.weixin:
			showShare(this,"WechatMoments",false);
			break;
		case R.id.weixinhaoyou:
			sharetowechat();
			break;
		case R.id.xinlangweibo:
			// Only this branch shows the progress dialog. It stays open until the share callback
			// posts COMPLETE, because onError and onCancel only log.
			showShare(this,"SinaWeibo",false);
			dialog.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shares the image at path straight through the Wechat platform with no share UI. No listener
	 * is set on the platform, so completion never reaches handler.
	 */
	public void sharetowechat() {
		ShareSDK.initSDK(getApplicationContext());
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setImagePath(path);
		wechat.setShareType(2);
        Platform weixinPlatform = ShareSDK.getPlatform(getApplicationContext(),Wechat.NAME);
        weixinPlatform.share(wechat);
	}
	
	
    /**
     * Both callers pass showContentEdit false, so the share runs silently without the edit screen.
     * platformToShare pins the target platform whenever it is non-null.
     */
    public void showShare(Context context, String platformToShare, boolean showContentEdit) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(!showContentEdit);
       if (platformToShare != null) {
          oks.setPlatform(platformToShare);
          
       }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize(); 
        oks.setTitle("ShareSDK--Title");
        oks.setTitleUrl("http://mob.com");
        oks.setText("\ufffd\ufffd\ufffd\u0537\ufffd\ufffd\ufffd");
        oks.setImagePath(path);
        oks.setUrl("http://www.mob.com");
        oks.setFilePath(path);
        oks.setComment("\ufffd\ufffd\ufffd\ufffd");
        oks.setSite("Iphone7");
        oks.setSiteUrl("http://mob.com");
        oks.setVenueName("Iphone7");
        oks.setVenueDescription("This is a beautiful place!");
        oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtils.e("", arg0.toString()+"arg1"+arg1+"tj"+arg2.getMessage());
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Iterator<Map.Entry<String, Object>> iter = arg2.entrySet().iterator();
				while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				LogUtils.e("", "arg0:"+entry.getKey().toString()+entry.getValue().toString());
				}
				LogUtils.e("", "arg0:"+arg0.toString());
				// This is the only place COMPLETE is sent.
				handler.sendEmptyMessage(COMPLETE);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				LogUtils.e("", arg0.toString());
			}
		});
        

        // The launcher bitmap is used as the custom logo, and the click listener given with it is
        // empty, so tapping that entry does nothing.
        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        String label = "ShareSDK";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };
        oks.setCustomerLogo(disableLogo, label, listener);
        oks.show(context);
    }
}
