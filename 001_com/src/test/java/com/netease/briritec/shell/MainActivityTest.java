package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.utils.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens the resource tab with no sources, tabs switch on click, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PhoneTest {

    @Test
    public void tabsSwitchAndBackTwiceExits() throws InterruptedException {
        KeyValue.get("briritec_app_ui_group").set(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out: the resume signs in as a guest through the backend stand-in first.
        await("guest account", UserManager.INSTANCE::isGuest);
        assertEquals("no sources: the resource library opens", 1, activity.binding.pager.getCurrentItem());

        activity.binding.tabs.getTabAt(0).view.performClick();
        assertEquals(0, activity.binding.pager.getCurrentItem());
        activity.binding.tabs.getTabAt(2).view.performClick();
        assertEquals(2, activity.binding.pager.getCurrentItem());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse("first back only shows the tip", activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
