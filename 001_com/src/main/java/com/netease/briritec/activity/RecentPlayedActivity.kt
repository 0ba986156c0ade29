package com.netease.briritec.activity

import android.os.Bundle
import androidx.appcompat.app.f0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.f_2
import com.netease.briritec.core.BaseActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityRecentPlayedBinding
import i7.DividerDecoration
import jb.RequestManager
import kb.ScreenUtils
import kotlin.jvm.internal.FunctionAdapter
import pa.PageRequest
import pb.LoadMoreListener
import t9.ActionClickListener
import t9.ItemClickListener
import t9.LayoutListener
import t9.PageCallback
import t9.PageObserver
import t9.RetryListener
import t9.SpanSizeLookup
import u9.LoadState
import v9.SizeRule

class RecentPlayedActivity : BaseActivity() {
    val sizeRule = SizeRule(SizeRule.Size.MATCH)
    val adapter = f_2(sizeRule)
    val pageSize = 18
    var pageIndex = 1
    var hasMore = true
    var loading = false
    val loadState by lazy {
        LoadState().also {
            binding.rvList.post(f0_2(this, 20, it))
        }
    }

    lateinit var binding: ActivityRecentPlayedBinding

    fun loadNextPage() {
        // Skips while a request is in flight or after the last page. Setting loading before
        // sending keeps repeated scroll callbacks from requesting the same page twice.
        if (!loading && hasMore) {
            loading = true
            // The first page relies on the full-screen loading view shown in onCreate, so the
            // footer state is only set for later pages.
            if (pageIndex > 1) {
                loadState.setState(LoadState.State.LOADING)
            }
            PageRequest(pageIndex, pageSize, PageCallback(this@RecentPlayedActivity)).apply {
                owner = this@RecentPlayedActivity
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
        // The grid is created once; later layout passes only change the column count.
        if (binding.rvList.layoutManager == null) {
            val layoutManager = GridLayoutManager(toolbar.context, spanCount)
            layoutManager.setSpanSizeLookup(SpanSizeLookup(this@RecentPlayedActivity, spanCount))
            binding.rvList.layoutManager = layoutManager
        } else {
            (binding.rvList.layoutManager as GridLayoutManager).spanCount = spanCount
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecentPlayedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setOnActionClick(ActionClickListener(this))
        binding.rvList.apply {
            adapter = this@RecentPlayedActivity.adapter
            (itemAnimator as? SimpleItemAnimator)?.apply {
                // Without change animations, rows updated by the database observer are rebound in
                // place instead of cross-fading.
                supportsChangeAnimations = false
            }
            addItemDecoration(DividerDecoration(context, 1).apply { thickness = ScreenUtils.dpToPx(context, 32F); setColor(0) })
            addOnScrollListener(LoadMoreListener(10, ItemClickListener(this@RecentPlayedActivity)))
        }
        val itemWidth = ScreenUtils.dpToPx(binding.root.context, 158F)
        val paddingHorizontal = ScreenUtils.dpToPx(binding.root.context, 16F)
        // If the width is already known, columns are set now; otherwise the global layout listener
        // sets them once layout happens.
        if (binding.root.isLaidOut) {
            updateSpanCount(binding.root, itemWidth, paddingHorizontal)
        }
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, itemWidth, paddingHorizontal))
        binding.loadingView.setup(null, RetryListener(this), true)
        AppDatabase.getInstance().recentPlayedDao().observeAll().observe(this, ObserverAdapter(PageObserver(this)))
        binding.loadingView.showLoading()
        // Paging restarts from page one before the first load.
        pageIndex = 1
        hasMore = true
        loadNextPage()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }

    class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * Two adapters wrapping the same function are equal, so registering the same function
         * twice is treated as one observer.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode() = function.hashCode()
    }
}
