/*
 * Shows one category's albums as a paged grid of covers: onCreate builds the grid, then fetches
 * the album list to find the "category" entry's sort settings before reloadList loads page 1.
 * fetchData requests one page at a time with GetSingleAlbumRequest and hands each response to
 * FilmlyTaskRunnable inside a database transaction. The grid is filled from the covers LiveData
 * observed in onCreate, not from the response itself. A per-request token makes stale callbacks
 * no-ops after a reload. Saving the sort rule, or a MediaEditCommittedEvent, reloads from page 1;
 * if the activity is not resumed, the event's reload waits for onResume.
 */
package com.netease.briritec.activity

import com.netease.briritec.utils.setOnClick
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.VolleyError
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.FilmlyTaskRunnable
import com.netease.briritec.R
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityAlbumListBinding
import com.netease.briritec.event.AlbumSortChangedEvent
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.AlbumSortRuleResponse
import com.netease.briritec.network.request.AlbumsCommitRequest
import com.netease.briritec.network.request.GetAlbumsListRequest
import com.netease.briritec.network.request.GetAlbumsListResponse
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.network.request.GetSingleAlbumRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.launchIO
import com.ps.library.recyclerView.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryAlbumListActivity : FilmlyActivity() {

    companion object {

        private const val TAG = "CategoryAlbumListActivity"

        /**
         * The extra keys written here must match the ones read in onCreate; "from" is read back as
         * a Parcelable Location.
         */
        fun start(context: Context, title: String, id: String, type: String, genres: String, from: Location.Page.HomePage) {
            val intent = Intent(context, CategoryAlbumListActivity::class.java)
            intent.putExtra("arg_id", id)
            intent.putExtra("arg_title", title)
            intent.putExtra("arg_type", type)
            intent.putExtra("arg_genres", genres)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }


        /**
         * Every outcome of saveSortConfig calls this, so the list reloads and
         * AlbumSortChangedEvent is posted whether or not the commit succeeded. The scroll to the
         * top is posted on the RecyclerView 300 ms later.
         */
        private fun refreshAfterSortSave(activity: CategoryAlbumListActivity) {
            activity.reloadList()
            activity.binding.recyclerView.postDelayed({
                activity.binding.recyclerView.scrollToPosition(0)
            }, 300)
            EventBus.getDefault().post(AlbumSortChangedEvent())
        }
    }

    lateinit var binding: ActivityAlbumListBinding


    /**
     * True while a page request is in flight; fetchData returns early while it is set, and
     * reloadList clears it to force a new request.
     */
    var loading = false

    /**
     * Each fetchData increments this and its listener captures the new value. A callback whose
     * captured value no longer matches returns at once, so after reloadList starts a new request
     * the older response changes no state.
     */
    private var requestToken = 0

    /**
     * Holds at most one deferred reload; several events that arrive while paused collapse into a
     * single reload on the next onResume.
     */
    private var pendingAction: (() -> Unit)? = null

    private fun fetchData() {
        // Blocks overlapping requests and any request past the last page. reloadList resets
        // hasNextPage and loading before calling this.
        if (loading || !hasNextPage) {
            return
        }
        loading = true
        val token = ++requestToken
        // The footer spinner is only for later pages; page 1 relies on loadingView.showLoading
        // from reloadList.
        if (currentPage > 1) {
            footerAdapter.showLoading()
        }

        val requestListener = object : BaseNetworkListener<GetAlbumsResponse>() {
            override fun onSuccess(response: GetAlbumsResponse) {
                response as GetAlbumsResponse
                Ln.logWarning(TAG, "fetchData onSuccess ${response.total}, ${response.albums.size}")
                if (token != requestToken) return

                loading = false
                // Taken before currentPage is incremented below, so it is true only for the
                // response to page 1 and is passed to FilmlyTaskRunnable as its first argument.
                val autoClear = currentPage == 1
                val totalCount = response.total
                // Uses the page number before incrementing, e.g. total 120 with pageSize 50 gives
                // 120 > 50 on page 1, 120 > 100 on page 2 and 120 > 150 false on page 3.
                hasNextPage = totalCount > pageSize * currentPage
                // The page advances only when albums came back; an empty page 1 shows the empty
                // state, while an empty later page shows "no more" in the footer.
                if (response.albums.isNotEmpty()) {
                    currentPage++
                } else {
                    if (currentPage == 1) {
                        binding.loadingView.showEmpty()
                    } else {
                        footerAdapter.showNoMore()
                    }
                }

                // The transaction runs on an IO coroutine tied to lifecycleScope; the grid updates
                // only when the covers LiveData observed in onCreate emits.
                lifecycleScope.launchIO {
                    val database = AppDatabase.getInstance()
                    database
                        .runInTransaction(
                            FilmlyTaskRunnable(
                                autoClear,
                                database,
                                this@CategoryAlbumListActivity,
                                response,
                                2,
                            ),
                        )
                }
            }

            override fun onFailure(response: FailureResponse<GetAlbumsResponse>): Boolean {
                Ln.logWarning(TAG, "fetchData onFailure ${response.code}, ${response.message}")
                if (token != requestToken) return false

                loading = false
                // The error view replaces the grid only when nothing is shown yet; with items
                // already listed, a failed page just clears loading so a later scroll or retry can
                // try again.
                if (albumAdapter.itemCount == 0) {
                    binding.loadingView.showError()
                    footerAdapter.hide()
                }
                return false
            }

            override fun onError(error: VolleyError) {
                Ln.logWarning(TAG, "fetchData onError ${error.stackTraceToString()}")
                error.printStackTrace()
                if (token != requestToken) return

                loading = false
                if (albumAdapter.itemCount == 0) {
                    binding.loadingView.showError()
                    footerAdapter.hide()
                }
            }
        }

        // Used when albumData is null, either because the order request failed or because it had
        // no "category" entry.
        val sortType = albumData?.sortType ?: "added_timestamp"
        val isAscending = albumData?.isAscending ?: false

        val getAlbumRequest =
            GetSingleAlbumRequest(albumId, albumTitle, albumType, currentPage, pageSize, sortType, isAscending, requestListener)
        dispatchRequest(getAlbumRequest)
    }

    /**
     * Albums come first in the ConcatAdapter, so the footer sits at position
     * albumAdapter.itemCount, which the span lookup relies on.
     */
    val albumAdapter = GeneralCoverAlbumAdapter(GeneralCoverAlbumAdapter.Style.MATCH, GeneralCoverAlbumAdapter.From.ALBUM_LIST)
    val footerAdapter by lazy { LoadMoreFooterAdapter() }
    val concatAdapter = ConcatAdapter(albumAdapter, footerAdapter)
    /**
     * Stays false until the order request finishes or state is restored, so scroll-triggered loads
     * before then are ignored.
     */
    var canLoadMore = false

    var albumId: String = ""
    private var albumTitle: String = ""
    private var albumType: String = "media"
    private val pageSize = 50
    private var currentPage = 1
    var hasNextPage = true
    private var location: Location = Location.Page.HomePage

    /**
     * Sort settings of the album whose albumId is "category"; the sort key and direction come from
     * here for both fetching and saving, and it is kept across recreation in onSaveInstanceState.
     */
    var albumData: AlbumData? = null

    /** The category sort rules of the app config, read when the sort menu first opens. */
    val lazyProvider = lazy { SharedPref.getConfig().sortRules.categoryRules }

    /**
     * Parsed from the inline JSON when the activity is constructed; the !! throws there if
     * fromJson returns null.
     */
    val sortRule = JsonHelper.fromJson(
        AlbumSortRuleResponse::class.java,
        """
                {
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
                }
            """.trimIndent(),
    )!!



    /**
     * Attached in onCreate only when AppUtils.isLantuCar() is true, and detached in onDestroy.
     */
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAlbumListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        albumId = intent.getStringExtra("arg_id") ?: ""

        albumTitle = intent.getStringExtra("arg_title") ?: ""

        // A missing or unreadable extra keeps the HomePage default.
        location = IntentCompat.getParcelableExtra(intent, "from", Location::class.java) ?: location

        albumType = intent.getStringExtra("arg_type") ?: ""

        intent.getStringExtra("arg_genres")

        albumAdapter.setContentId(albumId, albumType, albumTitle)

        // Pads the root by the system bar insets and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        with(binding.contentLayout) {
            setPadding(CarUtils.getScreenWidth(), paddingTop, CarUtils.getScreenDpi(), paddingBottom)
        }



        binding.emptyText.text = albumTitle

        binding.backButton.setOnClick(true) { finish() }

        val recyclerView = binding.recyclerView
        recyclerView.adapter = concatAdapter
        val itemWidth = recyclerView.resources.getDimensionPixelSize(R.dimen.grid_cover_width)
        // The grid has no layout manager until updateSpanCount first runs; that happens here if
        // the root is already laid out, otherwise on the first global layout. The listener also
        // recomputes the span count on every later layout pass.
        if (binding.root.isLaidOut) {
            updateSpanCount(binding.root, itemWidth)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            updateSpanCount(binding.root, itemWidth)
        }
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.let {
            it.supportsChangeAnimations = false
        }
        // Divider color 0 is fully transparent, so the divider only adds box_item_space_medium of
        // blank space between rows.
        recyclerView.addItemDecoration(MaterialDividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL).apply {
            dividerThickness = recyclerView.resources.getDimensionPixelSize(R.dimen.box_item_space_medium)
            dividerColor = 0
        })
        recyclerView.setOnLoadMoreListener(12, object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (canLoadMore) {
                    fetchData()
                }
            }
        })

        // Retry calls fetchData rather than reloadList, so it repeats the current page; the
        // failure callbacks have already cleared loading, so the call goes through.
        binding.loadingView.setRetryAction { fetchData() }

        binding.moreImage.visibility = View.VISIBLE
        binding.moreImage.setOnClick(true) {
            CategoryAlbumListActionHandler(this, 4).invoke(it)
        }
        binding.editButton.visibility = View.GONE
        // The observer is bound to this activity's lifecycle; wrappers without a cover are dropped
        // before the list is submitted.
        AppDatabase.getInstance().getCoverDao().getCoversByAlbumId(albumId).observe(this) { covers ->
            albumAdapter.submitList(covers.mapNotNull { wrapper -> wrapper.cover })
        }

        if (AppUtils.isLantuCar()) {
            voiceBadgeHelper.attach(this, binding.recyclerView) { null }
        }

        // After a restore, the saved page state and albumData are reused and the sort-order
        // request is skipped.
        if (savedInstanceState != null) {
            // On restore the rows come back through the covers observer, so no fetch starts here;
            // a missing "has_next" makes later scroll loads stop.
            this.currentPage = savedInstanceState.getInt("current_page", 1)
            this.hasNextPage = savedInstanceState.getBoolean("has_next", false)
            albumData = BundleCompat.getParcelable(savedInstanceState, "album_data", AlbumData::class.java)
            canLoadMore = true
        } else {
            // All three outcomes enable loading and call reloadList, so page 1 is still requested
            // when the order request fails, with albumData left null and the default sort.
            val onOrderListener = object : BaseNetworkListener<GetAlbumsListResponse>() {
                override fun onSuccess(response: GetAlbumsListResponse) {
                    response as GetAlbumsListResponse
                    canLoadMore = true

                    // Stays null if the list is missing or has no entry with albumId "category".
                    albumData = response.albums?.find { it.albumId == "category" }
                    Ln.logWarning(TAG, "requestOrderAndRefresh onSuccess ${response.albums?.size}, ${response.specialAlbums?.size}, $albumData")
                    reloadList()
                }

                override fun onFailure(response: FailureResponse<GetAlbumsListResponse>): Boolean {
                    Ln.logWarning(TAG, "requestOrderAndRefresh onFailure ${response.code}, ${response.message}")
                    canLoadMore = true
                    reloadList()
                    return false
                }

                override fun onError(error: VolleyError) {
                    error.printStackTrace()
                    Ln.logWarning(TAG, "requestOrderAndRefresh onError ${error.stackTraceToString()}")
                    canLoadMore = true
                    reloadList()
                }
            }
            GetAlbumsListRequest(onOrderListener).also { dispatchRequest(it) }
        }

        EventBus.getDefault().register(this)
    }

    /**
     * The span count is how many cells fit in the width minus both edge paddings; one spacing is
     * added because n cells have only n - 1 gaps. Example: width 1920, padding 48, spacing 16,
     * item 200 gives (1920 - 96 + 16) / 216 = 8. The result is clamped to at least 1.
     */
    fun updateSpanCount(group: ViewGroup, itemWidth: Int) {
        val edgePadding = resources.getDimensionPixelSize(R.dimen.page_inset_horizontal)
        val spacing = resources.getDimensionPixelSize(R.dimen.box_item_space_medium)
        val spanCount = ((group.width - edgePadding * 2 + spacing) / (itemWidth + spacing)).let { if (it < 1) 1 else it }
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(binding.root.context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The footer row after the albums spans the whole grid width.
                    override fun getSpanSize(position: Int): Int {
                        return if (position == albumAdapter.itemCount) spanCount else 1
                    }
                }
            }
        } else {
            // Later calls only change spanCount on the existing GridLayoutManager.
            val layoutManager = (binding.recyclerView.layoutManager as GridLayoutManager)
            layoutManager.spanCount = spanCount
        }
    }

    /**
     * Clears loading so fetchData runs even while a request is in flight; the older request's
     * callbacks are then ignored through requestToken.
     */
    fun reloadList() {
        binding.loadingView.showLoading()
        currentPage = 1
        hasNextPage = true
        loading = false
        fetchData()
    }

    fun saveSortConfig() {
        // Commits the current albumData sort under the "category" id; with no albumData this falls
        // back to update_timestamp descending.
        val sortType = albumData?.sortType ?: "update_timestamp"
        val isAscending = albumData?.isAscending ?: false
        dispatchRequest(
            AlbumsCommitRequest(
                "category",
                "category",
                "\u7c7b\u578b",
                sortType,
                isAscending,
                object : BaseNetworkListener<SimpleResponse>() {
                    override fun onSuccess(response: SimpleResponse) {
                        response as SimpleResponse
                        Ln.logWarning(TAG, "saveSortConfig onSuccess")
                        refreshAfterSortSave(this@CategoryAlbumListActivity)
                    }

                    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
                        Ln.logInfo(TAG, "saveSortConfig onFailure ${response.code} ${response.message}")
                        refreshAfterSortSave(this@CategoryAlbumListActivity)
                        return false
                    }

                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        Ln.logInfo(TAG, "saveSortConfig onError ${error.stackTraceToString()}")
                        refreshAfterSortSave(this@CategoryAlbumListActivity)
                    }
                },
            ),
        )
    }

    override fun onDestroy() {
        voiceBadgeHelper.detach()
        // Unregistering here matches the register call at the end of onCreate, so no event reaches
        // the activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditCommittedEvent(event: MediaEditCommittedEvent) {
        // Delivered on the main thread; while not resumed, the reload is stored in pendingAction
        // instead of running now.
        if (isResumed) {
            reloadList()
        } else {
            pendingAction = { reloadList() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs the deferred reload once, then clears it so the next resume does not repeat it.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are the ones read back in the restore branch of onCreate.
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNextPage)
        outState.putParcelable("album_data", albumData)
    }

}
