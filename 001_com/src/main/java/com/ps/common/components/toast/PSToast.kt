/*
 * Displays a text view over an activity's decor view and coordinates it with the shared
 * PSToastManager queue, so that one toast is current at a time. Work moves to the main looper: the
 * manager calls managerCallback, which posts show or dismiss messages to this handler. Showing
 * adds the view and calls enqueue again, which starts the dismiss timer now that this toast is
 * current. Dismissing removes the view and promotes the next queued record.
 */
package com.ps.common.components.toast

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntRange

class PSToast(
    internal val container: ViewGroup,
    internal val toastView: PSToastView
) {

    /**
     * Stays -1 unless set by makeToast; scheduleDismiss turns any negative value into 1500 ms and
     * 0 into 2750 ms.
     */
    private var durationMillis = -1L

    @Retention(AnnotationRetention.SOURCE)
    @IntRange
    annotation class Duration

    internal val handler = Handler(Looper.getMainLooper()) { msg ->
        @Suppress("KotlinConstantConditions")
        when (msg.what) {
            0 -> {handleShow(msg.obj as PSToast)}
            1 -> {handleDismiss(msg.obj as PSToast)}
        }
        true
    }

    /**
     * Records hold this object only weakly and match on its identity, so it must live as long as
     * the toast; if it is collected, showNext skips the record.
     */
    internal val managerCallback = object : PSToastManager.Callback {
        override fun show() {
            handler.sendMessage(
                Message.obtain(
                    handler,
                    0,
                    this@PSToast
                )
            )
        }

        override fun dismiss() {
            handler.sendMessage(
                Message.obtain(
                    handler,
                    1,
                    this@PSToast
                )
            )
        }
    }

    init {
        toastView.psToast = this
    }

    fun removeView() {
        val callback = managerCallback
        val record = PSToastManager.currentRecord
        if (record != null && record.callbackRef.get() == callback) {
            PSToastManager.currentRecord = null
            if (!PSToastManager.queue.isEmpty()) {
                PSToastManager.showNext()
            }
        }
        container.removeView(toastView)
    }

    fun enqueue() {
        val durationMs = durationMillis
        val callback = managerCallback
        synchronized(PSToastManager.lock) {
            run {
                val record = PSToastManager.currentRecord
                // Already showing: the duration is updated and the countdown restarted, so
                // changing 0 to 5000 replaces a pending 2750 ms dismiss with a 5000 ms one.
                if (record != null && record.callbackRef.get() == callback) {
                    record.durationMs = durationMs
                    PSToastManager.handler.removeCallbacksAndMessages(record)
                    PSToastManager.scheduleDismiss(record)
                    return
                }
            }
            val queue = PSToastManager.queue

            // A duplicate already in the queue is updated in place rather than added twice.
            val record = queue.find { it.callbackRef.get() == callback }
            if (record != null) {
                record.durationMs = durationMs
            } else {
                queue.offer(PSToastManager.PSToastRecord(durationMs, callback))
            }
            if (PSToastManager.currentRecord == null) {
                PSToastManager.showNext()
            }
        }
    }

    private fun handleShow(toast: PSToast) {
        container.addView(toast.toastView)
        // This toast is now currentRecord, so enqueue takes its first branch and schedules the
        // dismiss.
        toast.enqueue()
    }

    private fun handleDismiss(toast: PSToast) {
        toast.removeView()
    }

    companion object {
        /** Creates a PSToast for the given text. */
        @JvmStatic
        fun makeToast(
            activity: Activity, text: CharSequence, @Duration duration: Long
        ): PSToast {
            val decorView = activity.window.decorView as ViewGroup
            val toastView = PSToastView(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER }
                this.text = text
            }
            return PSToast(decorView, toastView)
                .apply { this.durationMillis = duration }
        }
    }
}
