package com.netease.briritec.library;

import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.database.dao.ScrapeVideo;
import com.netease.briritec.model.DrivePath;
import com.netease.briritec.network.core.BaseNetworkListener;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.briritec.network.request.CommitVideoBatchRequest;
import com.netease.briritec.network.request.CommitVideoBatchResponse;
import com.netease.briritec.source.SourceManager;
import com.netease.briritec.utils.KeyValue;
import com.ps.framework.network.RequestManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import android.app.Activity;
import android.content.Intent;
import com.netease.briritec.shell.PhoneTest;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Base and set-up of the library tests (on shell's PhoneTest: the phone of the start, a fresh install each test): a guest account on the backend stand-in, videos stored in its library as the scrape uploader stores them, and the screens a test opens, closed after it. */
public abstract class Library extends PhoneTest {
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens the screen of [intent] as the phone does (created, started, resumed). */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** A screen left open keeps its EventBus subscriptions (and reacts to logouts) for the rest of the test JVM. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        screens.clear();
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Starts the main screen; with nobody signed in it creates a guest account on the backend. */
    static ActivityController<MainActivity> main() throws InterruptedException {
        // Process-wide state that earlier test classes leave behind: their sources, an account merge in progress.
        synchronized (SourceManager.sources) {
            SourceManager.sources.clear();
        }
        UserManager.INSTANCE.setMerging(false);
        KeyValue.get("briritec_app_ui_group").set(true);
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        await("guest account", UserManager.INSTANCE::isGuest);
        return controller;
    }

    /** Uploads video paths (CommitVideoBatchRequest, as scrape.Uploader does); the backend scrapes each from its name. */
    static void upload(String... paths) throws InterruptedException {
        List<ScrapeVideo> videos = new ArrayList<>();
        for (String p : paths) {
            DrivePath path = new DrivePath("smb", "u1", p, p, "", null, null, null, null, null);
            videos.add(new ScrapeVideo(path, 1000L, 60_000L, 1920, 1080, null, 0, 0));
        }
        AtomicBoolean done = new AtomicBoolean();
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).addRequest(
                new CommitVideoBatchRequest(3, null, null, videos.size(), videos, Collections.emptyList(),
                        new BaseNetworkListener<CommitVideoBatchResponse>() {
                            @Override
                            public void onSuccess(CommitVideoBatchResponse data) {
                                done.set(true);
                            }

                            @Override
                            public boolean onFailure(FailureResponse<CommitVideoBatchResponse> response) {
                                throw new AssertionError("upload failed: " + response);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                throw new AssertionError("upload failed", error);
                            }
                        }));
        await("videos uploaded", done::get);
    }

    /** A tap, a second after the last one (the app's click listeners drop taps closer than that; the test clock only moves when told). */
    static void click(android.view.View view) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(view.performClick());
    }

    /** The last activity that [from] started of the class [started] (earlier starts of others are skipped). */
    static Intent started(android.app.Activity from, Class<?> started) {
        Intent found = null;
        for (Intent i = Shadows.shadowOf(from).getNextStartedActivity(); i != null; i = Shadows.shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(started.getName())) found = i;
        }
        assertTrue("started " + started.getSimpleName(), found != null);
        return found;
    }

    /** Two films and one series of two episodes. */
    static void uploadLibrary() throws InterruptedException {
        upload("/media/Alpha.2001.mp4", "/media/Beta.2010.mkv", "/media/Gamma/Gamma.S01E01.mp4", "/media/Gamma/Gamma.S01E02.mp4");
    }
}
