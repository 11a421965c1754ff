/*
 * Lets the user read and change settings on a connected device through the shared DCamAPI object,
 * and records an auto-connect choice locally. On creation the activity registers itself as the
 * IO-data listener, builds its views and sends get requests for the G-sensor level, sound level,
 * snap type and monitor mode. Each reply reaches OnCallbackIOData, which strips an 8-byte header
 * and posts the body to a main-thread Handler keyed by the IO control type. The Handler decodes
 * the body, updates fields such as sound_num and calls changeColor to highlight the matching
 * button. Clicks send set requests when ThreeFragment.isConnected is positive, and some clicks
 * first record the pressed button (jinji_type, click_1, click_2) so the later reply can highlight
 * it. The sound value is also pushed when the keyboard closes, and factory reset runs a two-step
 * device call behind a countdown dialog.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.ThreeFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.util.Timer;

public class FunnctionSettingActivity extends Activity implements View.OnClickListener,IDataFromCam{

	
	private Context mContext;
	/**
	 * Taken from the DateReciveThread static getter rather than built here. Listener registration
	 * and every get and set request in this activity go through this one object.
	 */
	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	
	private LinearLayout shebeizhilianzhanghu,function_device_info;
	private Button huifuchuchangshezhi,tingche_off,function_zidonglianjie1;
	private Button bt_stop_close,bt_stop_di,bt_stop_zhong,bt_stop_gao;
	private Button bt_jinji_di,bt_jinji_zhong,bt_jinji_gao;
	private Button bt_delay_stopcar_low,bt_delay_stopcar_mid,bt_delay_stopcar_high;
	private Button shishizhupai,chuanyuezhuapai;
    private FrameLayout fun_setting_ib_sub;
    private ImageButton fun_setting_ib_add;
    private EditText fun_setting_et_num;
    
	private TextView mTitle;
	private ImageView mback;
	/**
	 * Set to 5–8 by the bt_stop buttons, which are the changeColor codes of that group. The
	 * handler only logs it, in the 267 reply.
	 */
	private int stop_type=-1;
	/**
	 * Holds the changeColor code of the last G-sensor button (12–14) or delay button (15–17)
	 * pressed. Cases 263 and 289 pass it to changeColor when the reply is positive. At -1,
	 * changeColor falls to its default and changes nothing.
	 */
	private int jinji_type=-1;
	
	private String auto_connect;
	private LinearLayout fun_setting_ll;
	private String TAG="nlf_function";
	
	/**
	 * Local message codes start at 0xA100 (41216), far above the IO control types handled here
	 * (253–291). Posts from this activity therefore share one switch with device replies without
	 * clashing.
	 */
	private static final int SHOWDIALOG = 0xA100;
	private static final int ENDDIALOG = SHOWDIALOG+1;
	private static final int SETSOUNDNUM = ENDDIALOG+1;
	private static final int TOASET1 = SETSOUNDNUM+1;
	private static final int TOASET2 = TOASET1+1;
	/**
	 * Assigned in onCreate. The layout listener, the click handlers and OnCallbackIOData all post
	 * through it, so none of them can run usefully before it is set.
	 */
	private static Handler handler;
	/**
	 * Built only by the factory-reset click. SHOWDIALOG dereferences it without a null check, so
	 * that message may be posted only after the dialog exists.
	 */
	AlertDialog dialog = null;
	Timer timer = new Timer();
	/**
	 * Seconds left in the reset countdown. Each reset click sets it back to 20, and each
	 * SHOWDIALOG message lowers it by one.
	 */
	private int type1=20;
	/**
	 * Mirrors the monitor mode shown on tingche_off. Only changeColor sets it, to 1 for code 1 and
	 * 2 for code 2, and the tingche_off click reads it to pick the opposite mode. It starts at 0,
	 * so a click before any mode is known sends 0.
	 */
	private int PRKMONTR_MODE;
	/**
	 * The axis values from the 265 reply are stored here and sent back unchanged with every new
	 * G-sensor level. They stay 0 until that reply arrives.
	 */
	private int sense_x=0;
	private int sense_y=0;
	private int sense_z=0;
	/**
	 * OnCallbackIOData drops all non-error data until initView sets this flag.
	 */
	private boolean IsFunction=false;
	/**
	 * Reused for every reply. setData parses the header, then getIOCtrlType gives the message
	 * code.
	 */
	private IODataInfo objIODataInfo=new IODataInfo();
	/**
	 * Holds the last reply body. Local messages carry no obj, so they leave the previous body in
	 * place.
	 */
	private byte[] ioData;
	/**
	 * click_1 and click_2 mark which snap button is waiting for its 271 reply. The handler clears
	 * the flag it acts on.
	 */
	private boolean click_1=false;
	private boolean click_2=false;
	/**
	 * Gates the keyboard-close send in the layout listener. It becomes true only after the 269
	 * reply has shown the device's sound value, and a disconnect callback sets it back to false.
	 */
	private Boolean keybord_type=false;
	/**
	 * The typed sound value is clamped to 40..70, and the +/− buttons stay in the same range.
	 */
	private int sound_num_max=70;
	private int sound_num_min=40;
	private int sound_num=50;
	private int delay_time=90;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funnction_setting);
		mContext=this;
		mDateReciveThread=DateReciveThread.getInstance(mContext);
		mDCamAPI=DateReciveThread.getmDCamAPI();
		// From here on, OnCallbackIOData receives device data until onDestroy unregisters the
		// listener.
		mDCamAPI.regIDataListener(this);
		initView();
	
		// The no-argument Handler binds to the looper of the creating thread, here the main
		// thread. This lets every case touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only device replies carry a byte[] obj. The empty local messages skip this step
				// and keep the old ioData.
				if(msg.obj!=null)
				{
					ioData=(byte[]) msg.obj;
				 LogUtils.e(TAG, ""+msg.what+" ddddd"+":"+msg.what+ioData.toString()+"::"+ioData.length);
				}
				 switch(msg.what)
				 {
				 
				 case 263:// G-sensor sensitivity set response
					 	// Decodes four little-endian bytes. For example, {0x2C,0x01,0,0} gives
					 	// 0x012C = 300. Each &0xff stops sign extension, so byte -1 contributes
					 	// 255 rather than -1.
					 	int lev =ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
					    LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_GSENSER_SENSE_LEVEL_RESP:"+lev+" jinji_type:"+jinji_type);
					 	// A positive value is taken as acceptance, and the button recorded in
					 	// jinji_type is highlighted. Otherwise the highlight stays as it was.
					 	if(lev>0)
					 	{
					 		changeColor(jinji_type);
					 	}
					 	break;
						 
					 case 265:// G-sensor sensitivity get response
						    // The body is read as four single unsigned bytes: the level, then
						    // three axis values. Levels 160, 200 and 240 map to codes 12, 13 and
						    // 14, the same values the bt_jinji buttons send. Any other level
						    // leaves the highlight unchanged.
						    lev =ioData[0]&0xff;
						    sense_x =ioData[1]&0xff;
						    sense_y =ioData[2]&0xff;
						    sense_z =ioData[3]&0xff;
						    LogUtils.e(TAG, "lev:"+lev+" x:"+sense_x+" y:"+sense_y+" z:"+sense_z);
						    if(lev==160)
						 	{
						 		changeColor(12);
						 	}
						 	else if(lev==200)
						 	{
								changeColor(13);
						 	}
						 	else if(lev==240)
						 	{
								changeColor(14);
						 	}
						 	break;
					 
					 case 289:// parking delay time set response
						 lev =ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
						 LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_GSENSER_SENSE_LEVEL_RESP:"+lev+" jinji_type:"+jinji_type);
						 // The delay buttons also store their code (15–17) in jinji_type, so this
						 // reply highlights whichever delay button was pressed.
						 if(lev>0)
						 {
							 changeColor(jinji_type);
						 }
					 	 break;
					 	 
					 case 267:// sound sensitivity set response
						 lev =ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
						 LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_SOUND_POSITION_SENSE_LEVEL_RESP:"+lev+" stop:"+stop_type);
						 // Only logged. The bt_stop group gets no highlight from this reply.
						 break;
					 case 269:// sound sensitivity get response
						 sound_num =ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
						 LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_SOUND_POSITION_SENSE_LEVEL_RESP:"+sound_num);
						 	// Shows the device value. Setting keybord_type also arms the layout
						 	// listener, so later edits are sent.
						 	fun_setting_et_num.setText(String.valueOf(sound_num));
						 	keybord_type=true;
						 break;
						 
					 case 291:// parking delay time get response
						 delay_time =ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
						 LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_PARKING_DELAY_TIME_RESP:"+delay_time);
					 	  // 30, 90 and 120 map to codes 15, 16 and 17, matching the values the
					 	  // delay buttons send. Other values change nothing.
					 	  if(delay_time==30)
					 	  {
					 		  changeColor(15);
					 	  }
					 	  else if(delay_time==90)
					 	  {
					 		  changeColor(16);
					 	  }
					 	  else if(delay_time==120)
					 	  {
					 		  changeColor(17);
					 	  }
					 	  
						 break;
							 
					case 253:// parking monitor mode get response
							 // This reply is read from byte 4, not byte 0. A value of 2 shows on
							 // (code 2) and 0 shows off (code 1), and changeColor also updates
							 // PRKMONTR_MODE.
							 int ret=ioData[4]&0xff;
							 LogUtils.e(TAG, "ret:"+ret);
							 if(ret==2)
							 {
								 changeColor(2);
							 }
							 else if(ret==0)
							 {
								 changeColor(1);
							 }
						 	 break;						 
								 
					case 271:// snap type set response
						ret=ioData[0]&0xff|(ioData[1]&0xff)<<8|(ioData[2]&0xff)<<16|(ioData[3]&0xff)<<24;
						LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_SET_SNAP_TYPE_RESP:"+ret);
					 	// On success, click_1 is checked before click_2. Only the flagged button
					 	// is highlighted, and that flag is cleared.
					 	if(ret>0)
					 	{
					 		Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
					 		if(click_1)
					 		{
					 			click_1=false;
					 			changeColor(10);
					 		}
					 		else if(click_2)
					 		{
					 			click_2=false;
					 			changeColor(11);
					 		}
					 	}
					 	else
					 	{
					 		Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
					 	}
					 	break;						 
						 
					case 273:// snap type get response
							 // 0 highlights shishizhupai (code 10). Any other value highlights
							 // chuanyuezhuapai (code 11).
							 ret=ioData[0]&0xff;
							 LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_SNAP_TYPE_RESP:"+ret);
						     if(ret==0)
						     {
								 changeColor(10);
						     }
							 else
							 {
							 changeColor(11);
							 }
						 	 break;						 
						 
		    	 case (int)SHOWDIALOG:
					 
					 // Countdown trace: with type1 = 20 the message shows 20, 19, … 0, reposting
					 // every 1000 ms. The pass that shows 0 does not repost and dismisses the
					 // dialog, about twenty seconds after the first message.
					 dialog.setMessage(getString(R.string.qinggenjuyuyintishi1)+type1+getString(R.string.qinggenjuyuyintishi2));
						if(type1>0)
						{
						   handler.sendEmptyMessageDelayed(SHOWDIALOG,1000);
						   type1--;
						}
						else
						{
							if(dialog!=null)
							{
							dialog.dismiss();
							}
						  }
					   break;
					   
		    	 case (int)ENDDIALOG:			 
					 // Posted by the dialog's negative button to close it immediately.
					 if(dialog!=null)
					 {
						 dialog.dismiss();
					 }
					 break;
					 
				 case (int)SETSOUNDNUM:			 
					 // Sent after a successful sound change so the text field shows the new
					 // sound_num.
					 fun_setting_et_num.setText(String.valueOf(sound_num));
					 break;
					 
				 // TOASET1 and TOASET2 let the layout listener report success or failure through
				 // the Handler instead of raising toasts itself.
				 case (int)TOASET1:			 
					 Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
					 break;
					 
				 case (int)TOASET2:			 
					 Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
					 break;
					 
				 default:
					 break;
					 
					 
				 }
			};
		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops callbacks from reaching this activity once it is gone.
		mDCamAPI.unregIDataListener(this);
	}
	/**
	 * Finds and wires the views, restores the auto-connect highlight, dims the reset button when
	 * not connected and sends the initial get requests. Callers must run it after setContentView.
	 */
	public void initView()
	{
		mTitle=(TextView) findViewById(R.id.title);
		mback=(ImageView) findViewById(R.id.btn1);
		mback.setOnClickListener(this);
		mTitle.setText(R.string.gongnengshezhi);
		
		shebeizhilianzhanghu=(LinearLayout) findViewById(R.id.shebeizhilianzhanghu);
		function_device_info=(LinearLayout) findViewById(R.id.function_device_info);
		shebeizhilianzhanghu.setOnClickListener(this);
		function_device_info.setOnClickListener(this);
		
		tingche_off=(Button) findViewById(R.id.tingche_off);
		function_zidonglianjie1=(Button) findViewById(R.id.function_zidonglianjie1);
		huifuchuchangshezhi=(Button) findViewById(R.id.huifuchuchangshezhi);
		
		tingche_off.setOnClickListener(this);
		function_zidonglianjie1.setOnClickListener(this);
		huifuchuchangshezhi.setOnClickListener(this);
		
		// The stored value defaults to "0". Only "1" shows the button as on (code 4); any other
		// value leaves the layout default.
		auto_connect=(String) SharedPreferencesManager.getData(getApplication(), "auto_connect", "0");
		LogUtils.e(TAG, "auto_connect"+auto_connect);
		if(auto_connect.equals("1"))
		{
			changeColor(4);
		}
		
		shishizhupai=(Button) findViewById(R.id.shishizhupai);
		chuanyuezhuapai=(Button) findViewById(R.id.chuanyuezhuapai);
		shishizhupai.setOnClickListener(this);
		chuanyuezhuapai.setOnClickListener(this);
		
		bt_stop_close=(Button) findViewById(R.id.bt_stop_close);
		bt_stop_di=(Button) findViewById(R.id.bt_stop_di);
		bt_stop_zhong=(Button) findViewById(R.id.bt_stop_zhong);
		bt_stop_gao=(Button) findViewById(R.id.bt_stop_gao);
		bt_jinji_di=(Button) findViewById(R.id.bt_jinji_di);
		bt_jinji_zhong=(Button) findViewById(R.id.bt_jinji_zhong);
		bt_jinji_gao=(Button) findViewById(R.id.bt_jinji_gao);
		bt_stop_close.setOnClickListener(this);
		bt_stop_di.setOnClickListener(this);
		bt_stop_zhong.setOnClickListener(this);
		bt_stop_gao.setOnClickListener(this);
		bt_jinji_di.setOnClickListener(this);
		bt_jinji_zhong.setOnClickListener(this);
		bt_jinji_gao.setOnClickListener(this);
		
		bt_delay_stopcar_low=(Button) findViewById(R.id.bt_delay_stopcar_low);
		bt_delay_stopcar_mid=(Button) findViewById(R.id.bt_delay_stopcar_mid);
		bt_delay_stopcar_high=(Button) findViewById(R.id.bt_delay_stopcar_high);
		bt_delay_stopcar_low.setOnClickListener(this);
		bt_delay_stopcar_mid.setOnClickListener(this);
		bt_delay_stopcar_high.setOnClickListener(this);
		
		fun_setting_ib_sub=(FrameLayout) findViewById(R.id.fun_setting_ib_sub);
		fun_setting_ib_add=(ImageButton)findViewById(R.id.fun_setting_ib_add);
		fun_setting_et_num=(EditText) findViewById(R.id.fun_setting_et_num);
		fun_setting_ib_add.setOnClickListener(this);
		fun_setting_ib_sub.setOnClickListener(this);
		fun_setting_et_num.setFocusable(true);  
		// IME_ACTION_GO only hides the keyboard and consumes the event. The value is sent later,
		// by the layout listener, once the keyboard is gone. Other actions return false and keep
		// their default handling.
		fun_setting_et_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result=false;
				  if(actionId==EditorInfo.IME_ACTION_GO)
					{
					  InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							  Context.INPUT_METHOD_SERVICE);
					    if (imm.isActive()) {
					        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					    }
					    LogUtils.e(TAG, "fun_setting_et_num0");
						result=true;
					}
					return result;
			}
		});
		fun_setting_et_num.setFocusableInTouchMode(true);
		// Only logs. Losing focus does not send the value.
		fun_setting_et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	LogUtils.e(TAG, "onTextChanged s:"+fun_setting_et_num.getText()+" "+hasFocus);
            	if (!hasFocus) {
                        // 此处为失去焦点时的处理内容
                	   LogUtils.e(TAG, "onTextChanged s:"+fun_setting_et_num.getText());
                   }
            }
      });
		
		fun_setting_ll=(LinearLayout) findViewById(R.id.fun_setting_ll);
		fun_setting_ll.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {// 当键盘弹出隐藏的时候会 调用此方法。
						int heightDiff = fun_setting_ll.getRootView().getHeight()
								- fun_setting_ll.getHeight();
						if (heightDiff > 100) {// 大小超过100时，一般为显示虚拟键盘事件
							LogUtils.e(TAG, "315 onTextChanged s:"+heightDiff);
						} else {
							// Runs on every layout pass while the keyboard is down, so this branch
							// must be idempotent. The value check below provides that.
							if(keybord_type)
							{
								  String et_num=fun_setting_et_num.getText().toString();
								  // Empty text is skipped. Non-numeric or out-of-int text makes
								  // the parse throw, and the catch below logs it.
								  if(et_num!=null&&!et_num.equals(""))
								  {
								  try{
								  int int_et_num=Integer.valueOf(et_num);
								  // Clamp examples: "85" becomes 70 and "12" becomes 40.
								  if(int_et_num>sound_num_max)
								  {
									  int_et_num=sound_num_max;
								  }
								  else if(int_et_num<sound_num_min)
								  {
									  int_et_num=sound_num_min;
								  }
								  
								  // The device is only called when both the typed and the clamped
								  // value differ from the current one, which stops repeated layout
								  // passes from sending the same or a merely clamped value. The
								  // UI updates go through the handler because this listener may
								  // run many times in one pass.
								  if(int_et_num!=sound_num&&Integer.parseInt(et_num)!=sound_num)
								  {
								  // Trace: with sound_num 50, typing 55 sends 55. With sound_num
								  // 70, typing 85 clamps to 70, which equals sound_num, so nothing
								  // is sent.
								  int ret=mDCamAPI.TALVENO_LibSetSoundSense(int_et_num);
								  LogUtils.e(TAG, "heightDiff:"+heightDiff+"  sound_num:"+sound_num+" int_et_num:"+int_et_num+" "+ret);
								  // On success the new value is stored and the text is rewritten,
								  // which turns a typed 85 into the clamped value. On failure
								  // sound_num keeps its old value.
								  if(ret>0)
								  {
									  sound_num=int_et_num;
									  handler.sendEmptyMessage(SETSOUNDNUM);
									  handler.sendEmptyMessage(TOASET1);
								  }
								  else
								  {
									  handler.sendEmptyMessage(TOASET2);
								  }
								  }
								  
								  }catch(Exception e)
								  {
									  LogUtils.e(TAG, "error:"+e.toString());
								  }
								  }
							  }
						}

					}
				});
		// When not connected, the reset button is shown with the btn_bg2 background.
		if(ThreeFragment.isConnected<=0)
		{
			huifuchuchangshezhi.setBackgroundResource(R.drawable.btn_bg2);
		}
		
		// Replies to these requests arrive as 265, 269, 273 and 253. IsFunction is set before the
		// monitor-mode request, so OnCallbackIOData forwards from this point.
		mDCamAPI.TALVENO_LibGetGsenserSense();
		mDCamAPI.TALVENO_LibGetSoundSense();
		mDCamAPI.TALVENO_LibGetSnapType();
		IsFunction=true;
		int res=mDCamAPI.TALVENO_LibGetMonitorMode();
		LogUtils.e(TAG, "res:"+res);
		LogUtils.e(TAG, "315 onTextChanged s:");
	}
	
	@Override
	public void onClick(View v) {
	switch(v.getId())
	{
	case R.id.shishizhupai:
		if(ThreeFragment.isConnected>0)
	  {
  	       // The flag is set before the call so that the 271 reply, which may come later, knows
  	       // which button to highlight.
  	       click_1=true;
		   int ret=mDCamAPI.TALVENO_LibSetSnapType(0);
  	       if(ret<=0)
  	       {
  	    	 Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
  	       }
	  }
	else
	{
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	}
		break;
		
	case R.id.chuanyuezhuapai:
		if(ThreeFragment.isConnected>0)
	  {
	       click_2=true;
		   int ret=mDCamAPI.TALVENO_LibSetSnapType(1);
		   if(ret<=0)
		   {
			 Toast.makeText(getApplication(),FunnctionSettingActivity.this.getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
		   }
	  }
	else
	{
		Toast.makeText(getApplication(), FunnctionSettingActivity.this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	}
		break;
		
	case R.id.tingche_off:
	if(ThreeFragment.isConnected>0)
  {
		// Toggles the mode: a known 1 sends 2; any other value, including the initial 0, sends 0.
		// The highlight changes on a positive return, without waiting for the 253 reply.
		if(PRKMONTR_MODE==1)
		{
	       int ret=mDCamAPI.TALVENO_LibSetMonitorMode(2);
	       if(ret>0)
	       {
	       changeColor(2);
	       }
	       else
	       {
	    	   Toast.makeText(getApplication(), R.string.save_fail, Toast.LENGTH_SHORT).show();
	       }
		}
	    else
	    {
	    	int ret=mDCamAPI.TALVENO_LibSetMonitorMode(0);
	    	   if(ret>0)
	    	   {
	    		   changeColor(1);
	    	   }
	    	   else
	    	   {
	    	    	   Toast.makeText(getApplication(), R.string.save_fail, Toast.LENGTH_SHORT).show();
	    	   }
	    }
  }
	else
	{
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	}
		break;
		
	case R.id.function_zidonglianjie1:
		// auto_connect holds the opposite of the value just saved, so each click takes the other
		// branch. "2" turns the button off and saves "2"; anything else turns it on and saves "1".
		if(auto_connect.equals("2"))
		{
			changeColor(3);
			SharedPreferencesManager.saveData(getApplication(), "auto_connect","2");
			auto_connect="1";
		}
		else
		{
			changeColor(4);
			SharedPreferencesManager.saveData(getApplication(), "auto_connect", "1");
			auto_connect="2";
		}
		break;
   
	case R.id.fun_setting_ib_sub:
		if(ThreeFragment.isConnected>0)
		{
		   // Allows 41..70 so the decrement stays at 40 or more. For example, 41 becomes 40, while
		   // 40 shows the functionsettingtishi1 toast.
		   if(sound_num>sound_num_min&&sound_num<sound_num_max+1)
		   {
		   LogUtils.e(TAG, "sound_num:"+sound_num);
		   sound_num=sound_num-1;
		   int ret=mDCamAPI.TALVENO_LibSetSoundSense(sound_num);
	       if(ret>0)
	       {
	    	   handler.sendEmptyMessage(SETSOUNDNUM);
	  		   Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	      	   
	         }
	         else
	          {
 	  		 Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	      	   
	          }
		   }
		   else
		   {
			   Toast.makeText(getApplication(),R.string.functionsettingtishi1, Toast.LENGTH_SHORT).show();
		   }
		
		}
		else
		{
			Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
		}
		break;
		
	case R.id.fun_setting_ib_add:
		if(ThreeFragment.isConnected>0)
		{
		   // Allows 40..69 so the increment stays at 70 or less. For example, 69 becomes 70, while
		   // 70 is refused.
		   if(sound_num>sound_num_min-1&&sound_num<sound_num_max)
		   {
		   LogUtils.e(TAG, "sound_num:"+sound_num);
		   sound_num=sound_num+1;
		   int ret=mDCamAPI.TALVENO_LibSetSoundSense(sound_num);
	       if(ret>0)
	       {
	    	   handler.sendEmptyMessage(SETSOUNDNUM);
	    	   Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	       }
	       else
	       {
	    	   Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();    	   
	       }
		   }
		   else
		   {
			    Toast.makeText(getApplication(),R.string.functionsettingtishi1, Toast.LENGTH_SHORT).show();
		   }
		    
		}
		else
		{
			Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
		}
		break;
		
	case R.id.bt_stop_close:
		if(ThreeFragment.isConnected>0)
	  {
		// The four bt_stop buttons send the fixed levels 0, 40, 50 and 60. sound_num and the text
		// field are not updated, so the +/− buttons keep working from the earlier value.
		stop_type=5;
	    int ret=mDCamAPI.TALVENO_LibSetSoundSense(0);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	else
	{
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	}
		break;
		
	case R.id.bt_stop_di:
		if(ThreeFragment.isConnected>0)
	  {
		stop_type=6;
	    int ret=mDCamAPI.TALVENO_LibSetSoundSense(40);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	   }
	     else
	     {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	     }
		break;
		
	case R.id.bt_stop_zhong:
		if(ThreeFragment.isConnected>0)
	  {
		stop_type=7;
	    int ret=mDCamAPI.TALVENO_LibSetSoundSense(50);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	   }
	     else
	     {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	     }
		break;
		
	case R.id.bt_stop_gao:
		if(ThreeFragment.isConnected>0)
	  {
		stop_type=8;
	    int ret=mDCamAPI.TALVENO_LibSetSoundSense(60);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	   }
	     else
	     {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	     }
		break;
		
	case R.id.bt_jinji_di:
		if(ThreeFragment.isConnected>0)
	  {
		// The three bt_jinji buttons send levels 160, 200 and 240 with the stored axis values. The
		// highlight comes later, when the 263 reply reads jinji_type.
		jinji_type=12;
	    int ret=mDCamAPI.TALVENO_LibSetGsenserSense(160,sense_x,sense_y,sense_z);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.bt_jinji_zhong:
		if(ThreeFragment.isConnected>0)
	  {
		jinji_type=13;
	    int ret=mDCamAPI.TALVENO_LibSetGsenserSense(200,sense_x,sense_y,sense_z);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.bt_jinji_gao:
		if(ThreeFragment.isConnected>0)
	  {
		jinji_type=14;
	    int ret=mDCamAPI.TALVENO_LibSetGsenserSense(240,sense_x,sense_y,sense_z);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.bt_delay_stopcar_low:
		if(ThreeFragment.isConnected>0)
	  {
		// The delay buttons send 30, 90 and 120. delay_time is updated at once, but the highlight
		// waits for the 289 reply.
		jinji_type=15;
		delay_time=30;
	    int ret=mDCamAPI.TALVENO_LibSetParkingDelayTime(delay_time);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.bt_delay_stopcar_mid:
		if(ThreeFragment.isConnected>0)
	  {
		jinji_type=16;
		delay_time=90;
	    int ret=mDCamAPI.TALVENO_LibSetParkingDelayTime(delay_time);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.bt_delay_stopcar_high:
		if(ThreeFragment.isConnected>0)
	  {
		jinji_type=17;
		delay_time=120;
	    int ret=mDCamAPI.TALVENO_LibSetParkingDelayTime(delay_time);
	    LogUtils.e(TAG, "  "+ret);
	    if(ret>0)
	    {
	    	Toast.makeText(getApplication(), getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
	    	Toast.makeText(getApplication(), getString(R.string.shezhishibaichongxincaozuo), Toast.LENGTH_SHORT).show();
	    }
	  }
	    else
	    {
		Toast.makeText(getApplication(), this.getString(R.string.disconnected_hint), Toast.LENGTH_SHORT).show();
	    }
		break;
		
	case R.id.shebeizhilianzhanghu:
		if(ThreeFragment.isConnected>0)
		{
			Intent in1=new Intent(getApplication(), DeviceSSIDActivity.class);
			// Request code 0 is what onActivityResult checks to decide whether to close this
			// screen.
			startActivityForResult(in1, 0);
		}
		else
		{
			Toast.makeText(getApplication(), getResources().getString(R.string.shangweilianjieshebei), Toast.LENGTH_SHORT).show();
		}
		break;
		
	case R.id.function_device_info:
				// Opens without a connection check, unlike the other device entries.
				Intent in2=new Intent(getApplication(), DevicesInfo.class);
				startActivity(in2);
			break;
			
	case R.id.huifuchuchangshezhi:
		if(ThreeFragment.isConnected>0)
		{
			// Reset is done in two calls. Argument 0 runs first, and only on a positive result
			// does the dialog appear. The confirm button then calls with argument 1.
			int ret =  mDCamAPI.TALVENO_LibResetDev(0);
			 type1 = 20;
			if(ret > 0)
			{
				dialog = new AlertDialog.Builder(FunnctionSettingActivity.this)	
				.setTitle(getResources().getString(R.string.qinggenjuyuyintishi))
				.setMessage("")     //提示消息
				.setPositiveButton(getResources().getString(R.string.cont_yes), new DialogInterface.OnClickListener() //确定按键响应函数
				{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								int ret1 =  mDCamAPI.TALVENO_LibResetDev(1);
								if(ret1 > 0)
								{
									// After a successful reset, the two WifiApAdmin keys are
									// overwritten with the string "null".
									SharedPreferencesManager.saveData(getApplication(), "WifiApAdminssid", "null");
									SharedPreferencesManager.saveData(getApplication(), "WifiApAdminpwd", "null");
									LogUtils.e(TAG, "恢复出厂设置成功 WifiApAdminssid ");          
								}
							}
				}).setNegativeButton(getResources().getString(R.string.cont_no), new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
				      //点击取消后的动作
					   type1 = 0;
					   // Setting type1 to 0 means any SHOWDIALOG still queued will not repost.
					   // ENDDIALOG closes the dialog at once.
					   handler.sendEmptyMessage(ENDDIALOG);
				   }
				}).show();
				
		        // Starts the countdown. Each later tick is posted by the SHOWDIALOG case itself.
		        handler.sendEmptyMessage(SHOWDIALOG);		
			}
		}
		else
		{
			Toast.makeText(getApplication(), getResources().getString(R.string.shangweilianjieshebei), Toast.LENGTH_SHORT).show();
		}
		break;
		
	case R.id.btn1:
		finish();
		break;
        
        
		}
	}
	/**
	 * Codes come in groups: 1/2 for the monitor button (also setting PRKMONTR_MODE), 3/4 for
	 * auto-connect off/on, 5–8 for bt_stop, 10/11 for snap, 12–14 for bt_jinji and 15–17 for
	 * delay. In each group the chosen button gets a blue_anniu fill and white text, and the others
	 * get the border drawable and blue text. Any other code, such as -1, does nothing. It touches
	 * views, so it must run on the main thread.
	 */
	public void changeColor(int type)
	{			
		LogUtils.e(TAG,"type"+type);
		switch(type)
		{		
		   case 1:
				tingche_off.setBackground(getResources().getDrawable(R.drawable.btn_off));
				PRKMONTR_MODE=1;
			   break;
			   
		   case 2:
				tingche_off.setBackground(getResources().getDrawable(R.drawable.btn_on));
				PRKMONTR_MODE=2;
			   break;
			   
		   case 3:
				function_zidonglianjie1.setBackground(getResources().getDrawable(R.drawable.btn_off));
			   break;
			   
		   case 4:
				function_zidonglianjie1.setBackground(getResources().getDrawable(R.drawable.btn_on));
			   break;
			   
		   case 5:
			    bt_stop_close.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_close.setTextColor(getResources().getColor(R.color.white));
			    bt_stop_di.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_di.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_zhong.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_zhong.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_gao.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_gao.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 6:
			    bt_stop_close.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_close.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_di.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_di.setTextColor(getResources().getColor(R.color.white));
			    bt_stop_zhong.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_zhong.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_gao.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_gao.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 7:
			    bt_stop_close.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_close.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_di.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_di.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_zhong.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_zhong.setTextColor(getResources().getColor(R.color.white));
			    bt_stop_gao.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_gao.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 8:
			    bt_stop_close.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_close.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_di.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_di.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_zhong.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_stop_zhong.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_gao.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_stop_gao.setTextColor(getResources().getColor(R.color.white));
			   break;
			   
		   case 10:
			    shishizhupai.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    shishizhupai.setTextColor(getResources().getColor(R.color.white));
			    chuanyuezhuapai.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    chuanyuezhuapai.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 11:
			    chuanyuezhuapai.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    chuanyuezhuapai.setTextColor(getResources().getColor(R.color.white));
			    shishizhupai.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    shishizhupai.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 12:
			    bt_jinji_di.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_di.setTextColor(getResources().getColor(R.color.white));
			    bt_jinji_zhong.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_zhong.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_gao.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_gao.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 13:
			    bt_jinji_di.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_di.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_zhong.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_zhong.setTextColor(getResources().getColor(R.color.white));
			    bt_jinji_gao.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_gao.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 14:
			    bt_jinji_di.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_di.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_zhong.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_jinji_zhong.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_gao.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_jinji_gao.setTextColor(getResources().getColor(R.color.white));
			   break;
			   
		   case 15:
			    bt_delay_stopcar_low.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_low.setTextColor(getResources().getColor(R.color.white));
			    bt_delay_stopcar_mid.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_mid.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_high.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_high.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 16:
			    bt_delay_stopcar_low.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_low.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_mid.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_mid.setTextColor(getResources().getColor(R.color.white));
			    bt_delay_stopcar_high.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_high.setTextColor(getResources().getColor(R.color.blue_anniu));
			   break;
			   
		   case 17:
			    bt_delay_stopcar_low.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_low.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_mid.setBackground(getResources().getDrawable(R.drawable.textview_border));
			    bt_delay_stopcar_mid.setTextColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_high.setBackgroundColor(getResources().getColor(R.color.blue_anniu));
			    bt_delay_stopcar_high.setTextColor(getResources().getColor(R.color.white));
			   break;
			   
		   default:
			   break;
		}
	}


	
	/**
	 * Only IO data is used here. This callback and the other data callbacks return 0 without
	 * reading their arguments.
	 */
	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize, int sec,
			int usec, int pUserData) {
		return 0;
	}
	
	@Override
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}
	
	/**
	 * Size 0 or less is treated as a lost link: the keyboard send is disarmed and -1 is returned.
	 * A 2-byte packet is only logged. Packets of 8 or more bytes are split into an 8-byte header
	 * and a body, and sizes 1 and 3–7 are ignored.
	 */
	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize,int pUserData) {
		if(nIODataSize <= 0){
			LogUtils.e("", "与设备断线了");
			keybord_type=false;
			return -1;
		}
		
		if(IsFunction)
		{
			if(nIODataSize == 2){
				String fps_str=new String(pIOData);
				LogUtils.e(TAG, "fps:"+fps_str);
			}else if(nIODataSize > 7){
				String info =String.format("pIOData[0,1]=%d %d, nIODataSize=%d", pIOData[0]&0xff,pIOData[1]&0xff,nIODataSize);
				System.out.println(info);
				if(nIODataSize < 8){
					return 1;
				}
				objIODataInfo.setData(pIOData);
				int nDataBody = nIODataSize - 8;
				// An 8-byte packet has no body and posts nothing. A longer body is copied into its
				// own array so the Handler reads it apart from pIOData.
				if(nDataBody > 0){
					byte[] arr=new byte[nDataBody];
					System.arraycopy(pIOData, 8, arr, 0, nDataBody);//获取消息体
					LogUtils.e(TAG, ""+objIODataInfo.getIOCtrlType());
					// The IO control type becomes msg.what, which selects the Handler case. arg1
					// carries pUserData and arg2 the body length.
					Message m=handler.obtainMessage(objIODataInfo.getIOCtrlType());
					m.arg1 = pUserData;
					m.obj=arr;
					m.arg2=nDataBody;
					m.sendToTarget();
				}
			}
		}
		
		return 0;
	}
	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize, int pUserData) {
		return 0;
	}
	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize,
			int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
		String ssiddata;
		if(data!=null)
	    {
	        ssiddata=data.getStringExtra("exit_ssid");
	        // resultCode 0 is Activity.RESULT_CANCELED. Only when it arrives with the "exit_ssid"
	        // extra does this screen broadcast the "exit_ssid" action and finish. A null data
	        // intent skips the check.
	        if (requestCode == 0 && resultCode == 0)//退出程序
	        {
	           if(ssiddata.equals("exit_ssid"))
	             {
	        	     Intent intent1 = new Intent();
	                 intent1.setAction("exit_ssid");
	 			     getApplication().sendBroadcast(intent1);
	 			    LogUtils.e(TAG, "退出程序2");
	 			    finish();
	             }
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
    }
}
