/*
 * Shows one media-server tab of a global search as a paged list, loading items from the server's
 * /Users/{userId}/Items endpoint one page of pageSize at a time. The mode is fixed each time the
 * view is created. In plain mode, pages are appended to the result list. In album mode, each page
 * is followed by a query for which results are already in the album, and checking a row adds it to
 * or removes it from that album. resetResults clears the adapter and then calls fetchData, which
 * refuses to start while a fetch is running or when no pages remain. Each request carries a
 * generation number so that late responses from older requests are dropped. setLoading and
 * setEmptyState switch the screen between skeleton, failure view, empty tips and list.
 */
package com.netease.briritec.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.activity.GlobalSearchResultActivity
import com.netease.briritec.activity.player.PlayerMultiFunction
import com.netease.filmlytv.adapter.EmbyGlobalSearchResultAdapter
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.filmlytv.adapter.album.AlbumAddTypedSearchAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentGlobalSearchResultBinding
import com.netease.briritec.event.CustomAlbumUpdateVideoEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.MediaSearchPageResultShowLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CustomMediaServerQueryRequest
import com.netease.briritec.network.request.CustomMediaServerQueryResponse
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.DeleteCustomizedMediaResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.launchMain
import com.netease.briritec.viewmodel.GlobalSearchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySearchRequest
import com.netease.libclouddisk.request.emby.EmbySearchResponse
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.network.Param
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getAppContext
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the album check listener so that album-mode rows report check changes back to
 * onAlbumCheckChanged.
 */
class EmbyGlobalSearchResultFragment : BaseFragment(), AlbumAddTypedSearchAdapter.AlbumCheckChangedListener {

    /**
     * Shared with the host activity; in album mode pendingKeyword holds the album id and
     * placeholder holds the album name, as onViewCreated and onAlbumCheckChanged read them.
     */
    val viewModel: GlobalSearchViewModel by activityViewModels()
    lateinit var tab: GlobalSearchResultActivity.Tab.Emby
    lateinit var binding: FragmentGlobalSearchResultBinding
    private lateinit var searchResultAdapter: EmbyGlobalSearchResultAdapter
    lateinit var concatAdapter: ConcatAdapter
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * True from the start of fetchData until the page's last callback ends it; in album mode that
     * is the selection query, not the search itself.
     */
    private var isFetching = false
    /**
     * Incremented by every fetchData; callbacks compare it with the value they captured, so a
     * response from a request older than the latest fetch is ignored.
     */
    private var fetchGeneration = 0
    /**
     * Never reset by resetResults, so only the first search outcome of this fragment instance is
     * logged, even after the keyword changes.
     */
    private var hasLoggedResult = false
    /**
     * Set from viewModel.searching in onViewCreated and read by every list-related method to pick
     * albumAdapter or searchResultAdapter.
     */
    private var albumMode = false
    /**
     * Created on first access, which is setPaddings in onViewCreated after concatAdapter is
     * assigned; the posted addAdapter reads concatAdapter only when the post runs.
     */
    val footerAdapter by lazy {
        LoadMoreFooterAdapter {
            // Footer retry starts a new page only when no fetch is running; fetchData also returns
            // when hasMore is false.
            if (!isFetching) fetchData()
        }.also { footer -> binding.rvResult.post { concatAdapter.addAdapter(footer) } } // joins the list after its results (EmbyGlobalSearchActionHandler kind 0)
    }
    /**
     * Passes this fragment as the AlbumCheckChangedListener.
     */
    val albumAdapter = AlbumAddTypedSearchAdapter(this)

    /**
     * Sent as Limit, and a page shorter than this marks the end of results.
     */
    val pageSize = 20
    var hasMore = true
    /**
     * Accumulates the full search items of every album-mode page so that onAlbumCheckChanged can
     * find an item by id; it is cleared on reset and trimmed when a selection query errors.
     */
    private val albumItems = mutableListOf<EmbyItem>()
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "tab" argument is required; the !! throws if it is missing. The keyword on the next
        // line must already be set in the shared view model.
        tab = BundleCompat.getParcelable(requireArguments(), "tab", GlobalSearchResultActivity.Tab.Emby::class.java)!!
        val source = tab.source
        val keyword = viewModel.keyword.getValue()!!
        searchResultAdapter = EmbyGlobalSearchResultAdapter(source, keyword)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGlobalSearchResultBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        voiceBadgeHelper.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Album mode is chosen once per view; changing searching later does not swap adapters
        // until the view is recreated.
        albumMode = viewModel.searching.getValue() == true
        // Registered per view and unregistered in onDestroyView, so events arrive only while the
        // view exists.
        EventBus.getDefault().register(this)
        val pendingKeyword = viewModel.pendingKeyword.getValue()
        val placeholder = viewModel.placeholder.getValue()
        // Album id and name are copied to the adapter only when both are non-empty; otherwise the
        // adapter keeps whatever values it had.
        if (albumMode && !pendingKeyword.isNullOrEmpty() && !placeholder.isNullOrEmpty()) {
            albumAdapter.albumId = pendingKeyword
            albumAdapter.albumName = placeholder
        }
        concatAdapter = if (albumMode) ConcatAdapter(albumAdapter) else ConcatAdapter(searchResultAdapter)
        binding.rvResult.run {
            adapter = concatAdapter
            layoutManager = FixedLinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Scroll-triggered loads go through the same isFetching and hasMore guard as footer
            // retries.
            setOnLoadMoreListener { fetchData() }
            val padding = UIUtils.dipToPx(context, 24f)
            footerAdapter.setPaddings(Rect(0, padding, 0, padding))
            footerAdapter.setLoadMode(0)
        }
        binding.loadingView.run {
            context.getThemeColor(R.attr.view_global_search_background_color).let { color ->
                setLoadingStyle(R.string.loading_view_empty_text_global_search, color, true)
            }
            setFailedImage(R.drawable.icon_search_failed)
            autoRetry = false
            // Retry from the failure view calls fetchData directly; hasMore is untouched by
            // errors, so the retry is not blocked.
            onRetry = {
                fetchData()
            }
        }
        binding.emptyTips.tvEmptyTipsSubTitle.text = getString(R.string.global_search_empty_tips_try_other_keywords)

        if (AppUtils.isLantuCar() && !albumMode) {
            // These rows give the voice badge helper no badge text view.
            voiceBadgeHelper.attach(viewLifecycleOwner, binding.rvResult) { null }
        }

        resetResults()
        // Every keyword change throws away the current pages and starts again from index 0.
        viewModel.keyword.observe(viewLifecycleOwner) {
            resetResults()
        }
    }

    fun resetResults() {
        if (albumMode) {
            albumItems.clear()
            // Flags are reset and the fetch starts inside the commit callback, so the adapter
            // count is already 0. That gives StartIndex 0 and no footer spinner on the first page.
            albumAdapter.submitList(null) {
                isFetching = false
                hasMore = true
                setLoading(true)
                fetchData()
            }
        } else {
            searchResultAdapter.submitList(null) {
                isFetching = false
                hasMore = true
                setLoading(true)
                fetchData()
            }
        }
    }

    fun fetchData() {
        if (isFetching || !hasMore) {
            return
        }
        isFetching = true
        // Captured by every callback of this fetch. A reset while this request is in flight starts
        // a newer fetch, and this request's responses are then dropped.
        val requestGeneration = ++fetchGeneration
        if (albumMode) {
            // The footer spinner is shown only when rows already exist; the first page shows the
            // skeleton that setLoading(true) put up instead.
            if (albumAdapter.getItemCount() > 0) footerAdapter.showLoading()
        } else {
            if (searchResultAdapter.getItemCount() > 0) footerAdapter.showLoading()
        }

        // The offset is the current row count: after one full page of 20 it is 20, after two it is
        // 40.
        val startIndex = if (albumMode) albumAdapter.getItemCount() else searchResultAdapter.getItemCount()
        val source = tab.source
        val keyword = viewModel.keyword.getValue()!!

        // The when has no else branch, so it compiles only if these four cases cover every type
        // tab.source can have.
        fun sourceName(): String = when (tab.source) {
            is EmbySource -> "emby"
            is JellyfinSource -> "jellyfin"
            is FnOSSource -> "fnos"
            is ZSpaceSource -> "zspace"
        }

        fun handleSuccess(data: List<EmbyItem>) {
            EventLogger.log(
                MediaSearchPageResultShowLog(sourceName(), viewModel.keyword.getValue()!!, true, data.size, null, null)
            )
        }

        fun handleFail(error: String?) {
            EventLogger.log(
                MediaSearchPageResultShowLog(sourceName(), viewModel.keyword.getValue()!!, false, 0, -1, error)
            )
        }

        val listener = object : EmbyRequestListener<EmbySearchResponse>() {
            override fun onError(error: VolleyError) {
                // Stale errors are dropped before they can touch isFetching or the views.
                if (requestGeneration != fetchGeneration) return
                this@EmbyGlobalSearchResultFragment.isFetching = false
                footerAdapter.hideLoading()
                // The failure view replaces the list only when nothing has loaded yet; with rows
                // present, an error just hides the footer spinner.
                if ((if (albumMode) albumAdapter.getItemCount() else searchResultAdapter.getItemCount()) == 0) {
                    footerAdapter.hideLoading()
                    setEmptyState(false)
                    binding.loadingView.showFailed()
                    setLoading(false)
                    footerAdapter.hideLoading()
                }
                // First outcome only, shared with the success path through hasLoggedResult.
                if (!hasLoggedResult) {
                    hasLoggedResult = true
                    handleFail(error.message)
                }
            }

            override fun onSuccess(response: EmbySearchResponse) {
                if (requestGeneration != fetchGeneration) return
                val data = response.items.toMutableList()
                // Sorting is by name within each page; earlier pages are not re-sorted, so the
                // list is ordered page by page.
                data.sortBy { it.name }

                if (albumMode) {
                    // 保存完整 Emby 搜索结果，供 addEmbyItemToAlbum 使用
                    albumItems.addAll(data)

                    val accountId = tab.source.userName
                    val albumId = viewModel.pendingKeyword.getValue()
                    // Without an account name or album id no selection query is possible, and the
                    // page is stored in albumItems but never shown. hasMore is unchanged, and the
                    // return also skips the result log.
                    if (accountId.isEmpty() || albumId.isNullOrEmpty()) {
                        Ln.logInfo(TAG, "fetchData data invalid, $accountId, $albumId")
                        isFetching = false
                        setLoading(false)
                        return
                    }

                    // 查询搜索结果在专辑中的选择状态
                    val ids = data.map { it.id }
                    enqueueRequest(
                        CustomMediaServerQueryRequest(
                            accountId,
                            albumId,
                            ids,
                            object : BaseNetworkListener<CustomMediaServerQueryResponse>() {
                                override fun onError(error: VolleyError) {
                                    Ln.logInfo(TAG, "embySelectionQuery onError ${error.stackTraceToString()}")
                                    error.printStackTrace()
                                    // The error is logged before the generation check, so stale
                                    // errors are still logged.
                                    if (requestGeneration != fetchGeneration) return
                                    isFetching = false
                                    // The page's items are removed from albumItems because they
                                    // were never shown.
                                    albumItems.removeAll(data)
                                    footerAdapter.hideLoading()
                                    if (albumAdapter.getItemCount() == 0) {
                                        setEmptyState(false)
                                        binding.loadingView.showFailed()
                                        setLoading(false)
                                    }
                                }

                                override fun onFailure(response: FailureResponse<CustomMediaServerQueryResponse>): Boolean {
                                    Ln.logInfo(TAG, "embySelectionQuery onFailure: $response")
                                    // A stale failure still returns true but leaves isFetching
                                    // alone, since it belongs to a newer fetch.
                                    if (requestGeneration != fetchGeneration) return true
                                    isFetching = false
                                    return true
                                }

                                override fun onSuccess(response: CustomMediaServerQueryResponse) {
                                    if (requestGeneration != fetchGeneration) return
                                    val mediaList = response.list
                                    Ln.logWarning(TAG, "embySelectionQuery onSuccess, ${mediaList.size}")
                                    // For example, a page of 20 keeps hasMore true, and a page of
                                    // 13 sets it false so fetchData stops.
                                    hasMore = data.size >= pageSize
                                    // The page becomes covers checked from mediaList; SearchResultUpdateTask kind 1 then
                                    // ends the loading state and sets the empty state once the list is committed.
                                    PlayerMultiFunction(this@EmbyGlobalSearchResultFragment, EmbySearchResponse(data), albumId, accountId, startIndex)(mediaList)
                                    // Cleared only after the page is handed on, so a scroll cannot
                                    // request the next offset before this page is placed.
                                    isFetching = false
                                }
                            }
                        )
                    )
                } else {
                    isFetching = false
                    // The new page is appended to the rows already shown; for example, 20 existing
                    // plus 20 new gives 40, and the next StartIndex is 40.
                    val listcur = searchResultAdapter.currentList + data
                    hasMore = data.size >= pageSize
                    searchResultAdapter.submitList(listcur) {
                        setLoading(false)
                        // Evaluated after the commit, so the empty tips reflect the list that is
                        // actually displayed.
                        setEmptyState(!hasListContent())
                    }
                }
                // Runs for both modes right after the request is enqueued or the list is
                // submitted; the album-mode selection query has not finished yet.
                if (!hasLoggedResult) {
                    hasLoggedResult = true
                    handleSuccess(data)
                }
            }
        }
        // Items are searched under the signed-in user's library on the tab's server.
        val url = EmbyUtils.resolveUrl(source, "/Users/${source.userId}/Items", true)
        // Movies and series only, searched recursively, with the fields the rows display.
        val params = listOf(
            Param("Fields", "PremiereDate,ProductionYear,CommunityRating,ProductionLocations,CanDownload"),
            Param("IncludeItemTypes", "Movie,Series"),
            Param("StartIndex", startIndex),
            Param("Limit", pageSize),
            Param("Recursive", true),
            Param("SearchTerm", keyword),
        ).toTypedArray()
        // The last listener argument is the generation-checked listener above; source is
        // EmbySource is passed as a flag for that server type.
        enqueueRequest(
            EmbySearchRequest(
                0, url, source.userId, source.accessToken, params, null,
                source.secure, source is EmbySource, listener
            )
        )
    }

    override fun onAlbumCheckChanged(
        isChecked: Boolean,
        mediaId: String,
        mediaType: Int,
        tmdbId: String,
        sourceType: Int?,
        sourceId: String?,
        embyMediaId: String?,
        cover: BaseCover?,
    ) {
        val albumId = viewModel.pendingKeyword.getValue()
        val albumName = viewModel.placeholder.getValue()
        Ln.logWarning(TAG,
            "onAlbumCheckChanged, $isChecked, $albumId, $albumName, mediaId:$mediaId, $mediaType, $tmdbId, $sourceType, $sourceId, embyMediaId:$embyMediaId")
        // Without an album id and name nothing is sent and the row's state is left unchanged.
        if (albumId.isNullOrEmpty() || albumName.isNullOrEmpty()) return
        // Any other source type is ignored, and the item's state is left unchanged.
        if (sourceType != 1 && sourceType != 2 && sourceType != 5) return
        if (isChecked) {
            // Before any request the row is shown unchecked and busy; the callback below settles
            // it to checked or unchecked when the add ends.
            albumAdapter.updateItemState(mediaId, isChecked = false, isEditing = true)
            // 添加结果回调：成功后延迟通知专辑刷新
            val callback: (EmbyItem?, Any?) -> Unit = { _, result ->
                if (result != null) {
                    albumAdapter.updateItemState(mediaId, isChecked = true, isEditing = false)
                    activity?.lifecycleScope?.launchMain {
                        // After a 1 second delay an update event is posted; this fragment's own
                        // subscriber ignores it because updateVideo is true.
                        delay(1000)
                        EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(true))
                    }
                } else {
                    albumAdapter.updateItemState(mediaId, isChecked = false, isEditing = false)
                }
            }
            // Only items from pages loaded since the last reset can be added, since albumItems
            // holds just those.
            val embyItem = albumItems.firstOrNull { it.id == mediaId }
            if (embyItem == null) {
                Ln.logInfo(TAG,
                    "addEmbyItemToAlbum error embyItem not found, $albumId, $albumName, $mediaId, $mediaType, $tmdbId, $sourceType")
                callback(null, null)
                return
            }
            if (sourceId == null) {
                Ln.logInfo(TAG,
                    "addEmbyItemToAlbum error sourceId not found, $albumId, $albumName, $mediaId, $mediaType, $tmdbId, $sourceType")
                callback(embyItem, null)
                return
            }
            // The row's sourceId must resolve to a server source of the Emby family; any other
            // result aborts the add.
            val source = SourceManager.findSourceById(sourceId)
            if (source !is BaseEmbySource) {
                Ln.logInfo(TAG,
                    "addEmbyItemToAlbum error source not found, $albumId, $albumName, $mediaId, $mediaType, $tmdbId, $sourceType")
                callback(embyItem, null)
                return
            }
            val requestManager = RequestManager.getInstance(getAppContext())
            // The conversion and upload run in GlobalScope and are queued on the app-wide
            // RequestManager, so they are not tied to this fragment's lifecycle; the result lambda
            // feeds the shared callback.
            EmbyCustomHelper.convertAndAddToAlbum(
                GlobalScope,
                requestManager::addRequest,
                embyItem,
                source,
                albumId,
                albumName,
            ) { result -> callback(embyItem, result) }

        } else {
            // 移除操作
            albumAdapter.updateItemState(mediaId, isChecked = true, isEditing = true)
            // Deletion uses the backend media id when the row has one, otherwise the row's own
            // mediaId.
            val backendId = embyMediaId ?: mediaId
            val deleteItem = DeleteCustomizedMediaRequest(
                albumId, albumName, listOf(CustomizeUploadData(backendId, mediaType, tmdbId)),
                object : BaseNetworkListener<DeleteCustomizedMediaResponse>() {
                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        Ln.logInfo(TAG, "onAlbumCheckChanged delete onError, $error")
                        // On error or failure the row goes back to checked and idle, and a failure
                        // toast is shown.
                        albumAdapter.updateItemState(mediaId, isChecked = true, isEditing = false)
                        ToastUtil.showResource(R.string.delete_item_from_album_failed_toast)
                    }

                    override fun onFailure(response: FailureResponse<DeleteCustomizedMediaResponse>): Boolean {
                        Ln.logInfo(TAG, "onAlbumCheckChanged delete onFailure, ${response.code}, ${response.message}")
                        albumAdapter.updateItemState(mediaId, isChecked = true, isEditing = false)
                        ToastUtil.showResource(R.string.delete_item_from_album_failed_toast)
                        return false
                    }

                    override fun onSuccess(response: DeleteCustomizedMediaResponse) {
                        Ln.logWarning(TAG, "onAlbumCheckChanged delete onSuccess")
                        // A successful removal leaves the row unchecked, posts the same delayed
                        // update event as an add, and shows a toast.
                        albumAdapter.updateItemState(mediaId, isChecked = false, isEditing = false)
                        activity?.lifecycleScope?.launchMain {
                            delay(1000)
                            EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(true))
                        }
                        ToastUtil.showResource(R.string.delete_item_from_album_toast)
                    }
                }
            )
            enqueueRequest(deleteItem)
        }
    }

    /**
     * With isEmpty true it also hides the spinner, failure view and skeleton; with false it only
     * hides the empty tips.
     */
    fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            footerAdapter.hideLoading()
            binding.loadingView.dismiss()
            binding.emptyTips.run {
                root.visibility = View.VISIBLE
                searchHint.visibility = View.GONE
                noResults.visibility = View.VISIBLE
                noResultStep1.visibility = View.VISIBLE
                noResultStep2.visibility = View.VISIBLE
                noResultStep3.visibility = View.VISIBLE
            }
            setLoading(false)
        } else {
            binding.emptyTips.root.visibility = View.GONE
        }
    }

    /**
     * setLoading(true) clears the failure view and empty tips before showing the skeleton;
     * setLoading(false) hides the skeleton. The two methods call each other only through the
     * opposite branch, so there is no recursion loop.
     */
    fun setLoading(isLoading: Boolean) {
        footerAdapter.hideLoading()
        var tempSkeletonScreen: ViewSkeletonScreen? = null
        if (isLoading) {
            binding.loadingView.dismiss()
            setEmptyState(false)
            binding.loadingLayout.visibility = View.VISIBLE
            // An existing skeleton is reused, otherwise a new one is bound to loadingLayout with
            // search-row placeholders.
            tempSkeletonScreen = skeletonScreen ?: Skeleton.bind(binding.loadingLayout)
                .setSkeletonResId(R.layout.item_search_movie)
                .setHighlightColorResId(R.color.activity_background)
                .show()
        } else {
            skeletonScreen?.hide()
            binding.loadingLayout.visibility = View.GONE
        }
        // After a false call the reference is null, so the next true call binds a fresh skeleton.
        skeletonScreen = tempSkeletonScreen
    }

    /**
     * This returns true when the layout manager is not a LinearLayoutManager. Otherwise the list
     * counts as non-empty if the adapter holds data, or if findLastVisibleItemPosition() gives
     * any position other than NO_POSITION.
     */
    private fun hasListContent(): Boolean {
        val layoutManager = binding.rvResult.layoutManager as? LinearLayoutManager ?: return true
        val visiblePosition = layoutManager.findLastVisibleItemPosition()
        val dataCount = if (albumMode) albumAdapter.getItemCount() else searchResultAdapter.getItemCount()
        // For example, 0 data rows with a visible footer row still counts as content, while 0 rows
        // and nothing visible does not.
        return dataCount != 0 || visiblePosition != RecyclerView.NO_POSITION
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CustomAlbumUpdateVideoEvent(event: CustomAlbumUpdateVideoEvent) {
        Ln.logError(TAG, "CustomAlbumUpdateVideoEvent, ${event.updateVideo}")
        // Only events with updateVideo false reload from index 0; the ones this fragment posts
        // carry true.
        if (!event.updateVideo) {
            resetResults()
        }
    }

    companion object {

        private const val TAG = "EmbyGlobalSearchResultFragment"

        /** EmbyGlobalSearchAnimationListener reads it. */
        @JvmStatic
        fun hasListContent(fragment: EmbyGlobalSearchResultFragment): Boolean = fragment.hasListContent()
    }
}
