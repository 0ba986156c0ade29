/*
 * Wraps a ViewPager2 so that its horizontal swipes only win clearly sideways gestures inside other
 * scrolling containers. On ACTION_DOWN it finds the direct ViewPager2 child under the finger and
 * remembers whether that pager accepted user input. On ACTION_MOVE it turns the pager's input off
 * or on from the gesture's direction. On UP or CANCEL it puts back the remembered setting. Every
 * event still goes to the base dispatch.
 */
package com.netease.briritec.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

/**
 * 这个继承自FrameLayout的控件，只需要包含内部的ViewPager2的布局即可
 */
class FixViewPager2ScrollFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * The horizontal threshold is three times the platform paging slop, so a pager swipe needs a
     * clearly long sideways move.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop * 3
    private var downX = 0F
    private var downY = 0F
    private var pager: ViewPager2? = null
    private var wasUserInputEnabled = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                val globalVisibleRect = Rect()
                val rawX = ev.rawX.toInt()
                val rawY = ev.rawY.toInt()
                // The pager is matched by raw screen coordinates against its global visible rect.
                // The first direct child that matches is used, and if none matches pager becomes
                // null and the other steps do nothing.
                pager = (0 until childCount).firstNotNullOfOrNull {
                    (getChildAt(it) as? ViewPager2)?.takeIf { child ->
                        child.getGlobalVisibleRect(globalVisibleRect)
                        globalVisibleRect.contains(rawX, rawY)
                    }
                }
                wasUserInputEnabled = pager?.isUserInputEnabled ?: false
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y
                val dx = kotlin.math.abs(moveX - downX)
                val dy = kotlin.math.abs(moveY - downY)
                // Only a horizontal pager whose input was already on at ACTION_DOWN is changed, so
                // a pager that was switched off on purpose stays off.
                if (wasUserInputEnabled && pager?.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    when {
                        // The pager gets the gesture only when dx exceeds the slop and is more
                        // than twice dy. With dx = 40 and dy = 25 it stays off, because 40 < 50.
                        // With dx = 60 and dy = 20 it turns on, provided 60 is beyond the slop.
                        dx < dy -> pager?.isUserInputEnabled = false
                        else -> pager?.isUserInputEnabled = dx > touchSlop && dx > dy * 2
                    }
                }
                return super.dispatchTouchEvent(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downX = 0F
                downY = 0F
                // Restores the pager's input setting from before the gesture, so the toggling
                // during the move never outlasts it.
                pager?.isUserInputEnabled = wasUserInputEnabled
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
