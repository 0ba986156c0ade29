/*
 * Shows the episode list for the season chosen in an activity-scoped Emby detail view model,
 * loading episodes on demand and scrolling to the selected one. requestEpisodes checks the
 * per-season episode cache. On a miss it shows a skeleton placeholder, fetches through the view
 * model, stores the response and calls updateEpisodes. updateEpisodes settles which episode is
 * selected and may publish it to episodeData and return early, so the episodeData observer
 * re-enters it to fill the adapter. Row clicks pass from the adapter to the host activity through
 * IOnEpisodeClicked.
 */
package com.netease.briritec.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearSmoothScroller
import com.netease.briritec.R
import com.netease.filmlytv.fragment.VersionChangeHandler
import com.netease.briritec.adapter.EmbyDetailEpisodesAdapter
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoEpisodesEmbyBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen

class EmbyVideoEpisodesFragment : BaseFragment() {

    interface IOnEpisodeClicked {
        fun onEpisodeClicked(episode: EmbyEpisode)
    }

    private val viewModel: EmbyDetailViewModel by activityViewModels()

    /**
     * Index last scheduled for scrolling. Because it starts at 0, selecting the first episode on
     * the first update posts no scroll.
     */
    var selectedIndex = DEFAULT_INDEX

    /**
     * Posted on frameLayout 200 ms after the selected index changes. Any pending post is removed
     * first, so at most one is queued.
     */
    private val scrollToSelectedRunnable: VersionChangeHandler =
        VersionChangeHandler(0, this)

    lateinit var binding: FragmentVideoEpisodesEmbyBinding

    private var skeletonScreen: ViewSkeletonScreen? = null

    var episodeClickListener: IOnEpisodeClicked? = null

    /**
     * The listener is read at click time, so clicks made between onDetach and the next onAttach
     * are dropped.
     */
    private val episodesAdapter =
        EmbyDetailEpisodesAdapter(object : EmbyDetailEpisodesAdapter.IOnEpisodeClicked {
            override fun onEpisodeClicked(episode: EmbyEpisode) {
                episodeClickListener?.onEpisodeClicked(episode)
            }
        })


    /**
     * With a cached non-empty list this only refreshes the adapter. Otherwise it refetches.
     */
    override fun onResumedAgain() {
        requestEpisodes()
    }

    class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Aligns the view's centre with the box's centre and ignores snapPreference. For example,
         * box 0..1000 and view 100..300 give 500 - 200 = 300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    /**
     * Returns silently if the season, the source or the cached response is missing.
     */
    fun updateEpisodes() {
        val selectedSeason = viewModel.selectedSeasonData.value ?: return
        val seasonId = selectedSeason.id
        val embySource = viewModel.sourceData.value ?: return

        val response = viewModel.episodesCache[seasonId]
        val embyEpisodes = response?.items ?: return

        Ln.logWarning(
            TAG,
            "doUpdate, with season ${selectedSeason.name}, ${embyEpisodes.isEmpty()}"
        )
        // The skeleton is hidden even for an empty list, so an empty season does not keep the
        // placeholder.
        showSkeleton(false)

        if (embyEpisodes.isEmpty()) {
            return
        }
        val episode = viewModel.episodeData.value
        // Falls back in order: the current episodeData id, then the id remembered for this season,
        // then selectedIdData when this is the item's own season, and finally the first episode.
        var selectedEpisodeId = episode?.id
        if (selectedEpisodeId == null) {
            selectedEpisodeId = viewModel.stringCache[seasonId]
            if (selectedEpisodeId == null) {
                selectedEpisodeId =
                    if (seasonId == viewModel.seasonData.value?.id) {
                        viewModel.selectedIdData.value
                    } else {
                        null
                    }
                if (selectedEpisodeId == null) {
                    selectedEpisodeId = embyEpisodes.first().id
                }
            }
        }
        // Keeps the choice so that returning to this season restores it.
        viewModel.stringCache[seasonId] = selectedEpisodeId
        // Publishing a different episode triggers the episodeData observer, which calls this
        // method again with matching ids. An id not found in the list skips this and continues.
        if (viewModel.episodeData.value?.id != selectedEpisodeId) {
            embyEpisodes.find { it.id == selectedEpisodeId }?.let {
                viewModel.episodeData.value = it
                return
            }
        }
        val item = viewModel.itemData.value
        val currentEpisode = embyEpisodes.find { it.id == selectedEpisodeId }
        Ln.logWarning(
            TAG,
            "doUpdate, embyEpisode: ${currentEpisode?.name}, ${currentEpisode?.indexNumber}, ${currentEpisode?.id}"
        )
        currentEpisode?.let {
            viewModel.mediaSourceData.value = it.mediaSources.firstOrNull()
        }
        // Uses the item's backdrop when an item is loaded, otherwise the season's primary image.
        val fallback = if (item != null) {
            EmbyUtils.getImageUrl(
                embySource,
                item.id,
                EmbyImageType.BACKDROP, null
            )
        } else {
            EmbyUtils.getImageUrl(
                embySource,
                seasonId,
                EmbyImageType.PRIMARY, null
            )
        }
        val tasksMap = HashMap<EmbyMediaSource, OfflineCacheTask>()
        // With no download data yet, an empty map is passed.
        val downloadTasksInfoMap = viewModel.downloadTasksData.value ?: tasksMap
        episodesAdapter.update(embySource, embyEpisodes, fallback, downloadTasksInfoMap)

        val selectedEpisodeIndex =
            embyEpisodes.indexOfFirst { it.id == selectedEpisodeId }

        Ln.logError(
            TAG,
            "update episodes count: ${embyEpisodes.size} select $selectedEpisodeId $selectedEpisodeIndex/$selectedIndex"
        )

        // indexOfFirst gives -1 when the id is absent, so no scroll happens then or when the index
        // is unchanged.
        if (selectedEpisodeIndex != selectedIndex && selectedEpisodeIndex >= 0
            && selectedEpisodeIndex < embyEpisodes.size
        ) {
            binding.frameLayout.removeCallbacks(scrollToSelectedRunnable)
            selectedIndex = selectedEpisodeIndex
            binding.frameLayout.postDelayed(scrollToSelectedRunnable, 200)
        }
    }

    /**
     * The skeleton is bound only once while it is shown. Hiding it drops the reference, so the
     * next show binds a fresh one.
     */
    private fun showSkeleton(show: Boolean) {
        if (show) {
            if (skeletonScreen == null) {
                skeletonScreen = Skeleton.bind(binding.secondFrameLayout)
                    .layoutId(R.layout.layout_emby_episodes_placeholder)
                    .shimmerColor(R.color.skeleton_line_color)
                    .build()
            }
        } else {
            skeletonScreen?.hide()
            skeletonScreen = null
        }
    }

    private fun requestEpisodes() {
        val selectedSeason = viewModel.selectedSeasonData.value ?: return
        val seasonId = selectedSeason.id
        viewModel.sourceData.value ?: return
        val cache = viewModel.episodesCache[seasonId]
        // An empty cached list counts as a miss and is fetched again.
        if (cache != null && cache.items.isNotEmpty()) {
            updateEpisodes()
            return
        }
        showSkeleton(true)
        // A null response leaves the cache unchanged before updating.
        viewModel.requestEpisodes(selectedSeason) { response ->
            response?.let {
                viewModel.episodesCache[seasonId] = it
            }
            updateEpisodes()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is cast directly, so an activity that does not implement
        // IOnEpisodeClicked fails here.
        episodeClickListener = context as IOnEpisodeClicked
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoEpisodesEmbyBinding.inflate(layoutInflater, container, false)
        binding.recyclerView.adapter = episodesAdapter
        // The root is frameLayout, which is also the view the scroll runnable is posted on.
        return binding.frameLayout
    }

    override fun onDetach() {
        episodeClickListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        viewModel.selectedSeasonData.observe(viewLifecycleOwner) {
            requestEpisodes()
        }
        viewModel.episodeData.observe(viewLifecycleOwner) {
            updateEpisodes()
        }
    }

    private companion object {
        const val TAG = "EmbyVideoEpisodesFragment"
        const val DEFAULT_INDEX = 0
    }
}
