/*
 * Uploads the GPS files kept under the folder named by OneFragment.yilufeiyangfenggpspathString
 * and reports each one to the server. UpGPS walks each non-empty subfolder, requests an upload
 * token and then blocks until isOver is set. The token reply arrives in onSomeChange(String),
 * which stores the token and posts SHUANGECHUAN_ONE to the handler. The handler then starts a
 * worker thread that pushes the folder's files through QiNiu one at a time, and qiniuListener
 * turns each result into a success or failure message. On success the handler derives start and
 * end times from the result text, posts a POST_CAR_GPS record and deletes the local file.
 */
package com.talveno.receivebean.fresh;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ralberia.GET_UPFILE_TOKEN;
import com.ralberia.POST_CAR_GPS;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.commend.BangDing_JieXi_R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;
import com.talveno.util.QiNiu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain fields below are shared by three threads: the IntentService thread running UpGPS, the
 * main thread running handler, and the upload thread started for each folder. They hand work to
 * one another through the flags isOver, UpStart, Upfailed and fasongguo1 rather than through
 * locks.
 */
public class upGPSService extends IntentService implements IDataFromCam, Datalistener {


    private String TAG = "nlf_upGPS";
    private String session;    //存储session
    private Context mContext;
    /**
     * Message codes for the handler: SHUANGECHUAN_ONE starts the upload thread once a token is
     * held, SHUANGCHUAN_SUCC finishes one file, and SHUANGCHUAN_FAIL stops the folder.
     */
    private static final int SHUANGECHUAN_ONE = 256;
    private static final int SHUANGCHUAN_SUCC = 257;
    private static final int SHUANGCHUAN_FAIL = 4098;
    private Handler handler;
    private DCamAPI mDCamAPI;
    /**
     * True from the token request until its reply is handled, so onSomeChange posts
     * SHUANGECHUAN_ONE at most once per request.
     */
    private boolean isFasong = false;
    private QiNiu mQiNiu;
    /**
     * Set just before each upload and cleared by the first QiNiu result, so only one handler
     * message is posted per file.
     */
    private Boolean fasongguo1 = false;
    private int uid;
    private Map<String, Object> mappMap = new HashMap<String, Object>();
    private boolean isOneFragment = false;
    private DateReciveThread mDateReciveThread;
    private File file;
    private File[] device_file;
    private File[] gps_file;
    /**
     * Set by the upload thread for each file: remote1 is the local file name, gps_path its full
     * path and remote the name it is stored under. The success case reads remote1 and remote.
     */
    String remote1;
    String gps_path;
    String remote;
    /**
     * Copy of the "UpGps" preference; while it reads true, the upload thread waits before starting
     * its next file.
     */
    private boolean UpGps = false;
    /**
     * Path of the folder being uploaded. Its last segment becomes DEVICE_ID in the GPS report, and
     * it also prefixes the path of the file that is deleted after success.
     */
    private String file_name;
    /**
     * Taken from the token reply and sent unchanged in every POST_CAR_GPS report.
     */
    private String space;
    private boolean UpStart = true;//开始下一个文件上传
    private String car_number = null;
    private String token = null;
    /**
     * Token handed to QiNiu; it is read back from the "update_token" preference, which
     * onSomeChange keeps in step with the latest token reply.
     */
    private String update_token;
    /**
     * Count of files finished in the current folder, which is also the index where the upload
     * thread starts; UpGPS resets it to 0 for each folder.
     */
    private int successNumber = 0;
    /**
     * Set by the worker when it finishes or on failure; UpGPS polls it every 2 s to move to the
     * next folder. It is reset before each folder's token request.
     */
    private boolean isOver = false;
    /**
     * Set by SHUANGCHUAN_FAIL and cleared before each upload; the upload thread returns when it
     * sees it, which skips the folder's remaining files.
     */
    private boolean Upfailed = false;


    public upGPSService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDateReciveThread.unregIDataListener(this);
        mDCamAPI.unregIDataListener(this);
        mQiNiu.unregIDataListener(qiniuListener);
        LogUtils.e(TAG, "我退出了");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for server replies and camera data here; onDestroy removes these same three
        // listeners.
        mDateReciveThread = DateReciveThread.getInstance(this.mContext);
        mDateReciveThread.regIDataListener(this);
        mDCamAPI = mDateReciveThread.getmDCamAPI();
        mDCamAPI.regIDataListener(this);

        String CarInfo = (String) SharedPreferencesManager.getData(this, "CarInfo", "null");
        LogUtils.e(TAG, "1111111111111 " + CarInfo);
        // The stored car info is parsed for the last entry that carries a car number. With no
        // stored value the number falls back to "123456", but if parsing finds no number,
        // car_number becomes null.
        if (!CarInfo.equals("null")) {
            car_number = showlist(CarInfo);
        } else {
            car_number = "123456";
        }
        mQiNiu = QiNiu.getInstance();
        mQiNiu.regIDataListener(qiniuListener);


        // Created on the main thread in onCreate, so every case below runs there, except the
        // upload work that SHUANGECHUAN_ONE moves onto its own thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SHUANGECHUAN_ONE:
                        LogUtils.e(TAG, "8888888888888888");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                update_token = (String) SharedPreferencesManager.getData(getApplicationContext(), "update_token", "null");
                                LogUtils.e(TAG, "文件数目：" + gps_file.length + "  successNumber:" + successNumber + " token" + token);
                                // Resumes at successNumber, which is 0 for a new folder. Before
                                // each file it waits while the "UpGps" preference is true,
                                // checking again every 2 s.
                                for (int i = successNumber; i < gps_file.length; i++) {
                                    UpGps = (boolean) SharedPreferencesManager.getData(upGPSService.this, "UpGps", false);
                                    while (UpGps) {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        LogUtils.e(TAG, "优先级高的任务来了");

                                        UpGps = (boolean) SharedPreferencesManager.getData(upGPSService.this, "UpGps", false);
                                    }
                                    gps_path = gps_file[i].toString();
                                    remote1 = gps_path.substring(gps_path.lastIndexOf("/") + 1);
                                    // For example, uid 7 and a file named x.gps give the remote
                                    // name A_7_x.gps.
                                    remote = "A_" + uid + "_" + remote1;
                                    // These three flags must be set before uploadStart, so that
                                    // the QiNiu callback is accepted and the wait below starts
                                    // unfinished.
                                    UpStart = false;
                                    fasongguo1 = true;
                                    Upfailed = false;

                                    mQiNiu.uploadStart(gps_path, remote, update_token);
                                    LogUtils.e(TAG, "9999999 gps_path:" + gps_path + "9999999 remote:" + remote);

                                    // Polls every 50 ms until the success case sets UpStart. A
                                    // failure ends the thread with isOver set, so UpGPS moves on
                                    // to the next folder.
                                    while (!UpStart) {
                                        if (Upfailed) {
                                            isOver = true;
                                            return;
                                        }
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                LogUtils.e(TAG, "上传完毕");
                                isOver = true;
                            }
                        }).start();
                        break;
                    case SHUANGCHUAN_SUCC:
                        // Last segment of the current folder path, used as the device id in the
                        // report.
                        String filenamed = file_name.substring(file_name.lastIndexOf("/") + 1, file_name.length());
                        LogUtils.e(TAG, "DeviceId" + filenamed);
                        if (filenamed != null) {
                            String time = (String) msg.obj;
                            LogUtils.e(TAG, "time:" + time + " " + time.length());
                            // Info of 25 characters or fewer skips the report and the delete, yet
                            // the file is still counted as done below.
                            if (time.length() > 25) {
                                String DEVICE_ID = filenamed;
                                // The result text is cut at its last ".gps". The digits between
                                // the last '_' and the last '-' give a length in seconds, and the
                                // text after the '-' is read by fixed positions: year 0-4, month
                                // 4-6, day 6-8, hour 9-11, minute 11-13, second 13-15.
                                time = time.substring(0, time.lastIndexOf(".gps"));
                                String fileSec = time.substring(0, time.lastIndexOf("-") + 1);
                                time = time.substring(time.lastIndexOf("-") + 1, time.length());
                                fileSec = fileSec.substring(fileSec.lastIndexOf("_") + 1, fileSec.length() - 1);
                                String time_year = time.substring(0, 4);
                                String time_month = time.substring(4, 6);
                                String time_day = time.substring(6, 8);
                                String time_hour = time.substring(9, 11);
                                String time_min = time.substring(11, 13);
                                String time_sec = time.substring(13, 15);
                                int sec = Integer.parseInt(time_sec);
                                int min = Integer.parseInt(time_min);
                                int hour = Integer.parseInt(time_hour);

                                int file_sec = Integer.valueOf(fileSec);

                                LogUtils.e(TAG, "time:" + time_year + time_month + time_day + time_hour + time_min + time_sec + "　" + file_sec);

                                // Splits the length into hours, minutes and seconds and adds them
                                // to the start time with one carry per field. For example, 3725 s
                                // gives 1 h 2 min 5 s, so a start of 10:58:57 becomes 12:01:02.
                                int file_s = 0;
                                int file_m = 0;
                                int file_h = 0;
                                file_s = file_sec % 60;
                                if (file_sec / 60 > 0) {
                                    file_m = file_sec / 60 % 60;
                                    if (file_sec / 60 / 60 > 0)
                                        file_h = file_sec / 60 / 60;
                                }
                                sec = sec + file_s;
                                if (sec > 59) {
                                    sec = sec - 60;
                                    min++;
                                }
                                min = min + file_m;
                                if (min > 59) {
                                    hour++;
                                    min = min - 60;
                                }
                                hour = hour + file_h;
                                String time_hour2 = String.valueOf(hour);
                                if (time_hour2.length() == 1)
                                    time_hour2 = "0" + time_hour2;
                                String time_min2 = String.valueOf(min);
                                if (time_min2.length() == 1)
                                    time_min2 = "0" + time_min2;
                                String time_sec2 = String.valueOf(sec);
                                if (time_sec2.length() == 1)
                                    time_sec2 = "0" + time_sec2;
                                // time1 is the start time read from the file name and time2 the
                                // computed end time, both in the form yyyy-MM-dd HH:mm:ss.
                                String time1 = time_year + "-" + time_month + "-" + time_day + " " + time_hour + ":" + time_min + ":" + time_sec;
                                String time2 = time_year + "-" + time_month + "-" + time_day + " " + time_hour2 + ":" + time_min2 + ":" + time_sec2;
                                JsonUtil.sendJSON2Server(JSON.toJSONString(new POST_CAR_GPS("POST_CAR_GPS", uid, session, JsonUtil.domain, car_number, DEVICE_ID, time1, time2, space, "3", remote, "")));
                                LogUtils.e(TAG, JSON.toJSONString(new POST_CAR_GPS("POST_CAR_GPS", uid, session, JsonUtil.domain, car_number, DEVICE_ID, time1, time2, space, "3", remote, "")));
                                // Deletes the uploaded local file, whose path is rebuilt from the
                                // folder path and the file name the upload thread stored in
                                // remote1.
                                File file1 = new File(file_name + "/" + remote1);
                                LogUtils.e(TAG, "我在删除GPS文件  文件名：" + file1);
                                file1.delete();
                            } else {
                                LogUtils.e(TAG, "信息不对：  " + msg.obj);

                            }
                            // Releases the upload thread's wait and advances the resume index.
                            UpStart = true;
                            successNumber++;
                        } else {
                            LogUtils.e(TAG, "设备断开了");
                            onDestroy();
                        }
                        break;
                    // Signals the worker thread, which returns and ends the wait in UpGPS when it
                    // sees Upfailed.
                    case SHUANGCHUAN_FAIL:
                        Upfailed = true;
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void UpGPS() {
        // Only subdirectories of this folder are processed; each one is treated as a channel whose
        // files are uploaded as a batch.
        file = new File(OneFragment.yilufeiyangfenggpspathString);
        device_file = file.listFiles();
        //一个通道gps文件
        for (File fl : device_file) {
            if (fl.isDirectory()) {
                gps_file = fl.listFiles();
                file_name = fl.toString();
                LogUtils.e(TAG, "file_name" + file_name);
                // Empty folders are skipped without requesting a token.
                if (gps_file != null && gps_file.length > 0) {
                    LogUtils.e(TAG, "77777777777777" + gps_file.length);
                    // Credentials are read again for each folder; missing values default to uid -1
                    // and session "-1".
                    uid = (int) SharedPreferencesManager.getData(this, "uid", -1);
                    LogUtils.e(TAG, "uid2: " + uid);
                    session = (String) SharedPreferencesManager.getData(this, "token", "-1");
                    successNumber = 0;
                    isOver = false;
                    // Lets onSomeChange act on server replies from here on.
                    isOneFragment = true;
                    JsonUtil.sendJSON2Server(JSON.toJSONString(new GET_UPFILE_TOKEN("GET_UPFILE_TOKEN", uid, session, JsonUtil.domain)));
                    isFasong = true;
                    // Blocks this IntentService thread, checking every 2 s, until the upload
                    // thread sets isOver for this folder, so folders are handled strictly one
                    // after another.
                    while (true) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogUtils.e(TAG, "我在上传GPS文件 " + "  isOver:" + isOver);
                        if (isOver)
                            break;
                    }
                }
            }
        }

        LogUtils.e(TAG, "我退出了");
        // Runs the listener cleanup directly once every folder has been handled.
        onDestroy();
    }

    private QiNiu.YourListener qiniuListener = new QiNiu.YourListener() {
        @Override
        public void onSomeChange(String info, int i) {
            // Only code 200 counts as success; any other code posts SHUANGCHUAN_FAIL with the same
            // info text.
            if (i == 200) {
                if (fasongguo1) {
                    LogUtils.e(TAG, "上传成功 info: " + info);
                    Message message = new Message();
                    message.what = SHUANGCHUAN_SUCC;
                    message.obj = info;
                    handler.sendMessage(message);
                    fasongguo1 = false;
                }
            } else {
                if (fasongguo1) {
                    LogUtils.e(TAG, "上传失败 : " + i + "  info:" + info);
                    Message message = new Message();
                    message.what = SHUANGCHUAN_FAIL;
                    message.obj = info;
                    handler.sendMessage(message);
                    fasongguo1 = false;
                }
            }
        }

        @Override
        public void onPercentChange(String name, int percent) {

        }

    };


    @Override
    public void onSomeChange(String info) {
        // Replies are ignored until UpGPS has started a folder, and the literal reply "false" is
        // always ignored.
        if (isOneFragment) {
            if (!info.equals("false")) {
                mappMap = new HashMap<String, Object>();
                mappMap = (Map<String, Object>) JSON.parse(info);
                // The body does not depend on the key. The first pass that finds a token clears
                // isFasong, so later keys and replies do nothing until the next request. A reply
                // that contains ERROR anywhere, or that has no token, leaves isFasong set.
                for (String key : mappMap.keySet()) {
                    if (isFasong && info.indexOf("ERROR") < 0) {
                        space = (String) mappMap.get("space");
                        token = (String) mappMap.get("token");
                        if (token != null) {
                            update_token = (String) SharedPreferencesManager.getData(getApplicationContext(), "update_token", "null");
                            if (update_token != null) {
                                // The preference is rewritten only when it holds the default
                                // "null" or a different token.
                                if (update_token.equals("null") || !token.equals(update_token)) {
                                    SharedPreferencesManager.saveData(getApplicationContext(), "update_token", token);
                                }
                            } else {
                                SharedPreferencesManager.saveData(getApplicationContext(), "update_token", token);
                            }
                            Message message = new Message();
                            message.what = SHUANGECHUAN_ONE;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                            isFasong = false;
                            LogUtils.e(TAG, "info = 333333333333333 " + info);
                        }
                    }
                }
            }
        }

    }

    /**
     * Camera data callbacks required by IDataFromCam; each returns 0 without acting.
     */
    @Override
    public int OnCallbackAVData(int i, byte[] bytes, int i1, int i2, int i3, int i4) {
        return 0;
    }

    @Override
    public int OnCallbackVData(int i, byte[] bytes, int i1, int i2) {
        return 0;
    }

    @Override
    public int OnCallbackIOData(byte[] bytes, int i, int i1) {
        return 0;
    }

    @Override
    public int OnCallbackDLData(byte[] bytes, int i, int i1) {
        return 0;
    }


    /**
     * Returns the car number of the last entry that has one, or null when the parsed info list is
     * missing or no entry carries a number.
     */
    private String showlist(String message) {
        LogUtils.e(TAG, "showlist   " + message);
        String info = null;
        List<CARS> list = new ArrayList<>();
        BangDing_JieXi_R bangDing_jieXi_r = JSON.parseObject(message, BangDing_JieXi_R.class);
        list = bangDing_jieXi_r.getInfo();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCar_number() != null) {
                    String string = list.get(i).getCar_number();
                    info = string;
                }
            }
        }
        return info;
    }


    @Override
    public int OnCallbackVPData(int i, int i1, int i2) {
        return 0;
    }

    @Override
    public int OnCallbackDLoadData(byte[] bytes, int i, int i1) {
        return 0;
    }


}
