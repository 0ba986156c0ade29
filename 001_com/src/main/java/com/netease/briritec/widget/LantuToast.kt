/*
 * Holds toast state for the whole process: a handler on the main looper, the dismissal task that
 * is due next, and a weak reference to the toast view on show.
 */
package com.netease.briritec.widget

import android.view.View

import java.lang.ref.WeakReference

object LantuToast {
    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    var pendingDismiss: ToastAnimationTask? = null
    var toastView: WeakReference<View>? = null
}
