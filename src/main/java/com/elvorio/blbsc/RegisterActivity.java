/*
 * Registers a new account from a mobile number, verification code, password pair, name and
 * optional referral code, and on success stores the new user locally as the current user. GetCode
 * requests a registration code through NetworkController.getCodeReg and then runs a one-second
 * countdown. In that countdown, MyTask on a Timer thread decrements the shared time field and
 * posts to handler, which redraws getcode on the main thread. Submit validates the fields in a
 * fixed order and calls NetworkController.Register. It then persists the returned User, records
 * its id and updates application state before finishing.
 */
package com.elvorio.blbsc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.PreferencesManager;
import com.elvorio.blbsc.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class RegisterActivity extends BaseNewActivity {
	private EditText mobile, code, user_pass, confirm_password, user_nickname,
			tuijianma;
	private TextView submit, xieyi;
	private CheckBox checkbox;
	private TextView getcode;
	private Timer timer;
	private MyTask timerTask;
	/**
	 * Countdown seconds shared between the UI thread, which sets it in GetCode, and MyTask, which
	 * decrements it on the Timer thread.
	 */
	private int time;
	private static final int HANDLER_TIMER = 100;
	private static final int MAX_RESEND_TIME = 120;
	/**
	 * Bound to the main looper because it is created as a field during construction. It redraws
	 * getcode from time, keeping the button disabled while time is at least 1.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (time < 1) {
				getcode.setEnabled(true);
				getcode.setText("获取验证码");
				getcode.setTextColor(Color.parseColor("#333333"));
			} else {
				getcode.setText(time + "秒");
				getcode.setEnabled(false);
				getcode.setTextColor(Color.parseColor("#999999"));
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("注册");
		setContentView(R.layout.activity_register);

		getcode = (TextView) findViewById(R.id.getcode);
		mobile = (EditText) findViewById(R.id.mobile);
		code = (EditText) findViewById(R.id.code);
		user_pass = (EditText) findViewById(R.id.user_pass);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		user_nickname = (EditText) findViewById(R.id.user_nickname);
		// The referral code is never validated and is sent even when empty.
		tuijianma = (EditText) findViewById(R.id.tuijianma);
		checkbox = (CheckBox) findViewById(R.id.checkbox);

		xieyi = (TextView) findViewById(R.id.xieyi);
		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCode();
			}
		});

		// Opens the agreement page in WebviewActivity; unlike the other links, no launch flags are
		// set here.
		xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						WebviewActivity.class);
				intent.putExtra("url",
						"http://shop.example/portal/page/index/id/1");
				intent.putExtra("title", "用户协议");
				startActivity(intent);
			}
		});

		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideKeyboard(mobile);
				HideKeyboard(code);
				HideKeyboard(user_pass);
				HideKeyboard(confirm_password);
				HideKeyboard(user_nickname);
				HideKeyboard(tuijianma);
				// Validation runs in this order: mobile, code, password, matching confirmation,
				// name, then the agreement checkbox. Only the first failing check is reported, and
				// nothing is sent until all of them pass.
				if (TextUtils.isEmpty(mobile.getText())) {
					showToast("请填写手机号码");
				} else {
					if (TextUtils.isEmpty(code.getText())) {
						showToast("请填写验证码");
					} else {
						if (TextUtils.isEmpty(user_pass.getText())) {
							showToast("请填写密码");
						} else {
							boolean isSame = TextUtils.equals(
									user_pass.getText(),
									confirm_password.getText());
							if (!isSame) {
								showToast("两次密码不一致");
							} else {
								if (TextUtils.isEmpty(user_nickname.getText())) {
									showToast("请填写真实姓名");
								} else {
									if (!checkbox.isChecked()) {
										showToast("继续注册必须同意协议");

									} else {
										showProgressDialog("正在提交数据 ...");
										NetworkController.Register(
												RegisterActivity.this, mobile
														.getText().toString(),
												code.getText().toString(),
												user_pass.getText().toString(),
												confirm_password.getText()
														.toString(),
												user_nickname.getText()
														.toString(), tuijianma
														.getText().toString(),
												new ITaskFinishListener() {

													@Override
													public void onTaskFinished(
															TaskResult taskResult) {
														dismissProgressDialog();
														// Any null result shows the same generic failure
														// toast; otherwise retObj is taken as the registered
														// User without checking a response code.
														if (taskResult == null
																|| taskResult.retObj == null) {
															// 异常
															showToast("注册失败");
														} else {
															User response = (User) taskResult.retObj;
															// The returned User is first saved to the FinalDb
															// store named weigouhui and its id written to
															// PreferencesManager. Only then is it set as the
															// application's current user and the device token
															// update started.
															FinalDb db = FinalDb
																	.create(RegisterActivity.this,
																			"weigouhui",
																			true);
															db.save(response);
															PreferencesManager
																	.getInstance(
																			RegisterActivity.this)
																	.setUserid(
																			response.getUserid());
															BlbApplication
																	.setUserinfo(response);
															BlbApplication
																	.getInstance()
																	.DoUpdateDeviceToken();
															// Finishing returns to the previous screen only
															// after all local state for the new user has been
															// written.
															finish();
														}
													}
												});
									}
								}
							}
						}
					}
				}
			}
		});

	}

	private void GetCode() {
		HideKeyboard(mobile);
		HideKeyboard(code);
		HideKeyboard(user_pass);
		HideKeyboard(confirm_password);
		HideKeyboard(user_nickname);
		HideKeyboard(tuijianma);
		String phone = mobile.getText().toString();
		if (phone != null && phone.length() != 0) {
			showProgressDialog("正在获取验证码 ...");
			NetworkController.getCodeReg(this, phone,
					new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							dismissProgressDialog();
							if (taskResult == null || taskResult.retObj == null) {
								// 网络异常
								ToastUtils.error(getApplicationContext(),
										"网路异常");
							} else {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (!response.getCode()) {
									ToastUtils.error(getApplicationContext(),
											response.getMsg());
								} else {
									ToastUtils.success(getApplicationContext(),
											response.getMsg());
									// A new MyTask is created for each countdown because a
									// TimerTask cannot be rescheduled. Any earlier Timer is
									// cancelled so that only one task decrements time.
									timerTask = new MyTask();
									if (timer != null) {
										timer.cancel();
									}
									timer = new Timer(true);
									time = MAX_RESEND_TIME;
									// Starting from 120 with a 1000 ms period, the button shows
									// 119秒 at once and is re-enabled after the 120th tick brings
									// time to 0. The task cancels itself on the following tick.
									timer.schedule(timerTask, 0, 1000);
								}
							}
						}
					});
		} else {
			ToastUtils.error(getApplicationContext(), "请填写手机号码");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so MyTask no longer posts to handler after the activity is gone.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread; only the message post reaches the UI, through handler.
			time--;
			if (time < 0) {
				cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}
		}

	}

}
