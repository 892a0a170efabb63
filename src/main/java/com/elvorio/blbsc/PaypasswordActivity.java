/*
 * Lets the logged-in user set a new payment password after confirming a one-time code sent to the
 * mobile number stored on the account. Tapping getcode calls GetCode, which requests the code and,
 * only on success, starts a Timer. The Timer's MyTask counts the shared time field down once a
 * second and posts to handler, which redraws the button. Submit validates the form in order and
 * sends the code and both passwords through NetworkController.EditPaypasword, finishing the
 * activity on success. onDestroy cancels any running timer.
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

public class PaypasswordActivity extends BaseNewActivity {
	private EditText mobile;
	private EditText code;
	private EditText user_pass;
	private EditText confirm_password;
	private TextView submit;

	private TextView getcode;
	private Timer timer;
	private MyTask timerTask;
	/**
	 * Seconds left before another code may be requested. GetCode writes it on the UI thread,
	 * MyTask decrements it on the Timer thread, and handler reads it.
	 */
	private int time;
	private static final int HANDLER_TIMER = 100;
	private static final int MAX_RESEND_TIME = 120;
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper and
	 * may touch getcode. It ignores the message content and just renders the current time value.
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
		initTopBar("修改支付密码");
		setContentView(R.layout.activity_paypassword);

		getcode = (TextView) findViewById(R.id.getcode);
		mobile = (EditText) findViewById(R.id.mobile);
		code = (EditText) findViewById(R.id.code);
		user_pass = (EditText) findViewById(R.id.user_pass);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		submit = (TextView) findViewById(R.id.submit);
		// The mobile box is locked and filled from the stored user info, so a code can only be
		// requested for the number already on the account.
		mobile.setFocusable(false);
		mobile.setClickable(false);
		mobile.setFocusableInTouchMode(false);
		mobile.setText(BlbApplication.getUserinfo().getMobile());

		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetCode();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideKeyboard(mobile);
				HideKeyboard(code);
				HideKeyboard(user_pass);
				HideKeyboard(confirm_password);
				// Checks run in this order and stop at the first failure. An empty confirmation
				// paired with a non-empty password fails the equality test, not an emptiness
				// check.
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
								showProgressDialog("正在提交数据 ...");
								// The request carries the stored user id, the code and both
								// passwords; the mobile text itself is not sent.
								NetworkController.EditPaypasword(
										PaypasswordActivity.this,
										BlbApplication.getUserinfo().getUserid(),
										code.getText().toString(), user_pass
												.getText().toString(),
										confirm_password.getText().toString(),
										new ITaskFinishListener() {

											@Override
											public void onTaskFinished(
													TaskResult taskResult) {
												dismissProgressDialog();

												if (taskResult == null
														|| taskResult.retObj == null) {
													// Network exception
													ToastUtils
															.error(getApplicationContext(),
																	"网络异常");
												} else {
													BaseResponse response = (BaseResponse) taskResult.retObj;
													// Success is decided by the response's code flag. On
													// failure the server's message is shown and the
													// screen stays open for another attempt.
													if (response != null) {
														// modify success
														if (response.getCode()) {
															ToastUtils
																	.success(getApplicationContext(),
																			"支付密码设置成功");
															finish();
														} else {
															// modify failure
															ToastUtils
																	.error(getApplicationContext(),
																			response.getMsg());
														}
													} else {
														// modify failure
														ToastUtils
																.error(getApplicationContext(),
																		"设置失败");
													}
												}
											}
										});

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
		String phone = mobile.getText().toString();
		if (phone != null && phone.length() != 0) {
			showProgressDialog("正在获取验证码 ...");
			NetworkController.getCode(this, phone, new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					dismissProgressDialog();
					if (taskResult == null || taskResult.retObj == null) {
						// 网络异常
						ToastUtils.error(getApplicationContext(), "网路异常");
					} else {
						BaseResponse response = (BaseResponse) taskResult.retObj;
						if (!response.getCode()) {
							ToastUtils.error(getApplicationContext(),
									response.getMsg());
						} else {
							ToastUtils.success(getApplicationContext(),
									response.getMsg());
							// A fresh MyTask is needed each time because a TimerTask can be
							// scheduled only once. The old Timer is cancelled so that two tasks
							// never decrement time together. The daemon Timer does not keep the
							// process alive.
							timerTask = new MyTask();
							if (timer != null) {
								timer.cancel();
							}
							timer = new Timer(true);
							time = MAX_RESEND_TIME;
							// With zero delay and a 1000 ms period, the first run drops time from
							// 120 to 119 and shows 119秒. The 120th run reaches 0, so the button is
							// re-enabled, and the next run, at -1, cancels the task.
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
		// Cancelling the timer stops MyTask from posting further updates to handler once the
		// activity is destroyed.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread; it changes the view only indirectly, by
			// posting to handler.
			time--;
			if (time < 0) {
				cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}
		}

	}

}
