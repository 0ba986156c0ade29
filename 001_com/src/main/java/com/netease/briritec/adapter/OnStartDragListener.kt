/*
 * Declares a single callback that hands a RecyclerView.ViewHolder to its implementer.
 */
package com.netease.briritec.adapter

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
