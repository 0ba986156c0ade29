/*
 * Glide target that sizes loads for a view. getSize works out each dimension from the layout
 * params, then the measured size, then a 1920 fallback for WRAP_CONTENT. When a dimension is still
 * unknown, it queues the callback in pendingRequests and registers one CappedViewPreDrawListener
 * to retry before the next draw. onLoadCleared undoes that registration and empties the queue
 * before handing off to the subclass's onCleared. The request is stored as a view tag, so it stays
 * with the view rather than with this target object.
 */
package com.netease.briritec.widget

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.netease.briritec.R

/**
 * A Glide target for a view that requests sizes capped at 1920 pixels in each dimension and
 * waits for the next pre-draw pass while the view's size is not known yet.
 */
abstract class CappedViewTarget<V, Z> : Target<Z> where V : View {
    val view: V

    constructor(view: V) {
        this.view = view
    }

    private var request: Request? = null

    /**
     * Reads the tag, not the private field, so a tag of another type gives null.
     */
    final override fun getRequest(): Request? {
        val tag = view.getTag(R.id.capped_view_target_tag)
        val request = tag as? Request
        return request
    }

    final override fun setRequest(request: Request?) {
        this.request = request
        view.setTag(R.id.capped_view_target_tag, request)
    }

    /**
     * Padding is subtracted first. A 600px layout width with 20px padding on each side gives 560.
     * MATCH_PARENT (-1) goes negative and falls through to the measured width. A 3000px height is
     * later capped to 1920.
     */
    final override fun getSize(cb: SizeReadyCallback) {
        val paddingHorizontal = view.paddingLeft + view.paddingRight
        val layoutParamsWidth = view.layoutParams?.width ?: 0
        val potentialWidth = when {
            layoutParamsWidth - paddingHorizontal > 0 -> layoutParamsWidth - paddingHorizontal
            view.width - paddingHorizontal > 0 -> view.width - paddingHorizontal
            !view.isLayoutRequested && layoutParamsWidth == ViewGroup.LayoutParams.WRAP_CONTENT -> 1920
            else -> 0
        }
        val paddingVertical = view.paddingTop + view.paddingBottom
        val layoutParamsHeight = view.layoutParams?.height ?: 0
        val potentialHeight = when {
            layoutParamsHeight - paddingVertical > 0 -> layoutParamsHeight - paddingVertical
            view.height - paddingVertical > 0 -> view.height - paddingVertical
            !view.isLayoutRequested && layoutParamsHeight == ViewGroup.LayoutParams.WRAP_CONTENT -> 1920
            else -> 0
        }

        // Wait for layout while either size is still unknown.
        if (potentialWidth <= 0 && potentialWidth != Int.MIN_VALUE ||
            potentialHeight <= 0 && potentialHeight != Int.MIN_VALUE
        ) {
            // Duplicate callbacks are queued only once.
            if (!pendingRequests.contains(cb)) {
                pendingRequests.add(cb)
            }
            // Registered at most once until onLoadCleared drops it.
            if (preDrawListener == null) {
                preDrawListener = CappedViewPreDrawListener(this).also {
                    view.viewTreeObserver.addOnPreDrawListener(it)
                }
            }
            return
        }

        val finalWidth = potentialWidth.coerceAtMost(1920)
        val finalHeight = potentialHeight.coerceAtMost(1920)

        cb.onSizeReady(finalWidth, finalHeight)
    }

    abstract fun onCleared(placeholder: Drawable?)

    internal var preDrawListener: CappedViewPreDrawListener? = null
    internal val pendingRequests = arrayListOf<SizeReadyCallback>()

    final override fun removeCallback(cb: SizeReadyCallback) {
        pendingRequests.remove(cb)
    }

    open fun onPlaceholderChanged(placeholder: Drawable?) = Unit

    open fun onErrorDrawableChanged(errorDrawable: Drawable?) = Unit

    final override fun onStart() = Unit

    final override fun onStop() = Unit

    final override fun onDestroy() = Unit

    override fun onLoadStarted(placeholder: Drawable?) {
        onPlaceholderChanged(placeholder)
    }

    final override fun onLoadFailed(errorDrawable: Drawable?) {
        onErrorDrawableChanged(errorDrawable)
    }

    /**
     * A dead ViewTreeObserver throws on removal, hence the isAlive check. The listener and queue
     * are reset either way, so a later getSize registers afresh.
     */
    final override fun onLoadCleared(placeholder: Drawable?) {
        val observer = view.viewTreeObserver
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        }
        preDrawListener = null
        pendingRequests.clear()
        onCleared(placeholder)
    }
}
