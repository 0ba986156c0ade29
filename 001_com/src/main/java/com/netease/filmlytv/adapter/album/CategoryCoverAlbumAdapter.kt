/*
 * Shows category covers as poster tiles in a RecyclerView, each with a title and a background
 * image loaded through Glide. The DiffUtil callback matches items by id and compares their content
 * with full equality. This lets ListAdapter rebind only the tiles whose cover changed. Tapping a
 * tile dispatches a CategoryCoverClick that carries the cover and kind 0.
 */
package com.netease.filmlytv.adapter.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.CategoryCoverClick
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMediaAlbumCategoryPosterBinding
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.utils.setClickListener

class CategoryCoverAlbumAdapter : ListAdapter<CategoryCover, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<CategoryCover>() {
    override fun areItemsTheSame(oldItem: CategoryCover, newItem: CategoryCover): Boolean {
        // Identity is the id alone, so a cover whose fields change but whose id stays the same is
        // updated in place.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CategoryCover, newItem: CategoryCover): Boolean {
        // Relies on CategoryCover equality; any differing field triggers a rebind.
        return oldItem == newItem
    }

}) {
    class VH(val binding: ItemMediaAlbumCategoryPosterBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemMediaAlbumCategoryPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates VH.
        holder as VH
        val cover = getItem(position)
        holder.binding.apply {
            posterTitle.text = cover.title
            // The same default drawable serves as placeholder and error, so a null or failing
            // image URL still leaves a poster.
            Glide.with(posterImageView.context).load(cover.backgroundImage)
                .placeholder(R.drawable.movie_default_cover_2)
                .error(R.drawable.movie_default_cover_2)
                .into(posterImageView)
            // Kind 0 marks clicks from this adapter.
            root.setClickListener(true, CategoryCoverClick(cover, 0))
        }
    }
}
