package com.netease.filmlytv.adapter

/**
 * An adapter whose rows an ItemTouchHelper drags: onItemMove moves a row and says whether it moved.
 */
interface IItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
