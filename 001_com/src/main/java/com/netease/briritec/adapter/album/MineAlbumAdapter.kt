/*
 * Shows the user's albums in a RecyclerView list, diffing updates by album id plus type and
 * dimming albums whose id is in selectedIds. onBindViewHolder looks up each item's selection state
 * and hands it to Holder.bind. Holder.bind fills the row's texts, picks the thumbnail source and
 * placeholder by album type and media count, and wires the row click. A click reports the album's
 * id, type and name to the callback given to the constructor, and that same callback is passed to
 * every holder.
 */
package com.netease.briritec.adapter.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemMineAlbumBinding
import com.netease.briritec.fragment.AlbumAddCallback
import com.netease.briritec.network.request.CustomizedAlbumData
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.getFormattedString

class MineAlbumAdapter(val clickListener: AlbumAddCallback) :
    ListAdapter<CustomizedAlbumData, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<CustomizedAlbumData>() {
        override fun areItemsTheSame(
            oldItem: CustomizedAlbumData,
            newItem: CustomizedAlbumData
        ): Boolean {
            // Identity needs both fields to match, so two entries with the same albumId but a
            // different albumType are treated as separate rows.
            return oldItem.albumId == newItem.albumId && oldItem.albumType == newItem.albumType
        }

        override fun areContentsTheSame(
            oldItem: CustomizedAlbumData,
            newItem: CustomizedAlbumData
        ): Boolean {
            return oldItem == newItem
        }
    }) {
    // Holds the ids of albums to show as already selected. It is read only during binding and the
    // diff callback ignores it, so changing it alone does not redraw visible rows until they are
    // rebound.
    var selectedIds = LinkedHashSet<String>()

    inner class Holder(
        val binding: ItemMineAlbumBinding,
        listener: AlbumAddCallback
    ) : RecyclerView.ViewHolder(binding.root) {
        // The constructor's callback is stored under a three-String function type and invoked with
        // id, type and name on click.
        val listener: (String, String, String) -> Unit = listener

        fun bind(albumInfo: CustomizedAlbumData, isSelected: Boolean) {
            val last = albumInfo.lastMediaName
            val poster = albumInfo.posterImg
            val count = albumInfo.mediaCount
            val backdrop = albumInfo.backgroundImg

            val itemLayout = binding.root
            val posterImage = binding.posterImage
            val coverImage = binding.coverImage
            val title = binding.countText
            val divider = binding.divider
            val subtitle = binding.subtitleText
            val duration = binding.durationText
            val title1 = binding.titleText
            val thumbnail = binding.thumbnail

            // Selected rows get a disabled root, a visible titleText and 0.2 alpha on the other
            // text and image views. Unselected rows are fully opaque with titleText hidden.
            itemLayout.isEnabled = !isSelected
            title1.isVisible = isSelected
            val alpha = if (isSelected) 0.2f else 1f
            thumbnail.alpha = alpha
            title.alpha = alpha
            subtitle.alpha = alpha
            duration.alpha = alpha
            divider.alpha = alpha
            title.text = albumInfo.albumName

            if (albumInfo.albumType == "favorite_album") {
                Glide.with(thumbnail)
                    .load(backdrop)
                    .placeholder(R.drawable.preview_cell_background)
                    .error(R.drawable.preview_cell_background)
                    .centerCrop()
                    .into(thumbnail)
                // For favorite albums both overlays appear only when there is media and a
                // backdrop. For example, a count of 3 with an empty backdrop hides them.
                coverImage.isVisible = count > 0 && !backdrop.isNullOrEmpty()  // 显示封面蒙版
                posterImage.isVisible = count > 0 && !backdrop.isNullOrEmpty()  // 显示封面蒙版
            } else {
                coverImage.isVisible = false  // 隐藏封面蒙版
                posterImage.isVisible = false
                if (count > 0) {   // 非空白自定义相册
                    // Uses the backdrop when it is non-empty, else falls back to the poster. Only
                    // the placeholder and error drawable differ between albums with and without
                    // media.
                    Glide.with(thumbnail)
                        .load(backdrop.takeIf { !it.isNullOrEmpty() } ?: poster)
                        .placeholder(R.drawable.default_cell_background)
                        .error(R.drawable.default_cell_background)
                        .centerCrop()
                        .into(thumbnail)
                } else  {   // 空白自定义相册
                    Glide.with(thumbnail)
                        .load(backdrop.takeIf { !it.isNullOrEmpty() } ?: poster)
                        .placeholder(R.drawable.preview_blank_background)
                        .error(R.drawable.preview_blank_background)
                        .centerCrop()
                        .into(thumbnail)
                }
            }

            val subtitleText = getFormattedString(R.string.mine_album_sub_title, count)

            // 副标题显示 - 显示内容数量
            subtitle.isVisible = true
            subtitle.text = subtitleText
            // 显示 divider 和 duration - 显示最新内容名称
            if (!last.isNullOrEmpty()) {
                divider.isVisible = true
                duration.isVisible = true
                duration.text = last
            } else {
                divider.isVisible = false
                duration.isVisible = false
            }

            itemLayout.setClickListener(requestFocus = true) {
                // albumId and albumType must be non-null on a clickable row, since !! throws
                // otherwise. A missing name is sent as an empty string.
                listener(albumInfo.albumId!!, albumInfo.albumType!!, albumInfo.albumName ?: "")
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return Holder(
            ItemMineAlbumBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            ),
            clickListener,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = getItem(position)
        // The item's albumId is looked up as-is, so any album whose id is not in the set renders
        // unselected.
        val isSelected = selectedIds.contains(info.albumId)
        (holder as Holder).bind(albumInfo = info, isSelected = isSelected,)
    }
}
