/*
 * Password change screen for the logged-in user: the mobile number is filled from the stored user
 * and locked, a verification code is requested for it, and the new password and its confirmation
 * are submitted. After a code is sent, a daemon Timer decrements time once per second on a
 * background thread and posts to handler. The handler redraws the resend button on the main thread
 * and re-enables it once time drops below 1. onDestroy cancels the timer.
 */
package com.elvorio.blbsc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EditpassActivity extends BaseNewActivity {
	private TextView getcode;
	private TextView submit;
	private EditText mobile;
	private EditText code;
	private EditText user_pass;
	private EditText confirm_password;
	private int time;
	private Timer timer;
	private MyTask timerTask;

	private static final int MAX_RESEND_TIME = 120;
	private static final int HANDLER_TIMER = 100;

	/**
	 * Reads only the shared time counter; the message content is ignored. Starting from 120, the
	 * first tick shows 119秒, and the tick that reaches 0 restores the button, about 119 seconds
	 * after the code was sent.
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
		initTopBar("修改密码");
		setContentView(R.layout.activity_editpassword);

		getcode = (TextView) findViewById(R.id.getcode);
		mobile = (EditText) findViewById(R.id.mobile);
		code = (EditText) findViewById(R.id.code);
		user_pass = (EditText) findViewById(R.id.user_pass);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		submit = (TextView) findViewById(R.id.submit);
		// Requires a restored user: getUserinfo must be non-null when this screen opens.
		mobile.setText(BlbApplication.getUserinfo().getMobile());
		mobile.setFocusable(false);
		mobile.setClickable(false);
		mobile.setFocusableInTouchMode(false);
		getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GetCode();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				HideKeyboard(mobile);
				HideKeyboard(code);
				HideKeyboard(user_pass);
				HideKeyboard(confirm_password);
				// Checks run in order and stop at the first failure, so only one toast appears;
				// the confirmation is compared by content, not by reference.
				if (TextUtils.isEmpty(mobile.getText())) {
					showToast("请填写手机号码");
					return;
				}else if (TextUtils.isEmpty(code.getText())) {
					showToast("请填写验证码");
					return;
				}else if(TextUtils.isEmpty(user_pass.getText())){
					showToast("请填写密码");
					return;
				}else if (!TextUtils.equals(user_pass.getText(),confirm_password.getText())){
					showToast("两次密码不一致");
					return;
				}
				showProgressDialog("正在提交数据 ...");
				NetworkController.Editpasword(EditpassActivity.this, BlbApplication.getUserinfo().getUserid(),code.getText().toString(),user_pass.getText().toString(),confirm_password.getText().toString(),new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// The dialog is dismissed before any result check, so it also closes on
						// failure; the screen finishes only when the server reports success.
						dismissProgressDialog();
						if (taskResult != null && taskResult.retObj != null) {
							BaseResponse response = (BaseResponse) taskResult.retObj;

							if (response != null) {

								if (response.getCode()) {
									ToastUtils.success(getApplicationContext(),
											"密码设置成功");
                                    finish();
								} else {
									ToastUtils.error(getApplicationContext(),
											response.getMsg());
								}
							} else {
								ToastUtils.error(getApplicationContext(), "网络异常");
							}
						} else {
							ToastUtils.error(getApplicationContext(), "网络异常");
						}
					}
				});
			}
		});

	}

	private void GetCode() {

		HideKeyboard(mobile);
		HideKeyboard(code);
		HideKeyboard(user_pass);
		HideKeyboard(confirm_password);
		String phone = mobile.getText().toString();
		if (phone != null && phone.length() != 0) {
			showProgressDialog("正在获取验证码 ...");
			NetworkController.getCode(this, phone,
					new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							dismissProgressDialog();
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (!response.getCode()) {
									ToastUtils.error(getApplicationContext(),
											response.getMsg());
								} else {
									ToastUtils.success(getApplicationContext(),
											response.getMsg());
									// 倒计时须在定时器首次运行前设置
									time = MAX_RESEND_TIME;
									timerTask = new MyTask();
									// Cancelling the previous timer keeps a repeated request from
									// running two tasks that would each decrement time, which
									// would halve the countdown.
									if (timer != null) {
										timer.cancel();
									}
									// A daemon timer with zero delay, so the first tick runs
									// immediately and then every 1000 ms.
									timer = new Timer(true);
									timer.schedule(timerTask, 0, 1000);
								}
							} else {
								ToastUtils.error(getApplicationContext(),
										"网路异常");
							}
						}
					});
		} else {
			ToastUtils.error(getApplicationContext(), "请填写手机号码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so no messages are posted to a destroyed screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Runs on the timer's thread. Once time goes negative it cancels itself instead of posting, so
	 * the handler's last update is the one at 0.
	 */
	class MyTask extends TimerTask {

		public void run() {
			time -= 1;
			if (time < 0) {
				this.cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}
		}
	}

}
