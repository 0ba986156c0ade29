/*
 * Single-item recycler adapter whose only row is a transparent frame that can host a header view.
 * Setting expanded to true moves the header out of its current parent into the frame and lets the
 * frame wrap it. Setting it to false pins the frame to the header's current height and then
 * empties it. Either way, row 0 is redrawn.
 */
package com.netease.briritec.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

class HeaderAdapter(private val header: LinearLayout) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val container = FrameLayout(header.context).apply {
        background = ColorDrawable(Color.TRANSPARENT)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    var expanded: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(expanded) {
            field = expanded
            val container = container
            val header = header
            if (expanded) {
                (header.parent as? ViewGroup)?.removeView(header)
                container.addView(
                    header, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                container.updateLayoutParams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            } else {
                container.updateLayoutParams {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    // The height is read before removeAllViews, so the row keeps the header's last
                    // size (for example 120 px) instead of collapsing to zero.
                    height = header.height
                }
                container.removeAllViews()
            }
            notifyItemChanged(0)
        }

    override fun getItemCount() = 1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // do nothing
    }

    /**
     * Each call returns a new holder around the same frame view, which relies on the item count
     * staying at one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(container) {

    }
}
