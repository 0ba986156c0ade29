/*
 * Turns the map-based permission results into calls on one SinglePermissionCallback for a single
 * permission. onPermissionResult is ignored. onResultsReceived looks the permission up in the map
 * and picks one of three outcomes.
 */
package com.netease.briritec.permission;

import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.netease.filmlytv.core.FilmlyActivity;

import java.util.HashMap;

class SinglePermissionResultListener implements RequestPermissionActivity.PermissionsResultListener {
    public final String permission;
    public final PermissionUtil.SinglePermissionCallback callback;
    public final FilmlyActivity activity;

    public SinglePermissionResultListener(FilmlyActivity activity, PermissionUtil.SinglePermissionCallback callback, String permission) {
        this.permission = permission;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onPermissionResult(@Nullable String s) {
    }

    @Override
    public final void onResultsReceived(HashMap results) {
        String permission = this.permission;
        Integer num = (Integer) results.get(permission);
        PermissionUtil.SinglePermissionCallback callback = this.callback;
        // A missing entry counts as denied. On a denial, onNeverAskAgain is called if the system
        // would no longer show a rationale, and onShowRationale otherwise. Any value other than
        // -1, such as 0, leads to onGranted.
        if (num == null || num.intValue() == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onNeverAskAgain();
            } else {
                callback.onShowRationale();
            }
        } else {
            callback.onGranted();
        }
    }
}
