/*
 * Screen for setting, changing or switching off a four-character app lock password kept through
 * SharedPreferencesManager under "app_Pwd", with its hint under "PosswordHint" and an off flag
 * under "guanbiapp". onCreate reads these keys once, shows the old-password row only when a
 * four-character password is stored, and hides the new-password rows while the lock is off. The
 * switch button turns the lock on at once, but turning it off only changes the screen until the
 * save button confirms the old password. The save button picks its path from oridset and
 * app_status, and text watchers show live marks for the new password's length and match.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.util.LogUtils;

/**
 * 程序锁设置界面
 * 
 */
public class SetPwdActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private TextView mTitle;// 标题
	private ImageView mback;// 返回原来的界面
	private ImageView mkeep;
	private Button setpwd_save;// 设置密码界面的保存键
	/**
	 * Last text of the new-password box, kept by its watcher so the confirm watcher can compare
	 * against it.
	 */
	private String new_passwordString = null;// 记录输入的密码
	private String confirmpwdString = null;// 输入确认的密码
	private TextView setpwd_newprot;
	private TextView setpwd_okprot;
	private TextView setpwd_oldprot;
	private final int pwdlength = 4;// 允许密码位数
	private static final String SHAREDPREFERENCES_PWD = "Setpwd";
	private EditText setpwd_edold;// 输入旧密码
	private EditText setpwd_ednew;// 输入新密码
	private EditText setpwd_edne;// 确认新密码
	private EditText possword_hint;// 密码提示
	private String getsetpwd_edoldText;
	private String getsetpwd_ednewText;
	private String getsetpwd_edneText;
	private String getsetpwd_edhintText;
	/**
	 * Set only in onCreate: true when the stored password has exactly four characters; it selects
	 * between the first-time and the change/off paths on save.
	 */
	private boolean oridset = false;// 判断密码是否设置过了
	/** 应用锁 **/
	private boolean app_status;
	/**
	 * Read once in onCreate; with nothing stored it is the empty default, which fails the
	 * four-character check.
	 */
	private String BeforeSetPwd = null;// 上次设置的密码
	private String PosswordHint = null;// 保存旧密码提示问题
	private Button slipButton;// 开关应用键
	private LinearLayout app_mima;
	Button start_btn;
	Dialog dialog;
	private LinearLayout linearoldpwd;// 旧密码模块
	private LinearLayout linearxinmima;// 设置新密码资源
	private LinearLayout linearqueren;// 确认密码模块
	private LinearLayout mima_tishi;// 密码提示模块
	private TextView tishi_xinxi;
	private ImageView confirm_newpass_ok;
	private ImageView confirm_newpass_ok2;
	private View test_view1;
	private View test_view;
	private TextView back;
	/** 打印log全局变量 **/
	private String TAG = "nlf_app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setpwd);
		mTitle = (TextView) findViewById(R.id.title);
		mback = (ImageView) findViewById(R.id.btn1);
		mkeep = (ImageView) findViewById(R.id.btn2);
		mback.setOnClickListener(this);
		mTitle.setText(R.string.shezhiapppwd);
		linearoldpwd = (LinearLayout) findViewById(R.id.linearoldpwd);
		linearxinmima = (LinearLayout) findViewById(R.id.linearxinmima);
		linearqueren = (LinearLayout) findViewById(R.id.linearqueren);
		mima_tishi = (LinearLayout) findViewById(R.id.mima_tishi);
		test_view = findViewById(R.id.test_view);
		test_view1 = findViewById(R.id.test_view1);
		app_mima = (LinearLayout) findViewById(R.id.app_mima);
		tishi_xinxi = (TextView) findViewById(R.id.tishi_xinxi);
		setpwd_edold = (EditText) findViewById(R.id.setpwd_edold);// 旧密码
		setpwd_ednew = (EditText) findViewById(R.id.setpwd_ednew);
		setpwd_edne = (EditText) findViewById(R.id.setpwd_edne);
		possword_hint = (EditText) findViewById(R.id.possword_hint);
		setpwd_oldprot = (TextView) findViewById(R.id.setpwd_oldprot);
		setpwd_save = (Button) findViewById(R.id.setpwd_save);// 设置过后的保存
		setpwd_save.setOnClickListener(this);
		slipButton = (Button) findViewById(R.id.slipbutton);
		slipButton.setOnClickListener(this);
		BeforeSetPwd = (String) SharedPreferencesManager.getData(this,
				"app_Pwd", "");
		// 查询旧的密码提示
		PosswordHint = (String) SharedPreferencesManager.getData(this,
				"PosswordHint", "");
		// 应用锁是否已关闭
		app_status = (Boolean) SharedPreferencesManager.getData(this,
				"guanbiapp", false);
		// While off, the new, confirm and hint rows are hidden, so only the old-password row can
		// be used on save.
		if (app_status) {// 判断是否是关闭状态
			linearxinmima.setVisibility(View.GONE);
			mima_tishi.setVisibility(View.GONE);
			linearqueren.setVisibility(View.GONE);
			tishi_xinxi.setVisibility(View.GONE);
			slipButton.setBackground(getResources().getDrawable(
					R.drawable.btn_off));
			LogUtils.e("nlf", "关闭状态");
		} else {
			linearxinmima.setVisibility(View.VISIBLE);
			linearqueren.setVisibility(View.VISIBLE);
			mima_tishi.setVisibility(View.VISIBLE);
			tishi_xinxi.setVisibility(View.VISIBLE);
			slipButton.setBackground(getResources()
					.getDrawable(R.drawable.btn_on));
			LogUtils.e("nlf", "打开状态");
		}
		// For example a stored "1234" gives oridset true and shows the old-password row; an empty
		// value hides it and save takes the first-time path.
		if (BeforeSetPwd != null && BeforeSetPwd.length() == 4) {
			oridset = true;// 设置过密码
			linearoldpwd.setVisibility(View.VISIBLE);
			app_mima.setVisibility(View.VISIBLE);
			test_view.setVisibility(View.VISIBLE);
			test_view1.setVisibility(View.VISIBLE);
			setpwd_oldprot.setVisibility(View.VISIBLE);
		} else {
			oridset = false;// 未设置
			linearoldpwd.setVisibility(View.GONE);
			app_mima.setVisibility(View.GONE);
			test_view.setVisibility(View.GONE);
			test_view1.setVisibility(View.GONE);
		}
		// 监听输入框的表现
		textchange();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			SetPwdActivity.this.finish();
		}
		switch (v.getId()) {
		case R.id.slipbutton:
			// Decides from the stored flag, not the field: after a tap that only switched off on
			// screen, the flag is still false, so a second tap takes the off branch again.
			app_status = (Boolean) SharedPreferencesManager.getData(this,
					"guanbiapp", false);
			if (app_status) {// 判断是否是关闭状态
				LogUtils.e("nlf", "打开");
				linearxinmima.setVisibility(View.VISIBLE);
				linearqueren.setVisibility(View.VISIBLE);
				mima_tishi.setVisibility(View.VISIBLE);
				tishi_xinxi.setVisibility(View.VISIBLE);
				slipButton.setBackground(getResources().getDrawable(
						R.drawable.btn_on));
				// Turning the lock back on is stored at once, with no password asked.
				SharedPreferencesManager.saveData(getApplicationContext(),
						"guanbiapp", false);
				Toast.makeText(
						SetPwdActivity.this,
						getResources().getString(R.string.ninyidakaiappmima),
						Toast.LENGTH_LONG).show();
				app_status = false;
			} else {
				// Turning off changes only the view and app_status here; "guanbiapp" is written
				// true by the save button once the old password matches.
				LogUtils.e("nlf", "关闭");
				linearxinmima.setVisibility(View.GONE);
				mima_tishi.setVisibility(View.GONE);
				linearqueren.setVisibility(View.GONE);
				tishi_xinxi.setVisibility(View.GONE);
				slipButton.setBackground(getResources().getDrawable(
						R.drawable.btn_off));
				// 关闭应用锁前需要输入当前密码
				Toast.makeText(
						SetPwdActivity.this,
						getResources().getString(
								R.string.qingshurudangqianmimaguanbiapp),
						Toast.LENGTH_LONG).show();
				app_status = true;
			}
			break;
		case R.id.setpwd_save:
			// Fields are trimmed, so " 1234 " counts as "1234" in every length and equality check
			// below.
			getsetpwd_edoldText = setpwd_edold.getText().toString().trim();
			getsetpwd_ednewText = setpwd_ednew.getText().toString().trim();
			getsetpwd_edneText = setpwd_edne.getText().toString().trim();
			getsetpwd_edhintText = possword_hint.getText().toString().trim();
			// First-time path ignores the old-password box: new and confirm must both have four
			// characters and be equal. For example "1234"/"1234" saves, "1234"/"1235" shows the
			// mismatch toast, and "123"/"123" shows the too-short toast.
			if (!oridset) {// 还没设置过密码
				// 新密码为设置和确认密码都是4位
				if (getsetpwd_ednewText.length() == 4
						&& getsetpwd_edneText.length() == 4) {
					if (getsetpwd_ednewText.equals(getsetpwd_edneText)) {
						SharedPreferencesManager.saveData(
								getApplicationContext(), "app_Pwd",
								getsetpwd_edneText);
						// The hint is saved even when its box is empty.
						SharedPreferencesManager.saveData(
								getApplicationContext(), "PosswordHint",
								getsetpwd_edhintText);
						Toast.makeText(
								SetPwdActivity.this,
								getResources().getString(
										R.string.save_db_success),
								Toast.LENGTH_LONG).show();
						LogUtils.e("nlf", "设置成功0");
					} else {
						LogUtils.e("nlf", "旧密码不正确1");
						Toast.makeText(
								SetPwdActivity.this,
								getResources().getString(
										R.string.querenmimaerror),
								Toast.LENGTH_LONG).show();
					}
				} else {
					LogUtils.e("nlf", "旧密码不正确2");
					Toast.makeText(SetPwdActivity.this,
							getResources().getString(R.string.xinmimashort),
							Toast.LENGTH_LONG).show();
				}
			} else if (oridset) {
				LogUtils.e(TAG, "app_status:" + app_status + "  ");
				// With app_status true, save only checks the old password and, on a match, stores
				// the off flag; the new and confirm boxes are not read.
				if (app_status) {
					// 之前设定密码，现在关闭
					if (getsetpwd_edoldText.length() == 4) {
						if (getsetpwd_edoldText.equals(BeforeSetPwd)) {
							SharedPreferencesManager.saveData(
									getApplicationContext(), "guanbiapp",
									true);// activity方式关闭应用锁
							Toast.makeText(SetPwdActivity.this,
									getString(R.string.save_ok),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(SetPwdActivity.this,
									getString(R.string.inputappmimaerror),
									Toast.LENGTH_LONG).show();
						}
					} else {
						// An old password that is not four characters leaves without any toast.
						break;
					}
				} else {
					// Change path: the old password must have four characters and equal the stored
					// one, then the same new/confirm rules as the first-time path apply.
					if (getsetpwd_edoldText.length() != 4) {
						Toast.makeText(SetPwdActivity.this,
								getString(R.string.jiumimaerror),
								Toast.LENGTH_LONG).show();
						break;
					}else if (getsetpwd_edoldText.length() == 4) {
						if (getsetpwd_edoldText.equals(BeforeSetPwd)) {
							if (getsetpwd_ednewText.length() == 4
									&& getsetpwd_edneText.length() == 4) {
								if (getsetpwd_ednewText.equals(getsetpwd_edneText)) {
									// BeforeSetPwd is not refreshed here, so a later save in the
									// same visit still compares the old password with the value
									// read in onCreate.
									SharedPreferencesManager
											.saveData(getApplicationContext(),
													"app_Pwd",
													getsetpwd_edneText);
									SharedPreferencesManager
											.saveData(getApplicationContext(),
													"PosswordHint",
													getsetpwd_edhintText);
									Toast.makeText(
											SetPwdActivity.this,
											getResources().getString(
													R.string.save_db_success),
											Toast.LENGTH_LONG).show();
									LogUtils.e("nlf", "设置成功0");
								} else {
									LogUtils.e("nlf", "旧密码不正确1");
									Toast.makeText(
											SetPwdActivity.this,
											getResources().getString(
													R.string.querenmimaerror),
											Toast.LENGTH_LONG).show();
								}
							} else {
								LogUtils.e("nlf", "旧密码不正确2");
								Toast.makeText(
										SetPwdActivity.this,
										getResources().getString(
												R.string.xinmimashort),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(
									SetPwdActivity.this,
									getResources().getString(R.string.jiumimaerror),
									Toast.LENGTH_LONG).show();
							LogUtils.e("nlf", "旧密码不正确4");
						}
					}
				}
			}
			break;
		// btn1 is the back image wired in onCreate.
		case R.id.btn1:
			SetPwdActivity.this.finish();
			break;
		}
	}

	// 输入框的变化结果
	private void textchange() {
		// The two mark images are looked up here, so this must run after the views are bound in
		// onCreate.
		confirm_newpass_ok = (ImageView) findViewById(R.id.newpass_ok);
		confirm_newpass_ok2 = (ImageView) findViewById(R.id.newpass_ok2);
		setpwd_edold.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Kept current on each edit, though the save button reads the box again itself.
				getsetpwd_edoldText = setpwd_edold.getText().toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setpwd_ednew.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stored untrimmed, unlike the save path, so a space counts toward the four
				// characters here.
				new_passwordString = s.toString();
				// INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift
				// while typing.
				if (new_passwordString != null && new_passwordString.length() == 4) {
					confirm_newpass_ok.setVisibility(View.VISIBLE);
				}else{
					confirm_newpass_ok.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setpwd_edne.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The confirm mark is judged only once the new password has four characters: with
				// new "1234", confirm "1234" shows the right image, "1243" the wrong one, and "12"
				// hides it. Editing the new box afterwards does not re-run this, so the mark keeps
				// its last state until the confirm box changes.
				if (new_passwordString != null && new_passwordString.length() == 4) {
					confirmpwdString = s.toString();
					if (confirmpwdString.length() == 4) {
						if (confirmpwdString.equals(new_passwordString)) {
							// 匹配
							confirm_newpass_ok2
									.setImageResource(R.drawable.right);
						} else {
							// 匹配不上
							confirm_newpass_ok2
									.setImageResource(R.drawable.wrong);
						}
						confirm_newpass_ok2.setVisibility(View.VISIBLE);
					} else {
						confirm_newpass_ok2.setVisibility(View.INVISIBLE);
					}
				}else{
					confirm_newpass_ok2.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 接口方法
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch go on to the view's own handling.
		return false;
	}
}
