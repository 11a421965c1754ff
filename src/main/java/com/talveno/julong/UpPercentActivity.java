/*
 * Shows upload progress on a round bar and blocks the back key until the uploads end. A QiNiu
 * listener writes incoming percents into new_percent, and a background thread copies that value to
 * the bar every 200 ms when it has changed. After two uploads report code 200, or as soon as any
 * other code arrives, the listener posts a message and the handler closes the activity; onDestroy
 * then unregisters the listener and interrupts the thread.
 */
package com.talveno.julong;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.talveno.util.LogUtils;
import com.talveno.util.QiNiu;
import com.talveno.util.RoundProgressBar;

public class UpPercentActivity extends Activity {
    private RoundProgressBar roundProgressBar;
    private String TAG = "nlf_up_percent";
    /**
     * old_percent is the value last drawn and new_percent the latest one from the listener; the
     * progress thread compares the two to skip redundant redraws.
     */
    private int old_percent = 0;
    private int new_percent = 0;
    /**
     * Counts uploads that finished with code 200; the second one closes the screen.
     */
    private int filenum = 0;
    private final int SUCCESS = 0xed00;
    private final int FASONGTHREE = 0xed01;
    private Handler mHandler;
    private QiNiu mQiNiu;
    private Thread mProgressThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题栏
        setContentView(R.layout.activity_up_percent);

        mQiNiu = QiNiu.getInstance();
        mQiNiu.regIDataListener(qiniuListener);
        initView();
        old_percent = 0;
        new_percent = 0;
        mProgressThread = new Thread(new ProgressRunable());
        mProgressThread.start();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        onDestroy();
                        finish();
                        break;
                    case FASONGTHREE:
                        onDestroy();
                        finish();
                        break;
                }
            }
        };
    }

    private void initView() {
        roundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQiNiu.unregIDataListener(qiniuListener);
        mProgressThread.interrupt();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is neither handled nor passed to the default handling, so the user cannot leave
            // while the uploads run.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            // Polls every 200 ms and redraws only when the percent changed. The loop exits once
            // the thread is interrupted in onDestroy.
            while (!Thread.currentThread().isInterrupted()) {
                if (old_percent != new_percent) {
                    old_percent = new_percent;
                    roundProgressBar.setProgress(new_percent);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private QiNiu.YourListener qiniuListener = new QiNiu.YourListener() {
        @Override
        public void onSomeChange(String key, int code) {
            LogUtils.e(TAG, "onSomeChange");
            // Code 200 counts one finished upload and the second success posts SUCCESS; any other
            // code posts FASONGTHREE at once, and both messages close the activity.
            if (code == 200) {
                filenum += 1;
                if (filenum == 2) {
                    mHandler.sendEmptyMessage(SUCCESS);
                }
            } else {
                mHandler.sendEmptyMessage(FASONGTHREE);
                LogUtils.e(TAG, "FASONGTHREE " + code);
            }
        }

        @Override
        public void onPercentChange(String key, int percent) {
            LogUtils.e(TAG, "key:" + key + " percent:" + percent);
            // Holds the bar at 99 until the screen closes: the first file at 100 shows 99, and
            // once filenum is 1 the second file at 40 also shows 99, so 100 is never drawn.
            if (filenum == 1 || (filenum == 0 && percent == 100)) {
                new_percent = 99;
            } else {
                new_percent = percent;
            }
        }
    };
}
