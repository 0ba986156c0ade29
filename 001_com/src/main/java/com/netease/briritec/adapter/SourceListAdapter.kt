/*
 * Shows media sources in a RecyclerView, mixing section labels with source rows whose corner shape
 * and divider depend on the rows beside them. The owner fills items and the three state fields,
 * then calls the usual RecyclerView notify methods. Every bind reads items, userIds, selectedIds
 * and selectMode at that moment, so changes to them appear only once the affected rows are
 * rebound. getItemViewType and onCreateViewHolder map Label to LabelHolder and Item to ItemHolder.
 * onBindViewHolder then picks the title, icon and trailing indicators from the concrete Source
 * subtype and attaches click handlers built from the adapter and the source.
 */
package com.netease.briritec.adapter

import android.animation.AnimatorInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.ShapeAppearanceModel
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemSourceListItemBinding
import com.netease.briritec.databinding.ItemSourceListLabelBinding
import com.netease.briritec.fragment.ResourceLibraryFragment
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.TimeUtils
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString
import com.ps.framework.utils.UIUtils

/**
 * Holders are recycled, so every bind sets each visibility, margin and shape again instead of
 * relying on inflated defaults; a branch that skipped one would show the previous row's state.
 */
class SourceListAdapter(val fragment: ResourceLibraryFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list in display order, where adapter position n is items[n]. Any change to it needs
     * a matching notify call, and neighbouring rows may need rebinding too, because a row's shape
     * depends on the rows before and after it.
     */
    val items = arrayListOf<Data>()
    /**
     * User names for which BaseEmbySource rows show selectedIcon. As a LinkedHashSet it collapses
     * duplicates and keeps insertion order; removeUser edits it and rebinds the rows it affects.
     */
    val userIds = linkedSetOf<String>()
    /**
     * Holds keys made by SourceUrlUtils.sourceKey. A row whose key is present shows statusIcon in
     * the Ali, Baidu, 139, 123, 115, WoPan and Guangya branches, and selectedIcon in the SMB and
     * WebDAV branches.
     */
    val selectedIds = linkedSetOf<String>()
    /**
     * Read only inside updateItemAppearance during bind, so switching it shows up only after the
     * visible rows are rebound.
     */
    var selectMode = false

    /**
     * Because the interface is sealed, the when in getItemViewType covers both kinds without an
     * else branch.
     */
    sealed interface Data {
        class Item(val source: Source) : Data
        /**
         * Must be a string resource id; onBindViewHolder passes it straight to setText on the
         * label binding's root.
         */
        class Label(@param:StringRes val textRes: Int) : Data
    }

    /**
     * Returns true when at least one M189DiskSource row has daysUntil(expiresTime) equal to -1,
     * the same test onBindViewHolder uses to show the expired title. An empty list, or one with no
     * M189 rows, gives false.
     */
    fun hasExpiredSource(): Boolean {
        if (items.isEmpty()) return false

        return items.any {
            if (it is Data.Item && it.source is M189DiskSource) {
                TimeUtils.daysUntil(it.source.expiresTime) == -1
            } else {
                false
            }
        }
    }

    /** Rebinds the row of one item. */
    fun updateItem(item: Data) {
        // Data.Item and Data.Label do not override equals, so indexOf matches by identity only.
        // Pass the instance stored in items, not a new wrapper around the same Source; an unknown
        // item gives -1 and nothing is rebound.
        val index = items.indexOf(item)
        if (index >= 0) notifyItemChanged(index)
    }

    /**
     * Removes userId from userIds and rebinds each Item row whose source.path2 equals it, so those
     * rows read the set again. If the id is absent nothing changes and no row is rebound.
     */
    fun removeUser(userId: String) {
        if (userIds.contains(userId)) {
            userIds.remove(userId)
            // The loop keeps going after a match, so several rows sharing the same path2 are all
            // refreshed.
            items.forEachIndexed { index, data ->
                if (data is Data.Item && data.source.path2 == userId) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    // 统一更新所有item的外观（alpha和ripple效果）
    fun updateItemAppearance(holder: ItemHolder, currentItem: Source) {
        // Runs at the end of every item bind, so alpha and the press animator are reset on
        // recycled holders. Dimming depends only on selectMode and the source type, not on either
        // selection set.
        val cardView = holder.binding.cardView

        if (selectMode && currentItem !is BaseEmbySource) {
            // 选择模式下的非Emby项目：设置透明度并清除 StateListAnimator 以禁用点击动画
            cardView.alpha = 0.2f
            // Once the animator is set to null, the else branch must load it again. That is why a
            // fresh StateListAnimator is loaded from resources on every normal bind.
            cardView.stateListAnimator = null
        } else {
            // 正常状态：恢复完全不透明
            cardView.alpha = 1.0f
            // 恢复点击动画
            cardView.stateListAnimator = AnimatorInflater.loadStateListAnimator(
                holder.itemView.context, R.animator.sl_push_click_animator
            )
        }
    }

    /**
     * Returns TYPE_LABEL (0) for labels and 1 for items. onCreateViewHolder switches on the same
     * two values, so a new Data kind needs a value in both places.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Data.Label -> TYPE_LABEL
            is Data.Item -> 1
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder kind must match the data kind at this position. That holds while getItemViewType
     * and onCreateViewHolder agree; otherwise the final else throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = items[position]
        // This context serves resource lookups and dp-to-pixel conversion for the whole bind.
        val context = holder.itemView.context
        if (holder is LabelHolder && currentItem is Data.Label) {
            holder.binding.root.setText(currentItem.textRes)
        } else if (holder is ItemHolder && currentItem is Data.Item) {
            val binding = holder.binding
            val item = currentItem.source
            val itemView = binding.root
            val cardView = binding.cardView
            val divider = binding.divider
            val daysLeftTextView = binding.daysLeftText
            val selectedIcon = binding.selectedIcon
            val iconImageView = binding.iconImage
            val statusIconImageView = binding.statusIcon
            val titleTextView = binding.titleText

            // Sets the default look before the neighbour checks: an 8dp top gap, the full Card
            // shape and no divider. Rows the checks below do not match keep this look, such as the
            // first row of the list or an item between two labels.
            var layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = UIUtils.dipToPx(context, 8f)
            itemView.layoutParams = layoutParams
            itemView.shapeAppearanceModel = ShapeAppearanceModel.builder(
                context, R.style.ShapeAppearance_Sources_Card, 0
            ).build()
            divider.visibility = View.GONE
            // Neighbours are null at the list ends. A null next row is treated like a following
            // label, while a null previous row falls through to the defaults above.
            var prevItem: Data? = null
            if (position > 0) {
                prevItem = items[position - 1]
            }
            var nextItem: Data? = null
            if (position < items.size - 1) {
                nextItem = items[position + 1]
            }
            // For the sequence label, A, B, C, label: A follows a label and has an item next, so
            // it gets CardTop with the 8dp gap and no divider. B sits between items, so it gets a
            // zero top margin, a plain ShapeAppearanceModel and a visible divider. C gets a zero
            // margin, CardBottom and a divider.
            if (prevItem is Data.Item) {
                layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 0
                itemView.layoutParams = layoutParams
                if (nextItem is Data.Item) {
                    itemView.shapeAppearanceModel = ShapeAppearanceModel.Builder().build()
                    divider.visibility = View.VISIBLE
                } else if (nextItem is Data.Label || nextItem == null) {
                    itemView.shapeAppearanceModel = ShapeAppearanceModel.builder(
                        context, R.style.ShapeAppearance_Sources_CardBottom, 0
                    ).build()
                    divider.visibility = View.VISIBLE
                }
            } else if (prevItem is Data.Label) {
                if (nextItem is Data.Item) {
                    itemView.shapeAppearanceModel = ShapeAppearanceModel.builder(
                        context, R.style.ShapeAppearance_Sources_CardTop, 0
                    ).build()
                }
            }

            // Reset here because only the DownloadSource branch hides the card; without this a
            // recycled holder would keep its card hidden.
            cardView.visibility = View.VISIBLE
            // Each branch sets the title, the icon, the three indicators (selectedIcon,
            // statusIcon, daysLeftText) and the title's end margin. The margin is 60dp while one
            // of the two icons is shown and 8dp otherwise, which keeps the title clear of that
            // icon.
            if (item is AliDiskSource) {
                // The title takes the first non-null of username, phone and userId.
                val username = item.username ?: item.phone ?: item.userId
                titleTextView.text = username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_ali)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                // Selection is looked up by sourceKey; in this branch a selected row shows
                // statusIcon, not selectedIcon.
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is BaiduDiskSource) {
                val username = item.username ?: item.netDiskName ?: item.userId
                titleTextView.text = username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_baidu)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is SmbSource) {
                // For SMB, and for WebDAV below, the selected state shows selectedIcon while
                // statusIcon stays hidden.
                titleTextView.text = item.nickName
                iconImageView.setImageResource(R.drawable.ico_source_list_item_smb)
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    selectedIcon.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    selectedIcon.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is WebDAVSource) {
                titleTextView.text = item.nickName
                iconImageView.setImageResource(R.drawable.ico_source_list_item_webdav)
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    selectedIcon.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    selectedIcon.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is LocalStorageSource) {
                // Local and external storage rows never show an indicator, so their title always
                // gets the 8dp end margin.
                titleTextView.text = item.nickName
                iconImageView.setImageResource(R.drawable.ico_source_list_item_local)
                selectedIcon.visibility = View.GONE
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                titleTextView.layoutParams = layoutParams
            } else if (item is ExternalStorageSource) {
                titleTextView.text = item.nickName
                iconImageView.setImageResource(R.drawable.ico_source_list_item_external_storage)
                selectedIcon.visibility = View.GONE
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                titleTextView.layoutParams = layoutParams
            } else if (item is DownloadSource) {
                titleTextView.text = item.nickName
                iconImageView.setImageResource(R.drawable.ico_source_list_item_download)
                selectedIcon.visibility = View.GONE
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                // Download rows hide the card view, but the row margin and shape from the
                // neighbour checks still apply.
                cardView.visibility = View.GONE
                layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                titleTextView.layoutParams = layoutParams
            } else if (item is M139DiskSource) {
                titleTextView.text = item.username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_139vip)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is M123DiskSource) {
                val username = item.userName ?: item.userId
                titleTextView.text = username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_123)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is BaseEmbySource) {
                // Emby-family rows look up userIds by userName instead of selectedIds. They are
                // also the only rows updateItemAppearance leaves undimmed in select mode.
                titleTextView.text = item.name
                // The icon is chosen by the concrete subtype of BaseEmbySource.
                when (item) {
                    is EmbySource -> {
                        iconImageView.setImageResource(R.drawable.ico_source_list_item_emby)
                    }

                    is JellyfinSource -> {
                        iconImageView.setImageResource(R.drawable.ico_source_list_item_jellyfin)
                    }

                    is ZSpaceSource -> {
                        iconImageView.setImageResource(R.drawable.ico_source_list_item_zspace)
                    }

                    is FnOSSource -> {
                        iconImageView.setImageResource(R.drawable.ico_source_list_item_fnos)
                    }
                }
                statusIconImageView.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (userIds.contains(item.userName)) {
                    selectedIcon.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    selectedIcon.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is M189DiskSource) {
                iconImageView.setImageResource(R.drawable.ico_source_list_item_189)
                selectedIcon.visibility = View.GONE
                // If daysUntil(expiresTime) returns -1, the row shows the expired title and
                // statusIcon. Any other value is passed as the argument of source_189_days_left;
                // for example 5 fills that template, and the title becomes username or, if that is
                // null, userId.
                val daysLeft = TimeUtils.daysUntil(item.expiresTime)
                if (daysLeft == -1) {
                    statusIconImageView.visibility = View.VISIBLE
                    daysLeftTextView.visibility = View.GONE
                    titleTextView.text = getAppString(R.string.source_189_expired)
                } else {
                    statusIconImageView.visibility = View.GONE
                    daysLeftTextView.visibility = View.VISIBLE
                    daysLeftTextView.text = getFormattedString(R.string.source_189_days_left, daysLeft)
                    val username = item.username ?: item.userId
                    titleTextView.text = username
                }
                // The 189 row never checks selectedIds, so its title margin is always 8dp.
                layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                titleTextView.layoutParams = layoutParams
            } else if (item is M115DiskSource) {
                val username = item.username ?: item.userId
                titleTextView.text = username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_115)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is WoPanSource) {
                // The title is userName, or userId when userName is null.
                titleTextView.text = item.userName ?: item.userId
                iconImageView.setImageResource(R.drawable.ico_source_list_item_wo)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            } else if (item is GuangyaDiskSource) {
                val username = item.username ?: item.userId
                titleTextView.text = username
                iconImageView.setImageResource(R.drawable.ico_source_list_item_guangya)
                selectedIcon.visibility = View.GONE
                daysLeftTextView.visibility = View.GONE
                if (selectedIds.contains(SourceUrlUtils.sourceKey(item))) {
                    statusIconImageView.visibility = View.VISIBLE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 60f)
                    titleTextView.layoutParams = layoutParams
                } else {
                    statusIconImageView.visibility = View.GONE
                    layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.marginEnd = UIUtils.dipToPx(context, 8f)
                    titleTextView.layoutParams = layoutParams
                }
            }

            // 统一更新item外观
            updateItemAppearance(holder, item)

            // Two handlers are attached, one on the card and one on the whole row. They are built
            // with the adapter and the source in opposite argument order, and both calls pass true
            // as the first argument of setClickListener.
            cardView.setClickListener(
                true,
                SourceItemClickHandler(this, item)
            )
            holder.itemView.setClickListener(
                true,
                SourceItemClickHandler(item, this)
            )
        } else {
            // Reached when the holder kind and the data kind at this position differ.
            throw IllegalStateException("unknown params: $holder, $currentItem")
        }
    }

    /**
     * Inflates with attachToParent set to false, because RecyclerView attaches row views itself.
     * The viewType values handled here must match those returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        when (viewType) {
            TYPE_LABEL -> {
                val binding = ItemSourceListLabelBinding.inflate(layoutInflater, parent, false)
                return LabelHolder(binding)
            }

            1 -> {
                val binding = ItemSourceListItemBinding.inflate(layoutInflater, parent, false)
                return ItemHolder(binding)
            }

            else -> {
                throw IllegalStateException("unknown viewType: $viewType")
            }
        }
    }

    /***************************** ViewHolders *************************************/
    class LabelHolder(val binding: ItemSourceListLabelBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps the generated binding, so both the bind code and updateItemAppearance reach child
     * views without lookups.
     */
    class ItemHolder(val binding: ItemSourceListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * View type for label rows; item rows use the literal 1 in both getItemViewType and
         * onCreateViewHolder.
         */
        internal const val TYPE_LABEL = 0
    }
}
