/*
 * Shows typed search results as poster cells and keeps the surrounding pieces in step with each
 * new list. ListAdapter diffs every submitted list against the last one, then onCurrentListChanged
 * drops the grid's cached span indexes and clears the footer's loading state. The owner must set
 * preSpanLookup before span caches can be reset.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaAlbumGeneralPosterBinding
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover

/**
 * The typed search results as poster cells, placed between the filter rows ([filterAdapter]) and
 * the load-more footer ([headerAdapter]). A new list ends the footer's loading state and clears
 * the span cache of [preSpanLookup], the list the cells lie in.
 */
class TypedResultAdapter(
    val filterAdapter: TypedFilterAdapter,
    val headerAdapter: LoadMoreAdapter,
) : ListAdapter<BaseCover, TypedResultAdapter.VH>(object : DiffUtil.ItemCallback<BaseCover>() {
    /**
     * Two covers count as the same entry only when both id and type match, so a film and a series
     * that share an id stay separate cells.
     */
    override fun areItemsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean =
        oldItem.id == newItem.id && oldItem.type == newItem.type

    /**
     * A cell is rebound whenever BaseCover's equals reports a difference between the old and new
     * cover.
     */
    override fun areContentsTheSame(oldItem: BaseCover, newItem: BaseCover): Boolean = oldItem == newItem
}) {

    // The RecyclerView whose GridLayoutManager holds the span cache; while it is null, list
    // changes reset nothing.
    var preSpanLookup: RecyclerView? = null

    class VH(val binding: ItemMediaAlbumGeneralPosterBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemMediaAlbumGeneralPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val cover = getItem(position)
        val binding = holder.binding
        binding.posterNameTextView.text = cover.title
        binding.posterTextView.text = cover.subtitle.orEmpty()
        binding.posterInfoTextView.text = cover.releaseYear.orEmpty()
        val vote = (cover as? MovieCover)?.vote ?: (cover as? SeriesCover)?.vote
        /**
         * The rating shows only for a vote that parses to a number above zero: "7.8" shows it,
         * while "0", an empty vote or a non-number hides it.
         */
        binding.ratingView.isVisible = (vote?.toDoubleOrNull() ?: 0.0) > 0.0
        binding.ratingView.text = vote.orEmpty()
        binding.posterIconView.isVisible = cover is OtherCover
        /**
         * Result cells have no selection, so the overlay and the check icon are hidden on every
         * bind.
         */
        binding.filterIfWatchedOverlay.isVisible = false
        binding.posterCheckIconView.isVisible = false
        /**
         * Glide tries backgroundImage, then the fallback; the default cover stands in while
         * loading and on failure.
         */
        Glide.with(binding.posterImageView.context).load(cover.backgroundImage ?: cover.backgroundImageFallback)
            .placeholder(R.drawable.movie_default_cover)
            .error(R.drawable.movie_default_cover)
            .into(binding.posterImageView)
    }

    override fun onCurrentListChanged(previousList: MutableList<BaseCover>, currentList: MutableList<BaseCover>) {
        super.onCurrentListChanged(previousList, currentList)
        (preSpanLookup?.layoutManager as? GridLayoutManager)?.spanSizeLookup?.invalidateSpanIndexCache()
        // The footer adapter's row at position 0 is redrawn only when it still shows its loading
        // state.
        if (headerAdapter.isLoading) {
            headerAdapter.isLoading = false
            headerAdapter.notifyItemChanged(0)
        }
    }
}
