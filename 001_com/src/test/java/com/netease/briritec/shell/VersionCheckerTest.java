package com.netease.briritec.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.netease.briritec.activity.WebViewActivity;
import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.core.VersionResponseCallback;
import com.netease.briritec.model.DisplayRecord;
import com.netease.briritec.network.request.VersionResponse;
import com.netease.briritec.utils.JsonHelper;
import com.netease.briritec.utils.SharedPref;

import java.lang.ref.WeakReference;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The version answer handed to a resumed screen's callback shows the upgrade dialog when newer, but at
 * most twice a day unless forced; none newer shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest extends PhoneTest {

    private static VersionResponse version(int current, int minSupport) {
        return new VersionResponse(current, "notes", "https://service.example/app.apk", null, minSupport, "9.9.9",
                false, false, false, Collections.emptyList(), null);
    }

    /** Hands the answer to the callback the screen's version request gets; true if the dialog showed (then closes it). */
    private static boolean shows(WebViewActivity screen, VersionResponse response) throws InterruptedException {
        new VersionResponseCallback(new WeakReference<>(screen), screen).invoke(response);
        DialogFragment dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VersionUpgradeDialogFragment");
        }
        if (dialog != null) dialog.dismissNow();
        return dialog != null;
    }

    @Test
    public void newerVersionShowsUntilDailyLimit() throws InterruptedException {
        APPBuildConfig.buildCode = 409;
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("arg_url", "https://legal.example/")).setup().get();
        assertFalse(shows(screen, version(409, 1)));
        VersionResponse newer = version(410, 1);
        assertTrue(shows(screen, newer));
        // Two displays recorded today: no more until tomorrow (not a forced upgrade).
        DisplayRecord record = new DisplayRecord(2, System.currentTimeMillis());
        SharedPref.editor().putString(SharedPref.displayRecordKey(newer), JsonHelper.INSTANCE.toJson(record)).commit();
        assertFalse(shows(screen, newer));
        // A forced upgrade ignores the limit.
        VersionResponse forced = version(410, 410);
        SharedPref.editor().putString(SharedPref.displayRecordKey(forced), JsonHelper.INSTANCE.toJson(record)).commit();
        assertTrue(shows(screen, forced));
    }
}
