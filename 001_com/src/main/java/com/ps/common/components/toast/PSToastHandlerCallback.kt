/*
 * Routes toast messages by the kind fixed at construction. For kind 0, a what-0 message dismisses
 * its record's callback, but only while that record is still PSToastManager's current one and the
 * weakly held callback is still alive. For other kinds, what 0 attaches the toast view hidden and,
 * once the view is laid out, posts a PSToastRunnable to animate it in. What 1 fades a visible view
 * out, or removes a hidden one at once. Unknown what values return false, which lets the Handler
 * fall back to its own handleMessage.
 */
package com.ps.common.components.toast

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.view.ViewCompat

// kind 0 handles PSToastManager dismiss messages; any other kind shows (what 0) or hides (what 1) a PSToast
class PSToastHandlerCallback(
    private val kind: Int
) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        var handled = true
        when (kind) {
            0 -> {
                if (message.what == 0) {
                    val toastRecord = message.obj as PSToastManager.PSToastRecord
                    // Messages for a record that is no longer current are dropped.
                    if (PSToastManager.currentRecord == toastRecord) {
                        val callback = toastRecord.callbackRef.get()
                        if (callback != null) {
                            // Pending messages whose token is this record are cleared before
                            // dismissing, so none fires for a record already dismissed.
                            PSToastManager.handler.removeCallbacksAndMessages(toastRecord)
                            callback.dismiss()
                        }
                    }
                } else {
                    handled = false
                }
                return handled
            }
            else -> {
                when (message.what) {
                    0 -> {
                        val toast = message.obj as PSToast
                        val toastView = toast.toastView
                        if (null == toastView.parent) {
                            toast.container.addView(toastView)
                            // Adding the view as INVISIBLE lets it take part in layout without
                            // showing before the in-animation.
                            toastView.visibility = View.INVISIBLE
                        }
                        // A view that is not yet laid out, or is already visible, gets no
                        // in-animation from this message.
                        if (ViewCompat.isLaidOut(toastView) && toastView.visibility != View.VISIBLE) {
                            toastView.post(PSToastRunnable(toast, 0))
                        }
                    }
                    1 -> {
                        val toast = message.obj as PSToast
                        val toastView = toast.toastView
                        // A view that never became visible was never animated in, so it is removed
                        // without the 150 ms shrink-and-fade.
                        if (toastView.visibility == View.VISIBLE) {
                            val animOut: AnimatorSet = AnimatorSet()
                            animOut.playTogether(
                                ObjectAnimator.ofFloat(
                                    toastView, View.SCALE_X, 1f, .5f
                                ),
                                ObjectAnimator.ofFloat(
                                    toastView, View.SCALE_Y, 1f, .5f
                                ),
                                ObjectAnimator.ofFloat(
                                    toastView, View.ALPHA, 1f, 0f
                                )
                            )
                            animOut.duration = 150L
                            animOut.addListener(PSToastAnimateOutEndListener(toast))
                            animOut.start()
                        } else {
                            toast.removeView()
                        }
                    }
                    else -> handled = false
                }
                return handled
            }
        }
    }
}
