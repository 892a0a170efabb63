/*
 * Application singleton that, at process start, restores the logged-in user from the local
 * database, caches screen metrics in static fields, registers for push notifications and starts
 * the X5 web core. The push token arrives asynchronously in DeviceToken, and a status broadcast is
 * sent whether registration succeeds or fails. DoUpdateDeviceToken later sends that token to the
 * server for the current user. User identity lives in the static userinfo, which getUserid and
 * getToken read on each call.
 */
package com.elvorio.blbsc;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.model.WeixinCode;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.PreferencesManager;
import com.elvorio.blbsc.view.SYNCImageView;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmLog;
import com.umeng.message.common.UmengMessageDeviceConfig;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BlbApplication extends Application {
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
	public String DeviceToken;
	public String shareContent;
	public String shareTitle;
	public String webview_shareUrl;
	public String webview_shareContent;
	public String webview_shareTitle;
	public static int screenWidth;
	public static int screenHeigth;
	public static float density;
	public static WeixinCode weixincode;
	private int userid;
    private static final String TAG = BlbApplication.class.getName();
	private static BlbApplication instance;
	private static User userinfo;
	@Override
	public void onCreate() {
	
		super.onCreate();

		instance = this;

		// 恢复登录用户
		int loginuserid = PreferencesManager.getInstance(getApplicationContext()).getUserid();

		// Only a positive stored id triggers a lookup; every stored user is scanned and the last
		// one whose id matches wins.
		if (loginuserid > 0) {
			FinalDb db = FinalDb.create(getApplicationContext(), "weigouhui",
					true);
			List<User> mDUserInfos = db.findAll(User.class);
			User _DUserInfo = null;
			for (int i = 0; i < mDUserInfos.size(); i++) {
				if (mDUserInfos.get(i).getUserid() == loginuserid) {
					_DUserInfo = mDUserInfos.get(i);
				}
			}
			// A matching row with a non-positive id is ignored, which leaves userinfo null so the
			// app stays logged out.
			if (_DUserInfo != null && _DUserInfo.getUserid() > 0) {
				setUserinfo(_DUserInfo);
			}

		}

		// 取屏幕大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeigth = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
		// The image loader is set up here, after the metrics are cached and before any activity
		// runs.
		SYNCImageView.initImageLoader(getApplicationContext());
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.setNotificationPlayLights(1);
		mPushAgent.setNotificationPlayVibrate(1);

		mPushAgent.setDebugMode(false);
		// 注册推送服务
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				DeviceToken = deviceToken;
				UmLog.i(TAG, "device token: " + deviceToken);

				BlbApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
			}

			@Override
			public void onFailure(String s, String s1) {
				UmLog.i(TAG, "register failed: " + s + " " + s1);

				BlbApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
			}
		});

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				// x5内核初始化完成的回调
				Log.d("app", " onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);

	}

	/**
	 * Does nothing unless a user is logged in. If push registration has not succeeded yet, the
	 * token passed is null. The server reply's message is only logged.
	 */
	public void DoUpdateDeviceToken() {
		String AppVersionCode = UmengMessageDeviceConfig.getAppVersionCode(this);
		String AppVersionName = UmengMessageDeviceConfig.getAppVersionName(this);

		if (BlbApplication.getInstance().getUserid() > 0) {
			NetworkController.DoUpdateDeviceToken(getApplicationContext(),
					BlbApplication.getInstance().getUserid(), BlbApplication
							.getInstance().DeviceToken, "android",
					AppVersionCode, AppVersionName, new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;

								if (response != null) {
									Log.i(TAG, response.getMsg());

								}
							}
						}
					});
		}
	}

	public static BlbApplication getInstance() {
		if (instance == null) {
			instance = new BlbApplication();
		}
		return instance;
	}

	public static User getUserinfo() {
		return userinfo;
	}

	public static void setUserinfo(User userinfo) {
		BlbApplication.userinfo = userinfo;
	}

	/**
	 * Recomputed on every call from the static userinfo. It is 0 when no user is set or the user's
	 * id is not positive, so callers use > 0 as the logged-in test.
	 */
	public int getUserid() {
		userid = 0;
		if (BlbApplication.getInstance().getUserinfo() != null
				&& BlbApplication.getInstance().getUserinfo().getUserid() > 0) {
			userid = getUserinfo().getUserid();
		}
		return userid;
	}

	/**
	 * Returns an empty string rather than null when nobody is logged in.
	 */
	public String getToken() {
		String token = "";
		if (getUserid() > 0) {
			token = getUserinfo().getToken();
		}
		return token;
	}
}
