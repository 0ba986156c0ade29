package com.netease.briritec.permission;

import android.os.Handler;
import android.os.Looper;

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
     * A result of 0 (PERMISSION_GRANTED) means the permission is already held, and a_2 is posted
     * with the callback instead of asking.
     */
    public static void requestPermission(FilmlyActivity activity, final SinglePermissionCallback singlePermissionCallback, String permission) {
        PermissionUtil$4 listener = new PermissionUtil$4(activity, singlePermissionCallback, permission);
        String packageName = activity.getPackageName();
        if (activity.getPackageManager().checkPermission(permission, packageName) == 0) {
            new Handler(Looper.getMainLooper()).post(new androidx.core.app.a_2(12, singlePermissionCallback));
        } else {
            // Otherwise onRationaleReady decides, through ShowRationaleRunnable, whether the
            // system request is made.
            new Handler(Looper.getMainLooper()).post(new ShowRationaleRunnable(activity, singlePermissionCallback, listener, permission));
        }
    }
}
