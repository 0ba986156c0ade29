/*
 * Shows a list of album names as rows with a checkable icon, and collects the names the user
 * checks. Rows are bound from albumNames, and each row's root view is tagged with its name.
 * onCheckedChanged reads that tag back from the view it receives and adds or removes the name in
 * selectedNames. Margins are set by position, so only the first row keeps its top spacing and only
 * the last row gets extra bottom spacing.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemCreateAlbumFromDetailBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.ps.library.checkable.CheckableImageView

class CreateAlbumsFromDetailAdapter : RecyclerView.Adapter<CreateAlbumsFromDetailAdapter.VH>(),
    CheckableImageView.OnCheckedChangeListener {
    inner class VH(val binding: ItemCreateAlbumFromDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured when the holder is built, before any bind changes it. This lets the first row
         * get its layout's top margin back even after a reused holder had it zeroed as a middle
         * row.
         */
        val inflatedTopMargin = (binding.root.layoutParams as MarginLayoutParams).topMargin
    }

    companion object

    /**
     * Backing data in display order. Changing it without a notify call leaves the list showing
     * stale rows.
     */
    val albumNames = ArrayList<String>()
    /**
     * Holds the names that are currently checked. Because it is a set, checking the same name
     * twice keeps one entry, and the order is not kept.
     */
    val selectedNames = HashSet<String>()
    override fun getItemCount(): Int {
        return albumNames.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val name = albumNames[position]
        holder.binding.title.text = name
        // Tag 供 checkbox 的回调获得正确的相册名
        holder.binding.root.tag = name

        // Holders are recycled, so each branch writes the margins it depends on. A lone album gets
        // no bottom spacing.
        if (albumNames.size == 1) {
            // 只有一个相册
            holder.binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.bottomMargin = 0
                layoutParams = params
            }

        } else if (position == 0) {
            // 第一个相册
            holder.binding.root.run {
                // The top margin is restored to its inflated value, so only the first row keeps its top spacing.
                val params = layoutParams as MarginLayoutParams
                params.topMargin = holder.inflatedTopMargin
                params.bottomMargin = 0
                layoutParams = params
            }

        } else if (position == albumNames.size - 1) {
            // 最后一个相册
            holder.binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = 0
                params.bottomMargin = ContextUtils.dpToPx(context, 16f)
                layoutParams = params
            }

        } else {
            // 不是第一个也不是最后一个
            holder.binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = 0
                params.bottomMargin = 0
                layoutParams = params
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCreateAlbumFromDetailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding)
    }

    override fun onCheckedChanged(view: CheckableImageView, isChecked: Boolean) {
        Ln.logError("CreateAlbumsFromDetailAdapter", "onCheckedChanged checked=$isChecked isSelected=${view.isSelected}")
        // A view without a String tag is ignored, so no name is added or removed.
        val albumName = view.tag as? String ?: return
        if (isChecked) {
            selectedNames.add(albumName)
        } else {
            selectedNames.remove(albumName)
        }
    }
}
