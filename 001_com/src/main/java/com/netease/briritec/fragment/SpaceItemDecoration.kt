/*
 * Adds a gap of spacing pixels on the right of every RecyclerView item, including the last,
 * leaving the other sides at zero.
 */
package com.netease.briritec.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.right = spacing
    }
}
