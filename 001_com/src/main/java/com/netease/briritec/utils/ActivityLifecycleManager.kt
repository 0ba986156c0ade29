/*
 * Keeps one shared lifecycle callback that logs each activity's creation and destruction to the
 * feedback log and refreshes network state whenever an activity resumes. It sits beside a
 * foreground observer and an enabled flag, and nothing here registers the callback.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle

import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.widget.SimpleActivityLifecycleCallbacks

@SuppressLint("StaticFieldLeak")
object ActivityLifecycleManager {

    val activityTracker = AppForegroundObserver()

    var enabled = false

    val activityLifecycleCallback = object : SimpleActivityLifecycleCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The log records whether savedInstanceState was null, which tells a fresh start from
            // a recreated activity.
            FeedbackLogger.getInstance().logInfo(
                "UI",
                "${activity.localClassName} Created, savedInstanceState is null: ${savedInstanceState == null}"
            )
        }

        override fun onActivityDestroyed(activity: Activity) {
            FeedbackLogger.getInstance().logInfo("UI", "${activity.localClassName} Destroyed")
        }

        override fun onActivityResumed(activity: Activity) {
            // Refreshing on every resume keeps network state current whenever any screen returns.
            NetworkStateMonitor.refreshNetworkState(activity)
        }
    }
}
