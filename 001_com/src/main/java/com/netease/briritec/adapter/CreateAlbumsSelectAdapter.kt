/*
 * Shows a list of FilterItem rows with a radio or check icon, and tracks which items are selected.
 * update replaces both the items and the selection, then redraws everything. onBindViewHolder tags
 * each row and its icon with the item and marks the icon from selectedItems. Every row's click
 * goes to onClick, which finds the item through the icon tag and changes selectedItems according
 * to singleSelect. getSelectedNodes hands the selection back in list order.
 */
package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.databinding.ItemCreateAlbumSelectBinding
import com.netease.briritec.dialog.DialogLazyProvider
import com.netease.briritec.model.FilterItem
import com.netease.briritec.utils.ContextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * dialog is called after each tagged click when singleSelect is false. Its return value is not
 * used.
 */
class CreateAlbumsSelectAdapter(val singleSelect: Boolean, val dialog: () -> Any?) :
    RecyclerView.Adapter<CreateAlbumsSelectAdapter.VH>(), View.OnClickListener {
    inner class VH(singleSelect: Boolean, val binding: ItemCreateAlbumSelectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Read when the holder is created, before any bind changes it, so the first row can
         * restore its inflated top spacing.
         */
        val defaultTopMargin = (binding.root.layoutParams as MarginLayoutParams).topMargin
        init {
            binding.icon.setImageResource(
                if (singleSelect) {
                    R.drawable.icon_radio_material_selector
                } else {
                    R.drawable.icon_check_material_selector
                }
            )
            // All rows share this adapter as their click listener, and onClick tells the rows
            // apart by the icon tag set during binding.
            binding.root.setOnClickListener(this@CreateAlbumsSelectAdapter)
        }
    }

    companion object {
        const val VIEW_TYPE_DEFAULT = 0
    }

    val items = ArrayList<FilterItem>()
    /**
     * Because this is a set, order is lost, and getSelectedNodes rebuilds the list order.
     */
    val selectedItems = HashSet<FilterItem>()
    override fun getItemCount(): Int {
        return items.size
    }

    /** Shows [options] with [selected] checked. */
    @SuppressLint("NotifyDataSetChanged")
    fun update(options: List<FilterItem>, selected: List<FilterItem>) {
        items.clear()
        items.addAll(options)
        selectedItems.clear()
        selectedItems.addAll(selected)
        notifyDataSetChanged()
    }

    // 按列表中的顺序返回已选节点
    fun getSelectedNodes(): List<FilterItem> {
        // Sorts by position in items. For example, items [A,B,C] with selection {C,A} returns
        // [A,C]. An item missing from items gets index -1 and sorts first.
        return selectedItems.sortedBy { items.indexOf(it) }
    }

    @SuppressLint("NotifyDataSetChanged")
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val icon = v?.findViewById<ImageView>(R.id.icon)
        // 获得的是节点
        val item = icon?.tag as? FilterItem
        // A click whose view has no icon, or whose icon has no FilterItem tag, is only tracked and
        // does not change the selection.
        if (item == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        // When singleSelect is true, a click toggles just this item and updates its icon in place,
        // with no redraw, so several items can be selected at once.
        if (singleSelect) {
            // 对于单选，不管选中还是取消选中都要反馈
            if (selectedItems.contains(item)) {
                selectedItems.remove(item)
                icon?.isSelected = false
            }else{
                selectedItems.add(item)
                icon?.isSelected = true
            }
        } else {
            // A click on an unselected item replaces the whole selection with that item. The
            // redraw is posted to the icon's queue so it runs after this handler, clearing the old
            // item's mark. A click on an item that is already selected leaves the selection as it
            // is.
            if (!selectedItems.contains(item)) {
                selectedItems.clear()
                selectedItems.add(item)
                icon?.post {
                    notifyDataSetChanged()
                }
            }
            // Runs on every tagged click in this mode, whether or not the selection changed.
            dialog.invoke()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val node = items[position]
        val binding = holder.binding
        binding.label.text = node.name
        binding.root.tag = node
        binding.icon.tag = node
        // Selection is read fresh at each bind, so the redraw posted by onClick shows the current
        // selectedItems.
        binding.icon.isSelected = selectedItems.contains(node)

        // Holders are recycled, so each branch sets the margins and divider visibility it needs. A
        // lone item shows no divider.
        if (items.size == 1) {
            // 只有一个相册的时候没有分割线
            binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.bottomMargin = 0
                layoutParams = params
            }

            binding.divider.visibility = View.INVISIBLE

        } else if (position == 0) {
            // 第一个相册
            binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = holder.defaultTopMargin
                params.bottomMargin = 0
                layoutParams = params
            }

            binding.divider.visibility = View.VISIBLE

        } else if (position == items.size - 1) {
            // 最后一个相册
            binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = 0
                params.bottomMargin = ContextUtils.dpToPx(context, 16f)
                layoutParams = params
            }

            binding.divider.visibility = View.INVISIBLE


        } else {
            // 不是第一个也不是最后一个
            binding.root.run {
                val params = layoutParams as MarginLayoutParams
                params.topMargin = 0
                params.bottomMargin = 0
                layoutParams = params
            }

            binding.divider.visibility = View.VISIBLE

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCreateAlbumSelectBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(singleSelect, binding)
    }
}
