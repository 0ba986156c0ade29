package com.netease.briritec.activity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import api.AlbumListRequest
import api.AlbumPageRequest
import api.SortRuleRequest
import callback.AlbumListCallback
import callback.GlobalLayoutListener
import callback.InitialLoadCallback
import callback.LoadMoreListener
import callback.MediaChangeCallback
import callback.MoreClickListener
import callback.NextPageCallback
import callback.RetryListener
import callback.SpanSizeLookup
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.Location
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.AlbumSortRuleResponse
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.utils.JsonHelper
import compat.IntentExtras
import config.AppConfigs
import databinding.ActivityAlbumListV2Binding
import decoration.DividerDecoration
import event.MediaEditCommittedEvent
import event.MediaRefreshEvent
import ext.setOnClick
import list.SizeSpec
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import scroll.ThrottledListener
import sheet.SortSheet
import util.StringUtils

class AlbumListV2Activity : FilmlyActivity() {

    lateinit var binding: ActivityAlbumListV2Binding

    var pendingRefresh: (() -> Unit)? = null
    var loading = false

    var location: Location = Location.Page.HomePage
    var albumId: String = ""
    var albumTitle: String = ""
    var albumType: String = "media"
    var genres: String = ""
    var currentPage: Int = 1
    val pageSize: Int = 50
    var hasNext: Boolean = true
    var albumData: AlbumData? = null
    /**
     * Posting defers adding the footer to the adapter until any layout or scroll pass in progress
     * has finished. The sheet is appended once, on first access.
     */
    val actionSheet: SortSheet by lazy {
        val sheet = SortSheet()
        binding.recyclerView.post {
            adapter.addAdapter(sheet)
        }
        sheet
    }

    val sizeSpec = SizeSpec(SizeSpec.Mode.MATCH)
    val adapter = ConcatAdapter(sizeSpec)

    /**
     * The !! makes construction throw if the inline JSON fails to parse.
     */
    val sortRules: AlbumSortRuleResponse = JsonHelper.fromJson(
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

    val sortRuleList: List<SortRuleInfo> by lazy {
        // The list is fixed on first read, so albumType must already hold the intent value by
        // then.
        if (albumType == "other") {
            AppConfigs.get().albumSortRules.otherRules
        } else {
            AppConfigs.get().albumSortRules.mediaRules
        }
    }

    fun updateSpanCount(root: ConstraintLayout, cardWidth: Int) {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.common_container_horizontal_padding)
        val spacing = resources.getDimensionPixelSize(R.dimen.common_item_spacing)
        val availableWidth = root.width - (horizontalPadding * 2) // 减去左右内边距
        // A row of n cards has n-1 gaps, so n*card + (n-1)*spacing <= available gives this. For
        // example, with available 1000, card 200 and spacing 20: 1020 / 220 = 4 columns.
        var spanCount = (availableWidth + spacing) / (cardWidth + spacing)
        // Before the root is measured its width is 0, so the result can be 0 or negative. Clamp it
        // to at least one column.
        if (spanCount < 1) spanCount = 1

        // The layout manager is built only once. Later calls just change its span count.
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(binding.root.context, spanCount).apply {
                spanSizeLookup = SpanSizeLookup(this@AlbumListV2Activity, spanCount)
            }
        } else {
            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlbumListV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        albumId = intent.getStringExtra("arg_id") ?: ""
        albumTitle = intent.getStringExtra("arg_title") ?: ""
        location = IntentExtras.getExtra(intent, "from", Location::class.java) ?: location
        // A missing extra leaves the type empty rather than keeping the "media" default.
        albumType = intent.getStringExtra("arg_type") ?: ""
        genres = intent.getStringExtra("arg_genres") ?: ""

        // This exits before any listener, observer or event registration is set up.
        if (!StringUtils.isValid(albumId)) {
            finish()
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // System bar insets become top and bottom padding, and the horizontal padding is kept.
            v.setPadding(
                v.paddingLeft,
                systemBars.top,
                v.paddingRight,
                systemBars.bottom
            )
            insets
        }

        binding.toolbar.apply {
            setTitle(albumTitle)
            setOnActionClick {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        binding.recyclerView.apply {
            adapter = this@AlbumListV2Activity.adapter
            val cardWidth = resources.getDimensionPixelSize(R.dimen.homepage_cover_width)
            // If the root is not laid out yet, the global layout listener sets the span count
            // later instead.
            if (binding.root.isLaidOut) {
                updateSpanCount(binding.root, cardWidth)
            }
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this@AlbumListV2Activity, cardWidth, 0))

            (this.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            DividerDecoration(context, DividerItemDecoration.VERTICAL).apply {
                thickness = resources.getDimensionPixelSize(R.dimen.common_item_spacing)
                // A colour of 0 is transparent, so the divider only adds spacing.
                setDividerColor(0)
            }.also { addItemDecoration(it) }
            addOnScrollListener(ThrottledListener(12, LoadMoreListener(this@AlbumListV2Activity)))
        }

        binding.loadingView.setup(null, RetryListener(this), true)

        binding.actionMore.setOnClick(true, MoreClickListener(this))

        val mediaChangeObserver = MediaChangeCallback(this)
        AppDatabase.getInstance().albumDao().getAlbum(albumId).observe(this, mediaChangeObserver)

        // On restore, the paging position comes from the saved state and no initial request is
        // sent. A missing has_next reads as false.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", 1)
            hasNext = savedInstanceState.getBoolean("has_next", false)
        } else {
            request(SortRuleRequest(InitialLoadCallback(this)))
        }

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditCommittedEvent(event: MediaEditCommittedEvent) {
        val runnable = {
            resetPaging()
        }
        // While not visible, only the latest edit's refresh is kept. It runs on the next onResume.
        if (isVisible) {
            runnable()
        } else {
            pendingRefresh = runnable
        }
    }

    override fun onResume() {
        super.onResume()
        // The pending refresh runs at most once, then it is cleared.
        pendingRefresh?.invoke()
        pendingRefresh = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNext)
    }

    fun resetPaging() {
        binding.loadingView.showLoading()
        // Paging restarts from page 1 and hasNext is set again, so the guard in loadNextPage lets
        // the request through.
        currentPage = 1
        hasNext = true
        loadNextPage()
    }

    fun loadNextPage() {
        // This drops calls while a page request is in flight or after the last page.
        if (loading || !hasNext) return
        loading = true

        // Page 1 shows the full-screen loading view set by resetPaging. Later pages show the
        // footer sheet instead.
        if (currentPage > 1) {
            actionSheet.showLoading()
        }

        request(AlbumPageRequest(
            albumId = albumId,
            albumTitle = albumTitle,
            albumType = albumType,
            albumLatestPage = currentPage,
            pageSize = pageSize,
            displayMode = albumData?.displayMode,
            genres = genres,
            sortKey = albumData?.sortKey ?: "added_timestamp",
            isAscending = albumData?.isAscending ?: false,
            callback = NextPageCallback(this)
        ))
    }
    companion object {
        const val ZERO_INDEX = 0
        fun requestAlbumList(activity: AlbumListV2Activity) {
            activity.request(
                AlbumListRequest(
                    albumId = activity.albumId,
                    albumType = activity.albumType,
                    albumTitle = activity.albumTitle,
                    displayMode = activity.albumData?.displayMode,
                    genres = activity.genres,
                    sortKey = activity.albumData?.sortKey ?: "update_timestamp",
                    isAscending = activity.albumData?.isAscending ?: false,
                    callback = AlbumListCallback(activity)
                )
            )
        }

        fun restartLoad(activity: AlbumListV2Activity) {
            activity.resetPaging()
            activity.binding.recyclerView.postDelayed({
                activity.binding.recyclerView.scrollToPosition(ZERO_INDEX)
            }, 300)
            // This notifies other subscribers that the media list was reloaded.
            EventBus.getDefault().post(MediaRefreshEvent())
        }
    }
}
