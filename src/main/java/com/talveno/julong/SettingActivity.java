/*
 * Shows and saves camera settings: two image bars filled from the camera's reply, a resolution bar
 * and a three-step lingmingdu bar stored in shared preferences, three record-length buttons sent
 * to the camera, and a toggle that writes two flags. onCreate reads the stored values, builds a
 * Handler, registers this activity as the DCamAPI data listener, wires the views and then asks the
 * camera for its image parameters. Replies arrive in OnCallbackIOData, which strips an 8-byte
 * header and posts the body to the handler keyed by the IO control type, where the bars are
 * updated or a toast is shown.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.dcamclientsample.IODataInfo;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.ThreeFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

public class SettingActivity extends Activity implements View.OnClickListener,
        IDataFromCam {
    private ImageView back;
    private SeekBar mSeekBar_liangdu_seek;
    private SeekBar mSeekBar_duibidu_seek;
    private TextView fenbianlv_kedu;
    private SeekBar mSeekBar_fenbianlu_seek;
    /**
     * Holds the stored "fenbianlv" step; it can be read back as 0, but the bar listener only ever
     * saves 1, 2 or 3.
     */
    private int resolution;
    private SeekBar mSeekBar_lingminddu_seek;
    private TextView lingmingdu_kedu;
    private Button mButton_luxiangbutton_1;
    private Button mButton_luxiangbutton_3;
    private Button mButton_luxiangbutton_2;
    private DCamAPI mDCamAPI;
    /**
     * Last chosen record length, 0 until a record button is pressed; it is saved as an int under
     * "MaxRecTime".
     */
    private int MaxRecTime = 0;
    private LinearLayout mLinearLayout_set_setapppwd;
    private LinearLayout mLinearLayout_info_mingzi;
    private LinearLayout mLinearLayout_devices_info;

    /**
     * Built in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper, and messages posted from OnCallbackIOData are handled where the views may be
     * touched.
     */
    private Handler handler;
    /**
     * Reused for every incoming packet: setData is called first so that getIOCtrlType reports the
     * type of that packet.
     */
    protected IODataInfo objIODataInfo = new IODataInfo();
    /**
     * Body of the most recent message that carried one; cases 52 and 66 read it, so they rely on
     * the same message having set it.
     */
    private byte[] ioData;
    private int liangdu;
    private int duibidu;
    private static final int DIS_CONN = 0x11;
    private static final int SET_IMAGE = 0x12;
    private ToggleButton mToggleButton_toggleButton;

    private TextView title;
    /**
     * Read as int because the toggle listener saves the ints 1 and 0 under this key.
     */
    private int shoubingcaozuo;
    private int shipingp;
    private ToggleButton mToggleButton_toggleButton1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题栏
        setContentView(R.layout.activity_setting);

        // The resolution bar saves "fenbianlv" as a String, so it is read as a String and parsed;
        // with nothing stored the default "0" gives 0, and a non-numeric value would throw
        // NumberFormatException.
        resolution = Integer.parseInt((String) SharedPreferencesManager.getData(getApplicationContext(), "fenbianlv", "0"));
        LogUtils.e("", "1692"+resolution);

        // Same String storage as "fenbianlv": the lingmingdu bar saves its step with
        // resolution-style string concatenation, so it is parsed here.
        lingmingdu_val = Integer.parseInt((String) SharedPreferencesManager.getData(getApplicationContext(), "lingmingdu", "0"));
        // These two keys are stored as ints, so they are cast directly; saving either one as a
        // String would break this cast.
        shoubingcaozuo = (int) SharedPreferencesManager.getData(getApplicationContext(), "shoubingcaozuo", 0);
        shipingp = (int) SharedPreferencesManager.getData(getApplicationContext(), "shipingp", 0);
        LogUtils.e("", "fffffffffffff"+shipingp);
        // Shared camera API object held by DateReciveThread; onCreate calls it right away, so it
        // must exist before this activity opens.
        mDCamAPI = DateReciveThread.getmDCamAPI();

        handler = new Handler() {
            // Runs on the main thread: when the message carries a body it is kept in ioData first,
            // then the switch on what, the IO control type, decides what to do with it.
            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);

                if (msg.obj != null) {
                    ioData = (byte[]) msg.obj;
                    LogUtils.e("", ":" + msg.what + ioData.toString() + "::" + ioData.length);
                    int len = msg.arg2;
                }

                switch (msg.what) {
                    case DIS_CONN:
                        break;
                    case 54:
                        LogUtils.e("", "收到了设置的返回");
                        break;
                    case 52:
                        LogUtils.e("DCam_Proto.DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP", "");
                        // Decodes the first four body bytes as a little-endian int: bytes 01 00 00
                        // 00 give 1. The value is only logged.
                        int ret = ((ioData[0]) & 0xFF) | ((ioData[1]) & 0xFF) << 8 | ((ioData[2]) & 0xFF) << 16 | ((ioData[3]) & 0xFF) << 24;
                        LogUtils.e("", ret + "");
                        String Luma = "";
                        String Contr = "";
                        String value = "";
                        int Luma2 = 0;
                        int Contr2 = 0;
                        // Only replies longer than 19 bytes are parsed. The loop visits indexes 4
                        // to 10, turns each byte into two lowercase hex digits, keeps index 4 as
                        // Luma and index 5 as Contr, and clears value after every index so each
                        // string holds one byte.
                        if (ioData.length > 19) {
                            for (int i = 0; i < 12; i++) {
                                if (i < 11 && i > 3) {
                                    int idff = i;
                                    Luma2 = ioData[4] & 0xFF;
                                    Contr2 = ioData[5] & 0xFF;
                                    int widths = ioData[idff] & 0xFF;
                                    // Example: byte 0x05 becomes "05" and byte 200 becomes "c8";
                                    // parsing with radix 16 below turns them back into 5 and 200.
                                    if (widths == 0) {
                                        value += "00";
                                    } else if (widths < 15) {
                                        value += "0" + Integer.toHexString(widths);
                                    } else if (widths == 15) {
                                        value += "10";
                                    } else {
                                        value += Integer.toHexString(widths);
                                    }
                                }
                                switch (i) {
                                    case 4:
                                        Luma = value;
                                        break;
                                    case 5:
                                        Contr = value;
                                        break;
                                    default:
                                        break;
                                }
                                value = "";
                            }
                        }
                        LogUtils.e("", "Luma;;" + Integer.parseInt(Luma, 16) + "Contr:" + Integer.parseInt(Contr, 16));

                        LogUtils.e("", "Luma2;;" + Luma2 + "Contr:" + Contr2);
                        // The hex strings are parsed back to ints and set as bar positions; Luma2
                        // and Contr2 read the same two bytes directly and are only logged.
                        liangdu = Integer.parseInt(Luma, 16);
                        duibidu = Integer.parseInt(Contr, 16);

                        mSeekBar_liangdu_seek.setProgress(liangdu);
                        mSeekBar_duibidu_seek.setProgress(duibidu);
                        break;
                    case 66:
                        // Same little-endian decoding as above: a result of 1 shows the success
                        // toast, any other value the failure toast.
                        int result = ((ioData[0]) & 0xFF) | ((ioData[1]) & 0xFF) << 8 | ((ioData[2]) & 0xFF) << 16 | ((ioData[3]) & 0xFF) << 24;
                        if (result == 1) {
                            Toast.makeText(SettingActivity.this, R.string.shezhichenggong, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, R.string.shezhishibai, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The listener is registered once handler exists, so no reply reaches OnCallbackIOData
        // while handler is still null.
        mDCamAPI.regIDataListener(this);
        // initView must run before initLisenter, because initLisenter uses
        // mToggleButton_toggleButton, which is only assigned at the end of initView.
        initView();
        initLisenter();

        // the camera's brightness and contrast for the two bars (reply 52)
        mDCamAPI.TALVENO_LibGetDevImagePar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("", "onstop");
    }

    private void initLisenter() {
        // The toggle is shown checked when the stored value is 1, which checking it saves.
        if (shoubingcaozuo != 0) {
            mToggleButton_toggleButton.setChecked(true);
        } else {
            mToggleButton_toggleButton.setChecked(false);
        }
        mToggleButton_toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e("", isChecked + "");
                // Both keys always change together: checking writes 1 to each, unchecking writes 0
                // to each.
                if (isChecked) {
                    SharedPreferencesManager.saveData(getApplicationContext(),
                            "shoubingcaozuo", 1);
                    SharedPreferencesManager.saveData(getApplicationContext(),
                            "shipingp", 1);
                } else {
                    SharedPreferencesManager.saveData(getApplicationContext(),
                            "shoubingcaozuo", 0);
                    SharedPreferencesManager.saveData(getApplicationContext(),
                            "shipingp", 0);
                }
            }
        });
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.shezhititle));
        back = (ImageView) findViewById(R.id.btn1);
        back.setOnClickListener(this);
        mSeekBar_liangdu_seek = (SeekBar) findViewById(R.id.liangdu_seek);
        mSeekBar_duibidu_seek = (SeekBar) findViewById(R.id.duibidu_seek);

        fenbianlv_kedu = (TextView) findViewById(R.id.fenbianlv_kedu);
        mSeekBar_fenbianlu_seek = (SeekBar) findViewById(R.id.fenbianlu_seek);

        // The stored step is set before the listener is attached further down, so restoring it
        // neither saves it again nor relabels it; the label comes from the switch below.
        mSeekBar_fenbianlu_seek.setProgress(resolution);
        lingmingdu_kedu = (TextView) findViewById(R.id.lingmingdu_kedu);
        mSeekBar_lingminddu_seek = (SeekBar) findViewById(R.id.lingminddu_seek);

        mSeekBar_lingminddu_seek.setProgress(lingmingdu_val);
        mLinearLayout_set_setapppwd = (LinearLayout) findViewById(R.id.set_setapppwd);
        mLinearLayout_set_setapppwd.setOnClickListener(this);
        // A stored 0 falls through to the case 1 label, matching the bar listener, which treats 0
        // as 1. Steps 1 and 2 read 1080P and 720P when DCamAPI.IntphoneVersion is above 16,
        // otherwise 720P and VGA; step 3 is always QVGA, and values outside 0 to 3 leave the label
        // unchanged.
        switch (resolution) {
            case 0:

            case 1:
                if (DCamAPI.IntphoneVersion > 16) {
                    fenbianlv_kedu.setText("1080P");
                } else {
                    fenbianlv_kedu.setText("720P");
                }
                break;
            case 2:
                if (DCamAPI.IntphoneVersion > 16) {
                    fenbianlv_kedu.setText("720P");
                } else {
                    fenbianlv_kedu.setText("VGA");
                }
                break;
            case 3:

                fenbianlv_kedu.setText("QVGA");
                break;

            default:
                break;
        }
        mSeekBar_fenbianlu_seek
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        LogUtils.e("", progress+"1692");
                        // Progress 0 is stored as 1, so 0 is never saved.
                        switch (progress) {
                            case 0:
                            case 1:
                                if (DCamAPI.IntphoneVersion > 16) {
                                    fenbianlv_kedu.setText("1080P");
                                } else {
                                    fenbianlv_kedu.setText("720P");
                                }
                                resolution = 1;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "fenbianlv",
                                        resolution + "");
                                break;
                            case 2:
                                if (DCamAPI.IntphoneVersion > 16) {
                                    fenbianlv_kedu.setText("720P");
                                } else {
                                    fenbianlv_kedu.setText("VGA");
                                }
                                resolution = 2;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "fenbianlv",
                                        resolution + "");
                                break;
                            case 3:
                                fenbianlv_kedu.setText("QVGA");
                                resolution = 3;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "fenbianlv",
                                        resolution + "");
                                break;
                            default:
                                break;
                        }
                        LogUtils.e("", "1692"+resolution);
                    }
                });
        // Labels the stored step; the reassignments keep the same value, and any value other than
        // 0, 1 or 2 leaves the label as the layout set it.
        switch (lingmingdu_val) {
            case 0:
                lingmingdu_kedu.setText(getResources().getString(
                        R.string.setdi));

                lingmingdu_val = 0;
                break;
            case 1:
                lingmingdu_kedu.setText(getResources().getString(
                        R.string.setzhong));
                lingmingdu_val = 1;
                break;
            case 2:
                lingmingdu_kedu.setText(getResources().getString(
                        R.string.setgao));
                lingmingdu_val = 2;
                break;

            default:
                break;
        }
        mSeekBar_lingminddu_seek
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        LogUtils.e("", progress + "");
                        switch (progress) {
                            case 0:
                                lingmingdu_kedu.setText(getResources()
                                        .getString(R.string.setdi));
                                lingmingdu_val = 0;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "lingmingdu",
                                        lingmingdu_val + "");
                                break;
                            case 1:
                                lingmingdu_kedu.setText(getResources()
                                        .getString(R.string.setzhong));
                                lingmingdu_val = 1;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "lingmingdu",
                                        lingmingdu_val + "");
                                break;
                            case 2:
                                lingmingdu_kedu.setText(getResources()
                                        .getString(R.string.setgao));
                                lingmingdu_val = 2;
                                SharedPreferencesManager.saveData(
                                        getApplicationContext(), "lingmingdu",
                                        lingmingdu_val + "");
                                break;
                            default:
                                break;
                        }
                    }
                });
        mButton_luxiangbutton_1 = (Button) findViewById(R.id.luxiangbutton_1);

        mButton_luxiangbutton_3 = (Button) findViewById(R.id.luxiangbutton_3);
        mButton_luxiangbutton_2 = (Button) findViewById(R.id.luxiangbutton_2);
        mButton_luxiangbutton_1.setOnClickListener(this);
        mButton_luxiangbutton_2.setOnClickListener(this);
        mButton_luxiangbutton_3.setOnClickListener(this);
        // Assigned last in initView; initLisenter reads this field, which is why the call order in
        // onCreate matters.
        mToggleButton_toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
    }

    /**
     * Highlights the chosen record button blue and greys the other two; a type other than 1, 2 or
     * 3 leaves all colours as they are.
     */
    public void changeColor(int type) {
        switch (type) {
            case 1:
                mButton_luxiangbutton_1.setBackgroundColor(getResources()
                        .getColor(R.color.blue_anniu));
                mButton_luxiangbutton_2.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                mButton_luxiangbutton_3.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                break;
            case 2:
                mButton_luxiangbutton_1.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                mButton_luxiangbutton_2.setBackgroundColor(getResources()
                        .getColor(R.color.blue_anniu));
                mButton_luxiangbutton_3.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                break;
            case 3:
                mButton_luxiangbutton_1.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                mButton_luxiangbutton_2.setBackgroundColor(getResources()
                        .getColor(R.color.grey));
                mButton_luxiangbutton_3.setBackgroundColor(getResources()
                        .getColor(R.color.blue_anniu));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each record button needs ThreeFragment.isConnected above 0; otherwise only a toast is
        // shown and nothing is saved or sent. When connected, it sets MaxRecTime to 120, 180 or
        // 600, saves it and sends TALVENO_LibSetRecordPar(MaxRecTime, 2).
        switch (v.getId()) {
            case R.id.luxiangbutton_1:
                if (ThreeFragment.isConnected > 0) {

                    changeColor(1);
                    MaxRecTime = 120;

                    // The value is saved before the camera call, so the stored length changes even
                    // when the camera does not accept it.
                    SharedPreferencesManager.saveData(this, "MaxRecTime", MaxRecTime);
                    mDCamAPI.TALVENO_LibSetRecordPar(MaxRecTime, 2);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.luxiangbutton_2:
                if (ThreeFragment.isConnected > 0) {

                    changeColor(2);

                    MaxRecTime = 180;
                    SharedPreferencesManager.saveData(this, "MaxRecTime", MaxRecTime);
                    mDCamAPI.TALVENO_LibSetRecordPar(MaxRecTime, 2);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.disconnected_hint),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.luxiangbutton_3:
                if (ThreeFragment.isConnected > 0) {
                    changeColor(3);
                    MaxRecTime = 600;
                    SharedPreferencesManager.saveData(this, "MaxRecTime", MaxRecTime);
                    mDCamAPI.TALVENO_LibSetRecordPar(MaxRecTime, 2);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.disconnected_hint),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_setapppwd:
                startActivity(new Intent(this, SetPwdActivity.class));

                break;
            case R.id.devices_info:
                startActivity(new Intent(this, DevicesInfo.class));
                break;
            case R.id.btn1:
                // The back icon closes this activity.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Declared here but filled in onCreate before initView reads it; the position of a field
     * declaration in the class does not affect that.
     */
    private int lingmingdu_val;

    /*
     * 收到视频 音频数据频调
     */


    @Override
    public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
                               int pUserData) {
        // Video data is not used on this screen; returning 0 only acknowledges the callback.
        return 0;
    }

    /*
     * 收到数据频调
     */
    @Override
    public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
        // A size of 0 or less is treated as a disconnect: DCamAPI.isOnline is set to -1, DIS_CONN
        // is posted and -1 is returned.
        if (nIODataSize <= 0) {
            LogUtils.e("", "与设备断线了");
            DCamAPI.isOnline = -1;
            handler.sendEmptyMessage(DIS_CONN);
            return -1;
        } else {
            // A 2-byte packet is logged as fps text; sizes 3 to 8 fall through, post nothing and
            // return 0.
            if (nIODataSize == 2) {
                String fps_str = new String(pIOData);
                LogUtils.e("", "fps:" + fps_str);
            } else if (nIODataSize > 8) {
                String debugInfo = String.format(
                        "pIOData[0,1]=%d %d, nIODataSize=%d", pIOData[0] & 0xff,
                        pIOData[1] & 0xff, nIODataSize);
                System.out.println(debugInfo);
                if (nIODataSize < 8) // key check
                    return 1;

                objIODataInfo.setData(pIOData);
                // 解析具体的数据内容，此解析仅供参考，请根据实际的协议文档进行解析操作
                // the first 8 bytes are the IO control header
                int nDataBody = nIODataSize - 8;
                if (nDataBody > 0) {
                    // A fresh array is made for each message, so a later packet cannot overwrite a
                    // body that is still waiting in the handler's queue.
                    byte[] ioData = new byte[nDataBody];
                    System.arraycopy(pIOData, 8, ioData, 0, nDataBody);
                    // Using the control type as what lets the handler's switch match the reply
                    // codes 52, 54 and 66 directly.
                    Message msg = handler.obtainMessage(objIODataInfo.getIOCtrlType());
                    msg.arg1 = pUserData;
                    msg.obj = ioData;
                    msg.arg2 = nDataBody;
                    msg.sendToTarget();
                }
            }
        }
        return 0;
    }

    @Override
    public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int pUserData) {
        return 0;
    }

    @Override
    public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
                                int sec, int usec, int pUserData) {
        return 0;
    }

    @Override
    public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
        return 0;
    }

    @Override
    public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
        return 0;
    }

}
