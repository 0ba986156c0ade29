/*
 * Routes a click by kind: kind 0 treats the layout as LoadingView and, in the EMPTY_ACTION state,
 * fires its empty-action listener, otherwise optionally shows loading and fires the retry
 * listener; any other kind treats it as MediaSyncView and syncs it.
 */
package com.netease.briritec.widget

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

// Click handler shared by LoadingView (kind 0) and MediaSyncView (any other kind)
class ViewClickAction(private val layout: ConstraintLayout, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(clickedView: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if kind and layout type disagree.
                val view = layout as LoadingView
                val it = clickedView as View
                if (view.state == LoadingView.LoadingState.EMPTY_ACTION) {
                    view.emptyActionListener?.invoke()
                } else {
                    if (view.showLoadingOnRetry) {
                        view.showLoading()
                    }
                    view.retryListener?.invoke()
                }
            }
            else -> {
                val view = layout as MediaSyncView
                val it = clickedView as View
                view.sync()
            }
        }
    }
}
