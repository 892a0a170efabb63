/*
 * Drives the account screens end to end against the test server from ShopTestBase, typing into
 * fields, clicking buttons and waiting for the toast each outcome shows. It checks sign-up, login,
 * forgotten, changed and payment passwords, their refusals when the code is wrong or the server is
 * stopped, and the links from settings and the web page screen. The seeded account used throughout
 * has mobile SEED and password 123456.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.utils.PreferencesManager;
import com.tencent.smtt.sdk.WebView;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountScreensTest extends ShopTestBase {
    /**
     * Mobile of an account that already exists: logging in with 123456 gives userid 1, asking for
     * a sign-up code with it is refused, and as a referral code it makes that account the new
     * user's parent.
     */
    private static final String SEED = "13800000000";

    /**
     * Fields are cast to TextView, of which EditText is a subclass, so any text field takes text
     * this way.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a later waitToast can't be satisfied by this same toast still being the latest.
        ShadowToast.reset();
    }

    /** Asks for a code, then submits it with the password twice; the code is the server's when null. */
    private void submitWithCode(Activity a, String mobile, String code, String password) {
        // The code is requested first and its toast awaited, so the server has a code to check
        // before submit.
        click(a, R.id.getcode);
        waitToast("验证码已发送");
        type(a, R.id.code, code != null ? code : server.lastCode(mobile));
        type(a, R.id.user_pass, password);
        // Same password twice so the screen's match check passes.
        type(a, R.id.confirm_password, password);
        click(a, R.id.submit);
    }

    @Test
    public void registerWithTheServersCodeKeepsTheNewUser() {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.mobile, "13900000001");
        type(a, R.id.user_nickname, "王小二");
        type(a, R.id.tuijianma, SEED);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        // null takes the code the server sent, so registration succeeds.
        submitWithCode(a, "13900000001", null, "pw0001");
        waitFor(a::isFinishing);
        // The new user is checked in three places: memory, preferences, and the weigouhui database
        // with one row carrying the same token.
        User user = BlbApplication.getUserinfo();
        assertEquals("13900000001", user.getMobile());
        assertEquals("张小明", user.getParent_nickname());
        assertEquals(user.getUserid(), PreferencesManager.getInstance(a).getUserid());
        List<User> saved = FinalDb.create(a, "weigouhui", true).findAll(User.class);
        assertEquals(1, saved.size());
        assertEquals(user.getToken(), saved.get(0).getToken());
    }

    @Test
    public void signUpChecksRunInOrder() {
        RegisterActivity a = open(RegisterActivity.class);
        // Each round fills one more field and expects the next complaint, 0 filling nothing; e.g.
        // round 3 fills only user_pass, so the empty confirmation gives 两次密码不一致, and round 4 fills
        // it and moves on to the name.
        int[] fills = {0, R.id.mobile, R.id.code, R.id.user_pass, R.id.confirm_password, R.id.user_nickname};
        String[] toasts = {"请填写手机号码", "请填写验证码", "请填写密码", "两次密码不一致", "请填写真实姓名", "继续注册必须同意协议"};
        for (int i = 0; i < fills.length; i++) {
            if (fills[i] != 0) {
                type(a, fills[i], "x1");
            }
            click(a, R.id.submit);
            // Read without waiting, so each check must toast synchronously on click.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginKeepsTheUserAndLinksToRegisterAndForgottenPassword() {
        LoginActivity a = open(LoginActivity.class);
        click(a, R.id.register);
        // Each link is checked right after its click, against the activity started next.
        assertEquals(RegisterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.rememberpassword);
        assertEquals(RememberPasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        type(a, R.id.mobile, SEED);
        type(a, R.id.user_pass, "wrong");
        click(a, R.id.submit);
        // A wrong password keeps the screen open; only the right one finishes it and keeps the
        // user.
        waitToast("登录失败");
        assertFalse(a.isFinishing());
        type(a, R.id.user_pass, "123456");
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        assertEquals("张小明", BlbApplication.getUserinfo().getNickname());
        assertEquals(1, PreferencesManager.getInstance(a).getUserid());
        assertEquals(1, FinalDb.create(a, "weigouhui", true).findAll(User.class).size());
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        RememberPasswordActivity a = open(RememberPasswordActivity.class);
        type(a, R.id.mobile, SEED);
        submitWithCode(a, SEED, null, "newpw1");
        waitToast("操作成功");
        assertTrue(a.isFinishing());
        // Logging in with the new password shows the server stored it.
        assertNotNull(login(SEED, "newpw1"));
    }

    @Test
    public void changePasswordForTheLoggedInUser() {
        login(SEED, "123456");
        EditpassActivity a = open(EditpassActivity.class);
        // The mobile field is prefilled from the logged-in user.
        assertEquals(SEED, ((TextView) a.findViewById(R.id.mobile)).getText().toString());
        submitWithCode(a, SEED, null, "newpw2");
        waitToast("密码设置成功");
        assertTrue(a.isFinishing());
        assertNotNull(login(SEED, "newpw2"));
    }

    @Test
    public void payPasswordIsSet() {
        login(SEED, "123456");
        PaypasswordActivity a = open(PaypasswordActivity.class);
        submitWithCode(a, SEED, null, "654321");
        waitToast("支付密码设置成功");
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverRefusalsAndNetworkFailuresShowErrors() {
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.mobile, SEED);
        click(reg, R.id.getcode);
        // SEED is already registered, so asking for a code is refused, and the code 0 typed below
        // makes the sign-up fail.
        waitToast("该手机号已注册");
        type(reg, R.id.code, "0");
        type(reg, R.id.user_pass, "pw");
        type(reg, R.id.confirm_password, "pw");
        type(reg, R.id.user_nickname, "x");
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        click(reg, R.id.submit);
        waitToast("注册失败");
        // A failed sign-up keeps no user.
        assertNull(BlbApplication.getUserinfo());
        login(SEED, "123456");
        for (Class<? extends Activity> cls : List.of(RememberPasswordActivity.class, EditpassActivity.class,
                PaypasswordActivity.class)) {
            Activity a = open(cls);
            type(a, R.id.mobile, SEED);
            // The code 0 is refused on each screen, which stays open.
            submitWithCode(a, SEED, "0", "pw");
            waitToast("验证码错误");
            assertFalse(cls.getName(), a.isFinishing());
        }
        // From here every request fails at the network, first on getcode, then on submit with a
        // code typed by hand.
        server.stop();
        for (Class<? extends Activity> cls : List.of(RegisterActivity.class, RememberPasswordActivity.class,
                EditpassActivity.class, PaypasswordActivity.class)) {
            Activity a = open(cls);
            type(a, R.id.mobile, SEED);
            click(a, R.id.getcode);
            waitToast("网路异常");
        }
        for (Class<? extends Activity> cls : List.of(RememberPasswordActivity.class, EditpassActivity.class,
                PaypasswordActivity.class)) {
            Activity a = open(cls);
            type(a, R.id.mobile, SEED);
            type(a, R.id.code, "123456");
            type(a, R.id.user_pass, "pw");
            type(a, R.id.confirm_password, "pw");
            click(a, R.id.submit);
            waitToast("网络异常");
        }
    }

    @Test
    public void settingsOpenTheirThreeScreens() {
        ShezhiActivity a = open(ShezhiActivity.class);
        int[] entries = {R.id.xiugaimima, R.id.zhifumima, R.id.shejiaobangding};
        Class<?>[] screens = {EditpassActivity.class, PaypasswordActivity.class, ShejiaobangdingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(a, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void webPageShowsTitleAndLoadsTheUrl() {
        // The same title and url extras that AdGalleryHelper's banners pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "http://shop.example/portal/page/index/id/1");
        WebviewActivity a = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // The title extra becomes the activity title and the url is loaded into the WebView.
        assertEquals("用户协议", a.getTitle().toString());
        assertEquals("http://shop.example/portal/page/index/id/1",
                ((WebView) a.findViewById(R.id.webview)).getUrl());
    }
}
