/*
 * Recharges the account in two steps. The typed amount goes to
 * NetworkController.getRechargePayInfo together with payment_id 1. The OrderPayInfo returned from
 * that call is handed to WeixinPay, which sends it to the WeChat SDK as a pay request. This screen
 * refuses only an empty amount and hands the rest of the checking to the server.
 */
package com.elvorio.blbsc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.OrderPayInfo;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
充值：金额交给服务器生成微信支付信息，再由微信SDK拉起支付；支付结果由 wxapi.WXPayEntryActivity 显示
 */
public class ChongzhiActivity extends BaseNewActivity {
	/**
	 * payment_id of WeChat Pay, sent to getrechargepayinfo.
	 */
	private static final int PAYMENT_ID_WEIXIN = 1;

	private EditText amount;
	private TextView submit;
	/**
	 * Made anew by every WeixinPay call, so each payment registers the app again before sending.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("充值");
		setContentView(R.layout.activity_chongzhi);

		amount = (EditText) findViewById(R.id.amount);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HideKeyboard(amount);
				// Only emptiness is checked here, so any non-empty text, including text that is
				// not a number, is sent to the server as typed.
				if (TextUtils.isEmpty(amount.getText())) {
					showToast("请输入充值金额");
				} else {
					showProgressDialog("正在获取支付信息 ...");
					NetworkController.getRechargePayInfo(ChongzhiActivity.this,
							amount.getText().toString(), PAYMENT_ID_WEIXIN,
							new ITaskFinishListener() {
								@Override
								public void onTaskFinished(TaskResult taskResult) {
									dismissProgressDialog();
									// A null retObj means the request failed or its answer could
									// not be parsed. In that case no pay request is sent and the
									// user can tap submit again.
									if (taskResult == null
											|| taskResult.retObj == null) {
										ToastUtils.error(getApplicationContext(),
												"获取支付信息失败");
									} else {
										OrderPayInfo payinfo = (OrderPayInfo) taskResult.retObj;
										WeixinPay(payinfo);
									}
								}
							});
				}
			}
		});
	}

	/*
	拉起微信支付
	 */
	private void WeixinPay(OrderPayInfo payinfo) {
		// registerApp must run before sendReq. The PayReq below still takes its appId from the
		// server's answer, not from this literal.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		// Every field, the sign included, is copied unchanged from the server's answer. The app
		// computes nothing for the request, so the server must return a complete, signed set.
		req.appId = payinfo.getAppid();
		req.partnerId = payinfo.getPartnerid();
		req.prepayId = payinfo.getPrepayid();
		req.packageValue = payinfo.getPackagevalue();
		req.nonceStr = payinfo.getNoncestr();
		req.timeStamp = payinfo.getTimestamp();
		req.sign = payinfo.getSign();
		api.sendReq(req);
	}
}
