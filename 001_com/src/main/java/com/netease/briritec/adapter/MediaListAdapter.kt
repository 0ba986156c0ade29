package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemMediaListBinding
import com.netease.briritec.model.MediaSelectedInfo

/**
 * The media paths of LibrarySettingActivity, one check row each. A tap flips the path's
 * isSelected and hands the path to [onItemClick].
 */
class MediaListAdapter(private val onItemClick: (MediaSelectedInfo) -> Unit) :
    RecyclerView.Adapter<MediaListAdapter.Holder>() {

    class Holder(val binding: ItemMediaListBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = arrayListOf<MediaSelectedInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<MediaSelectedInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemMediaListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = items[position]
        holder.binding.root.text = info.drivePathInfo.filePath
        holder.binding.root.isChecked = info.isSelected
        holder.binding.root.setOnClickListener {
            info.isSelected = holder.binding.root.isChecked
            onItemClick(info)
        }
    }
}
