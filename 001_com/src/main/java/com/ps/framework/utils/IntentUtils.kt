package com.ps.framework.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

object IntentUtils {
    /**
     * Starts the intent and reports whether an activity took it; a missing handler or a refused
     * launch (or no intent) gives false instead of an exception. A non-activity context gets NEW_TASK.
     */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        } catch (e: SecurityException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent) {
        startActivitySafely(context, intent)
    }
}
