package com.netease.briritec.activity

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The typed search grid: a result takes one column, the filter rows and the footer the whole row.
 */
class TypedSpanSizeLookup(private val activity: TypedSearchActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val filterRows = activity.filterAdapter.itemCount
        return if (position >= filterRows && position < filterRows + activity.resultAdapter.itemCount) 1 else 6
    }
}
