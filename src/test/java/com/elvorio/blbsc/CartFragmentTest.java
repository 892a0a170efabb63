/*
 * Checks the cart tab against the server's cart. Each control sends a change: plus, minus, the
 * number dialog, the row checkbox, select all, delete and checkout. After each change the test
 * waits for the list to reload. An interceptor installed before every test records the number each
 * ChangeNumber request carries, and it can make every request fail with an IOException. Every test
 * starts logged in with the cart's three rows shown. The count of the adapter's change
 * notifications is how tap and act know a reload happened.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvorio.blbsc.model.Cart;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;

public class CartFragmentTest extends ShopTestBase {
    /**
     * Form value 1 of each ChangeNumber request, in sending order; synchronized because the
     * interceptor runs on OkHttp's threads.
     */
    private final List<String> numbers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts onChanged calls on the cart adapter; act compares it before and after a click to
     * detect a reload.
     */
    private final AtomicInteger loads = new AtomicInteger();
    /**
     * When set, the interceptor throws before the request is sent, so every call fails as a
     * network error.
     */
    private final AtomicBoolean offline = new AtomicBoolean();
    private SplashAcitvity main;
    private ListView list;

    @Before
    public void openCart() {
        // Runs after ShopTestBase.startServer, so this client, built from the server's own client,
        // replaces the plain one for this test.
        OkHttpUtils.initClient(server.client().newBuilder().addInterceptor(chain -> {
            if (offline.get())
                throw new IOException("offline");
            if (chain.request().url().encodedPath().endsWith("ChangeNumber"))
                numbers.add(((FormBody) chain.request().body()).value(1));
            return chain.proceed(chain.request());
        }).build());
        login("13800000000", "123456");
        main = StartAndTabsTest.tab(R.id.tab_cart);
        waitFor(() -> main.findViewById(R.id.cartlists) != null);
        list = main.findViewById(R.id.cartlists);
        // Three rows is the starting cart; the observer is registered only after this, so the
        // first load is not counted in loads.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads.incrementAndGet();
            }
        });
    }

    @Test
    public void cartShowsServerStateAndEachControlChangesIt() {
        assertEquals("合计¥119.8", text(R.id.xuanzhonghuizong));
        assertFalse(((CheckBox) main.findViewById(R.id.selectall)).isChecked());
        assertEquals("每日坚果 750g", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) row(0).findViewById(R.id.number)).getText().toString());

        // Going from 2 to 3 on the first row raises the total by 59.9, from 119.8 to 179.7, so
        // that row is selected and costs 59.9 each.
        tap(row(0).findViewById(R.id.inc));
        assertEquals(3, cart(0).getNum());
        assertEquals("合计¥179.7", text(R.id.xuanzhonghuizong));
        tap(row(0).findViewById(R.id.dec));
        assertEquals(2, cart(0).getNum());
        assertEquals(7, dialogNumber(1, "7"));
        // Selecting the second row at 7 adds 255.5 to 119.8, giving 375.3, which makes that row
        // 36.5 each.
        tap(row(1).findViewById(R.id.checkbox));
        assertEquals(1, cart(1).getIs_select());
        assertEquals("合计¥375.3", text(R.id.xuanzhonghuizong));

        // Checkout is clicked without tap; the check that follows is the order page it starts.
        main.findViewById(R.id.jiesuan).performClick();
        Intent order = nextStarted(main);
        assertEquals(WebviewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("填写订单", order.getStringExtra("title"));
        assertEquals("https://shop.example/wap/cart/confirm", order.getStringExtra("url"));

        // Select all marks every row, including the third, which was not selected before.
        tap(main.findViewById(R.id.selectall));
        assertTrue(((CheckBox) main.findViewById(R.id.selectall)).isChecked());
        assertEquals(1, cart(2).getIs_select());
        // Delete asks first, and the reload is awaited only around the confirmation's positive
        // button.
        row(2).findViewById(R.id.delete).performClick();
        act(() -> positive(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // A second select all clears every row; with nothing selected, checkout starts nothing and
        // shows a toast instead.
        tap(main.findViewById(R.id.selectall));
        assertEquals(0, cart(0).getIs_select() + cart(1).getIs_select());
        main.findViewById(R.id.jiesuan).performClick();
        assertNull(nextStarted(main));
        assertEquals("暂无选中可结算的商品信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberStaysWithin1And9999AndBadInputIsIgnored() {
        // Minus on a row already at 1 still sends 1, the first recorded number, and the list
        // reloads.
        tap(row(1).findViewById(R.id.dec));
        assertEquals(1, cart(1).getNum());
        assertEquals(9999, dialogNumber(0, "9999"));
        tap(row(0).findViewById(R.id.inc));
        assertEquals(9999, cart(0).getNum());
        // An empty or non-numeric entry sends nothing, so no reload is awaited and no number is
        // recorded for these two.
        for (String bad : new String[] {"", "abc"}) {
            row(0).findViewById(R.id.number).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.numbertext)).setText(bad);
            positive(dialog);
        }
        tap(row(1).findViewById(R.id.inc));
        // Exactly four numbers were sent: 1 from minus at 1, 9999 from the dialog, 9999 again from
        // plus at the cap, and 2 from plus on the second row.
        assertEquals(List.of("1", "9999", "9999", "2"), numbers);
        assertEquals(9999, cart(0).getNum());
    }

    @Test
    public void failedChangesShowAnErrorAndKeepTheCart() {
        // From here every request fails in the interceptor before reaching the server.
        offline.set(true);
        // One entry per control that talks to the server; the delete and number entries also
        // confirm their dialogs, and the number dialog keeps the value it opened with.
        Runnable[] changes = {() -> main.findViewById(R.id.selectall).performClick(),
                () -> row(0).findViewById(R.id.inc).performClick(), () -> row(0).findViewById(R.id.dec).performClick(),
                () -> row(1).findViewById(R.id.checkbox).performClick(), () -> {
                    row(2).findViewById(R.id.delete).performClick();
                    positive(ShadowAlertDialog.getLatestAlertDialog());
                }, () -> {
                    row(0).findViewById(R.id.number).performClick();
                    positive(ShadowAlertDialog.getLatestAlertDialog());
                }};
        for (Runnable change : changes) {
            // Each change must add one toast; comparing counts means an earlier toast with the
            // same text cannot satisfy the wait.
            int toasts = ShadowToast.shownToastCount();
            change.run();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        }
        // Nothing changed: three rows remain and the first row still shows 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(2, cart(0).getNum());
    }

    /**
     * Opens row i's number dialog and checks that it starts with the row's current number. It then
     * enters number, confirms and waits for a reload. The returned value is the row's number after
     * that reload.
     */
    private int dialogNumber(int i, String number) {
        row(i).findViewById(R.id.number).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.numbertext);
        assertEquals(String.valueOf(cart(i).getNum()), input.getText().toString());
        input.setText(number);
        act(() -> positive(dialog));
        return cart(i).getNum();
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks, then waits until the cart has been loaded again. */
    private void tap(View view) {
        act(view::performClick);
    }

    /**
     * Takes the load count before the click so that only a reload caused by this click ends the
     * wait; a click that never reloads fails after waitFor's 15 seconds.
     */
    private void act(Runnable click) {
        int before = loads.get();
        click.run();
        waitFor(() -> loads.get() > before);
    }

    /**
     * Asks the adapter for a new row view, passing no convertView, so a row can be used whether or
     * not the ListView has laid it out.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Read anew on each call, so it reflects the items of the latest reload.
     */
    private Cart cart(int i) {
        return (Cart) list.getAdapter().getItem(i);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
