/*
 * Shows the episodes of the current version in a RecyclerView and reloads the list whenever the
 * activity-scoped DetailViewModel publishes new version or file data. update() refills the adapter
 * and scrolls the current or pending-selected episode to the centre. It then queries
 * OfflineCacheManager on an IO coroutine for episodes whose first file has a completed offline
 * task, and marks those rows on the main thread. After each version change, a delayed
 * CheckDuplicatesRunnable fades a tips banner in when any episode has more than one file, and
 * fades it out otherwise. Episode clicks go through the adapter to the host activity, which must
 * implement IOnEpisodeClicked.
 */
package com.netease.briritec.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.netease.briritec.R
import com.netease.filmlytv.adapter.DetailEpisodesAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoEpisodesBinding
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Episode
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.utils.withMain
import com.netease.briritec.viewmodel.DetailViewModel
import com.ps.library.shapeable.ShapeableConstraintLayout

class VideoEpisodesFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the host and other fragments of that activity see the same
     * LiveData and selection fields.
     */
    val viewModel: DetailViewModel by activityViewModels()
    val adapter = DetailEpisodesAdapter(
        object : DetailEpisodesAdapter.IOnEpisodeClicked {
            // The host's listener (set in onAttach) handles the click.
            override fun onEpisodeClicked(episode: Episode) { callback?.onEpisodeClicked(episode) }
        }
    )

    /**
     * Assigned in onAttach and cleared in onDetach; the adapter's handler uses a safe call, so
     * clicks arriving while detached are dropped.
     */
    var callback: IOnEpisodeClicked? = null

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentVideoEpisodesBinding

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: a view spanning 100..200 in a box spanning 0..600 gives centres 150 and
            // 300, so 150 is returned and the view's centre moves onto the box centre;
            // snapPreference is ignored.
            val viewOffset = (viewStart + (viewEnd - viewStart) / 2)
            // 将目标项的中心对齐到容器中心
            val containerOffset = (boxEnd - boxStart) / 2 + boxStart
            return containerOffset - viewOffset
        }
    }

    private class HideTipsListener(private val fragment: VideoEpisodesFragment) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Runs once the fade-out finishes, so the banner stays visible while it fades and only
            // then stops taking layout space.
            fragment.binding.multipleEpisodesTipsContainer.visibility = View.GONE
        }
    }

    private class PreDrawAnimateRunnable(
        view: View,
        private val fragment: VideoEpisodesFragment,
    ) :
        Runnable {
        override fun run() {
            // Cancels any fade still running on the banner before the fade-in starts.
            val animateContainer = fragment.binding.multipleEpisodesTipsContainer.animate()
                .also {
                    it.cancel()
                }
            // The listener is cleared so a HideTipsListener left from an earlier fade-out is not
            // attached to this fade-in.
            animateContainer.alpha(1f)
                .setListener(null)
                .setDuration(200)
                .start()
        }
    }

    class CheckDuplicatesRunnable(private val fragment: VideoEpisodesFragment) : Runnable {
        override fun run() {
            // Reads the same versionData that update() uses; if it is null, the list is empty and
            // the banner fades out.
            val episodes = fragment.viewModel.versionData.value?.episodes ?: emptyList()
            var needShow = false
            if (episodes.isNotEmpty()) {
                needShow = episodes.any {
                    it.files.size > 1
                }
            }
            if (needShow) {
                fragment.binding.multipleEpisodesTipsContainer.also {
                    // The fade-in is deferred to the next pre-draw of the banner; the lines after
                    // this make it visible at near-zero alpha so it starts from almost
                    // transparent.
                    OneShotPreDrawListener.add(it, PreDrawAnimateRunnable(it, fragment))
                }.also {
                    it.visibility = View.VISIBLE
                    it.alpha = 0.01f
                }
            } else {
                // Fades to 0 over 200 ms; HideTipsListener then sets the banner to GONE.
                fragment.binding.multipleEpisodesTipsContainer.animate().also {
                    it.cancel()
                }
                    .alpha(0f)
                    .setListener(HideTipsListener(fragment))
                    .setDuration(200)
                    .start()
            }
        }
    }

    private class SearchResultUpdateTask(
        private val fragment: VideoEpisodesFragment,
        private val targetIndex: Int,
        private val layoutManager: LinearLayoutManager
    ) : Runnable {
        override fun run() {
            // 平滑滚动，使目标集数居中显示
            val scroller = CenterSmoothScroller(fragment.requireContext())
            // An adapter position, not an Episode.index value.
            scroller.targetPosition = targetIndex
            layoutManager.startSmoothScroll(scroller)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement IOnEpisodeClicked.
        this.callback = context as IOnEpisodeClicked
    }

    interface IOnEpisodeClicked {
        fun onEpisodeClicked(episode: Episode)
    }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            layoutInflater.inflate(R.layout.fragment_video_episodes, container, false)
        val idRecyclerView = R.id.recyclerView
        // Each required child is looked up by id; a missing one goes to missingView, which throws
        // with the resource name.
        val recyclerView =
            ViewBindings.findChildViewById<RecyclerView>(view, idRecyclerView)
                ?: missingView(view, idRecyclerView)
        val idTipsContainer = R.id.multipleEpisodesTipsContainer
        val multipleEpisodesTipsContainer =
            ViewBindings.findChildViewById<ShapeableConstraintLayout>(view, idTipsContainer)
                ?: missingView(view, idTipsContainer)
        val idTitleText = R.id.titleText
        val titleText =
            ViewBindings.findChildViewById<AppCompatTextView>(view, idTitleText)
                ?: missingView(view, idTitleText)
        val idTips = R.id.tips
        val tips = ViewBindings.findChildViewById<AppCompatTextView>(view, idTips)
            ?: missingView(view, idTips)
        binding = FragmentVideoEpisodesBinding(
            view as ConstraintLayout,
            recyclerView,
            multipleEpisodesTipsContainer,
            titleText
        )
        binding.recyclerView.adapter =
            adapter
        // Starts hidden; CheckDuplicatesRunnable decides later whether the banner is shown.
        binding.multipleEpisodesTipsContainer.visibility = View.GONE
        binding.titleText.also {
            it.setClickListener(true) {
            }
        }
        return binding.root
    }

    /**
     * The Nothing return type lets the elvis fallbacks above type their results as non-null.
     */
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                view.resources.getResourceName(id)
            )
        )

    override fun onDetach() {
        this.callback = null
        super.onDetach()
    }

    fun update() {
        val episodes = viewModel.versionData.value?.episodes ?: emptyList()
        // Episode number to focus: the explicit episode's index, else the season's last-played
        // episode, else 1. These are Episode.index values, not list positions.
        var episodeIndex = viewModel.episodeData.value?.index
            ?: viewModel.seasonData.value?.lastPlayedEpisode()
                ?.index ?: 1
        val seasonData = viewModel.seasonData.value
        if ((seasonData as? MultiVersionSeason)?.tmdbId == viewModel.currentTmdbId) {
            val selectedIndex = viewModel.selectedIndex
            // A pending selection overrides the episode number when it is within 1..size. Example:
            // with 5 episodes, selectedIndex 3 gives 2, which is within 0..4, so 3 is used;
            // selectedIndex -1 gives -2, so it is ignored.
            val index = if (selectedIndex - 1 in episodes.indices)
                selectedIndex
            else
                episodeIndex
            episodeIndex = index

            // The pending selection is cleared one second later, so update() calls within that
            // second (for example from fileData) still apply it.
            binding.root.postDelayed(
                {
                    viewModel.selectedIndex = -1
                    viewModel.currentTmdbId = null
                },
                1000
            )
        }

        Ln.logError("VideoEpisodesFragment", "update episodes count: ${episodes.size}")
        val isLocal = viewModel.fileData.value?.isLocal ?: false
        Ln.logError("DetailEpisodesAdapter", "updateEpisodes ${episodes.size}, ${isLocal}")
        // The whole list is replaced and redrawn with notifyDataSetChanged.
        adapter.episodes.clear()
        adapter.useLocalImages = isLocal
        adapter.episodes.addAll(
            elements = episodes
        )
        adapter.notifyDataSetChanged()

        // Maps the episode number to a list position; the result is -1 when no episode has that
        // index.
        val index =
            episodes.indexOfFirst { it.index == episodeIndex }
        if (index > 0 && index < episodes.size) {
            val layoutManager =
                (binding.recyclerView.layoutManager as LinearLayoutManager)
            // Jumps straight to 10 rows before the target, clamped at 0, so the smooth scroll that
            // follows covers a short distance. For example, position 25 jumps to 15, and position
            // 4 jumps to 0.
            layoutManager.scrollToPosition(
                (index - 10).let {
                    if (it < 0) 0 else it
                }
            )

            // Posted so the centring scroll runs after the jump above has been laid out.
            binding.root.post(
                SearchResultUpdateTask(
                    this,
                    index,
                    layoutManager
                )
            )
        }

        if (episodes.isNotEmpty()) {
            val targetEpisode = episodes.first()
            val file = targetEpisode.files.firstOrNull()
            if (file != null) {
                // The source type and user id of the first episode's first file are used for the
                // whole query.
                val sourceType = file.drivePathInfo.sourceType
                val sourceUserId = file.drivePathInfo.sourceUserId
                val files = ArrayList<String>()
                // Collects each episode's first-file path; episodes without files or paths are
                // skipped.
                episodes.forEach {
                    val f = it.files.firstOrNull()
                    val filePath = f?.drivePathInfo?.filePath
                    if (filePath != null) {
                        files.add(filePath)
                    }
                }

                lifecycleScope.launchIO {
                    val localDownloadCacheTaskList =
                        OfflineCacheManager.queryTasks(sourceType, sourceUserId, files)
                    val localDownloadFilePathList =
                        localDownloadCacheTaskList.filter { it.state == OfflineCacheTask.State.COMPLETE }
                            .map { it.filePath }
                    Ln.logWarning(
                        "VideoEpisodesFragment",
                        "localDownloadFilePathList: ${localDownloadFilePathList}"
                    )
                    if (localDownloadFilePathList.isNotEmpty()) {
                        val targetDownloadCacheIndexList = ArrayList<Int>()
                        // Positions refer to the episodes list captured by this call, which holds
                        // the same Episode objects given to the adapter.
                        episodes.forEachIndexed { index, it ->
                            val f = it.files.firstOrNull()
                            val filePath = f?.drivePathInfo?.filePath
                            if (filePath in localDownloadFilePathList) {
                                targetDownloadCacheIndexList.add(index)
                            }
                        }
                        // Adapter updates must run on the main thread.
                        withMain {
                            targetDownloadCacheIndexList.forEach {
                                // Sets the flag on the shared Episode object, then redraws only
                                // that row.
                                episodes[it].isDownloaded = true
                                adapter.notifyItemChanged(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A version change also schedules the tips check 500 ms later; a file change below only
        // refreshes the list.
        val versionUpdate: (Any?) -> Unit = {
            update()
            view.postDelayed(CheckDuplicatesRunnable(this), 500)
        }
        viewModel.versionData.observe(
            viewLifecycleOwner,
            versionUpdate
        )
        val updateFile: (Any?) -> Unit = {
            update()
        }
        viewModel.fileData.observe(
            viewLifecycleOwner,
            updateFile
        )
    }

}
