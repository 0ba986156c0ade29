/*
 * Works out the size a Glide load should use for a view once layout has given it dimensions, with
 * each side capped at 1920 pixels. On every pre-draw pass it takes each side from the layout
 * params minus padding. If that is not positive, it uses the measured size minus padding. After
 * that it uses 1920 for a laid-out WRAP_CONTENT view, or else 0. Once both sides are positive or
 * SIZE_ORIGINAL, it gives the capped size to each pending SizeReadyCallback of the target,
 * unregisters itself, clears the target's listener field and empties the queue. Until then it
 * waits for a later pass.
 */
package com.netease.briritec.widget

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver

import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL

/**
 * A [ViewTreeObserver.OnPreDrawListener] implementation for [CappedViewTarget]'s use.
 *
 * 图片尺寸上限为 1920x1920。
 */
class CappedViewPreDrawListener(val target: CappedViewTarget<*, *>) :
    ViewTreeObserver.OnPreDrawListener {
    /**
     * Always returns true, so drawing is never held back while the size is unresolved.
     */
    override fun onPreDraw(): Boolean {
        val target = this.target
        val view = target.view
        val cbs = target.pendingRequests
        if (cbs.isNotEmpty()) {
            val horizontalPadding = view.paddingLeft + view.paddingRight
            val layoutParams = view.layoutParams
            val paramWidth = layoutParams?.width ?: 0
            val viewWidth = view.width
            // Example: a layout width of 600 with 20 px of padding on each side gives 560, while
            // MATCH_PARENT (-1) gives a negative value, so the measured width is tried next.
            var maxWidth = paramWidth - horizontalPadding
            if (maxWidth <= 0) {
                maxWidth = viewWidth - horizontalPadding
                if (maxWidth <= 0) {
                    maxWidth = if (!view.isLayoutRequested && paramWidth == WRAP_CONTENT) 1920 else 0
                }
            }

            val verticalPadding = view.paddingTop + view.paddingBottom
            val layoutParams2 = view.layoutParams
            val paramHeight = layoutParams2?.height ?: 0
            val viewHeight = view.height
            var height = paramHeight - verticalPadding
            if (height <= 0) {
                height = viewHeight - verticalPadding
                if (height <= 0) {
                    height = if (!view.isLayoutRequested && paramHeight == WRAP_CONTENT) 1920 else 0
                }
            }

            if (maxWidth > 0 || maxWidth == SIZE_ORIGINAL) {
                if (height > 0 || height == SIZE_ORIGINAL) {
                    if (maxWidth > 1920) maxWidth = 1920
                    if (height > 1920) height = 1920
                    // Iterates over a copy, so a callback that changes pendingRequests does not
                    // disturb the loop.
                    for (callback: SizeReadyCallback in ArrayList(cbs)) {
                        callback.onSizeReady(maxWidth, height)
                    }
                    removeSelf(view.viewTreeObserver, target.preDrawListener)
                    target.preDrawListener = null
                    cbs.clear()
                }
            }
        }
        return true
    }

    private fun removeSelf(observer: ViewTreeObserver, listener: ViewTreeObserver.OnPreDrawListener?) {
        // removeOnPreDrawListener throws IllegalStateException on an observer that is no longer
        // alive, hence this check.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        }
    }
}
