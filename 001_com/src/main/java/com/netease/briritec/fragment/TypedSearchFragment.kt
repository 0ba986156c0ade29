/*
 * Shows a paged grid of media covers, or a checkable list when opened to customize an album,
 * narrowed by rows of horizontal chip lists built inside binding.leftLayout. Choosing a chip
 * records it in selectedFilters or selectedEmbyFilters, rebuilds the rows that depend on it and
 * calls reloadSearch, which resets the paging fields, empties the list and only then runs
 * fetchData. fetchData takes one of two paths chosen by sourceSelectionId: the "media" entry pages
 * through TypedSearchRequest, while any other id names a BaseEmbySource whose items come from
 * EmbyItemsRequest and are turned into covers by bindEmbyResults, with genre rows fetched once per
 * source and type into filterCache. The filter bar view is taken out of secondFrame and a bitmap
 * snapshot of it slides away in its place, and headerAdapter.expanded records which state the bar
 * is in. In customize mode onAlbumCheckChanged adds or removes the tapped item from the album and
 * feeds each request's outcome back into albumAdapter.
 */
package com.netease.briritec.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.VolleyError
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.filmlytv.adapter.album.AlbumAddTypedSearchAdapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentTypedSearchBinding
import com.netease.briritec.databinding.FragmentTypedSearchSkeletonBinding
import com.netease.briritec.event.CustomAlbumUpdateVideoEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Filter
import com.netease.briritec.model.ITypedFilter
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.model.SourceFilters
import com.netease.briritec.model.SourceTypeFilter
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.briritec.network.request.AddCustomizedMediaResponse
import com.netease.briritec.network.request.CustomMediaServerQueryResponseData
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.DeleteCustomizedMediaResponse
import com.netease.briritec.network.request.TypedSearchFilterRequest
import com.netease.briritec.network.request.TypedSearchRequest
import com.netease.briritec.network.request.TypedSearchResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.source.SourceUrlUtils.sourceKey
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.hideKeyboard
import com.netease.briritec.utils.setClickListener
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.netease.libclouddisk.request.emby.EmbyGenresRequest
import com.netease.libclouddisk.request.emby.EmbyGenresResponse
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.network.Param
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getResString
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Registered with EventBus between onViewCreated and onDestroyView, and passed to albumAdapter as
 * its check listener, so every check toggle in customize mode arrives in onAlbumCheckChanged.
 */
class TypedSearchFragment : BaseFragment(), AlbumAddTypedSearchAdapter.AlbumCheckChangedListener {

    companion object {
        private const val LOG_TAG = "TypedSearchFragment"

        /**
         * Vertical padding of every filter row in dp, converted with ContextUtils.dpToPx each time
         * a row view is built.
         */
        private const val VIEW_PADDING_VERTICAL = 7F
        /**
         * Gap in dp that SpaceItemDecoration leaves between neighbouring chips of a filter row.
         */
        private const val ITEM_SPACE = 6F
    }

    /**
     * Cover adapter used when isCustomize is false; only one of it and albumAdapter is placed in
     * concatAdapter, and currentAdapter returns that same one.
     */
    private val generalAdapter =
        GeneralCoverAlbumAdapter(GeneralCoverAlbumAdapter.Style.MATCH, GeneralCoverAlbumAdapter.From.TYPE_SEARCH)
    /**
     * Adapter for customize mode; passing this makes the fragment its AlbumCheckChangedListener.
     */
    private val albumAdapter = AlbumAddTypedSearchAdapter(this)
    /**
     * Assigned in onCreateView; hideFilterMenuRows, isListAtTop and isFilterBarShown all read its
     * expanded flag, so none of them may run before the view exists.
     */
    lateinit var headerAdapter: HeaderAdapter
    private var concatAdapter: ConcatAdapter? = null
    /**
     * Built on first access and appended to concatAdapter at that moment, so it sits after
     * headerAdapter; if it were first touched while concatAdapter is still null it would never be
     * attached.
     */
    val loadMoreFooter: LoadMoreFooterAdapter by lazy {
        LoadMoreFooterAdapter().also { concatAdapter?.addAdapter(it) }
    }

    /**
     * Next 1-based page for TypedSearchRequest; reloadSearch sets it back to 1 and each successful
     * response adds one.
     */
    var page = 1
    val pageSize = 50
    /**
     * Next 0-based page for EmbyItemsRequest; the request offset is embyPageIndex * pageSize, so
     * index 2 with 50 per page starts at item 100.
     */
    var embyPageIndex = 0
    /**
     * Together with isLoading it gates the load-more listener: a page is requested only while this
     * is true and no other request is in flight.
     */
    var hasMore = false
    /**
     * Album being customized, read from the fragment arguments; bindEmbyResults also uses it to
     * mark covers that already belong to it.
     */
    var albumId = ""
    private var albumType = ""
    var isLoading = false
    var isCustomize = false
    lateinit var filters: SearchFilters
    /**
     * Row views cached by filter key and reused on every rebuild, so each row keeps its
     * RecyclerView and FilterAdapter; the typed-search type row is stored under searchFilters.key.
     */
    private val filterViews = hashMapOf<String, RecyclerView>()
    /**
     * Maps each typed-search row to its chosen chip. A non-required row mapped to itself means no
     * constraint, which is why readers skip entries whose key equals their value; the type row
     * itself is keyed by the SearchFilters object.
     */
    private val selectedFilters = HashMap<ITypedFilter, ITypedFilter>()
    /**
     * The same row-to-choice map for the BaseEmbySource path, read by fetchData and
     * updateFilterText.
     */
    private val selectedEmbyFilters = HashMap<ITypedFilter, ITypedFilter>()
    /**
     * Item type the source rows are built for; together with the source key it selects which
     * cached genre row buildFilterRows inserts, and every source switch resets it to the combined
     * movie and series value.
     */
    private var embyMediaType = "Movie,Series"
    /**
     * The value "media" sends fetchData down the typed-search path; any other value is a source
     * key looked up with SourceManager.findSourceById.
     */
    private var sourceSelectionId: String = "media"
    private var sourceName = ""

    lateinit var binding: FragmentTypedSearchBinding
    var skeletonBinding: FragmentTypedSearchSkeletonBinding? = null
    private var skeletonScreen: ViewSkeletonScreen? = null

    /**
     * Order in which the typed-search choices are joined into the title text.
     */
    private val filterKeys =
        listOf("release_year", "sort_type", "country", "genres", "media_filter_type")

    /**
     * Order in which the source choices are joined into the title text.
     */
    private val embyFilterKeys =
        listOf("emby_filter_type", "emby_sort", "emby_genres", "emby_release_year")
    /**
     * Genre rows keyed by buildKey(sourceKey, item types), filled by the genre requests in
     * fetchData and never cleared here, so each source and type pair is fetched once per fragment.
     */
    val filterCache = LinkedHashMap<String, Filter>()
    /**
     * Raw items of the current source search, appended page by page and cleared by reloadSearch;
     * onAlbumCheckChanged finds the tapped item here by id.
     */
    val embyItems = ArrayList<EmbyItem>()
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    /**
     * True when the bar is visible and headerAdapter is not marked expanded.
     */
    private fun isFilterBarShown(): Boolean {
        return !headerAdapter.expanded &&
            binding.secondLinearLayout.visibility == View.VISIBLE
    }

    /**
     * With visible true the loading container shows the empty state and hides the failed one;
     * callers pass whether the list is empty, so this doubles as the no-results switch.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            binding.loadingContainer.visibility = View.VISIBLE
            binding.failed.visibility = View.GONE
            binding.empty.visibility = View.VISIBLE
        } else {
            binding.loadingContainer.visibility = View.GONE
            binding.empty.visibility = View.GONE
        }
    }

    /**
     * Any album content change posted on EventBus reruns the search from the first page on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CustomAlbumUpdateVideoEvent(event: CustomAlbumUpdateVideoEvent) {
        Ln.d(LOG_TAG, "CustomAlbumUpdateVideoEvent")
        reloadSearch()
    }

    /**
     * Failed state inside the loading container, used by handleFetchFailed only when no cover is
     * listed.
     */
    fun showFailed() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.empty.visibility = View.GONE
        binding.failed.visibility = View.VISIBLE
    }

    /**
     * Showing pushes the loading container down by the filter bar's current height so the
     * placeholders start below the bar. The skeleton screen is built once and kept in
     * skeletonScreen; hiding drops it, so the next show builds a fresh one with the current span
     * count.
     */
    fun showSkeleton(boolean: Boolean) {
        if (boolean) {
            binding.loadingContainer.visibility = View.VISIBLE
            binding.failed.visibility = View.GONE
            binding.empty.visibility = View.GONE
            binding.loadingContainer.layoutParams =
                (binding.loadingContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = binding.secondLinearLayout.height
                }
            // Repeated show calls, as happen during a row rebuild followed by a reload, reuse the
            // existing skeleton instead of stacking a second one.
            if (skeletonScreen == null) {
                val builder = Skeleton.bind(binding.thirdFrame)
                builder.skeletonView =
                    FragmentTypedSearchSkeletonBinding.inflate(
                        layoutInflater,
                        binding.thirdFrame,
                        false,
                    ).also { skeletonBinding = it }
                        .root
                        .also {
                            it.addItemDecoration(VerticalSpacingItemDecoration())
                            // The skeleton list only shows placeholders, so it swallows touches.
                            it.addOnItemTouchListener(
                                object : RecyclerView.SimpleOnItemTouchListener() {
                                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                                        return true
                                    }
                                },
                            )

                            // The cast expects the skeleton layout's list to use a
                            // GridLayoutManager; in customize mode the skeleton keeps whatever
                            // layout manager and adapter its layout defines.
                            if (!isCustomize) {
                                (it.layoutManager as GridLayoutManager).spanCount =
                                    (binding.refreshRecyclerView.layoutManager as GridLayoutManager).spanCount
                                it.adapter = SkeletonAdapter()
                            }
                        }
                builder.color(R.color.ps_gray)
                skeletonScreen = builder.show()
            }
        } else {
            skeletonScreen?.hide()
            binding.loadingContainer.visibility = View.GONE
            skeletonScreen = null
        }
    }

    /**
     * Resets paging to the first page, marks more as available so the first fetch is allowed, and
     * clears embyItems so album lookups only see items of the new search.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun reloadSearch() {
        page = 1
        embyPageIndex = 0
        hasMore = true
        loadMoreFooter.hideFooter()
        showSkeleton(true)
        embyItems.clear()
        // fetchData runs in the commit callback, after the empty list is in place; started
        // earlier, the first page would be appended to the old covers, because the success
        // handlers build on currentList.
        currentAdapter().submitList(emptyList()) {
            currentAdapter().notifyDataSetChanged()
            fetchData()
        }
    }

    /**
     * Rebuilds the rows for a BaseEmbySource, keeping only the row tagged source_filter. The flag
     * is handed to updateFilterText as force, so passing true always schedules a reload even when
     * the title stays the same.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun buildFilterRows(showsVoiceBadges: Boolean) {
        val removeList = arrayListOf<View>()
        binding.leftLayout.children.forEach {
            if (it.tag != "source_filter") {
                removeList.add(it)
            }
        }
        removeList.forEach { binding.leftLayout.removeView(it) }
        // Starts from the default source rows and, when a non-empty genre row is cached for the
        // selected source and type, inserts it at index 2; default rows a, b, c become a, b,
        // genre, c.
        val typeFilters = SourceTypeFilter.default().items.toMutableList()
        val livebaseFilter = filterCache[buildKey(sourceSelectionId, embyMediaType)]
        if (livebaseFilter != null && livebaseFilter.value.isNotEmpty()) {
            typeFilters.add(2, livebaseFilter)
        }
        typeFilters.forEach {
            val key = it.key
            // Reusing the cached view keeps the row's scroll view and adapter; only its items and
            // listener are replaced below.
            val recyclerView = filterViews.getOrPut(key) {
                RecyclerView(requireContext()).apply {
                    addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(requireContext(), ITEM_SPACE)))
                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    clipToPadding = false
                    setPadding(
                        resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                        ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                        resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                        ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                    )
                    adapter = FilterAdapter()
                }
            }
            val adapter = recyclerView.adapter as FilterAdapter
            val items = ArrayList<ITypedFilter>()
            // A non-required row offers itself as its first chip, which stands for no constraint.
            if (!it.isRequired) {
                items.add(it)
            }
            items.addAll(it.value)
            adapter.setItems(
                items,
                object : FilterAdapter.OnItemClickListener {
                    override fun onItemClick(filter: ITypedFilter) {
                        // Changing the type clears every choice and rebuilds the rows, since the
                        // genre row depends on the type; the rebuild reloads only when the title
                        // it recomputes differs.
                        if (it.key == "emby_filter_type") {
                            embyMediaType = filter.key()
                            selectedEmbyFilters.clear()
                            buildFilterRows(false)
                            return
                        }
                        // The old choice of the same row is found by key() rather than by object,
                        // because row objects can be new after a rebuild; inside this lambda `it`
                        // is the row, not the tapped chip.
                        selectedEmbyFilters.remove(selectedEmbyFilters.keys.firstOrNull { key -> key.key() == it.key() })
                        selectedEmbyFilters[it] = filter
                        updateFilterText(false)
                        reloadSearch()
                    }
                },
            )
            // Initial choice: the type row picks the chip matching embyMediaType or else its first
            // chip, other required rows their first chip, and optional rows themselves. first()
            // throws on a required row with no values.
            if (it.isRequired) {
                if (it.key == "emby_filter_type" && embyMediaType.isNotEmpty()) {
                    selectedEmbyFilters[it] =
                        it.value.find { filter -> filter.key == embyMediaType } ?: it.value.first()
                    adapter.selectFilter(
                        it.value.find { filter -> filter.key == embyMediaType } ?: it.value.first(),
                    )
                } else {
                    selectedEmbyFilters[it] = it.value.first()
                    adapter.selectFilter(it.value.first())
                }
            } else {
                selectedEmbyFilters[it] = it
                adapter.selectFilter(it)
            }
            adapter.notifyDataSetChanged()
            binding.leftLayout.addView(recyclerView)
            recyclerView.scrollToPosition(0)
        }
        // The skeleton covers the list while the bar rows are collapsed; a reload is queued only
        // when the title changed or the caller forced it.
        showSkeleton(true)
        hideFilterMenuRows()
        if (updateFilterText(showsVoiceBadges)) {
            // The reload waits for the list's next layout change and the listener removes itself
            // first, so it fires exactly once per rebuild.
            binding.refreshRecyclerView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        reloadSearch()
                    }
                },
            )
        }
    }

    /**
     * Builds the title from the source label followed, in filterKeys or embyFilterKeys order, by
     * each chosen value other than a row's own no-constraint chip, joined by " · "; a label with
     * chosen values X and Y gives "label · X · Y". Returns whether the text changed, or true when
     * forced.
     */
    private fun updateFilterText(force: Boolean): Boolean {
        val oldTitle = binding.titleText.text
        binding.titleText.text = buildString {
            if (sourceSelectionId == "media") {
                append(getResString(R.string.source_new_media))
                filterKeys.forEach { key ->
                    selectedFilters.entries.find { it.key.key() == key }
                        ?.let {
                            if (it.value != it.key) {
                                if (isNotEmpty()) {
                                    append(" · ")
                                }
                                append(it.value.value())
                            }
                        }
                }
            } else {
                append(sourceName)
                embyFilterKeys.forEach { key ->
                    selectedEmbyFilters.entries
                        .find { it.key.key() == key }
                        ?.let {
                            if (it.value != it.key) {
                                if (isNotEmpty()) {
                                    append(" · ")
                                }
                                append(it.value.value())
                            }
                        }
                }
            }
        }
        return binding.titleText.text != oldTitle || force
    }

    /**
     * Builds the typed-search type row from searchFilters.types and selects the first type. With
     * the flag false every row is removed first; with true the existing rows stay, and
     * refreshTypeFilters then removes all but the new type row and the source row. Each call
     * builds a new type row and replaces the one cached under searchFilters.key.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showSearchFilters(searchFilters: SearchFilters, showsVoiceBadges: Boolean) {
        // fetchData reads the type choice through selectedFilters[filters], so this must be
        // assigned before any typed-search fetch.
        this.filters = searchFilters
        if (!showsVoiceBadges) {
            binding.leftLayout.removeAllViews()
        }
        selectedFilters.clear()
        val recyclerView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            clipToPadding = false
            setPadding(
                resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
            )
            addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(requireContext(), ITEM_SPACE)))
        }
        val adapter = FilterAdapter()
        adapter.setItems(
            searchFilters.types,
            object : FilterAdapter.OnItemClickListener {
                override fun onItemClick(filter: ITypedFilter) {
                    requireActivity().findViewById<EditText>(R.id.search_text)?.let {
                        it.clearFocus()
                        it.hideKeyboard()
                    }
                    selectedFilters[searchFilters] = filter
                    // Away from the top, the snapshot is drawn and shown at rest in the bar's
                    // place before the bar rows are collapsed.
                    if (!isListAtTop()) {
                        createFilterMenuSnapshot()
                        binding.snapshot.translationY = 0F
                        hideFilterMenuRows()
                    }
                    refreshTypeFilters(searchFilters, filter)
                }
            },
        )
        // first() requires searchFilters.types to hold at least one type.
        selectedFilters[searchFilters] = searchFilters.types.first()
        adapter.selectFilter(searchFilters.types.first())
        recyclerView.adapter = adapter
        binding.leftLayout.addView(
            recyclerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            ),
        )
        filterViews[searchFilters.key] = recyclerView
        refreshTypeFilters(searchFilters, searchFilters.types.first())
    }

    /**
     * Runs once with the filters saved in SharedPref and again with the fetched ones, so each call
     * resets the choice to the first source. Without any source of the three accepted kinds only
     * the typed-search rows appear; otherwise a source row lists each source sorted by
     * sourceComparator with the media entry appended last.
     */
    fun loadSourceFilters(searchFilters: SearchFilters) {
        binding.leftLayout.removeAllViews()
        val embyEntries = SourceManager.copySources()
            .filter { it is EmbySource || it is JellyfinSource || it is ZSpaceSource }
        if (embyEntries.isEmpty()) {
            showSearchFilters(searchFilters, false)
            return
        }
        // The unchecked cast relies on each of the three accepted classes being a BaseEmbySource.
        @Suppress("UNCHECKED_CAST")
        val sourceFilters = (embyEntries as List<BaseEmbySource>)
            .sortedWith(sourceComparator)
            .map { SourceFilters(it.name, sourceKey(it)) }
            .toMutableList()
            .apply {
                add(SourceFilters(getResString(R.string.source_new_media), "media"))
            }
        val recyclerView = RecyclerView(requireContext()).apply {
            tag = "source_filter"
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            clipToPadding = false
            setPadding(
                resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
            )
            addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(requireContext(), ITEM_SPACE)))
        }
        val adapter = FilterAdapter()
        adapter.setItems(
            sourceFilters,
            object : FilterAdapter.OnItemClickListener {
                // Switching source resets the type to the combined value and clears the source
                // choices; the media entry rebuilds the typed-search rows, any other entry forces
                // a rebuild and reload of the source rows.
                override fun onItemClick(filter: ITypedFilter) {
                    sourceSelectionId = filter.key()
                    sourceName = filter.value()
                    embyMediaType = "Movie,Series"
                    selectedEmbyFilters.clear()
                    if (filter.key() == "media") {
                        showSearchFilters(searchFilters, true)
                        return
                    }
                    buildFilterRows(true)
                }
            },
        )
        // The default is the first sorted entry; media is added last, so a server source is chosen
        // whenever one exists.
        sourceSelectionId = sourceFilters.first().key
        sourceName = sourceFilters.first().name
        adapter.selectFilter(sourceFilters.first())
        recyclerView.adapter = adapter
        binding.leftLayout.addView(
            recyclerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            ),
        )
        // With at least one source plus the media entry, the source rows are built for that first
        // source.
        if (sourceFilters.size >= 2) {
            buildFilterRows(false)
        } else {
            showSearchFilters(searchFilters, true)
        }
    }

    /**
     * Fits as many columns of spanWidth as the root allows: n columns need n * spanWidth + (n - 1)
     * * spacing, so adding one spacing and dividing by spanWidth + spacing gives n. With width
     * 1000, padding 20, spacing 10 and spanWidth 180: (1000 - 40 + 10) / 190 = 5. At least one
     * column is kept, and the skeleton grid gets the same count.
     */
    fun updateSpanCount(parentView: ConstraintLayout, spanWidth: Int) {
        // Global layout callbacks can arrive after the fragment is detached, when reading
        // resources would throw.
        context ?: return
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.title_image_margin)
        val spacing = resources.getDimensionPixelSize(R.dimen.space_item_margin)
        val availableWidth = parentView.width - horizontalPadding * 2 + spacing
        val targetSpanCount = availableWidth / (spanWidth + spacing)
        val spanCount = if (targetSpanCount < 1) 1 else targetSpanCount
        val manager = binding.refreshRecyclerView.layoutManager as GridLayoutManager
        manager.spanCount = spanCount
        skeletonBinding?.let {
            (it.root.layoutManager as GridLayoutManager).spanCount = spanCount
        }
        manager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Covers take one cell, header and footer rows span the full width.
                    return if (position < currentAdapter().itemCount) 1 else spanCount
                }
            }
    }

    /**
     * Replaces the sub-rows after a type choice: removes every row except the type row and the
     * source row, drops every choice except the type, then adds one row per filter of the type
     * whose name equals the chosen chip's value. With no matching type no sub-rows appear.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshTypeFilters(searchFilters: SearchFilters, filter: ITypedFilter) {
        val recyclerView = filterViews[searchFilters.key]
        val removeList = arrayListOf<View>()
        binding.leftLayout.children.forEach {
            if (it != recyclerView && it.tag != "source_filter") {
                removeList.add(it)
            }
        }
        removeList.forEach {
            binding.leftLayout.removeView(it)
        }
        selectedFilters.entries.removeIf { it.key != searchFilters }
        searchFilters.types.find { it.name == filter.value() }?.filters?.forEach {
            val key = it.key
            val recyclerView = filterViews.getOrPut(key) {
                RecyclerView(requireContext()).apply {
                    addItemDecoration(SpaceItemDecoration(ContextUtils.dpToPx(requireContext(), ITEM_SPACE)))
                    layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    clipToPadding = false
                    setPadding(
                        resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                        ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                        resources.getDimensionPixelSize(R.dimen.block_decade_mirror),
                        ContextUtils.dpToPx(requireContext(), VIEW_PADDING_VERTICAL),
                    )
                    adapter = FilterAdapter()
                }
            }
            val adapter = recyclerView.adapter as FilterAdapter
            val items = ArrayList<ITypedFilter>()
            if (!it.isRequired) {
                items.add(it)
            }
            items.addAll(it.value)
            adapter.setItems(
                items,
                object : FilterAdapter.OnItemClickListener {
                    override fun onItemClick(filter: ITypedFilter) {
                        requireActivity().findViewById<EditText>(R.id.search_text)?.let { text ->
                            text.clearFocus()
                            text.hideKeyboard()
                        }
                        // Each chip replaces its row's entry because the row object is the map
                        // key.
                        selectedFilters[it] = filter
                        updateFilterText(false)
                        if (!isListAtTop()) {
                            createFilterMenuSnapshot()
                            binding.snapshot.translationY = 0F
                            hideFilterMenuRows()
                        }
                        reloadSearch()
                    }
                },
            )
            // Same initial choice rule as the source rows: first chip for required rows, the row
            // itself for optional ones.
            if (it.isRequired) {
                selectedFilters[it] = it.value.first()
                adapter.selectFilter(it.value.first())
            } else {
                selectedFilters[it] = it
                adapter.selectFilter(it)
            }
            adapter.notifyDataSetChanged()
            binding.leftLayout.addView(recyclerView)
            recyclerView.scrollToPosition(0)
        }
        showSkeleton(true)
        hideFilterMenuRows()
        // A new type changes the title and so triggers the reload; choosing the type already shown
        // leaves the title unchanged and queues none.
        if (updateFilterText(false)) {
            binding.refreshRecyclerView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        reloadSearch()
                    }
                },
            )
        }
    }

    /**
     * Requests the next page for the current source and appends it to the list; the paging
     * position comes from embyPageIndex on the source path and page on the typed path, and callers
     * check isLoading and hasMore first or reset them through reloadSearch.
     */
    fun fetchData() {
        if (sourceSelectionId != "media") {
            // Each key is read only from a real choice; a row mapped to itself yields null, and
            // the matching request parameter is then left out.
            val typeKey =
                selectedEmbyFilters.entries
                    .find { it.key.key() == "emby_filter_type" && it.key != it.value }
                    ?.value
                    ?.key()
            val sortKey =
                selectedEmbyFilters.entries
                    .find { it.key.key() == "emby_sort" && it.key != it.value }
                    ?.value
                    ?.key()
            // For series the date-created sort is swapped for the last-content-added sort; every
            // other combination passes sortKey through unchanged.
            val effectiveSort = if (sortKey == "DateCreated,SortName" && typeKey == "Series") {
                "DateLastContentAdded,SortName"
            } else {
                sortKey
            }
            val yearKey =
                selectedEmbyFilters.entries
                    .find { it.key.key() == "emby_release_year" && it.key != it.value }
                    ?.value
                    ?.key()
            val genresKey =
                selectedEmbyFilters.entries
                    .find { it.key.key() == "emby_genres" && it.key != it.value }
                    ?.value
                    ?.key()
            isLoading = true
            Ln.d(
                LOG_TAG,
                "fetchEmbyPage type=$typeKey sort=$sortKey finalSort=$effectiveSort genre=$genresKey year=$yearKey embyPageStart=$embyPageIndex pageSize=$pageSize" +
                    ", sourceSelectionId: $sourceSelectionId, ${SourceManager.findSourceById(sourceSelectionId)}",
            )
            // A source that is gone, or is not a BaseEmbySource, ends the fetch as failed without a request.
            val source = (SourceManager.findSourceById(sourceSelectionId) as? BaseEmbySource)
                ?: return handleFetchFailed()
            // Code stored in each cover's source field; onAlbumCheckChanged treats source types 1,
            // 2 and 5 as items that came from these sources.
            val transcodeFileTypes = when (source) {
                is JellyfinSource -> 2
                is ZSpaceSource -> 5
                else -> 1
            }

            // Genre rows are fetched once per source and type; later pages of the same search find
            // the cache entry and skip this block.
            if (typeKey != null &&
                filterCache[buildKey(sourceKey(source), typeKey)] == null
            ) {
                Ln.i(
                    LOG_TAG,
                    "fetchEmbyGenres, ${sourceKey(source)}, ${source.serverUrl}, ${source.name}, $typeKey",
                )
                // The favourite filter gets no genre request; the rows are only rebuilt.
                if (typeKey == "IsFavorite") {
                    buildFilterRows(false)
                } else {
                    // All three type combinations are fetched at once and each is cached, so a
                    // later type switch finds its genre row ready; only the response matching the
                    // current type rebuilds the rows, which puts the genre row at index 2.
                    listOf("Movie,Series", "Series", "Movie").forEach { includeItemTypes ->
                        val params = mutableListOf(
                            Param("IncludeItemTypes", includeItemTypes),
                            Param("Limit", 30),
                            Param("Recursive", true),
                            Param("SortBy", "SortName"),
                            Param("SortOrder", "Ascending"),
                            Param("EnableImages", false),
                            Param("EnableUserData", false),
                        ).toTypedArray()
                        enqueueRequest(
                            EmbyGenresRequest(
                                0,
                                EmbyUtils.resolveUrl(source, "/Genres", true),
                                source.accessToken,
                                source.userId,
                                params,
                                null,
                                source.secure,
                                source is EmbySource,
                                object : EmbyRequestListener<EmbyGenresResponse>() {
                                    override fun onSuccess(response: EmbyGenresResponse) {
                                        filterCache[buildKey(sourceKey(source), includeItemTypes)] =
                                            response.toFilter()
                                        if (includeItemTypes == typeKey) {
                                            buildFilterRows(false)
                                        }
                                    }

                                    override fun onError(error: VolleyError) {
                                        error.printStackTrace()
                                    }

                                    fun onFailure(response: FailureResponse<*>): Boolean {
                                        return false
                                    }
                                },
                            ),
                        )
                    }
                }
            }

            // Pages start at embyPageIndex * pageSize and are sorted descending by effectiveSort;
            // absent type, genre or year keys are passed as null.
            enqueueRequest(
                EmbyItemsRequest(
                    source,
                    null,
                    embyPageIndex * pageSize,
                    pageSize,
                    effectiveSort,
                    "Descending",
                    typeKey,
                    genresKey,
                    yearKey,
                    true,
                    object : EmbyRequestListener<EmbyItemsResponse>() {
                        // Items are kept before binding so onAlbumCheckChanged can later find the
                        // tapped one by id.
                        override fun onSuccess(response: EmbyItemsResponse) {
                            embyItems.addAll(response.items)
                            bindEmbyResults(source, transcodeFileTypes, response, null)
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            handleFetchFailed()
                        }

                        fun onFailure(response: FailureResponse<*>): Boolean {
                            handleFetchFailed()
                            return false
                        }
                    },
                ),
            )

            // Returning here keeps the source path from falling through into the typed search
            // below.
            return
        }

        // The type is the chosen chip of the row stored as filters, parsed as an integer; a
        // non-numeric key gives null.
        val type = selectedFilters[filters]?.key()?.toIntOrNull()
        val sortType = selectedFilters.entries.find { it.key.key() == "sort_type" }?.value?.key()

        // Without a type or sort choice the fetch stops before any request and leaves isLoading
        // and the skeleton as they are.
        if (type == null || sortType == null) {
            Ln.e(LOG_TAG, "typed search failed: type=$type sortType=$sortType")
            return
        }
        val releaseYear =
            selectedFilters.entries.find { it.key.key() == "release_year" && it.key != it.value }?.value?.key()
        val country =
            selectedFilters.entries.find { it.key.key() == "country" && it.key != it.value }?.value?.key()
        val genres =
            selectedFilters.entries.find { it.key.key() == "genres" && it.key != it.value }?.value?.key()

        isLoading = true
        Ln.d(
            LOG_TAG,
            "search type=$type sortType=$sortType year=$releaseYear country=$country genres=$genres page=$page pageSize=$pageSize",
        )
        // Optional parameters are sent only when non-empty; page and page_size always are, for
        // example page 3 with page_size 50.
        val params = ArrayList<Param>()
        params.add(Param("media_filter_type", type))
        if (sortType.isNotEmpty()) {
            params.add(Param("sort_type", sortType))
        }
        if (!releaseYear.isNullOrEmpty()) {
            params.add(Param("release_year", releaseYear))
        }
        if (!country.isNullOrEmpty()) {
            params.add(Param("country", country))
        }
        if (!genres.isNullOrEmpty()) {
            params.add(Param("genres", genres))
        }
        params.add(Param("page", page))
        params.add(Param("page_size", pageSize))
        enqueueRequest(
            TypedSearchRequest(
                0,
                ApiConfig.Url.mediaFilterSearchUrl,
                params.toTypedArray(),
                null,
                object : BaseNetworkListener<TypedSearchResponse>() {
                    override fun onSuccess(response: TypedSearchResponse) {
                        val covers = response.coverList
                        val newList = currentAdapter().currentList + covers
                        currentAdapter().submitList(newList)
                        showSkeleton(false)
                        setLoadingVisible(newList.isEmpty())
                        // A full page of 50 means more may follow; 49 or fewer ends paging, and
                        // the footer then marks the end of a non-empty list.
                        hasMore = covers.size >= pageSize
                        page += 1
                        if (!hasMore && newList.isNotEmpty()) {
                            loadMoreFooter.showFooter()
                        } else {
                            loadMoreFooter.hideFooter()
                        }
                        isLoading = false
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        handleFetchFailed()
                    }

                    override fun onFailure(response: FailureResponse<TypedSearchResponse>): Boolean {
                        handleFetchFailed()
                        return false
                    }
                },
            ),
        )
    }

    /**
     * Clears isLoading so a later load-more can retry. With nothing listed the failed state
     * replaces the list; with covers already shown they stay and a toast reports the error.
     */
    fun handleFetchFailed() {
        showSkeleton(false)
        loadMoreFooter.hideFooter()
        isLoading = false
        Ln.e(LOG_TAG, "handleEmbyPageFailed fetchEmbyPage search error: ${currentAdapter().itemCount}")
        if (currentAdapter().itemCount < 1) {
            showFailed()
            return
        }
        ToastUtil.showToast(R.string.network_error_retry)
    }

    /**
     * Key for filterCache; source key s1 and type Series give "s1-Series".
     */
    fun buildKey(first: String, second: String): String {
        return "$first-$second"
    }

    /**
     * Detaches the bar from secondFrame, the same view headerAdapter was built with, hides the
     * collapse button and shadow, and sets headerAdapter.expanded, which isListAtTop requires.
     * removeView does nothing when the bar is not a child of secondFrame, so repeated calls are
     * harmless.
     */
    private fun hideFilterMenuRows() {
        binding.secondFrame.removeView(binding.secondLinearLayout)
        binding.collapse.visibility = View.GONE
        binding.filterShadow.visibility = View.GONE
        headerAdapter.expanded = true
    }

    /**
     * Freezes the bar into the snapshot, detaches the real bar, then slides the snapshot up by the
     * bar's height over 200 ms. The height is read after detaching, but no layout pass has run
     * yet, so it still holds the last measured value.
     */
    private fun hideFilterMenu() {
        createFilterMenuSnapshot()
        hideFilterMenuRows()
        val animator = ObjectAnimator.ofFloat(
            binding.snapshot,
            "translationY",
            0f,
            -binding.secondLinearLayout.height.toFloat(),
        )
        animator.duration = 200
        animator.start()
    }

    /**
     * Draws the bar at its current size into an ARGB_8888 bitmap and sizes the snapshot view to
     * match; Bitmap.createBitmap throws when width or height is 0, so the bar must already have
     * been laid out.
     */
    private fun createFilterMenuSnapshot() {
        Ln.d(
            LOG_TAG,
            "createFilterMenuSnapshot ${binding.secondLinearLayout.width}x${binding.secondLinearLayout.height} ",
        )
        binding.snapshot.setImageBitmap(
            Bitmap.createBitmap(
                binding.secondLinearLayout.width,
                binding.secondLinearLayout.height,
                Bitmap.Config.ARGB_8888,
            ).apply {
                binding.secondLinearLayout.draw(Canvas(this))
            },
        )
        binding.snapshot.layoutParams = binding.snapshot.layoutParams.apply {
            width = binding.secondLinearLayout.width
            height = binding.secondLinearLayout.height
        }
    }

    /**
     * Reads the arguments, builds the adapters and the list, and wires paging, scrolling and the
     * bar's click handlers; network work and EventBus registration start later in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentTypedSearchBinding.inflate(layoutInflater, container, false)
        isCustomize = requireArguments().getBoolean("arg_is_customize", false)
        albumId = requireArguments().getString("arg_album_id", "")
        albumType = requireArguments().getString("arg_album_type", "")
        // The listener replaces the root's own inset handling and hands the insets back unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            insets
        }
        // List, filter frame and loading container receive the same horizontal padding so their
        // contents line up.
        binding.refreshRecyclerView.setPadding(
            CarUtils.getScreenWidth(),
            binding.refreshRecyclerView.paddingTop,
            CarUtils.getScreenDpi(),
            binding.refreshRecyclerView.paddingBottom,
        )
        binding.secondFrame.setPadding(
            CarUtils.getScreenWidth(),
            binding.secondFrame.paddingTop,
            CarUtils.getScreenDpi(),
            binding.secondFrame.paddingBottom,
        )
        binding.loadingContainer.setPadding(
            CarUtils.getScreenWidth(),
            binding.loadingContainer.paddingTop,
            CarUtils.getScreenDpi(),
            binding.loadingContainer.paddingBottom,
        )

        val spanWidth = resources.getDimensionPixelSize(R.dimen.movie_container_width)

        // Customize mode shows a single-column list, so only the grid mode needs a span count.
        if (isCustomize) {
            albumAdapter.albumId = albumId
            albumAdapter.albumType = albumType
        } else {
            // If the root is already laid out the columns are set now; the global layout listener
            // then recomputes them after every later layout.
            if (binding.root.isLaidOut) {
                updateSpanCount(binding.root, spanWidth)
            }

            binding.root.viewTreeObserver.addOnGlobalLayoutListener { // 布局出来时更新
                updateSpanCount(binding.root, spanWidth)
            }
        }

        // The cover adapter comes first, then headerAdapter; loadMoreFooter joins after them when
        // first used.
        concatAdapter = if (isCustomize) {
            ConcatAdapter(albumAdapter)
        } else {
            ConcatAdapter(generalAdapter)
        }
        headerAdapter = HeaderAdapter(binding.secondLinearLayout)
        concatAdapter?.addAdapter(headerAdapter)
        binding.refreshRecyclerView.adapter = concatAdapter
        binding.refreshRecyclerView.layoutManager =
            if (isCustomize) {
                LinearLayoutManager(requireContext())
            } else {
                // Three columns until updateSpanCount replaces the count.
                GridLayoutManager(requireContext(), 3)
            }

        (binding.refreshRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // A transparent divider whose thickness gives the vertical gap between rows.
        binding.refreshRecyclerView.addItemDecoration(
            MaterialDividerItemDecoration(
                binding.refreshRecyclerView.context,
                MaterialDividerItemDecoration.VERTICAL,
            ).apply {
                dividerThickness =
                    binding.refreshRecyclerView.resources.getDimensionPixelSize(R.dimen.space_item_margin)
                dividerColor = 0
            },
        )

        // Skipping while a request is running or after the last page keeps one page request in
        // flight at a time.
        binding.refreshRecyclerView.setOnLoadMoreListener {
            if (!isLoading && hasMore) {
                fetchData()
            }
        }

        binding.refreshRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Scrolling up while the bar sits in secondFrame and the list is at top swaps the
                // bar for the snapshot and slides it away; any other scroll with the bar outside
                // secondFrame only resizes the snapshot and parks it one bar height above its
                // place.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy < 0) {
                        if (
                            binding.secondLinearLayout.parent === binding.secondFrame &&
                            isListAtTop()
                        ) {
                            createFilterMenuSnapshot()
                            binding.snapshot.translationY = 0F
                            hideFilterMenu()
                        }

                        return
                    }

                    if (binding.secondLinearLayout.parent !== binding.secondFrame) {
                        prepareSnapshot()
                    }
                }
            },
        )

        // The collapse button and the bar's own layout both collapse the bar; the retry button
        // reruns the search.
        binding.collapse.setClickListener(true) {
            hideFilterMenu()
        }
        binding.linearLayout.setClickListener(true) {
            hideFilterMenu()
        }
        binding.button.setClickListener(true) {
            reloadSearch()
        }

        binding.linearLayout.visibility = View.GONE

        return binding.root
    }

    /**
     * Unregistering before super ties the subscription to the view; EventBus throws when an object
     * already registered is registered again, which the next onViewCreated would do otherwise.
     */
    override fun onDestroyView() {
        voiceBadgeHelper.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Registers once per view, then shows rows at once from the filters saved in SharedPref and
     * rebuilds them when the fetched filters arrive, saving those for the next time. On a request
     * error the cached rows stay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        // The voice badge helper is attached only outside customize mode.
        if (AppUtils.isLantuCar() && !isCustomize) {
            voiceBadgeHelper.attach(viewLifecycleOwner, binding.refreshRecyclerView) { null }
        }

        loadSourceFilters(SharedPref.searchFilters())

        enqueueRequest(
            TypedSearchFilterRequest(
                object : BaseNetworkListener<SearchFilters>() {
                    override fun onSuccess(response: SearchFilters) {
                        SharedPref.saveSearchFilters(response)
                        loadSourceFilters(response)
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                    }

                    override fun onFailure(response: FailureResponse<SearchFilters>): Boolean {
                        return false
                    }
                },
            ),
        )

        // The screen starts with the bar out of secondFrame and headerAdapter.expanded set.
        hideFilterMenuRows()
    }

    /**
     * Picks the adapter that holds the covers, matching the one placed in concatAdapter by
     * onCreateView.
     */
    fun currentAdapter(): ListAdapter<BaseCover, RecyclerView.ViewHolder> =
        if (isCustomize) {
            albumAdapter
        } else {
            generalAdapter
        }

    /**
     * True only while headerAdapter.expanded is set and position 0 is on screen: first visible at
     * most 0 and last visible at least 0. An empty list reports -1 for both and so is not at top;
     * any other layout manager counts as not at top.
     */
    private fun isListAtTop() =
        if (headerAdapter.expanded) {
            binding.refreshRecyclerView.layoutManager.let {
                when (it) {
                    is GridLayoutManager -> it.findFirstVisibleItemPosition() <= 0 && it.findLastVisibleItemPosition() >= 0
                    is LinearLayoutManager -> it.findFirstVisibleItemPosition() <= 0 && it.findLastVisibleItemPosition() >= 0
                    else -> false
                }
            }
        } else {
            false
        }

    /**
     * Each albumAdapter.updateItemState call passes the check state to show and whether a request
     * is in flight: before a request the item keeps its current state marked pending, and
     * afterwards it shows the new state on success or the old one on failure.
     */
    override fun onAlbumCheckChanged(
        checked: Boolean,
        mediaId: String,
        type: Int,
        tmdbId: String,
        sourceType: Int?,
        sourceId: String?,
        embyMediaId: String?,
        cover: BaseCover?,
    ) {
        Ln.i(
            LOG_TAG,
            "onAlbumCheckChanged, $checked, $albumId, $albumType, mediaId:$mediaId, $type, $tmdbId, $sourceType, embyMediaId:$embyMediaId",
        )
        // Source types 1, 2 and 5 are the codes fetchData stores for source items; checking one
        // converts and adds it through EmbyCustomHelper instead of AddCustomizedMediaRequest.
        if (checked && (sourceType == 1 || sourceType == 2 || sourceType == 5)) {
            albumAdapter.updateItemState(mediaId, false, true)
            // Success needs both the item and a non-null response; every early return below calls
            // this with a null so the pending mark is cleared and the failure toast shown.
            val onAddFinished = { embyItem: EmbyItem?, response: Any? ->
                if (embyItem != null && response != null) {
                    albumAdapter.updateItemState(mediaId, true, false)
                    ToastUtil.showToast(R.string.album_add_success)
                } else {
                    albumAdapter.updateItemState(mediaId, false, false)
                    ToastUtil.showToast(R.string.album_add_failed)
                }
            }
            // Only items of the current search can be found, since reloadSearch empties embyItems.
            val selectedEmbyItem = embyItems.find { it.id == mediaId }
            if (selectedEmbyItem == null) {
                Ln.e(
                    LOG_TAG,
                    "addEmbyItemToAlbum error embyItem not found, $albumId, $albumType, $mediaId, $type, $tmdbId, $sourceType",
                )
                onAddFinished(null, null)
                return
            }
            if (sourceId == null) {
                Ln.e(
                    LOG_TAG,
                    "addEmbyItemToAlbum error sourceId not found, $albumId, $albumType, $mediaId, $type, $tmdbId, $sourceType",
                )
                onAddFinished(selectedEmbyItem, null)
                return
            }
            val source = SourceManager.findSourceById(sourceId) as? BaseEmbySource
            if (source == null) {
                Ln.e(
                    LOG_TAG,
                    "addEmbyItemToAlbum error source not found, $albumId, $albumType, $mediaId, $type, $tmdbId, $sourceType",
                )
                onAddFinished(selectedEmbyItem, null)
                return
            }
            // The conversion runs in GlobalScope and queues its requests through the app-wide
            // RequestManager, so its completion does not depend on this view.
            val manager = RequestManager.getInstance(getAppContext())
            EmbyCustomHelper.convertAndAddToAlbum(
                GlobalScope,
                manager::addRequest,
                selectedEmbyItem,
                source,
                albumId,
                albumType,
            ) { response ->
                onAddFinished(selectedEmbyItem, response)
            }
            return
        }

        // Items from other sources are added to the album with a single AddCustomizedMediaRequest.
        if (checked) {
            albumAdapter.updateItemState(mediaId, false, true)

            enqueueRequest(
                AddCustomizedMediaRequest(
                    albumId,
                    albumType,
                    mediaId,
                    type,
                    tmdbId,
                    object : BaseNetworkListener<AddCustomizedMediaResponse>() {
                        override fun onSuccess(response: AddCustomizedMediaResponse) {
                            Ln.i(LOG_TAG, "onAlbumCheckChanged add onSuccess")
                            albumAdapter.updateItemState(mediaId, true, false)
                            ToastUtil.showToast(R.string.album_add_success)
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.e(LOG_TAG, "onAlbumCheckChanged add onError, $error")
                            albumAdapter.updateItemState(mediaId, false, false)
                            ToastUtil.showToast(R.string.album_add_failed)
                        }

                        override fun onFailure(response: FailureResponse<AddCustomizedMediaResponse>): Boolean {
                            Ln.e(LOG_TAG, "onAlbumCheckChanged add onFailure, ${response.code}, ${response.message}")
                            albumAdapter.updateItemState(mediaId, false, false)
                            ToastUtil.showToast(R.string.album_add_failed)
                            return false
                        }
                    },
                ),
            )
        } else {
            albumAdapter.updateItemState(mediaId, true, true)

            // Removing a source item sends the album's own id for it, embyMediaId, when known and
            // otherwise mediaId; an item with mediaId a1 and embyMediaId m7 is deleted as m7.
            val requestItemId =
                if (sourceType == 1 || sourceType == 2 || sourceType == 5) {
                    embyMediaId ?: mediaId
                } else {
                    mediaId
                }
            enqueueRequest(
                DeleteCustomizedMediaRequest(
                    albumId,
                    albumType,
                    listOf(CustomizeUploadData(requestItemId, type, tmdbId)),
                    object : BaseNetworkListener<DeleteCustomizedMediaResponse>() {
                        override fun onSuccess(response: DeleteCustomizedMediaResponse) {
                            Ln.i(LOG_TAG, "onAlbumCheckChanged delete onSuccess")
                            albumAdapter.updateItemState(mediaId, false, false)
                            ToastUtil.showToast(R.string.album_delete_success)
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.e(LOG_TAG, "onAlbumCheckChanged delete onError, $error")
                            albumAdapter.updateItemState(mediaId, true, false)
                            ToastUtil.showToast(R.string.album_delete_failed)
                        }

                        override fun onFailure(response: FailureResponse<DeleteCustomizedMediaResponse>): Boolean {
                            Ln.e(LOG_TAG, "onAlbumCheckChanged delete onFailure, ${response.code}, ${response.message}")
                            albumAdapter.updateItemState(mediaId, true, false)
                            ToastUtil.showToast(R.string.album_delete_failed)
                            return false
                        }
                    },
                ),
            )
        }
    }

    /**
     * Sizes the snapshot to the bar and parks it one bar height above its place, for example at
     * -120 px for a 120 px bar; no bitmap is drawn here.
     */
    private fun prepareSnapshot() {
        binding.snapshot.layoutParams =
            binding.snapshot.layoutParams.apply {
                width = binding.secondLinearLayout.width
                height = binding.secondLinearLayout.height
            }
        binding.snapshot.translationY = -binding.secondLinearLayout.height.toFloat()
    }

    /**
     * Turns one page of items into covers by item type: Series and Movie get a subtitle, vote and
     * album check state, anything else an OtherCover with only the shared fields. The covers are
     * appended to the current list, then the paging state advances and isLoading is cleared.
     */
    fun bindEmbyResults(
        source: BaseEmbySource,
        transcodeFileTypes: Int,
        data: EmbyItemsResponse,
        customMediaItems: List<CustomMediaServerQueryResponseData>?,
    ) {
        val items = data.items
        val covers = ArrayList<BaseCover>(items.size)
        for (item in items) {
            val itemId = item.id
            // The primary image tag, when present, is added as a tag query to the image path; id
            // abc with tag t1 gives /Items/abc/Images/Primary?tag=t1 before resolveUrl.
            val primaryTag = item.imageTags?.get("Primary")
            // Ids already in the album, taken from customMediaItems; null when the caller passes
            // none, as fetchData does.
            val customItemIds = customMediaItems?.map { it.itemId }
            var tagQuery = ""
            val cover: BaseCover
            if (item.type == "Series") {
                val seriesCover = SeriesCover()
                cover = seriesCover
                cover.id = itemId
                cover.itemId = itemId
                cover.source = transcodeFileTypes
                cover.title = item.name
                val childCount = item.childCount
                // Series subtitle: a string resource formatted with the child count when it is
                // above zero, else the production year for sources other than EmbySource, else
                // empty.
                cover.subtitle = if ((childCount ?: 0) > 0) {
                    getString(2131887175, childCount)
                } else if (source !is EmbySource && item.productionYear != null) {
                    item.productionYear.toString()
                } else {
                    ""
                }
                cover.credentialsId = source.getAccountId()
                // One decimal in the default locale, so 7.25 becomes 7.3, or 7,3 where the locale
                // uses a decimal comma.
                seriesCover.vote = String.format(Locale.getDefault(), "%.1f", item.communityRating)
                cover.originCountry = item.productionLocations?.toMutableList()
                cover.releaseYear = item.productionYear?.toString() ?: ""
                if (primaryTag != null) {
                    tagQuery = "?tag=$primaryTag"
                }
                cover.backgroundImage =
                    EmbyUtils.resolveUrl(source, "/Items/${cover.id}/Images/Primary$tagQuery", true)
                cover.embySourceId = sourceKey(source)
                // A cover whose id appears in customMediaItems is marked as part of this album and
                // so starts checked.
                if (customItemIds != null && customItemIds.contains(itemId)) {
                    cover.albumIds = mutableListOf(albumId)
                }
                cover.embyMediaId = customMediaItems?.firstOrNull { it.itemId == itemId }?.mediaId
                val albumIds = cover.albumIds
                cover.isChecked = if (!albumIds.isNullOrEmpty()) {
                    cover.albumIds?.contains(albumId) == true
                } else {
                    false
                }
            } else if (item.type == "Movie") {
                val movieCover = MovieCover()
                cover = movieCover
                cover.id = itemId
                cover.source = transcodeFileTypes
                cover.title = item.name
                // Movie subtitle: the premiere date as yyyy-MM-dd, else the production year, else
                // empty.
                if (item.premiereDate != null) {
                    val date = item.premiereDate
                    cover.subtitle = if (date == null) {
                        ""
                    } else {
                        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                    }
                } else if (item.productionYear != null) {
                    cover.subtitle = item.productionYear.toString()
                } else {
                    cover.subtitle = ""
                }
                cover.itemId = itemId
                cover.credentialsId = source.getAccountId()
                movieCover.vote = String.format(Locale.getDefault(), "%.1f", item.communityRating)
                cover.originCountry = item.productionLocations?.toMutableList()
                cover.releaseYear = item.productionYear?.toString() ?: ""
                if (primaryTag != null) {
                    tagQuery = "?tag=$primaryTag"
                }
                cover.backgroundImage =
                    EmbyUtils.resolveUrl(source, "/Items/${cover.id}/Images/Primary$tagQuery", true)
                cover.embySourceId = sourceKey(source)
                if (customItemIds != null && customItemIds.contains(itemId)) {
                    cover.albumIds = mutableListOf(albumId)
                }
                cover.embyMediaId = customMediaItems?.firstOrNull { it.itemId == itemId }?.mediaId
                val albumIds = cover.albumIds
                cover.isChecked = if (!albumIds.isNullOrEmpty()) {
                    cover.albumIds?.contains(albumId) == true
                } else {
                    false
                }
            } else {
                // Other item types get no subtitle, vote or check state.
                cover = OtherCover()
                cover.id = itemId
                cover.itemId = itemId
                cover.source = transcodeFileTypes
                cover.title = item.name
                cover.credentialsId = source.getAccountId()
                cover.originCountry = item.productionLocations?.toMutableList()
                cover.releaseYear = item.productionYear?.toString() ?: ""
                if (primaryTag != null) {
                    tagQuery = "?tag=$primaryTag"
                }
                cover.backgroundImage =
                    EmbyUtils.resolveUrl(source, "/Items/${cover.id}/Images/Primary$tagQuery", true)
                cover.embySourceId = sourceKey(source)
                cover.embyMediaId = customMediaItems?.firstOrNull { it.itemId == itemId }?.mediaId
            }
            covers.add(cover)
        }

        val newList = currentAdapter().currentList + covers
        currentAdapter().submitList(newList)

        showSkeleton(false)
        setLoadingVisible(newList.isEmpty())

        // More remain while the items seen so far, this page plus earlier full pages, stay below
        // the total: index 1 with 50 items and a total of 120 gives 100 < 120. The index then
        // grows by the page count rounded up, so 20 items still add 1 and an empty page adds 0.
        hasMore = items.size + embyPageIndex * pageSize < data.totalRecordCount
        embyPageIndex += (items.size + pageSize - 1) / pageSize
        if (!hasMore && newList.isNotEmpty()) {
            loadMoreFooter.showFooter()
        } else {
            loadMoreFooter.hideFooter()
        }

        // Cleared last so load-more can request the next page only after the list and paging state
        // are updated.
        isLoading = false
    }
}
