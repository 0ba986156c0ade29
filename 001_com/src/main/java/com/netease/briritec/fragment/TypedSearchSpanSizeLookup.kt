/*
 * Gives two grid positions a whole row each and every other position one cell.
 */
package com.netease.briritec.fragment

import androidx.recyclerview.widget.GridLayoutManager

class TypedSearchSpanSizeLookup(
    private val fragment: TypedSearchFragment,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // With 5 adapter items, positions 0 and 6 get spanCount and positions 1 to 5 get 1.
        return if (position == 0 || position == fragment.currentAdapter().itemCount + 1) {
            spanCount
        } else {
            1
        }
    }
}
