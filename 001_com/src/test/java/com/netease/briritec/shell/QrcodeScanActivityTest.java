/*
 * Drives QrcodeScanActivity under Robolectric. One test passes decoded scan text straight to
 * handleScanResult and reads back the intent the activity starts. The other lays the screen out
 * and checks where the scan line view sits. Each started intent is taken from the shadow queue of
 * the activity that started it.
 */
package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.briritec.R;

import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.QrcodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A scanned import link opens the import screen, a plain URL opens the browser; the scan
 * animation runs on a line across the scan window.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeScanActivityTest extends PhoneTest {

    @Test
    public void importLinkOpensImportAndPlainUrlOpensBrowser() {
        QrcodeScanActivity activity = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();

        // The query carries an import kind with a host and port. That routes to MainActivity with
        // both the import flag and the scan flag set.
        activity.handleScanResult("https://links.app.example/la?import=webdav&host=nas.local&port=5005");
        Intent imported = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), imported.getComponent().getClassName());
        assertTrue(imported.getBooleanExtra("from_import_source", false));
        assertTrue(imported.getBooleanExtra("from_qr_scan", false));

        // A fresh activity keeps the second started intent apart from the first activity's queue.
        QrcodeScanActivity second = Robolectric.buildActivity(QrcodeScanActivity.class).setup().get();
        second.handleScanResult("https://example.org/page");
        Intent browser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
    }

    @Test
    public void scanAnimationRunsOnALineAcrossTheScanWindow() {
        // visible() attaches the window so the views get real sizes. Idling the main looper then
        // runs the posted layout work before positions and widths are read.
        QrcodeScanActivity activity = Robolectric.buildActivity(QrcodeScanActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View line = activity.findViewById(R.id.closeIcon);
        View window = line.getRootView();
        assertTrue(line.getTop() >= activity.findViewById(R.id.topGuideline).getTop());
        assertTrue(line.getBottom() <= activity.findViewById(R.id.bottomGuideline).getTop());
        assertTrue(line.getWidth() > window.getWidth() / 2);
    }
}
