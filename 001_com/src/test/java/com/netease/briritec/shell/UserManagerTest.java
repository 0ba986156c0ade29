package com.netease.briritec.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.utils.KeyValue;
import com.netease.briritec.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Logged out at resume, the main screen creates a guest account on the backend; logout clears it and tells the offline downloads; committed settings are kept. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest extends PhoneTest {

    @Test
    public void resumeWithoutUserCreatesGuestAndLogoutClearsIt() throws InterruptedException {
        KeyValue.get("briritec_app_ui_group").set(true);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        Robolectric.buildActivity(MainActivity.class).setup();
        await("guest account created through the backend", UserManager.INSTANCE::isGuest);
        assertTrue(SharedPref.getPref().getBoolean("guest_account_created", false));

        UserManager.INSTANCE.logout(true, null);
        await("logout clears the user", () -> !UserManager.INSTANCE.isLoggedIn());
        assertNull(SharedPref.getPref().getString("userinfo_obfs", null));
        assertFalse(SharedPref.getPref().getBoolean("guest_account_created", false));
        // The offline downloads are told, so they stop with the account.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "EV_USER_LOGOUT".equals(i.getStringExtra("event"))));
    }

    /** A setting changed on the held settings, as the player's panel does, is kept when it is committed. */
    @Test
    public void committedSettingIsKept() {
        SharedPref.getUserSettings().setAutoSkipSwitch(true);
        UserManager.INSTANCE.commitUserSettings();
        SharedPref.setUserSettings(null); // read back from storage
        assertTrue(SharedPref.getUserSettings().getAutoSkipSwitch());
    }
}
