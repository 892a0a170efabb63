/*
 * Base class for every Robolectric test here. Before each test it starts a ShopStandIn server and
 * points OkHttpUtils at that server's client. After each test it waits for all background work to
 * drain, then stops the server and clears the stored user. waitFor is the one way tests let time
 * pass: it idles the paused main looper and sleeps, so background threads can finish and post
 * back. The other helpers start screens as the app does, run NetworkController calls to their
 * result, and log in.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.network.ITaskFinishListener;
import com.elvorio.blbsc.network.TaskResult;
import com.elvorio.blbsc.utils.okhttp.OkHttpUtils;
import com.elvorio.blbsc.view.SYNCImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import standin.ShopStandIn;

/** Runs the app under Robolectric against the stand-in server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopStandIn server;

    @Before
    public void startServer() {
        // Subclass @Before methods run after this one, so they may replace the client with one
        // built from server.client().
        server = ShopStandIn.start();
        OkHttpUtils.initClient(server.client());
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        // The image loader's executor is a private static field of SYNCImageView, so it is read by
        // reflection; a rename would make every test fail in teardown.
        Field images = SYNCImageView.class.getDeclaredField("executor");
        images.setAccessible(true);
        ThreadPoolExecutor imageLoads = (ThreadPoolExecutor) images.get(null);
        // The looper is checked last, so results posted by finished background work and HTTP calls
        // are handled in this test before the server stops.
        waitFor(() -> idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) && idle(imageLoads)
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop();
        // Clears the static user so the next test starts logged out.
        BlbApplication.setUserinfo(null);
    }

    /**
     * No task running or waiting. Checked before the main looper at a test's end, so that what the
     * screens' background work posts runs in that test, and not in the next test's setup.
     */
    private static boolean idle(ThreadPoolExecutor executor) {
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    /** Lets the main looper and the background tasks run until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // A 15 second wall-clock limit, with a 10 ms sleep between checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background threads posted, so done sees its effects.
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
        // fail throws AssertionError, so a caller never continues after a timeout.
        fail("timed out");
    }

    /** The launcher, as the system starts it, and the main activity that it opens. */
    protected static SplashAcitvity launch() {
        // setup drives the splash through create, start and resume; the main activity is then
        // built from the exact Intent the splash started, extras included.
        Activity splash = Robolectric.buildActivity(AppSplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(SplashAcitvity.class, main).setup().get();
    }

    /** The retObj of a NetworkController call, waited for. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(BiConsumer<Context, ITaskFinishListener> request) {
        AtomicReference<TaskResult> result = new AtomicReference<>();
        request.accept(RuntimeEnvironment.getApplication(), result::set);
        waitFor(() -> result.get() != null);
        return (T) result.get().retObj;
    }

    /** Logs in through NetworkController and keeps the user, as the login screen does. */
    protected static User login(String mobile, String password) {
        // A null user means the login failed, and the test stops here.
        User user = call((c, l) -> NetworkController.UserLogin(c, mobile, password, l));
        assertNotNull(user);
        BlbApplication.setUserinfo(user);
        return user;
    }

    /** A screen started as the app starts it, up to resumed. */
    protected static <T extends Activity> T open(Class<T> cls) {
        // An explicit Intent with no extras, as a plain start of that class.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The next activity that a screen started. */
    protected static Intent nextStarted(Activity from) {
        // Each call takes one started Intent off the queue and returns null when the screen
        // started nothing more.
        return shadowOf(from).getNextStartedActivity();
    }
}
