/*
 * Checks that MirrorServiceManager connects on demand. An init before the mirror service exists
 * leaves it unconnected, and a later call first connects and then forwards. The test uses the
 * process-wide INSTANCE and counts onServiceConnected calls through a listener added before init.
 * CarServices.mirror records each call it gets as a string, which the assertions look up.
 */
package com.telvetia.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import car.CarServices;

/** MirrorServiceManager connects to the mirror service and its calls reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MirrorServiceManagerTest {

    @Test
    public void connectsOnDemandAndCallsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        MirrorServiceManager manager = MirrorServiceManager.INSTANCE;
        // A one-element array, so that the anonymous listener can count connects.
        int[] connected = {0};
        manager.getConnectionListeners().add(new ConnectionListener() {
            @Override public void onServiceConnected() { connected[0]++; }
            @Override public void onServiceDisconnected() { }
        });

        // The service is not installed yet: nothing connects.
        manager.init(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after a second of looper time no service is bound, because CarServices.install has
        // not run yet.
        assertNull(manager.getService());

        // Once it is there, the next call connects first and then runs.
        CarServices.install(app);
        manager.showFloatViewAutoHide(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(manager.getService());
        // Exactly one connect, even though both init and the later call went through the manager.
        assertEquals(1, connected[0]);
        // showFloatViewAutoHide(5) reaches the service as sendCommand with the same number and the
        // app's package name.
        assertTrue(CarServices.mirror.calls.contains("sendCommand(5," + app.getPackageName() + ")"));

        manager.hideScreenControlFloatWindow(2);
        // No looper time is given here: the service is already bound, so the call reaches it at
        // once.
        assertTrue(CarServices.mirror.calls.contains("setDisplayMode(2)"));
    }
}
