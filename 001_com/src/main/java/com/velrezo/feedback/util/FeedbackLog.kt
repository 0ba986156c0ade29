package com.velrezo.feedback.util

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

object FeedbackLog {

    /**
     * Off by default. While false, both methods drop every message.
     */
    var enabled: Boolean = false

    /** The object itself, as some callers read it. */
    val instance: FeedbackLog
        get() = this

    fun logToSentry(feature: String, message: String) {
        if (enabled) {
            SentryLogcatAdapter.e("[$feature]", message)
        }
    }

    fun logToLogcat(feature: String, message: String) {
        if (enabled) {
            Log.i("[$feature]", message)
        }
    }

    // The same two levels under the other names that callers use.
    fun logInfo(feature: String, message: String) = logToLogcat(feature, message)
    fun logi(feature: String, message: String) = logToLogcat(feature, message)
    fun i(feature: String, message: String) = logToLogcat(feature, message)
    fun loge(feature: String, message: String) = logToSentry(feature, message)
    fun e(feature: String, message: String) = logToSentry(feature, message)

    /** Builds the message only while logging is on. */
    inline fun i(feature: String, message: () -> String) {
        if (enabled) logToLogcat(feature, message())
    }
}
