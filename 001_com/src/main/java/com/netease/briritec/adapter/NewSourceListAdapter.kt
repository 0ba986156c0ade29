/*
 * Shows a RecyclerView list that mixes section labels with selectable source types, using view
 * type 0 for Data.Label rows and 1 for Data.NewItem rows. Callers fill the public items list.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder fills it. When binding a new-item row, the adapter also looks at the
 * neighbouring entries to choose that row's top margin, shape and divider, so runs of adjacent
 * items are drawn as one group. Clicking a row passes its SourceType to the optional listener.
 */
package com.netease.briritec.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.ShapeAppearanceModel
import com.netease.briritec.R
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.databinding.ItemNewSourceListItemBinding
import com.netease.briritec.databinding.ItemSourceListLabelBinding
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppString

class NewSourceListAdapter(listener: NewSourceActivity? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constructor takes a NewSourceActivity, so that activity must implement
     * NewItemClickListener for this assignment to compile; a null listener turns clicks into
     * no-ops.
     */
    val clickListener: NewItemClickListener? = listener
    /**
     * Backs every adapter callback. The adapter never calls a notify method itself, so code that
     * changes this list must notify the adapter afterwards.
     */
    val items: ArrayList<Data> = arrayListOf()

    /**
     * Because Data is sealed, the when in getItemViewType covers both kinds without an else
     * branch, and adding a subtype stops it compiling until the new subtype is mapped.
     */
    sealed interface Data {
        class NewItem(val type: SourceType) : Data

        class Label(@StringRes val textRes: Int) : Data
    }

    interface NewItemClickListener {
        fun onNewItemClick(sourceType: SourceType)
    }

    class LabelHolder(val binding: ItemSourceListLabelBinding) :
        RecyclerView.ViewHolder(binding.root)

    class NewItemHolder(val binding: ItemNewSourceListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    /**
     * Labels map to 0 (defaultViewType) and new items to 1; onCreateViewHolder must use the same
     * two numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Data.Label -> defaultViewType
            is Data.NewItem -> 1
        }
    }

    /**
     * Each holder kind must meet its matching data kind; a mismatch means getItemViewType and
     * onCreateViewHolder disagree, and it throws at the end.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        val context = holder.itemView.context
        when {
            holder is LabelHolder && data is Data.Label -> {
                holder.binding.root.setText(data.textRes)
            }
            holder is NewItemHolder && data is Data.NewItem -> {
                with(holder.binding) {
                    data.apply {
                        // Holders are reused, so the margin, shape and divider are first reset to
                        // a base look (8dp gap, first shape resource, no divider) and then
                        // overridden below; without the reset, one row's look would leak into
                        // another. The cast holds because RecyclerView child layout params extend
                        // MarginLayoutParams.
                        root.layoutParams = (root.layoutParams as MarginLayoutParams).apply {
                            topMargin = UIUtils.dipToPx(context, 8f)
                        }
                        root.shapeAppearanceModel =
                            ShapeAppearanceModel.builder(context, 2131952110, 0).build()

                        divider.isVisible = false

                        // Neighbours decide the grouping. For items [Label, A, B, C, Label], A
                        // (label before, item after) keeps the 8dp gap and takes the third shape
                        // resource. B (items on both sides) gets no gap, a plain default shape and
                        // a divider. C (item before, label after) gets no gap, the second shape
                        // resource and a divider. An item at position 0, or one between two
                        // labels, keeps the base look.
                        val prevData = if (position > 0) items[position - 1] else null
                        // Since a row's look depends on its neighbours, inserting or removing an
                        // entry also changes how the adjacent rows should be drawn, not just the
                        // changed row.
                        val nextData = if (position < items.size - 1) items[position + 1] else null
                        if (prevData is Data.NewItem) {
                            root.layoutParams = (root.layoutParams as MarginLayoutParams).apply {
                                topMargin = 0
                            }
                            if (nextData is Data.NewItem) {
                                root.shapeAppearanceModel = ShapeAppearanceModel.Builder().build()
                                divider.isVisible = true
                            } else if (nextData is Data.Label || nextData == null) {
                                root.shapeAppearanceModel =
                                    ShapeAppearanceModel.builder(context, 2131952111, 0).build()
                                divider.isVisible = true
                            }
                        } else if (prevData is Data.Label) {
                            if (nextData is Data.NewItem) {
                                root.shapeAppearanceModel =
                                    ShapeAppearanceModel.builder(context, 2131952112, 0).build()
                            }
                        }

                        // Matched by position in SourceType's declaration order
                        when (type.ordinal) {
                            // Every branch sets the title, the icon and the visibility of both
                            // optional text views, because a recycled holder may still show
                            // another type's values. Ordinals with no branch here fall through to
                            // else and throw.
                            0 -> {
                                // Only for ordinal 0 do the title and icon depend on a runtime
                                // check, AppUtils.isSupportedCarBrand(), which is evaluated again
                                // on every bind.
                                if (AppUtils.isSupportedCarBrand()) {
                                    titleText.setText(2131886474)
                                    icon.setImageResource(2131231323)
                                } else {
                                    titleText.setText(2131886587)
                                    icon.setImageResource(2131231388)
                                }
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            2 -> {
                                titleText.text = getAppString(2131887330)
                                icon.setImageResource(2131231505)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            3 -> {
                                titleText.text = getAppString(2131887206)
                                icon.setImageResource(2131231483)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            4 -> {
                                titleText.text = getAppString(2131886144)
                                icon.setImageResource(2131231225)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            5 -> {
                                titleText.text = getAppString(2131886233)
                                icon.setImageResource(2131231240)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            6 -> {
                                titleText.text = getAppString(2131886630)
                                icon.setImageResource(2131231395)
                                subtitleText.isVisible = false
                                // Ordinals 6, 7, 12 and 13 are the only ones that show detailText,
                                // each with its own string.
                                detailText.isVisible = true
                                detailText.text = getAppString(2131887342)
                            }
                            7 -> {
                                titleText.text = getAppString(2131886626)
                                icon.setImageResource(2131231393)
                                subtitleText.isVisible = false
                                detailText.isVisible = true
                                detailText.text = getAppString(2131887345)
                            }
                            8 -> {
                                titleText.text = getAppString(2131886453)
                                icon.setImageResource(2131231315)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            9 -> {
                                titleText.text = getAppString(2131886565)
                                icon.setImageResource(2131231373)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            10 -> {
                                titleText.text = getAppString(2131887354)
                                icon.setImageResource(2131231509)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            11 -> {
                                titleText.text = getAppString(2131886502)
                                icon.setImageResource(2131231336)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            12 -> {
                                titleText.text = getAppString(2131886633)
                                icon.setImageResource(2131231397)
                                subtitleText.isVisible = false
                                detailText.isVisible = true
                                detailText.text = getAppString(2131887344)
                            }
                            13 -> {
                                titleText.text = getAppString(2131886618)
                                icon.setImageResource(2131231392)
                                subtitleText.isVisible = false
                                detailText.isVisible = true
                                detailText.text = getAppString(2131887346)
                            }
                            14 -> {
                                titleText.text = getAppString(2131887348)
                                icon.setImageResource(2131231508)
                                subtitleText.isVisible = false
                                detailText.isVisible = false
                            }
                            15 -> {
                                titleText.text = getAppString(2131886517)
                                icon.setImageResource(2131231363)
                                // Ordinal 15 is the only one that shows subtitleText; no subtitle
                                // text is set here, so it shows whatever text the view already
                                // holds.
                                subtitleText.isVisible = true
                                detailText.isVisible = false
                            }
                            else -> {
                                throw IllegalStateException("unknown type: $type")
                            }
                        }
                        // The handler is replaced on every bind, so the captured type always
                        // belongs to the row currently shown in this holder.
                        root.setClickListener(true) {
                            clickListener?.onNewItemClick(type)
                        }
                    }
                }
            }
            else -> {
                throw IllegalStateException("unknown params: $holder, $data")
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both branches inflate with attachToRoot false, as RecyclerView requires, since it
        // attaches item views itself.
        when (viewType) {
            defaultViewType -> {
                val binding = ItemSourceListLabelBinding.inflate(inflater, parent, false)
                return LabelHolder(binding)
            }
            1 -> {
                val binding =
                    ItemNewSourceListItemBinding.bind(
                        inflater.inflate(
                            R.layout.item_new_source_list_item,
                            parent,
                            false
                        )
                    )
                return NewItemHolder(binding)
            }
            else -> {
                // Reached only if getItemViewType returns a number other than 0 or 1.
                throw IllegalStateException("unknown viewType: $viewType")
            }
        }
    }

    companion object {
        /**
         * View type for label rows; new-item rows use the literal 1 in both getItemViewType and
         * onCreateViewHolder.
         */
        const val defaultViewType = 0
    }
}
