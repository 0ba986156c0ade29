/*
 * Lists the media albums of one section from its own albums list, which EditAlbumMediaAdapter
 * fills, and shows one empty placeholder row when that list is empty. The row count, the view type
 * and the binding all read that list rather than the ListAdapter's submitted list. The owner calls
 * notifyDataSetChanged after each change to it.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemEditAlbumPoolListBinding
import com.netease.briritec.databinding.ItemEditAlbumPoolListEmptyBinding
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.setOnClick

class EditAlbumMediaListAdapter(private val addListener: (AlbumData) -> Unit) :
    ListAdapter<AlbumData, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<AlbumData>() {
        override fun areItemsTheSame(oldItem: AlbumData, newItem: AlbumData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: AlbumData, newItem: AlbumData): Boolean {
            return oldItem.albumId == newItem.albumId
        }

    }) {

    // The owning adapter fills and clears this list directly, and changes show only after a notify
    // call.
    val albums = mutableListOf<AlbumData>()

    // A single empty row is shown when there are no albums
    override fun getItemCount(): Int {
        // Example: 0 albums give 1 row, the placeholder, and 3 albums give 3 rows.
        return if(albums.size == 0) 1 else albums.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is the placeholder and type 1 is an album row, and onCreateViewHolder throws for
        // any other value.
        if (albums.size == 0) return 0
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditAlbumMediaListVH) {
            // Only album holders are indexed, and they exist only when albums is not empty, so
            // position stays inside the list.
            val data = albums[position]
            holder.bind(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = ItemEditAlbumPoolListEmptyBinding.inflate(LayoutInflater.from(parent.context),parent)
            return EditAlbumMediaListEmptyVH(view.root)
        }
        if (viewType == 1) {
            val view = ItemEditAlbumPoolListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
            return EditAlbumMediaListVH(view, addListener)
        }
        throw IllegalArgumentException("Invalid view type EditAlbumMediaListAdapter")
    }

    class EditAlbumMediaListVH(
        val binding: ItemEditAlbumPoolListBinding,
        val addListener: (AlbumData) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ZERO_TAG = 0
        }

        fun bind(data: AlbumData) {
            binding.run {
                title.text = data.albumName
                // Media rows never show the subtitle.
                count.isGone = true
                // The click is set on each bind, so a recycled row reports its current album.
                cover.setOnClick(true) {
                    addListener.invoke(data)
                }
            }

        }
    }

    class EditAlbumMediaListEmptyVH(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

    }
}
