package com.elvorio.blbsc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.ShopStandIn;

/** Runs the app under Robolectric against the stand-in server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopStandIn server;

    @Before
    public void startServer() {
        server = ShopStandIn.start();
        OkHttpUtils.initClient(server.client());
    }

    @After
    public void stopServer() {
        server.stop();
        BlbApplication.setUserinfo(null);
    }

    /** Lets the main looper and the background tasks run until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The launcher, as the system starts it, and the main activity that it opens. */
    protected static SplashAcitvity launch() {
        Activity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(SplashAcitvity.class, main).setup().get();
    }

    /** Logs in through NetworkController and keeps the user, as the login screen does. */
    protected static User login(String mobile, String password) {
        AtomicReference<Object> user = new AtomicReference<>();
        NetworkController.UserLogin(RuntimeEnvironment.getApplication(), mobile, password,
                r -> user.set(r.retObj == null ? "failed" : r.retObj));
        waitFor(() -> user.get() != null);
        BlbApplication.setUserinfo((User) user.get());
        return (User) user.get();
    }

    /** The next activity that a screen started. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
