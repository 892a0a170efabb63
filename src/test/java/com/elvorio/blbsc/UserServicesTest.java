/*
 * Robolectric tests that drive the shop app's account screens against a test server: WeChat
 * binding, the wallet, recharging through WeChat Pay and the message list. Each test signs in,
 * opens a screen, clicks its views and waits for asynchronous answers. It then checks what was
 * shown, what was sent to WeChat's package, or what the server now reports through direct
 * NetworkController calls. WeChat itself is never run: the test reads the intent the app starts
 * for it, and it starts the app's WeChat entry activities with an answer built by fromWx.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.model.UserMessage;
import com.elvorio.blbsc.wxapi.WXEntryActivity;
import com.elvorio.blbsc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class UserServicesTest extends ShopTestBase {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An answer from WeChat, with the checks that WeChat's SDK makes of it. */
    private static Intent fromWx(Class<?> cls, BaseResp resp) {
        Bundle b = new Bundle();
        // The response's fields travel as extras, so the entry activity built from this intent
        // reads back the same errCode, code or prepayId the test set.
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 638058496;
        return new Intent(app(), cls).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    /** WeChat on the device, with the pay entry that WeChat Pay requests are sent to. */
    private static void weChatInstalled() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // Registered with Robolectric's shadow package manager, so a lookup of the com.tencent.mm
        // package made by the app or the WeChat SDK finds it, metadata included.
        shadowOf(app().getPackageManager()).installPackage(wx);
    }

    private static Bundle sentToWx() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call takes
        // the next one. If nothing was started, the next line fails with a NullPointerException
        // rather than an assertion.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    private static String bindingShown(Activity a) {
        TextView info = a.findViewById(R.id.weixininfo);
        // The text is filled asynchronously after the screen opens, so this waits until it is
        // non-empty before reading it.
        waitFor(() -> info.getText().length() > 0);
        return info.getText().toString();
    }

    @Test
    public void weixinBindingShowsTheNicknameAndBindsThroughWeChat() {
        login("13800000000", "123456");
        assertEquals("小明的微信", bindingShown(open(ShejiaobangdingActivity.class)));

        // This sets up a fresh account with no WeChat binding. The registration code is the last
        // one the server issued for that number, read back from the server instead of received by
        // SMS.
        call((c, l) -> NetworkController.getCodeReg(c, "13900000003", l));
        User user = call((c, l) -> NetworkController.Register(c, "13900000003", server.lastCode("13900000003"),
                "pw", "pw", "新用户", "", l));
        // Making the new user current is what lets the screen built next show "未绑定". The screen is
        // built by hand so that its controller is kept for the pause and resume below.
        BlbApplication.setUserinfo(user);
        ActivityController<ShejiaobangdingActivity> screen = Robolectric.buildActivity(ShejiaobangdingActivity.class,
                new Intent(app(), ShejiaobangdingActivity.class)).setup();
        ShejiaobangdingActivity a = screen.get();
        assertEquals("未绑定", bindingShown(a));

        a.findViewById(R.id.weixinbangding).performClick();
        SendAuth.Req req = new SendAuth.Req();
        // The bind button starts an authorization request to WeChat's package. Reading it back
        // through SendAuth.Req.fromBundle shows it asks for the user-info scope.
        req.fromBundle(sentToWx());
        assertEquals("snsapi_userinfo", req.scope);
        // The screen is paused while WeChat's answer arrives and resumed after it, as when WeChat
        // comes to the front and then returns.
        screen.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "CODE1";
        // The entry activity is finishing straight after onCreate, so it handled the answer at
        // once. It has also stored the code where the app keeps it, which the next line checks.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWx(WXEntryActivity.class, resp))
                .create().get().isFinishing());
        assertEquals("CODE1", BlbApplication.weixincode.getCode());
        screen.resume();
        // After resuming, the screen goes on with the stored code and finishes by itself once
        // binding is done, so the test waits for that.
        waitFor(a::isFinishing);
        BaseResponse bound = call((c, l) -> NetworkController.getWxbangdingInfo(c, l));
        assertEquals("微信用户1", bound.getMsg());
    }

    @Test
    public void walletShowsTheAccountsFigures() {
        login("13800000000", "123456");
        MyWalletActivity a = open(MyWalletActivity.class);
        TextView yue = a.findViewById(R.id.yue), jifen = a.findViewById(R.id.jifen);
        // Only jifen is waited on, so this assumes all four figures are filled from the same
        // answer.
        waitFor(() -> jifen.getText().length() > 0);
        assertEquals("1280.5", yue.getText().toString());
        assertEquals("360", jifen.getText().toString());
        // The pending and frozen amounts are shown with a ￥ prefix, unlike the balance and the
        // points.
        assertEquals("￥88.8", ((TextView) a.findViewById(R.id.daijiesuanjine)).getText().toString());
        assertEquals("￥20.0", ((TextView) a.findViewById(R.id.dongjie)).getText().toString());
    }

    @Test
    public void rechargeHandsThePayInformationToWeChatPay() {
        login("13800000000", "123456");
        weChatInstalled();
        ChongzhiActivity a = open(ChongzhiActivity.class);
        TextView amount = a.findViewById(R.id.amount);
        a.findViewById(R.id.submit).performClick();
        // An empty amount is refused with a toast before any request is made.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        a.findViewById(R.id.submit).performClick();
        // The request for "0" is sent, and the server refuses amounts that are not above zero. The
        // app shows its own failure text rather than the server's message.
        waitFor(() -> "获取支付信息失败".equals(ShadowToast.getTextOfLatestToast()));

        amount.setText("50");
        a.findViewById(R.id.submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so sentToWx can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayReq req = new PayReq();
        req.fromBundle(sentToWx());
        // The server builds the prepay id from the amount, so 50 gives prepay_recharge_50.
        assertEquals("prepay_recharge_50", req.prepayId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // 32 characters is the hex form of a 16-byte MD5 signature.
        assertEquals(32, req.sign.length());

        PayResp resp = new PayResp();
        // A cancelled payment is reported with the same failure toast as other errors.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWx(WXPayEntryActivity.class, resp))
                .create().get().isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesAreListedReadDeletedAndAllRead() {
        login("13800000000", "123456");
        MessageActivity a = open(MessageActivity.class);
        ListView list = a.findViewById(R.id.messagelists);
        // The list fills asynchronously; three messages are expected for this user.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(0, message(list, 0).getIs_read());

        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> message(list, 0).getIs_read() == 1);

        // getChildAt needs the rows to be laid out, which can lag behind the adapter's count.
        waitFor(() -> list.getChildCount() == 3);
        // A long press on the third row asks for confirmation, and the dialog's positive button
        // deletes the message.
        list.getChildAt(2).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With the third message deleted, the second message is still at position 1 and still
        // unread, which gives read-all something to change.
        assertEquals("佣金到账", message(list, 1).getTitle());
        assertEquals(0, message(list, 1).getIs_read());

        a.findViewById(R.id.readall).performClick();
        waitFor(() -> message(list, 1).getIs_read() == 1);
        // The count answer carries the number as its message text, so "0" means no unread message
        // is left on the server.
        BaseResponse unread = call((c, l) -> NetworkController.getMessageCount(c, l));
        assertEquals("0", unread.getMsg());
    }

    private static UserMessage message(ListView list, int position) {
        return (UserMessage) list.getAdapter().getItem(position);
    }
}
