package com.netease.briritec.activity

import android.graphics.RectF
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.ApiUrls
import callback.CloudDiskCallback
import click.ClickHelper.ClickListenerWrapper
import com.netease.briritec.AppStateManager
import com.netease.briritec.R
import com.netease.briritec.ScrapeManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.MediaSelectedInfo
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.widget.FixedLinearLayoutManager
import databinding.LibrarySettingBinding
import decoration.SpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.CloudDiskListener
import listener.LatestUpdateHandler
import listener.LoadingRetryListener
import listener.RefreshClickListener
import listener.ScrapeStateListener
import listener.ToolbarActionListener
import medialist.MediaListAdapter
import network.RequestHelper
import request.ScrapeRequest
import scrape.ScrapeListener
import util.DisplayUtils

class LibrarySettingActivity : FilmlyActivity() {
    lateinit var binding: LibrarySettingBinding
    var scrapeListener: ScrapeListener? = null
    var isLoading = false
    val selectedInfos = hashMapOf<String, MediaSelectedInfo>()

    /**
     * Taps are ignored while isLoading is set. Entries are keyed by the path's uniqueKey, so
     * picking the same path again replaces the earlier entry.
     */
    val adapter = MediaListAdapter { info ->
        if (!isLoading) {
            selectedInfos[info.drivePathInfo.uniqueKey] = info
        }
    }

    fun registerScrapeListener(add: Boolean) {
        if (add) {
            // An existing listener instance is reused rather than replaced.
            if (scrapeListener == null) scrapeListener = object : ScrapeListener {
                override fun onScrapeProgress(progress: Int) {

                }

                override fun onScrapeUpdate(scrapeResultResponse: GetMediaResultResponse) {
                    updateStats(this@LibrarySettingActivity, scrapeResultResponse)
                    if (scrapeResultResponse.isFinished()) {
                        // setRefreshing touches views, so it is forced onto the Main dispatcher.
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                // stop refresh anim
                                setRefreshing(false)
                            }
                        }
                    }
                }

                override fun onScrapeItemScraped(refName: Int, scrapeResultResponse: GetMediaResultResponse?) {

                }

                override fun onScrapeRunningChanged(isRunning: Boolean) {
                    if (!isRunning) {
                        // stop refresh anim
                        setRefreshing(false)
                    }
                }

                override fun onScrapeComplete() {

                }

                override fun onScrapeStart() {
                    // begin refresh anim
                    setRefreshing(true)
                }
            }
            ScrapeManager.listeners.add(scrapeListener!!)
        } else {
            // Removing and nulling lets ScrapeManager drop its reference to this activity, and a
            // later add builds a fresh listener.
            scrapeListener?.let { ScrapeManager.listeners.remove(it) }
            scrapeListener = null
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        // The refresh button stays unclickable while the spinner runs and becomes clickable again
        // when it stops.
        binding.refresh.isClickable = !refreshing
        if (refreshing) {
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f/0.5f spins around the view's
            // centre: one full turn every 1000 ms, repeated until clearAnimation.
            RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f).apply {
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
                duration = 1000
                binding.progress.startAnimation(this)
            }
        } else {
            binding.progress.clearAnimation()
        }
        // Both starting and stopping are reported to ScrapeManager, asynchronously in
        // lifecycleScope.
        lifecycleScope.launch {
            ScrapeManager.updateScrapeState(refreshing)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_library_setting, null, false)
        binding = LibrarySettingBinding.bind(root)
        setContentView(root)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.ps_fill_opaque_base_primary)
        binding.toolbar.setOnActionClick(ToolbarActionListener(this))
        binding.refresh.setOnClickListener(ClickListenerWrapper(RefreshClickListener))
        binding.loadingView.setRetryAction(null, LoadingRetryListener(this), true)
        // rv
        binding.rvList.apply {
            adapter = this@LibrarySettingActivity.adapter
            layoutManager = FixedLinearLayoutManager(this@LibrarySettingActivity)
            // With no item animator, list updates redraw in place without change animations.
            itemAnimator = null
            addItemDecoration(
                SpaceItemDecoration(
                    this@LibrarySettingActivity,
                    RectF(DisplayUtils.dp2px(this@LibrarySettingActivity, 54f), 0f, 0f, 0f)
                )
            )
        }
        // register scrape listener
        registerScrapeListener(true)
        // setRefreshing
        setRefreshing(ScrapeManager.isScraping())
        // loading
        binding.loadingView.showLoading()
        // get cloudDisk
        RequestHelper.enqueue(
            ScrapeRequest(
                0, ApiUrls.CLOUD_DISK_LIST, null, null,
                CloudDiskCallback(CloudDiskListener(this))
            )
        )
        // observe latest update
        AppDatabase.getInstance().scrapeDao().observeLatest().observe(this, LatestUpdateHandler(this))
        ScrapeManager.fetchScrapeState(ScrapeStateListener(this))
    }

    companion object {
        /**
         * A null response shows 0 for every count.
         */
        fun updateStats(activity: LibrarySettingActivity, response: GetMediaResultResponse?) {
            activity.binding.run {
                tvMovieCount.text = "${response?.movieCount ?: 0}"
                tvOtherCount.text = "${response?.otherCount ?: 0}"
                tvSeriesCount.text = "${response?.seriesCount ?: 0}"
            }
        }
    }

    override fun onDestroy() {
        // Unregister first so no scrape callback reaches this activity's views during or after
        // teardown.
        registerScrapeListener(false)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        AppStateManager.refresh()
    }
}
