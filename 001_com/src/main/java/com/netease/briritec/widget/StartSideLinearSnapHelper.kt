/*
 * Snaps a horizontally scrolling RecyclerView so that the chosen item lines up with the start edge
 * rather than the center. findSnapView chooses the item, and calculateDistanceToFinalSnap returns
 * the horizontal scroll that brings that item to the start. Both methods share one
 * OrientationHelper. It is created the first time either method needs it and is never rebuilt, so
 * it stays tied to the first layout manager it was made for.
 */
package com.netease.briritec.widget

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * 类似于LinearSnapHelper，但是栈顶ViewHolder紧贴左侧
 */
class StartSideLinearSnapHelper() : LinearSnapHelper() {
    var orientationHelper: OrientationHelper? = null

    /**
     * The Int argument is ignored.
     */
    constructor(unused: Int) : this()

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        // out[1] is never set, so the vertical distance is always 0, and a manager that cannot
        // scroll horizontally gets {0, 0}.
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            if (orientationHelper == null) {
                orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            // 针对性给定不同布局管理器样式下横向滚动的偏移量
            val orientationHelper = orientationHelper!!
            out[0] = when(layoutManager){
                is LinearLayoutManager -> {
                    // Position 0 stops at the start padding edge, and later items stop at their
                    // raw start. With 32 px of padding and a decorated start of 100, position 0
                    // scrolls by 68 and any other item scrolls by 100.
                    if (targetView == layoutManager.findViewByPosition(0)) {
                        // 栈顶控件
                        orientationHelper.getDecoratedStart(targetView) - orientationHelper.startAfterPadding
                    } else {
                        // 栈内控件
                        orientationHelper.getDecoratedStart(targetView)
                    }
                }
                else -> { orientationHelper.getDecoratedStart(targetView) }
            }
            return out
        }
        out[0] = 0
        return out
    }

    public override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstItemVisiblePos = layoutManager.findFirstVisibleItemPosition()
            // -1 is RecyclerView.NO_POSITION, which is returned when no item is visible.
            if (firstItemVisiblePos == -1) {
                return null
            }
            val lastItemVisiblePos = layoutManager.findLastVisibleItemPosition()
            // 控件滑动到终点 不再需要修正
            if (lastItemVisiblePos == layoutManager.itemCount - 1) {
                return layoutManager.findViewByPosition(lastItemVisiblePos)
            }
            // 滑动矫正首个可见的控件
            val firstVisibleView = layoutManager.findViewByPosition(firstItemVisiblePos)
            if (orientationHelper == null) {
                orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            // 获取当前首个可见的控件比例 超过50%时判定为完全可见
            val isFirstVisibleViewNeedToBeSnaped = orientationHelper!!.let {
                // For example, with a measurement of 300, a start of -140 keeps the first visible view, while -160
                // moves the snap to the next position.
                abs(it.getDecoratedStart(firstVisibleView)) < (it.getDecoratedMeasurement(firstVisibleView) / 2)
            }
            // findViewByPosition returns null when the next item is not laid out, and a null snap
            // view means no snap takes place.
            return if (isFirstVisibleViewNeedToBeSnaped) firstVisibleView else layoutManager.findViewByPosition(firstItemVisiblePos + 1)
        }
        // Other layout managers use LinearSnapHelper's own choice of view.
        return super.findSnapView(layoutManager)
    }
}
