/*
 * Lists the available resolutions, ordered by descending StreamType priority, and shows an icon on
 * the row that matches selectedResolution. Tapping a row hands its ResolutionInfo to the listener.
 * The adapter neither updates selectedResolution nor redraws itself, so the caller must do both.
 */
package com.netease.briritec.adapter

import com.netease.briritec.utils.setOnClick
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemPlayerResolutionBinding
import com.netease.briritec.model.StreamType
import com.netease.briritec.source.ResolutionInfo

class ResolutionAdapter(
    list: ArrayList<ResolutionInfo>,
    var selectedResolution: ResolutionInfo,
    val listener: IOnResolutionSelected
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class VH(val binding: ItemPlayerResolutionBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface IOnResolutionSelected {
        fun onResolutionSelected(resolution: ResolutionInfo)
    }

    var resolutions: List<ResolutionInfo> = emptyList()

    init {
        // sortedByDescending builds a new list once, so later changes to the passed list are not
        // seen by the adapter.
        resolutions = list.sortedByDescending { StreamType.getPriority(it.resolution) }
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VH).binding.apply {
            val resolution = resolutions[position]
            val resourceName = StreamType.getName(resolution.resolution)
            labelText.setText(resourceName)
            // Rows are matched on the resolution value rather than object identity, so a different
            // ResolutionInfo with an equal resolution is also marked.
            iconImage.isVisible = (selectedResolution.resolution == resolution.resolution)
            root.setOnClick(true) {
                listener.onResolutionSelected(resolution)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binder =
            ItemPlayerResolutionBinding.bind(inflater.inflate(R.layout.item_player_resolution, parent, false))
        return VH(binder)
    }
}
