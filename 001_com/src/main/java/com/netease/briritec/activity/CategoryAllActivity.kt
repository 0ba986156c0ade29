/*
 * Shows a paged grid of category covers for the album id passed in the launching intent. On a
 * fresh start it first requests the sort rule. Whether that request succeeds or fails, it then
 * pages from page 1 using the rule's category part; a restored instance instead reuses the saved
 * rule and page counters. Each successful page response goes to FilmlyTaskRunnable inside a
 * database transaction, and the grid is filled only by the Room LiveData of covers for this album,
 * never directly from a response. The fields loading, hasNextPage and currentPage are shared by
 * fetchData, reloadFromFirstPage and the request callbacks, which keeps at most one page request
 * outstanding.
 */
package com.netease.briritec.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.FilmlyTaskRunnable
import com.netease.briritec.R
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.filmlytv.adapter.album.CategoryCoverAlbumAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityAlbumListBinding
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.model.Location
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AlbumSortRuleRequest
import com.netease.briritec.network.request.AlbumSortRuleResponse
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.network.request.GetSingleAlbumRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.model.cover.CategoryCover
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.ValidateUtils
import com.ps.library.recyclerView.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 分类下全部封面列表页。
 *
 * 分页请求按分类排序规则进行；不在前台时收到的编辑事件会在本页回前台时补一次刷新。
 */
class CategoryAllActivity : FilmlyActivity() {

    lateinit var binding: ActivityAlbumListBinding
    /**
     * Set while a page request is outstanding, so fetchData will not start a second one until a
     * callback or reloadFromFirstPage clears it.
     */
    private var loading = false
    /**
     * Holds at most one deferred reload from an edit event that arrived while not resumed; a later
     * event replaces it, and onResume runs and clears it.
     */
    private var pendingRefresh: (() -> Unit)? = null
    /**
     * Becomes true once the sort rule request ends in any way, or on restore; until then the
     * load-more listener does nothing, so scrolling cannot page with the default rule before the
     * fetched one arrives.
     */
    var orderLoaded = false

    private val coverAdapter = CategoryCoverAlbumAdapter()
    private val loadMoreFooterAdapter by lazy {
        LoadMoreFooterAdapter().apply {
            // Retry calls fetchData rather than reloadFromFirstPage, so it resumes at the page
            // that failed.
            retryAction = { fetchData() }
        }
    }

    /**
     * The footer comes after all covers, so its adapter position equals coverAdapter.itemCount;
     * the span lookup in updateSpanCount relies on this.
     */
    val concatAdapter = ConcatAdapter(coverAdapter, loadMoreFooterAdapter)
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    var albumId = ""
    private var albumTitle = ""
    private var albumType = "media"

    /**
     * With currentPage, page n covers items (n-1)*50+1 through n*50.
     */
    private val pageSize = 50
    private var currentPage = 1
    private var hasNextPage = true
    private var location: Location = Location.Page.HomePage
    /**
     * Used until the server's rule arrives, and kept if that request fails; only categoryRule is
     * read here. The !! makes a parse failure throw while the activity is constructed.
     */
    var sortRule = JsonHelper.fromJson(
        AlbumSortRuleResponse::class.java,
        """{
    "movie": {
        "key": "update_timestamp",
        "is_ascending": false
    },
    "series": {
        "key": "update_timestamp",
        "is_ascending": false
    },
    "other": {
        "key": "added_timestamp",
        "is_ascending": false
    },
    "category": {
        "key": "update_timestamp",
        "is_ascending": false
    }
}"""
    )!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlbumListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        albumId = intent.getStringExtra("arg_id") ?: ""
        albumTitle = intent.getStringExtra("arg_title") ?: ""
        location = IntentCompat.getParcelableExtra(intent, "from", Location::class.java) ?: location
        albumType = intent.getStringExtra("arg_type") ?: albumType

        // An empty or missing arg_id ends the activity before any view setup, observer or request.
        if (!ValidateUtils.isNotEmpty(albumId)) {
            finish()
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 5))

        with(binding.contentLayout) {
            setPadding(CarUtils.getScreenWidth(), paddingTop, CarUtils.getScreenDpi(), paddingBottom)
        }

        binding.emptyText.text = albumTitle
        binding.backButton.setOnClick(true) {
            finish()
        }

        // 按 item 宽度与容器宽度计算网格列数。
        with(binding.recyclerView) {
            adapter = concatAdapter
            val itemWidth = context.resources.getDimensionPixelSize(2131165361)
            // If the root already has a size, the span count is set now; otherwise the global
            // layout listener sets it once a width exists, and it recomputes after every later
            // layout.
            if (binding.root.isLaidOut) {
                updateSpanCount(binding.root, itemWidth)
            }
            binding.root.viewTreeObserver.addOnGlobalLayoutListener {
                updateSpanCount(binding.root, itemWidth)
            }

            addItemDecoration(
                MaterialDividerItemDecoration(
                    binding.root.context,
                    MaterialDividerItemDecoration.VERTICAL
                ).apply {
                    dividerThickness = context.resources.getDimensionPixelSize(R.dimen.card_gap)
                    dividerColor = Color.TRANSPARENT
                }
            )
            setOnLoadMoreListener(
                12,
                OnLoadMoreListener {
                    // Pages are requested only after orderLoaded, so paging cannot race the
                    // initial sort rule request.
                    if (orderLoaded) {
                        fetchData()
                    }
                }
            )
        }

        binding.loadingView.autoShowLoading = true
        // The full-screen retry restarts from page 1.
        binding.loadingView.onRetry = {
            reloadFromFirstPage()
        }
        binding.backImage.visibility = View.GONE

        // Empty or null lists show the empty state, and entries whose cover is not a CategoryCover
        // are dropped before submitting.
        AppDatabase.getInstance().getCoverDao().getCoversByAlbumId(albumId).observe(this) { coverList ->
            if (coverList.isNullOrEmpty()) {
                binding.loadingView.showEmpty(true)
            } else {
                binding.loadingView.hide()
            }
            coverAdapter.submitList(coverList.mapNotNull { it.cover as? CategoryCover })
        }
        if (AppUtils.isLantuCar()) {
            voiceBadgeHelper.attach(
                this,
                binding.recyclerView
            ) { null }
        }

        // Restored state skips the sort rule request and takes the saved rule, and the covers
        // come from the database observer.
        if (savedInstanceState != null) {
            orderLoaded = true
            (JsonHelper.fromJsonClass(AlbumSortRuleResponse::class.java, savedInstanceState.getString("sort_rule")) as? AlbumSortRuleResponse)?.let { sortRule = it }
            currentPage = savedInstanceState.getInt("current_page", 1)
            hasNextPage = savedInstanceState.getBoolean("has_next", false)
        } else {
            // All three outcomes mark the order as loaded and reload from page 1, so a failed rule
            // request falls back to the default sortRule.
            dispatchRequest(
                AlbumSortRuleRequest(
                    0,
                    ApiConfig.Url.sortRuleUrl,
                    null,
                    null,
                    object : BaseNetworkListener<AlbumSortRuleResponse>() {
                        override fun onSuccess(response: AlbumSortRuleResponse) {
                            orderLoaded = true
                            sortRule = response
                            reloadFromFirstPage()
                        }

                        override fun onError(error: VolleyError) {
                            orderLoaded = true
                            reloadFromFirstPage()
                        }

                        override fun onFailure(response: FailureResponse<AlbumSortRuleResponse>): Boolean {
                            orderLoaded = true
                            reloadFromFirstPage()
                            return false
                        }
                    }
                )
            )
        }
        // Registered after state is set up and unregistered in onDestroy, so events reach only a
        // live instance.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        voiceBadgeHelper.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditCommittedEvent(event: MediaEditCommittedEvent) {
        // When resumed, the reload runs at once; otherwise it is deferred, so any number of
        // background edits cost one reload at the next resume.
        val needRefresh: () -> Unit = { reloadFromFirstPage() }
        if (isResumed) {
            needRefresh()
        } else {
            pendingRefresh = needRefresh
        }
    }

    override fun onResume() {
        super.onResume()
        pendingRefresh?.invoke()
        pendingRefresh = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, where a missing has_next defaults to false and a missing page to
        // 1.
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNextPage)
        outState.putString("sort_rule", JsonHelper.toJson(sortRule))
    }

    fun reloadFromFirstPage() {
        // Resets paging so the next fetch asks for page 1, whatever page was reached before.
        binding.loadingView.showLoading()
        currentPage = 1
        hasNextPage = true
        // A page request still in flight is cancelled so its answer is not taken for page 1.
        RequestManager.getInstance(this).requestQueue?.cancelAll(RequestQueue.RequestFilter { it is GetSingleAlbumRequest && it.tag === this@CategoryAllActivity })
        // Cleared after the cancel, because the cancelled request would otherwise leave loading
        // true and make the guard in fetchData return early.
        loading = false
        fetchData()
    }

    private fun fetchData() {
        // While a request is in flight, or after the last page, calls return without fetching.
        if (loading || !hasNextPage) {
            return
        }
        loading = true

        // Only later pages show the footer spinner; page 1 relies on loadingView.
        if (currentPage > 1) {
            loadMoreFooterAdapter.showLoading()
        }

        dispatchRequest(
            GetSingleAlbumRequest(
                albumId,
                albumTitle,
                albumType,
                currentPage,
                pageSize,
                sortRule.categoryRule.key,
                sortRule.categoryRule.isAscending,
                object : BaseNetworkListener<GetAlbumsResponse>() {
                    // A full-screen error appears only when no covers are shown yet; otherwise the
                    // footer error lets the user retry the same currentPage.
                    override fun onFailure(response: FailureResponse<GetAlbumsResponse>): Boolean {
                        loading = false
                        if (coverAdapter.itemCount == 0) {
                            binding.loadingView.showError()
                        }
                        loadMoreFooterAdapter.showError()
                        return false
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        loading = false
                        if (coverAdapter.itemCount == 0) {
                            binding.loadingView.showError()
                        }
                        loadMoreFooterAdapter.showError()
                    }

                    override fun onSuccess(response: GetAlbumsResponse) {
                        loading = false
                        val isFirstPage = currentPage == 1
                        // With count 120 and 50 per page: after page 2, 120 > 100 keeps paging;
                        // after page 3, 120 > 150 stops it.
                        hasNextPage = response.count > (currentPage * pageSize)
                        // currentPage advances only on a non-empty page. An empty page 1 shows the
                        // empty state, and an empty later page shows "no more" in the footer.
                        if (response.coverList.isNotEmpty()) {
                            currentPage += 1
                        } else if (currentPage == 1) {
                            binding.loadingView.showEmpty()
                        } else {
                            loadMoreFooterAdapter.showNoMore()
                        }

                        // isFirstPage is captured before currentPage is incremented. The database
                        // write runs in one transaction off the main thread, and the cover
                        // observer in onCreate then updates the grid.
                        lifecycleScope.launchIO {
                            val db = AppDatabase.getInstance()
                            val task = FilmlyTaskRunnable(
                                isFirstPage,
                                db,
                                this@CategoryAllActivity,
                                response,
                                3
                            )
                            db.runInTransaction(task)
                        }
                    }
                }
            )
        )
    }

    /**
     * Worked example: width 1000, padding 40, gap 20, item width 200 gives contentWidth 1000 - 80
     * + 20 = 940, and 940 / 220 = 4 columns. Adding one gap accounts for the last column having no
     * gap after it, and the result is never below 1.
     */
    fun updateSpanCount(uiView: ViewGroup, itemWidth: Int) {
        val context = binding.root.context
        val paddingTop =
            context.resources.getDimensionPixelSize(R.dimen.feed_album_padding_top)
        val gap = context.resources.getDimensionPixelSize(R.dimen.card_gap)
        val contentWidth = uiView.width - paddingTop * 2 + gap
        val spanCount: Int = ((contentWidth) / (itemWidth + gap)).let {
            if (it < 1) 1 else it
        }
        // The first call creates the grid manager, whose lookup gives the footer position the span
        // count computed in that call and every cover one span. Later calls only change spanCount.
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(binding.root.context, spanCount)
                .apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == coverAdapter.itemCount) {
                                spanCount
                            } else {
                                1
                            }
                        }
                    }
                }
        } else {
            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    companion object {
    }
}
