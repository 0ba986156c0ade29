/*
 * A LinearLayoutManager, vertical by default, whose layout pass catches an
 * IndexOutOfBoundsException from the base layout and prints it. That pass then ends without the
 * exception reaching RecyclerView. Marking the override final keeps subclasses from dropping this
 * guard.
 */
package com.netease.briritec.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// The orientation defaults to vertical.
open class FixedLinearLayoutManager @JvmOverloads constructor(
    context: Context, orientation: Int = VERTICAL, reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * An IndexOutOfBoundsException during layout is printed and not rethrown.
     */
    final override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
