/*
 * Pins a view to a maximum height the first time a pre-draw pass finds it taller. After that it
 * stops watching the view, so later growth is not capped again.
 */
package com.netease.briritec.dialog

import android.view.View
import android.view.ViewTreeObserver

/**
 * 车机方向：view 高度超过上限时将其固定为上限高度，使居中对话框不超出屏幕。
 * 用法：
 * ```
 * val heightList = CenterHeightPreDrawListener(view, maxHeight)
 * viewTreeObserver.addOnPreDrawListener(heightList)
 * ```
 */
class CenterHeightPreDrawListener(
    private val view: View,
    private val maxHeight: Int
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val currentHeight = view.height
        if (currentHeight <= maxHeight) {
            return true
        }
        // The listener is removed before the height change, so the cap is applied at most once.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        val params = view.layoutParams ?: return true
        params.height = maxHeight
        view.layoutParams = params
        // Returning false cancels this frame, so the view is drawn only after it is laid out again
        // at the capped height.
        return false
    }
}
