/*
 * Wraps a block queued by whenServiceReady. onConnected passes the service to callback and logs
 * any exception instead of rethrowing it, so the loop that drains queued one-shots goes on to the
 * rest.
 */
package com.telvetia.mirror

import android.os.IInterface
import android.util.Log

import io.sentry.android.core.SentryLogcatAdapter
import ralverel.BrightnessScreen

/**
 * 一次性连接监听器
 */
class OneShotCallback(
    serviceManager: MirrorServiceManager,
    val serviceName: String,
    val callback: (IInterface) -> Unit
) : OneShotConnectionListener<BrightnessScreen> {
    override fun onConnected(service: BrightnessScreen) {
        SentryLogcatAdapter.e(MirrorServiceManager.TAG, "$serviceName() service is one shot connected")
        try {
            callback.invoke(service)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(MirrorServiceManager.TAG, "$serviceName() Exception: $e")
        }
    }
}
