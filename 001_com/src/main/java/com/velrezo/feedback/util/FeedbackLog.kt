package com.velrezo.feedback.util

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

object FeedbackLog {

    /**
     * Off by default. While false, both methods drop every message.
     */
    var enabled: Boolean = false

    fun logToSentry(tag: String, msg: String) {
        if (enabled) {
            SentryLogcatAdapter.c("[$tag]", msg)
        }
    }

    fun logToLogcat(tag: String, msg: String) {
        if (enabled) {
            Log.i("[$tag]", msg)
        }
    }
}
