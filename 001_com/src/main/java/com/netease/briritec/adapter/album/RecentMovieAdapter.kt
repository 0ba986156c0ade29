/*
 * Lists recent-play records of three kinds in one cell layout, picking the title, episode line and
 * poster by the record's class. The view type number and selectionMode go to
 * RecentItemClickListener, so a cell's click behaviour is fixed when the cell is bound. After
 * selectionMode changes, cells must be rebound to pick up the new mode.
 */
package com.netease.briritec.adapter.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.RecentItemClickListener
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaAlbumRecentMovieBinding
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.MediaRecordInfo
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyRecentPlaying

/**
 * Recent plays: records of web-source files (view type 0), of local Emby plays (1) and of the
 * media servers' own "continue watching" (2). A tap plays (RecentItemClickListener); in
 * [selectionMode] it checks the row instead.
 */
class RecentMovieAdapter(val style: Style) : ListAdapter<IRecentItem, RecentMovieAdapter.VH>(object : DiffUtil.ItemCallback<IRecentItem>() {
    /**
     * Both checks use equals, so an edited record counts as a new item and is removed and
     * reinserted rather than updated in place.
     */
    override fun areItemsTheSame(oldItem: IRecentItem, newItem: IRecentItem): Boolean = oldItem == newItem
    override fun areContentsTheSame(oldItem: IRecentItem, newItem: IRecentItem): Boolean = oldItem == newItem
}) {

    enum class Style { FIXED, MATCH }

    var selectionMode = false

    class VH(val binding: ItemMediaAlbumRecentMovieBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            @JvmStatic
            fun localRecordTitle(record: EmbyLocalMediaRecordInfo): String = record.itemName

            @JvmStatic
            fun embyRecordTitle(record: EmbyMediaRecordInfo): String =
                (record.fullInfo as? EmbyRecentPlaying)?.name ?: (record.detail as? EmbyItemDetailResponse)?.name ?: ""
        }
    }

    // Every item that is neither a MediaRecordInfo nor an EmbyLocalMediaRecordInfo gets type 2.
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is MediaRecordInfo -> 0
        is EmbyLocalMediaRecordInfo -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMediaAlbumRecentMovieBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // FIXED sets the cell width to library_recent_width; MATCH keeps the inflated width.
        if (style == Style.FIXED) {
            binding.root.layoutParams = binding.root.layoutParams.apply {
                width = parent.resources.getDimensionPixelSize(R.dimen.library_recent_width)
            }
        }
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val (title, episode, poster) = when (item) {
            is MediaRecordInfo -> Triple(item.sessionTitle ?: item.playerTitle, item.sessionSubtitle, item.posterImage)
            is EmbyLocalMediaRecordInfo -> Triple(item.seriesName.ifEmpty { item.itemName },
                if (item.seriesName.isNotEmpty()) "${item.seasonName} ${item.itemName}".trim() else "", null)
            is EmbyMediaRecordInfo -> Triple(VH.embyRecordTitle(item), null, null)
            else -> Triple(null, null, null)
        }
        binding.posterNameTextView.text = title.orEmpty()
        binding.episodeTextView.text = episode.orEmpty()
        binding.episodeTextView.isVisible = !episode.isNullOrEmpty()
        // Progress is never shown here; both progress views are hidden on every bind.
        binding.progressBar.isVisible = false
        binding.progressTextView.isVisible = false
        binding.appCompatCheckableImageView.isVisible = selectionMode
        // A null poster also ends on the default cover, since the placeholder and the error image
        // are the same drawable.
        Glide.with(binding.posterImageView.context).load(poster)
            .placeholder(R.drawable.movie_default_cover)
            .error(R.drawable.movie_default_cover)
            .into(binding.posterImageView)
        // selectionMode and the view type are copied into the listener now, so a later change to
        // selectionMode takes effect only after a rebind.
        binding.root.setOnClickListener(RecentItemClickListener(selectionMode, holder, item, getItemViewType(position)))
    }
}
