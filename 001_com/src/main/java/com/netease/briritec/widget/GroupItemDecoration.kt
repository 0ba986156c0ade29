/*
 * Paints grouped card styling around RecyclerView rows whose holders implement the nested marker
 * interfaces. onDraw runs before the children and fills each ItemViewHolder row with the item
 * colour. onDrawOver runs after them and paints the group colour into the corners outside a
 * rounded outline, which makes a group's rows look like one rounded card. It then draws a divider
 * under each row that is followed by another item row. All colours come from theme attributes and
 * the corner radius from a dimension, both read once in the constructor.
 */
package com.netease.briritec.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.ps.framework.utils.UIUtils

import kotlin.math.roundToInt

@SuppressLint("ResourceType")
class GroupItemDecoration(activity: FilmlyActivity, private val insets: RectF) :
    RecyclerView.ItemDecoration() {
    /**
     * The divider stroke is half a dp: at density 3, 1 dp is 3 px, so the stroke is 1.5 px.
     */
    private val strokeWidth = UIUtils.dipToPx(activity, 1f) / 2f
    private val groupColor: Int
    private val itemColor: Int
    private val dividerColor: Int
    private val cornerRadius: Float
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeWidth = this@GroupItemDecoration.strokeWidth
    }

    init {
        val array = activity.obtainStyledAttributes(
            intArrayOf(
                R.attr.group_card_ui_group_color,
                R.attr.group_card_ui_item_color,
                R.attr.group_card_ui_divider_color
            )
        )
        // When the theme lacks an attribute its colour falls back to 0, which is fully
        // transparent.
        groupColor = array.getColor(0, 0)
        itemColor = array.getColor(1, 0)
        dividerColor = array.getColor(2, 0)
        array.recycle()
        cornerRadius = activity.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val clipRectF =
                RectF(
                    Rect(
                        child.left,
                        child.top,
                        child.right,
                        child.bottom
                    )
                )

            c.save()
            c.clipRect(clipRectF)
            // Each fill is clipped to its child's bounds, and save/restore keeps that clip from
            // leaking into the next child.
            when (val viewHolder = parent.getChildViewHolder(child)) {
                is ItemViewHolder -> {
                    if (viewHolder.isEnabled) {
                        c.drawColor(itemColor)
                    } else {
                        // 20% alpha
                        c.drawColor(ColorUtils.setAlphaComponent(itemColor, (0.2 * 255).roundToInt()))
                    }
                }

                else -> {
                    // A transparent fill in the default source-over mode leaves the canvas
                    // unchanged, so non-item rows get no fill of their own.
                    c.drawColor(Color.TRANSPARENT)
                }
            }
            c.restore()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.save()
            val clipRectF =
                RectF(
                    Rect(
                        child.left,
                        child.top,
                        child.right,
                        child.bottom
                    )
                )

            val groupCornerPath = Path().apply {
                // ViewGroup.getChildAt returns null outside its range, so the first and last
                // visible children simply have no neighbour on that side.
                val prevHolder = parent.getChildAt(i - 1)?.let(parent::getChildViewHolder)
                val currHolder = parent.getChildAt(i)?.let(parent::getChildViewHolder)
                val nextHolder = parent.getChildAt(i + 1)?.let(parent::getChildViewHolder)

                // The first four radii (x and y for top-left, then top-right) are rounded only
                // when the row just above is a group holder, which makes this row the first one of
                // the card.
                val topCornerRadii = if (prevHolder is GroupViewHolder) {
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    )
                } else {
                    floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f
                    )
                }
                // The bottom-right and bottom-left radii stay square while another item row
                // follows, so only the last row of a group, or the last visible row, gets rounded
                // bottom corners.
                val bottomCornerRadii = if (nextHolder is ItemViewHolder) {
                    floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f
                    )
                } else {
                    floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    )
                }
                addRoundRect(
                    clipRectF,
                    topCornerRadii + bottomCornerRadii,
                    Path.Direction.CW
                )
            }
            // The child's rectangle minus the rounded outline leaves only the corner slivers.
            // Filling just those slivers with the group colour covers the square corners of the
            // child drawn below.
            val shouldSkipPath = Path().apply {
                addRect(clipRectF, Path.Direction.CW)
                op(
                    groupCornerPath, Path.Op.DIFFERENCE
                )
            }
            c.clipPath(shouldSkipPath)
            c.drawColor(groupColor)
            c.restore()
            // Only a boundary between two item rows gets the divider colour. Any other boundary
            // draws in transparent, which leaves nothing visible.
            paint.color = if (parent.getChildAt(i + 1)
                    ?.let(parent::getChildViewHolder) is ItemViewHolder
                && parent.getChildAt(i)?.let(parent::getChildViewHolder) is ItemViewHolder
            ) dividerColor else Color.TRANSPARENT
            // The line's centre sits half a stroke above the child's bottom, so the stroke ends at
            // the bottom edge. The insets then shorten it at each end and shift it down by
            // insets.top.
            c.drawLine(
                clipRectF.left + insets.left,
                clipRectF.bottom - strokeWidth / 2 + insets.top,
                clipRectF.right - insets.right,
                clipRectF.bottom - strokeWidth / 2 + insets.top,
                paint
            )
        }
    }

    interface GroupViewHolder
    interface ItemViewHolder {
        val isEnabled: Boolean
    }
}
