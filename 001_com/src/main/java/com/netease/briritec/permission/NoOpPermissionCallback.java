/*
 * A permission callback whose two methods read their arguments and drop the results, so a call has
 * no visible effect.
 */
package com.netease.briritec.permission;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Implements PermissionCallback, and neither method changes any state.
 */
class NoOpPermissionCallback implements PermissionUtil.PermissionCallback {
    @Override
    public final void onPermissionResult(@Nullable String s) {
        if (s != null) {
            s.equals(null);
        }
    }

    @Override
    public final void onResultsReceived(HashMap results) {
        Integer num = (Integer) results.get(null);
    }
}
