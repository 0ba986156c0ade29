/*
 * Shows a library settings screen with counts of movies, series and others, a list of media paths
 * the user can pick, and a refresh control whose spinning progress view tracks whether a scrape is
 * running. onCreate builds the binding and registers a listener in MediaStore.scrapeListeners. It
 * then sets the spinner from MediaStore.isScrapeRunning, sends two requests and observes the
 * latest scrape history. Scrape callbacks feed updateStats and setRefreshing, and both need
 * binding to be set first. The listener is added in onCreate and removed in onDestroy.
 */
package com.netease.briritec.activity

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.adapter.MediaListAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.databinding.LibrarySettingBinding
import com.netease.briritec.fragment.SpaceItemDecoration
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.model.MediaSelectedInfo
import com.netease.briritec.network.request.GetMediaResultRequest
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.network.request.GetMediaSelectedRequest
import com.netease.briritec.scrape.IListener
import com.netease.briritec.scrape.SyncStatus
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.widget.FixedLinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibrarySettingActivity : FilmlyActivity() {
    lateinit var binding: LibrarySettingBinding
    var scrapeListener: IListener? = null
    var isLoading = false
    /**
     * Keyed by drivePathInfo.getUniqueKey(), so picking the same path twice keeps only the latest
     * info for it.
     */
    val selectedInfos = hashMapOf<String, MediaSelectedInfo>()

    val adapter = MediaListAdapter { info ->
        if (!isLoading) {
            selectedInfos[info.drivePathInfo.getUniqueKey()] = info
        }
    }

    fun registerScrapeListener(add: Boolean) {
        if (add) {
            // A listener is built only when none exists, so an existing one is reused rather than
            // replaced.
            if (scrapeListener == null) scrapeListener = object : IListener {
                override fun onScrapeProgress(taskId: Long, progress: ArrayList<*>, totalScannedVideos: Int, totalVideoNumber: Int) {

                }

                override fun onMediaResult(taskId: Long, scrapeResultResponse: GetMediaResultResponse, needExitTask: Boolean) {
                    // Counts are rewritten on every result, not only the final one, so the numbers
                    // move while a task is still in progress.
                    updateStats(this@LibrarySettingActivity, scrapeResultResponse)
                    if (scrapeResultResponse.isTaskDone) {
                        // Only a finished task stops the spinner here. Launching in lifecycleScope
                        // ties the change to the activity's lifecycle, so it is skipped once the
                        // activity is destroyed.
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                // stop refresh anim
                                setRefreshing(false)
                            }
                        }
                    }
                }

                override fun onVideosScraped(taskId: Long, videos: List<ScrapeVideo>, totalScannedVideos: Int, totalVideoNumber: Int) {

                }

                // The task ends with its last result (onMediaDetails) or, when aborted, onError.
                override fun onMediaDetails(taskId: Long, responseData: GetMediaResultResponse) {
                    // stop refresh anim
                    setRefreshing(false)
                }

                override fun onError(errorCode: Int, taskId: Long, message: String) {
                    setRefreshing(false)
                }

                override fun onCancelled(taskId: Long) {

                }

                // A task reports its start through onComplete (Task.run, ScrapeStartNotifier).
                override fun onComplete(taskId: Long) {
                    // begin refresh anim
                    setRefreshing(true)
                }

                override fun onMediaFetched(taskId: Long, responseData: GetMediaResultResponse) {}

                override fun onDeletePathsUpdated(taskId: Long, deletePaths: List<DeleteDrivePath>, totalScannedVideos: Int, totalVideoNumber: Int) {}

                override fun onWarning(warningCode: Int, taskId: Long, message: String) {}
            }
            // The !! cannot fail, because the line above assigns the listener whenever it is null.
            MediaStore.scrapeListeners.add(scrapeListener!!)
        } else {
            // Removing and nulling lets MediaStore drop its reference to this activity, and a
            // later add builds a fresh listener.
            scrapeListener?.let { MediaStore.scrapeListeners.remove(it) }
            scrapeListener = null
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        // The refresh control stops taking taps while it spins and accepts them again once
        // spinning stops.
        binding.refresh.isClickable = !refreshing
        if (refreshing) {
            // A pivot type of 1 is Animation.RELATIVE_TO_SELF, so with 0.5f and 0.5f the view
            // turns about its own centre. It makes one full turn per 1000 ms and restarts
            // endlessly until clearAnimation.
            RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f).apply {
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
                duration = 1000
                binding.progress.startAnimation(this)
            }
        } else {
            binding.progress.clearAnimation()
        }
        // Both starting and stopping are reported to SyncStatus, asynchronously in
        // lifecycleScope.
        lifecycleScope.launch {
            // Writes "sync" under the key "scrape" while refreshing and "none" otherwise.
            SyncStatus.update("scrape", if (refreshing) "sync" else "none")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent and attachToRoot false, then bound and set as content, so
        // binding is ready before any later step touches it.
        val root = layoutInflater.inflate(R.layout.activity_library_setting, null, false)
        binding = LibrarySettingBinding.bind(root)
        setContentView(root)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.ps_fill_opaque_base_primary)
        binding.toolbar.setOnActionClick { finish() }
        binding.refresh.setOnClick(true, DaoQueryDispatcher(-1))
        binding.loadingView.setRetryAction(LoadingRetryListener(this))
        // rv
        binding.rvList.apply {
            adapter = this@LibrarySettingActivity.adapter
            layoutManager = FixedLinearLayoutManager(this@LibrarySettingActivity)
            itemAnimator = null
            addItemDecoration(
                SpaceItemDecoration(
                    ContextUtils.dpToPx(this@LibrarySettingActivity, 54f)
                )
            )
        }
        // register scrape listener
        registerScrapeListener(true)
        // setRefreshing
        setRefreshing(MediaStore.isScrapeRunning)
        // loading
        binding.loadingView.showLoading()
        // get cloudDisk
        dispatchRequest(
            GetMediaSelectedRequest(
                0, ApiConfig.Url.mediaPathPullUrl, null, null,
                CloudDiskListener(this)
            )
        )
        // observe latest update
        AppDatabase.getInstance().getScrapeHistoryDao().observeLatest().observe(this, LatestUpdateHandler(this))
        dispatchRequest(GetMediaResultRequest(0, ApiConfig.Url.mediaResultUrl, null, null, ScrapeStateListener(this)))
    }

    companion object {
        /**
         * Kept in the companion so callbacks holding only an activity reference can fill the
         * counts. A null response shows "0" in all three fields; for example, with no response the
         * movie, others and series views all read 0.
         */
        fun updateStats(activity: LibrarySettingActivity, response: GetMediaResultResponse?) {
            activity.binding.run {
                tvMovieCount.text = "${response?.movie ?: 0}"
                tvOtherCount.text = "${response?.others ?: 0}"
                tvSeriesCount.text = "${response?.series ?: 0}"
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops MediaStore from calling back into this
        // activity's binding after it is gone.
        registerScrapeListener(false)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate and each return from
        // another screen.
        MediaStore.startScrapeIfNeeded()
    }
}
