package com.talveno.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.service.Datalistener;
import com.talveno.util.FIFO;
import com.talveno.util.LogUtils;

public class OneFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, Datalistener, IDataFromCam,
        LocationSource, AMapLocationListener, AMap.OnMapScreenShotListener, RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener {

    String TAG = getClass().getSimpleName();
    String TAG1 = "nlf_One";
    protected FIFO m_fifoVideo = new FIFO();

    private DCamAPI mDCamAPI;
    private long firClick;
    private long secClick;
    private int count;
    private int sleeptime;

    private SeekBar set_one_LumaVal;
    private SeekBar set_one_ContrVal;
    private SeekBar set_one_bitrate;

    private static Handler handler;



    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Context mContext;

        MyGestureListener(Context context) {
            mContext = context;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.e("", "按下 ");
            return true;
        }

        public void onShowPress(MotionEvent e) {
            LogUtils.e("", "短按  ");
        }

        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.e("", "释放 ");
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
            LogUtils.e("", "长按 ");
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.e("", "快速滑动并抬起");
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            LogUtils.e("", "双击和抬起都触发");
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.talveno.b101.boot.FloatViewService")) {
                LogUtils.e(TAG, "MyReceiverMyReceiver  btn down ");
                // The receiver works only after handler has been assigned, because this static
                // field is used without a check.
                handler.sendEmptyMessage(65539);
            }
        }
    }

    class onSeekBarChange implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +"ffff"+set_one_bitrate.getId() + "ddd"+progress + "dddd" + fromUser);
            if(seekBar.getId() == set_one_LumaVal.getId()){
                // Only brightness takes the new value; every other image parameter is resent from
                // the values cached in DCamAPI, because the call sets all of them at once.
                mDCamAPI.TALVENO_LibSetDevImagePar(progress, DCamAPI.getContrVal , DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
            }else if(seekBar.getId() == set_one_ContrVal.getId()){
                mDCamAPI.TALVENO_LibSetDevImagePar(DCamAPI.getLumaVal, progress, DCamAPI.getHueVal, DCamAPI.getSatuVal, DCamAPI.getGamma, DCamAPI.getMirror, DCamAPI.getFlip);
            }else if(seekBar.getId() == set_one_bitrate.getId()){
                if(1920 == DCamAPI.getwidth) {
                    // Bitrate span for 1920 width: progress 0..100 maps to 4096..12288 (progress
                    // 50 gives 4096 + 4096 = 8192). The first argument selects stream 0; integer
                    // division runs after the multiply, so no precision is lost before dividing by
                    // 100.
                    mDCamAPI.TALVENO_LibSetDevVideoPar(0, (int) ((progress * 8192 / 100) + 4096), DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }else if(1280 == DCamAPI.getwidth){
                    // For 1280 width the span is 2048..6144 on stream 1; progress 25 gives 1024 +
                    // 2048 = 3072.
                    mDCamAPI.TALVENO_LibSetDevVideoPar(1,  (int) ((progress * 4096 / 100) + 2048), DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }else if(640 == DCamAPI.getwidth){
                    // For 640 width the span is 1024..3072 on stream 2. Any other width sends
                    // nothing, so the bitrate bar has no effect there.
                    mDCamAPI.TALVENO_LibSetDevVideoPar(2,  (int) ((progress * 2048 / 100) + 1024),  DCamAPI.getwidth, DCamAPI.getheight, DCamAPI.getcode, DCamAPI.getframe, DCamAPI.getgop);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +  "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtils.e(TAG, "onSeekBarChange"+seekBar.getId() +  "onStopTrackingTouch");
        }
    }

    class onDoubleClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking strips the pointer index, so a first finger down matches ACTION_DOWN
            // whichever pointer slot it reports. Returning true keeps the rest of the gesture
            // coming to this listener.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "onDoubleClick                  " + "ACTION_DOWN            ++++++++++++++++++++++++++");
                    Log.e(TAG, "onDoubleClick                  " + "ACTION_DOWN            ++++++++++++++++++++++++++");
                    count++;
                    // A press arriving more than sleeptime after the first one starts a new
                    // sequence, so a slow second press counts as a fresh single press.
                    if((System.currentTimeMillis() - firClick) > sleeptime){
                        count = 1;
                    }
                    if(count == 1){
                        firClick = System.currentTimeMillis();
                        LogUtils.e(TAG1, "GET_SURVIEW_SIG");
                        // The single-press message is posted slightly after the double-press
                        // window closes, so its handler can tell whether a second press came in
                        // between.
                        handler.sendEmptyMessageDelayed(65587, sleeptime + 20);
                    }else if(count == 2){
                        secClick = System.currentTimeMillis();
                        // This recheck is needed because count can reach 2 only inside the window,
                        // yet the gap is measured again here before 65588 is sent.
                        if(secClick - firClick < sleeptime) {//双击事件
                            Log.e(TAG, "onDoubleClick                              ++++++++++++++++++++++++++");
                            handler.sendEmptyMessage(65588);
                        }
                        // All state is cleared after a pair, so a third rapid press begins a new
                        // sequence instead of counting as another double press.
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }else if(count > 2){
                        count = 0;
                    }
                    break;
            }
            // The touch is always consumed, even for actions this switch ignores.
            return true;
        }
    }

    /**
     * 视频seekbar 时间线程
     */
    class TimeAdd extends Thread {

        int ti = 0;

        public int getTi() {
            return ti;
        }

        public void setTi(int ti) {
            this.ti = ti;
        }

        @Override
        public void run() {
            super.run();
            // This counter never stops; it goes up by one each second until the process ends, and
            // an interrupt is only logged.
            while (true) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ti++;
            }
        }
    }


    /**
     * 视频播放线程
     */
    class RunPlayVideo implements Runnable {

        public final int MAX_FRAMEBUF = 843200;

        private volatile boolean bPlaying = false;
        private volatile boolean mmbPlaying = true; // set to false once the play loop has exited
        private boolean first_flags = true;

        long mTick1 = 0;
        long mTick2 = 0;
        long mSleepTick = 0;
        long mSleepfps = 0;
        boolean bFirstFrame_video = false;
        int mfifonum = 0;
        int sumsec = 5;

        public void setFirstFlags(boolean flags) {
            first_flags = flags;
        }

        private void myDoVideoData(byte[] pAVData) {
        }

        @Override
        public void run() {
            LogUtils.e(TAG1, "----ThreadPlayVideo going..." + DCamAPI.getframe);
            bPlaying = true;
            // A frame rate of zero would divide by zero, so 33 ms (about 30 fps) is used instead.
            // At 25 fps the value is 1000 / 25 = 40 ms.
            if (DCamAPI.getframe != 0) {
                mSleepfps = 1000 / DCamAPI.getframe;
            } else {
                mSleepfps = 33;
            }
            LogUtils.e(TAG1, "mSleepfps:" + mSleepfps);
            while (bPlaying) {
                // An empty queue is polled every 4 ms rather than blocking, so a change of
                // bPlaying is seen within one sleep.
                if (m_fifoVideo.isEmpty() == true) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                mfifonum = m_fifoVideo.getNum();
                mTick1 = System.currentTimeMillis();
                byte[] videoData = m_fifoVideo.removeHead();
                if (videoData != null) {
                    myDoVideoMediaData(videoData);
                }
                mTick2 = System.currentTimeMillis();
                // With more than 35 frames queued, sumsec grows from 5 to 15, so mSleepTick gets
                // shorter and the backlog drains faster. For example 40 - 8 - 15 = 17 ms against
                // 40 - 8 - 5 = 27 ms.
                if(mfifonum > 35){
                    sumsec = 15;
                }else {
                    sumsec = 5;
                }
                // mSleepTick can go negative when decoding takes longer than one frame period.
                mSleepTick = mSleepfps - (mTick2 - mTick1) - sumsec;
            }
            // Set only after the loop ends; stopRun waits on this flag to know the player thread
            // has finished.
            mmbPlaying = false;
        }

        public boolean isPlaying() {
            return mmbPlaying;
        }

        /**
         * Clearing bPlaying first stops the loop from taking new frames while the queue is
         * drained. The call then blocks the calling thread until run has exited, so calling it
         * before run starts would wait forever.
         */
        public void stopRun() {
            LogUtils.e(TAG, "----ThreadPlayVideo stop...");
            bPlaying = false;
            while (m_fifoVideo.isEmpty() == false) {
                LogUtils.e(TAG, "stop...");
                m_fifoVideo.removeHead();
            }
            while (mmbPlaying == true) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private int m_nInitH264Decoder = -1; // 解码器初始化
        int[] out_4para = new int[4];

        private boolean hasPicture = false;
        private int frames = 0;
        private long start_time = 0;
        private int count_bytes = 0;

        public RunPlayVideo() {
        }

        boolean bFirstFrame_video1 = true;

        int bmpWidth = 0;
        int bmpHeight = 0;
        int bmpSizeInBytes = 0;

        long m_nFirstTickLocal_video = 0;
        long m_nTick2_video = 0;
        long m_nFirstTimestampDevice_video = 0;
    }
}
