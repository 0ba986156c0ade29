/*
 * Pins each visible child to one corner of the panel. Measurement gives every child the parent's
 * spec minus padding. Layout places each child against the top or bottom edge and the left or
 * right edge, following the gravity stored in its LayoutParams. Children do not push each other,
 * so children with the same gravity overlap. Gravity comes from the SidePanelLayout styleable when
 * inflated from XML, or is copied when params of this type are converted.
 */
package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.netease.briritec.R

class SidePanelLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {

    /**
     * Only VISIBLE children are placed; INVISIBLE children are skipped here along with GONE ones.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (child in children) {
            if (child.visibility == View.VISIBLE) {
                val lp = child.layoutParams as LayoutParams
                val width = child.measuredWidth
                val height = child.measuredHeight

                val gravity = lp.gravity
                // Absolute gravity turns START and END into LEFT or RIGHT by layout direction, so
                // END in a right-to-left layout resolves to LEFT.
                val horizontalGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK // 只需要认left/right
                // Masking keeps only the vertical bits. Only an exact BOTTOM moves the child, so
                // CENTER_VERTICAL or FILL_VERTICAL land at the top.
                val verticalGravity = gravity and Gravity.FILL_VERTICAL

                val childTop = when (verticalGravity) {
                    Gravity.BOTTOM -> (bottom - top) - paddingBottom - lp.bottomMargin - height
                    else -> paddingTop + lp.topMargin // default Gravity.TOP
                }

                val childLeft = when (horizontalGravity) {
                    // Offsets are relative to this view, hence right - left. For example, width
                    // 1000, paddingRight 20, rightMargin 10 and child width 200 give childLeft
                    // 770.
                    Gravity.RIGHT -> (right - left) - paddingRight -lp.rightMargin - width
                    else -> paddingLeft + lp.leftMargin // default Gravity.LEFT
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sizes this view from the specs alone, so the children's sizes never affect the
        // panel's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (child in children) {
            if (child.visibility == View.VISIBLE) {
                val lp = child.layoutParams as LayoutParams
                // Only padding is subtracted, not margins, so a MATCH_PARENT child with margins
                // extends past the padded area by its margin.
                val childWidthSpec = getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight,
                    lp.width
                )
                val childHeightSpec = getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom,
                    lp.height
                )
                child.measure(childWidthSpec, childHeightSpec)
            }
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        // Returning false makes ViewGroup convert a child's params through
        // generateLayoutParams(lp) when the child is added.
        return p is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        val lp = LayoutParams(context, attrs)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SidePanelLayout)
        // Reads the first attribute of the styleable; a missing value gives 0, which layout treats
        // as top-left.
        lp.gravity = typedArray.getInt(0, 0)
        typedArray.recycle()
        return lp
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        // 填满parent
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return when(lp) {
            is LayoutParams -> LayoutParams(lp).apply { gravity = lp.gravity }
            is MarginLayoutParams -> LayoutParams(lp)
            else -> LayoutParams(lp)
        }
    }

    /**
     * Margin params carrying a Gravity value; the default 0 leaves the child at the top-left
     * corner.
     */
    class LayoutParams : MarginLayoutParams {
        var gravity: Int = 0

        constructor(c: Context, attrs: AttributeSet?): super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(p: ViewGroup.LayoutParams?) : super(p)
        constructor(p: MarginLayoutParams?) : super(p)
    }

}
