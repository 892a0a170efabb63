/*
 * Logs a user in with a mobile number and password. On success, the returned User is saved to the
 * local FinalDb database, its userid is written to the preferences, and it becomes the
 * application's current user. After that, the device token update is started and the screen
 * closes. The register and forgotten-password links open their own screens and keep this one
 * beneath them.
 */
package com.elvorio.blbsc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.PreferencesManager;

import net.tsz.afinal.FinalDb;

public class LoginActivity extends BaseNewActivity {
	private EditText mobile, user_pass;
	private TextView submit, register, rememberpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("登录");
		setContentView(R.layout.activity_login);

		mobile = (EditText) findViewById(R.id.mobile);
		user_pass = (EditText) findViewById(R.id.user_pass);
		submit = (TextView) findViewById(R.id.submit);
		register = (TextView) findViewById(R.id.register);
		rememberpassword = (TextView) findViewById(R.id.rememberpassword);

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		rememberpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RememberPasswordActivity.class);
				startActivity(intent);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideKeyboard(mobile);
				HideKeyboard(user_pass);
				// The checks run in order, so an empty mobile is reported before an empty
				// password, and nothing is sent until both fields are filled.
				if (TextUtils.isEmpty(mobile.getText())) {
					showToast("请填写手机号码");
				} else if (TextUtils.isEmpty(user_pass.getText())) {
					showToast("请填写密码");
				} else {
					showProgressDialog("正在登录 ...");
					NetworkController.UserLogin(LoginActivity.this, mobile
							.getText().toString(), user_pass.getText()
							.toString(), new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							dismissProgressDialog();
							// A network failure and an unparseable answer show the same message.
							// The screen stays open so the user can try again.
							if (taskResult == null || taskResult.retObj == null) {
								// 登录失败
								showToast("登录失败");
							} else {
								User response = (User) taskResult.retObj;
								// Opens the database named weigouhui and saves the whole User as a
								// row in it.
								FinalDb db = FinalDb.create(LoginActivity.this,
										"weigouhui", true);
								db.save(response);
								// The same id now sits in three places: the saved row above, the
								// preferences here and the application's user below.
								PreferencesManager.getInstance(
										LoginActivity.this).setUserid(
										response.getUserid());
								BlbApplication.setUserinfo(response);
								BlbApplication.getInstance()
										.DoUpdateDeviceToken();
								// finish returns to whichever screen opened the login. No result
								// is passed back, so that screen must read the stored user itself.
								finish();
							}
						}
					});
				}
			}
		});
	}
}
