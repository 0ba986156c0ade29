/*
 * Drives the Lantu car path through the CarServices stubs and checks what reaches the app. A play
 * limit set on the cockpit shows in CarUtils' limited LiveData, parking-app changes pause and
 * resume the active playback session, and an app volume is scaled to the cockpit's range. A second
 * test checks that CarUtils rewrites the display density only once its override is switched on.
 * Both tests change process-wide singletons (the embedded channel and the density switch), so
 * backToPhone puts them back after each test.
 */
package com.netease.briritec.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;


import com.netease.briritec.core.APPBuildConfig;
import com.telvetia.cockpit.cpspsdk.CpspSdkManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import car.CarServices;

/** The car signals that reach the app and the density it applies. */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (graphics mode is part of the sandbox key): the Lantu media client it starts is a
// process-wide singleton that would keep MediaClientTest's api from being appointed.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class CarSignalsTest {
    /**
     * Runs after each test. The channel and the density override live in singletons that outlast
     * the test, so without this a later test would start with the Lantu channel or with density
     * rewriting on.
     */
    @After
    public void backToPhone() {
        APPBuildConfig.INSTANCE.setEmbeddedChannel("phone"); // no car brand for the tests after it
        CarUtils.INSTANCE.setDensityOverrideEnabled(false);
    }

    /**
     * Advances the main looper's clock by 200 ms and runs whatever is due, so callbacks posted by
     * the car stubs are delivered before the next assertion.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void cockpitPlayLimitAndParkingAppPauseAndResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        APPBuildConfig.INSTANCE.setEmbeddedChannel("lantu");
        CarServices.install(app);
        LantuUtils.INSTANCE.observePlayLimit(app);
        CpspSdkManager.getInstance().init(app);
        // Lets main-looper work queued by the set-up calls run before the first cockpit signal is
        // sent.
        settle();

        CarServices.cockpit.setPlayLimited(true);
        // There is no settle between the write and the read, so the limit is expected in the
        // LiveData as soon as setPlayLimited returns.
        assertEquals(Boolean.TRUE, CarUtils.INSTANCE.getLimitedLiveData().getValue());

        List<String> calls = new ArrayList<>();
        LantuUtils.INSTANCE.setActiveSession(new MediaSessionHelper.PlaybackController() {
            @Override public void startPlayback() { calls.add("start"); }
            @Override public void pausePlayback() { calls.add("pause"); }
            @Override public void skipToNext() { }
            @Override public void skipToPrevious() { }
            @Override public void seekTo(long position) { }
            @Override public void stopPlayback() { }
            @Override public void releasePlayback() { }
        });
        LantuUtils.playState = 3;
        // Entering the parking app pauses, and the first leave starts playback again. The repeated
        // leave adds no call, which is why the list holds exactly two entries.
        CarServices.cockpit.setParkingApp(true);
        CarServices.cockpit.setParkingApp(false);
        CarServices.cockpit.setParkingApp(false);
        assertEquals(List.of("pause", "start"), calls);

        // Volume 8 of a maximum 16 is 15 of the car's 30 steps.
        CarServices.cockpit.maxVolume = 16;
        LantuUtils.INSTANCE.setAudioVolume(8);
        assertEquals(15, CarServices.cockpit.volume);
    }

    @Test
    public void densityOverrideOnlyWhenEnabled() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        float before = metrics.density;
        CarUtils.INSTANCE.setTargetDpi(DisplayMetrics.DENSITY_440);
        CarUtils.INSTANCE.applyDensityOverride(res);
        // With the override still off, applyDensityOverride leaves the density untouched even
        // though a target dpi is set.
        assertEquals(before, metrics.density, 0f);

        CarUtils.INSTANCE.setDensityOverrideEnabled(true);
        CarUtils.INSTANCE.applyDensityOverride(res);
        // Density is the target dpi over the 160 dpi baseline, so 440 / 160 = 2.75, and densityDpi
        // takes the target itself.
        assertEquals(2.75f, metrics.density, 0f);
        assertEquals(440, metrics.densityDpi);
    }
}
