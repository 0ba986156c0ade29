/*
 * Recycler adapter that shows filter labels, draws selected ones bold and selected, and forwards
 * taps to a listener. setItems swaps the list and listener without notifying, so the caller has to
 * trigger a redraw. selectFilter keeps a single selection and resets the look of every created
 * holder, leaving the new state to be applied on the next bind.
 */
package com.netease.briritec.fragment

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.databinding.ItemSearchFilterBinding
import com.netease.briritec.model.ITypedFilter
import com.netease.briritec.utils.setOnClick

class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ITypedFilter> = mutableListOf()
    var listener: OnItemClickListener? = null
    val selectedFilters = mutableListOf<ITypedFilter>()
    /**
     * Every holder ever created is kept here so that selectFilter can reset all of them at once.
     */
    val holders = mutableListOf<VH>()

    fun setItems(items: List<ITypedFilter>, listener: OnItemClickListener) {
        this.items = items
        this.listener = listener
    }

    fun selectFilter(item: ITypedFilter) {
        this.selectedFilters.clear()
        this.selectedFilters.add(item)
        holders.forEach { it.binding.root.isSelected = false; it.binding.root.typeface = Typeface.DEFAULT }
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is VH) {
            return
        }

        val item = items[position]
        (holder.binding.root).apply {
            text = item.value()
            setOnClick(true) { listener?.onItemClick(item) }
            // Selection is tested with contains, that is by equality, so a filter equal to a
            // selected one is also shown as selected.
            isSelected = selectedFilters.contains(item)
            typeface = if (isSelected) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemSearchFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        val viewHolder = VH(binding)
        holders.add(viewHolder)
        return viewHolder
    }

    inner class VH(val binding: ItemSearchFilterBinding) : RecyclerView.ViewHolder(binding.root)

    interface OnItemClickListener {
        fun onItemClick(filter: ITypedFilter)
    }
}
