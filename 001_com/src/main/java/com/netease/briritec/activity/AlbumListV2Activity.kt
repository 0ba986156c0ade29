/*
 * Shows one album as a paged grid of covers, keyed by the "arg_id" extra, and finishes at once
 * when that id is empty. Pages are fetched one at a time by loadNextPage, which sends
 * GetSingleAlbumRequest with NextPageCallback and is guarded by the loading and hasNext flags.
 * resetPaging restarts from page 1 when an edit is committed; if the activity is not resumed, the
 * restart waits in pendingRefresh until onResume. The grid's span count is worked out from the
 * root width and the card width, and the companion helpers commit the sort settings or restart
 * loading from the top.
 */
package com.netease.briritec.activity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.RequestQueue
import com.netease.briritec.network.request.AlbumsCommitRequest
import com.netease.briritec.network.request.GetSingleAlbumRequest
import com.netease.briritec.network.request.GetAlbumsListRequest
import com.netease.briritec.activity.callback.AlbumListCallback
import com.netease.briritec.activity.callback.GlobalLayoutListener
import com.netease.briritec.activity.callback.InitialLoadCallback
import com.netease.briritec.activity.callback.LoadMoreListener
import com.netease.briritec.activity.callback.MediaChangeCallback
import com.netease.briritec.activity.callback.MoreClickListener
import com.netease.briritec.activity.callback.NextPageCallback
import com.netease.briritec.activity.callback.RetryListener
import com.netease.briritec.activity.callback.SpanSizeLookup
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.ps.framework.network.RequestManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.Location
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.AlbumSortRuleResponse
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.utils.JsonHelper
import androidx.core.content.IntentCompat
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.databinding.ActivityAlbumListBinding
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.event.AlbumSortChangedEvent
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.adapter.album.GeneralCoverAlbumAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle
import com.netease.briritec.adapter.LoadMoreFooterAdapter

class AlbumListV2Activity : FilmlyActivity() {

    /**
     * Set in onCreate before any other use, so actionSheet, updateSpanCount and the paging methods
     * must not run before onCreate.
     */
    lateinit var binding: ActivityAlbumListBinding

    /**
     * Holds the refresh asked for while the activity was not resumed. Each new event replaces it,
     * so only one is kept, and onResume runs it once and then clears it.
     */
    var pendingRefresh: (() -> Unit)? = null
    /**
     * True while a page request is in flight; loadNextPage returns at once while it is set, and
     * resetPaging clears it.
     */
    var loading = false

    var location: Location = Location.Page.HomePage
    var albumId: String = ""
    var albumTitle: String = ""
    /**
     * The "media" default only lasts until onCreate, which overwrites it with the "arg_type" extra
     * or "" when that extra is missing.
     */
    var albumType: String = "media"
    var genres: String = ""
    /**
     * Page numbers start at 1 and are sent as the page of each request; pages above 1 show the
     * footer spinner.
     */
    var currentPage: Int = 1
    val pageSize: Int = 50
    var hasNext: Boolean = true
    var albumData: AlbumData? = null
    /**
     * Built on first access. The footer is added to the concat adapter in a post to the list, so
     * it is added after the cover adapter and shows below the covers.
     */
    val actionSheet: LoadMoreFooterAdapter by lazy {
        val sheet = LoadMoreFooterAdapter()
        binding.recyclerView.post {
            adapter.addAdapter(sheet)
        }
        sheet
    }

    /**
     * This is the first and only adapter given to the concat adapter, so covers always come before
     * the footer.
     */
    val sizeSpec = GeneralCoverAlbumAdapter(GeneralCoverAlbumAdapter.Style.MATCH, GeneralCoverAlbumAdapter.From.ALBUM_LIST)
    val adapter = ConcatAdapter(sizeSpec)

    /**
     * Parsed from the literal JSON when the activity is constructed. The !! throws if parsing
     * returns null, and all four groups sort in descending order.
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

    /**
     * Lazy, so albumType is read at first use, which must come after onCreate. "other" picks
     * otherRules, and any other value, including "", picks mediaRules.
     */
    val sortRuleList: List<SortRuleInfo> by lazy {
        if (albumType == "other") {
            SharedPref.getConfig().sortRules.otherRules
        } else {
            SharedPref.getConfig().sortRules.mediaRules
        }
    }

    /**
     * Example: root width 1080 with padding 32 gives 1016; with spacing 16 and card 300,
     * (1016+16)/(300+16) = 3 columns. The spacing added on top allows for n cards needing only n-1
     * gaps. Results below 1 are raised to 1.
     */
    fun updateSpanCount(root: ConstraintLayout, cardWidth: Int) {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.common_container_horizontal_padding)
        val spacing = resources.getDimensionPixelSize(R.dimen.common_item_spacing)
        val availableWidth = root.width - (horizontalPadding * 2) // 减去左右内边距
        var spanCount = (availableWidth + spacing) / (cardWidth + spacing)
        if (spanCount < 1) spanCount = 1

        // Only the first call creates the manager and its span lookup; later calls just change
        // spanCount.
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
        binding = ActivityAlbumListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        albumId = intent.getStringExtra("arg_id") ?: ""
        albumTitle = intent.getStringExtra("arg_title") ?: ""
        // Keeps the HomePage default when the "from" extra is missing.
        location = IntentCompat.getParcelableExtra(intent, "from", Location::class.java) ?: location
        albumType = intent.getStringExtra("arg_type") ?: ""
        genres = intent.getStringExtra("arg_genres") ?: ""

        // Returning here skips listener setup, the initial request and EventBus registration.
        if (albumId.isEmpty()) {
            finish()
            return
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only top and bottom take the system bar insets; left and right keep the padding from
            // the layout.
            v.setPadding(
                v.paddingLeft,
                systemBars.top,
                v.paddingRight,
                systemBars.bottom
            )
            insets
        }

        binding.titleText.text = albumTitle
        binding.backButton.setOnClick(true) {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.recyclerView.apply {
            adapter = this@AlbumListV2Activity.adapter
            val cardWidth = resources.getDimensionPixelSize(R.dimen.homepage_cover_width)
            // Computes the span count now if layout is already done; the global layout listener
            // gets the same card width for later passes.
            if (binding.root.isLaidOut) {
                updateSpanCount(binding.root, cardWidth)
            }
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this@AlbumListV2Activity, cardWidth, 0))

            (this.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            MaterialDividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                dividerThickness = resources.getDimensionPixelSize(R.dimen.common_item_spacing)
                // A colour of 0 is fully transparent, so the divider acts only as a vertical gap
                // of item-spacing size.
                setDividerColor(0)
            }.also { addItemDecoration(it) }
            setOnLoadMoreListener(12, LoadMoreListener(this@AlbumListV2Activity))
        }

        binding.loadingView.setRetryAction(RetryListener(this))

        binding.moreImage.setOnClick(true, MoreClickListener(this))

        val mediaChangeObserver = MediaChangeCallback(this)
        // The observer is tied to this activity's lifecycle, so cover changes for this album are
        // delivered only while the activity is active.
        AppDatabase.getInstance().getCoverDao().getCoversByAlbumId(albumId).observe(this, mediaChangeObserver)

        // After a restore, the page and hasNext come from the bundle and no initial request is
        // sent; hasNext defaults to false if the key is missing.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", 1)
            hasNext = savedInstanceState.getBoolean("has_next", false)
        } else {
            dispatchRequest(GetAlbumsListRequest(InitialLoadCallback(this)))
        }

        // Registered last, once binding and the views exist, because the event handlers touch
        // binding through resetPaging.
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
        // A refresh runs at once only while resumed; otherwise it is kept for onResume.
        if (isResumed) {
            runnable()
        } else {
            pendingRefresh = runnable
        }
    }

    override fun onResume() {
        super.onResume()
        pendingRefresh?.invoke()
        pendingRefresh = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNext)
    }

    fun resetPaging() {
        // The full-screen loading view covers page 1, while the footer spinner is used only for
        // later pages.
        binding.loadingView.showLoading()
        // Paging restarts from page 1, hasNext is set again and loading is cleared, so the guard
        // in loadNextPage lets the request through. A page request still in flight is cancelled so
        // its answer is not taken for the new page 1.
        currentPage = 1
        hasNext = true
        // Only GetSingleAlbumRequest objects whose tag is this same activity instance are
        // cancelled; other requests in the queue are left alone.
        RequestManager.getInstance(this).requestQueue?.cancelAll(RequestQueue.RequestFilter { it is GetSingleAlbumRequest && it.tag === this@AlbumListV2Activity })
        loading = false
        loadNextPage()
    }

    fun loadNextPage() {
        if (loading || !hasNext) return
        loading = true

        if (currentPage > 1) {
            actionSheet.showLoading()
        }

        dispatchRequest(GetSingleAlbumRequest(
            id = albumId,
            name = albumTitle,
            type = albumType,
            page = currentPage,
            pageSize = pageSize,
            sortType = albumData?.sortType ?: "added_timestamp",
            isAscending = albumData?.isAscending ?: false,
            listener = NextPageCallback(this)
        ))
    }
    companion object {
        const val ZERO_INDEX = 0
        /**
         * Sends the album's id, type, name and current sort choice as one commit;
         * AlbumListCallback receives the response.
         */
        fun requestAlbumList(activity: AlbumListV2Activity) {
            activity.dispatchRequest(
                AlbumsCommitRequest(
                    albumId = activity.albumId,
                    albumType = activity.albumType,
                    albumName = activity.albumTitle,
                    sortType = activity.albumData?.sortType ?: "update_timestamp",
                    isAscending = activity.albumData?.isAscending ?: false,
                    listener = AlbumListCallback(activity)
                )
            )
        }

        /**
         * Reloads from page 1, scrolls to the first item 300 ms later, and posts
         * AlbumSortChangedEvent for other subscribers.
         */
        fun restartLoad(activity: AlbumListV2Activity) {
            activity.resetPaging()
            activity.binding.recyclerView.postDelayed({
                activity.binding.recyclerView.scrollToPosition(ZERO_INDEX)
            }, 300)
            EventBus.getDefault().post(AlbumSortChangedEvent())
        }
    }
}
