/*
 * Requests the runtime permissions named in the launching intent, then closes itself. From Android
 * 6.0 (API 23) on, it reads the "permissions" array and "requestcode" extras. If any listed
 * permission is not yet granted, it requests the whole array in one call and stays open for the
 * result callback; otherwise it finishes at once. The result callback logs each denied permission,
 * noting denials where no rationale should be shown, and then finishes. Below API 23 it only logs
 * and finishes.
 */
package com.netease.briritec.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.netease.briritec.log.Ln;

public final class PermissionActivity extends Activity {

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] stringArrayExtra = getIntent().getStringArrayExtra("permissions");
            // Falls back to -1 when the extra is absent; the value is passed unchanged to
            // requestPermissions.
            final int intExtra = getIntent().getIntExtra("requestcode", -1);
            if (stringArrayExtra != null) {
                for (final String s : stringArrayExtra) {
                    if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                        Ln.logInfo("PermissionActivity", "requesting " + s);
                        // The full array is requested, not only the first missing permission.
                        // Returning skips finish() so the activity stays alive until
                        // onRequestPermissionsResult runs.
                        requestPermissions(stringArrayExtra, intExtra);
                        return;
                    }
                }
            }
        }
        else {
            Ln.logDebug("PermissionActivity", "No need to request permission on android: " + Build.VERSION.SDK_INT);
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 123 are handled here.
        if (requestCode != 123) {
            return;
        }
        if (grantResults.length != 0) {
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Ln.logInfo("PermissionActivity", "permission " + permissions[i] + " not granted, result=" + grantResults[i]);
                    // After a denial, a false result here means no rationale should be shown,
                    // which this code logs as "never ask again".
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Ln.logInfo("PermissionActivity", "user denied with nerver ask again: " + permissions[i]);
                    }
                }
            }
        }
        Ln.logInfo("PermissionActivity", "listener not exist.");
        finish();
    }
}
