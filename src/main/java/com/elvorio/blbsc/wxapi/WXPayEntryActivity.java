/*
 * Reuses the parent's intent handling and replaces only onResp, so answers of any other type just
 * close the activity.
 */
package com.elvorio.blbsc.wxapi;

import com.elvorio.blbsc.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat answers the payment requests of ChongzhiActivity here, as WXEntryActivity takes its
 * answers. It only shows what WeChat answered; the recharge itself is credited by the server.
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// The application context lets the toast outlive this activity, which finishes
				// right away.
				ToastUtils.success(getApplicationContext(), "支付成功");
			} else {
				ToastUtils.error(getApplicationContext(), "支付失败");
			}
		}
		finish();
	}
}
