/*
 * Activity that asks the system for a set of runtime permissions and reports the outcome to a
 * listener handed over through the static pendingListener. onCreate reads the names from the
 * "permissions" string-array extra and splits them into held and missing. If none are missing it
 * reports all granted at once; otherwise it launches the system request.
 * onRequestPermissionsResult builds a map from permission to result, notifies the listener per
 * name and then once with the whole map, and stores in shared preferences whether each denied
 * permission can no longer be asked. finish clears the handoff slot and drops the close animation.
 */
package com.netease.briritec.permission;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RequestPermissionActivity extends AppCompatActivity {

    public interface PermissionsResultListener {
        void onPermissionResult(@Nullable String str);

        void onResultsReceived(HashMap hashMap);
    }

    /**
     * Handoff slot for the starter. onCreate takes the listener and finish clears the slot, so a
     * later request does not reuse it.
     */
    @Nullable
    public static PermissionsResultListener pendingListener;
    /**
     * Permissions already held when onCreate ran; these answer for names that are absent from the
     * system's result.
     */
    public ArrayList grantedPermissions;
    public PermissionsResultListener listener;
    public List<String> requestedPermissions;

    /**
     * Used when nothing needs asking: every requested name maps to PERMISSION_GRANTED (0), the
     * listener receives the map, and the activity finishes. onPermissionResult is not called on
     * this path.
     */
    public final void reportAllGranted() {
        HashMap hashMap = new HashMap();
        for (String permission : this.requestedPermissions) {
            hashMap.put(permission, PackageManager.PERMISSION_GRANTED);
        }
        this.listener.onResultsReceived(hashMap);
        finish();
    }

    @Override
    public final void finish() {
        // The slot is cleared only if it still holds this activity's listener, so a listener
        // stored for a newer request is kept.
        if (pendingListener == this.listener) {
            pendingListener = null;
        }
        super.finish();
        // Passing 0, 0 removes the close animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PermissionsResultListener permissionsResultListener = pendingListener;
        // With no pending listener, a no-op listener is used so that later calls have a target;
        // the results are then dropped.
        if (permissionsResultListener != null) {
            this.listener = permissionsResultListener;
        } else {
            this.listener = new PermissionsResultListener() {
                @Override
                public final void onPermissionResult(String s) {
                }

                @Override
                public final void onResultsReceived(HashMap hashtable) {
                }
            };
        }
        this.requestedPermissions = Arrays.asList(getIntent().getStringArrayExtra("permissions"));
        // Below Android 6.0 (API 23) permissions are granted at install time, so every requested
        // permission is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reportAllGranted();
            return;
        }
        ArrayList arrayList = new ArrayList();
        this.grantedPermissions = new ArrayList();
        for (String next : this.requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, next) == PackageManager.PERMISSION_DENIED) {
                arrayList.add(next);
            } else {
                this.grantedPermissions.add(next);
            }
        }
        // Example: CAMERA and RECORD_AUDIO are requested and both are held. The missing list is
        // empty, no system dialog appears, and the map {CAMERA: 0, RECORD_AUDIO: 0} is reported.
        if (arrayList.size() == 0) {
            reportAllGranted();
            return;
        }
        // A non-null bundle means the activity is being recreated, so the request is not sent a
        // second time. onPermissionResult(null) is called just before the request is sent.
        if (bundle == null) {
            this.listener.onPermissionResult(null);
            ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[0]), 0);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled; it is the code that onCreate passes.
        if (requestCode == 0) {
            HashMap hashMap = new HashMap();
            // The label lets a match in the inner loop jump straight to the next requested name,
            // skipping the fallback meant for names absent from the system's result.
            requested:
            for (String next : this.requestedPermissions) {
                for (int index = 0; index < permissions.length; index++) {
                    if (permissions[index].equals(next)) {
                        hashMap.put(next, Integer.valueOf(grantResults[index]));
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            // onPermissionResult receives the same name whether the permission was
                            // granted or denied, so the outcome travels only in the map.
                            this.listener.onPermissionResult(next);
                        } else {
                            // A denial where the system would no longer show a rationale is taken
                            // as "never ask again". It is stored under the permission name in
                            // "permission_prefs"; below API 23 false is stored.
                            boolean permanentlyDenied = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? false
                                    : !ActivityCompat.shouldShowRequestPermissionRationale(this, next);
                            this.listener.onPermissionResult(next);
                            SharedPreferences.Editor edit = getSharedPreferences("permission_prefs", MODE_PRIVATE).edit();
                            edit.putBoolean(next, permanentlyDenied);
                            edit.apply();
                        }
                        continue requested;
                    }
                }
                // A name missing from the system's answer is reported granted if it was in
                // grantedPermissions; otherwise it counts as denied (-1) and its never-ask flag is
                // stored the same way as above.
                if (this.grantedPermissions.contains(next)) {
                    this.listener.onPermissionResult(next);
                    hashMap.put(next, PackageManager.PERMISSION_GRANTED);
                } else {
                    boolean permanentlyDenied = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? false
                            : !ActivityCompat.shouldShowRequestPermissionRationale(this, next);
                    this.listener.onPermissionResult(next);
                    hashMap.put(next, PackageManager.PERMISSION_DENIED);
                    SharedPreferences.Editor edit2 = getSharedPreferences("permission_prefs", MODE_PRIVATE).edit();
                    edit2.putBoolean(next, permanentlyDenied);
                    edit2.apply();
                }
            }
            // The listener gets the full map once, after every requested name has an entry.
            this.listener.onResultsReceived(hashMap);
            finish();
        }
    }
}
