/*
 * Lets the user edit one text value, prefilled from the "send" extra, and hands it back to the
 * calling activity. The "type" extra picks which of three kinds of value is edited, and that same
 * number becomes the result code, with the text in the "result" extra. Both the back key and the
 * btn1 image return the text, but only when it is not empty.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talveno.util.LogUtils;

public class SetContentActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private ImageView go;
	/**
	 * Result intent, created once in onCreate and filled with "result" just before setResult.
	 */
	private Intent mIntent;
	/**
	 * 输入框
	 * */
	private EditText mEditText;
	/**
	 * 性别
	 * */
	private static final int XINGBIE = 1;
	/**
	 * 名字
	 * */
	private static final int MINGZI = 2;
	/**
	 * 签名
	 * */
	private static final int QIANMING = 3;
	/**
	 * Stays 0 when the "type" extra is missing, and 0 matches none of XINGBIE, MINGZI or QIANMING,
	 * so no result is set in that case.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除TITLE
		setContentView(R.layout.activity_setuserinfo);
		initView();
		mIntent = new Intent();
		// -1 is the default that marks a missing extra, so the field keeps its initial 0.
		if(getIntent().getIntExtra("type", -1)!=-1){
		type = getIntent().getIntExtra("type", -1);
		}
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.gerenxingxi));
		back = (ImageView) findViewById(R.id.btn1);
		go = (ImageView) findViewById(R.id.btn2);
		mEditText = (EditText)findViewById(R.id.info_edit);
		back.setOnClickListener(this);
		// A missing "send" extra gives null, which leaves the box empty.
		mEditText.setText(getIntent().getStringExtra("send"));
	}
	
	@Override
	public void onBackPressed() {
		// With empty text no result is set, but super.onBackPressed still runs and the screen
		// closes.
		if(mEditText.getText().toString()!=null&&!mEditText.getText().toString().isEmpty()){
			String data = mEditText.getText().toString();
			// The result code equals type; for example type 2 gives result code 2 with the text
			// under "result".
			switch (type) {
			case XINGBIE:
				LogUtils.e("", data);
				mIntent.putExtra("result", data);
				setResult(XINGBIE, mIntent);
				finish();
				break;
			case MINGZI:
				LogUtils.e("", data);
				mIntent.putExtra("result", data);
				setResult(MINGZI, mIntent);
				finish();
				break;
			case QIANMING:
				LogUtils.e("", data);
				mIntent.putExtra("result", data);
				setResult(QIANMING, mIntent);
				finish();
				break;
			default:
				break;
			}
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Empty text shows a toast instead and keeps the screen open.
		if(mEditText.getText().toString()!=null&&!mEditText.getText().toString().isEmpty()){
			String data = mEditText.getText().toString();
			switch (v.getId()) {
			case R.id.btn1:
				// An unknown type sets no result and does not close, even when text is present.
				switch (type) {
				case XINGBIE:
					mIntent.putExtra("result", data);
					setResult(XINGBIE, mIntent);
					finish();
					break;
				case MINGZI:
					mIntent.putExtra("result", data);
					setResult(MINGZI, mIntent);
					finish();
					break;
				case QIANMING:
					mIntent.putExtra("result", data);
					setResult(QIANMING, mIntent);
					finish();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}else{
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.shuruzhengque), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
}
