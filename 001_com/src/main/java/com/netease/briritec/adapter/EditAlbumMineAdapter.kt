/*
 * Shows the user's albums as one outer row whose holder hosts an inner vertical list of album
 * rows. updateAlbums copies the new data into albums, then either rebinds the attached outer
 * holder in place or asks for row 0 to be rebound. The holder turns each AlbumData into an
 * Item.Album, adding source labels when a matching BaseEmbySource exists, and submits a single
 * Empty item when there are no albums. Drag reordering in the inner list runs through an
 * ItemTouchHelper, whose callback also gets the outer RecyclerView so it can auto-scroll; delete
 * and swap callbacks pass through unchanged.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.children
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.netease.briritec.databinding.ItemEditAlbumMineBinding
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.FixedLinearLayoutManager

class EditAlbumMineAdapter(
    private val recyclerView: RecyclerView,
    private val baseEmbySources: ArrayList<BaseEmbySource>,
    private val deleteListener: (AlbumData) -> Unit,
    private val swapListener: (List<AlbumData>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cleared and refilled by each updateAlbums call; bindAlbums maps it into a fresh Item list,
     * so the inner adapter never keeps this list itself.
     */
    private val albums: ArrayList<AlbumData> = arrayListOf()

    /**
     * The recyclerView parameter shadows the constructor field; null data leaves albums empty,
     * which the holder shows as the Empty row.
     */
    fun updateAlbums(recyclerView: RecyclerView, data: List<AlbumData>?) {
        albums.clear()
        if (data != null) {
            albums.addAll(data)
        }

        // Rebind attached holders directly; only notify when none is attached yet
        var hasUpdateAlbums = false
        // children yields only views currently attached, so a holder that is detached or not yet
        // created is never reached here.
        recyclerView.children.forEach { view ->
            recyclerView.findContainingViewHolder(view)?.let { viewHolder ->
                if (viewHolder is EditAlbumMineVH) {
                    viewHolder.bindAlbums(albums, baseEmbySources)
                    hasUpdateAlbums = true
                }
            }
        }

        // Before the first layout no holder exists, so notifying row 0 makes onBindViewHolder bind
        // the new albums once the holder is created.
        if (!hasUpdateAlbums) {
            notifyItemChanged(0)
        }
    }

    /**
     * Always exactly one outer row; every album row lives in the inner list, so 0 is the only
     * position ever bound.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds EditAlbumMineVH.
        val viewHolder = holder as EditAlbumMineVH
        viewHolder.bindAlbums(albums, baseEmbySources)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EditAlbumMineVH(
            recyclerView,
            ItemEditAlbumMineBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            deleteListener,
            swapListener
        )
    }

    class EditAlbumMineVH(
        parentRv: RecyclerView,
        val binding: ItemEditAlbumMineBinding,
        deleteListener: (AlbumData) -> Unit,
        swapListener: (List<AlbumData>) -> Unit
    ) : RecyclerView.ViewHolder(binding.root), OnStartDragListener {
        private val listAdapter: EditAlbumMineListAdapter
        private val itemTouchHelper: ItemTouchHelper?

        init {
            // Passing this makes the holder the drag starter for inner rows; onStartDrag forwards
            // to itemTouchHelper, which is assigned a few lines later in this init block.
            listAdapter = EditAlbumMineListAdapter(this, deleteListener, swapListener)

            binding.icon.setOnClick(true) { }

            binding.list.apply {
                adapter = listAdapter
                layoutManager = FixedLinearLayoutManager(itemView.context, RecyclerView.VERTICAL)
            }
            // The callback reorders through the inner adapter but scrolls parentRv, the outer
            // list, while a row is dragged.
            itemTouchHelper = ItemTouchHelper(EditAlbumMineTouchCallback(listAdapter, parentRv)).apply {
                attachToRecyclerView(binding.list)
            }
        }

        override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
            itemTouchHelper?.startDrag(viewHolder)
        }

        fun bindAlbums(list: ArrayList<AlbumData>, baseEmbyList: ArrayList<BaseEmbySource>) {
            if (list.isEmpty()) {
                listAdapter.submitList(listOf(EditAlbumMineListAdapter.Item.Empty))
                return
            }

            // Each album gets the first source whose userName equals its credentialId; no match
            // leaves source null.
            listAdapter.submitList(list.map { album ->
                val source = baseEmbyList.find { source ->
                    source.userName == album.credentialId
                }
                // Labels are only filled for external-server albums with a matching source; the
                // blank strings otherwise make EditAlbumMineListVH hide its count line.
                if (album.isExternalServerAlbum() && source != null) {
                    EditAlbumMineListAdapter.Item.Album(
                        data = album,
                        sourceTypeName = Source.getDisplayName(source.sourceType),
                        sourceName = source.name
                    )
                } else {
                    EditAlbumMineListAdapter.Item.Album(data = album, sourceTypeName = "", sourceName = "")
                }
            })
        }
    }
}
