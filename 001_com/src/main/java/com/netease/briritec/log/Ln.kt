package com.netease.briritec.log

import com.netease.briritec.feedback.FeedbackLogger

object Ln {

    /** The object itself, as callers read it through `Ln.instance`. */
    @JvmField
    val instance: Ln = this

    /**
     * tag must be non-null; the !! throws NullPointerException on null.
     */
    @JvmStatic
    fun logError(tag: String?, msg: String) {
        FeedbackLogger.logError(tag!!, msg)
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String) {
        FeedbackLogger.logInfo(tag!!, msg)
    }

    @JvmStatic
    fun logWarning(tag: String?, msg: String) {
        FeedbackLogger.logWarning(tag!!, msg)
    }

    /** The log files have no debug level: debug entries are written as info. */
    @JvmStatic
    fun logDebug(tag: String?, msg: String) {
        FeedbackLogger.logInfo(tag!!, msg)
    }

    // The same levels under the shorter names that callers use.
    @JvmStatic fun e(tag: String?, msg: String) = logError(tag, msg)
    @JvmStatic fun error(tag: String?, msg: String) = logError(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String) = logWarning(tag, msg)
    @JvmStatic fun warn(tag: String?, msg: String) = logWarning(tag, msg)
    @JvmStatic fun warning(tag: String?, msg: String) = logWarning(tag, msg)
    @JvmStatic fun logWarn(tag: String?, msg: String) = logWarning(tag, msg)
    @JvmStatic fun i(tag: String?, msg: String) = logInfo(tag, msg)
    @JvmStatic fun info(tag: String?, msg: String) = logInfo(tag, msg)
    @JvmStatic fun log(tag: String?, msg: String) = logInfo(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String) = logDebug(tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String) = logDebug(tag, msg)
    @JvmStatic fun logVerbose(tag: String?, msg: String) = logDebug(tag, msg)
}
