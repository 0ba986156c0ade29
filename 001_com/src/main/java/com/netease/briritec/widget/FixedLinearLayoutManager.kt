package com.netease.briritec.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Bit 2 of mask makes the orientation default to vertical.
open class FixedLinearLayoutManager(orientation: Int, mask: Int) :
    LinearLayoutManager(if (mask and 2 != 0) VERTICAL else orientation) {
    /**
     * An IndexOutOfBoundsException during layout is printed and not rethrown. Mask value 3, for
     * example, still yields VERTICAL.
     */
    final override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
