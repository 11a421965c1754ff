/*
 * Runs an overlay window for as long as this service exists. onCreate builds a 150-pixel-wide
 * strip as tall as the display, pinned to the bottom-left corner, and adds it through the
 * WindowManager. It then wires the strip's button to send a broadcast with action MY_ACTION.
 * mWindowManager and mFloatLayout are set in createFloatView and read again in onDestroy, which
 * removes the strip.
 */
package com.talveno.b101.boot;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talveno.julong.R;
import com.talveno.util.LogUtils;

/**
 * 悬浮球服务
 */
public class FloatViewService extends Service{
	private static final String TAG = "FxService";
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private RelativeLayout mFloatLayout;
	/**
	 * Action of the broadcast sent on each button click, so a receiver must register for this
	 * exact string to react to the overlay.
	 */
	public static final String MY_ACTION="com.talveno.b101.boot.FloatViewService";
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(""+TAG, "oncreat");
		// Called once per service instance, because onCreate runs only when the service object is
		// created and not on each later start.
		createFloatView();
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	private void createFloatView()
    {
        wmParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + mWindowManager);

        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; 

        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;    

        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗口停靠位置
        wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

        // With LEFT|BOTTOM gravity, x and y are offsets from that corner, so zero keeps the strip
        // flush against it.
        wmParams.x = 0;
        wmParams.y = 0; 

        //设置悬浮窗口长宽数据  
        wmParams.width = 150;
        // Full display height combined with bottom gravity makes the strip cover the whole left
        // edge.
        wmParams.height = mWindowManager.getDefaultDisplay().getHeight();

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.float_layout, null);
        // The layout must be inflated before findViewById can find the button; adding it here
        // makes the strip visible at once.
        mWindowManager.addView(mFloatLayout, wmParams);
        
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec 
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
   
        btn1=(Button)mFloatLayout.findViewById(R.id.float_id);
        btn1.setBackgroundResource(R.drawable.floatbtn);
        
        btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                LogUtils.e(""+TAG, "FloatViewServiceFloatViewServiceFloatViewService btn ");
                Intent broadcast=new Intent();  
                broadcast.setAction(MY_ACTION);  
                broadcast.putExtra("msg", "asdsdas");  
                // Sent as an implicit broadcast, so any registered receiver in the system can get
                // it; the "msg" extra is a fixed string.
                sendBroadcast(broadcast); 
			}
		});
    }
	/**
	 * Set in createFloatView and kept so the click listener's view stays referenced.
	 */
	Button btn1;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "停止监控服务");
		// Guards the removal so that it only happens when a layout was created and added.
		if (mFloatLayout != null) {
			//移除悬浮窗口
			mWindowManager.removeView(mFloatLayout);
			}
	}
}
