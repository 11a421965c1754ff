/*
 * Runs a password reset screen where the user enters a phone number, asks for an SMS verification
 * code, then submits the phone number, code and new password. Both requests go out as JSON strings
 * through JsonUtil.sendJSON2Server. Replies come back through onSomeChange from the shared
 * DateReciveThread, which this activity registers with in onCreate and leaves in onDestroy. The
 * field choice records the last request sent, and only replies that follow a password-change
 * request reach mhandler as message 0x11, which turns the result string into a toast or closes the
 * screen. A Timer posts CHANGETEXT once a second so the handler can redraw the countdown on the
 * code button.
 */
package com.talveno.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_CHANGE_PASSWORD;
import com.ralberia.USER_GET_VERIFY_CODE;
import com.talveno.json.JsonUtil;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChongzhiActivity extends Activity implements View.OnClickListener,Datalistener{
	private ImageView mback;
	private Button mButton_zhuce,mButton_duanxinyanzheng;
	private EditText mEditText_zhuce_num,mEditText_zhuce_yanzheng,mEditText_zhuce_pw;
	private TextView mtitle;
   private Context mContext;
   private DateReciveThread mDateReciveThread;
   /**
    * Holds -1 before any request, 1 after a code request and 2 after a password-change request;
    * only 2 lets replies reach the handler.
    */
   private int choice =-1;
   /**
    * Seconds left on the code button countdown, starting from 60.
    */
   private int mytime=60;
   private Timer timer;
   private Handler mhandler;
   private Map<String, Object> map;
   private final static int CHANGETEXT=0x99;
   /**
    * Stays true while the countdown runs, so a second code request is ignored until it ends.
    */
   private boolean Yanzhenging=false;
   private String TAG="nlf_chongzhi";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgetpw);
        mContext=this;
        // Gets the process-wide receiver instance, which calls onSomeChange once this listener is
        // registered on it.
        mDateReciveThread=DateReciveThread.getInstance(mContext);
        mDateReciveThread.regIDataListener(this);
        initView();
        initLisener();
        
    // Built on the main thread, so messages from the Timer thread and from onSomeChange are
    // handled there, where views and toasts can be touched.
    mhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case CHANGETEXT:
				// The value is shown before it is decremented, so the button reads 60 down to 1,
				// and after the tick that shows 1 the count hits 0 and resets.
				mButton_duanxinyanzheng.setText(getString(R.string.duanxinyanzheng)+"("+mytime+")");
				mytime--;
				if(mytime==0){
					// mytime and Yanzhenging are reset so the code button can be used again.
					timer.cancel();
					mytime=60;
					Yanzhenging=false;
					mButton_duanxinyanzheng.setText(getString(R.string.duanxinyanzheng));
				}
				break;
				
			case 0x11:
				
				// Reads whatever map onSomeChange stored last, not a copy tied to this message.
				String string=(String)map.get("result");
			 	LogUtils.e(TAG, (String)map.get("result")+"  "+string+" "+(string==null?-1:string.indexOf("verify code"))+("ERROR:verify code error".equals(string)));
					if(string!=null){
						if(string.equals("OK") ){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.chongzhichenggong), Toast.LENGTH_SHORT).show();
							finish();
						}else if(string.equals("ERROR:no phone number error")){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomabuzhengque1), Toast.LENGTH_SHORT).show();
						}else if(string.indexOf("verify code")>0){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomabuzhengque), Toast.LENGTH_SHORT).show();
						}else if(string.indexOf("CHANGE PASSWORD DB")>0){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.mimachongzhishibai), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
						}
					}else{
						// A reply without a "result" entry lands here with the generic failure
						// text.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.chongzhishipai), Toast.LENGTH_SHORT).show();
					}
				break;
				
			}
		}
    	
    };
    
    	
    }
  protected void onDestroy() {
	  super.onDestroy();
	  // Stops the receiver thread calling back into this activity after it is gone.
	  mDateReciveThread.unregIDataListener(this);
	};    

	protected void onStop() {
		super.onStop();
		
	};
	
	private void initLisener(){
		mback.setOnClickListener(this);
		mButton_zhuce.setOnClickListener(this);
		mButton_duanxinyanzheng.setOnClickListener(this);
	}
	
	private void initView(){
		mtitle=(TextView)findViewById(R.id.title);
		mtitle.setText(R.string.mimachongzhi);
		mback=(ImageView)findViewById(R.id.btn1);
		
		mEditText_zhuce_num=(EditText)findViewById(R.id.zhuce_num);
		mEditText_zhuce_yanzheng=(EditText)findViewById(R.id.zhuce_yanzheng);
		mButton_duanxinyanzheng=(Button)findViewById(R.id.duanxinyanzheng);
		mEditText_zhuce_pw=(EditText)findViewById(R.id.zhuce_pw);
		mButton_zhuce=(Button)findViewById(R.id.zhuce);
		
	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn1:
			finish();
			break;
		case R.id.duanxinyanzheng:
			// The toast and the countdown come only when a phone number was entered and the request
			// was sent.
			if(!Yanzhenging){
				// With an empty number the case breaks early, leaving choice, the flag and the
				// timer untouched.
				if (mEditText_zhuce_num.getText() != null&&mEditText_zhuce_num.getText().toString().length()!=0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.dianjiduanxing), Toast.LENGTH_SHORT).show();
					JsonUtil.sendJSON2Server( JSON.toJSONString(new USER_GET_VERIFY_CODE("USER_GET_VERIFY_CODE",mEditText_zhuce_num.getText().toString(),JsonUtil.domain,"086")));
				
				} else {
					break;
				}
				choice=1;
				Yanzhenging=true;
				TimerTask task = new TimerTask() {
		            public void run() {
		                Message message = new Message();
		                message.what = CHANGETEXT;
		                mhandler.sendMessage(message);
		            }
		        };
		        // A daemon timer, first tick after 10 ms, then every 1000 ms until cancelled at
		        // zero.
		        timer=new Timer(true);
		        timer.schedule(task, 10, 1000); 
			}
			
			break;
		case R.id.zhuce:
			LogUtils.e(TAG, "  "+mEditText_zhuce_pw.getText().length()+"  "+mEditText_zhuce_num.getText().length());
			// Checks run in order: password length 3 to 10 inclusive, then a phone number of
			// exactly 11 characters.
			if (mEditText_zhuce_pw.getText().length()<3||mEditText_zhuce_pw.getText().length()>10) {
				Toast.makeText(getApplication(), getString(R.string.qingshurumimaliu), Toast.LENGTH_SHORT).show();
				return;
			} 
			if (mEditText_zhuce_num.getText().length()!=11) {
				Toast.makeText(getApplication(), getString(R.string.shoujihaomabuzhengque1), Toast.LENGTH_SHORT).show();
				return;
			} 
			// After the length checks pass, only an empty verification code can still trigger this
			// toast.
			if (TextUtils.isEmpty(mEditText_zhuce_pw.getText())||TextUtils.isEmpty(mEditText_zhuce_yanzheng.getText())||TextUtils.isEmpty(mEditText_zhuce_num.getText())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.qingshuruwanzheng), Toast.LENGTH_SHORT).show();
			}else{
			JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_CHANGE_PASSWORD("USER_CHANGE_PASSWORD", mEditText_zhuce_num.getText().toString(), mEditText_zhuce_yanzheng.getText().toString(), mEditText_zhuce_pw.getText().toString(), "086", JsonUtil.domain)));
			// Set only after the request is sent, so replies to it are passed on to the handler.
			choice=2;
			}
			break;
		}
	}
	@Override
	public void onSomeChange(String info) {
		LogUtils.e(TAG, info);
		// The literal reply "false" is skipped and the previous map is kept.
		if(!info.equals("false")){
			map = new HashMap<String, Object>();
			// The parsed JSON object replaces the HashMap created on the line above.
			map=(Map<String, Object>)JSON.parse(info);
			for( String key:map.keySet()){
				LogUtils.e("", key+":-----"+map.get(key));
				// The message is sent once per key in the reply, so a reply with three keys posts
				// 0x11 three times.
				if(choice==2){
					mhandler.sendEmptyMessage(0x11);
				
				}
			}
		}
	}

	
}
