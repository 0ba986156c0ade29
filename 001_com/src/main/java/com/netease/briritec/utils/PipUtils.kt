/*
 * Controls picture-in-picture for PlayerActivity. enterPip and updatePipParams run the same three
 * checks before touching the window: the car-brand exclusion, API level plus the PIP system
 * feature, and the app-op test in canEnterPip. enterPip switches the activity into PIP, adding a
 * source-rect hint from Android O on. updatePipParams pushes a new aspect ratio and hint.
 * pipActivity is a weak reference that finishPipActivity resolves, closes and clears on the main
 * thread.
 */
package com.netease.briritec.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Process
import android.util.Rational
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.IPipActivity
import java.lang.ref.WeakReference

object PipUtils {
    /**
     * The reference is weak, so the activity can still be garbage-collected. If it has been
     * collected, finishPipActivity does nothing.
     */
    var pipActivity: WeakReference<Activity>? = null

    @RequiresApi(Build.VERSION_CODES.N)
    fun enterPip(activity: PlayerActivity, sourceRectHint: Rect): Boolean {
        if (AppUtils.isSupportedCarBrand()) {
            return false
        }
        // The runtime check repeats the @RequiresApi guard, so older devices get false instead of
        // a missing-method failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            return false
        }
        if (!canEnterPip(activity)) {
            return false
        }
        // The Boolean returned by the O+ overload is ignored, so success means only that the enter
        // call did not throw.
        var success = false
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                activity.enterPictureInPictureMode()
            } else {
                activity.enterPictureInPictureMode(PictureInPictureParams.Builder().setSourceRectHint(sourceRectHint).build())
            }
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            SentryUtils.uploadCaughtException(e)
        }
        return success
    }

    @MainThread
    fun finishPipActivity() {
        // apply keeps the nullable activity as this. An IPipActivity is told about the change
        // instead of being finished, and the reference is cleared in both cases.
        pipActivity?.get().apply {
            if (this != null) {
                if (this is IPipActivity) {
                    this.onPipModeChanged()
                } else {
                    this.finish()
                }
                Ln.logWarning("PipUtils", "finish pip activity $this")
                pipActivity = null
            }
        }
    }

    /**
     * Below Android O no app-op is checked and the result is true. Any exception counts as not
     * allowed.
     */
    fun canEnterPip(activity: PlayerActivity): Boolean {
        try {
            val appOps =
                activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Q and up use unsafeCheckOpRaw, and O to P use checkOpNoThrow. Only MODE_ALLOWED
                // passes, so MODE_IGNORED, MODE_ERRORED or MODE_DEFAULT all return false.
                val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    appOps.unsafeCheckOpRaw(
                        /* op = */ AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        /* uid = */  Process.myUid(),
                        /* packageName = */  activity.packageName
                    )
                } else {
                    appOps.checkOpNoThrow(
                        /* op = */ AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                        /* uid = */  Process.myUid(),
                        /* packageName = */  activity.packageName
                    )
                }

                return mode == AppOpsManager.MODE_ALLOWED
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            SentryUtils.uploadCaughtException(e)
            return false
        }
    }

    fun updatePipParams(activity: PlayerActivity, width: Int, height: Int, sourceRectHint: Rect) {
        if (AppUtils.isSupportedCarBrand()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            return
        }

        if (!canEnterPip(activity)) {
            return
        }

        // The check is strictly above O, so API 26 skips the update.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            val aspectRatio = width.toFloat() / height
            // For example, 1920x1080 gives 1.78 and passes, while 600x1600 gives 0.375 and is
            // skipped. A height of 0 yields Infinity or NaN, which fails both comparisons, so
            // Rational never gets a zero denominator.
            if (0.41841 <= aspectRatio && aspectRatio <= 2.39) {
                try {
                    val aspectRatio = Rational(width, height)
                    val builder =
                        PictureInPictureParams.Builder()
                    builder.setAspectRatio(aspectRatio)
                        .setSourceRectHint(sourceRectHint)
                    activity.setPictureInPictureParams(builder.build())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
