package com.talveno.receivebean.fresh;

import android.app.IntentService;
import android.content.Intent;

import com.p2p.DCamAPI;
import com.talveno.fragment.OneFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

/**
 * Fetches the camera's GPS records into the phone's GPS folder, one channel folder per device
 * (named by the device id, as upGPSService reads them), then starts upGPSService to upload them.
 * OneFragment names it with the extras MyType and Down_gps (both 1).
 */
public class downGPSService extends IntentService {

    private String TAG = "nlf_downGPS";
    /**
     * The span of records asked for: OneFragment's timer asks for a download every 600 s.
     */
    private static final int GPS_SECOND = 600;

    public downGPSService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int myType = intent.getIntExtra("MyType", 0);
        int down_gps = intent.getIntExtra("Down_gps", 0);
        LogUtils.e(TAG, "MyType:" + myType + " Down_gps:" + down_gps + " isOnline:" + DCamAPI.isOnline);
        // Runs only with Down_gps 1 while the camera is online. MyType is only logged.
        if (down_gps != 1 || DCamAPI.isOnline <= 0) {
            return;
        }
        DCamAPI mDCamAPI = DateReciveThread.getmDCamAPI();
        // One folder per device: the base path, then the device id, then "/".
        String gps_path = OneFragment.yilufeiyangfenggpspathString + mDCamAPI.conntDid + "/";
        // The library's file directory is set to the same folder before downloading into it.
        mDCamAPI.TALVENO_LibsetFileDirectory(gps_path);
        int ret = mDCamAPI.TALVENO_LibDownloadRecordFile(GPS_SECOND, gps_path);
        LogUtils.e(TAG, "下载GPS到 " + gps_path + " ret:" + ret);
        // upGPSService starts only when the download returns a positive result.
        if (ret > 0) {
            startService(new Intent(this, upGPSService.class));
        }
    }
}
