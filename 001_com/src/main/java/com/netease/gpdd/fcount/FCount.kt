/*
 * Records analytics events for an app. The constructor stores the application context and
 * registers a LifeCycleWatcher that logs a page-view event for each page and can replace the
 * session id. logEventImpl checks the event name and params with Checker, then hands them to
 * LogEventRepo. The repo reads uid, deviceId and sessionId through lambdas, so it always sees
 * their current values.
 */
package com.netease.gpdd.fcount

import android.app.Application
import android.content.Context
import com.netease.gpdd.fcount.repo.EventRepo
import com.netease.gpdd.fcount.repo.FCountScope
import com.netease.gpdd.fcount.repo.LogEventRepo
import com.netease.gpdd.fcount.util.AnalyticsUtil
import com.netease.gpdd.fcount.util.Checker
import com.netease.gpdd.fcount.util.ContextUtil
import com.netease.gpdd.fcount.util.LifeCycleWatcher
import com.netease.gpdd.fcount.util.Logger
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FCount @Deprecated("") @JvmOverloads constructor(
    context: Context,
    private val appId: String,
    private val appKey: String
) {

    var uid: String? = null
        set(value) {
            val previous = field
            field = value
            // Setting the same uid again logs nothing; only a real change reports a user-change
            // event.
            if (previous != value) {
                // report the user change
                FCountScope.launch(Dispatchers.IO) {
                    // uid may have changed again before the coroutine ran
                    if (uid == value) {
                        logEventImpl("FLERKEN_change_user")
                    }
                }
            }
        }
    var deviceId: String? = null

    /**
     * 埋点功能当前是否起作用
     */
    private val isEnabled by lazy { true }

    /**
     * The lambdas are read on each log call, not captured once, so later changes to uid, deviceId
     * or sessionId apply to later events.
     */
    internal val logEventRepo by lazy {
        LogEventRepo(
            appId,
            { uid },
            { null },
            { deviceId },
            { sessionId },
            appKey
        )
    }

    private val activityLifecycleCallback by lazy(LazyThreadSafetyMode.NONE) {
        LifeCycleWatcher(
            nameSupplier = { sessionId },
            pageNameHandler = { sid: String -> sessionId = sid }
        ) { name, params ->
            if (!isEnabled) return@LifeCycleWatcher
            // The name is put last, so it overrides any page_name key in params: {"a":1} becomes
            // {"a":1,"page_name":name}.
            logEventImpl("FLERKEN_page_view", if (params.isNullOrEmpty()) mapOf("page_name" to name) else params.toMutableMap().apply { put("page_name", name) })
        }
    }
    private val checker by lazy(LazyThreadSafetyMode.NONE) { Checker() }

    private var sessionId = UUID.randomUUID().toString()

    init {
        // The application context is stored instead of the caller's context, so the stored
        // reference and the callbacks live as long as the app.
        val application = context.applicationContext
        ContextUtil.app = application
        if (isEnabled) {
            // init analytics util
            AnalyticsUtil.sdkInitTime

            application.let {
                // Lifecycle callbacks can only be registered on an Application; otherwise page
                // views are not logged.
                if (it is Application) {
                    it.registerActivityLifecycleCallbacks(activityLifecycleCallback)
                } else {
                    Logger.info { "page view logging is disabled since the application cannot be recognized" }
                }
            }
        }
    }

    fun isInitialized(): Boolean {
        // Reading logEventRepo forces its lazy construction before the flag is read.
        logEventRepo
        return EventRepo.reportToServerEnabled
    }

    fun logEventImpl(name: String, params: Map<String, Any?>? = null) {
        if (!isEnabled) {
            Logger.debug { "logEvent[Disabled](name = $name, params = $params)" }
            return
        }

        // toMap takes a snapshot, so later changes the caller makes to params do not alter the
        // logged event.
        val paramsCopy = params?.toMap()
        val _name = checker.checkAndCopyEventName(name)
        if (params != null) checker.checkAndCopyEventParams(params)
        logEventRepo.logEvent(_name, paramsCopy)
    }


    val userProfile by lazy {
        // These updates go straight to the repo and skip logEventImpl's isEnabled check.
        UserProfile({ name, params -> logEventRepo.logEvent(name, params) }, checker)
    }

    companion object {
        /** The least android.util.Log priority that the SDK writes to logcat. */
        @JvmStatic
        var logLevel: Int = android.util.Log.INFO

        const val MAX_NAME_LENGTH = 5
        const val MAX_PARAM_COUNT = 100

        private val uncaughtExceptionHandler = object : UncaughtExceptionHandler {}
    }
}
