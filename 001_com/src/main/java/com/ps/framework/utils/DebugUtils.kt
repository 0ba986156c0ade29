package com.ps.framework.utils

import android.util.Log

/** Debug-only logging: messages are written to the log only while isDebug is on. */
object DebugUtils {
    private const val TAG = "Debug"

    @JvmStatic
    var isDebug: Boolean = false

    @JvmStatic
    fun log(msg: String) {
        if (isDebug) Log.d(TAG, msg)
    }

    @JvmStatic
    fun logDebug(msg: String) = log(msg)

    @JvmStatic
    fun logMessage(msg: String) = log(msg)
}
