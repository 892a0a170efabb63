/*
 * Shows which WeChat account is bound to the user and lets the user bind one. Tapping the bind
 * view clears the app-wide weixincode, registers with the WeChat SDK and sends an authorization
 * request. Control returns through onResume, where a non-null weixincode starts a chain: the code
 * is exchanged for an access token, the token is used to fetch the user profile, and the profile
 * is sent to the server through Bangdingweixin. weixincode is cleared at start, before each
 * request, once it is consumed and on destroy, so a stale code is never exchanged.
 */
package com.elvorio.blbsc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.AccessToken;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.WxUserInfo;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.JsonGenericsSerializator;
import com.elvorio.blbsc.utils.ToastUtils;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;
import com.elvorio.blbsc.utils.okhttp.callback.GenericsCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

/*
社交绑定
 */
public class ShejiaobangdingActivity extends BaseNewActivity {
    /**
     * Shows the bound nickname, or 未绑定 when the server reports failure.
     */
    private TextView weixinbangding;
    private TextView weixininfo;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("社交绑定");

        setContentView(R.layout.activity_shejiaobangding);
        weixinbangding = (TextView) findViewById(R.id.weixinbangding);
        weixininfo = (TextView) findViewById(R.id.weixininfo);
        weixinbangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays up until onResume dismisses it when the user comes back from
                // WeChat.
                showProgressDialog("正在拉起微信授权");
                // Cleared before the request so that onResume reacts only to a code from this
                // authorization.
                BlbApplication.getInstance().weixincode = null;
                api = WXAPIFactory.createWXAPI(ShejiaobangdingActivity.this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                // Asks for the userinfo scope, which the later sns/userinfo call relies on.
                req.scope = "snsapi_userinfo";
                req.state = "weigouhuiandroid";
                api.sendReq(req);
            }
        });
        // onResume also runs right after onCreate, so clearing here keeps it from starting a
        // binding with a leftover code.
        BlbApplication.getInstance().weixincode = null;
        getData();
    }

    /*
    获取绑定微信昵称
     */
    private void getData() {
        showProgressDialog("载入中 ...");

        NetworkController.getWxbangdingInfo(ShejiaobangdingActivity.this, new ITaskFinishListener() {


            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse  baseResponse = (BaseResponse) taskResult.retObj;
                    // On success the server's msg field carries the text to display. A failure
                    // code shows 未绑定, and a missing result leaves the text unchanged.
                    if (baseResponse.getCode()){
                        weixininfo.setText(""+baseResponse.getMsg());
                    }else {
                        weixininfo.setText("未绑定");
                    }
                }
            }
        });

    }

    private void getAccessToken() {
        showProgressDialog("登录中 ...");
        //获取微信code
        String code = BlbApplication.getInstance().weixincode.getCode();
        BlbApplication.getInstance().weixincode = null;
        // The authorization_code grant trades the one-time code for an access token and an openid.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=" + "YOUR_WECHAT_APP_ID" +
                "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        OkHttpUtils.get().url(url)
                .build()
                .execute(new GenericsCallback<AccessToken>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        // The dialog closes on every error, but a toast appears only when an
                        // exception is supplied.
                        if (e != null) {
                            showToast("登录失败，请重试");
                        }
                    }

                    @Override
                    public void onResponse(AccessToken response, int id) {
                        // A token moves the chain on to getWxUserInfo, whose callbacks close the
                        // dialog.
                        if (response != null) {
                            getWxUserInfo(response);
                        }
                    }
                });
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken
     */
    private void getWxUserInfo(AccessToken accessToken) {
        // The profile request needs both the token and the openid it was issued for.
        String url = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + accessToken.getAccess_token() +
                "&openid=" + accessToken.getOpenid();
        OkHttpUtils.get().url(url).build().execute(new GenericsCallback<WxUserInfo>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e != null) {
                    showToast("登录失败，请重试");
                }
                dismissProgressDialog();
            }

            @Override
            public void onResponse(WxUserInfo response, int id) {
                if (null != response) {
                    // The profile goes to the server. Success closes the screen with no toast, and
                    // other outcomes show a message and stay.
                    NetworkController.Bangdingweixin(ShejiaobangdingActivity.this, response, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            dismissProgressDialog();
                            if (taskResult != null && taskResult.retObj != null) {
                                BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
                                if (baseResponse.getCode()) {
                                    finish();
                                } else {
                                    ToastUtils.error(getApplicationContext(), baseResponse.getMsg());
                                }
                            } else {
                                ToastUtils.error(getApplicationContext(), "网路异常");
                            }
                        }
                    });
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Clears the dialog from the bind tap whether or not authorization produced a code.
        dismissProgressDialog();
        if (BlbApplication.getInstance().weixincode != null) {
            //获取token和openid
            getAccessToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the code so it cannot reach the next instance of this screen.
        BlbApplication.getInstance().weixincode = null;
    }
}
