package com.netease.briritec.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.activity.TypedSearchActivity
import com.netease.briritec.fragment.FilterAdapter
import com.netease.briritec.fragment.SpaceItemDecoration
import com.netease.briritec.model.Filter
import com.netease.briritec.model.ITypedFilter
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.model.SourceFilters
import com.netease.briritec.model.SourceTypeFilter
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceUrlUtils.sourceKey
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.getResString

/**
 * The filter rows at the top of the typed search list, one horizontal row each: the source row
 * (the media servers and the catalog, when a server exists), then for the catalog its type row and
 * the rows of the picked type (choices in [filterMap]), for a server the server rows and its genre
 * row (choices in [selectedFilters]). A choice equal to its row leaves that row unset. A pick
 * rebuilds the rows and tells the activity the new summary.
 */
class TypedFilterAdapter(
    private var filters: SearchFilters,
    private val filterMap: HashMap<ITypedFilter, ITypedFilter>,
    private val activity: TypedSearchActivity,
) : RecyclerView.Adapter<TypedFilterAdapter.VH>() {

    class VH(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    private class Row(val items: List<ITypedFilter>, val selected: ITypedFilter, val onPick: (ITypedFilter) -> Unit)

    /** "media" for the catalog, else the sourceKey of the picked media server. */
    var selectionId = "media"

    val selectedFilters = HashMap<ITypedFilter, ITypedFilter>()

    private var sourceName = ""
    private val rows = ArrayList<Row>()

    /** New filters from the server: the rows are built again and the search restarts. */
    fun setFilters(filters: SearchFilters) {
        this.filters = filters
        filterMap.clear()
        onPicked()
    }

    /** Builds the rows again (a genre row arrived) without a new search. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        buildRows()
        notifyDataSetChanged()
    }

    /** The picked values after the source's label, joined by " · ". */
    fun description(): String = buildString {
        append(if (selectionId == "media") getResString(R.string.source_new_media) else sourceName)
        val choices = if (selectionId == "media") filterMap else selectedFilters
        rows.forEach { row ->
            choices.entries.find { it.value == row.selected && it.key != it.value }?.let {
                append(" · ")
                append(it.value.value())
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onPicked() {
        buildRows()
        notifyDataSetChanged()
        activity.onFilterChanged(description())
    }

    private fun buildRows() {
        rows.clear()
        @Suppress("UNCHECKED_CAST")
        val servers = (SourceManager.copySources()
            .filter { it is EmbySource || it is JellyfinSource || it is ZSpaceSource } as List<BaseEmbySource>)
            .sortedWith(sourceComparator)
        if (servers.isNotEmpty()) {
            val sources = servers.map { SourceFilters(it.name, sourceKey(it)) } +
                SourceFilters(getResString(R.string.source_new_media), "media")
            val picked = sources.find { it.key == selectionId } ?: sources.last()
            rows.add(Row(sources, picked) {
                selectionId = it.key()
                sourceName = it.value()
                selectedFilters.clear()
                onPicked()
            })
        }
        if (selectionId == "media") {
            val type = filterMap[filters] ?: filters.types.firstOrNull()?.also { filterMap[filters] = it } ?: return
            rows.add(Row(filters.types, type) {
                // Only the type stays: the rows of the new type start from their defaults.
                filterMap.clear()
                filterMap[filters] = it
                onPicked()
            })
            filters.types.find { it.name == type.value() }?.filters?.forEach { addRow(it, filterMap) }
            return
        }
        val serverRows = SourceTypeFilter.default().items.toMutableList()
        val type = selectedFilters.entries.find { it.key.key() == "emby_filter_type" }?.value?.key()
            ?: serverRows.find { it.key == "emby_filter_type" }?.value?.firstOrNull()?.key
        val genres = activity.genreCache["$selectionId-$type"]
            ?.let { JsonHelper.fromJsonClass(Filter::class.java, it) as Filter? }
        if (genres != null && genres.value.isNotEmpty()) {
            serverRows.add(minOf(2, serverRows.size), genres)
        }
        serverRows.forEach { addRow(it, selectedFilters) }
    }

    private fun addRow(filter: Filter, choices: HashMap<ITypedFilter, ITypedFilter>) {
        val items = ArrayList<ITypedFilter>()
        if (!filter.isRequired) {
            items.add(filter)
        }
        items.addAll(filter.value)
        if (items.isEmpty()) {
            return
        }
        val selected = choices[filter] ?: items.first().also { choices[filter] = it }
        rows.add(Row(items, selected) {
            // A new server type drops the other server choices, as the genre row follows the type.
            if (filter.key == "emby_filter_type") {
                choices.clear()
            }
            choices[filter] = it
            onPicked()
        })
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (rows.isEmpty()) {
            buildRows()
            notifyItemRangeInserted(0, rows.size)
        }
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val list = RecyclerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(parent.context, 6F)))
            adapter = FilterAdapter()
        }
        return VH(list)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = rows[position]
        val adapter = holder.list.adapter as FilterAdapter
        adapter.setItems(row.items, object : FilterAdapter.OnItemClickListener {
            override fun onItemClick(filter: ITypedFilter) {
                row.onPick(filter)
            }
        })
        adapter.selectFilter(row.selected)
        adapter.notifyDataSetChanged()
    }
}
