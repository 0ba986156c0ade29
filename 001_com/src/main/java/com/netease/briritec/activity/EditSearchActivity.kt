/*
 * Lets the user search for a title, page through the matches in a grid and pick one, which opens
 * EditMatchActivity; a committed match is returned to the opener as Result. submitSearch runs
 * resetSearch and then loadNextPage. loadNextPage sends an EditSearchRequest for searchQuery and
 * currentPage, and its callbacks append to searchResults and move the paging state forward. While
 * a request is out, isLoading blocks further pages and item clicks; page 1 shows a skeleton and
 * later pages show the load-more footer. The grid's column count is worked out from the list width
 * and recomputed on each global layout. Only currentPage and hasNextPage are saved across
 * recreation.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.core.view.updatePadding
import androidx.core.widget.addTextChangedListener
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.VolleyError
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.adapter.edit.EditSearchResultAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityEditSearchBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.MediaEditPageEnterEvent
import com.netease.briritec.log.MediaEditPageSearchLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.model.File
import com.netease.briritec.model.Location
import com.netease.briritec.model.MediaType
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditSearchRequest
import com.netease.briritec.network.request.EditSearchResponse
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.hideKeyboard
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.LoadingView
import com.ps.framework.utils.UIUtils
import com.ps.library.recyclerView.OnLoadMoreListener
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.parcelize.Parcelize

class EditSearchActivity : FilmlyActivity() {

    companion object

    private lateinit var binding: ActivityEditSearchBinding
    /**
     * Read from the "input" extra in onCreate, which finishes the activity if the extra is
     * missing. Every later use, including CommitEditedListener, assumes it is set.
     */
    lateinit var input: Input

    /**
     * Stops loadNextPage from starting overlapping requests and makes result clicks do nothing
     * while a page is in flight. It is cleared in every callback of the search request and in
     * resetSearch.
     */
    private var isLoading = false
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Bottom padding the list returns to when the search history panel is hidden; it starts at 0.
     */
    var collapsedPadding = 0

    /**
     * This is the next page to request, counting from 1. It moves forward only after a successful
     * response that reports more pages, and hasNextPage turns false once the last page has
     * arrived.
     */
    private var currentPage = 1
    private var hasNextPage = true
    /**
     * The query the loaded results belong to. The text watcher compares it with the edit text to
     * decide the button label, and submitSearch compares them to decide whether a new search is
     * needed.
     */
    var searchQuery = ""

    /**
     * The dialog is created on first use; CommitEditedListener dismisses it in each of its
     * callbacks.
     */
    val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Holds every loaded page of the current query. The adapter gets a fresh copy on each page, so
     * the list differ always sees a new list instance.
     */
    private val searchResults = ArrayList<EditSearchResult>()
    /**
     * Taps are ignored while a page is loading. Otherwise the tapped result goes to the match
     * screen with only the first file id; for example, fileIds [a, b] passes a, and an empty list
     * passes null.
     */
    val resultAdapter = EditSearchResultAdapter {
        if (isLoading) {
            return@EditSearchResultAdapter
        }
        val inputData = EditMatchActivity.Input(
            input.mediaType,
            input.fileIds.firstOrNull(),
            input.driveType,
            input.driveUserId,
            input.directory,
            input.seasonNumber,
            input.tmdbId,
            it
        )
        editMatchLauncher.launch(inputData)
    }
    val loadMoreAdapter = LoadMoreFooterAdapter()
    /**
     * The footer comes after the results, so its position equals resultAdapter.itemCount, which
     * the span lookup in updateGridLayout relies on.
     */
    private val concatAdapter = ConcatAdapter(resultAdapter, loadMoreAdapter)

    /**
     * A committed match is handed back to the screen that opened the search (the detail reloads
     * it); cancelling the match screen leaves the list as it is.
     */
    val editMatchLauncher = registerForActivityResult(EditMatchActivity.Contract()) {
        if (it != null) {
            // The error fields are 0, and the match's season and seasonName fill seasonNumber and
            // message in Result.
            setResult(Activity.RESULT_OK, Intent().putExtra("result", Result(it.mediaType, it.tmdbId, it.fileCount, it.totalEpisodes, 0, 0, it.season, it.seasonName)))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without input the screen cannot run, so onCreate finishes and returns before any
        // listener or adapter is set up.
        input = IntentCompat.getParcelableExtra(intent, "input", Input::class.java)
            ?: run {
                finish()
                return
            }

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, ActivityInsetsListener(this, 13))
        binding.content.updatePadding(
            left = CarUtils.getScreenWidth(),
            right = CarUtils.getScreenDpi()
        )
        binding.back.setOnClickListener(ToolbarBackClickListener(this, 6))
        // When the text differs from the last loaded query, the button goes back to reading
        // search. Blank text disables the button and sets the end padding to margin_8; non-blank
        // text enables it and uses margin_7.
        binding.etSearch.doAfterTextChanged {
            binding.clear.visibility = if (it.isNullOrBlank()) View.GONE else View.VISIBLE
            if (searchQuery != it.toString()) {
                binding.search.text = getString(R.string.common_search)
            }
            if (it.isNullOrBlank()) {
                binding.search.isEnabled = false
                binding.etSearch.setPadding(
                    binding.etSearch.paddingLeft,
                    binding.etSearch.paddingTop,
                    resources.getDimensionPixelOffset(R.dimen.margin_8),
                    binding.etSearch.paddingBottom
                )
            } else {
                binding.search.isEnabled = true
                binding.etSearch.setPadding(
                    binding.etSearch.paddingLeft,
                    binding.etSearch.paddingTop,
                    resources.getDimensionPixelOffset(R.dimen.margin_7),
                    binding.etSearch.paddingBottom
                )
            }
        }

        binding.etSearch.addTextChangedListener()

        // Only the IME search action is consumed; every other action returns false and gets
        // default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.clear.setOnClick(true) {
            binding.etSearch.text?.clear()
        }
        binding.search.setOnClick(true) {
            submitSearch()
        }
        binding.loadingView.setLoadingText(
            R.string.edit_searching,
            getThemeColor(R.attr.colorPrimary),
            isLoading = true
        )
        binding.loadingView.setFailedImage(R.drawable.search_not_found_img)
        // A retry reuses the current query and page. It does nothing if searchQuery is blank.
        binding.loadingView.setOnRetryListener {
            loadNextPage()
        }
        loadMoreAdapter.footerWidth = -1
        loadMoreAdapter.footerHeight = UIUtils.dipToPx(this, 50f)
        loadMoreAdapter.setLoadMode(0)
        binding.recyclerView.setAdapter(concatAdapter)
        // If the view is already laid out, the grid is set up at once. Otherwise the first global
        // layout does it, and later layouts keep the column count in step with the width.
        if (binding.root.isLaidOut) {
            updateGridLayout()
        }
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            updateGridLayout()
        }
        binding.recyclerView.apply {
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            // The divider's colour is 0, so it only adds margin_14 of space between rows, and none
            // after the last item.
            addItemDecoration(
                MaterialDividerItemDecoration(context, MaterialDividerItemDecoration.VERTICAL)
                    .apply {
                        dividerThickness = resources.getDimensionPixelOffset(R.dimen.margin_14)
                        dividerColor = 0
                        isLastItemDecorated = false
                    }
            )
            // Load-more only calls loadNextPage, whose guards drop the call while loading, after
            // the last page, or with no query.
            setOnLoadMoreListener(10, object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadNextPage()
                }
            })
        }

        // A fresh start shows the search hint. After recreation only the paging state comes back:
        // searchQuery starts empty, so nothing loads until the user submits a search, and that
        // search resets both values.
        if (savedInstanceState == null) {
            showSearchHint()
        } else {
            currentPage = savedInstanceState.getInt("current_page", 1)
            hasNextPage = savedInstanceState.getBoolean("has_next", false)
        }

        // The second line shows the file's parent with a slash in front, or just "/" when there is
        // no parent. With several files the first line uses edit_tv_name_source with the name and
        // the count; for example, three ids give the name and 3.
        val file = java.io.File(input.file?.drivePathInfo?.filePath ?: "")
        binding.secondTv.text = file.parent?.let { "/$it" } ?: "/"
        binding.firstTv.setText(
            if (input.fileIds.count() > 1) {
                getString(R.string.edit_tv_name_source, file.name, input.fileIds.count())
            } else {
                file.name
            }
        )

        EventLogger.logEvent(
            MediaEditPageEnterEvent(
                "media_editpage_enter",
                arrayOf(
                    "previous_enter_source" to input.location.name,
                    "media_type" to MediaType.getName(input.mediaType)
                ),
                true
            )
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are read back in onCreate, with defaults of 1 and false when they are
        // missing.
        outState.putInt("current_page", currentPage)
        outState.putBoolean("has_next", hasNextPage)
    }

    override fun onStop() {
        // The keyboard is hidden before stopping, so it is not left open while the screen is in
        // the background.
        binding.etSearch.hideKeyboard()
        super.onStop()
    }

    private fun loadNextPage() {
        // Skips while a page is in flight, after the last page, or before any query has been
        // submitted.
        if (isLoading || !hasNextPage || searchQuery.isBlank()) {
            return
        }
        isLoading = true
        // The first page shows the skeleton in place of the list, and later pages show the
        // footer's loading state under the loaded items.
        if (currentPage > 1) {
            loadMoreAdapter.showLoading()
        } else {
            setSkeletonVisible(true)
        }
        dispatchRequest(
            EditSearchRequest(
                searchQuery,
                currentPage,
                object : BaseNetworkListener<EditSearchResponse>() {
                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        isLoading = false
                        // The failed view is shown only when nothing has loaded yet. If results
                        // are already on screen they stay, and currentPage is unchanged, so the
                        // next load-more asks for the same page again.
                        if (resultAdapter.itemCount == 0) {
                            resetLoadingState()
                            loadMoreAdapter.hide()
                        }
                    }

                    override fun onFailure(response: FailureResponse<EditSearchResponse>): Boolean {
                        isLoading = false
                        if (resultAdapter.itemCount == 0) {
                            resetLoadingState()
                            loadMoreAdapter.hide()
                        }
                        return false
                    }

                    override fun onSuccess(response: EditSearchResponse) {
                        val result = response as EditSearchResponse
                        isLoading = false
                        binding.search.text = getString(R.string.common_next)
                        // For example, page 2 of totalPage 3 moves currentPage to 3 and keeps
                        // hasNextPage true. Page 3 of 3 leaves currentPage at 3 and clears
                        // hasNextPage.
                        val page = currentPage
                        if (page < result.totalPage) {
                            currentPage = page + 1
                            hasNextPage = true
                        } else {
                            hasNextPage = false
                        }
                        // currentPage can still be 1 here only if page 1 was also the last page.
                        // So an empty one-page answer shows the no-results tips and all three
                        // steps instead of a list.
                        if (currentPage == 1 && result.list.isEmpty()) {
                            binding.loadingView.hide()
                            binding.tipLayout.root.isVisible = true
                            binding.tipLayout.searchHint.isVisible = false
                            binding.tipLayout.noResults.isVisible = true
                            binding.tipLayout.noResultStep1.isVisible = true
                            binding.tipLayout.noResultStep2.isVisible = true
                            binding.tipLayout.noResultStep3.isVisible = true
                            setSkeletonVisible(false)
                            return
                        }
                        val newItems = result.list
                        // Both flags are captured before addAll, so the commit callback knows
                        // whether this was the last batch and whether it was the first.
                        val isLastPage = !hasNextPage
                        val isEmpty = searchResults.isEmpty()
                        searchResults.addAll(newItems)
                        // The callback runs once the differ has applied the list, so hiding the
                        // skeleton and focusing the list wait until the items exist. The 100 ms
                        // delay gives the first page time to lay out.
                        resultAdapter.submitList(searchResults.toList()) {
                            loadMoreAdapter.hide()
                            if (isLastPage) {
                                loadMoreAdapter.setLoadMode(0)
                            }
                            if (isEmpty) {
                                setSkeletonVisible(false)
                                // Give the first page time to lay out before focusing the list
                                binding.recyclerView.postDelayed(100) {
                                    binding.recyclerView.requestFocus()
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Takes the edit text as the new query and drops all paging state, including any leftover
     * isLoading, so the next loadNextPage starts again from page 1 with an empty list.
     */
    fun resetSearch() {
        searchQuery = binding.etSearch.text?.toString() ?: ""
        searchResults.clear()
        setSearchHistoryVisible(false)
        resultAdapter.submitList(null)
        loadMoreAdapter.hide()
        currentPage = 1
        hasNextPage = true
        isLoading = false
    }

    /**
     * A new request starts only when the text differs from the loaded query or the last load
     * failed. Submitting the same text again after a success returns early and logs nothing.
     */
    fun submitSearch() {
        val query = binding.etSearch.text
        if (query.isNullOrBlank()) {
            return
        }
        if (binding.loadingView.state == LoadingView.LoadingState.FAILED
            || searchQuery != binding.etSearch.text?.toString()
        ) {
            resetSearch()
            loadNextPage()
        } else {
            return
        }
        EventLogger.logEvent(
            MediaEditPageSearchLog(
                "media_editpage_search",
                arrayOf(
                    "media_type" to MediaType.getName(input.mediaType),
                    "search_query" to searchQuery
                ),
                true
            )
        )
    }

    fun setSearchHistoryVisible(visible: Boolean) {
        // Returns at once when the panel is already in the requested state, so the slide never
        // plays twice.
        if (visible == (binding.searchHistoryLayout.root.visibility == View.VISIBLE)) {
            return
        }
        val fromYDelta: Float
        val toYDelta: Float
        if (visible) {
            // The deltas are fractions of the panel's own height: 1 puts it one full height below
            // its place and 0 puts it in place. So showing slides it up and hiding slides it down.
            fromYDelta = 1F
            toYDelta = 0F
        } else {
            fromYDelta = 0F
            toYDelta = 1F
        }
        binding.searchHistoryLayout.root
            .setAnimation(
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, fromYDelta,
                    Animation.RELATIVE_TO_SELF, toYDelta
                ).apply {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                            // The panel is made visible at the start in both directions so the
                            // slide-out can be drawn; it is only set to GONE when a slide-out
                            // ends.
                            binding.searchHistoryLayout.root.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            if (!visible) {
                                binding.searchHistoryLayout.root.visibility = View.GONE
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                    duration = 300
                }
            )
        binding.searchHistoryLayout.root.animation.start()
        // While the panel is shown, the list's bottom padding equals the panel's height so the
        // last rows can scroll clear of it. When the panel hides, the padding goes back to
        // collapsedPadding.
        binding.recyclerView.updatePadding(
            bottom = if (visible) binding.searchHistoryLayout.root.height else collapsedPadding
        )
    }

    /**
     * Each item needs at least 300dp, with margin_14 between items: count = (usable + spacing) /
     * (min + spacing). For example, with a 900px minimum, 42px spacing and 1842px usable width,
     * 1884 / 942 gives 2 columns; anything narrower than one item still gets 1.
     */
    private fun getSpanCount(): Int {
        val itemMinWidth = UIUtils.dipToPx(this, 300f)
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.margin_14)
        val active = binding.recyclerView.width - (binding.recyclerView.paddingLeft + binding.recyclerView.paddingRight)
        val count = (active + itemSpacing) / (itemMinWidth + itemSpacing)
        return if (count < 1) 1 else count
    }

    /**
     * Showing hides the loading view and the tips, and builds a skeleton only if none exists; it
     * uses the horizontal placeholder when the grid has more than one column. Hiding throws the
     * skeleton away, so the next show rebuilds it with the current column count.
     */
    fun setSkeletonVisible(visible: Boolean) {
        if (visible) {
            binding.loadingView.hide()
            binding.tipLayout.root.isVisible = false
            binding.container.isVisible = true
            if (skeletonScreen == null) {
                skeletonScreen = Skeleton
                    .bind(binding.container)
                    .load(if (getSpanCount() > 1) R.layout.skeleton_placeholder_edit_search_horizontal_layout else R.layout.skeleton_placeholder_edit_search_layout)
                    .color(R.color.itemHoverColor)
                    .show()
            }
        } else {
            skeletonScreen?.hide()
            binding.container.isVisible = false
            skeletonScreen = null
        }
    }

    fun showSearchHint() {
        binding.loadingView.hide()
        binding.tipLayout.root.isVisible = true
        binding.tipLayout.searchHint.isVisible = true
        binding.tipLayout.noResults.isVisible = false
        binding.tipLayout.noResultStep1.isVisible = false
        binding.tipLayout.noResultStep2.isVisible = false
        binding.tipLayout.noResultStep3.isVisible = false
        setSkeletonVisible(false)
    }

    /**
     * Used when a load fails with nothing listed; the failed view's retry calls loadNextPage.
     */
    private fun resetLoadingState() {
        binding.tipLayout.root.isVisible = false
        binding.loadingView.showFailed()
        setSkeletonVisible(false)
    }

    fun updateGridLayout() {
        val newSpanCount = getSpanCount()
        // The layout manager is created once, and later calls only change its span count.
        if (binding.recyclerView.layoutManager == null) {
            binding.recyclerView.layoutManager = GridLayoutManager(this, newSpanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The load-more footer spans the whole row
                        return if (position == resultAdapter.itemCount) {
                            (binding.recyclerView.layoutManager as GridLayoutManager).spanCount
                        } else 1
                    }
                }
            }
        } else {
            val layoutManager = binding.recyclerView.layoutManager as GridLayoutManager
            val oldSpanCount = layoutManager.spanCount
            layoutManager.spanCount = newSpanCount
            // A visible skeleton is rebuilt when the column count changes, so its placeholder
            // layout matches the grid. It is hidden first because setSkeletonVisible(true) keeps
            // an existing skeleton.
            if (binding.container.isVisible && oldSpanCount != newSpanCount) {
                setSkeletonVisible(false)
                setSkeletonVisible(true)
            }
        }
    }

    /**
     * ResultContract parcels this into the "input" extra, and onCreate reads it back.
     */
    @Parcelize
    class Input(
        val mediaType: Int,
        val title: String?,
        val originalTitle: String?,
        val overview: String?,
        val releaseDate: String?,
        val seasonNumber: Int?,
        val file: File?,
        val fileIds: List<String>,
        val location: Location,
        val tmdbId: String? = null,
        val driveType: String? = null,
        val driveUserId: String? = null,
        val directory: String? = null,
    ) : Parcelable {
        /**
         * The detail screen's form: its current match (tmdbId) and the version's drive and directory, which the
         * match screen needs; the title fields stay empty, so the search starts from the query the user types.
         */
        companion object {
            /**
             * Fills the three title fields and the release date with null and passes the rest
             * through in Input's own order, so tmdbId, drive type, drive user id and directory
             * land in the trailing optional fields.
             */
            operator fun invoke(
                mediaType: Int,
                tmdbId: String?,
                driveType: String?,
                driveUserId: String?,
                directory: String?,
                seasonNumber: Int?,
                mediaFile: File?,
                fileIds: List<String>,
                from: Location,
            ) = Input(mediaType, null, null, null, null, seasonNumber, mediaFile, fileIds, from, tmdbId, driveType, driveUserId, directory)
        }
    }

    /**
     * The callers shown set resultType to 2 on a direct commit, and to the match's media type when
     * coming back from the match screen.
     */
    @Parcelize
    data class Result(
        val resultType: Int,
        val tmdbId: String?,
        val selectedCount: Int,
        val totalCount: Int,
        val errorCode: Int,
        val code: Int,
        val seasonNumber: Int?,
        val message: String?
    ) : Parcelable

    /**
     * Starts this activity with the input parcelled under "input".
     */
    class ResultContract : ActivityResultContract<Input, Result?>() {
        override fun createIntent(context: Context, input: Input): Intent {
            return Intent(context, EditSearchActivity::class.java).apply {
                putExtra("input", input)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result? {
            // Any result code other than RESULT_OK gives null. A missing intent is swapped for an
            // empty one, so a result without a "result" extra also gives null.
            return if (resultCode == Activity.RESULT_OK) {
                IntentCompat.getParcelableExtra(intent ?: Intent(), "result", Result::class.java)
            } else {
                null
            }
        }
    }
}
