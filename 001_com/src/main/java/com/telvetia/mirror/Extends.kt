/*
 * Runs block against the connected service at once, or, when no service is set, queues it as a
 * one-shot callback and calls connect(). Exceptions thrown by block are logged and not rethrown.
 */
package com.telvetia.mirror

import android.os.IInterface
import android.util.Log

import io.sentry.android.core.SentryLogcatAdapter

/**
 * 扩展函数
 */
fun MirrorServiceManager.whenServiceReady(action: String, block: (IInterface) -> Unit) {
    val result = service?.let {
        Log.i(MirrorServiceManager.TAG, "$action() service is connected")
        try {
            block(it)
        } catch (e: Exception) {
            e.printStackTrace()
            SentryLogcatAdapter.e(MirrorServiceManager.TAG, "$action() Exception: $e")
        }
    }
    if (result == null) {
        SentryLogcatAdapter.e(MirrorServiceManager.TAG, "$action() service is not connected,add one shot listener")
        val oneShot = OneShotCallback(this,action,block)
        oneShotListeners.add(oneShot)
        connect()
    }
}
