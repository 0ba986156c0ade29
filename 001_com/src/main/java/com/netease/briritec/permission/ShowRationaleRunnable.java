/*
 * Runnable posted to the main looper that gives the single-permission callback a
 * RationaleProcessor instead of asking straight away, so the callback decides what happens next.
 * proceed starts RequestPermissionActivity with the one permission in the "permissions" extra and
 * stores the result listener in the static pendingListener. cancel reports onDenied without asking
 * the system.
 */
package com.netease.briritec.permission;

import android.content.Context;
import android.content.Intent;

import com.netease.filmlytv.core.FilmlyActivity;

public final class ShowRationaleRunnable implements Runnable {
    public final PermissionUtil.SinglePermissionCallback callback;
    public final FilmlyActivity activity;
    public final String permission;
    public final RequestPermissionActivity.PermissionsResultListener listener;

    public ShowRationaleRunnable(FilmlyActivity activity, PermissionUtil.SinglePermissionCallback callback, RequestPermissionActivity.PermissionsResultListener listener, String permission) {
        this.callback = callback;
        this.activity = activity;
        this.permission = permission;
        this.listener = listener;
    }

    @Override
    public final void run() {
        FilmlyActivity activity = this.activity;
        PermissionUtil.SinglePermissionCallback singlePermissionCallback = this.callback;
        RequestPermissionActivity.PermissionsResultListener listener = this.listener;
        String permission = this.permission;
        singlePermissionCallback.onRationaleReady(
            new PermissionUtil.RationaleProcessor() {
                @Override
                public final void proceed() {
                    String[] strArr = {permission};
                    RequestPermissionActivity.PermissionsResultListener previousListener = RequestPermissionActivity.pendingListener;
                    Context context = activity;
                    Intent intent = new Intent(context, RequestPermissionActivity.class);
                    intent.putExtra("permissions", strArr);
                    context.startActivity(intent);
                    // pendingListener is set after startActivity. RequestPermissionActivity reads
                    // it in onCreate and falls back to a no-op listener if it is still null.
                    RequestPermissionActivity.pendingListener = listener;
                }

                @Override
                public final void cancel() {
                    // Declining the rationale is reported the same way as a denial, and no system
                    // dialog is shown.
                    singlePermissionCallback.onDenied();
                }
            }
        );
    }
}
