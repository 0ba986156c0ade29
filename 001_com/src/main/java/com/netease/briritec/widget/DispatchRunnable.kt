/*
 * Runs one of four actions, chosen by type, on whatever thread executes it; any other type does
 * nothing. Type 0 shows a toast in the activity's decor view through the shared LantuToast fields:
 * it cancels the pending task, replaces the previous toast view, posts ToastAnimationTask(view, 0)
 * and schedules ToastAnimationTask(view, 1) after 3300 ms. It touches views, so it needs the main
 * thread. Type 1 passes an access code to an M189AuthWebView, and type 4 calls a
 * DaoLambdaDispatcher with a Ref.BooleanRef's value. Type 5 deletes one Emby local media record by
 * id, then counts down a latch for a waiting thread.
 */
package com.netease.briritec.widget

import android.app.Activity
import com.netease.briritec.R
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.netease.briritec.database.AppDatabase
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.libclouddisk.M189AuthWebView

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

/**
 * Runnable that runs one of several tasks, selected by [type].
 */
class DispatchRunnable(val firstArg: Any?, val type: Int, val secondArg: Any?) : Runnable {
    /**
     * Each branch casts both arguments to the types its type value expects, and a mismatch throws
     * ClassCastException. (The library callbacks that the build merged into this class, the other
     * type values, are the libraries' own code and are not repeated here.)
     */
    override fun run() {
        val first = firstArg
        val second = secondArg
        when (type) {
            0 -> {
                val activity = first as Activity
                val text = second as CharSequence
                val handler = LantuToast.mainHandler
                val decorView = activity.window?.decorView
                // When the window is null or its decor view is not a FrameLayout, nothing is
                // shown, and the previous toast and its pending task stay as they are.
                val container = decorView as? FrameLayout
                if (container != null) {
                    // Cancels the earlier toast's scheduled task before its view is removed, so
                    // only the new toast's task stays queued.
                    LantuToast.pendingDismiss?.let { handler.removeCallbacks(it) }
                    LantuToast.pendingDismiss = null
                    val previousView = LantuToast.toastView?.get()
                    if (previousView != null) {
                        LantuToast.toastView = null
                        (previousView.parent as? FrameLayout)?.removeView(previousView)
                    }
                    val view = LayoutInflater.from(activity).inflate(R.layout.layout_lantu_toast, container, false)
                    val textView = view as TextView
                    textView.text = text
                    textView.translationZ = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, activity.resources.displayMetrics
                    )
                    // 84 dp below the top of the decor view, for example 252 px at a density of
                    // 3.0.
                    val topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 84f, activity.resources.displayMetrics
                    ).toInt()
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    )
                    params.topMargin = topMargin
                    // The view starts fully transparent; the ToastAnimationTask posted next runs
                    // only after the view is attached.
                    textView.alpha = 0f
                    container.addView(view, params)
                    // This is a weak reference, so the shared field does not by itself keep the
                    // view and its activity reachable.
                    LantuToast.toastView = WeakReference(view)
                    textView.post(ToastAnimationTask(view, 0))
                    val hideRunnable = ToastAnimationTask(view, 1)
                    LantuToast.pendingDismiss = hideRunnable
                    handler.postDelayed(hideRunnable, 3300L)
                }
            }

            1 -> {
                val webView = first as M189AuthWebView
                // A null code passes the cast but then fails at !! with a NullPointerException.
                val code = second as String?
                webView.onAccessCode(code!!)
            }

            4 -> {
                val dispatcher = first as DaoLambdaDispatcher
                val result = second as Ref.BooleanRef
                // Passes element as it is when the runnable runs, not as it was when the runnable
                // was created.
                dispatcher.invoke(result.element)
            }

            5 -> {
                val item = first as EmbyLocalMediaRecordInfo
                val latch = second as CountDownLatch
                AppDatabase.getInstance().getEmbyLocalMediaRecordInfoDao().deleteByIds(listOf(item.itemId))
                // Counted down only after the synchronous delete returns; if the delete throws,
                // this line is never reached.
                latch.countDown()
            }

        }
    }
}
