package com.netease.briritec.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.Volley;

import com.netease.briritec.base.UserManager;
import com.netease.briritec.network.request.AccountMobileLoginResponse;
import com.netease.briritec.network.request.MediaInfo;
import com.netease.briritec.utils.KeyValue;
import com.netease.briritec.utils.SharedPref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import device.Device;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the shell tests: the phone of the start (stubs/device, Device.setUp): no Google Play services,
 * mobile data on, and a bind to one of the app's own services hands over that service's binder.
 * The app keeps consent, config and user in process-wide stores that outlive one test here (all
 * tests share a JVM), so each test starts from a fresh install and leaves one behind.
 */
public abstract class PhoneTest {

    /** A request queue whose every request fails as it does with the network down. */
    protected static RequestQueue networkDownQueue(Context context) {
        return Volley.newRequestQueue(context, new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                throw new IOException("network down");
            }
        });
    }

    @Before
    public void phoneWithoutPlayServices() throws Exception {
        Device.setUp(RuntimeEnvironment.getApplication());
        // A new process has no screens of earlier tests subscribed to its events (each would answer a logout with a guest sign-in).
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object s : new ArrayList<>(subscribers.keySet())) {
            if (s instanceof Activity || s instanceof Fragment) EventBus.getDefault().unregister(s);
        }
        // A new process has no sign-in in flight. Those an earlier test left run out first; a holder that
        // keeps the login lock for 2 s ended with that test's looper and never lets go: free it.
        Semaphore login = UserManager.INSTANCE.getLoginSemaphore$briritec_app();
        for (int i = 0; i < 100 && (login.availablePermits() == 0 || login.hasQueuedThreads()); i++) {
            if (i % 40 == 39 && login.availablePermits() == 0) login.release();
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        login.drainPermits();
        login.release();
        freshInstall();
    }

    @After
    public void freshInstall() {
        KeyValue.get("briritec_app_ui_group").set(false);
        KeyValue.get("briritec_app_big_config").mmkv.encode("briritec_app_big_config", (String) null);
        SharedPref.INSTANCE.setStoredConfig(null);
        UserManager.INSTANCE.saveUserInfo(null, false);
        SharedPref.getPref().edit().clear().commit();
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The same for up to [ms] milliseconds. */
    protected static void await(String what, long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Signs a new guest in on the backend (an earlier test's user may still be held in memory). */
    protected static void signInNewGuest() throws InterruptedException {
        boolean[] signedIn = {false};
        UserManager.INSTANCE.createGuestAccount(new UserManager.ILoginCallback() {
            @Override public void onLoginSuccess(boolean isNewUser, MediaInfo userMediaInfo) { signedIn[0] = true; }
            @Override public void onLoginError(int code, String message) {}
            @Override public void onMergeRequired(AccountMobileLoginResponse response,
                    Function5<? super AccountMobileLoginResponse, ? super String, ? super String, ? super String,
                            ? super UserManager.ILoginCallback, Unit> mergeCallback) {}
            @Override public void onFinished() {}
        });
        await("guest login", 30_000, () -> signedIn[0]);
    }
}
