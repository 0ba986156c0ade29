/*
 * Lists search results for an edit screen. Each row shows a title, the first-air date, the first
 * origin country, a whitespace-collapsed description, a poster and an optional badge. Rows are
 * diffed by tmdbId, so a result with the same id but changed fields is treated as a change to the
 * existing row rather than a new one. VH.bind fills the row from one EditSearchResult, and a click
 * hands that whole result to the onItemClick callback passed into the adapter.
 */
package com.netease.briritec.adapter.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemEditSearchResultBinding
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setClickListener

class EditSearchResultAdapter(
    val onItemClick: (EditSearchResult) -> Unit
) : ListAdapter<EditSearchResult, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<EditSearchResult>() {
    override fun areItemsTheSame(
        oldItem: EditSearchResult,
        newItem: EditSearchResult
    ): Boolean {
        return oldItem.tmdbId == newItem.tmdbId
    }

    override fun areContentsTheSame(
        oldItem: EditSearchResult,
        newItem: EditSearchResult
    ): Boolean {
        return oldItem == newItem
    }
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemEditSearchResultBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).bind(getItem(position))
    }

    class VH(
        val binding: ItemEditSearchResultBinding,
        val itemClickListener: (EditSearchResult) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            result: EditSearchResult
        ){
            val title = binding.titleTextView
            val poster = binding.posterImageView
            val promptText = binding.badgeTextView
            val itemLayout = binding.root

            title.text = result.name

            // The raw firstAirDate string is shown unchanged. A null or blank value falls back to
            // a localized unknown-year text.
            val year = if (result.firstAirDate.isNullOrBlank()) {
                itemLayout.context.getString(R.string.search_result_year_unknown)
            } else {
                result.firstAirDate
            }

            binding.yearTextView.text = year
            // Only the first origin country is shown. A null or empty list, or a blank first
            // entry, uses the unknown-country text instead.
            binding.subtitleTextView.text = result.originCountry?.firstOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: itemLayout.context.getString(R.string.search_result_country_unknown)
            // 合并连续空白字符
            binding.infoTextView.text = StringUtils.joinSegments(
                ((result.desc ?: "").takeIf { it.isNotBlank() } ?: itemLayout.context.getString(R.string.search_result_desc_unknown))
                    .replace(Regex("\\s+"), " ")
            )

            // Row selection comes from the model rather than adapter state, so a caller marks a
            // choice by submitting results with isSelected changed.
            itemLayout.isSelected = result.isSelected

            Glide.with(poster)
                .load(result.posterImage)
                .placeholder(R.drawable.dummy_cell_background)
                .centerCrop()
                .into(poster)

            // The badge is hidden when mediaFilterName is empty and shows that text otherwise.
            if (result.mediaFilterName.isNotEmpty()) {
                promptText.isVisible = true
                promptText.text = result.mediaFilterName
            } else {
                promptText.isVisible = false
            }

            // Each bind replaces the click handler, so a recycled row reports the result it
            // currently shows.
            itemLayout.setClickListener(requestFocus = true) {
                itemClickListener(result)
            }
        }
    }
}
