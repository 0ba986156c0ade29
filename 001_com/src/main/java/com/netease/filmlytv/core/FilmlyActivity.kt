/*
 * Base activity that the app's screens share. It registers a private EventBus subscriber only
 * while resumed, so version-upgrade events open a dialog only in the foreground activity. It sends
 * network requests to one of three queues, tagging each with the activity so onDestroy can cancel
 * queued work by tag. It also applies a density override to every Resources lookup, sets
 * edge-to-edge and immersive layout in onCreate, and on supported car brands follows the system
 * night mode.
 */
package com.netease.filmlytv.core

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import androidx.activity.enableEdgeToEdge
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.android.volley.Request
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.briritec.core.FullScreenLayoutListener
import com.netease.briritec.core.VersionResponseCallback
import com.netease.briritec.core.VersionUpgradeClickListener
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.briritec.activity.LaunchActivity
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.dialog.VersionUpgradeDialogFragment
import com.netease.briritec.event.VersionUpgradeEvent
import com.netease.briritec.event.VersionUpgradeFailedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.RequestRateLimiter
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.VersionChecker
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.netease.libclouddisk.request.m115.M115BaseNetworkRequest
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.core.BaseActivity
import com.ps.framework.network.RequestManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 项目中公共的父Activity。
 */
open class FilmlyActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Starts an asynchronous version request through VersionChecker, which hands the result to
         * VersionResponseCallback; LaunchActivity never starts a check.
         */
        fun checkVersionUpgrade(activity: FilmlyActivity) {
            if (activity is LaunchActivity) {
                return
            }
            val activityRef = WeakReference(activity)
            val callback = VersionResponseCallback(activityRef, activity)
            VersionChecker.requestVersion(callback)
        }
    }

    /**
     * The getter is exposed to Java as isResumedState; onResume sets the flag true and onPause
     * sets it false.
     */
    @get:JvmName("isResumedState")
    var isResumed = false

    @CallSuper
    override fun onResume() {
        super.onResume()
        isResumed = true
        // EventBus throws if an already registered subscriber registers again, so registration is
        // guarded and happens only while the activity is resumed.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // Unregistering on pause means events posted while the activity is in the background reach
        // no subscriber in this activity.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun displayVersionUpgrade(versionResponse: VersionResponse) {
        lifecycleScope.launch {
            // withResumed suspends until the lifecycle is at least RESUMED; the lookup by tag
            // keeps a second upgrade dialog from stacking over one already shown.
            lifecycle.withResumed {
                if (supportFragmentManager.findFragmentByTag("VersionUpgradeDialogFragment") == null) {
                    VersionUpgradeDialogFragment.newInstance(versionResponse)
                        .show(supportFragmentManager, "VersionUpgradeDialogFragment")
                }
            }
        }
    }

    /**
     * Every branch tags the request with this activity: Emby requests go to EmbyRequestManager,
     * M115 requests go through RequestRateLimiter, and all others use the shared RequestManager.
     */
    fun dispatchRequest(request: Request<*>) {
        if (request is EmbyRequest<*>) {
            request.setTag(this)
            EmbyRequestManager.addRequest(request)
        } else if (request is M115BaseNetworkRequest<*>) {
            request.setTag(this)
            RequestRateLimiter.addRequest(request)
        } else {
            request.setTag(this)
            RequestManager.getInstance(this).addRequest(request)
        }
    }

    /**
     * Declared final so no subclass can skip the density override, which is applied on every call
     * before the resources are returned.
     */
    final override fun getResources(): Resources {
        val resources = super.getResources()
        CarUtils.applyDensityOverride(resources)
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Ln.logError(
            "FilmlyActivity",
            "$this.onConfigurationChanged() called with: newConfig = $newConfig"
        )
        // Only on supported car brands at API 30 or higher, where isNightModeActive exists, and
        // never for the detail or player screens; the system night flag is copied to the app-wide
        // default mode before super handles the change.
        if (AppUtils.isSupportedCarBrand()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && this !is VideoDetailActivity
            && this !is EmbyVideoDetailActivity
            && this !is PlayerActivity
        ) {
            if (newConfig.isNightModeActive) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before super.onCreate; from API 29 the system contrast scrim
        // behind the navigation bar is turned off.
        enableEdgeToEdge()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        super.onCreate(savedInstanceState)
        if (AppUtils.needsImmersiveLayout()) {
            // Player screens get no FullScreenLayoutListener; other screens re-apply immersive
            // insets through the controller whenever the decor view lays out again.
            if (this !is PlayerActivity) {
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                window.decorView.addOnLayoutChangeListener(
                    FullScreenLayoutListener(this, controller)
                )
            }
        }
    }

    override fun onDestroy() {
        // Cancels by the tag that dispatchRequest set, for the rate-limited queue and the Emby
        // queue.
        RequestRateLimiter.cancelAllRequests(this)
        EmbyRequestManager.requestQueue.cancelAll(this)
        super.onDestroy()
    }

    private val subscriber = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onVersionUpgradeEvent(event: VersionUpgradeEvent) {
            // If the upgrade dialog is already showing, the event is dropped; otherwise a fresh
            // version check runs.
            if (supportFragmentManager.findFragmentByTag("VersionUpgradeDialogFragment") != null) {
                return
            }
            checkVersionUpgrade(this@FilmlyActivity)
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onVersionUpgradeFailedEvent(event: VersionUpgradeFailedEvent) {
            val versionResponse = event.versionResponse
            // A forced upgrade gives a dialog that cannot be cancelled and has only a retry button
            // (mode 0). Otherwise the dialog has retry (mode 1) and a cancel button.
            val messageId = if (versionResponse.shouldForceUpgrade()) {
                R.string.versionForceUpdatePrompt
            } else {
                R.string.versionUpdateFailPrompt
            }
            val message = getString(messageId)
            val builder = PSDefaultDialog.Builder(this@FilmlyActivity)
            builder.setMessage(Gravity.CENTER, message)
            if (versionResponse.shouldForceUpgrade()) {
                builder.cancelable = false
                val positiveText = getString(R.string.try_again)
                val positiveListener = VersionUpgradeClickListener(
                    this@FilmlyActivity,
                    event,
                    0
                )
                builder.setPositiveButton(positiveText, positiveListener)
            } else {
                val positiveText = getString(R.string.try_again)
                val positiveListener = VersionUpgradeClickListener(
                    this@FilmlyActivity,
                    event,
                    1
                )
                builder.setPositiveButton(positiveText, positiveListener)
                val negative = getString(R.string.cancel)
                val negativeListener = DialogDismissClickListener(5)
                builder.addButton(negative, negativeListener)
            }
            builder.show()
        }
    }
}
