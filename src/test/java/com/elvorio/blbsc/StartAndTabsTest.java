/*
 * Drives the main screen through its tabs against the ShopStandIn server. Covered are the launcher
 * path, the wholesale tab's banners and goods, the two category lists, and the account tab with
 * its buttons. Start-up is checked too: it restores the stored user from the FinalDb table. The
 * last tests hold chosen requests on a CountDownLatch inside an OkHttp interceptor, so the screen
 * is left or destroyed before their answers arrive, and then check that the answers are still
 * applied. tab is shared with CartFragmentTest to reach a tab only after the first tab has loaded.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.blbsc.fragment.PifaFragment;
import com.elvorio.blbsc.model.Category;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.utils.PreferencesManager;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.Response;

public class StartAndTabsTest extends ShopTestBase {

    @Test
    public void launcherOpensMainWithWholesaleTab() {
        // The launcher activity must start the main activity and finish itself.
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(SplashAcitvity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SplashAcitvity shown = Robolectric.buildActivity(SplashAcitvity.class, main).setup().get();
        // The first screen shows PifaFragment in the container, with its title.
        assertTrue(shown.getFragmentManager().findFragmentById(R.id.container) instanceof PifaFragment);
        assertEquals("批发中心", shown.getTitle());
    }

    @Test
    public void restartRestoresStoredUserLastRowWins() {
        BlbApplication app = (BlbApplication) RuntimeEnvironment.getApplication();
        // The test writes User rows straight into the weigouhui database and reruns onCreate to
        // see what start-up restores.
        FinalDb db = FinalDb.create(app, "weigouhui", true);
        // Only user 2 is stored while the preferences name user 1, so start-up finds no match and
        // leaves no user and an empty token.
        db.save(user(2, "other"));
        PreferencesManager.getInstance(app).setUserid(1);
        app.onCreate();
        assertNull(BlbApplication.getUserinfo());
        assertEquals("", BlbApplication.getInstance().getToken());
        // Two rows for user 1; the one saved last wins, as the nickname "new" and token-new show.
        db.save(user(1, "old"));
        db.save(user(1, "new"));
        app.onCreate();
        assertEquals("new", BlbApplication.getUserinfo().getNickname());
        assertEquals(1, BlbApplication.getInstance().getUserid());
        assertEquals("token-new", BlbApplication.getInstance().getToken());
    }

    @Test
    public void wholesaleShowsBannersAndGoodsAndOpensGoodsWithToken() {
        String token = login("13800000000", "123456").getToken();
        SplashAcitvity main = launch();
        ListView goods = main.findViewById(R.id.goodslists);
        ViewGroup gallery = main.findViewById(R.id.xiangcetuji);
        // Six goods rows plus at least one gallery child mean both the goods answer and the
        // banners answer have been applied.
        waitFor(() -> goods.getAdapter().getCount() == 6 && gallery.getChildCount() > 0);
        // The banner flipper is the gallery's last child and holds one view per banner, three
        // here.
        ViewGroup flipper = (ViewGroup) gallery.getChildAt(gallery.getChildCount() - 1);
        assertEquals(3, flipper.getChildCount());
        // Row 1 is built by the adapter and clicked with position 1 and id 1.
        View row = goods.getAdapter().getView(1, null, goods);
        assertEquals("有机绿茶 250g", ((TextView) row.findViewById(R.id.title)).getText().toString());
        goods.performItemClick(row, 1, 1);
        Intent page = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("有机绿茶 250g", page.getStringExtra("title"));
        // The details URL ends with the token from the login answer.
        assertEquals("https://mall.example/wap/goods/details/goodsid/102/token/" + token, page.getStringExtra("url"));
    }

    @Test
    public void categoriesLoadSubsOnlyForAnotherFirstAndChildOpensList() {
        // Form value 0 of each getchildcategory request, in order; synchronized because the
        // interceptor records it on OkHttp's threads.
        List<String> subRequests = Collections.synchronizedList(new ArrayList<>());
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("getchildcategory"))
                subRequests.add(((FormBody) chain.request().body()).value(0));
            return chain.proceed(chain.request());
        }).build());
        SplashAcitvity main = tab(R.id.tab_cate);
        // The sub list exists only once the category fragment is shown.
        waitFor(() -> main.findViewById(R.id.subcate) != null
                && ((ListView) main.findViewById(R.id.subcate)).getAdapter().getCount() > 0);
        ListView first = main.findViewById(R.id.firstcate), sub = main.findViewById(R.id.subcate);
        assertEquals(3, first.getAdapter().getCount());
        assertEquals("休闲零食", name(sub, 0));
        assertEquals("酒水饮料", name(sub, 1));
        // Choosing the third first-level category loads its subs and marks it cur, clearing the
        // first one's mark.
        first.performItemClick(null, 2, 2);
        waitFor(() -> name(sub, 0).equals("厨房用品"));
        assertEquals("cur", ((Category) first.getAdapter().getItem(2)).getCur());
        assertEquals("", ((Category) first.getAdapter().getItem(0)).getCur());
        // Choosing the already chosen third category sends no request; going back to the first
        // sends one, so the requests are 1, 3, 1.
        first.performItemClick(null, 2, 2);
        first.performItemClick(null, 0, 0);
        waitFor(() -> name(sub, 0).equals("休闲零食"));
        assertEquals(List.of("1", "3", "1"), subRequests);

        // Each sub row holds a grid of child categories, and clicking the second child opens that
        // category's goods list page.
        View row = sub.getAdapter().getView(0, null, sub);
        GridView grid = row.findViewById(R.id.subcates);
        grid.performItemClick(null, 1, 1);
        Intent page = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("饼干糕点", page.getStringExtra("title"));
        assertEquals("http://shop.example/wap/goods/goodslists/cate_id/112", page.getStringExtra("url"));
    }

    @Test
    public void myTabAsksLoginThenShowsUserAndOpensEachScreen() {
        // Before login the account tab shows a login prompt, and btn_4 opens LoginActivity rather
        // than the wallet.
        SplashAcitvity out = tab(R.id.tab_my);
        waitFor(() -> out.findViewById(R.id.btn_4) != null);
        assertEquals("请登录", ((TextView) out.findViewById(R.id.username)).getText().toString());
        out.findViewById(R.id.btn_4).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

        // After login a fresh main screen is launched and the tab is opened again.
        login("13800000000", "123456");
        SplashAcitvity main = tab(R.id.tab_my);
        // The message count becomes visible only once its answer arrives, so visibility is the
        // signal to read the user fields.
        waitFor(() -> main.findViewById(R.id.messagecount) != null
                && main.findViewById(R.id.messagecount).getVisibility() == View.VISIBLE);
        assertEquals("2", text(main, R.id.messagecount));
        assertEquals("张小明", text(main, R.id.username));
        assertEquals("等级：金牌代理", text(main, R.id.userdengji));
        assertEquals("推荐人：李大华", text(main, R.id.parentusername));
        // Each entry holds the view to click, the activity it must start, and the title extra,
        // which is null for screens started without one.
        Object[][] screens = {
                {R.id.allorders, WebviewActivity.class, "全部订单"}, {R.id.allorders0, WebviewActivity.class, "待付款"},
                {R.id.allorders1, WebviewActivity.class, "待收货"}, {R.id.allorders2, WebviewActivity.class, "待评价"},
                {R.id.allorders3, WebviewActivity.class, "退货/售后"}, {R.id.btn_1, WebviewActivity.class, "我的代理"},
                {R.id.btn_2, WebviewActivity.class, "我的线下商"}, {R.id.btn_3, WebviewActivity.class, "分享有奖"},
                {R.id.btn_4, MyWalletActivity.class, null}, {R.id.btn_5, ChongzhiActivity.class, null},
                {R.id.btn_6, WebviewActivity.class, "我的团队"}, {R.id.btn_7, MessageActivity.class, null},
                {R.id.btn_8, WebviewActivity.class, "收货地址"}, {R.id.btn_9, WebviewActivity.class, "客服中心"},
                {R.id.btn_10, ShezhiActivity.class, null}, {R.id.userbox, ShezhiActivity.class, null}};
        // nextStarted takes each Intent off the queue, so every click is matched to its own start.
        for (Object[] s : screens) {
            main.findViewById((Integer) s[0]).performClick();
            Intent i = nextStarted(main);
            assertEquals(((Class<?>) s[1]).getName(), i.getComponent().getClassName());
            assertEquals(s[2], i.getStringExtra("title"));
        }
    }

    @Test
    public void tabLeftBeforeItsAnswersStillTakesThem() {
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        // Only the first getbanners request is held; later ones pass, so going back to the
        // wholesale tab can load while the first is still held.
        holdUntil(held, path -> path.endsWith("getbanners") && first.getAndSet(false));
        login("13800000000", "123456");
        SplashAcitvity main = launch();
        // The screen switches to the account tab and back while the first banners answer is held.
        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_pifa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the latch lets the held answer arrive after its tab was left and shown again;
        // the goods list must still fill and the title must stay.
        held.countDown();
        ListView goods = main.findViewById(R.id.goodslists);
        waitFor(() -> goods.getAdapter().getCount() == 6);
        assertEquals("批发中心", main.getTitle());
    }

    @Test
    public void quickCategoryTapsLeaveNoDialogOpen() {
        AtomicInteger answers = new AtomicInteger();
        // Counts answers after proceed returns, so the count rises only once a reply has come
        // back.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().endsWith("getchildcategory"))
                answers.incrementAndGet();
            return answer;
        }).build());
        SplashAcitvity main = tab(R.id.tab_cate);
        waitFor(() -> answers.get() == 1);
        ListView first = main.findViewById(R.id.firstcate);
        // Two selections in a row with no wait between them; once both answers are in, no dialog
        // that was shown may still be showing.
        first.performItemClick(null, 1, 1);
        first.performItemClick(null, 2, 2);
        waitFor(() -> answers.get() == 3 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void appLeftBeforeItsAnswersStillTakesThem() {
        CountDownLatch held = new CountDownLatch(1);
        // Both the banners and the user info requests are held until the activity has been
        // destroyed.
        holdUntil(held, path -> path.endsWith("getbanners") || path.endsWith("getuserinfo"));
        User user = login("13800000000", "123456");
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "weigouhui", true);
        // An older row for the same user; the held user info answer must replace its nickname even
        // though the activity is gone.
        db.save(user(user.getUserid(), "old"));
        ActivityController<SplashAcitvity> main = Robolectric.buildActivity(SplashAcitvity.class).setup();
        ViewGroup gallery = main.get().findViewById(R.id.xiangcetuji);
        main.get().findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity runs through pause, stop and destroy while both answers are still held.
        main.pause().stop().destroy();
        held.countDown();
        // The gallery view kept from before destroy still gets the banners, and the stored row
        // gets the nickname from the user info answer.
        waitFor(() -> gallery.getChildCount() > 0 && "张小明".equals(db.findAll(User.class).get(0).getNickname()));
    }

    /** Makes each request whose path the test names wait until held opens. */
    private void holdUntil(CountDownLatch held, Predicate<String> path) {
        // held.await blocks an OkHttp thread, not the main looper, so the test keeps running until
        // countDown.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            if (path.test(chain.request().url().encodedPath())) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** The main screen once its wholesale tab has loaded, switched to the given tab. */
    static SplashAcitvity tab(int id) {
        // Waits for goods and gallery so the first tab's requests are done before switching; the
        // new tab's content is left to the caller to wait for.
        SplashAcitvity main = launch();
        ListView goods = main.findViewById(R.id.goodslists);
        ViewGroup gallery = main.findViewById(R.id.xiangcetuji);
        waitFor(() -> goods.getAdapter().getCount() > 0 && gallery.getChildCount() > 0);
        main.findViewById(id).performClick();
        return main;
    }

    private static User user(int id, String name) {
        // The token is token-<name>, which tells restored rows apart.
        User u = new User();
        u.setUserid(id);
        u.setNickname(name);
        u.setToken("token-" + name);
        return u;
    }

    private static String name(ListView list, int i) {
        // Returns an empty string while the list is shorter than i + 1, so waitFor can poll it
        // during loading.
        return list.getAdapter().getCount() > i ? ((Category) list.getAdapter().getItem(i)).getCategory_name() : "";
    }

    private static String text(SplashAcitvity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
