/*
 * Shows one fixed row that hosts a nested vertical list of albums, with an icon that shows or
 * hides the list. updateAlbums replaces the adapter's album list, sorted by albumType. If the
 * row's holder is on screen, the new list is pushed straight into it; otherwise the row is marked
 * changed so it rebinds. The holder converts albums into items for an inner
 * EditAlbumEmbyListAdapter, and an empty list becomes a single Empty item.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.activity.EditAlbumActionHandler
import com.netease.briritec.databinding.ItemEditAlbumPoolBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.widget.FixedLinearLayoutManager

class EditAlbumCustomAdapter(
    private val addListener: EditAlbumActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_EMBY = 0
    }

    /**
     * Cleared on every update and passed by reference to the holder, which only reads it.
     */
    private val albums = ArrayList<AlbumData>()

    /**
     * Null or empty input leaves the list empty, so the row shows the Empty item. VIEW_TYPE_EMBY
     * is used as the position of the only row.
     */
    fun updateAlbums(recyclerView: RecyclerView, albums: List<AlbumData>?) {
        Ln.logError("EditAlbumCustomAdapter", "update ${albums?.size} $albums")
        this@EditAlbumCustomAdapter.albums.clear()
        if (!albums.isNullOrEmpty()) {
            this.albums.addAll(albums.sortedBy { it.albumType })
        }
        var hasEmby = false
        // Only child views currently attached to the RecyclerView are searched, so a holder that
        // is off screen is reached through notifyItemChanged instead.
        recyclerView.children.forEach {
            val holder = recyclerView.findContainingViewHolder(it)
            if (holder is EditAlbumEmbyVH) {
                holder.bindAlbums(this.albums)
                hasEmby = true
            }
        }
        if (!hasEmby) {
            notifyItemChanged(VIEW_TYPE_EMBY)
        }
    }

    override fun getItemCount(): Int {
        // The adapter always has exactly one row, whatever the album count.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as EditAlbumEmbyVH
        holder.bindAlbums(albums)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemEditAlbumPoolBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )

        return EditAlbumEmbyVH(binding, addListener)
    }

    class EditAlbumEmbyVH(
        val binding: ItemEditAlbumPoolBinding,
        addListener: EditAlbumActionHandler
    ) : RecyclerView.ViewHolder(binding.root) {
        var editing = false
        companion object {
            const val TYPE_EMBY = 0
        }

        private val adapter = EditAlbumEmbyListAdapter(addListener)
        /**
         * Whether the nested list is shown. It starts true and, as a holder field, keeps its value
         * across rebinds.
         */
        private var ready = true

        init {
            binding.title.setText(R.string.emby)
            binding.list.adapter = adapter
            binding.root.context
            binding.list.layoutManager = FixedLinearLayoutManager(
                binding.root.context, RecyclerView.VERTICAL,
                false
            )
        }

        /**
         * The click listener is set again on every bind. Each click flips ready and shows or hides
         * the nested list to match.
         */
        fun bindAlbums(list: ArrayList<AlbumData>) {
            if (list.isEmpty()) {
                adapter.submitList(listOf(EditAlbumEmbyListAdapter.Item.Empty))
            } else {
                // Each album is wrapped in an Album item with two empty strings.
                adapter.submitList(list.map { EditAlbumEmbyListAdapter.Item.Album(it,"","") })
            }
            binding.icon.setClickListener(true) {
                ready = !ready
                binding.list.isVisible = ready
            }
        }
    }
}
