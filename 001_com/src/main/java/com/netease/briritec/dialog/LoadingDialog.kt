/*
 * A non-cancelable loading dialog that can stay up for a minimum time once shown. show records the
 * start time. dismiss and dismissThen either close it at once or, when minDisplayMillis has not
 * yet passed, post delayedDismissTask for the remaining time. Pending show and dismiss runnables
 * are cancelled on every show and on every immediate dismiss, so a stale one cannot reopen or
 * close the dialog. The dialog also observes its host activity's lifecycle and closes at once on
 * ON_DESTROY.
 */
package com.netease.briritec.dialog

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.netease.briritec.base.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.databinding.DialogLoadingBinding
import com.ps.framework.utils.DialogUtils

class LoadingDialog(context: Context, private val message: String? = null) : Dialog(context, R.style.LoadingDialogTheme), LifecycleEventObserver {

    private lateinit var binding: DialogLoadingBinding

    /** Shows the dialog; posted with a delay, a dismiss() before it runs cancels it. */
    @JvmField
    val showRunnable = ToggleLoadingRunnable(this, 0)
    private val delayedDismissTask = ToggleLoadingRunnable(this, 1)

    /**
     * Minimum time on screen, counted from showStartMillis; each immediate dismiss resets it to 0,
     * so callers must set it again before every show.
     */
    @JvmField
    var minDisplayMillis: Long = 0
    private var showStartMillis: Long = 0
    private var hostLifecycle: Lifecycle? = null

    /**
     * The host lifecycle is found only when the context is an AppCompatActivity or directly wraps
     * one; otherwise no destroy handling happens.
     */
    init {
        if (context is AppCompatActivity) {
            hostLifecycle = context.lifecycle
        } else if (context is ContextWrapper && context.baseContext is AppCompatActivity) {
            hostLifecycle = (context.baseContext as AppCompatActivity).lifecycle
        }
        hostLifecycle?.addObserver(this)
    }

    override fun onStart() {
        super.onStart()
        // onStop removes the observer, so it is added again each time the dialog starts.
        hostLifecycle?.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        hostLifecycle?.removeObserver(this)
    }

    /**
     * 延迟关闭加载弹窗，并回调onDismissed
     */
    fun dismissThen(onDismissed: Runnable) {
        // Example: shown at 1000 ms with a 500 ms minimum, a call at 1200 ms gives a delta of 300,
        // so the close and onDismissed are both posted 300 ms later.
        val dismissMillis = showStartMillis + minDisplayMillis
        val delta = dismissMillis - System.currentTimeMillis()
        if (isShowing && delta > 0) {
            TaskExecutor.postDelayed(delayedDismissTask, delta)
            TaskExecutor.postDelayed(onDismissed, delta)
            return
        }
        minDisplayMillis = 0
        showStartMillis = 0
        TaskExecutor.cancel(showRunnable)
        if (isShowing && DialogUtils.isHostAlive(this)) {
            super.dismiss()
        }
        // On the immediate path the callback runs synchronously, even when the dialog was not
        // showing or its host was gone.
        onDismissed.run()
    }

    override fun dismiss() {
        val dismissMillis = showStartMillis + minDisplayMillis
        val delta = dismissMillis - System.currentTimeMillis()
        if (isShowing && delta > 0) {
            TaskExecutor.postDelayed(delayedDismissTask, delta)
            return
        }
        minDisplayMillis = 0
        showStartMillis = 0
        // Cancelling showRunnable stops a delayed show that is still queued from reopening the
        // dialog after it closed.
        TaskExecutor.cancel(showRunnable)
        if (isShowing && DialogUtils.isHostAlive(this)) {
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.dialog_loading, null, false)
        binding = DialogLoadingBinding.bind(rootView)
        setContentView(rootView)
        setCancelable(false)
        if (!message.isNullOrBlank()) {
            binding.messageView.visibility = View.VISIBLE
            binding.messageView.text = message
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // On destroy the pending tasks are dropped, and super.dismiss skips both the minimum time
        // and the host check.
        if (event == Lifecycle.Event.ON_DESTROY && isShowing) {
            TaskExecutor.cancel(delayedDismissTask)
            TaskExecutor.cancel(showRunnable)
            super.dismiss()
        }
    }

    override fun show() {
        // Cancelling a queued delayed dismiss lets a show during the minimum window keep the
        // dialog up; the start time is then reset.
        TaskExecutor.cancel(delayedDismissTask)
        TaskExecutor.cancel(showRunnable)
        // When the host is not alive nothing is shown, and the start time stays as it was.
        if (!DialogUtils.isHostAlive(this)) {
            return
        }
        showStartMillis = System.currentTimeMillis()
        super.show()
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
