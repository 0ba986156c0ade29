/*
 * Shows one row that holds a horizontal, snapping list of recent-movie posters. The adapter always
 * reports exactly one item. All the work happens when the view holder is created: it inflates the
 * group layout and gives the inner RecyclerView a FIXED-style RecentMovieAdapter, a horizontal
 * layout manager and a start-side snap helper.
 */
package com.netease.briritec.adapter.library

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.adapter.album.RecentMovieAdapter
import com.netease.briritec.databinding.ItemMediaLibraryGroupBinding
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.netease.briritec.widget.StartSideLinearSnapHelper

class LibraryRecentMovieAdapter : RecyclerView.Adapter<LibraryRecentMovieAdapter.VH>() {
    /**
     * A fixed count of one means the outer list shows this poster group once.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMediaLibraryGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val vh = VH(binding.root)
        // A fresh inner adapter is made for each view holder created, so each inflated row owns
        // its own poster adapter.
        val adapter = RecentMovieAdapter(RecentMovieAdapter.Style.FIXED)
        binding.postersRecyclerView.run {
            this.adapter = adapter
            layoutManager = FixedLinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL)
            StartSideLinearSnapHelper(0).attachToRecyclerView(this)
            // A null animator turns off item change animations in the poster row.
            itemAnimator = null
        }
        return vh
    }

    /**
     * Binding needs no step because every part of the row is set up in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        /* Do nothing */
    }

    class VH(view: View) : RecyclerView.ViewHolder(view)
}
