/*
 * Shows a grid of one media server source's items: its top-level views when no parent item is
 * given, or the paged children of one item otherwise. onCreate reads the source and optional item
 * from the intent, builds the item adapter followed by a load-more footer, and ends with
 * requestOrderAndRefresh, which reads the item's saved sort rule from the ApiConfig URLs before
 * the first fetchList. fetchList is the single loading path: it guards on isFetching and hasMore,
 * shows a cached first page from EmbyDataStorage before going to the network, and appends pages of
 * pageSize items as the scroll listener reaches the end. saveSortConfig writes the rule back with
 * a PUT and reloads from the top. Emby, Jellyfin, FnOS and ZSpace sources share this flow and
 * differ only in request classes, URLs and parameter names.
 */
package com.netease.briritec.activity

import com.netease.libclouddisk.sendRequest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.getData
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyViewsRequest
import com.netease.briritec.R
import com.netease.briritec.adapter.EmbyAlbumListAdapter
import com.netease.briritec.adapter.EmbyAlbumListSkeletonAdapter
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEmbyAlbumListBinding
import com.netease.briritec.databinding.ActivitySkeletonEmbyAlbumListBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EmbyAlbumSortRuleChangeRequest
import com.netease.briritec.network.request.EmbyAlbumSortRuleChangeResponse
import com.netease.briritec.network.request.EmbyAlbumSortRuleRequest
import com.netease.briritec.network.request.EmbyAlbumSortRuleResponse
import com.netease.briritec.network.request.FnOSAlbumSortRuleChangeRequest
import com.netease.briritec.network.request.FnOSAlbumSortRuleRequest
import com.netease.briritec.network.request.JellyfinAlbumSortRuleChangeRequest
import com.netease.briritec.network.request.JellyfinAlbumSortRuleRequest
import com.netease.briritec.network.request.ZSpaceAlbumSortRuleChangeRequest
import com.netease.briritec.network.request.ZSpaceAlbumSortRuleRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.ExceptionUtils
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.network.Param
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Every callback shares a few fields: isFetching blocks overlapping loads, hasMore stops paging,
 * and sortRule feeds both the list requests and saveSortConfig. The rows on screen are
 * adapter.currentList, and the next page's offset comes from its size, so nothing else should add
 * rows to that list.
 */
class EmbyAlbumListActivity : FilmlyActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, source: BaseEmbySource, item: EmbyItem?) {
            val intent = Intent(context, EmbyAlbumListActivity::class.java)
            // The source extra is mandatory: onCreate reads it with !! and throws if it is absent.
            intent.putExtra("source", source)
            // Leaving the item out opens the root screen of the source's top-level views, which
            // onCreate treats as isRoot.
            if (item != null) {
                intent.putExtra("item", item)
            }
            context.startActivity(intent)
        }
    }

    lateinit var binding: ActivityEmbyAlbumListBinding
    lateinit var source: BaseEmbySource
    /**
     * Adapter of the real items; its currentList decides the paging offset and whether the
     * skeleton or an error view may replace the screen.
     */
    lateinit var adapter: EmbyAlbumListAdapter
    /**
     * Non-null only while the skeleton is up; hiding sets it back to null, so the next
     * showSkeletonLoading(true) binds a fresh one.
     */
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Kept after the skeleton is hidden, so updateSpanCount keeps matching that grid's column
     * count to the real grid's.
     */
    private var skeletonBinding: ActivitySkeletonEmbyAlbumListBinding? = null
    /**
     * Item adapter first and footer second, so the footer always sits at position
     * adapter.itemCount; the span lookup in updateSpanCount relies on this.
     */
    lateinit var concatAdapter: ConcatAdapter
    /**
     * Null means the root screen of views; otherwise this is the parent whose children are paged
     * in.
     */
    var item: EmbyItem? = null
    /**
     * Set back to true by every refresh; cleared when a page comes back empty, when the list
     * reaches totalRecordCount, or when the unpaged views list arrives.
     */
    private var hasMore = true
    /**
     * Set before a request is sent and cleared in each success and error callback; while it is
     * true, fetchList and the scroll listener do nothing.
     */
    private var isFetching = false
    /**
     * Makes the failed-connect event get logged at most once per screen, however many retries
     * fail.
     */
    private var errorLogged = false
    /**
     * Assigned only by a successful rule request in requestOrderAndRefresh; while null, list
     * requests carry no orderBy or sortOrder.
     */
    private var sortRule: EmbyAlbumSortRuleResponse? = null
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }
    private val loadMoreFooter: LoadMoreFooterAdapter by lazy { LoadMoreFooterAdapter(this) }
    /**
     * Children asked for per request, and the step by which startIndex grows while pages come back
     * full.
     */
    val pageSize = 50

    /**
     * Attached in onCreate only on Lantu cars and detached in onDestroy.
     */
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    // The sort rule only applies to an item that has both an id and a collection type
    val availableSortRule: EmbyAlbumSortRuleResponse?
        get() = if (item?.id != null && item?.collectionType != null) sortRule else null

    /**
     * With refresh the list reloads from index 0 and is replaced; otherwise the next page is
     * appended. backToTop scrolls to the first row once the new list is committed. When a fetch is
     * already running, or hasMore is false on a non-refresh call, nothing is requested; a refresh
     * made while a fetch runs only resets hasMore.
     */
    fun fetchList(refresh: Boolean, backToTop: Boolean) {
        if (refresh) {
            hasMore = true
        }

        if (!isFetching && hasMore) {
            // The offset equals the rows already shown, e.g. two full pages give 100 rows and
            // startIndex 100.
            val startIndex = if (refresh) {
                0
            } else {
                adapter.currentList.size
            }

            // The skeleton covers the screen only when nothing is shown yet; a refresh over an
            // existing list keeps the old rows visible and shows neither skeleton nor footer
            // spinner.
            if (startIndex == 0 && adapter.currentList.isEmpty()) {
                showSkeletonLoading(true)
            } else if (startIndex > 0) {
                loadMoreFooter.showLoading()
            }

            // Set synchronously, before the coroutine runs, so scroll events arriving in between
            // cannot start a second load.
            isFetching = true

            // Captured here so the request uses the rule in effect when the fetch began.
            val rule = availableSortRule
            lifecycleScope.launch {
                // One cache slot per source and parent, e.g. source key abc with item id 42 gives
                // abc_list_42, and the root screen gives abc_list_root.
                val key = "${source.storageKey()}_list_${item?.id ?: "root"}"
                // Wrapped in a Runnable so it can run at once or only after a cached page has been
                // committed to the adapter.
                val networkTask = Runnable {
                    val parent = item
                    if (parent == null) {
                        // Top-level views come back as one unpaged response, so startIndex and
                        // pageSize play no part in this request.
                        source.requestViews(object : EmbyRequestListener<EmbyItemsResponse>() {
                            override fun onError(error: VolleyError) {
                                showSkeletonLoading(false)
                                // The failed-connect event is logged only for the root screen,
                                // where this request is the first contact with the server.
                                if (item == null && !errorLogged) {
                                    EventLogger.log(
                                        PlatformConnectLog(
                                            source.platformName(),
                                            "resource",
                                            false,
                                            -1,
                                            ExceptionUtils.getErrorMessage(error)
                                        )
                                    )
                                    errorLogged = true
                                }
                                // The error view replaces the screen only when nothing is shown;
                                // with rows or a cached page visible, the error leaves them in
                                // place and only the footer is reset.
                                if (startIndex == 0 && adapter.currentList.isEmpty()) {
                                    // This when has no else branch, so each source subtype needs a
                                    // branch here and in the matching error handler below.
                                    binding.loadingView.showError(
                                        null,
                                        when (source) {
                                            is EmbySource -> EmbyUtils.getEmbyErrorMessage(error)
                                            is JellyfinSource -> EmbyUtils.getJellyfinErrorMessage(error)
                                            is FnOSSource -> EmbyUtils.getFnOSErrorMessage(error)
                                            is ZSpaceSource -> EmbyUtils.getZSpaceErrorMessage(error)
                                        },
                                        false
                                    )
                                }
                                loadMoreFooter.reset()
                                loadingDialog.dismiss()
                                isFetching = false
                            }

                            override fun onSuccess(response: EmbyItemsResponse) {
                                val items = response.items
                                // Success is logged on every root load, while errorLogged limits
                                // the failure event to once.
                                if (item == null) {
                                    EventLogger.log(PlatformConnectLog(source.platformName(), "resource"))
                                }
                                // Only non-empty results are cached, so an empty response never
                                // overwrites a stored list.
                                lifecycleScope.launch {
                                    if (response.items.isNotEmpty()) {
                                        EmbyDataStorage.saveData(key, response)
                                    }
                                }
                                showSkeletonLoading(false)
                                if (items.isEmpty()) {
                                    if (startIndex == 0) {
                                        binding.loadingView.showMessage(R.string.empty_content, null, false)
                                    }
                                } else {
                                    binding.loadingView.hide()
                                    // Replaces the whole list; the scroll to top waits for the
                                    // commit callback because submitList applies its diff
                                    // asynchronously.
                                    adapter.submitList(items) {
                                        if (backToTop) {
                                            binding.recyclerView.scrollToPosition(0)
                                        }
                                    }
                                }
                                // The views list is complete in one response, so paging stops
                                // after it.
                                hasMore = false
                                loadingDialog.dismiss()
                                isFetching = false
                                // An empty root shows the empty message, so the footer is hidden
                                // rather than showing its no-more state.
                                if (startIndex == 0 && items.isEmpty()) {
                                    loadMoreFooter.reset()
                                } else {
                                    loadMoreFooter.showNoMore()
                                }
                            }
                        })
                    } else {
                        // Asks for pageSize children starting at startIndex, ordered by the
                        // captured rule when there is one.
                        source.requestItems(
                            parent,
                            startIndex,
                            pageSize,
                            rule,
                            object : EmbyRequestListener<EmbyItemsResponse>() {
                                override fun onError(error: VolleyError) {
                                    showSkeletonLoading(false)
                                    if (item == null && !errorLogged) {
                                        EventLogger.log(
                                            PlatformConnectLog(
                                                source.platformName(),
                                                "resource",
                                                false,
                                                -1,
                                                ExceptionUtils.getErrorMessage(error)
                                            )
                                        )
                                        errorLogged = true
                                    }
                                    if (startIndex == 0 && adapter.currentList.isEmpty()) {
                                        binding.loadingView.showError(
                                            null,
                                            when (source) {
                                                is EmbySource -> EmbyUtils.getEmbyErrorMessage(error)
                                                is JellyfinSource -> EmbyUtils.getJellyfinErrorMessage(error)
                                                is FnOSSource -> EmbyUtils.getFnOSErrorMessage(error)
                                                is ZSpaceSource -> EmbyUtils.getZSpaceErrorMessage(error)
                                            },
                                            false
                                        )
                                    }
                                    loadMoreFooter.reset()
                                    loadingDialog.dismiss()
                                    isFetching = false
                                }

                                override fun onSuccess(response: EmbyItemsResponse) {
                                    val items = response.items
                                    // Only the first page is logged and cached, so the cache
                                    // always holds a first page, which is what the startIndex 0
                                    // cache path shows.
                                    if (startIndex == 0) {
                                        if (item == null) {
                                            EventLogger.log(PlatformConnectLog(source.platformName(), "resource"))
                                        }
                                        lifecycleScope.launch {
                                            if (response.items.isNotEmpty()) {
                                                EmbyDataStorage.saveData(key, response)
                                            }
                                        }
                                    }
                                    showSkeletonLoading(false)
                                    if (items.isEmpty()) {
                                        if (startIndex == 0) {
                                            binding.loadingView.showMessage(R.string.empty_content, null, false)
                                        }
                                        // An empty page clears hasMore, whatever its startIndex.
                                        hasMore = false
                                    } else {
                                        binding.loadingView.hide()
                                        // A first page, from the initial load or a refresh,
                                        // replaces the list outright and drops rows from older
                                        // pages.
                                        val list = if (startIndex == 0) {
                                            items
                                        } else {
                                            // Append only the items that are not in the list yet
                                            ArrayList(adapter.currentList).also { merged ->
                                                for (newItem in items) {
                                                    // Matching is by id with a linear scan per new item,
                                                    // so a page that overlaps rows already shown adds
                                                    // none of them twice.
                                                    if (merged.none { it.id == newItem.id }) {
                                                        merged.add(newItem)
                                                    }
                                                }
                                            }
                                        }
                                        adapter.submitList(list) {
                                            if (backToTop) {
                                                binding.recyclerView.scrollToPosition(0)
                                            }
                                        }
                                        // Compared after de-duplication: with a total of 120 and
                                        // 100 rows shown, a page of 20 holding 5 known ids leaves
                                        // 115 rows, so hasMore stays true and the next fetch
                                        // starts at 115.
                                        if (list.size >= response.totalRecordCount) {
                                            hasMore = false
                                        }
                                    }
                                    loadingDialog.dismiss()
                                    isFetching = false
                                    // The no-more footer appears only when paging has ended and
                                    // rows sit above it; an empty first page gets the empty
                                    // message with a hidden footer, and a page with more to come
                                    // also resets the footer.
                                    if (!hasMore && (startIndex != 0 || items.isNotEmpty())) {
                                        loadMoreFooter.showNoMore()
                                    } else {
                                        loadMoreFooter.reset()
                                    }
                                }
                            })
                    }
                }
                // Later pages, and refreshes over an already filled list, skip the cache and go
                // straight to the network.
                if (startIndex != 0 || adapter.currentList.isNotEmpty()) {
                    networkTask.run()
                    return@launch
                }
                // Show the locally cached first page, then refresh it from the network
                val cached = EmbyDataStorage.getData<EmbyItemsResponse>(key)
                // A cache hit hides the skeleton at once; because the list is then non-empty, a
                // later network error keeps the cached rows instead of showing the error view.
                if (cached != null) {
                    showSkeletonLoading(false)
                    binding.loadingView.hide()
                    // Posted to the view's queue, and the network task starts from submitList's
                    // commit callback, so the response lands after the cached rows are in place
                    // and replaces them as a startIndex 0 page.
                    binding.root.post {
                        adapter.submitList(cached.items) {
                            networkTask.run()
                        }
                    }
                    return@launch
                }
                // Cache miss: the skeleton stays up until the network answers.
                networkTask.run()
            }
        }
    }

    /**
     * Reads the saved sort rule for the current item and then does the first refresh. Root screens
     * and items without a collection type load at once with no rule. Success, failure and error
     * each end in one fetchList(true, false), so the list loads even when the rule cannot be read.
     */
    fun requestOrderAndRefresh() {
        val item = item
        val collectionType = item?.collectionType
        if (item == null || collectionType == null) {
            fetchList(true, false)
            return
        }

        val baseNetworkListener = object : BaseNetworkListener<EmbyAlbumSortRuleResponse>() {
            // Stored before fetching so that availableSortRule hands it to requestItems.
            override fun onSuccess(response: EmbyAlbumSortRuleResponse) {
                sortRule = response
                fetchList(true, false)
            }

            // The earlier sortRule, null on first load, stays in use.
            override fun onFailure(response: FailureResponse<EmbyAlbumSortRuleResponse>): Boolean {
                fetchList(true, false)
                return false
            }

            override fun onError(error: VolleyError) {
                fetchList(true, false)
            }
        }

        val itemId = item.id
        val userId = source.userId
        // The local val gives a stable value for smart casts; the four branches differ only in
        // request class, URL and user-id parameter name.
        when (val source = source) {
            is EmbySource -> {
                // GET with query parameters and no body.
                EmbyAlbumSortRuleRequest(
                    Request.Method.GET,
                    ApiConfig.Url.embySortRuleUrl,
                    arrayOf(
                        Param("emby_user_id", userId),
                        Param("item_id", itemId),
                        Param("collection_type", collectionType)
                    ),
                    null,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is JellyfinSource -> {
                JellyfinAlbumSortRuleRequest(
                    Request.Method.GET,
                    ApiConfig.Url.jellyfinSortRuleUrl,
                    arrayOf(
                        Param("jellyfin_user_id", userId),
                        Param("item_id", itemId),
                        Param("collection_type", collectionType)
                    ),
                    null,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is FnOSSource -> {
                FnOSAlbumSortRuleRequest(
                    Request.Method.GET,
                    ApiConfig.Url.fnosSortRuleUrl,
                    arrayOf(
                        Param("fnos_user_id", userId),
                        Param("item_id", itemId),
                        Param("collection_type", collectionType)
                    ),
                    null,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is ZSpaceSource -> {
                ZSpaceAlbumSortRuleRequest(
                    Request.Method.GET,
                    ApiConfig.Url.zspaceSortRuleUrl,
                    arrayOf(
                        Param("zspace_user_id", userId),
                        Param("item_id", itemId),
                        Param("collection_type", collectionType)
                    ),
                    null,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }
        }
    }

    /**
     * Writes the current sort rule for this item back with a PUT, then reloads from the top with
     * backToTop whatever the outcome. Sends nothing unless availableSortRule is set and the item
     * has a collection type.
     */
    fun saveSortConfig() {
        val sortRuleResponse = availableSortRule ?: return
        val item = item ?: return
        val itemId = item.id
        val collectionType = item.collectionType ?: return
        // All three outcomes end the same way: the dialog gets a minimum display time and a
        // delayed dismiss, and the list is refreshed; failures are only logged in addition.
        val baseNetworkListener = object : BaseNetworkListener<EmbyAlbumSortRuleChangeResponse>() {
            override fun onSuccess(response: EmbyAlbumSortRuleChangeResponse) {
                loadingDialog.minDisplayMillis = 1000L
                // The dialog is dismissed 500 ms later, with minDisplayMillis set to 1000 ms first.
                TaskExecutor.postDelayed({ loadingDialog.dismiss() }, 500L)
                fetchList(true, true)
            }

            override fun onFailure(response: FailureResponse<EmbyAlbumSortRuleChangeResponse>): Boolean {
                Ln.log(
                    "EmbyAlbumListActivity",
                    "save sort config failed: ${response.code} ${response.message}"
                )
                loadingDialog.minDisplayMillis = 1000L
                TaskExecutor.postDelayed({ loadingDialog.dismiss() }, 500L)
                fetchList(true, true)
                return false
            }

            override fun onError(error: VolleyError) {
                Ln.log(
                    "EmbyAlbumListActivity",
                    "save sort config failed: $error"
                )
                loadingDialog.minDisplayMillis = 1000L
                TaskExecutor.postDelayed({ loadingDialog.dismiss() }, 500L)
                fetchList(true, true)
            }
        }

        val userId = source.userId
        // Both values are read from the rule object at call time and sent as they are.
        val orderBy = sortRuleResponse.orderBy
        val sortOrder = sortRuleResponse.sortOrder
        when (val source = source) {
            is EmbySource -> {
                // JSON body holding the same keys as the GET parameters plus sort_order and
                // order_by.
                val json = JSONObject().apply {
                    put("emby_user_id", userId)
                    put("item_id", itemId)
                    put("collection_type", collectionType)
                    put("sort_order", sortOrder)
                    put("order_by", orderBy)
                }.toString()
                // PUT with the JSON string as body and no query parameters.
                EmbyAlbumSortRuleChangeRequest(
                    Request.Method.PUT,
                    ApiConfig.Url.embySortRuleChangeUrl,
                    null,
                    json,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is JellyfinSource -> {
                val json = JSONObject().apply {
                    put("jellyfin_user_id", userId)
                    put("item_id", itemId)
                    put("collection_type", collectionType)
                    put("sort_order", sortOrder)
                    put("order_by", orderBy)
                }.toString()
                JellyfinAlbumSortRuleChangeRequest(
                    Request.Method.PUT,
                    ApiConfig.Url.jellyfinSortRuleChangeUrl,
                    null,
                    json,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is FnOSSource -> {
                val json = JSONObject().apply {
                    put("fnos_user_id", userId)
                    put("item_id", itemId)
                    put("collection_type", collectionType)
                    put("sort_order", sortOrder)
                    put("order_by", orderBy)
                }.toString()
                FnOSAlbumSortRuleChangeRequest(
                    Request.Method.PUT,
                    ApiConfig.Url.fnosSortRuleChangeUrl,
                    null,
                    json,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }

            is ZSpaceSource -> {
                val json = JSONObject().apply {
                    put("zspace_user_id", userId)
                    put("item_id", itemId)
                    put("collection_type", collectionType)
                    put("sort_order", sortOrder)
                    put("order_by", orderBy)
                }.toString()
                ZSpaceAlbumSortRuleChangeRequest(
                    Request.Method.PUT,
                    ApiConfig.Url.zspaceSortRuleChangeUrl,
                    null,
                    json,
                    baseNetworkListener
                ).also { request ->
                    sendRequest(request)
                }
            }
        }
    }

    /** Cache key of the source's lists: its key. */
    private fun BaseEmbySource.storageKey(): String = key

    /** The platform type the connect log is keyed by: the source type. */
    private fun BaseEmbySource.platformName(): String = type

    /**
     * Title at root, and subtitle when several sources share a type.
     */
    private fun BaseEmbySource.displayName(): String = name

    /**
     * Sends the top-level views request; its response is one unpaged list, so the caller clears
     * hasMore after it.
     */
    private fun BaseEmbySource.requestViews(listener: EmbyRequestListener<EmbyItemsResponse>) =
        sendRequest(EmbyViewsRequest(this, listener))

    /** One page of the parent's children, in the sort rule's order when the item has one. */
    private fun BaseEmbySource.requestItems(
        parent: EmbyItem,
        startIndex: Int,
        limit: Int,
        rule: EmbyAlbumSortRuleResponse?,
        listener: EmbyRequestListener<EmbyItemsResponse>,
    ) = sendRequest(
        EmbyItemsRequest(this, parent, startIndex, limit, rule?.orderBy, rule?.sortOrder, listener = listener)
    )

    /**
     * Text attached to the failed-connect event.
     */
    private fun ExceptionUtils.getErrorMessage(error: VolleyError): String = toVolleyErrorString(error)

    /**
     * Message shown in the loading view's error state for Emby sources.
     */
    private fun EmbyUtils.getEmbyErrorMessage(error: VolleyError): String = getErrorMessage(error)

    /**
     * Message shown in the loading view's error state for Jellyfin sources.
     */
    private fun EmbyUtils.getJellyfinErrorMessage(error: VolleyError): String = getErrorMessage(error)

    /**
     * Message shown in the loading view's error state for ZSpace sources.
     */
    private fun EmbyUtils.getZSpaceErrorMessage(error: VolleyError): String = getErrorMessage(error)

    /**
     * Shows or removes the skeleton that stands in for the grid during a first load. Showing
     * reuses a screen that is already up; hiding drops it, so the next show inflates a new
     * skeleton layout.
     */
    fun showSkeletonLoading(showLoading: Boolean) {
        if (showLoading) {
            // The loading view is hidden so the skeleton never shows together with a spinner or
            // message.
            binding.loadingView.hide()
            binding.container.isVisible = true
            skeletonScreen = skeletonScreen ?: Skeleton.bind(binding.container).apply {
                ActivitySkeletonEmbyAlbumListBinding.inflate(layoutInflater, binding.container, false).also {
                    skeletonBinding = it
                }.root.apply {
                    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                            return true //拦截预览图骨架屏的点击事件
                        }
                    })
                    (layoutManager as GridLayoutManager).also {
                        it.spanCount = (binding.recyclerView.layoutManager as GridLayoutManager).spanCount
                    }
                    // Here adapter is the skeleton RecyclerView's own property, not the activity's
                    // item adapter, because this block runs with the inflated RecyclerView as
                    // receiver.
                    adapter = EmbyAlbumListSkeletonAdapter(item == null)
                }.also {
                    // The inflated grid is handed to the skeleton builder as the view it shows.
                    skeletonView = it
                }
                color(R.color.skeleton_shimmer_color)
            }.show()
        } else {
            // With no skeleton up, this call only hides the container.
            skeletonScreen?.hide()
            binding.container.isVisible = false
            skeletonScreen = null
        }
    }

    /**
     * Fits as many columns of at least spacing pixels as the view's width allows, for both the
     * real and the skeleton grid. n columns need n*spacing + (n-1)*gap within width - 2*gutter,
     * which rearranges to n*(spacing + gap) <= width - 2*gutter + gap. E.g. width 1920, gutter 40,
     * gap 20 and spacing 260 give 1860 / 280 = 6 columns.
     */
    fun updateSpanCount(view: ViewGroup, spacing: Int) {
        val gutter = resources.getDimensionPixelSize(R.dimen.gutter)
        val gap = resources.getDimensionPixelSize(R.dimen.cover_card_horizontal_gap)
        val availableWidth = view.width - gutter * 2 + gap
        val columnWidth = spacing + gap
        // At least one column, e.g. while the view still has zero width.
        val spanCount = (availableWidth / columnWidth).coerceAtLeast(1)

        val recyclerViewLayoutManager = binding.recyclerView.layoutManager as GridLayoutManager
        recyclerViewLayoutManager.spanCount = spanCount
        skeletonBinding?.root?.also {
            (it.layoutManager as GridLayoutManager).spanCount = spanCount
        }
        // The footer after the last item spans the whole row
        recyclerViewLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position adapter.itemCount is the first index after the items in the
                // ConcatAdapter, which is the footer.
                return if (position == adapter.itemCount) {
                    spanCount
                } else {
                    1
                }
            }
        }
    }

    /**
     * Reads the extras, builds the adapters, and wires scroll-driven paging and column sizing. It
     * then starts loading through requestOrderAndRefresh, which comes last because fetchList needs
     * binding, source and adapter in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmbyAlbumListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 14))
        // Throws if the caller passed no source; start always passes one.
        this.source = IntentCompat.getParcelableExtra(intent, "source", BaseEmbySource::class.java)!!
        val item = IntentCompat.getParcelableExtra(intent, "item", EmbyItem::class.java)
        this.item = item
        val isRoot = item == null
        // The third flag is true only for an item with no parentFileId.
        this.adapter = EmbyAlbumListAdapter(source, isRoot, item != null && item.parentFileId == null)
        this.concatAdapter = ConcatAdapter(adapter, loadMoreFooter)
        item?.also {
            binding.titleText.text = it.name
            // The source's name goes in the subtitle only when more than one configured source has
            // the same type, so the same library name from two servers can be told apart.
            if (source is EmbySource && SourceManager.copySources().count { it is EmbySource } > 1) {
                binding.subtitleText.isVisible = true
                binding.subtitleText.text = source.displayName()
            } else if (source is JellyfinSource && SourceManager.copySources().count { it is JellyfinSource } > 1) {
                binding.subtitleText.isVisible = true
                binding.subtitleText.text = source.displayName()
            } else if (source is FnOSSource && SourceManager.copySources().count { it is FnOSSource } > 1) {
                binding.subtitleText.isVisible = true
                binding.subtitleText.text = source.displayName()
            } else if (source is ZSpaceSource && SourceManager.copySources().count { it is ZSpaceSource } > 1) {
                binding.subtitleText.isVisible = true
                binding.subtitleText.text = source.displayName()
            }
        } ?: run {
            // At root, the source's own name is the title.
            binding.titleText.text = source.displayName()
        }
        with(binding.contentLayout) {
            setPadding(
                CarUtils.getScreenWidth(),
                paddingTop,
                CarUtils.getScreenDpi(),
                paddingBottom
            )
        }
        binding.backButton.setOnClickListener { finish() }
        binding.loadingView.run {
            autoShowLoading = true
            // Retry reloads from index 0.
            onRetry = {
                fetchList(true, false)
            }
        }
        binding.recyclerView.adapter = concatAdapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Cast once, so the recycler view must already have a GridLayoutManager from its
            // layout when onCreate reaches this point.
            val layoutManager = binding.recyclerView.layoutManager as GridLayoutManager
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItemCount = layoutManager.childCount
                // Counts the footer row from the ConcatAdapter as well.
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                if (!isFetching && hasMore) {
                    // Fires once the last adapter position is on screen: 50 items plus the footer
                    // make 51, and first visible 40 with 11 visible reaches it. firstVisibleItem
                    // is -1 when nothing is laid out, which the second check rules out.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0) {
                        fetchList(false, false)
                    }
                }
            }
        })

        // Root views get wider cards than a parent's children.
        val minItemWidth = if (isRoot) {
            resources.getDimensionPixelSize(R.dimen.cover_card_image_width_260)
        } else {
            resources.getDimensionPixelSize(R.dimen.cover_card_image_width_200)
        }
        // Columns are computed now if layout has already happened, and again on every later layout
        // pass, so size changes recount them.
        if (binding.root.isLaidOut) {
            updateSpanCount(binding.root, minItemWidth)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            updateSpanCount(
                binding.root,
                minItemWidth
            )
        }

        // The cover opens a preview of this item only for these collection types; any other type,
        // and the root screen, hides it.
        if (this.item?.collectionType in listOf("Movie", "Series", "BoxSet", "Folder")) {
            binding.coverImage.setOnClick(true) {
                EmbyPreviewActivity.start(
                    this@EmbyAlbumListActivity,
                    source,
                    null,
                    this.item
                )
            }
        } else {
            binding.coverImage.isVisible = false
        }

        if (AppUtils.isLantuCar()) {
            voiceBadgeHelper.attach(
                this,
                binding.recyclerView
            ) { null }
        }

        requestOrderAndRefresh()
    }

    override fun onDestroy() {
        // Runs on every device, including those where attach was skipped in onCreate.
        voiceBadgeHelper.detach()
        super.onDestroy()
    }

}
