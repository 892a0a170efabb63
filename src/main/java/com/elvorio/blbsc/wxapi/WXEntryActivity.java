/*
 * Receives WeChat's callbacks: the SDK's handleIntent reads the launching intent and calls onReq
 * or onResp, and an intent it does not recognise closes the activity at once. Only a successful
 * sign-in answer is stored, and every answer finishes the activity.
 */
package com.elvorio.blbsc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvorio.blbsc.BlbApplication;
import com.elvorio.blbsc.model.WeixinCode;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the sign-in request of ShejiaobangdingActivity here. A granted sign-in leaves
 * its code in BlbApplication.weixincode, which ShejiaobangdingActivity reads in onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// 不是微信发来的请求时直接关闭
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so a later getIntent returns this intent instead of the first one.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 授权成功，保存微信code
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WeixinCode weixincode = new WeixinCode();
			weixincode.setCode(((SendAuth.Resp) resp).code);
			BlbApplication.weixincode = weixincode;
		}
		// Finished for every answer; a failed or cancelled sign-in leaves weixincode as it was.
		finish();
	}
}
