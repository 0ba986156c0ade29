/*
 * Shows the albums of one Emby section as rows, or one placeholder row when the section has none.
 * Items come in two kinds, Album and Empty, and each kind maps to its own view type and holder. A
 * tap on an album cover calls the listener with that album's data.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemEditAlbumPoolListBinding
import com.netease.briritec.databinding.ItemEditAlbumPoolListEmptyBinding
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.utils.setOnClick

class EditAlbumEmbyListAdapter(private val addListener: (AlbumData) -> Unit) :
    ListAdapter<EditAlbumEmbyListAdapter.Item, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<Item>() {
        /**
         * Two Album items match when their AlbumData values are equal, and the Empty item matches
         * only itself.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            return if (oldItem is Item.Album && newItem is Item.Album)
                oldItem.data == newItem.data
            else oldItem is Item.Empty && newItem is Item.Empty
        }

        /**
         * For matched albums, the contents count as equal when the album ids agree.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return if (oldItem is Item.Album && newItem is Item.Album){
                oldItem.data.albumId == newItem.data.albumId
            } else oldItem is Item.Empty && newItem is Item.Empty
        }

    }) {
    // The view types are the hash codes of the two item classes, and onCreateViewHolder checks the
    // same values, so any other type throws.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Item.Album -> Item.Album::class.java.hashCode()
            is Item.Empty -> Item.Empty::class.java.hashCode()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditAlbumEmbyListVH) {
            // Only Album items get an EditAlbumEmbyListVH, so this cast holds, and the empty
            // holder has nothing to bind.
            val data = getItem(position) as Item.Album
            holder.bind(data.data,data.sourceTypeName,data.sourceName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == Item.Empty::class.java.hashCode()) {
            val view = ItemEditAlbumPoolListEmptyBinding.inflate(LayoutInflater.from(parent.context),parent)
            return EditAlbumEmbyListEmptyVH(view.root)
        }
        if (viewType == Item.Album::class.java.hashCode()) {
            val view = ItemEditAlbumPoolListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent
            )
            return EditAlbumEmbyListVH(
                view,
                addListener
            )
        }
        throw IllegalArgumentException("Invalid view type EditAlbumEmbyListAdapter")
    }

    class EditAlbumEmbyListVH(
        val binding: ItemEditAlbumPoolListBinding,
        val addListener: (AlbumData) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ZERO_TAG = 0
        }

        fun bind(data: AlbumData, sourceType:String, sourceName:String) {
            binding.run {
                title.text = data.albumName
                // The subtitle reads "type - name": type "T" and name "Home" give "T - Home". If
                // either value is blank, the subtitle is hidden.
                if (sourceType.isBlank() || sourceName.isBlank()){
                    count.isGone = true
                }else{
                    count.text = "$sourceType - $sourceName"
                    count.isVisible = true
                }
                // The click is set again on every bind, so a recycled row reports the album it now
                // shows.
                cover.setOnClick(true) {
                    addListener.invoke(data)
                }
            }
        }
    }

    class EditAlbumEmbyListEmptyVH(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

    }

    // Album carries display strings taken from the section's source, and Empty is the placeholder
    // used when a section has no albums.
    sealed interface Item {
        data class Album(val data: AlbumData, val sourceTypeName: String, val sourceName: String): Item
        data object Empty: Item
    }
}
