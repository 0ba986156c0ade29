package com.netease.briritec.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatDelegate;

import com.netease.briritec.R;
import com.netease.briritec.activity.setting.GeneralSettingActivity;
import com.netease.briritec.activity.setting.PlaybackAndDownloadSettingActivity;
import com.netease.briritec.utils.StringUtils;
import com.netease.briritec.shell.PhoneTest;
import com.netease.briritec.utils.SharedPref;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A theme picked on the general page applies at once and is what the page shows when opened again. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest extends PhoneTest {
    /**
     * AppCompat keeps every activity's delegate in a static list, and a night-mode change recreates them all; in this
     * JVM the list still holds the activities of earlier tests, long gone with their looper. Start and leave it empty,
     * and leave the mode a fresh install's start sets.
     */
    @Before
    @After
    public void noActivitiesOfEarlierTests() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void themeChoiceAppliesAndPersists() {
        GeneralSettingActivity page = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        // A click is taken 800 ms after the last; Robolectric's clock starts at 100 ms (a phone's uptime is far past that).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.third_layout).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(SharedPref.ThemeMode.LIGHT, SharedPref.INSTANCE.themeMode());

        page.findViewById(R.id.first_layout).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        GeneralSettingActivity reopened = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        assertEquals(2131231459, shadowOf(reopened.binding.firstIcon.getDrawable()).getCreatedFromResId());
        assertEquals(2131231460, shadowOf(reopened.binding.thirdIcon.getDrawable()).getCreatedFromResId());
    }

    /** The clear-cache row shows what the player's cache holds; a click empties it and shows zero. */
    @Test
    public void clearCacheEmptiesThePlayerCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videolan/v1/0.data");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        PlaybackAndDownloadSettingActivity page = Robolectric.buildActivity(PlaybackAndDownloadSettingActivity.class).setup().get();
        for (int i = 0; i < 100 && !page.binding.clearCacheLayout.isEnabled(); i++) idle();
        assertEquals(StringUtils.INSTANCE.formatFileSize(2048), page.binding.clearCacheSize.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // clicks are taken 800 ms after the last
        page.binding.clearCacheLayout.performClick();
        for (int i = 0; i < 100 && page.binding.clearCacheLayout.isEnabled(); i++) idle();
        assertFalse(cached.exists());
        assertEquals(StringUtils.INSTANCE.formatFileSize(0), page.binding.clearCacheSize.getText().toString());
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
