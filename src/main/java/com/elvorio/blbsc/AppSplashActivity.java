/*
 * Splash screen that shows in-app splash messages, after turning off the message manager's debug
 * mode and naming the activity opened when a splash message is clicked.
 */
package com.elvorio.blbsc;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class AppSplashActivity extends UmengSplashMessageActivity {

    @Override
    public boolean onCustomPretreatment() {
        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
        // 关闭debug模式
        mInAppMessageManager.setInAppMsgDebugMode(false);

        // 设置应用的主Activity（开屏消息点击后跳转）
        mInAppMessageManager.setMainActivityPath("com.elvorio.blbsc.SplashAcitvity");
        return super.onCustomPretreatment();
    }
}
