package com.netease.briritec.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.netease.filmlytv.core.FilmlyActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionUtil {

    public interface RationaleProcessor {
        void proceed();
        void cancel();
    }

    public static abstract class SinglePermissionCallback {
        public abstract void onDenied();

        public abstract void onGranted();

        public void onNeverAskAgain() {

        }

        public void onRationaleReady(RationaleProcessor processor) {

        }

        public abstract void onShowRationale();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    public interface PermissionCallback extends RequestPermissionActivity.PermissionsResultListener {
    }

    /**
     * Both outcomes are posted to the main looper, so the callback always runs on the main thread.
     * A result of 0 (PERMISSION_GRANTED) means the permission is already held, and the callback's
     * onGranted is posted instead of asking.
     */
    /** Opens the system page of this app's details, where a permission can be granted. */
    public static void toAppDetailSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void requestPermission(FilmlyActivity activity, final SinglePermissionCallback singlePermissionCallback, String permission) {
        SinglePermissionResultListener listener = new SinglePermissionResultListener(activity, singlePermissionCallback, permission);
        String packageName = activity.getPackageName();
        if (activity.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(singlePermissionCallback::onGranted);
        } else {
            // Otherwise onRationaleReady decides, through ShowRationaleRunnable, whether the
            // system request is made.
            new Handler(Looper.getMainLooper()).post(new ShowRationaleRunnable(activity, singlePermissionCallback, listener, permission));
        }
    }
}
