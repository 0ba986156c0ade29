/*
 * Shows one collapsible section titled with the media account string, listing a sorted copy of the
 * albums passed to setAlbums. The albums live in this adapter. Every bind and every setAlbums call
 * copies them into the section holder's nested EditAlbumMediaListAdapter, which then redraws in
 * full. Taps on album rows go to the handler given at construction.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.activity.EditAlbumActionHandler
import com.netease.briritec.databinding.ItemEditAlbumPoolBinding
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.FixedLinearLayoutManager

@SuppressLint("NotifyDataSetChanged")
class EditAlbumMediaAdapter(private val addListener: EditAlbumActionHandler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the sorted albums for the section, and nested adapters receive copies rather than
     * this list.
     */
    private val albums = mutableListOf<AlbumData>()

    /**
     * Replaces the albums, and null clears them. The order matches the Emby sections:
     * credentialId, albumId, itemId and albumType ascending.
     */
    fun setAlbums(rv: RecyclerView, data: List<AlbumData>?) {
        albums.clear()
        if (data != null) {
            albums.addAll(
                data.sortedWith { a1, a2 ->
                    val c1 = a1.credentialId.orEmpty().compareTo(a2.credentialId.orEmpty())
                    if (c1 != 0) return@sortedWith c1
                    val c2 = a1.albumId.orEmpty().compareTo(a2.albumId.orEmpty())
                    if (c2 != 0) return@sortedWith c2
                    val c3 = a1.itemId.orEmpty().compareTo(a2.itemId.orEmpty())
                    if (c3 != 0) return@sortedWith c3
                    val c4 = a1.albumType.orEmpty().compareTo(a2.albumType.orEmpty())
                    if (c4 != 0) return@sortedWith c4
                    0
                }
            )
        }
        // Update the visible holders directly; fall back to a rebind if none is attached
        var updated = false
        rv.children.forEach { child ->
            val holder = rv.getChildViewHolder(child)
            if (holder is EditAlbumMediaVH) {
                holder.listAdapter.apply {
                    albums.clear()
                    albums.addAll(this@EditAlbumMediaAdapter.albums)
                    notifyDataSetChanged()
                }
                updated = true
            }
        }
        // When no holder is attached, row 0 is marked changed, so onBindViewHolder copies the
        // albums once the row is bound.
        if (!updated) {
            notifyItemChanged(ZERO_TAG)
        }
    }

    override fun getItemCount(): Int {
        // The adapter has exactly one row, the section, whether or not there are albums, and the
        // nested adapter shows the empty row.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every bind copies the full album list again, because the nested adapter keeps its own
        // list.
        val item = holder as EditAlbumMediaVH
        item.listAdapter.apply {
            albums.clear()
            albums.addAll(this@EditAlbumMediaAdapter.albums)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemEditAlbumPoolBinding.inflate(LayoutInflater.from(parent.context), parent)
        return EditAlbumMediaVH(binding, addListener)
    }

    companion object {
        const val ZERO_TAG = 0
    }

    class EditAlbumMediaVH(val binding: ItemEditAlbumPoolBinding,
                           addListener: EditAlbumActionHandler) :
        RecyclerView.ViewHolder(binding.root) {
        val listAdapter = EditAlbumMediaListAdapter(addListener)
        var editing = false
        init {
            // The title is set once at creation because there is only one section.
            binding.title.setText(R.string.setting_account_media)
            binding.list.apply {
                adapter = listAdapter
                layoutManager = FixedLinearLayoutManager(
                    binding.root.context,
                    RecyclerView.VERTICAL
                )
            }
            // Toggles the section open or closed
            binding.icon.setOnClick(true) {
                // A collapsed section turns the icon 180 degrees and hides the list. Unlike the
                // Emby adapter, bind does not reset enabled here, so the state stays with the
                // holder.
                enabled = !enabled
                listAdapter.notifyDataSetChanged()
                binding.icon.rotation = if(!enabled) 180f else 0f
                binding.list.visibility = if (enabled) View.VISIBLE else View.GONE
            }

        }
        companion object {
            const val ZERO_TAG = 0
        }
        var enabled: Boolean = true
    }
}
