/*
 * Works like CategoryCoverAlbumAdapter: it diffs covers by id and equality and binds the title and
 * Glide-loaded poster into each tile. The differences are that it inflates the V2 poster layout
 * and tags each CategoryCoverClick with kind 1, so whoever handles the click can tell these tiles
 * apart.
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
import com.netease.briritec.databinding.ItemMediaAlbumCategoryPosterV2Binding
import com.netease.briritec.model.cover.CategoryCover
import com.netease.briritec.utils.setClickListener

class CategoryCoverAlbumV2Adapter : ListAdapter<CategoryCover, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<CategoryCover>() {
    override fun areItemsTheSame(oldItem: CategoryCover, newItem: CategoryCover): Boolean {
        // Covers with the same id are treated as one item even when their fields differ.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CategoryCover, newItem: CategoryCover): Boolean {
        return oldItem == newItem
    }
}) {

    class VH(val binding: ItemMediaAlbumCategoryPosterV2Binding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemMediaAlbumCategoryPosterV2Binding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because only VH is created here.
        holder as VH
        val cover = getItem(position)
        holder.binding.apply {
            posterTitle.text = cover.title
            // A missing or failing background image falls back to the default cover drawable.
            Glide.with(posterImageView.context).load(cover.backgroundImage)
                .placeholder(R.drawable.movie_default_cover_2)
                .error(R.drawable.movie_default_cover_2)
                .into(posterImageView)
            // Kind 1, unlike the first adapter's kind 0.
            root.setClickListener(true, CategoryCoverClick(cover, 1))
        }
    }

}
