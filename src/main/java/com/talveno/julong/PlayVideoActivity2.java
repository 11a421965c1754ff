/*
 * Full-screen player for a video file named by the "video_path" extra, with an option to delete
 * that file. onCreate gives the file to the VideoView only when it exists on disk, attaches a
 * MediaController, and starts playback from the prepared callback. The delete icon is hidden
 * unless the launching intent carries a "local" string extra. Tapping it opens showDialog, whose
 * confirm button deletes the file and, on success, returns the deleted path to the caller through
 * the launching intent.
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

import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

import java.io.File;

public class PlayVideoActivity2 extends Activity {
	private VideoView play_videoview;
	private ImageView media_foot_del;
	/**
	 * Set once in onCreate from the "video_path" extra. The same string is the file opened for
	 * playback and the file deleted in showDialog.
	 */
	private String path;
	private MediaController mediaco;
	/**
	 * The intent that started this activity. showDialog reuses it as the result intent, so the
	 * caller receives its original extras plus "del_name".
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView, because requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_playvideo2);
		media_foot_del = (ImageView) findViewById(R.id.media_foot_del);
		intent = getIntent();
		LogUtils.e("","intent"+intent.getAction());
		path = getIntent().getStringExtra("video_path");
		LogUtils.e("", path);
		// A launch without a "local" string extra is treated as remote playback and the delete
		// icon is made invisible, so delete can only be reached for local launches. getExtras()
		// has to be non-null here, which the "video_path" extra read above provides.
		if (getIntent().getExtras().getString("local")==null) {
			LogUtils.e("","远程播放");
			media_foot_del.setVisibility(View.INVISIBLE);
		}
		
		media_foot_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.e("", ""+path);
				showDialog();
			}
		});
		play_videoview = (VideoView) findViewById(R.id.play_videoview);
		
		mediaco=new MediaController(this);
	    
	    // new File(path) needs a non-null path. When the file is missing the view gets no source,
	    // so no prepared callback fires and nothing plays.
	    File file=new File(path);
	    if(file.exists()){
	        play_videoview.setVideoPath(file.getAbsolutePath());
	        play_videoview.setMediaController(mediaco);
	        // Links the controller back to the view so its play, pause and seek buttons drive this
	        // VideoView.
	        mediaco.setMediaPlayer(play_videoview);
	        play_videoview.requestFocus();
	    }else{
	    	LogUtils.e("","\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	    }
	    
	    // Playback starts only after the player has finished preparing the source set above.
	    play_videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				play_videoview.start();
			}
		});
	}
	
	/**
	 * Shows a confirm dialog that uses the same string for title and message. Nothing is deleted
	 * until the positive button is pressed.
	 */
	protected void showDialog() {
		AlertDialog.Builder alertDialoG = new AlertDialog.Builder(PlayVideoActivity2.this);
		alertDialoG.setMessage(R.string.shoufoushanchuwenjian);
		alertDialoG.setTitle(R.string.shoufoushanchuwenjian);
		alertDialoG.setPositiveButton(getString(R.string.queren),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// FileUtil.deleteFile reports success as a boolean. Both outcomes close the
				// activity, but only success sets a result.
				boolean isOK = FileUtil.deleteFile(path);
				if (isOK) {
					LogUtils.e("shanchu ",path);
					LogUtils.e("", "intent"+intent.getClass().toString());
					Toast.makeText(PlayVideoActivity2.this,
							getString(R.string.delete_pic), Toast.LENGTH_SHORT)
							.show();
					intent.putExtra("del_name", "file://" + path);
					PlayVideoActivity2.this.setResult(0x886,intent);
					finish();
				} else {
					LogUtils.e("","失败"+path);
					Toast.makeText(PlayVideoActivity2.this,
							getString(R.string.delete_failed), Toast.LENGTH_SHORT)
							.show();
					// No setResult is made on failure, so the caller gets the default
					// RESULT_CANCELED.
					finish();
				}
				arg0.dismiss();
			}
		});
		alertDialoG.setNegativeButton(getString(R.string.quxiao),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel leaves both the file and the activity as they are.
				arg0.dismiss();
			}
		});
		alertDialoG.create().show();
	}
}
