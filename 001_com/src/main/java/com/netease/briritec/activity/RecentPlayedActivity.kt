/*
 * Shows recently played items in a grid, loading pages through RequestManager with a PageRequest
 * and attaching a load-state footer after the item adapter. onCreate sets up the list, recomputes
 * the column count on every global layout, observes the local record table and requests the first
 * page. The flags loading and hasMore gate each page request, and pageIndex says which page comes
 * next. Edit mode switches the adapter's selection mode and clears the picks when it is left.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.ConcatAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.netease.briritec.adapter.album.RecentMovieAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityRecentPlayedBinding
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.utils.launchIO
import com.google.android.material.divider.MaterialDividerItemDecoration as DividerDecoration
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.UIUtils as ScreenUtils
import kotlin.jvm.internal.FunctionAdapter
import com.netease.briritec.network.request.GetRecentAlbumRequest as PageRequest
import com.netease.briritec.adapter.LoadMoreFooterAdapter as LoadState

class RecentPlayedActivity : FilmlyActivity() {
    val sizeRule = RecentMovieAdapter.Style.MATCH
    val adapter = RecentMovieAdapter(sizeRule)
    /**
     * Rows per page; it is sent with each PageRequest and also seeds the pageInfo entry.
     */
    val pageSize = 18
    var pageIndex = 1
    var hasMore = true
    var loading = false
    /**
     * The first access builds the footer and posts a swap of the list's adapter to a ConcatAdapter
     * of items then footer. Posting delays the swap until the current work on the view's message
     * queue has finished. loadNextPage first touches it on page 2.
     */
    val loadState by lazy {
        LoadState().also {
            binding.listView.post { binding.listView.adapter = ConcatAdapter(adapter, it) }
        }
    }

    lateinit var binding: ActivityRecentPlayedBinding

    // Emby recent-play paging (ActionRunnable kinds 10/12): one page state per source key. In edit
    // mode the stored Emby records are replaced in one transaction instead of record by record.
    @set:JvmName("isEditModeValue")
    var isEditMode = false

    /** The page state of the account's own recent plays (RecentPlayedFetchTask); pages count from 1. */
    val currentKey = "recent_play"
    /**
     * The single entry starts with pageSize 18 and updateOffset 1, so its offset begins on the
     * same first page as pageIndex.
     */
    val pageInfo = hashMapOf(currentKey to PageState(pageSize, 1))

    /**
     * By default updateOffset is 0 and keepUpdate is true.
     */
    data class PageState(val pageSize: Int, var updateOffset: Int = 0, var keepUpdate: Boolean = true)

    /** Records picked in edit mode. */
    val editList = ArrayList<IRecentItem>()

    /** The toolbar's edit toggle (ToolbarBackClickListener kind 13) flips between the two. */
    enum class EditStatus { EDIT, DEFAULT }

    @JvmField
    var editStatus = EditStatus.DEFAULT

    /**
     * EDIT gives true and DEFAULT gives false. The animate argument is not passed on.
     */
    fun setEditStatus(status: EditStatus, animate: Boolean) = setEditMode(status == EditStatus.EDIT)

    /**
     * Rebinds every row in place so each one redraws its current state.
     */
    fun refreshEditViews(animate: Boolean) = adapter.notifyItemRangeChanged(0, adapter.itemCount)

    /** Edit mode shows the rows' check boxes (the adapter's selection mode); leaving it drops the picks. */
    fun setEditMode(edit: Boolean) {
        // Both flags are set before the rebind at the end, so the rebound rows already see the new
        // mode.
        isEditMode = edit
        editStatus = if (edit) EditStatus.EDIT else EditStatus.DEFAULT
        adapter.selectionMode = edit
        if (!edit) editList.clear()
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    fun toggleDeleteLayout() = setEditMode(!isEditMode)

    /**
     * Deletes the stored recent-play records (the delete-all confirmation); [includeEmby] also
     * deletes the Emby ones. The database observer then empties the list.
     */
    fun clearHistory(includeEmby: Boolean) {
        // Runs in lifecycleScope through launchIO. The local record table is always cleared, and
        // the second table only when includeEmby is true.
        lifecycleScope.launchIO {
            AppDatabase.getInstance().getMediaRecordInfoDao().deleteAll()
            if (includeEmby) AppDatabase.getInstance().getEmbyMediaRecordInfoDao().deleteAll()
        }
    }

    fun loadNextPage() {
        // No new request starts while one is in flight or after the last page. loading has to go
        // back to false before the next call can fetch anything.
        if (!loading && hasMore) {
            loading = true
            // Only later pages show the footer spinner. Page 1 uses the full-screen loadingView
            // that onCreate shows.
            if (pageIndex > 1) {
                loadState.showLoading()
            }
            // The first argument is null. The request is tagged with this activity so it can be
            // found by that tag in RequestManager.
            PageRequest(null, pageIndex, pageSize, PageCallback(this@RecentPlayedActivity)).apply {
                setTag(this@RecentPlayedActivity)
                RequestManager.getInstance(this@RecentPlayedActivity).add(this)
            }
        }
    }

    fun updateSpanCount(toolbar: ConstraintLayout, itemWidth: Int, paddingHorizontal: Int) {
        // As many columns as fit into the width, never fewer than one
        var spanCount = (toolbar.width - paddingHorizontal * 2) / itemWidth
        if (spanCount < 1) {
            spanCount = 1
        }
        // Only the first call attaches a SpanSizeLookup. Later calls change spanCount only, so the
        // lookup keeps the count it was built with.
        if (binding.listView.layoutManager == null) {
            val layoutManager = GridLayoutManager(toolbar.context, spanCount)
            layoutManager.setSpanSizeLookup(SpanSizeLookup(this@RecentPlayedActivity, spanCount))
            binding.listView.layoutManager = layoutManager
        } else {
            (binding.listView.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentPlayedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backIcon.setOnClickListener(ActionClickListener(this))
        binding.listView.apply {
            adapter = this@RecentPlayedActivity.adapter
            (itemAnimator as? SimpleItemAnimator)?.apply {
                supportsChangeAnimations = false
            }
            // Orientation 1 is vertical. A transparent 32 dp divider works as a gap between rows.
            addItemDecoration(DividerDecoration(context, 1).apply { dividerThickness = ScreenUtils.dp2px(context, 32F); setDividerColor(0) })
            setOnLoadMoreListener(10, ItemClickListener(this@RecentPlayedActivity))
        }
        val itemWidth = ScreenUtils.dp2px(binding.root.context, 158F)
        val paddingHorizontal = ScreenUtils.dp2px(binding.root.context, 16F)
        // If the root is already laid out, the columns are set at once. Otherwise the global
        // layout listener sets them after the first layout.
        if (binding.root.isLaidOut) {
            updateSpanCount(binding.root, itemWidth, paddingHorizontal)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, itemWidth, paddingHorizontal))
        binding.loadingView.setPerformRetryRequest(RetryListener(this))
        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        AppDatabase.getInstance().getMediaRecordInfoDao().observeAll().observe(this, ObserverAdapter(PageObserver(this)))
        binding.loadingView.showLoading()
        pageIndex = 1
        hasMore = true
        loadNextPage()
    }

    companion object {
        const val INITIAL_VALUE = 0

        /** Loads the list again from the first page (ActivityDialogFactory kind 3). */
        @JvmStatic
        fun reload(activity: RecentPlayedActivity) {
            // Only the page state is reset. If loading is still true, loadNextPage returns without
            // sending a request.
            activity.pageIndex = 1
            activity.hasMore = true
            activity.loadNextPage()
        }
    }

    /** Opens the screen; the home tab's recent-play row launches it (LibraryGeneralAlbumAdapter.clickLauncher). */
    class Contract : ActivityResultContract<Unit, Unit>() {
        /**
         * The Unit input is ignored.
         */
        override fun createIntent(context: Context, input: Unit) = Intent(context, RecentPlayedActivity::class.java)

        /**
         * The result is Unit whatever the result code or intent.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = Unit
    }

    /**
     * Wraps a lambda as a LiveData Observer. Two adapters that wrap the same function compare
     * equal and have the same hash.
     */
    class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode() = function.hashCode()
    }
}
