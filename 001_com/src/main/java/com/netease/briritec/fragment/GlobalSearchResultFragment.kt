/*
 * Shows one tab of global search results as a paged list and, in album mode, lets each result be
 * added to or removed from a custom album. fetchData posts a JSON search request for the current
 * page, appends the results to dataList, and submits the whole list to one of two adapters: the
 * plain results adapter, or the album adapter after toCovers turns the results into cover objects.
 * A load-more footer sits after the results. requestGeneration ties each response to the refresh
 * that started it, so refresh can drop the list and restart from page 1 while older requests are
 * still pending. The skeleton, loading view and no-results tip are switched by setSkeletonShown,
 * updateNoResults and showLoadFailed, and the paging state and loaded list are saved and restored
 * when the fragment is recreated.
 */
package com.netease.briritec.fragment

import com.netease.briritec.network.request.AddCustomizedMediaResponse
import com.netease.briritec.network.request.DeleteCustomizedMediaResponse

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.netease.filmlytv.adapter.GlobalSearchResultAdapter
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.filmlytv.adapter.album.AlbumAddTypedSearchAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentGlobalSearchResultBinding
import com.netease.briritec.event.CustomAlbumUpdateVideoEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.log.MediaSearchPageResultShowLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCustomizedMediaRequest
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.GlobalSearchRequest
import com.netease.briritec.network.request.GlobalSearchResult
import com.netease.briritec.network.request.GlobalSearchResultResponse
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.hideKeyboard
import com.netease.briritec.utils.launchMain
import com.netease.briritec.viewmodel.GlobalSearchViewModel
import com.netease.briritec.widget.FixedLinearLayoutManager
import com.ps.framework.utils.UIUtils
import com.ps.library.recyclerView.OnLoadMoreListener
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The album adapter is built with this fragment as its listener, so checking or unchecking a cover
 * in album mode arrives in onAlbumCheckChanged.
 */
class GlobalSearchResultFragment : BaseFragment(),
    AlbumAddTypedSearchAdapter.AlbumCheckChangedListener {

    /**
     * Set in onCreateView. Reading it earlier throws, and that includes the first access of
     * loadMoreFooter, whose initializer touches the list view.
     */
    lateinit var binding: FragmentGlobalSearchResultBinding
    /**
     * Non-null only while the skeleton is shown. setSkeletonShown reuses this instance on repeated
     * shows and drops it on hide, so the next show binds a fresh one.
     */
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Set when fetchData sends a request and cleared when that request's response is handled or
     * refresh restarts paging. While it is set, fetchData returns at once, so scroll-triggered
     * loads cannot overlap.
     */
    private var isLoading = false
    /**
     * Each request captures this counter when it is sent, and its callbacks do nothing if the
     * value has changed since. Refresh bumps it to discard answers that belong to a list that was
     * cleared.
     */
    private var requestGeneration = 0
    /**
     * Makes the result-shown event fire once per fragment instance. Refresh never resets it, so
     * later searches in the same fragment are not reported.
     */
    private var hasReportedShow = false
    var concatAdapter: ConcatAdapter? = null
    /**
     * Read once in onViewCreated. Every method uses it to choose between the album adapter and the
     * plain results adapter.
     */
    private var isAlbumMode = false
    /**
     * Defaults to Media unless the "arg_type" argument supplies another tab. Other requests media
     * type 1; every other tab requests types 2 and 3.
     */
    private var tab: GlobalSearchResultActivity.Tab = GlobalSearchResultActivity.Tab.Media

    private val pageSize = 20
    /**
     * The next page to request, starting at 1. It advances only when the response says more
     * results remain, so after the last page it keeps the last page number.
     */
    var currentPage = 1
    var hasNextPage = true

    /**
     * Shared with the activity, which owns the keyword, album id (pendingKeyword), album name
     * (placeholder) and the searching flag read here.
     */
    private val viewModel: GlobalSearchViewModel by activityViewModels()
    /**
     * Created on first access, which happens in onViewCreated when its padding is set. The add to
     * concatAdapter is posted to the list view, so it runs after the current call returns and the
     * footer ends up last in the list.
     */
    val loadMoreFooter: LoadMoreFooterAdapter by lazy {
        LoadMoreFooterAdapter().apply {
            // Retrying requests the same page again, because currentPage only moves forward on a
            // successful response.
            onRetry = { fetchData() }
        }.also { footer -> binding.searchResultList.post { concatAdapter?.addAdapter(footer) } } // joins the list after its results (GlobalSearchActionHandler kind 0)
    }
    /**
     * Receives a copy of dataList on each submit, so later appends to dataList do not change the
     * list the adapter is comparing against.
     */
    private val globalAdapter = GlobalSearchResultAdapter()
    private val albumAdapter = AlbumAddTypedSearchAdapter(this)
    /**
     * Holds every result loaded since the last refresh, across all pages. It feeds both adapters
     * and is written to the saved state.
     */
    val dataList = ArrayList<GlobalSearchResult>()

    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    /**
     * Delivered on the main thread. Only an event whose updateVideo is false reloads the list;
     * this fragment itself posts events with true, so its own album edits do not clear the
     * results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CustomAlbumUpdateVideoEvent(event: CustomAlbumUpdateVideoEvent) {
        val albumNeedUpdate = event.updateVideo
        Ln.logError(TAG, "CustomAlbumUpdateVideoEvent, $albumNeedUpdate")
        if (!albumNeedUpdate) {
            refresh()
        }
    }

    /**
     * Adds or removes one media item in the album named by the view model, and updates the cover
     * while the request runs. In every call to updateItemState, the third argument is true only
     * while the request is pending, and the second holds the checked state shown, which goes back
     * to its earlier value on failure or error.
     */
    override fun onAlbumCheckChanged(
        checked: Boolean,
        mediaId: String,
        mediaType: Int,
        tmdbId: String,
        sourceType: Int?,
        sourceId: String?,
        embyMediaId: String?,
        cover: BaseCover?
    ) {
        // The album id is taken from pendingKeyword and its name from placeholder. If either is
        // missing, no request is sent and the cover keeps whatever state the adapter gave it.
        val albumId = viewModel.pendingKeyword.value
        val albumName = viewModel.placeholder.value
        Ln.logWarning(
            TAG,
            "onAlbumCheckChanged, $checked, $albumId, $albumName, mediaId: $mediaId, $mediaType, $tmdbId, $sourceType, $sourceId, embyMediaId:$embyMediaId"
        )

        if (albumId.isNullOrEmpty() || albumName.isNullOrEmpty()) {
            return
        }
        if (checked) {
            // Shown as checked-to-be before the server answers; success commits the checked state
            // and failure or error returns it to unchecked.
            albumAdapter.updateItemState(mediaId, false, true)
            enqueueRequest(
                AddCustomizedMediaRequest(
                    albumId,
                    albumName,
                    mediaId,
                    mediaType,
                    tmdbId,
                    object : BaseNetworkListener<AddCustomizedMediaResponse>() {
                        override fun onSuccess(response: AddCustomizedMediaResponse) {
                            Ln.logWarning(TAG, "onAlbumCheckChanged add onSuccess")
                            albumAdapter.updateItemState(mediaId, true, false)
                            // Uses the activity's lifecycle scope, because the receiver inside run
                            // is the activity. The delayed event is therefore tied to the
                            // activity's lifecycle, not to this fragment's view.
                            activity?.run {
                                lifecycleScope.launchMain {
                                    delay(1000)
                                    EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(true))
                                }
                            }
                            ToastUtil.showResource(R.string.collection_succ)
                        }

                        override fun onFailure(response: FailureResponse<AddCustomizedMediaResponse>): Boolean {
                            Ln.logInfo(
                                TAG,
                                "onAlbumCheckChanged add onFailure, ${response.code}, ${response.message}"
                            )
                            albumAdapter.updateItemState(mediaId, false, false)
                            ToastUtil.showResource(R.string.collection_fail)
                            return false
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logInfo(TAG, "onAlbumCheckChanged add onError, $error")
                            albumAdapter.updateItemState(mediaId, false, false)
                            ToastUtil.showResource(R.string.collection_fail)
                        }
                    }
                )
            )
        } else {
            albumAdapter.updateItemState(mediaId, true, true)
            // Items whose sourceType is 1 or 2 and that carry an embyMediaId are deleted by that
            // id; all others use mediaId. For example, sourceType 2 with embyMediaId "e7" deletes
            // "e7", while sourceType 3 deletes mediaId. The adapter is still updated by mediaId
            // either way.
            val realMediaId =
                if (((sourceType == 1 || sourceType == 2) && embyMediaId != null)) {
                    embyMediaId
                } else {
                    mediaId
                }
            enqueueRequest(
                DeleteCustomizedMediaRequest(
                    albumId, albumName, listOf(
                        CustomizeUploadData(
                            realMediaId,
                            mediaType,
                            tmdbId
                        )
                    ), object : BaseNetworkListener<DeleteCustomizedMediaResponse>() {
                        override fun onSuccess(response: DeleteCustomizedMediaResponse) {
                            Ln.logWarning(TAG, "onAlbumCheckChanged delete onSuccess")
                            albumAdapter.updateItemState(mediaId, false, false)
                            activity?.run {
                                lifecycleScope.launchMain {
                                    delay(1000)
                                    EventBus.getDefault().post(CustomAlbumUpdateVideoEvent(true))
                                }
                            }
                            ToastUtil.showResource(R.string.do_uncollections)
                        }

                        override fun onFailure(response: FailureResponse<DeleteCustomizedMediaResponse>): Boolean {
                            Ln.logInfo(
                                TAG,
                                "onAlbumCheckChanged delete onFailure, ${response.code}, ${response.message}"
                            )
                            albumAdapter.updateItemState(mediaId, true, false)
                            ToastUtil.showResource(R.string.cancel_fail)
                            return false
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logInfo(TAG, "onAlbumCheckChanged delete onError, $error")
                            albumAdapter.updateItemState(mediaId, true, false)
                            ToastUtil.showResource(R.string.cancel_fail)
                        }

                    }
                )
            )
        }
    }

    /**
     * Loads the page in currentPage for the current keyword and tab, then appends it to the shown
     * list. Calls made while a request is pending, or after the last page, are ignored, so the
     * load-more listener and the footer retry can call it freely.
     */
    fun fetchData() {
        if (isLoading || !hasNextPage) {
            return
        }
        isLoading = true
        // The first page is covered by the skeleton, so the footer spinner is shown only for later
        // pages.
        if (currentPage > 1) {
            loadMoreFooter.showLoading()
        }

        // Throws if the view model holds no keyword yet. Callers run only after the search screen
        // has set one.
        val query = viewModel.keyword.value!!
        // The page and generation are captured now, so the callbacks can tell whether the list
        // they belong to is still current.
        val page = currentPage
        val generation = requestGeneration
        val mediaType = if (tab == GlobalSearchResultActivity.Tab.Other) listOf(1) else listOf(2, 3)
        val body = JSONObject().apply {
            put("query_name", query)
            put("page", page)
            put("page_size", pageSize)
            put("media_type_list", JSONArray(mediaType))
        }.toString()

        enqueueRequest(
            GlobalSearchRequest(
                1,
                ApiConfig.Url.searchUrl,
                null,
                body,
                object : BaseNetworkListener<GlobalSearchResultResponse>() {
                    override fun onSuccess(response: GlobalSearchResultResponse) {
                        response as GlobalSearchResultResponse
                        // A stale response is dropped without touching isLoading, which belongs to
                        // whichever request refresh started later.
                        if (generation != requestGeneration) return
                        isLoading = false
                        // Uses the page just loaded, before it is advanced. With totalCount 45:
                        // page 2 gives 45 > 40, so paging continues to page 3; page 3 gives 45 >
                        // 60, which is false, so paging stops and currentPage stays 3.
                        hasNextPage = response.totalCount > pageSize * currentPage
                        val data = response.list
                        val isFirstPage = currentPage == 1

                        if (hasNextPage) {
                            ++currentPage
                        }
                        // The whole accumulated list is submitted each time, not only the new
                        // page, so the adapter sees every page loaded so far.
                        dataList.addAll(data)
                        if (isAlbumMode) {
                            // The task runs only once the new list is committed: it hides the
                            // loading view, the skeleton and sets the no-results tip.
                            albumAdapter.submitList(
                                toCovers(dataList),
                                GlobalSearchResultLoadTask(this@GlobalSearchResultFragment, isFirstPage, 1)
                            )
                        } else {
                            // Passes a copy so that the next addAll to dataList does not mutate
                            // the list the adapter already holds.
                            globalAdapter.submitList(
                                dataList.toList(),
                                GlobalSearchResultLoadTask(this@GlobalSearchResultFragment, isFirstPage, 0)
                            )
                        }

                        // The first answer decides the reported event: a success reports hasResult
                        // as true with the server's totalCount, even when that count is 0.
                        if (!hasReportedShow) {
                            hasReportedShow = true
                            EventLogger.logEvent(
                                MediaSearchPageResultShowLog(
                                    type = tab.type,
                                    keyword = viewModel.keyword.value!!,
                                    hasResult = true,
                                    resultCount = response.totalCount,
                                    httpCode = null,
                                    errorMessage = null
                                )
                            )
                        }
                    }

                    override fun onFailure(response: FailureResponse<GlobalSearchResultResponse>): Boolean {
                        // The footer switches to its failed state. When nothing has been shown
                        // yet, the full-page error replaces the list and the footer is cleared, so
                        // only one retry control is visible.
                        if (generation != requestGeneration) return false
                        isLoading = false
                        loadMoreFooter.showLoadFailed()

                        if (isAlbumMode) {
                            if (albumAdapter.itemCount == 0) {
                                showLoadFailed()
                                loadMoreFooter.reset()
                            }
                        } else {
                            if (globalAdapter.itemCount == 0) {
                                showLoadFailed()
                                loadMoreFooter.reset()
                            }
                        }

                        if (!hasReportedShow) {
                            hasReportedShow = true
                            EventLogger.logEvent(
                                MediaSearchPageResultShowLog(
                                    type = tab.type,
                                    keyword = viewModel.keyword.value!!,
                                    hasResult = false,
                                    resultCount = 0,
                                    httpCode = response.code,
                                    errorMessage = response.message
                                )
                            )
                        }
                        return false
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        // The stack trace is printed even for a stale request. After that point,
                        // the handling matches onFailure, except that the report uses -1 as the
                        // HTTP code because no response arrived.
                        if (generation != requestGeneration) return
                        isLoading = false
                        loadMoreFooter.showLoadFailed()

                        if (isAlbumMode) {
                            if (albumAdapter.itemCount == 0) {
                                showLoadFailed()
                                loadMoreFooter.reset()
                            }
                        } else {
                            if (globalAdapter.itemCount == 0) {
                                showLoadFailed()
                                loadMoreFooter.reset()
                            }
                        }

                        if (!hasReportedShow) {
                            hasReportedShow = true
                            EventLogger.logEvent(
                                MediaSearchPageResultShowLog(
                                    type = tab.type,
                                    keyword = viewModel.keyword.value!!,
                                    hasResult = false,
                                    resultCount = 0,
                                    httpCode = -1,
                                    errorMessage = error.message
                                )
                            )
                        }
                    }
                })
        )
    }

    /**
     * Order matters: the no-results tip is hidden and the error is shown in the loading view
     * before the skeleton goes. setSkeletonShown(false) hides the result container but leaves the
     * loading view as it is.
     */
    private fun showLoadFailed() {
        loadMoreFooter.reset()
        updateNoResults(false)
        binding.loadingView.showError()
        setSkeletonShown(false)
    }

    /**
     * Clears the results and starts again from page 1. Paging state is reset only in the commit
     * callback, so the reload cannot begin before the adapter has actually emptied.
     */
    fun refresh() {
        // Makes every request already in flight stale, so its answer cannot be appended to the
        // list being rebuilt.
        ++requestGeneration
        dataList.clear()
        // once the list is cleared, start again from the first page
        if (isAlbumMode) {
            // The Runnable runs once the empty list is committed.
            albumAdapter.submitList(null, Runnable {
                // Bumped again so that a load started between the clear and this commit is ignored
                // as well, because isLoading is forced back to false on the next line.
                ++requestGeneration
                isLoading = false
                currentPage = 1
                hasNextPage = true
                setSkeletonShown(true)
                fetchData()
            })
        } else {
            globalAdapter.submitList(null, Runnable {
                ++requestGeneration
                isLoading = false
                currentPage = 1
                hasNextPage = true
                setSkeletonShown(true)
                fetchData()
            })
        }
    }

    /**
     * Turns search results into album covers. Each cover's id is the result's mediaId, and tmdbId
     * is the result's id. Lists are copied, so covers never share the result's lists.
     */
    private fun toCovers(dataList: ArrayList<GlobalSearchResult>): ArrayList<BaseCover> {
        // With no album id, the empty string is used; a cover is checked only if its albumIds
        // contain that exact value.
        val albumId = viewModel.pendingKeyword.value ?: ""
        return dataList.map {
            val type = it.mediaType
            val id = it.id
            val vote = it.vote
            val filterName = it.mediaFilterName
            val itemId = it.itemId
            val credentialsId = it.credentialsId
            val source = it.source
            val releaseYear = it.releaseYear.orEmpty()
            val title = it.name
            val backgroundImageFallback = it.posterImageFallback
            val backgroundImage = it.posterImage
            val mediaId = it.mediaId
            val itemAlbumIds = it.albumIds

            // For example, albumIds ["a1", "a2"] with album "a2" gives a checked cover, while null
            // albumIds always give an unchecked one.
            val inAlbum = itemAlbumIds != null && itemAlbumIds.contains(albumId)
            // Type 2 becomes a movie cover and 3 a series cover, each with vote and tmdbId. Any
            // other type becomes an "other" cover forced to type 1, which carries file instead of
            // vote and tmdbId.
            when (type) {
                2 -> {
                    MovieCover().apply {
                        this.id = mediaId
                        this.type = 2
                        this.backgroundImage = backgroundImage
                        this.backgroundImageFallback = backgroundImageFallback
                        this.title = title
                        this.releaseYear = releaseYear
                        this.originCountry = it.originCountry?.toMutableList()
                        this.vote = vote
                        albumIds = itemAlbumIds?.toMutableList()
                        isChecked = inAlbum
                        this.source = source
                        this.credentialsId = credentialsId
                        this.itemId = itemId
                        this.tmdbId = id
                        this.mediaFilterName = filterName
                        this.highlightTags = it.highlightTags
                    }
                }

                3 -> {
                    SeriesCover().apply {
                        this.id = mediaId
                        this.type = 3
                        this.backgroundImage = backgroundImage
                        this.backgroundImageFallback = backgroundImageFallback
                        this.title = title
                        this.releaseYear = releaseYear
                        this.originCountry = it.originCountry?.toMutableList()
                        this.vote = vote
                        albumIds = itemAlbumIds?.toMutableList()
                        isChecked = inAlbum
                        this.source = source
                        this.credentialsId = credentialsId
                        this.itemId = itemId
                        this.tmdbId = id
                        this.mediaFilterName = filterName
                        this.highlightTags = it.highlightTags
                    }

                }

                else -> OtherCover().apply {
                    this.id = mediaId
                    this.type = 1
                    this.backgroundImage = backgroundImage
                    this.backgroundImageFallback = backgroundImageFallback
                    this.title = title
                    this.releaseYear = releaseYear
                    this.originCountry = it.originCountry?.toMutableList()
                    this.file = it.file
                    albumIds = itemAlbumIds?.toMutableList()
                    isChecked = inAlbum
                    this.source = source
                    this.credentialsId = credentialsId
                    this.itemId = itemId
                    this.mediaFilterName = filterName
                    this.highlightTags = it.highlightTags
                }
            }
        }.toCollection(ArrayList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGlobalSearchResultBinding.inflate(layoutInflater, container)
        return binding.root
    }

    /**
     * Unregistering here pairs with the register in onViewCreated. EventBus throws if the same
     * subscriber registers twice, so a recreated view would fail without this.
     */
    override fun onDestroyView() {
        voiceBadgeHelper.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Saves the page counter, the more-pages flag and every loaded result. onViewCreated reads
     * these back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNextPage)
        outState.putParcelableArrayList("data_list", dataList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or unreadable "arg_type" keeps the current tab.
        arguments?.let {
            tab = BundleCompat.getParcelable(it, "arg_type", GlobalSearchResultActivity.Tab::class.java) ?: tab
        }
        // When the searching flag is unset, the fragment uses the plain results adapter.
        isAlbumMode = viewModel.searching.value ?: false
        EventBus.getDefault().register(this)
        val keyword = viewModel.pendingKeyword.value
        val placeholder = viewModel.placeholder.value
        // The album adapter gets its album id and name only when both are non-empty; otherwise it
        // keeps its own values.
        if (isAlbumMode && !keyword.isNullOrEmpty() && !placeholder.isNullOrEmpty()) {
            albumAdapter.albumId = keyword
            albumAdapter.albumName = placeholder
            albumAdapter.showSourceIcon = true
        }
        // Starts with the results adapter alone; the footer is appended later by loadMoreFooter's
        // initializer.
        concatAdapter = if (isAlbumMode) {
            ConcatAdapter(albumAdapter)
        } else {
            ConcatAdapter(globalAdapter)
        }
        binding.searchResultList.run {
            adapter = concatAdapter
            layoutManager =
                FixedLinearLayoutManager(context)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Simply calls fetchData, whose own guard drops the call while a request is pending or
            // after the last page.
            val listener = object : OnLoadMoreListener {
                override fun onLoadMore() {
                    fetchData()
                }
            }
            setOnLoadMoreListener(5, listener)
            // Gives the footer 24dp of space above and below.
            val padding = UIUtils.dipToPx(context, 24f)
            loadMoreFooter.footerPadding.set(Rect(0, padding, 0, padding))
            loadMoreFooter.setLoadMode(0)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any vertical scroll hides the keyboard for the activity's search field, if
                    // that view exists.
                    if (dy != 0) {
                        requireActivity().findViewById<EditText>(R.id.edit_text)
                            ?.let { hideKeyboard(it) }
                    }
                }
            })
            binding.loadingView.run {
                val color = context.getThemeColor(R.attr.red_color)
                setLoadingStyle(R.string.middle_loading_progress_text, color,true)
                setFailedImage(R.drawable.load_data_fail)
                autoRetry = false
                // Retry from the full-page error restarts the search from page 1 under a fresh
                // skeleton.
                onRetry = {
                    setSkeletonShown(true)
                    refresh()
                }
            }
            binding.searchTip.hintText.text = getString(R.string.search_no_result_update_text)

            // The voice badge is attached only outside album mode, and only when
            // AppUtils.isLantuCar returns true.
            if (AppUtils.isLantuCar() && !isAlbumMode) {
                voiceBadgeHelper.attach(viewLifecycleOwner, binding.searchResultList) { null }
            }

            // A fresh start loads page 1. A saved, non-empty list is restored with its paging
            // state, and a saved empty list loads again. If the list key is absent, nothing is
            // loaded here.
            if (savedInstanceState == null) {
                refresh()
            } else {
                val dataList = BundleCompat.getParcelableArrayList(savedInstanceState, "data_list", GlobalSearchResult::class.java)
                if (dataList != null) {
                    if (dataList.isEmpty()) {
                        refresh()
                    } else {
                        currentPage = savedInstanceState.getInt("current_page", 1)
                        // Defaults to false, so a restore that lacks the flag loads no further
                        // pages.
                        hasNextPage = savedInstanceState.getBoolean("has_next", false)
                        this@GlobalSearchResultFragment.dataList.addAll(dataList)
                        // Submitted without a completion task, so the skeleton, loading view and
                        // no-results tip are left as they are.
                        if (isAlbumMode) {
                            albumAdapter.submitList(toCovers(this@GlobalSearchResultFragment.dataList))
                        } else {
                            globalAdapter.submitList(this@GlobalSearchResultFragment.dataList.toList())
                        }
                    }
                }
            }
        }
        // Every keyword change clears the results and loads again from page 1. The first
        // dispatch of the keyword already loaded or restored above is skipped.
        val initialKeyword = viewModel.keyword.value
        // Cleared by the first dispatch whatever its value, so changing away and later back to the
        // initial keyword still refreshes.
        var skipInitial = true
        viewModel.keyword.observe(viewLifecycleOwner) {
            val skip = skipInitial && it == initialKeyword
            skipInitial = false
            if (skip) return@observe
            refresh()
        }
    }

    /**
     * Shows the no-results tip with all three suggestion steps and hides the skeleton, or just
     * hides the tip. Its false path and setSkeletonShown's false path call nothing back, so the
     * two methods can call each other without looping.
     */
    fun updateNoResults(show: Boolean) {
        if (show) {
            loadMoreFooter.reset()
            // Resets the loading view to its loading state, which clears any error shown by
            // showLoadFailed.
            binding.loadingView.showLoading()
            binding.searchTip.run {
                root.visibility = View.VISIBLE
                searchHint.visibility = View.GONE
                noResults.visibility = View.VISIBLE
                noResultStep1.visibility = View.VISIBLE
                noResultStep2.visibility = View.VISIBLE
                noResultStep3.visibility = View.VISIBLE
            }
            setSkeletonShown(false)
        } else {
            binding.searchTip.root.visibility = View.GONE
        }
    }

    /**
     * 是否展示骨架图
     */
    fun setSkeletonShown(show: Boolean) {
        // Showing reveals the result container and reuses any skeleton already bound. Hiding hides
        // that skeleton and the container. Both paths first clear the footer.
        loadMoreFooter.reset()
        skeletonScreen = if (show) {
            binding.loadingView.showLoading()
            updateNoResults(false)
            binding.resultContainer.visibility = View.VISIBLE
            // A skeleton is bound only when none is held, so repeated show calls, such as from the
            // retry handler and then refresh, create just one.
            skeletonScreen ?: Skeleton.bind(binding.resultContainer)
                .load(R.layout.skeleton_global_search_result)
                .shimmerColor(R.color.gloss_color)
                .build()
        } else {
            skeletonScreen?.hide()
            binding.resultContainer.visibility = View.GONE
            null
        }
    }

    companion object {

        private const val TAG = "GlobalSearchResultFragment"

        /** Whether the shown adapter lists anything (GlobalSearchAnimationListener). */
        @JvmStatic
        fun hasListContent(fragment: GlobalSearchResultFragment): Boolean =
            (if (fragment.isAlbumMode) fragment.albumAdapter.itemCount else fragment.globalAdapter.itemCount) > 0

        /**
         * Returns false only while still on page 1 and the last visible row is the footer, which
         * sits just after the results. For example, with 8 results the footer is at position 8, so
         * seeing position 8 gives false. For any other layout manager it returns true.
         */
        fun shouldKeepPaging(fragment: GlobalSearchResultFragment): Boolean {
            val manager = fragment.binding.searchResultList.layoutManager
            if (manager is LinearLayoutManager) {
                val position = manager.findLastVisibleItemPosition()
                val itemCount = if (fragment.isAlbumMode) {
                    fragment.albumAdapter.itemCount
                } else {
                    fragment.globalAdapter.itemCount
                }
                // currentPage stays 1 both before the first answer and when the first page was the
                // last, so this case covers a list that fits on one page.
                if (fragment.currentPage == 1 && position == itemCount) {
                    return false
                }
            }
            return true
        }

    }
}
