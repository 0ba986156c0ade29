/*
 * Starts the Sensors analytics SDK once and passes login, logout and event calls on to it. Calls
 * made before the SDK starts are stored as actions in pendingActions. Each caller checks
 * initialized again inside the object's lock, and initInner sets the flag and replays the queue
 * under that same lock, so no action is queued after the replay. putAppProperties writes device
 * and build fields and putUserProperties writes user, locale and network fields. A property plugin
 * adds both to every $AppStart event, and the app fields are also registered once as super
 * properties during setup.
 */
package com.netease.briritec.logger

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import com.velrezo.feedback.FeedbackEventHelper
import com.netease.briritec.core.FilmlyApplication
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.LocaleUtils
import com.netease.briritec.utils.MobileUtils
import com.netease.briritec.utils.NativeUtils
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.NumberUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.ps.framework.utils.ValidateUtils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.plugin.property.SAPropertyPlugin
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertiesFetcher
import com.sensorsdata.analytics.android.sdk.plugin.property.beans.SAPropertyFilter
import kotlinx.coroutines.GlobalScope
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object SensorsManager {

    /**
     * Set to true only inside initInner, under the object's lock. Reads outside the lock give
     * callers a fast path once setup is done, and the volatile mark makes the write visible to
     * other threads.
     */
    @Volatile
    private var initialized: Boolean = false

    val isInitialized: Boolean
        get() = initialized

    // Actions queued until the SDK has been initialized
    private val pendingActions = arrayListOf<() -> Unit>()

    /**
     * Resolved on first use in putAppProperties. The !! throws when no application instance exists
     * yet; that method's catch prints the stack trace and skips the remaining app fields.
     */
    private val contextLazy = lazy { FilmlyApplication.instance!! }

    /**
     * On Android TV, setup runs on an IO coroutine, so this returns before the SDK starts and
     * calls made in the meantime are queued. On other devices it runs on the calling thread. Both
     * paths pass trackInstall false, so install tracking never starts from here.
     */
    fun init(application: Application) {
        if (APPBuildConfig.isAndroidTv()) {
            GlobalScope.launchIO {
                initInner(context = application, sensorsServerUrl = "https://sa.example/sa?project=demo", trackInstall = false)
            }
        } else {
            initInner(context = application, sensorsServerUrl = "https://sa.example/sa?project=demo", trackInstall = false)
        }
    }

    /**
     * This is a double check. The recheck inside the lock covers the case where initInner finishes
     * between the first check and taking the lock, so the login is not queued after the queue has
     * been replayed. A null or empty userId is dropped, also when the action is replayed.
     */
    fun login(userId: String?) {
        if (initialized) {
            if (ValidateUtils.isNotEmpty(userId)) {
                SensorsDataAPI.sharedInstance().login(userId)
            }
        } else {
            synchronized(this@SensorsManager) {
                if (initialized) {
                    if (ValidateUtils.isNotEmpty(userId)) {
                        SensorsDataAPI.sharedInstance().login(userId)
                    }
                } else {
                    pendingActions.add {
                        if (ValidateUtils.isNotEmpty(userId)) {
                            SensorsDataAPI.sharedInstance().login(userId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the event at once when the SDK is up; before that it is queued and replayed by
     * initInner.
     */
    fun logEvent(eventName: String, params: LinkedHashMap<String, Any>) {
        // Copies params so that later edits by the caller do not change a queued event. The copy
        // is shallow, so the values themselves are shared.
        val action = LogEventAction(eventName, LinkedHashMap<String, Any?>(params))
        if (initialized) {
            action()
        } else {
            synchronized(this@SensorsManager) {
                if (initialized) action() else pendingActions.add(action)
            }
        }
    }

    /** The properties read at every event: the user's, which change with login and network. */
    @JvmStatic
    fun putDynamicProperties(properties: JSONObject) {
        putUserProperties(properties)
    }

    /**
     * Uses the same check, lock and recheck as login. Queued actions replay in call order, so a
     * login followed by a logout before setup leaves the user logged out.
     */
    fun logout() {
        if (initialized) {
            SensorsDataAPI.sharedInstance().logout()
        } else {
            synchronized(this@SensorsManager) {
                if (initialized) {
                    SensorsDataAPI.sharedInstance().logout()
                } else {
                    pendingActions.add {
                        SensorsDataAPI.sharedInstance().logout()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun putUserProperties(properties: JSONObject) {
        // All puts share one try, so the first getter that throws stops the rest, while keys
        // already put stay in the object.
        try {
            properties.put("filmly_device_id", DeviceUtils.getDeviceId())
            SharedPref.getOaid()?.let {
                properties.put("oaid", it)
            }

            // Without a current user, uid, mobile and user_status are left out. A user whose type
            // is 1 is reported as login; any other type is reported as guest.
            UserManager.getCurrentUser()?.let {
                properties.put("uid", it.id)
                properties.put("mobile", it.mobile)
                properties.put("user_status", if (it.type == 1) "login" else "guest")
            }

            properties.put("locale", LocaleUtils.getLocaleTag())
            // A missing operator name is still written, as an empty string.
            properties.put("operator", MobileUtils.getOperatorName() ?: "")
            properties.put("screen_resolution", DeviceUtils.getLastRecordResolution())
            // When the last recorded state was offline, the value is NOT_AVAILABLE. Otherwise it
            // is the recorded type, with WIFI passed to getRecordNetworkType.
            properties.put("\$network_type", if (NetworkStateMonitor.lastNetworkAvailable) NetworkTypeUtils.getRecordNetworkType("WIFI") else "NOT_AVAILABLE")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun putAppProperties(properties: JSONObject) {
        try {
            properties.put("app_version_code", APPBuildConfig.buildCode)
            // The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
            properties.put("abi", Build.SUPPORTED_ABIS[0])
            // Density is written as text (for example, 480 becomes "480"), while sdk_int below
            // stays a number.
            properties.put("screen_dpi", contextLazy.value.resources.displayMetrics.densityDpi.toString())
            properties.put("screen_size", DeviceUtils.getLastRecordScreenSize())
            properties.put("rooted", NativeUtils.isJpegHdecSupported)
            properties.put("sdk_int", Build.VERSION.SDK_INT)
            properties.put("saved_channel", SharedPref.getSavedChannel())
            properties.put("embedded_channel", APPBuildConfig.getChannel())

            // Only TV builds override $os and add cpu, gpu, memory and storage. Memory and storage
            // are converted from bytes with bytesToGigabytes.
            if (APPBuildConfig.isAndroidTv()) {
                properties.put("\$os", "AndroidTV")
                properties.put("cpu", DeviceUtils.getSocModel())
                properties.put("gpu", DeviceUtils.getGlRenderer())

                val totalMemory = DeviceUtils.getTotalMemory()
                properties.put("memory", NumberUtils.bytesToGigabytes(totalMemory))

                val totalStorage = DeviceUtils.getTotalStorage()
                properties.put("storage", NumberUtils.bytesToGigabytes(totalStorage))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @WorkerThread
    fun initInner(context: Context, sensorsServerUrl: String, trackInstall: Boolean) {
        // The plugin registered here applies only to events named $AppStart. For those events it
        // adds both app and user fields to the event's own properties.
        val sensorsConfigOptions = SAConfigOptions(sensorsServerUrl).apply {
            setAutoTrackEventType(15)
            enableJavaScriptBridge(false)
            registerPropertyPlugin(object : SAPropertyPlugin() {
                // A null filter gives false, because a null event is not equal to $AppStart.
                override fun isMatchedWithFilter(fileter: SAPropertyFilter?): Boolean {
                    return fileter?.event.equals("\$AppStart")
                }

                override fun properties(fetcher: SAPropertiesFetcher?) {
                    try {
                        fetcher?.properties?.let {
                            putAppProperties(it)
                            putUserProperties(it)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // SDK logging can be turned on only in non-release builds, and only when the
        // sensor_logcat_switch preference is true. The preference defaults to off.
        if (AppUtils.isNotReleaseBuild()) {
            sensorsConfigOptions.enableLog(SharedPref.pref.getBoolean("sensor_logcat_switch", false))
        }
        SensorsDataAPI.startWithConfigOptions(context, sensorsConfigOptions)

        // App fields are computed once here and stored as super properties, so later changes to
        // them are not reflected until the next setup. Only $AppStart events get fresh values,
        // through the plugin.
        SensorsDataAPI.sharedInstance()
            .registerSuperProperties(JSONObject().apply {
                putAppProperties(this)
            })
        // 注册反馈功能动态公共属性
        SensorsDataAPI.sharedInstance()
            .registerDynamicSuperProperties(FeedbackEventHelper())
        if (trackInstall) {
            SensorsDataAPI.sharedInstance().trackAppInstall()
        }

        // Queued actions run on this thread, inside the lock, in the order they were queued.
        // Callers that reach the lock in the meantime wait, then see initialized as true and act
        // directly, so nothing is added after the replay.
        synchronized(this@SensorsManager) {
            initialized = true
            pendingActions.forEach {
                it()
            }
            // After the loop the queue stays empty, because no caller queues once initialized is
            // true.
            pendingActions.clear()
        }
    }
}
