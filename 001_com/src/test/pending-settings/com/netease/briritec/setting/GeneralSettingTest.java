package com.netease.briritec.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatDelegate;

import com.netease.briritec.R;
import com.netease.briritec.activity.setting.GeneralSettingActivity;
import com.netease.briritec.shell.PhoneTest;
import com.netease.briritec.utils.SharedPref;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 1 (settings): a theme picked on the general page applies at once and is what the page shows when opened again. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest extends PhoneTest {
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
}
