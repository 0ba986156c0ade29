package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The typed search screen's list: a grid whose column count and span sizes the screen sets.
 */
class TypedSearchList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val grid = GridLayoutManager(context, 1)

    init {
        layoutManager = grid
    }

    fun setSpanCount(spanCount: Int) {
        grid.spanCount = spanCount
    }

    fun setSpanSizeLookup(lookup: GridLayoutManager.SpanSizeLookup) {
        grid.spanSizeLookup = lookup
    }
}
