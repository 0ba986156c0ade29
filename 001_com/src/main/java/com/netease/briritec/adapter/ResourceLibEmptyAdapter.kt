/*
 * Renders each SourceType in sourceTypes as a row with a title, an icon, an optional subtitle and
 * an optional action label, chosen by the type's ordinal. Tapping a row opens NewSourceActivity
 * for that type with the fixed tag "empty_add_platform". The caller fills the list, and
 * getItemCount and onBindViewHolder read it directly, so the caller must notify the adapter after
 * changing it. Only the ordinals handled in onBindViewHolder can be shown; any other type makes
 * binding throw.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.databinding.ItemResourceLibEmptyItemBinding
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.setOnClick
import com.ps.framework.utils.getString

class ResourceLibEmptyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Holder(val binding: ItemResourceLibEmptyItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Public and mutable: its order is the row order and its size is the item count. Entries may
     * repeat, which gives identical rows.
     */
    val sourceTypes = ArrayList<SourceType>()

    override fun getItemCount(): Int {
        return sourceTypes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(
            ItemResourceLibEmptyItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates Holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder

        val type = sourceTypes[position]
        val context = holder.itemView.context
        // The branches key on the enum ordinal, so they depend on the declaration order of
        // SourceType: inserting or moving a constant changes which row gets which text and icon.
        // Every branch sets the visibility of both subtitleText and actionText because holders are
        // recycled, and a value left over from an earlier row would otherwise stay visible.
        type.let { sourceType ->
            val binding = holder.binding
            // title, icon and optional hint per supported source type
            when (sourceType.ordinal) {
                // Title and icon come from numeric resource id literals: the title goes through
                // the getString extension on Int and the icon through setImageResource.
                2 -> {
                    binding.titleText.text = 2131887330.getString()
                    binding.iconImage.setImageResource(2131231505)
                    binding.subtitleText.isVisible = false
                    binding.actionText.isVisible = false
                }

                3 -> {
                    binding.titleText.text = 2131887206.getString()
                    binding.iconImage.setImageResource(2131231483)
                    binding.subtitleText.isVisible = false
                    binding.actionText.isVisible = false
                }

                4 -> {
                    binding.titleText.text = 2131886144.getString()
                    binding.iconImage.setImageResource(2131231225)
                    binding.subtitleText.isVisible = false
                    binding.actionText.isVisible = false
                }

                5 -> {
                    binding.titleText.text = 2131886233.getString()
                    binding.iconImage.setImageResource(2131231240)
                    binding.subtitleText.isVisible = false
                    binding.actionText.isVisible = false
                }

                6 -> {
                    binding.titleText.text = 2131886630.getString()
                    binding.iconImage.setImageResource(2131231395)
                    // Ordinals 6, 7, 12 and 13 are the only ones that show subtitleText, and each
                    // sets its own string.
                    binding.subtitleText.isVisible = true
                    binding.subtitleText.text = 2131887342.getString()
                    binding.actionText.isVisible = false
                }

                7 -> {
                    binding.titleText.text = 2131886626.getString()
                    binding.iconImage.setImageResource(2131231393)
                    binding.subtitleText.isVisible = true
                    binding.subtitleText.text = 2131887345.getString()
                    binding.actionText.isVisible = false
                }

                12 -> {
                    binding.titleText.text = 2131886633.getString()
                    binding.iconImage.setImageResource(2131231397)
                    binding.subtitleText.isVisible = true
                    binding.subtitleText.text = 2131887344.getString()
                    binding.actionText.isVisible = false
                }

                13 -> {
                    binding.titleText.text = 2131886618.getString()
                    binding.iconImage.setImageResource(2131231392)
                    binding.subtitleText.isVisible = true
                    binding.subtitleText.text = 2131887346.getString()
                    binding.actionText.isVisible = false
                }

                14 -> {
                    binding.titleText.text = 2131887348.getString()
                    binding.iconImage.setImageResource(2131231508)
                    binding.subtitleText.isVisible = false
                    binding.actionText.isVisible = false
                }

                15 -> {
                    binding.titleText.text = 2131886517.getString()
                    binding.iconImage.setImageResource(2131231363)
                    binding.subtitleText.isVisible = false
                    // Only ordinal 15 shows actionText; its text is not set here, so it keeps
                    // whatever the layout supplies.
                    binding.actionText.isVisible = true
                }

                else -> {
                    // This is thrown during binding, so an entry outside the handled ordinals
                    // breaks the list as soon as its row is bound; the message reports type.value,
                    // not the ordinal.
                    throw IllegalStateException("not supported type: ${type.value}")
                }

            }
            // The listener is reset on every bind and captures this row's context and type, so a
            // recycled holder opens the type it currently shows.
            binding.root.setOnClick(true) {
                NewSourceActivity.startWithSourceType(context, type, "empty_add_platform")
            }
        }
    }
}
