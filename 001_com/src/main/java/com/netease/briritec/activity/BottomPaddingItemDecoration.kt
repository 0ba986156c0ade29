/*
 * Gives only the adapter's last item a bottom offset of bottomPadding; other items keep the
 * offsets RecyclerView passes in.
 */
package com.netease.briritec.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomPaddingItemDecoration(val bottomPadding: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A missing view holder yields -1.
        val position = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1
        if (position == state.itemCount - 1) {
            outRect.bottom = bottomPadding
        }
    }
}
