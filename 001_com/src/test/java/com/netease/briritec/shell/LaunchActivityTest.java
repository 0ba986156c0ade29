/*
 * Drives LaunchActivity through its first-launch privacy dialog and the flows after it: exit,
 * agree and guest sign-in, a repeat launch with a stored session, the config fetch, and a retry
 * after a failed sign-in. launchAndGetDialog runs the lifecycle and returns the dialog shown, and
 * buttons are found by their text rather than their position. Network failures come from swapping
 * RequestManager's shared queue for PhoneTest's networkDownQueue and putting the working queue
 * back in a finally block, since the swapped queue would otherwise stay for later tests in this
 * JVM. Waits go through PhoneTest.await, which idles the main looper between polls.
 */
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

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.base.UserManager;
import com.netease.briritec.utils.KeyValue;
import com.netease.briritec.widget.LoadingView;
import com.ps.framework.network.RequestManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first launch asks for privacy consent before anything else starts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends PhoneTest {

    /**
     * setup() takes the activity through create, start and resume; the newest dialog is taken as
     * the privacy dialog and must be showing, or the cast and the later clicks would not reach it.
     */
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
        // The other tests search these buttons by their to_exit and to_agree texts, so their order
        // does not matter.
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
        // Clicks each child whose text equals the exit string; if none matched, nothing is clicked
        // and the isFinishing assertion fails.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.TextView button = (android.widget.TextView) buttons.getChildAt(i);
            if (exit.contentEquals(button.getText())) button.performClick();
        }
        // The activity finishes without storing consent, so the flag stays false.
        assertTrue(controller.get().isFinishing());
        assertFalse(SharedPref.isPrivacyAgreed());
    }

    @Test
    public void agreeStoresConsentAndShowsSplash() throws InterruptedException {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        PSDefaultDialog dialog = launchAndGetDialog(controller);
        String agree = controller.get().getString(R.string.to_agree);
        LinearLayout buttons = dialog.getBinding().buttonContainer;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.TextView button = (android.widget.TextView) buttons.getChildAt(i);
            if (agree.contentEquals(button.getText())) button.performClick();
        }
        // Runs what the click posted to the main looper before consent and the splash fragment are
        // checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(SharedPref.isPrivacyAgreed());
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
        // Recreated (a rotation), the screen keeps its restored splash instead of adding it again.
        controller.recreate();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
        // The splash signs in through the backend stand-in: a session, a guest account, then the main screen.
        await("guest account created", UserManager.INSTANCE::isGuest);
        await("main screen opened", () -> controller.get().isFinishing());
        // A stored session id shows that the sign-in reached the backend before the main screen
        // was started.
        assertNotNull(SharedPref.getPref().getString("session_id", null));
        Intent main = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void secondLaunchWithSessionSkipsToMain() throws InterruptedException {
        // The same flag ApplicationStartTest sets for a start after consent; together with a
        // session id and a guest account this is a returning install.
        KeyValue.get("briritec_app_ui_group").set(true);
        SharedPref.saveSessionId("sid-1");
        // No callback is passed, so success is detected by polling isGuest.
        UserManager.INSTANCE.createGuestAccount(null);
        await("guest account", UserManager.INSTANCE::isGuest);
        // Built like the home screen's launch intent, with ACTION_MAIN and CATEGORY_LAUNCHER.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        // Neither a dialog nor a splash: consent is not asked again and the screen goes straight
        // to MainActivity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("splash"));
        Intent main = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    /** The config refresh stores what the backend sends; a failed fetch keeps the stored config. */
    @Test
    public void configFetchStoresResponseAndFailureKeepsStoredConfig() throws InterruptedException {
        KeyValue.get("briritec_app_ui_group").set(true);
        // Only built, never created: fetchConfig is called directly without running the activity's
        // lifecycle.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).get();
        KeyValue stored = KeyValue.get("briritec_app_big_config");

        // Cleared so the await below can end only once the fetch stores a config.
        SharedPref.INSTANCE.setStoredConfig(null);
        activity.fetchConfig();
        await("config fetched from the backend", () -> SharedPref.INSTANCE.getStoredConfig() != null);
        // The copy kept in the KeyValue store, compared again after the failed fetch.
        String fetched = stored.getString();
        assertNotNull(fetched);

        // The network is down: the request fails and nothing stored changes.
        RequestQueue offline = networkDownQueue(activity);
        RequestManager manager = RequestManager.getInstance(activity);
        // The working queue is kept so the finally block can restore it; while the field holds the
        // failing queue, every request made through this manager fails.
        RequestQueue online = manager.requestQueue;
        manager.requestQueue = offline;
        AtomicBoolean finished = new AtomicBoolean();
        // Tells the test when the failed request is done; getStoredConfig stays null either way,
        // so it cannot serve as the signal.
        offline.addRequestFinishedListener(r -> finished.set(true));
        // Cleared again so that any non-null value afterwards would mean the failed fetch stored
        // something.
        SharedPref.INSTANCE.setStoredConfig(null);
        try {
            activity.fetchConfig();
            await("request failed", finished::get);
        } finally {
            manager.requestQueue = online;
        }
        // Runs any callbacks the failure posted before checking that neither store changed.
        ShadowLooper.idleMainLooper();
        assertNull(SharedPref.INSTANCE.getStoredConfig());
        assertEquals(fetched, stored.getString());
    }

    /** The splash's sign-in fails with the network down: the failure view offers a retry, which signs in once it is back. */
    @Test
    public void failedSignInShowsRetryThatSignsIn() throws InterruptedException {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class);
        PSDefaultDialog dialog = launchAndGetDialog(controller);
        String agree = controller.get().getString(R.string.to_agree);
        LinearLayout buttons = dialog.getBinding().buttonContainer;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.TextView button = (android.widget.TextView) buttons.getChildAt(i);
            if (agree.contentEquals(button.getText())) button.performClick();
        }
        // The queue is swapped after agree is clicked but before the looper is idled, so the
        // splash's first sign-in requests go to the failing queue.
        RequestManager manager = RequestManager.getInstance(controller.get());
        RequestQueue online = manager.requestQueue;
        manager.requestQueue = networkDownQueue(controller.get());
        // Declared outside the try so the retry can be invoked after the working queue is
        // restored.
        LoadingView loading;
        try {
            ShadowLooper.idleMainLooper();
            loading = controller.get().getSupportFragmentManager().findFragmentByTag("splash").requireView().findViewById(R.id.loadingView);
            LoadingView shown = loading;
            await("failure view", () -> shown.getState() == LoadingView.LoadingState.FAILED);
        } finally {
            // Restored before the retry, so the retry's requests reach the backend.
            manager.requestQueue = online;
        }
        assertFalse(controller.get().isFinishing());
        // Invoking the retry listener does what a tap on retry would; with the working queue back,
        // the guest sign-in completes and LaunchActivity finishes into the main screen.
        loading.getRetryListener().invoke();
        await("main screen opened after the retry", () -> controller.get().isFinishing());
        assertTrue(UserManager.INSTANCE.isGuest());
    }
}
