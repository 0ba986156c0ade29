/*
 * Adds the video-page vertical spacing dimension below each RecyclerView child that still has an
 * adapter position.
 */
package com.netease.briritec.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R

class VerticalSpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that has none, so such views
        // get no bottom offset.
        if (position >= 0) {
            outRect.bottom = view.context.resources.getDimensionPixelOffset(R.dimen.video_page_vertical_spacing)
        }
    }
}
