package com.netease.briritec.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomPaddingItemDecoration(val bottomPadding: Int) :
    RecyclerView.ItemDecoration() {
    override fun f(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = RecyclerView.P(view)?.d() ?: -1
        // Only the item at position state.b() - 1 gets bottom padding; others keep zero.
        if (position == state.b() - 1) {
            outRect.bottom = bottomPadding
        }
    }
}
