package com.ps.common.components.toast

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * A process-wide single-slot queue, where currentRecord is the toast being shown.
 */
internal object PSToastManager {
    val lock = Any()
    val queue = LinkedList<PSToastRecord>()
    /**
     * Fires after a record's delay. If its toast has been collected, nothing is dismissed.
     */
    val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            0 -> (it.obj as PSToastRecord).callbackRef.get()?.dismiss()
        }
        true
    }
    var currentRecord: PSToastRecord? = null

    fun scheduleDismiss(record: PSToastRecord) {
        var durationMs = record.durationMs
        // Non-positive durations fall back to defaults: 0 -> 2750 ms, negative -> 1500 ms
        durationMs = if (durationMs > 0L) {
            durationMs
        } else if (durationMs == 0L) {
            2750L
        } else {
            1500L
        }
        // Clears any earlier pending dismiss for this record, so the timer restarts rather than
        // firing twice.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(
            Message.obtain(
                handler,
                0,
                record
            ), durationMs
        )
    }

    /**
     * Takes the next queued record, if any, and asks its toast to show; clears the current
     * record when that toast is gone
     */
    fun showNext() {
        if (!queue.isEmpty()) {
            currentRecord = queue.poll()
        }
        val callback = if (currentRecord == null) null else currentRecord!!.callbackRef.get()
        if (callback != null) {
            callback.show()
            return
        }
        // A record whose toast was collected is cleared without being shown. The next queued
        // record, if any, is then tried.
        currentRecord = null
        if (!queue.isEmpty()) showNext()
    }

    interface Callback {
        fun show()
        fun dismiss()
    }

    class PSToastRecord constructor(
        var durationMs: Long,
        callback: Callback
    ) {
        /**
         * Held weakly so a queued record does not keep the toast and its views alive.
         */
        val callbackRef = WeakReference(callback)
    }
}
