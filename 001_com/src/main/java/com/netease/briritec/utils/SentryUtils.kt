package com.netease.briritec.utils

import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.fragment.MultiCallbackDispatcher
import android.content.Context
import com.velrezo.feedback.FeedbackEventHelper
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.sync.Semaphore

object SentryUtils {
    /**
     * 在后台协程中上报捕获到的异常
     */
    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    fun uploadCaughtException(e: Throwable) {
        GlobalScope.launchIO {
            Sentry.captureException(e)
        }
    }

    /**
     * Starts Sentry with the app's event processor and the feedback helper as beforeSend. No DSN is
     * set here, so Sentry stays disabled and nothing leaves the device.
     */
    @JvmStatic
    fun initSentry(context: Context) {
        Sentry.init { options ->
            options.dsn = ""
            options.release = APPBuildConfig.versionName
            options.addEventProcessor(SentryEventProcessor(context))
            options.beforeSend = FeedbackEventHelper()
        }
    }

    /** Logs an error and reports it to Sentry as an error-level message. */
    @JvmStatic
    fun logError(tag: String, msg: String) {
        SentryLogcatAdapter.e(tag, msg)
        Sentry.captureMessage("[$tag] $msg", SentryLevel.ERROR)
    }

    /**
     * Calls are serialized on the SentryUtils object monitor.
     */
    fun setTag(
        key: String,
        value: String,
    ) {
        synchronized(this) {
            Sentry.configureScope(MultiCallbackDispatcher(key, 3, value))
        }
    }

    val semaphore = Semaphore(1)

    /**
     * Runs once, on first access to SentryUtils. Size is clamped to 30 MB: a config of 50 MB
     * allocates 31457280 bytes. The array is local, so it is unreachable once init ends.
     */
    init {
        // 按配置的大小分配并填满一块内存（上限 30MB），tcl 渠道跳过
        var fakeSize = SharedPref.getConfig().oomReservedMemory
        if (fakeSize > 0) {
            if (!APPBuildConfig.isChannel("tcl")) {
                if (fakeSize > 30 * 1024 * 1024) {
                    fakeSize = 30 * 1024 * 1024
                }
                val c = ByteArray(fakeSize)
                c.fill(1, 0, fakeSize)
            }
        }
    }
}
