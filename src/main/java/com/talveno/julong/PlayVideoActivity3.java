/*
 * Full-screen player that streams the "video_path" source through the application's
 * HttpProxyCacheServer, so the VideoView reads from a proxy address that caches what it downloads.
 * The MediaController is attached to the VideoView, and playback starts once the player reports it
 * is prepared. The delete icon is always shown. Its dialog deletes the file at the same path with
 * FileUtil and, on success, returns the deleted name to the caller before closing.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

public class PlayVideoActivity3 extends Activity {
	private VideoView play_videoview;
	private ImageView media_foot_del;
	private String path;
	private MediaController mediaco;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_playvideo3);
		media_foot_del = (ImageView) findViewById(R.id.media_foot_del);
		// Used both as the source handed to the proxy and as the file path for deletion in
		// showDialog.
		path = getIntent().getStringExtra("video_path");
		LogUtils.e("", path);
		media_foot_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.e("", ""+path);
				showDialog();
			}
		});
		play_videoview = (VideoView) findViewById(R.id.play_videoview);
		
		mediaco=new MediaController(this);
		// The proxy comes from AerocraftApplication rather than being created here.
		HttpProxyCacheServer proxy = AerocraftApplication.getProxy(
				getApplicationContext());

		// getProxyUrl turns the source into an address served by the local proxy, which fetches
		// and caches the source as the player reads it.
		String proxyUrl = proxy.getProxyUrl(path);
		
	    play_videoview.setVideoPath(proxyUrl);
		
		
		LogUtils.e("nlf_video", "video_landport:" + proxyUrl);
	    play_videoview.setMediaController(mediaco);
	    mediaco.setMediaPlayer(play_videoview);
	    play_videoview.requestFocus();
	    // start() is deferred to onPrepared because the stream is not ready when setVideoPath
	    // returns.
	    play_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				play_videoview.start();
			}
		});
	}
	
	/**
	 * Confirmation dialog. Deletion only happens on the positive button, and cancel just dismisses
	 * it.
	 */
	protected void showDialog() {
		AlertDialog.Builder alertDialoG = new AlertDialog.Builder(PlayVideoActivity3.this);
		alertDialoG.setMessage(R.string.shoufoushanchuwenjian);
		alertDialoG.setTitle(R.string.shoufoushanchuwenjian);
		alertDialoG.setPositiveButton(getString(R.string.queren),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				boolean isOK = FileUtil.deleteFile(path);
				if (isOK) {
					LogUtils.e("shanchu ",path);
					Toast.makeText(PlayVideoActivity3.this,
							getString(R.string.delete_pic), Toast.LENGTH_SHORT)
							.show();
					// The Intent names AllPhotoActivity but is never started. It only carries
					// "del_name" back through setResult with code 0x886 (2182).
					Intent intent = new Intent(PlayVideoActivity3.this, AllPhotoActivity.class);
					intent.putExtra("del_name", "file://" + path);
					PlayVideoActivity3.this.setResult(0x886,intent);
					finish();
				} else {
					LogUtils.e("","失败"+path);
					Toast.makeText(PlayVideoActivity3.this,
							getString(R.string.delete_failed), Toast.LENGTH_SHORT)
							.show();
					// On failure the activity closes with no result set, so the caller sees
					// RESULT_CANCELED.
					finish();
				}
				arg0.dismiss();
			}
		});
		alertDialoG.setNegativeButton(getString(R.string.quxiao),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		alertDialoG.create().show();
	}
}
