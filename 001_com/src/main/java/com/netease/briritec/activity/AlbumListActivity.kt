/*
 * Shows one album's covers in a paged grid, fetching pages of 50 from the server and, for
 * local_media albums, falling back to a locally cached page when the request fails. onCreate reads
 * the album id, type and name from the intent. It first looks up the album's saved sort order with
 * GetAlbumsListRequest, and only then starts paging through reloadFromFirstPage and loadNextPage.
 * Each page answer is handed, with the database, to a FilmlyTaskRunnable run inside a database
 * transaction, and the grid is fed only by a database observation of the album's covers, never by
 * the answers directly. The paging fields currentPage, hasNextPage, loading and canLoadMore are
 * shared between the activity and its inner FetchDataListener and are saved across recreation. An
 * edit mode lets covers be selected and deleted on the server; sort commits, deletions and
 * EventBus events all end in a reload from page 1 or a return from edit mode.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.FilmlyTaskRunnable
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import com.netease.briritec.dialog.AlbumMoreDialog
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityAlbumListBinding
import com.netease.briritec.event.AlbumContentChangedEvent
import com.netease.briritec.event.AlbumSortChangedEvent
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.request.AlbumSortRuleResponse
import com.netease.briritec.network.request.AlbumsCommitRequest
import com.netease.briritec.network.request.AlbumsCustomizedCommitRequest
import com.netease.briritec.network.request.AlbumsCustomizedCommitResponse
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.DeleteCustomizedMediaResponse
import com.netease.briritec.network.request.GetAlbumsListRequest
import com.netease.briritec.network.request.GetAlbumsListResponse
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.network.request.GetSingleAlbumRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.LantuVoiceBadgeHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.netease.briritec.viewmodel.AlbumListViewModel
import com.netease.briritec.widget.LoadingView
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.ValidateUtils
import com.ps.framework.utils.string
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedHashSet
import org.json.JSONObject

/**
 * Registered as the adapter's listener in onCreate, so the adapter's delete and edit callbacks
 * arrive at handleDeleteCovers and onActivateEditMode below.
 */
class AlbumListActivity : FilmlyActivity(), GeneralCoverAlbumAdapter.IDeleteEditClicked {

    /**
     * Set at the start of onCreate; the listeners and event handlers below all reach views through
     * it, so none of them may run before it is inflated.
     */
    lateinit var binding: ActivityAlbumListBinding

    // 通用适配器
    val adapter = GeneralCoverAlbumAdapter(
        GeneralCoverAlbumAdapter.Style.MATCH,
        GeneralCoverAlbumAdapter.From.ALBUM_LIST,
    )

    // 合并适配器
    val concatAdapter = ConcatAdapter(adapter)

    // 视图模型
    val viewModel: AlbumListViewModel by viewModels()

    // 分页参数
    private val pageSize = 50

    /**
     * Next page to request, 1-based; it advances only when a page comes back with at least one
     * item, so a failed page is requested again with the same number.
     */
    private var currentPage = 1

    /**
     * Recomputed from each answer's total before currentPage advances: with total 120 and pages of
     * 50, page 1 gives 120 > 50, page 2 gives 120 > 100, and page 3 gives 120 > 150, which is
     * false, so paging stops after three pages.
     */
    var hasNextPage = true

    // 正在加载
    var loading = false

    // 能否加载
    var canLoadMore = false

    // 当前专辑的排序配置
    var albumData: AlbumData? = null

    /**
     * Mirrors adapter.editMode; the page handlers read it so a page that arrives while editing
     * keeps the edit button hidden.
     */
    private var editMode = false

    /**
     * Entry page passed by start(); it stays HomePage when the intent carries none.
     */
    var location: Location = Location.Page.HomePage

    // 默认排序规则
    val defaultSortRule: AlbumSortRuleResponse = JsonHelper.fromJson(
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
        """.trimIndent()
    )!!

    // 选中项
    val selectedIds = LinkedHashSet<String>()

    // 是否来自本地缓存
    private var fromLocalCache = false

    /**
     * Lazy, so the footer is created on first use of footerAdapter, which happens in onCreate when
     * it is appended to concatAdapter after the cover adapter.
     */
    val adapterLazy = lazy {
        // The footer's own trigger goes straight to loadNextPage and skips the canLoadMore check
        // that the scroll listener applies.
        LoadMoreFooterAdapter { loadNextPage() }
    }

    /**
     * Attached only on Lantu cars in onCreate, and detached in onDestroy.
     */
    private val voiceBadgeHelper = LantuVoiceBadgeHelper()

    /**
     * Both launchers reload from page 1 whenever the launched activity returns, whatever its
     * result.
     */
    val globalSearchLauncher: ActivityResultLauncher<GlobalSearchActivity.Contract.Input> =
        registerForActivityResult(GlobalSearchActivity.Contract()) { reloadFromFirstPage() }

    val createAlbumLauncher: ActivityResultLauncher<CreateAlbumActivity.Contract.Input> =
        registerForActivityResult(CreateAlbumActivity.Contract()) { reloadFromFirstPage() }

    /**
     * Handles one page answer for the album id and type captured when the request was made. It
     * works on the activity's shared paging fields, and loadNextPage keeps at most one such
     * request in flight through the loading flag.
     */
    private inner class FetchDataListener(
        private val albumId: String,
        private val albumType: String,
    ) : BaseNetworkListener<GetAlbumsResponse>() {
        /**
         * The page is not submitted to the adapter here; it goes to the database transaction
         * below, and the observation set up in onCreate then refreshes the grid.
         */
        override fun onSuccess(response: GetAlbumsResponse) {
            "fetchData onSuccess ${response.total}, ${response.items.size}, ${response.genres}, ${response.years}, ${response.regions}".apply {
                Ln.logWarning("AlbumListActivity", this)
            }
            loading = false
            fromLocalCache = false
            // Taken before currentPage advances, so the transaction is told whether this answer is
            // page 1.
            val isFirstPage = currentPage == 1
            hasNextPage = response.total > currentPage * pageSize
            // There are three outcomes. Items advance the page. No items on page 1 means an empty
            // album, shown with an action for the two user-built album types. No items on a later
            // page means the end was reached.
            if (response.items.isNotEmpty()) {
                currentPage++
                binding.editButton.visibility = if (editMode) View.GONE else View.VISIBLE
            } else if (currentPage == 1) {
                if (viewModel.albumType.value == "freedom_album" ||
                    viewModel.albumType.value == "favorite_album"
                ) {
                    binding.loadingView.state = LoadingView.LoadingState.EMPTY_ACTION
                } else {
                    binding.loadingView.showEmpty()
                }
                binding.editButton.visibility = View.GONE
            } else {
                footerAdapter.showNoMore()
            }
            // Runs on an IO coroutine so the transaction stays off the main thread.
            lifecycleScope.launchIO {
                val database = AppDatabase.getInstance()
                database.runInTransaction(
                    FilmlyTaskRunnable(isFirstPage, database, albumId, response, 1),
                )
            }
        }

        /**
         * The local cache is tried first. If it takes over, loading stays true until the cache
         * read clears it; otherwise loading is cleared here after the failed state is shown.
         */
        override fun onFailure(response: FailureResponse<GetAlbumsResponse>): Boolean {
            Ln.logWarning(
                "AlbumListActivity",
                "fetchData onFailure ${response.code}, ${response.message}",
            )
            if (tryLoadLocalCache()) return false
            loadFinished()
            loading = false
            return false
        }

        /**
         * Transport errors get the same handling as onFailure.
         */
        override fun onError(error: VolleyError) {
            Ln.logWarning("AlbumListActivity", "fetchData onError ${error.stackTraceToString()}")
            error.printStackTrace()
            if (tryLoadLocalCache()) return
            loadFinished()
            loading = false
        }

        /**
         * Returns true when the cache path has taken over the page; it then clears loading and
         * updates the views itself, asynchronously. Only local_media albums qualify, and later
         * pages qualify only while page 1 also came from the cache. A network success resets
         * fromLocalCache, so a failure on page 2 after a network page 1 is shown as a failure.
         */
        private fun tryLoadLocalCache(): Boolean {
            if (albumType != "local_media") return false
            // Page 1 decides the mode for the rest of this paging run.
            if (currentPage == 1) {
                fromLocalCache = true
            }
            if (!fromLocalCache) return false
            lifecycleScope.launchIO {
                // In cache mode, the sort data last loaded from the album-list reply stays in use.
                val total = AppDatabase.getInstance().getLocalAlbumCacheDao().countById(albumId)
                if (total > 0) {
                    val dao = AppDatabase.getInstance().getLocalAlbumCacheDao()
                    // Reads the same page number and size the network request used, so cache pages
                    // and network pages line up.
                    val cached = dao.getPage(currentPage, pageSize, albumId)
                    // Built to look like a network answer, so the same paging logic and
                    // transaction apply. The filter lists are empty, and each cached row's stored
                    // JSON becomes one item.
                    val response = GetAlbumsResponse(
                        total,
                        null,
                        null,
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        albumId,
                        "local_media",
                        viewModel.albumName.value ?: "",
                        cached.first()?.fileTimestamp,
                        cached.mapNotNull { it?.let { c -> JSONObject(c.jsonStrCover) } },
                    )
                    // Back on the main thread to touch views and paging fields. This block repeats
                    // onSuccess, except that fromLocalCache is left as it was set.
                    withMain {
                        Ln.logWarning(
                            "AlbumListActivity",
                            "fetchData onLocalCache ${response.total}, ${response.items.size}",
                        )
                        loading = false
                        val isFirstPage = currentPage == 1
                        hasNextPage = response.total > currentPage * pageSize
                        if (response.items.isNotEmpty()) {
                            currentPage++
                            binding.editButton.visibility = if (editMode) View.GONE else View.VISIBLE
                        } else if (currentPage == 1) {
                            if (viewModel.albumType.value == "freedom_album" ||
                                viewModel.albumType.value == "favorite_album"
                            ) {
                                binding.loadingView.state = LoadingView.LoadingState.EMPTY_ACTION
                            } else {
                                binding.loadingView.showEmpty()
                            }
                            binding.editButton.visibility = View.GONE
                        } else {
                            footerAdapter.showNoMore()
                        }
                        // Hands the cached page to the same transaction as a network page, since
                        // the grid shows only what comes through the database observation.
                        lifecycleScope.launchIO {
                            onLocalCacheSaved(isFirstPage, albumId, response)
                        }
                    }
                } else {
                    // With no cached rows for the album, it falls back to the ordinary failed
                    // state.
                    withMain {
                        loadFinished()
                        loading = false
                    }
                }
            }
            return true
        }

        private fun onLocalCacheSaved(
            isFirstPage: Boolean,
            albumId: String,
            response: GetAlbumsResponse,
        ) {
            val database = AppDatabase.getInstance()
            database.runInTransaction(
                FilmlyTaskRunnable(isFirstPage, database, albumId, response, 1),
            )
        }

        private fun loadFinished() {
            // The footer shows load-failed either way. An empty list also shows loadingView's error
            // with its retry.
            if (adapter.itemCount == 0) {
                binding.loadingView.showError()
                footerAdapter.showLoadFailed()
            } else {
                binding.loadingView.showContent()
                footerAdapter.showLoadFailed()
            }
        }
    }

    // 底部加载更多适配器
    private val footerAdapter: LoadMoreFooterAdapter by adapterLazy

    companion object {
        /**
         * Opens the screen for one album. arg_id must be non-empty or onCreate finishes at once,
         * and the from value is read back as a Location parcelable.
         */
        fun start(
            context: Context,
            title: String,
            id: String,
            type: String,
            from: Location.Page.HomePage,
        ) {
            val intent = Intent(context, AlbumListActivity::class.java)
            intent.putExtra("arg_id", id)
            intent.putExtra("arg_title", title)
            intent.putExtra("arg_type", type)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAlbumListBinding.inflate(layoutInflater)
        val rootView = binding.root
        setContentView(rootView)
        // A missing or unreadable from extra keeps the HomePage default.
        location = IntentCompat.getParcelableExtra(intent, "from", Location::class.java) ?: location
        viewModel.albumName.value = intent.getStringExtra("arg_title") ?: ""
        viewModel.albumType.value = intent.getStringExtra("arg_type") ?: "media"
        viewModel.albumId.value = intent.getStringExtra("arg_id") ?: ""
        // The adapter gets the album identity before the empty-id check below.
        adapter.albumId = viewModel.albumId.value
        adapter.albumType = viewModel.albumType.value
        adapter.albumName = viewModel.albumName.value
        // An empty album id ends the screen here, before insets, listeners, EventBus registration
        // or any request are set up.
        if (!ValidateUtils.isNotEmpty(viewModel.albumId.value)) {
            finish()
            return
        }

        // 处理窗口边衬区
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the system bar insets so content stays clear of the status and
            // navigation bars.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // 车机左右内边距
        val contentLayout = binding.contentLayout
        contentLayout.setPadding(
            CarUtils.getScreenWidth(),
            contentLayout.paddingTop,
            CarUtils.getScreenDpi(),
            contentLayout.paddingBottom,
        )

        // 返回按钮
        binding.backButton.setOnClick(true) { finish() }

        val backgroundColor = getThemeColor(R.attr.collect)
        // Albums that are not special get an opaque background and no more menu. Special albums
        // start with a transparent background and a hidden title, and both fade in as the app bar
        // collapses.
        if (!viewModel.isSpecialAlbum()) {
            binding.contentLayout.setBackgroundColor(backgroundColor)
            binding.moreImage.visibility = View.GONE
        } else {
            binding.contentLayout.setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, 0))
            binding.titleText.visibility = View.INVISIBLE
            binding.appBar.addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    // 将当前移动的距离与 AppBarLayout 的折叠范围做比，限制 range 区间为 0-1
                    val range = binding.appBar.totalScrollRange
                    // verticalOffset runs from 0 when expanded to -totalScrollRange when
                    // collapsed, so scale goes from 1 down to 0; with a range of 200, an offset of
                    // -100 gives 0.5.
                    var scale = verticalOffset.toFloat() / range + 1
                    if (scale > 1) {
                        scale = 1f
                    }
                    // The title is invisible while fully expanded and fully opaque once collapsed.
                    binding.titleText.alpha = 1 - scale
                    val background = binding.contentLayout.background
                    background.clearColorFilter()
                    // Tint alpha is fixed at 255 * 0.82 = 209 at scale 0.85 or below. Above that
                    // it is (0.85 + scale * 0.15) * 0.95 * 255, which is 237 at scale 0.86 and 242
                    // at scale 1.
                    if (scale <= .85f) {
                        background.setColorFilter(
                            ColorUtils.setAlphaComponent(backgroundColor, (255 * 0.82f).toInt()),
                            PorterDuff.Mode.SRC_ATOP,
                        )
                    } else {
                        background.setColorFilter(
                            ColorUtils.setAlphaComponent(
                                backgroundColor,
                                (255 * (0.85f + scale * 0.15f) * 0.95f).toInt(),
                            ),
                            PorterDuff.Mode.SRC_ATOP,
                        )
                    }
                },
            )
        }

        binding.titleText.text = viewModel.albumName.value
        val rv: RecyclerView = binding.recyclerView
        // The footer goes after the covers, so its position in the concat adapter equals the cover
        // adapter's item count, which updateGridSpan relies on.
        concatAdapter.addAdapter(footerAdapter)
        rv.adapter = concatAdapter

        // Target cell width for updateGridSpan. The span is recomputed on every global layout, so
        // a change of root width changes the column count.
        val gridThreshold = rv.resources.getDimensionPixelSize(R.dimen.dp_160)
        binding.root.let { root ->
            if (root.isLaidOut) {
                updateGridSpan(root, gridThreshold)
            }
            root.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        updateGridSpan(root, gridThreshold)
                    }
                },
            )
        }
        (rv.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        val divider = MaterialDividerItemDecoration(rv.context, MaterialDividerItemDecoration.VERTICAL).apply {
            dividerInsetStart = rv.resources.getDimensionPixelSize(R.dimen.dp_8)
            dividerInsetEnd = 0
        }
        rv.addItemDecoration(divider)
        // canLoadMore becomes true only after the album-list request ends in success, failure or
        // error, or on restore with the saved albumData. Paging therefore waits until albumData,
        // and with it the sort order, has been looked up.
        binding.recyclerView.setOnLoadMoreListener {
            if (canLoadMore) loadNextPage()
        }

        // The two user-built album types get a message with a refresh action that reloads from
        // page 1; customize_album gets a message with no action.
        if (viewModel.albumType.value == "freedom_album" ||
            viewModel.albumType.value == "favorite_album"
        ) {
            binding.loadingView.showMessage(R.string.freedom_cut_video, R.string.refresh.string, false)
            binding.loadingView.emptyActionListener = { reloadFromFirstPage() }
            binding.loadingView.showMessage(R.string.freedom_cut_video, R.string.refresh.string, false)
        } else if (viewModel.albumType.value == "customize_album") {
            binding.loadingView.showMessage(R.string.customize_nothing_is_here, null, false)
        }
        // A retry from loadingView's error state restarts from page 1, not from the failed page.
        binding.loadingView.autoShowLoading = true
        binding.loadingView.onRetry = { reloadFromFirstPage() }

        // 进入编辑
        binding.editButton.setOnClick(true) {
            setEditMode(true)
        }

        // 更多菜单
        binding.moreImage.setOnClick(true) {
            AlbumMoreDialog.showDialog(
                this.supportFragmentManager,
                this,
                viewModel.albumName.value ?: "",
                viewModel.albumId.value ?: "",
                viewModel.albumType.value ?: "",
            )
        }

        // 退出编辑按钮
        binding.exitEditButton.setOnClick(true) {
            setEditMode(false)
        }

        // 删除选中项
        binding.deleteButton.setOnClick(true) {
            handleDeleteCovers(selectedIds)
        }
        adapter.listener = this
        val coverAlbumId = viewModel.albumId.value
        // This is the grid's only source of items: every change to the album's covers in the
        // database replaces the adapter list, dropping wrappers whose cover is null.
        AppDatabase.getInstance().getCoverDao().getCoversByAlbumId(coverAlbumId ?: "").observe(this) {
            adapter.submitList(it.mapNotNull { wrapper -> wrapper.cover })
        }
        if (AppUtils.isLantuCar()) {
            voiceBadgeHelper.attach(this, binding.recyclerView) { null }
        }
        // On restore, no request is made. Paging state and sort order come back from the bundle,
        // and the covers come back through the database observation above.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", 1)
            hasNextPage = savedInstanceState.getBoolean("has_next", false)
            albumData = BundleCompat.getParcelable(savedInstanceState, "album_data", AlbumData::class.java)
            // Paging is allowed at once because albumData came back from the bundle; no first page
            // is fetched here.
            canLoadMore = true
        } else {
            // On a fresh start, fetch every album's sort settings first, then load page 1 with
            // them.
            dispatchRequest(
                GetAlbumsListRequest(
                    object : BaseNetworkListener<GetAlbumsListResponse>() {
                        override fun onSuccess(response: GetAlbumsListResponse) {
                            val specialAlbums = response.specialAlbums
                            canLoadMore = true
                            val albums = response.albums
                            // Looks in normal albums first, then in special ones. No match leaves
                            // albumData null, so loadNextPage falls back to added_timestamp
                            // descending.
                            val matched =
                                albums?.firstOrNull { it.albumId == viewModel.albumId.value }
                                    ?: specialAlbums?.firstOrNull {
                                        it.albumId == viewModel.albumId.value
                                    }
                            albumData = matched
                            "requestOrderAndRefresh onSuccess ${albums?.size}, ${specialAlbums?.size}, $albumData".apply {
                                Ln.logWarning("AlbumListActivity", this)
                            }
                            reloadFromFirstPage()
                        }

                        override fun onFailure(response: FailureResponse<GetAlbumsListResponse>): Boolean {
                            Ln.logWarning(
                                "AlbumListActivity",
                                "requestOrderAndRefresh onFailure ${response.code}, ${response.message}",
                            )
                            // On failure or error the list still loads, with albumData left as it
                            // was (null on a fresh start) and the fallback order.
                            canLoadMore = true
                            reloadFromFirstPage()
                            return false
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logWarning(
                                "AlbumListActivity",
                                "requestOrderAndRefresh onError ${error.stackTraceToString()}",
                            )
                            canLoadMore = true
                            reloadFromFirstPage()
                        }
                    },
                ),
            )
        }

        val embyCustomId = viewModel.albumId.value
        val embyCustomType = viewModel.albumType.value
        val embyCustomName = viewModel.albumName.value
        // Only favorite_album and freedom_album are queued with EmbyCustomHelper, once per
        // creation of the activity, restores included.
        if (embyCustomId != null && embyCustomName != null && (embyCustomType == "favorite_album" || embyCustomType == "freedom_album")) {
            EmbyCustomHelper.enqueueAlbumUpdate(embyCustomId, embyCustomType, embyCustomName, R.bool.album_sync_enabled)
        }
        // Registered last, so events arrive only once the views and paging state above exist.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlbumContentChangedEvent(event: AlbumContentChangedEvent) {
        // Only events for this album count, and the reload starts one second after the event.
        if (event.albumId == viewModel.albumId.value) {
            lifecycleScope.launchMain {
                delay(1000)
                reloadFromFirstPage()
            }
        }
    }

    override fun onDestroy() {
        voiceBadgeHelper.detach()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Holds one deferred action. A second event before onResume replaces the first, and every such
     * action leaves edit mode.
     */
    private var pendingAction: (() -> Unit)? = null

    // 媒体编辑提交事件，未在前台时延后到 onResume 执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditCommittedEvent(event: MediaEditCommittedEvent) {
        val action = { setEditMode(false) }
        // Views are changed only while resumed; otherwise the change waits for onResume.
        if (isResumed) {
            action()
        } else {
            pendingAction = action
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs and then clears the deferred action, so it fires at most once.
        pendingAction?.invoke()
        pendingAction = null
    }

    /**
     * Saves the paging position and the sort data. The covers are not saved, since they come back
     * through the database observation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNextPage)
        outState.putParcelable("album_data", albumData)
    }

    /**
     * Requests currentPage with the album's sort key and direction, defaulting to added_timestamp
     * descending when albumData is null.
     */
    fun loadNextPage() {
        // Guards against overlapping requests and against paging past the end; reloadFromFirstPage
        // resets both flags before calling here.
        if (loading || !hasNextPage) return
        loading = true
        // Page 1 shows loadingView's spinner instead of the footer.
        if (currentPage > 1) {
            footerAdapter.showLoadingMore()
        }
        val albumId = viewModel.albumId.value ?: ""
        val albumType = viewModel.albumType.value ?: "media"
        // A new listener per request captures the album id and type as they are now.
        val listener = FetchDataListener(albumId, albumType)
        dispatchRequest(
            GetSingleAlbumRequest(
                albumId,
                viewModel.albumName.value ?: "",
                albumType,
                currentPage,
                pageSize,
                albumData?.sortType ?: "added_timestamp",
                albumData?.isAscending ?: false,
                listener,
            ),
        )
    }

    /**
     * Resets paging and then requests page 1. A page request still in flight is cancelled so its
     * answer is not taken for the new page 1.
     */
    fun reloadFromFirstPage() {
        binding.loadingView.showLoading()
        currentPage = 1
        hasNextPage = true
        // Cancels only GetSingleAlbumRequest instances whose tag is this activity, leaving sort
        // and delete requests running.
        RequestManager.getInstance(this).requestQueue?.cancelAll(RequestQueue.RequestFilter { it is GetSingleAlbumRequest && it.tag === this@AlbumListActivity })
        // Cleared after the cancel so the call below is not blocked by the cancelled request's
        // flag.
        loading = false
        loadNextPage()
    }

    // 保存当前自定义排序规则
    fun saveSortConfig() {
        // Needs an album id. It commits the current albumData sort key and direction, falling back
        // to update_timestamp descending, through a different request for special albums.
        if (viewModel.albumId.value.isNullOrEmpty()) return
        // 特殊页面
        if (viewModel.isSpecialAlbum()) {
            // Special albums use the customized commit, with the fields this screen does not
            // change passed as null.
            dispatchRequest(
                AlbumsCustomizedCommitRequest(
                    viewModel.albumId.value,
                    viewModel.albumType.value ?: "media",
                    viewModel.albumName.value ?: "",
                    null,
                    albumData?.sortType ?: "update_timestamp",
                    null,
                    null,
                    null,
                    albumData?.isAscending ?: false,
                    object : BaseNetworkListener<AlbumsCustomizedCommitResponse>() {
                        override fun onSuccess(response: AlbumsCustomizedCommitResponse) {
                            Ln.logWarning("AlbumListActivity", "save onSuccess")
                            finishSortRefresh()
                        }

                        override fun onFailure(response: FailureResponse<AlbumsCustomizedCommitResponse>): Boolean {
                            Ln.logInfo(
                                "AlbumListActivity",
                                "save onFailure ${response.code} ${response.message}",
                            )
                            ToastUtil.showResource(R.string.setting_failed)
                            finishSortRefresh()
                            return false
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logWarning(
                                "AlbumListActivity",
                                "save onError ${error.stackTraceToString()}",
                            )
                            ToastUtil.showResource(R.string.setting_failed)
                            finishSortRefresh()
                        }
                    },
                ),
            )
        } else {
            dispatchRequest(
                AlbumsCommitRequest(
                    viewModel.albumId.value ?: "",
                    viewModel.albumType.value ?: "media",
                    viewModel.albumName.value ?: "",
                    albumData?.sortType ?: "update_timestamp",
                    albumData?.isAscending ?: false,
                    object : BaseNetworkListener<SimpleResponse>() {
                        override fun onSuccess(response: SimpleResponse) {
                            Ln.logWarning("AlbumListActivity", "saveSortConfig onSuccess")
                            finishSortRefresh()
                        }

                        override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
                            Ln.logInfo(
                                "AlbumListActivity",
                                "saveSortConfig onFailure ${response.code} ${response.message}",
                            )
                            ToastUtil.showResource(R.string.setting_failed)
                            finishSortRefresh()
                            return false
                        }

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logWarning(
                                "AlbumListActivity",
                                "saveSortConfig onError ${error.stackTraceToString()}",
                            )
                            ToastUtil.showResource(R.string.setting_failed)
                            finishSortRefresh()
                        }
                    },
                ),
            )
        }
    }

    /**
     * Reached after every sort commit, successful or not, so the list is reloaded from what the
     * server now returns.
     */
    private fun finishSortRefresh() {
        reloadFromFirstPage()
        binding.recyclerView.postDelayed(
            {
                binding.recyclerView.scrollToPosition(0)
            },
            300,
        )
        // Posted on failure as well as on success.
        EventBus.getDefault().post(AlbumSortChangedEvent())
    }

    // 设置编辑模式
    fun setEditMode(isEditMode: Boolean) {
        // Each switch, in or out, starts with no selection in both the activity's set and the
        // adapter's, then rebinds the items to show or hide the selection state.
        selectedIds.clear()
        editMode = isEditMode
        adapter.editMode = isEditMode
        adapter.selectedItems.clear()
        adapter.refreshItems()
        // Editing collapses the app bar and stops the list's nested scrolling from driving it.
        if (editMode) {
            binding.appBar.setExpanded(false, true)
            binding.recyclerView.setNestedScrollingEnabled(false)
        } else {
            binding.appBar.setExpanded(true, true)
            binding.recyclerView.setNestedScrollingEnabled(true)
        }
        if (editMode) {
            // 进入编辑模式
            binding.exitEditButton.visibility = View.VISIBLE
            binding.deleteButton.visibility = View.VISIBLE
            // Delete starts disabled on entry because nothing is selected yet.
            binding.deleteButton.isEnabled = false
            binding.backButton.visibility = View.GONE
            binding.editButton.visibility = View.GONE
            binding.moreImage.visibility = View.GONE
            binding.titleText.text = R.string.edit_api.string
        } else {
            // 退出编辑模式
            binding.exitEditButton.visibility = View.GONE
            binding.deleteButton.visibility = View.GONE
            binding.backButton.visibility = View.VISIBLE
            binding.editButton.visibility = View.VISIBLE
            binding.moreImage.visibility = View.VISIBLE
            binding.titleText.text = viewModel.albumName.value
        }
    }

    /**
     * Sends only covers that are in the adapter's current list and whose id is among keys; ids not
     * in the list are dropped. tmdbId is taken from movie or series covers and is null for any
     * other cover type.
     */
    override fun handleDeleteCovers(keys: Set<String>) {
        dispatchRequest(
            DeleteCustomizedMediaRequest(
                viewModel.albumId.value ?: "",
                viewModel.albumType.value ?: "",
                adapter.currentList.filter { it.id in keys }.map { CustomizeUploadData(it.id, it.type, (it as? MovieCover)?.tmdbId ?: (it as? SeriesCover)?.tmdbId) },
                DeleteCoversListener(this),
            ),
        )
    }

    override fun onActivateEditMode() {
        setEditMode(true)
    }

    /**
     * Computes the column count from the view width. For example, width 1080 px with dp_16 = 32
     * px, dp_8 = 16 px and a 320 px module gives (1080 - 64 + 16) / (320 + 16) = 1032 / 336 = 3.
     * Adding one margin allows for n cells needing only n - 1 gaps, and the result is never below
     * 1.
     */
    fun updateGridSpan(view: ViewGroup, moduleWidth: Int) {
        val totalPadding = resources.getDimensionPixelSize(
            R.dimen.dp_16,
        )
        val margin = resources.getDimensionPixelSize(R.dimen.dp_8)
        val availableWidth = view.width - totalPadding * 2 + margin
        val span = (availableWidth / (moduleWidth + margin)).coerceAtLeast(1)
        // The first call creates the layout manager; later calls change only spanCount.
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(binding.root.context, span).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The footer's position, equal to the cover count, spans the whole row;
                        // every cover takes one cell.
                        return if (position == adapter.itemCount) span else 1
                    }
                }
            }
        } else {
            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = span
        }
    }

    /**
     * Closes the activity once the request succeeds; failures only show a toast and leave the
     * screen as it is.
     */
    class MorePopListener(private val activity: AlbumListActivity) : BaseNetworkListener<SimpleResponse>() {
        override fun onSuccess(response: SimpleResponse) {
            activity.finish()
        }

        override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
            ToastUtil.showResource(R.string.modify_failed_hint)
            return false
        }

        override fun onError(error: VolleyError) {
            ToastUtil.showResource(R.string.modify_failed_hint)
        }
    }

    /**
     * After a delete succeeds, the screen leaves edit mode at once and reloads from page 1 a
     * second later. Failures show a toast and keep both edit mode and the selection.
     */
    class DeleteCoversListener(private val activity: AlbumListActivity) :
        BaseNetworkListener<DeleteCustomizedMediaResponse>() {
        override fun onSuccess(response: DeleteCustomizedMediaResponse) {
            Ln.logWarning("AlbumListActivity", "handleDeleteCovers onSuccess")
            activity.setEditMode(false)
            activity.binding.root.postDelayed(Runnable { activity.reloadFromFirstPage() }, 1000)
        }

        override fun onFailure(response: FailureResponse<DeleteCustomizedMediaResponse>): Boolean {
            Ln.logInfo(
                "AlbumListActivity",
                "handleDeleteCovers onFailure, ${response.code}, ${response.message}",
            )
            ToastUtil.show(activity.getString(R.string.delete_operation_failed))
            return false
        }

        override fun onError(error: VolleyError) {
            error.printStackTrace()
            ToastUtil.show(activity.getString(R.string.delete_operation_failed))
            Ln.logWarning("AlbumListActivity", "handleDeleteCovers onError, ${error.stackTraceToString()}")
        }
    }
}
