/*
 * Adapter for the inner album list, diffing Item values: albums match by albumId and compare by
 * full data equality, while Custom and Empty match any item of the same kind. Each item kind has
 * its own view type and holder; album holders show the title and source label, call deleteListener
 * from the check view and let the outer holder start drags. During a drag, onItemMove swaps
 * entries in a working copy, submits it and reports the album order to swapListener, with
 * movedItems letting quick consecutive moves build on each other before DiffUtil commits.
 */
package com.netease.briritec.adapter

import com.netease.filmlytv.adapter.IItemTouchHelperAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.netease.briritec.adapter.EditAlbumMineListAdapter.Item
import com.netease.briritec.databinding.ItemEditAlbumAddCustomBinding
import com.netease.briritec.databinding.ItemEditAlbumMineListBinding
import com.netease.briritec.databinding.ItemEditAlbumMineListEmptyBinding
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.setOnClick

class EditAlbumMineListAdapter(
    private val dragListener: EditAlbumMineAdapter.EditAlbumMineVH,
    private val deleteListener: (AlbumData) -> Unit,
    private val swapListener: (List<AlbumData>) -> Unit,
) : ListAdapter<Item, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Item>() {
    /**
     * Identity is albumId alone, so an album whose other fields change is treated as an updated
     * row rather than a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
        return if (oldItem is Item.Album && newItem is Item.Album) {
            oldItem.data.albumId == newItem.data.albumId
        } else {
            // Mixed kinds, such as an Album against Empty, fall through here and give false.
            oldItem is Item.Custom && newItem is Item.Custom ||
                    oldItem is Item.Empty && newItem is Item.Empty
        }
    }

    override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
        return if (oldItem is Item.Album && newItem is Item.Album) {
            // Relies on AlbumData's equals to decide whether the row must be rebound.
            oldItem.data == newItem.data
        } else {
            oldItem is Item.Custom && newItem is Item.Custom ||
                    oldItem is Item.Empty && newItem is Item.Empty
        }
    }

}), IItemTouchHelperAdapter {
    // The view type is the hash code of each Item class, so onCreateViewHolder must compare
    // against exactly the same expressions.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Item.Album -> Item.Album::class.java.hashCode()
            is Item.Custom -> Item.Custom::class.java.hashCode()
            is Item.Empty -> Item.Empty::class.java.hashCode()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Item.Album::class.java.hashCode() ->
                EditAlbumMineListVH(
                    ItemEditAlbumMineListBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    dragListener, deleteListener
                )

            Item.Custom::class.java.hashCode() ->
                EditAlbumAddCustomVH(
                    ItemEditAlbumAddCustomBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )

            Item.Empty::class.java.hashCode() ->
                EditAlbumMineListEmptyVH(
                    ItemEditAlbumMineListEmptyBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )

            else -> {
                // Reached only when viewType is none of the three class hashes that
                // getItemViewType returns.
                throw IllegalArgumentException("Invalid view type EditAlbumEmbyListAdapter")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditAlbumMineListVH) {
            // The cast holds because EditAlbumMineListVH is only created for the Album view type.
            holder.bindViews(getItem(position) as Item.Album)
        } else if (holder is EditAlbumMineListEmptyVH) {
            holder.binding.container.setOnClick(true) { }
        } else if (holder is EditAlbumAddCustomVH) {
            holder.binding.root.setOnClick(true) { }
        }
    }

    class EditAlbumMineListVH(
        val binding: ItemEditAlbumMineListBinding,
        listener: EditAlbumMineAdapter.EditAlbumMineVH,
        val deleteListener: (AlbumData) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Keeps the outer holder typed as OnStartDragListener, so touch handling can ask for a
         * drag without knowing the outer class.
         */
        val listener: OnStartDragListener = listener

        companion object {
            const val defaultFlags = 0
        }

        fun bindViews(item: Item.Album) {
            // Destructures in Item.Album's declaration order: data, sourceTypeName, then
            // sourceName.
            val (album, sourceTypeName, sourceName) = item

            binding.title.text = album.albumName
            // A blank type name marks an album without a matching source; for example type
            // "Server" and name "Home" show "Server - Home".
            if (sourceTypeName.isNotBlank()) {
                binding.count.visibility = View.VISIBLE
                binding.count.text = "$sourceTypeName - $sourceName"
            } else {
                binding.count.visibility = View.GONE
            }

            // Both listeners are replaced on every bind, so a recycled holder acts for the album
            // it now shows.
            binding.cover.setOnTouchListener(EditAlbumTouchListener(this))
            binding.check.setOnClick(true) {
                deleteListener(album)
            }
        }
    }

    class EditAlbumMineListEmptyVH(val binding: ItemEditAlbumMineListEmptyBinding) :
        RecyclerView.ViewHolder(binding.root)

    class EditAlbumAddCustomVH(val binding: ItemEditAlbumAddCustomBinding) :
        RecyclerView.ViewHolder(binding.root)

    // The order last handed to submitList, until its diff is committed and currentList holds it.
    private var movedItems: List<Item>? = null

    /** Swaps two rows while a row is dragged and hands the new album order to swapListener. */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // currentList only catches up once the diff commits, so starting from movedItems keeps a
        // second quick move from swapping against the old order and undoing the first.
        val items = (movedItems ?: currentList).toMutableList()
        // Example: [A, B, C] moved from 0 to 1 becomes [B, A, C].
        java.util.Collections.swap(items, fromPosition, toPosition)
        movedItems = items
        submitList(items) { movedItems = null }
        // Empty and Custom entries are dropped, so [B, A, C] reports just those three AlbumData
        // values in that order.
        swapListener(items.filterIsInstance<Item.Album>().map { it.data })
        // Returning true tells ItemTouchHelper the move was applied.
        return true
    }

    // Being sealed lets the when in getItemViewType cover every case without an else branch.
    sealed interface Item {
        data class Album(
            val data: AlbumData,
            val sourceTypeName: String,
            val sourceName: String
        ) : Item

        data object Empty : Item
        data object Custom : Item
    }
}
