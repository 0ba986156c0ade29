/*
 * Starts a service, preferring a foreground start and falling back to plain startService. The
 * fallback is used when ActivityLifecycleManager.enabled is true or when the foreground start
 * throws. Every failure is logged through FeedbackLogger and never rethrown.
 */
package com.netease.briritec.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.netease.briritec.feedback.FeedbackLogger

object ForegroundServiceUtil {

  @JvmStatic
  fun startForegroundServiceSafely(context: Context, intent: Intent) {
    // When the flag is set, the foreground start is skipped entirely.
    if (ActivityLifecycleManager.enabled) {
      startServiceFallback(context, intent)
      return
    }

    try {
      ContextCompat.startForegroundService(context, intent)
      FeedbackLogger.logInfo(TAG, "startForeground called")
    } catch (t: Throwable) {
      val msg = "startForeground failed: ${Log.getStackTraceString(t)}"
      FeedbackLogger.logError(TAG, msg)

      startServiceFallback(context, intent)
    }
  }

  private fun startServiceFallback(context: Context, intent: Intent) {
    try {
      context.startService(intent)
    } catch (t: Throwable) {
      val msg = "startService failed: ${Log.getStackTraceString(t)}"
      FeedbackLogger.logError(TAG, msg)
    }
  }

  private const val TAG = "ForegroundServiceUtil"
}
