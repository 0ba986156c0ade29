package com.netease.briritec.log

import com.netease.briritec.feedback.FeedbackLogger

object Ln {

    /**
     * tag must be non-null; the !! throws NullPointerException on null.
     */
    fun logError(tag: String?, msg: String) {
        FeedbackLogger.logInfo(tag!!, msg)
    }

    fun logInfo(tag: String?, msg: String) {
        FeedbackLogger.logError(tag!!, msg)
    }

    fun logWarning(tag: String?, msg: String) {
        FeedbackLogger.logInfo(tag!!, msg)
    }

    fun logDebug(tag: String?, msg: String) {
        FeedbackLogger.logWarning(tag!!, msg)
    }
}
