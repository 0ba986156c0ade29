/*
 * Groups device helpers. Screen sizes are build-time dp values converted to pixels, and an
 * optional density override rewrites a Resources object's DisplayMetrics. Storage permission
 * checks choose the permission by API level, and LiveData flags track a limited state.
 * densityOverrideEnabled and targetDpi must be set before applyDensityOverride has any effect, and
 * the debug receiver posts what it receives to limitedLiveData.
 */
package com.netease.briritec.utils

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics

import androidx.lifecycle.MutableLiveData

import com.netease.briritec.BuildConfig
import com.netease.briritec.log.Ln
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppContext

object CarUtils {

    var densityOverrideEnabled = false

    var targetDpi = 0

    val limitedLiveData = MutableLiveData(false)

    val pendingLimitedLiveData = MutableLiveData(false)

    /**
     * Reads index 0 of BuildConfig.emptyFlags as dp and converts it to pixels with the app
     * context's density. Indices 1 and 2 feed the height and dpi getters the same way.
     */
    fun getScreenWidth() = UIUtils.dipToPx(getAppContext(), BuildConfig.emptyFlags[0].toFloat())

    fun getScreenHeight() = UIUtils.dipToPx(getAppContext(), BuildConfig.emptyFlags[1].toFloat())

    fun getScreenDpi() = UIUtils.dipToPx(getAppContext(), BuildConfig.emptyFlags[2].toFloat())

    /**
     * For example, targetDpi 240 gives a density of 240 / 160 = 1.5. If the override is enabled
     * while targetDpi is still 0, the density becomes 0.
     */
    fun applyDensityOverride(resources: Resources) {
        if (!densityOverrideEnabled) {
            return
        }
        val targetDensity = (targetDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
        val displayMetrics = resources.displayMetrics
        displayMetrics.density = targetDensity
        // scaledDensity gets the same value, so text scales like other dimensions, with no
        // separate font scale.
        displayMetrics.scaledDensity = targetDensity
        displayMetrics.densityDpi = targetDpi
    }

    /**
     * On API 33 and above this checks READ_MEDIA_VIDEO. On API 30 to 32 it uses all-files access
     * when a settings screen exists for it, and otherwise WRITE_EXTERNAL_STORAGE, which is also
     * the check below API 30.
     */
    fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return AppUtils.hasPermission(Manifest.permission.READ_MEDIA_VIDEO)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = CarUtils.createAllFilesAccessIntent()
            // No activity handles the all-files intent, so the older write permission is checked
            // instead.
            if (getAppContext().packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                return AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            return Environment.isExternalStorageManager()
        }
        return AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun createAllFilesAccessIntent(): Intent {
        val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI makes the settings screen open for this app specifically.
        intent.data = Uri.parse("package:${getAppContext().packageName}")
        return intent
    }

    private val debugBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra counts as limited, and postValue lets this run off the
            // main thread.
            val limited = intent.getBooleanExtra("limited", true)
            Ln.logError("CarUtils", "Debug broadcast received, limited=$limited")
            limitedLiveData.postValue(limited)
        }
    }

}
