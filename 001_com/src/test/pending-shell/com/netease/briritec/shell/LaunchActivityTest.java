package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.netease.briritec.R;
import com.netease.briritec.activity.LaunchActivity;
import com.netease.briritec.utils.SharedPref;
import com.ps.common.components.dialog.PSDefaultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the first launch asks for privacy consent before anything else starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private PSDefaultDialog launchAndGetDialog(ActivityController<LaunchActivity> controller) {
        controller.setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", dialog);
        assertTrue(dialog.isShowing());
        return (PSDefaultDialog) dialog;
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndNoSplash() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        PSDefaultDialog dialog = launchAndGetDialog(controller);
        LaunchActivity activity = controller.get();
        assertEquals(activity.getString(R.string.privacy_policy_title), dialog.getBinding().titleText.getText().toString());
        LinearLayout buttons = dialog.getBinding().buttonContainer;
        assertEquals(2, buttons.getChildCount());
        // No consent: the splash (and the guest login behind it) is not started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
        assertFalse(SharedPref.isPrivacyAgreed());
    }

    @Test
    public void exitFinishesTheApp() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        PSDefaultDialog dialog = launchAndGetDialog(controller);
        String exit = controller.get().getString(R.string.to_exit);
        LinearLayout buttons = dialog.getBinding().buttonContainer;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.TextView button = (android.widget.TextView) buttons.getChildAt(i);
            if (exit.contentEquals(button.getText())) button.performClick();
        }
        assertTrue(controller.get().isFinishing());
        assertFalse(SharedPref.isPrivacyAgreed());
    }

    @Test
    public void agreeStoresConsentAndShowsSplash() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        PSDefaultDialog dialog = launchAndGetDialog(controller);
        String agree = controller.get().getString(R.string.to_agree);
        LinearLayout buttons = dialog.getBinding().buttonContainer;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.TextView button = (android.widget.TextView) buttons.getChildAt(i);
            if (agree.contentEquals(button.getText())) button.performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(SharedPref.isPrivacyAgreed());
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
    }
}
