/*
 * Lists the seasons of a title, showing each season's name with a radio button. DiffUtil treats
 * two entries as the same season when their tmdbId values match and redraws a row when any other
 * field changes. Selection lives in the view model: each bind checks the radio by comparing the
 * item with selectedSeason, and taps only call listener.
 */
package com.netease.briritec.adapter.edit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemEditMatchPickBinding
import com.netease.briritec.network.request.EditDetailSeason
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.viewmodel.EditMatchViewModel

class PickSeasonAdapter(
    private val viewModel: EditMatchViewModel,
    private val listener: (EditDetailSeason) -> Unit
) :
    ListAdapter<EditDetailSeason, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<EditDetailSeason>() {
        override fun areItemsTheSame(
            oldItem: EditDetailSeason,
            newItem: EditDetailSeason
        ): Boolean {
            // Identity is by tmdbId alone, so a season whose name changes but whose tmdbId stays
            // the same is updated in place rather than reinserted.
            return oldItem.tmdbId == newItem.tmdbId
        }

        override fun areContentsTheSame(
            oldItem: EditDetailSeason,
            newItem: EditDetailSeason
        ): Boolean {
            return oldItem == newItem
        }
    }) {

    class VH(
        val binding: ItemEditMatchPickBinding,
        val viewModel: EditMatchViewModel,
        val itemSelectedListener: (EditDetailSeason) -> Unit
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            ItemEditMatchPickBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            viewModel, listener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val item = getItem(position)
        holder.binding.apply {
            pickText.text = item.name

            // Equality is by EditDetailSeason's equals, and the value is read only at bind time,
            // so changing the selection needs a rebind before the radios update.
            val isSelected = holder.viewModel.selectedSeason.value == item
            pickRadio.setChecked(isSelected)

            root.setOnClick(true) {
                holder.itemSelectedListener(item)
            }
        }
    }
}
