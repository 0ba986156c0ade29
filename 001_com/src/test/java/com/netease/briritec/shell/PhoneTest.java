package com.netease.briritec.shell;

import static org.junit.Assert.assertTrue;

import com.netease.briritec.base.UserManager;
import com.netease.briritec.utils.KeyValue;
import com.netease.briritec.utils.SharedPref;

import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the shell tests: the phone of the start (stubs/device): no Google Play services (binding
 * to the advertising-id service fails), and a bind to one of the app's own services reaches it.
 * The app keeps consent, config and user in process-wide stores that outlive one test here (all
 * tests share a JVM), so each test starts from a fresh install and leaves one behind.
 */
public abstract class PhoneTest {

    @Before
    public void phoneWithoutPlayServices() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Device.bindOwnServices(RuntimeEnvironment.getApplication());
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
}
