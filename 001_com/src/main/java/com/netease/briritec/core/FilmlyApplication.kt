/*
 * Boots the application process and keeps app-wide state for the rest of the app. onCreate runs in
 * a fixed order: it opens the Sentry start-time span, fills APPBuildConfig, installs the
 * BaseModuleManager callbacks, picks the night mode, starts tracking activities, initialises the
 * SDK once privacy is agreed, logs the last native crash, and applies the car screen-density fix.
 * The tracked activity list and the resumed-activity reference are the shared state used by the
 * companion's finishAllActivities and by the toast callback. onTerminate undoes the network
 * monitoring that NetworkStateMonitor holds.
 */
package com.netease.briritec.core

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.android.volley.VolleyError
import com.google.protobuf.InvalidProtocolBufferException
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.activity.WebViewActivity
import com.netease.briritec.dialog.VersionUpgradeDialogFragment
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Protobuf
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.DpiScaler
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.widget.SimpleActivityLifecycleCallbacks
import com.netease.filmlytv.core.MessageToastRunnable
import com.ps.common.components.toast.PSToast
import com.netease.libclouddisk.request.m189.M189PanUserInfoRequest
import com.netease.libclouddisk.request.m189.M189PanUserInfoResponse
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.appContext

import io.sentry.android.core.performance.AppStartMetrics

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import kotlinx.coroutines.launch

import top.canyie.pine.Pine
import top.canyie.pine.PineConfig
import top.canyie.pine.callback.MethodHook

/**
 * Each created activity is recorded until it is destroyed, and the resumed one is exposed for UI
 * callbacks that need an activity context.
 */
class FilmlyApplication : Application() {

    /**
     * Filled and emptied only by the lifecycle callbacks registered in onCreate, so it lists every
     * activity created after that point that has not yet been destroyed.
     */
    private val activities: ArrayList<Activity> = arrayListOf()
    /**
     * Non-null only between an activity's onResume and its onPause, because pausing resets it to
     * an empty reference; the weak reference keeps it from holding a destroyed activity in memory.
     */
    internal var currentActivity: WeakReference<Activity> = WeakReference(null)

    companion object {
        // Assigned in onCreate, so it stays null while attachBaseContext and any code before
        // onCreate are running.
        var instance: FilmlyApplication? = null

        fun finishAllActivities() {
            // Iterates a copy, so a change to the live list while activities finish cannot disturb
            // the loop; the list is then cleared right away rather than waiting for each
            // onActivityDestroyed.
            instance?.activities?.toList()?.forEach { it.finish() }
            instance?.activities?.clear()
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Set here rather than in onCreate so that code running during onCreate, such as the
        // DpiScaler call that reads appContext.resources, already has a context.
        appContext = this
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Every resource lookup through the application goes through CarUtils.applyDensityOverride
        // first, so the override set up later in onCreate also reaches the application's own
        // resources.
        CarUtils.applyDensityOverride(resources)
        return resources
    }

    override fun onCreate() {

        val uptimeMillis = SystemClock.uptimeMillis()
        val metrics = AppStartMetrics.getInstance()
        val applicationOnCreate = metrics.applicationOnCreateTimeSpan
        // The start time is recorded only when none is set yet, so a value Sentry captured earlier
        // in process start is not overwritten.
        if (applicationOnCreate.startUptimeMs == 0L) {
            applicationOnCreate.setStartedAt(uptimeMillis)
            metrics.registerLifecycleCallbacks(this)
        }

        super.onCreate()
        instance = this

        // 初始化BuildConfig
        APPBuildConfig.appId = "release"
        APPBuildConfig.versionName = "2.11.5"
        APPBuildConfig.buildCode = 409
        APPBuildConfig.systemType = "Android"
        // Takes the car.brand system property when it exists; otherwise the fixed channel string
        // is used.
        APPBuildConfig.embeddedChannel = System.getProperty("car.brand") ?: "1.0.82.1.2606021851"
        APPBuildConfig.buildFlavor = "official"

        // 在应用程序初始化时设置回调
        BaseModuleManager.moduleListener = (object : BaseModuleManager.BaseModuleInterface {
            override fun showVersionUpgrade(activity: FragmentActivity, versionResponse: VersionResponse) {
                // The coroutine is tied to the activity's lifecycleScope, and repeatOnLifecycle
                // runs the block again on every return to RESUMED until the activity is destroyed;
                // the tag check is what prevents a second dialog on those repeats.
                activity.lifecycleScope.launch {
                    // 使用 repeatOnLifecycle 来确保 showDialog 在 Lifecycle 处于 RESUMED 状态时执行
                    activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        // 防止相同的 Dialog 重复出现
                        if (activity.supportFragmentManager.findFragmentByTag("VersionUpgradeDialogFragment") != null) {
                            return@repeatOnLifecycle
                        }

                        val dialogFragment = VersionUpgradeDialogFragment.newInstance(versionResponse)
                        // commitAllowingStateLoss lets the add go through even if state has
                        // already been saved, at the cost of losing the dialog on restore.
                        activity.supportFragmentManager.beginTransaction().add(dialogFragment, "VersionUpgradeDialogFragment").commitAllowingStateLoss()
                    }
                }
            }

            override fun openWebView(context: Context, url: String) {
                WebViewActivity.start(context, url, false, null)
            }

            override fun openUri(context: Context, uri: Uri) {
                MainActivity.handleImportSource(context, uri, false)
            }

            override fun getM189Id(context: Activity, callback: (String?) -> Unit) {
                val sources = SourceManager.copySources
                // When several M189 disk sources exist, the one with the largest createTime is
                // used, so the most recently added account answers.
                val currentSource = sources.filterIsInstance<M189DiskSource>().maxByOrNull { it.createTime }
                // With no M189 source, or with a source whose token is null, the callback gets
                // null at once and no request is sent.
                val m189Token = currentSource?.token ?: return callback(null)
                // Every outcome calls the callback exactly once: a network error, a failure
                // response and a response without loginName all give null.
                RequestManager.getInstance(context).add(M189PanUserInfoRequest(m189Token, object : BaseNetworkListener<M189PanUserInfoResponse>() {
                    override fun onError(error: VolleyError) {
                        callback(null)
                    }
                    override fun onFailure(response: FailureResponse<M189PanUserInfoResponse>): Boolean {
                        callback(null)
                        return false
                    }
                    override fun onSuccess(response: M189PanUserInfoResponse) {
                        val m189Id = response.loginName
                        if (m189Id != null) {
                            callback(m189Id)
                            return
                        }
                        callback(null)
                    }
                }))
            }

            override fun showLantuToast(message: CharSequence) {
                // Runs the runnable directly on the calling thread instead of posting it.
                MessageToastRunnable(this@FilmlyApplication, message).run()
            }

            override fun showPSToast(message: CharSequence) {
                // The toast is shown for 2000 ms and only while some activity is resumed;
                // otherwise the message is dropped.
                currentActivity.get()?.let { PSToast.makeToast(it, message, 2000L).enqueue() }
            }
        })

        try {
            DpiScaler.setOriginDpi(appContext.resources.displayMetrics.densityDpi)
        } catch (e: Exception) {
            e.printStackTrace()
            FeedbackLogger.logError("BOOT", "setOriginDpi: ${e.message}")
        }

        // 车机版本：部分车机及渠道强制深色模式，其余跟随系统
        if (AppUtils.isSupportedCarBrand()) {
            // High-DPI cars and the named channel are forced into dark mode; other supported cars
            // follow the system.
            if (AppUtils.isHighDpiCar() || APPBuildConfig.isChannel("byd")) {
                // UiModeManager.setApplicationNightMode exists only from Android 12 (S), so older
                // systems get only the AppCompat setting below.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    val uiModeManager = getSystemService(UI_MODE_SERVICE) as android.app.UiModeManager?
                    uiModeManager?.setApplicationNightMode(android.app.UiModeManager.MODE_NIGHT_YES)
                }
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        } else {
            // Non-car builds use the user's stored theme, mapped one-to-one onto the AppCompat
            // night modes.
            val themeMode = when (SharedPref.themeMode()) {
                SharedPref.ThemeMode.FOLLOW_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                SharedPref.ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                SharedPref.ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            }
            AppCompatDelegate.setDefaultNightMode(themeMode)
        }

        // 监听 Activity 生命周期
        registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                activities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                currentActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                currentActivity = WeakReference(null)
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                activities.remove(activity)
            }
        })

        // 初始化SDK
        if (SharedPref.isPrivacyAgreed()) {
            // The SDK is only initialised once the user has agreed to the privacy policy; before
            // that the SDK init is skipped on this launch.
            val initializer = CoreConfig.Config { this }
            CoreConfig.init(initializer)
        }

        // 启动阶段监控Native异常
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Passing pid 0 and a limit of 1 asks for only the most recent exit record of this
            // package, so the list holds zero or one entry.
            val afterLastExitInfos = am.getHistoricalProcessExitReasons(packageName, 0, 1)

            if (!afterLastExitInfos.isEmpty()) {
                val lastExitInformation = afterLastExitInfos.first()
                Ln.logInfo("FilmlyApplication", "lastExitInformation: $lastExitInformation")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    try {
                        // Names like "<package>:p3" match and are filtered out, so only native
                        // crashes of processes outside that naming, such as the main process, are
                        // logged.
                        val pattern = Pattern.compile("${appContext.packageName}:p\\d+")
                        afterLastExitInfos.filter { exitInfo ->
                            exitInfo.reason == ApplicationExitInfo.REASON_CRASH_NATIVE &&
                                    // 主进程原生崩溃
                                    !pattern.matcher(exitInfo.processName).find()
                        }
                            .forEach { exitInfo ->
                                exitInfo.traceInputStream?.use { traceInputStream ->
                                    val tombstone = Protobuf.Tombstone.parseFrom(traceInputStream)

                                    // The trace stream of a native crash is parsed as a tombstone
                                    // protobuf, and the use block closes the stream afterwards.
                                    FeedbackLogger.logError("BOOT", "\u68c0\u6d4b\u5230\u5386\u53f2\u539f\u751f\u5d29\u6e83")
                                    FeedbackLogger.logError("BOOT", tombstone.timestamp)
                                    FeedbackLogger.logError("BOOT", tombstone.buildFingerprint)
                                    FeedbackLogger.logError("BOOT", tombstone.signalInfo.toString())

                                    tombstone.threadsMap.values.forEach {
                                        it.currentBacktraceList.forEach {
                                            // Only frames from files whose name contains libvlc or
                                            // libnative are logged, each with its relative program
                                            // counter in hex so it can be matched against those
                                            // libraries.
                                            if (it.fileName.contains("libvlc") || it.fileName.contains("libnative")) {
                                                FeedbackLogger.logError("BOOT", it.toString())
                                                FeedbackLogger.logError(
                                                    "BOOT",
                                                    "relPc: ${it.relPc.toHexString()}"
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                    } catch (e: InvalidProtocolBufferException) {
                        e.printStackTrace()
                        FeedbackLogger.logError("BOOT", "\u6253\u5370\u5386\u53f2\u539f\u751f\u5d29\u6e83\u5931\u8d25: ${e.message}")
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        FeedbackLogger.logError("BOOT", "\u6253\u5370\u5386\u53f2\u539f\u751f\u5d29\u6e83\u5931\u8d25: ${e.message}")
                    }
                }
            }
        }

        // 修复车机分辨率
        if (AppUtils.isSupportedCarBrand()) {
            // The target density is 440 dpi on high-DPI cars and 320 dpi (XHIGH) on other
            // supported cars.
            val targetDpi = if (AppUtils.isHighDpiCar()) DisplayMetrics.DENSITY_440 else DisplayMetrics.DENSITY_XHIGH

            // From API level 36 the fix is applied through CarUtils instead of a method hook.
            if (android.os.Build.VERSION.SDK_INT >= 36) {
                CarUtils.targetDpi = targetDpi
                CarUtils.densityOverrideEnabled = true
                // Enabling the override before the call makes the application's resources take the
                // target density right away.
                CarUtils.applyDensityOverride(resources)

                // Each new activity's resources are overridden as soon as it is created, since an
                // activity has its own Resources object.
                registerActivityLifecycleCallbacks(object : SimpleActivityLifecycleCallbacks() {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        CarUtils.applyDensityOverride(activity.resources)
                    }
                })

                registerComponentCallbacks(object : ComponentCallbacks {
                    override fun onConfigurationChanged(newConfig: Configuration) {
                        // A configuration change can reset the display metrics, so the override is
                        // applied again to the application's resources.
                        CarUtils.applyDensityOverride(resources)
                    }
                    override fun onLowMemory() = Unit
                })
            } else {
                PineConfig.debug = false
                // Below API 36 the Pine runtime is initialised before hooking, and a hook on
                // Resources.getDisplayMetrics is installed for the whole process.
                Pine.ensureInitialized()
                // 强制修改 DisplayMetrics
                Pine.hook(
                    Resources::class.java.getDeclaredMethod("getDisplayMetrics"),
                    object : MethodHook() {
                        override fun afterCall(callFrame: Pine.CallFrame?) {
                            try {
                                // A missing or non-DisplayMetrics result is left alone.
                                val displayMetrics = callFrame?.result as? DisplayMetrics ?: return

                                displayMetrics.let {
                                    // Dividing by the 160 dpi baseline turns the target into a
                                    // scale factor: 320 gives density 2.0 and 440 gives 2.75, and
                                    // scaledDensity is set equal so font scaling is ignored.
                                    it.density = targetDpi / 160f
                                    it.scaledDensity = targetDpi / 160f
                                    it.densityDpi = targetDpi
                                }
                            } catch (throwable: Throwable) {
                                // An error inside the hook is only printed, so the original
                                // getDisplayMetrics result still goes back to the caller.
                                throwable.printStackTrace()
                            }
                        }
                    }
                )
            }
        }

        // Called last so that the measured application start covers all of the setup above.
        AppStartMetrics.onApplicationPostCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        try {
            // Android throws IllegalArgumentException when the receiver was never registered; the
            // catch below handles that case.
            unregisterReceiver(NetworkStateMonitor.networkStateReceiver)

            // The callback is removed only when NetworkStateMonitor holds one; if the connectivity
            // service cannot be obtained, the method returns at once.
            if (NetworkStateMonitor.networkCallback != null) {
                val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
                connectivityManager.unregisterNetworkCallback(
                    NetworkStateMonitor.networkCallback!!
                )
            }

            NetworkStateMonitor.networkCallback = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

}
