/*
 * Swipe-to-reveal list item. Child 1 is a panel over child 0, and ViewDragHelper slides it left by
 * up to dragRange (60 dip) only while draggable is true. onInterceptTouchEvent and onTouchEvent
 * feed the helper, and onViewReleased settles the panel fully open or closed. computeScroll keeps
 * that animation running frame by frame. Opening calls onPanelOpened, and closing goes through
 * notifyPanelState, which calls onPanelStateChanged. ItemTouchListener, attached to the
 * RecyclerView, closes another expanded item when a touch lands elsewhere.
 * disablePanelWhenExpanded disables the panel while it is open and re-enables it on close.
 */
package com.netease.briritec.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.ps.framework.utils.UIUtils
import kotlin.math.abs

class DownloadManageItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {
    companion object {
        private const val ZERO = 0

        /**
         * Scans from the last child down, so the topmost overlapping child wins. The event must be
         * in the group's coordinates, and bounds are half-open.
         */
        private fun findTouchedChild(group: ViewGroup, ev: MotionEvent): View? {
            for (i in group.childCount - 1 downTo ZERO) {
                val child = group.getChildAt(i)
                if (ev.x >= child.left && ev.x < child.right && ev.y >= child.top && ev.y < child.bottom) {
                    return child
                }
            }
            return null
        }

        /**
         * Closes only when the helper is idle, so it never interrupts a drag or settle. A layout
         * without a second child is left alone.
         */
        fun settleLayout(layout: DownloadManageItemLayout) {
            val viewDragHelper = layout.dragHelper
            val settleDestX = layout.paddingLeft
            if (viewDragHelper.viewDragState == ViewDragHelper.STATE_IDLE) {
                when (val viewToSlide = layout.getChildAt(1)) {
                    null -> return
                    else -> {
                        if (viewDragHelper.smoothSlideViewTo(viewToSlide, settleDestX, 0)) {
                            layout.postInvalidate()
                        }
                        layout.notifyPanelState()
                    }
                }
            }
        }
    }

    interface OnPanelStateChangedListener {
        fun onPanelStateChanged()

        fun onPanelOpened()
    }

    val dragRange = UIUtils.dipToPx(context, 60F)

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(
        this,
        object : ViewDragHelper.Callback() {
            // Keeps left between paddingLeft - dragRange and paddingLeft. With padding 0 and a
            // range of 180, -250 becomes -180 and 30 becomes 0.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftBound = paddingLeft
                val rightBound = -dragRange + paddingLeft
                return left.coerceAtMost(leftBound).coerceAtLeast(rightBound)
            }

            // A nonzero range is what lets the helper capture horizontal drags.
            override fun getViewHorizontalDragRange(child: View): Int {
                return dragRange
            }

            private var capturedLeft = 0

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                dragging = true
                capturedLeft = capturedChild.left
            }

            // A fling faster than dragHelper.minVelocity opens or closes the panel by its direction.
            // Otherwise, a drag past half the range opens it. At 3x density the range is 180px, so
            // a release at left -100 opens.
            override fun onViewReleased(releasedChild: View, xVel: Float, yVel: Float) {
                val range = dragRange
                val draggerCord = dragHelper

                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)

                if (abs(xVel) > draggerCord.minVelocity) {
                    if (xVel < ZERO) {
                        if (draggerCord.settleCapturedViewAt(paddingLeft + -range, 0)) {
                            postInvalidate()
                        }
                        if (disablePanelWhenExpanded) {
                            getChildAt(1)?.isEnabled = false
                        }
                        panelStateListener?.onPanelOpened()
                    } else {
                        if (draggerCord.settleCapturedViewAt(paddingLeft, 0)) {
                            postInvalidate()
                        }
                        notifyPanelState()
                    }
                } else {
                    if (abs(releasedChild.left) > range / 2) {
                        if (draggerCord.settleCapturedViewAt(paddingLeft + -range, 0)) {
                            postInvalidate()
                        }
                        if (disablePanelWhenExpanded) {
                            getChildAt(1)?.isEnabled = false
                        }
                        panelStateListener?.onPanelOpened()
                    } else {
                        if (draggerCord.settleCapturedViewAt(paddingLeft, 0)) {
                            postInvalidate()
                        }
                        notifyPanelState()
                    }
                }
            }

            // Only the panel at index 1 can be captured, never child 0.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return draggable && indexOfChild(child) == 1
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int,
            ) {
                // Once horizontal movement passes dragHelper.touchSlop, the parent is blocked from
                // intercepting so it does not take the gesture.
                if (abs(left - capturedLeft) > dragHelper.touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        },
    )

    private var panelStateListener: OnPanelStateChangedListener? = null

    /**
     * True whenever the panel is off its rest position, including mid-drag or mid-settle.
     */
    val isExpanded: Boolean
        get() = getChildAt(1)?.let { it.left != paddingLeft } ?: false

    private fun notifyPanelState() {
        if (disablePanelWhenExpanded) {
            getChildAt(1)?.isEnabled = true
        }
        panelStateListener?.onPanelStateChanged()
    }

    var disablePanelWhenExpanded = false

    var draggable = false

    private var dragging = false

    fun setOnPanelStateChangedListener(listener: OnPanelStateChangedListener) {
        panelStateListener = listener
    }

    /**
     * Each frame advances the settle started by smoothSlideViewTo or settleCapturedViewAt, and
     * invalidates until it ends.
     */
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidate()
        }
    }

    /**
     * A touch on the revealed child 0 of an item passes through untouched. Otherwise the first
     * other draggable, expanded item found is closed, and the event is intercepted so the touch
     * does not reach the list's children. An expanded item that is itself touched is not closed
     * here.
     */
    class ItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val targetView = findTouchedChild(rv, e)
            (targetView as? DownloadManageItemLayout)?.run {
                // The shared event is shifted into the item's coordinates for the hit test, then
                // shifted back before the RecyclerView uses it again.
                e.offsetLocation(-left.toFloat(), -top.toFloat())
                val targetSubview = findTouchedChild(this, e)
                e.offsetLocation(left.toFloat(), top.toFloat())
                if (getChildAt(0) == targetSubview) {
                    return false
                }
            }
            rv.children.forEach {
                if (it is DownloadManageItemLayout) {
                    if (it != targetView) {
                        if (it.draggable) {
                            if (it.isExpanded) {
                                settleLayout(it)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Lifting a finger on the panel closes it. The helper still decides whether to intercept.
        if (findTouchedChild(this, ev) == getChildAt(1) && ev.action == MotionEvent.ACTION_UP) {
            settleLayout(this)
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true only while a view is captured, so other touches are left to the children
        // and parents.
        dragHelper.processTouchEvent(event)
        return dragging
    }
}
