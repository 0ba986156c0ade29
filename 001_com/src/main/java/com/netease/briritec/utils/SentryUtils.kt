package com.netease.briritec.utils

import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.fragment.MultiCallbackDispatcher
import io.sentry.Sentry
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.sync.Semaphore

object SentryUtils {
    /**
     * 在后台协程中上报捕获到的异常
     */
    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    fun uploadCaughtException(e: Exception) {
        GlobalScope.launchIO {
            Sentry.k().B(e)
        }
    }

    /**
     * Calls are serialized on the SentryUtils object monitor.
     */
    fun setTag(
        key: String,
        value: String,
    ) {
        synchronized(this) {
            Sentry.f(MultiCallbackDispatcher(key, 3, value))
        }
    }

    private val semaphore = Semaphore(1)

    /**
     * Runs once, on first access to SentryUtils. Size is clamped to 30 MB: a config of 50 MB
     * allocates 31457280 bytes. The array is local, so it is unreachable once init ends.
     */
    init {
        // 按配置的大小分配并填满一块内存（上限 30MB），tcl 渠道跳过
        var fakeSize = SharedPref.loadConfig().preallocSize
        if (fakeSize > 0) {
            if (!MainTabConfigurator.matchesBuildChannel(APPBuildConfig.channel, "tcl")) {
                if (fakeSize > 30 * 1024 * 1024) {
                    fakeSize = 30 * 1024 * 1024
                }
                val c = ByteArray(fakeSize)
                c.fill(1, 0, fakeSize)
            }
        }
    }
}
