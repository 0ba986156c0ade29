/*
 * Runs a filtered media search screen as one grid that stacks filter rows, result cards and a
 * single loading row through a ConcatAdapter. typedSearch starts every new query: it resets the
 * loading row, schedules the loading overlay and clears the results. Once that clear is committed
 * and 100 ms have passed, it resets the page counters and calls fetchResults. fetchResults
 * branches on the filter adapter's selectionId: "media" builds a paged request to the media filter
 * search URL from filterMap, and any other id resolves an Emby or Jellyfin source and requests
 * genres and items from it. The loading overlay and the empty view each use a 500 ms delayed
 * runnable, each cancels the other, and both are pinned below the list's first child.
 */
package com.netease.briritec.activity

import com.netease.libclouddisk.sendRequest
import com.netease.briritec.adapter.LoadMoreAdapter
import com.netease.briritec.adapter.TypedFilterAdapter
import com.netease.briritec.adapter.TypedResultAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.model.ITypedFilter
import com.netease.briritec.model.SearchFilters
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.databinding.ActivityTypedSearchBinding
import com.netease.briritec.widget.SpacingItemDecoration
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyGenresRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.netease.briritec.log.Ln
import com.ps.framework.network.Param
import com.netease.briritec.network.request.TypedSearchFilterRequest
import com.netease.briritec.network.request.TypedSearchRequest
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.source.SourceUrlUtils.sourceKey

/**
 * Field initializers run in declaration order, so filters and filterMap exist before filterAdapter
 * is built from them, and all three sub-adapters exist before concatAdapter.
 */
class TypedSearchActivity : FilmlyActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned in onCreate; every method below that touches views needs onCreate to have run
     * first, or the lateinit access throws.
     */
    lateinit var binding: ActivityTypedSearchBinding

    /**
     * Saved filters are read from preferences, and SearchFilters.defaultFilters() is used whenever
     * fromJsonClass returns null.
     */
    var filters = JsonHelper.fromJsonClass(
        SearchFilters::class.java,
        SharedPref.pref.getString("SEARCH_FILTERS", "")
    ) as SearchFilters? ?: SearchFilters.defaultFilters()

    /**
     * Shared with filterAdapter, which receives this same map; the media path reads the type from
     * the entry keyed by filters itself and other choices from entries whose key's key() names a
     * group.
     */
    val filterMap = HashMap<ITypedFilter, ITypedFilter>()

    val filterAdapter = TypedFilterAdapter(filters, filterMap, this)

    /**
     * Last section of concatAdapter, so its row (position 0 within it) sits after the results;
     * fetchResults sets its isLoading and isEnd flags and refreshes that row.
     */
    val headerAdapter =
        LoadMoreAdapter(
            ContextUtils.dpToPx(
                try {
                    // Field initializers run while the activity is being constructed, before it
                    // has a base context, so the dp conversion uses the application object
                    // obtained reflectively from ActivityThread.
                    Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null) as Context
                } catch (e: Exception) {
                    // A reflection failure aborts construction of the activity rather than falling
                    // back to a default size.
                    throw IllegalStateException("Get context from activity thread failed", e)
                },
                64F
            )
        )

    val resultAdapter = TypedResultAdapter(
        filterAdapter,
        headerAdapter
    )

    val concatAdapter = ConcatAdapter(
        filterAdapter,
        resultAdapter,
        headerAdapter
    )

    /**
     * typedSearch sets this to true on every fresh search; nothing in this class sets it back to
     * false.
     */
    var hasPendingSearch = false

    /**
     * Raised just before a request goes out on either path, and lowered here only when the Emby
     * source lookup fails.
     */
    var isSearching = false

    /**
     * Zero-based page index for the Emby path; the item offset is embyPageStart * pageSize, so a
     * value of 2 starts at item 120.
     */
    var embyPageStart = 0

    /**
     * One-based page number sent on the media path; typedSearch resets it to 1.
     */
    var page = 1
    val pageSize = 60
    var loadCount = 0

    /**
     * Keyed by sourceKey, "-" and the chosen type, e.g. "<key>-Series"; a missing entry makes
     * fetchResults request genres again.
     */
    val genreCache = LinkedHashMap<String, String>()

    /**
     * Removed at the start of every setEmptyViewVisible call, so at most one delayed show is
     * pending; the same holds for filterBarRunnable and toggleFilterBar.
     */
    val emptyViewRunnable = Runnable { setEmptyViewVisible(show = true, animate = false) }

    val filterBarRunnable = Runnable { toggleFilterBar(show = true, delay = false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTypedSearchBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        initView()

        initData()
    }

    private fun initView() = with(binding) {
        resultAdapter.preSpanLookup = list
        loadingView.setLoadingHint(null)

        loadingView.viewBinding.hintText.setCompoundDrawables(null, null, null, null)

        list.run {
            setAdapter(concatAdapter)
            // Six-span grid; TypedSpanSizeLookup, given this activity, sets how many spans each
            // row of the concatenated list takes.
            setSpanSizeLookup(TypedSpanSizeLookup(this@TypedSearchActivity))
            setSpanCount(6)
            addItemDecoration(
                SpacingItemDecoration(
                    ContextUtils.dpToPx(context, 10f),
                    0,
                    0,
                    ContextUtils.dpToPx(context, 12f),
                )
            )
            addOnScrollListener(TypedScrollListener(this@TypedSearchActivity))

        }

        loadingView.run {
            // A preload runs a full typedSearch, which resets paging rather than loading the next
            // page.
            onPreload = { typedSearch() }
            isAutoHide = true
        }
    }

    private fun initData() {
        sendRequest(
            TypedSearchFilterRequest(FilterOptionsCallback(0, this))
        )
    }

    /**
     * Back and gamepad B first return a scrolled list to the top and consume the key; the default
     * handling runs only when the list is already at the top.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            if (binding.list.canScrollVertically(-1)) {
                scroll2Top()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun scroll2Top() {
        Ln.i("TypedSearchActivity", "scroll2Top")
        // Posted so the jump runs from the list's message queue after the key event has been
        // handled.
        binding.list.post { binding.list.scrollToPosition(0) }
    }

    /**
     * 按当前筛选条件请求一页结果；非 media 来源走 Emby/Jellyfin 接口
     */
    fun fetchResults() {
        // Every selectionId except "media" takes the Emby/Jellyfin path and returns there.
        if (filterAdapter.selectionId != "media") {
            val selected = filterAdapter.selectedFilters
            // Each group is found by its key() name; an entry whose key equals its value counts as
            // no choice, so type, sort, year and genre stay null unless a real option is selected.
            val type = selected.entries
                .firstOrNull { it.key.key() == "emby_filter_type" && it.key != it.value }?.value?.key()
            val sort = selected.entries
                .firstOrNull { it.key.key() == "emby_sort" && it.key != it.value }?.value?.key()
            // Example: sort "DateCreated,SortName" with type "Series" becomes
            // "DateLastContentAdded,SortName"; any other pair, including a null sort, passes sort
            // through unchanged.
            val finalSort = if (sort == "DateCreated,SortName" && type == "Series") {
                "DateLastContentAdded,SortName"
            } else {
                sort
            }
            val year = selected.entries
                .firstOrNull { it.key.key() == "emby_release_year" && it.key != it.value }?.value?.key()
            val genre = selected.entries
                .firstOrNull { it.key.key() == "emby_genres" && it.key != it.value }?.value?.key()
            // Set before the source lookup, so the failure branch below must lower it again.
            isSearching = true
            val start = embyPageStart
            val selectionId = filterAdapter.selectionId
            val source = SourceManager.findSourceById(selectionId)
            Ln.i(
                "TypedSearchActivity",
                "fetchEmbyPage type=$type sort=$sort finalSort=$finalSort genre=$genre year=$year " +
                        "embyPageStart=$start pageSize=$pageSize, sourceSelectionId: $selectionId, $source"
            )
            // A missing source, or one that is not a BaseEmbySource, ends the search with no
            // request sent.
            val embySource = SourceManager.findSourceById(filterAdapter.selectionId) as? BaseEmbySource ?: run {
                Ln.e("TypedSearchActivity", "typed search failed: source not found, $selectionId")
                isSearching = false
                hideLoading()
                return
            }
            // 2 for Jellyfin sources, 1 for any other BaseEmbySource; the value goes to
            // EmbyItemsCallback.
            val itemKind = if (embySource is JellyfinSource) 2 else 1
            // Genres are fetched only when a type is chosen and the cache has no entry for this
            // source and type; IsFavorite never triggers a genre request.
            if (type != null && genreCache["${sourceKey(embySource)}-$type"] == null) {
                Ln.i(
                    "TypedSearchActivity",
                    "fetchEmbyGenres, ${sourceKey(embySource)}, ${embySource.serverUrl()}, ${embySource.userId}, $type"
                )
                if (type != "IsFavorite") {
                    // Sends three genre requests, one per item-type list, each with its own
                    // callback holding that list; each asks for up to 30 genres sorted by name,
                    // without images or user data.
                    for (itemTypes in listOf("Movie,Series", "Series", "Movie")) {
                        val callback = EmbyGenresCallback(this, itemTypes, embySource, type)
                        val url = EmbyUtils.resolveUrl(embySource, "/Genres", true)
                        val params = listOf(
                            Param("IncludeItemTypes", itemTypes),
                            Param("Limit", 30),
                            Param("Recursive", true),
                            Param("SortBy", "SortName"),
                            Param("SortOrder", "Ascending"),
                            Param("EnableImages", false),
                            Param("EnableUserData", false)
                        ).toTypedArray()
                        // The flag just before the callback is true for EmbySource and false for
                        // JellyfinSource.
                        sendRequest(
                            EmbyGenresRequest(
                                0,
                                url,
                                embySource.userId,
                                embySource.deviceId,
                                params,
                                null,
                                embySource.secure,
                                embySource is EmbySource,
                                callback
                            )
                        )
                    }
                }
            }
            // Sent whether or not genres were requested; example: embyPageStart 1 with pageSize 60
            // asks for items 60 to 119, sorted descending by finalSort.
            sendRequest(
                EmbyItemsRequest(
                    embySource,
                    null,
                    embyPageStart * pageSize,
                    pageSize,
                    finalSort,
                    "Descending",
                    type,
                    genre,
                    year,
                    true,
                    EmbyItemsCallback(this, embySource, itemKind)
                )
            )
            return
        }

        // The type is the value stored under the filters object itself, read as an Int; a missing
        // entry or a non-numeric key gives null.
        val type = filterMap[filters]?.key()?.toIntOrNull()
        // Unlike the other groups, sort_type has no key-equals-value check, so the group's own
        // entry still counts as a sort.
        val sortType = filterMap.entries.firstOrNull { it.key.key() == "sort_type" }?.value?.key()
        // Both values are required; if either is missing, no request is sent and loading is
        // hidden.
        if (type != null && sortType != null) {
            val year = filterMap.entries
                .firstOrNull { it.key.key() == "release_year" && it.key != it.value }?.value?.key()
            val country = filterMap.entries
                .firstOrNull { it.key.key() == "country" && it.key != it.value }?.value?.key()
            val genres = filterMap.entries
                .firstOrNull { it.key.key() == "genres" && it.key != it.value }?.value?.key()
            // The trailing row switches to loading only when results are already shown; right
            // after typedSearch the list is empty, so the row is left alone.
            if (resultAdapter.currentList.isNotEmpty()) {
                headerAdapter.isEnd = false
                headerAdapter.isLoading = true
                headerAdapter.notifyItemChanged(0)
            }
            isSearching = true
            Ln.i(
                "TypedSearchActivity",
                "search type=$type sortType=$sortType year=$year country=$country genres=$genres page=$page pageSize=$pageSize"
            )
            val callback = TypedSearchCallback(this)
            val params = ArrayList<Param>()
            params.add(Param("media_filter_type", type))
            // An empty sort_type is omitted; year, country and genres are omitted when null or
            // empty.
            if (sortType.isNotEmpty()) {
                params.add(Param("sort_type", sortType))
            }
            if (!year.isNullOrEmpty()) {
                params.add(Param("release_year", year))
            }
            if (!country.isNullOrEmpty()) {
                params.add(Param("country", country))
            }
            if (!genres.isNullOrEmpty()) {
                params.add(Param("genres", genres))
            }
            params.add(Param("page", page))
            params.add(Param("page_size", pageSize))
            sendRequest(TypedSearchRequest(0, ApiConfig.Url.mediaFilterSearchUrl, params.toTypedArray(), null, callback))
            return
        }

        Ln.e("TypedSearchActivity", "typed search failed: type=$type sortType=$sortType")
        hideLoading()
    }

    /**
     * 标签发生变化，触发搜索
     */
    fun onFilterChanged(filterDesc: String) {
        Ln.i("TypedSearchActivity", "onFilterChanged $filterDesc ${binding.root.isLaidOut}")

        // lifecycleScope runs the label update and the new search on the main thread and drops
        // them once the activity is destroyed.
        lifecycleScope.launch {
            binding.filterText.text = filterDesc
            typedSearch()
        }
    }

    /**
     * 显示或隐藏加载视图
     */
    fun toggleFilterBar(show: Boolean, delay: Boolean) {
        binding.root.removeCallbacks(filterBarRunnable)

        if (show) {
            binding.loadingView.run {
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                // The loading view is placed just below the list's first child, so the filter rows
                // stay visible above it (at the top while the list is not laid out yet).
                lp.topMargin = binding.list.getChildAt(0)?.bottom ?: 0
                layoutParams = lp
            }

            // With delay, filterBarRunnable calls back 500 ms later without delay and recomputes
            // the margin at that point.
            if (delay) {
                binding.root.postDelayed(filterBarRunnable, 500L)
            } else {
                // Showing the overlay hides the empty view at once; when show is false, the
                // animate flag has no effect.
                setEmptyViewVisible(show = false, animate = true)
                binding.loadingView.show()
            }
        } else {
            binding.loadingView.hide()
        }
    }

    /**
     * 切换空视图显示
     */
    fun setEmptyViewVisible(show: Boolean, animate: Boolean) {
        binding.root.removeCallbacks(emptyViewRunnable)

        if (show) {
            if (animate) {
                // Here "animate" means deferred: emptyViewRunnable calls back 500 ms later with
                // animate set to false.
                binding.root.postDelayed(emptyViewRunnable, 500L)
            } else {
                // Showing the empty view hides the loading overlay and cancels its pending delayed
                // show.
                toggleFilterBar(false, true)

                binding.emptyCnt.visibility = View.VISIBLE

                binding.emptyCnt.apply {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = binding.list.getChildAt(0)?.bottom ?: 0
                    layoutParams = lp
                }
            }
        } else {
            binding.emptyCnt.visibility = View.GONE
        }
    }

    /**
     * 清空结果并重新发起搜索
     */
    @SuppressLint("NotifyDataSetChanged")
    fun typedSearch() {
        Ln.i("TypedSearchActivity", "typedSearch")
        headerAdapter.reset()
        toggleFilterBar(show = true, delay = true)

        // The commit callback runs only after the empty list is applied, so fetchResults sees an
        // empty currentList, and page and embyPageStart are back at their first values.
        resultAdapter.submitList(emptyList()) {
            lifecycleScope.launch {
                delay(100L)
                page = 1
                embyPageStart = 0
                hasPendingSearch = true
                loadCount++
                fetchResults()
            }
        }
    }

    fun hideLoading() {
        binding.loadingView.finish()
        // Hides the empty view immediately, because animate only delays showing it.
        setEmptyViewVisible(show = false, animate = true)
    }

}
