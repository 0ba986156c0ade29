/*
 * Exercises PermissionUtil.requestPermission for the camera permission through a Recorder callback
 * that only stores what it receives. When the permission is not held, the rationale processor
 * handed to onRationaleReady decides the path: proceed starts RequestPermissionActivity, whose
 * onRequestPermissionsResult reports back to the callback, and cancel reports a denial. When
 * Robolectric's default grant is left in place, the callback hears granted with no rationale.
 */
package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.briritec.activity.AppUpgradeActivity;
import com.netease.briritec.permission.PermissionUtil;
import com.netease.briritec.permission.RequestPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A permission not held asks for the rationale first; proceed requests it, cancel denies. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest extends PhoneTest {

    /**
     * Keeps the rationale processor and sets one flag per outcome, so the assertions can read them
     * after the main looper is idled; onShowRationale does nothing.
     */
    static class Recorder extends PermissionUtil.SinglePermissionCallback {
        PermissionUtil.RationaleProcessor processor;
        boolean denied, granted;

        @Override public void onDenied() { denied = true; }
        @Override public void onGranted() { granted = true; }
        @Override public void onShowRationale() { }
        @Override public void onRationaleReady(PermissionUtil.RationaleProcessor p) { processor = p; }
    }

    @Test
    public void rationaleProceedRequestsAndCancelDenies() {
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class).create().get();
        // Robolectric grants the app every permission its manifest requests; on a phone the camera
        // is not granted until the user allows it.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With no requested permissions left in the package info, the package manager stops
        // reporting the camera as granted, so requestPermission takes the rationale path.
        info.requestedPermissions = new String[0];

        Recorder proceed = new Recorder();
        PermissionUtil.requestPermission(activity, proceed, Manifest.permission.CAMERA);
        // The rationale reaches the callback through the main looper, so the looper is idled
        // before processor is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("rationale offered before asking", proceed.processor);
        proceed.processor.proceed();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());
        // The system dialog answers "allow": the answer reaches the callback as granted.
        RequestPermissionActivity asking = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; the request code 0 is passed
        // as given.
        asking.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertTrue(proceed.granted);
        assertTrue(asking.isFinishing());

        Recorder cancel = new Recorder();
        PermissionUtil.requestPermission(activity, cancel, Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is still not granted, so the rationale is offered again, and cancel must set
        // denied.
        cancel.processor.cancel();
        assertTrue(cancel.denied);
    }

    /**
     * The package info is left as Robolectric set it, so the camera counts as held and no
     * rationale is offered.
     */
    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class).create().get();
        Recorder held = new Recorder();
        PermissionUtil.requestPermission(activity, held, Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(held.granted);
    }
}
