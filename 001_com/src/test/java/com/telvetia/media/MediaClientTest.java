/*
 * Drives the media client SDK against the car media center that CarServices installs under
 * Robolectric. The first test registers a client through TelvetiaMediaClientSDK, pushes media info
 * and play state out, then sends commands back through the route table into an overriding
 * DefaultMediaCommonApi. The second test sends a payload big enough to be split into blocks and
 * checks that it arrives whole. The third binds a MediaServiceClient by hand, makes its binder die
 * and waits for it to bind again. waitFor polls a condition while advancing the main looper,
 * because registration and binding finish in posted tasks.
 */
package com.telvetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.client.MediaServiceClient;
import app.router.RouteDispatcher;

import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.media.core.route.Router;
import com.telvetia.media.common.enums.Code;
import com.telvetia.media.common.model.mediamanager.MediaInfo;
import com.telvetia.media.mediamanager.TelvetiaMediaClientSDK;
import com.telvetia.media.mediamanager.impl.DefaultMediaCommonApi;
import com.telvetia.media.mediamanager.ipc.stub.MediaManagerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import car.CarServices;

/** The media client registers with the car's media center and reports what plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaClientTest {

    @Test
    public void registersAndReportsThePlayingItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarServices.install(app);
        // Process-wide: an earlier test's client SDK and media api (LantuUtils', queued in the route center) would take the route.
        ReflectionHelpers.setStaticField(TelvetiaMediaClientSDK.class, "clientSDK", null);
        Router.getInstance().clearAllCache();
        ReflectionHelpers.<RouteDispatcher>getField(Router.getInstance(), "routeCenter").waitingObjects.clear();
        // A one-element array, so that the anonymous api below can change a captured value.
        int[] played = {0};
        TelvetiaMediaClientSDK sdk = TelvetiaMediaClientSDK.build()
                .setSourceType(app.getPackageName())
                .appointApi(new DefaultMediaCommonApi() {
                    @Override
                    public SyncResponse<?> play() {
                        played[0]++;
                        return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg());
                    }
                })
                .init(app);
        // Registration completes in main-looper tasks, so the test polls until the package name
        // shows up in the media center's clients map.
        waitFor(() -> CarServices.media.clients.containsKey(app.getPackageName()));
        assertTrue(CarServices.media.clients.containsKey(app.getPackageName()));

        MediaInfo info = new MediaInfo();
        info.setMediaName("Episode 1");
        sdk.onMediaInfoChanged(info);
        sdk.onPlayStateChanged(1);
        // last gives the most recent payload the media center received on that path; here it comes
        // back as the MediaInfo that was sent.
        assertEquals("Episode 1", ((MediaInfo) CarServices.media.last("/mediabridgesm/onmediainfochanged")).getMediaName());
        assertEquals(1, CarServices.media.last("/mediabridgesm/onplaystatechanged"));

        // The media center's commands reach the app's api through the route table.
        SyncResponse<?> answer = (SyncResponse<?>) CarServices.media.ask(app.getPackageName(), "mediamanager/mediaclientsm/play");
        assertEquals(Code.SUCESS.code(), answer.getCode());
        assertEquals(1, played[0]);
        // forward has no override in the appointed api, so the reply carries NO_ATTRIBUTE instead
        // of success, and played stays at one.
        answer = (SyncResponse<?>) CarServices.media.ask(app.getPackageName(), "mediamanager/mediaclientsm/forward");
        assertEquals(Code.NO_ATTRIBUTE.code(), answer.getCode());
    }

    @Test
    public void largePayloadsGoInBlocksAndArriveWhole() {
        // Over 256 KiB: sent as blocks and put together again by the media center's stub.
        MediaServiceClient client = new MediaServiceClient();
        // Uses the stub's shared instance directly, without any bind, so sendNotification goes
        // straight to the media center's side.
        client.mediaManager = MediaManagerStub.get();
        CarServices.media.toString();
        StringBuilder big = new StringBuilder();
        // Each line is "lyric line ", the number and a newline, 13 to 17 characters; 40000 of them
        // come to about 670,000 characters, well over the 256 KiB named above.
        for (int i = 0; i < 40000; i++) big.append("lyric line ").append(i).append('\n');
        client.sendNotification(big.toString(), "pkg/mediabridgesm/onlyricchanged");
        // Equality of the whole string shows that the blocks were joined in order with nothing
        // lost or repeated.
        assertEquals(big.toString(), CarServices.media.last("/mediabridgesm/onlyricchanged"));
    }

    @Test
    public void rebindsAfterTheServiceDies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarServices.install(app);
        // The fields a bind reads are set here one by one instead of going through the SDK's init.
        MediaServiceClient client = new MediaServiceClient();
        client.context = app;
        client.user = android.os.Process.myUserHandle();
        client.clientId = "reconnect.test";
        client.serviceName = CarServices.MEDIA;
        client.action = "com.telvetia.media.mediamanager.MediaManagerService";
        client.clientStub = com.telvetia.media.mediamanager.ipc.stub.MediaClientStub.get();
        client.connectionHelper = new app.connection.ConnectionHelper();
        // BindTask is an inner class, hence client.new; it is posted to the client's handler and
        // runs when the looper is advanced.
        client.handler.post(client.new BindTask());
        waitFor(() -> CarServices.media.clients.containsKey("reconnect.test"));
        assertTrue(client.bound);

        // Removing the entry first means the later wait succeeds only if the client registers
        // again.
        CarServices.media.clients.remove("reconnect.test");
        ((MediaServiceClient.ServiceConnectionHandler) client.connectionHelper.connection).binderDied();
        // binderDied clears the manager and the bound flag straight away, before any rebind has
        // run.
        assertTrue(client.mediaManager == null && !client.bound);
        waitFor(() -> CarServices.media.clients.containsKey("reconnect.test"));
        assertTrue(client.bound);
    }

    /**
     * Runs up to 60 rounds, each sleeping 20 ms of real time and advancing the main looper by 100
     * ms. If the condition stays false it returns without error, so the assertion that follows is
     * what fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
