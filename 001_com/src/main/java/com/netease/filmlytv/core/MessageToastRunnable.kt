/*
 * Runnable that shows a message over whichever activity the application currently tracks. It reads
 * the activity reference when run and posts a DispatchRunnable to LantuToast's main handler; if no
 * activity is current, nothing is shown.
 */
package com.netease.filmlytv.core

import android.app.Activity
import com.netease.briritec.widget.DispatchRunnable
import com.netease.briritec.widget.LantuToast
import com.netease.briritec.core.FilmlyApplication

internal class MessageToastRunnable(
    private val application: FilmlyApplication,
    private val message: CharSequence
) : Runnable {
    override fun run() {
        val activity: Activity? = application.currentActivity.get()
        if (activity != null) {
            LantuToast.mainHandler.post(DispatchRunnable(activity, 0, message))
        }
    }
}
