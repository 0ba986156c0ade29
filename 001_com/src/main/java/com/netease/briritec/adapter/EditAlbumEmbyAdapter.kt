/*
 * Builds the Emby part of the album editor. updateAlbums groups the added and pool albums into one
 * section per Emby source, drops albums that are already added, sorts the albums and the sections,
 * and submits the sections to this ListAdapter. Each section row owns a nested
 * EditAlbumEmbyListAdapter that gets its albums on bind and shows one empty row when none remain.
 * That nested adapter passes taps to the handler given at construction. A section header collapses
 * and expands its nested list through the holder's enabled flag, and binding resets that flag to
 * open.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.activity.EditAlbumActionHandler
import com.netease.briritec.databinding.ItemEditAlbumPoolBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.FixedLinearLayoutManager

@SuppressLint("NotifyDataSetChanged")
class EditAlbumEmbyAdapter(private val addListener: EditAlbumActionHandler) :
    ListAdapter<EditAlbumEmbyAdapter.Item, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<Item>() {
        /**
         * DiffUtil treats two sections as the same item only when the source, the album list and
         * the flag are all equal, so a section whose album list changes is handled as a removed
         * row plus an inserted row.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem == newItem
        }

        /**
         * Once two items match, their contents count as equal when both sources report the same
         * account id.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return oldItem.source.getAccountId() == newItem.source.getAccountId()
        }

    }) {

    // These hold the last lists passed to updateAlbums, and addedAlbums is also the list that
    // every group is filtered against.
    private var addedAlbums: List<AlbumData> = ArrayList()
    private var poolAlbums: List<AlbumData> = ArrayList()

    @SuppressLint("SetTextI18n")
    fun updateAlbums(added: List<AlbumData>, pool: List<AlbumData>) {
        Ln.e("EditAlbumEmbyAdapter", "update added:${added.size}; pool: ${pool.size} $pool")
        addedAlbums = added
        poolAlbums = pool

        val list = mutableListOf<Item>()
        // One section per Emby source, holding the albums not yet added
        (addedAlbums + poolAlbums)
            .groupBy { it.albumType to it.credentialId }
            .forEach { (db, albms) ->
                val (albumType, credentialId) = db
                // Groups with a null or empty type or credential id are skipped, and so are groups
                // whose key finds no source or finds a source that is not a BaseEmbySource. A
                // source whose albums are all added still gets a section, with an empty list.
                if (!credentialId.isNullOrEmpty() && !albumType.isNullOrEmpty()) {
                    val sb = Source.buildUniqueKey(albumType, credentialId)
                    val source = SourceManager.findSourceById(sb)
                    if (source is BaseEmbySource) {
                        // Album order is credentialId, albumId, itemId and albumType (null read as
                        // empty), all ascending. `!in addedAlbums` uses AlbumData equality and scans the added
                        // list for every album.
                        list.add(
                            Item(
                                source = source,
                                list = albms.filter { it !in addedAlbums }.sortedWith { a1, a2 ->
                                    val c1 = a1.credentialId.orEmpty().compareTo(a2.credentialId.orEmpty())
                                    // Example: when the credential ids are equal, album ids "a10"
                                    // and "a9" compare as strings, so "a10" comes first because
                                    // '1' sorts before '9'.
                                    if (c1 != 0) return@sortedWith c1
                                    val c2 = a1.albumId.orEmpty().compareTo(a2.albumId.orEmpty())
                                    if (c2 != 0) return@sortedWith c2
                                    val c3 = a1.itemId.orEmpty().compareTo(a2.itemId.orEmpty())
                                    if (c3 != 0) return@sortedWith c3
                                    val c4 = a1.albumType.orEmpty().compareTo(a2.albumType.orEmpty())
                                    if (c4 != 0) return@sortedWith c4
                                    0
                                },
                            )
                        )
                    }
                }
            }
        // Sections follow the same pattern: the most recently updated source comes first, then
        // accountId, source type and name ascending.
        list.sortWith { a1, a2 ->
            val c0 = -a1.source.updateTime().compareTo(a2.source.updateTime())
            if (c0 != 0) return@sortWith c0
            val c1 = a1.source.getAccountId().compareTo(a2.source.getAccountId())
            if (c1 != 0) return@sortWith c1
            val c2 = a1.source.sourceType.compareTo(a2.source.sourceType)
            if (c2 != 0) return@sortWith c2
            a1.source.name.compareTo(a2.source.name)
        }
        // submitList diffs the new list against the current one with the callbacks above, in the
        // background, and applies the result later.
        submitList(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as EditAlbumEmbyVH
        val data = getItem(position)
        val source = data.source
        val list = data.list
        item.listAdapter.let {
            // An empty section still shows one Empty row, so the header never has a blank list
            // under it.
            if (list.isEmpty()) {
                it.submitList(listOf(EditAlbumEmbyListAdapter.Item.Empty))
            } else {
                it.submitList(list.map { album ->
                    EditAlbumEmbyListAdapter.Item.Album(
                        data = album,
                        sourceTypeName = Source.getDisplayName(source.sourceType),
                        sourceName = source.name
                    )
                })
            }
        }
        // A recycled holder may still be collapsed from another section, so each bind resets
        // enabled, the icon rotation and the list visibility to the open state.
        item.binding.title.text = source.name
        item.enabled = true
        item.binding.icon.rotation = 0f
        item.binding.list.visibility = View.VISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemEditAlbumPoolBinding.inflate(LayoutInflater.from(parent.context), parent)
        return EditAlbumEmbyVH(binding, addListener)
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    class EditAlbumEmbyVH(val binding: ItemEditAlbumPoolBinding,
                          addListener: EditAlbumActionHandler) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Each section holder owns its own nested adapter, and the handler is passed through to
         * every album row.
         */
        val listAdapter = EditAlbumEmbyListAdapter(addListener)
        var editing = false
        init {
            binding.list.apply {
                adapter = listAdapter
                layoutManager = FixedLinearLayoutManager(
                    binding.root.context,
                    RecyclerView.VERTICAL
                )
            }
            // Toggles the section open or closed
            binding.icon.setOnClick(true) {
                // A collapsed section turns the icon 180 degrees and hides the nested list, and an
                // open one restores 0 degrees and shows the list.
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

    // One section holds an Emby source and its albums that are not yet added, already sorted.
    data class Item(
        val source: BaseEmbySource,
        val list: List<AlbumData>,
        val showSourceName: Boolean = false,
    )
}
