/*
 * Builds MainActivity under Robolectric and reads the fragment in its car warning container to see
 * when the warning appears. Tests change the embedded channel through APPBuildConfig, so setup
 * saves it and teardown restores it and destroys every screen built. The helper launches a new
 * screen each call and returns the container's fragment, or null.
 */
package com.netease.briritec.car;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.briritec.R;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.shell.PhoneTest;
import com.netease.briritec.utils.KeyValue;
import com.netease.filmlytv.fragment.CarWarningFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** On a car brand the main screen shows the car warning; confirm closes it, "don't remind" keeps it away; a phone shows none. */
@RunWith(RobolectricTestRunner.class)
public class CarWarningTest extends PhoneTest {
    private String channel;
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    @Before
    public void keepChannel() { channel = APPBuildConfig.INSTANCE.getEmbeddedChannel(); }

    @After
    public void backToPhone() {
        APPBuildConfig.INSTANCE.setEmbeddedChannel(channel);
        for (ActivityController<MainActivity> screen : screens) screen.destroy();
    }

    private CarWarningFragment warning() {
        // The key is set before every launch, so each screen the test builds starts from the same
        // setting.
        KeyValue.get("briritec_app_ui_group").set(true);
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = screens.get(screens.size() - 1).get();
        return (CarWarningFragment) main.getSupportFragmentManager().findFragmentById(R.id.carWarningContainer);
    }

    @Test
    public void carWarningShowsOnACarUntilDismissedForGood() {
        assertNull("a phone shows no warning", warning());
        APPBuildConfig.INSTANCE.setEmbeddedChannel("chery");
        CarWarningFragment shown = warning();
        shown.binding.confirmButton.performClick();
        // Runs the work the clicks queued on the main looper before the fragment's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isAdded());

        CarWarningFragment again = warning();
        again.binding.dontRemindCheck.performClick();
        again.binding.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is a new screen on the same car channel, so the null comes from the don't-remind
        // choice made above.
        assertNull("don't remind keeps it away", warning());
    }
}
