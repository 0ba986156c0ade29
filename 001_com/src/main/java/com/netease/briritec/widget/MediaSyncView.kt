/*
 * Builds a status bar in code (icon, title and subtitle wrapped in ViewMediaSyncBinding) that
 * reports library syncing. sync() starts a sync through SourceManager and shows the running text.
 * bindSyncStatus polls MediaStore.isScrapeRunning once a second in the caller's scope; when that
 * ends, refreshState shows the done text and a separate showJob runs hideAfterDelay. The merging
 * flag keeps the merge text from being replaced by the running text when polling starts.
 */
package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.databinding.ViewMediaSyncBinding
import com.netease.briritec.source.SourceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The home tab's sync bar: shows while the library is scraped (or a login merge runs), then
 * hides a few seconds after it ends. A tap starts a sync of every source.
 */
class MediaSyncView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    val binding: ViewMediaSyncBinding
    /**
     * Only the latest hide job is kept, because each end of polling cancels the previous one
     * first.
     */
    var showJob: Job? = null
    private var statusJob: Job? = null
    private var merging = false

    init {
        val icon = AppCompatImageView(context).apply { id = R.id.syncIcon; setImageResource(R.drawable.library_icon_sync) }
        val title = AppCompatTextView(context).apply { id = R.id.titleText }
        val subtitle = AppCompatTextView(context).apply { id = R.id.subtitleText; textSize = 12f }
        addView(icon, LayoutParams(dp(20), dp(20)).apply { startToStart = LayoutParams.PARENT_ID; topToTop = LayoutParams.PARENT_ID; bottomToBottom = LayoutParams.PARENT_ID })
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { startToEnd = icon.id; topToTop = LayoutParams.PARENT_ID; marginStart = dp(6) })
        addView(subtitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { startToEnd = icon.id; topToBottom = title.id; marginStart = dp(6) })
        binding = ViewMediaSyncBinding(icon, subtitle, title)
        setOnClickListener { ViewClickAction(this, 1).invoke(it) }
    }

    /**
     * Truncates: at density 1.5, 20 gives 30 px and 6 gives 9 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    /** Starts a sync of every source and shows its progress. */
    fun sync() {
        SourceManager.sync(null, System.currentTimeMillis())
        showSyncProgress()
    }

    fun showSyncProgress() {
        merging = false
        isVisible = true
        binding.titleText.setText(R.string.media_sync_running)
        binding.subtitleText.setText(R.string.media_sync_running_hint)
    }

    fun showMergingStatus() {
        merging = true
        isVisible = true
        binding.titleText.setText(R.string.media_sync_merging)
        binding.subtitleText.text = ""
    }

    /** Follows the scrape until it ends, then shows the finished state and hides after a delay. */
    fun bindSyncStatus(scope: CoroutineScope, show: Boolean) {
        if (show && !merging) showSyncProgress()
        statusJob?.cancel()
        statusJob = scope.launch {
            // If the scrape is not running at launch, the loop exits at once and the done text
            // shows immediately. A cancel during delay throws out of the coroutine, so
            // refreshState does not run.
            while (isActive && MediaStore.isScrapeRunning) delay(1_000)
            refreshState(this@MediaSyncView)
            showJob?.cancel()
            // Launched on the outer scope rather than as a child of statusJob, so pause() does not
            // stop a pending hide.
            showJob = scope.launch { hideAfterDelay(this@MediaSyncView) }
        }
    }

    fun pause() {
        statusJob?.cancel()
        statusJob = null
    }

    fun hide() {
        visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun refreshState(view: MediaSyncView) {
            // Re-checks the flag, so a scrape that restarted after polling ended shows the running
            // text instead of the done text.
            if (MediaStore.isScrapeRunning) {
                view.showSyncProgress()
            } else {
                view.merging = false
                view.binding.titleText.setText(R.string.media_sync_done)
                view.binding.subtitleText.text = ""
            }
        }
    }
}
