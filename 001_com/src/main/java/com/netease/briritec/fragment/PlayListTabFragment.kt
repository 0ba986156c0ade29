/*
 * Shows one tab of an episode menu: the episodes of the watched version whose index falls within
 * the fragment's "start".."end" arguments. Detail, watch-record and playing-item LiveData on the
 * activity-scoped PlayerViewModel each trigger updateList, which rebuilds the whole list.
 * updateList finds the season and version holding the watched file, submits the items, then checks
 * OfflineCacheManager on an IO coroutine and, back on the main thread, flags downloaded episodes
 * in place. The adapter draws the playing marker and downloaded badge, and forwards taps to
 * DaoLambdaDispatcher.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.utils.setOnClick
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentPlaylistTabBinding
import com.netease.briritec.databinding.ItemPlaylistBinding
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Episode
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.ps.framework.utils.UIUtils

// 菜单页，剧集列表
class PlayListTabFragment : BaseFragment() {
    lateinit var binding: FragmentPlaylistTabBinding

    private val playerViewModel: PlayerViewModel by activityViewModels()

    /**
     * Created with the fragment, not the view, so the same adapter is attached again to each new
     * binding in onViewCreated.
     */
    private val adapter = PlayListGroupAdapter()

    /**
     * Data-class equality on this pair is what areContentsTheSame compares, so a change in the
     * playing flag causes a rebind.
     */
    data class Item(val episode: Episode, val playing: Boolean)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlaylistTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.playlistList.adapter = adapter
        // updateList reads all three LiveData values itself, so each of these observers leads to
        // the same rebuild, and nothing is shown until all three hold values.
        playerViewModel.detailLiveData.observe(viewLifecycleOwner) {
            updateList()
        }
        playerViewModel.watchRecordLiveData.observe(viewLifecycleOwner) {
            updateList()
        }
        playerViewModel.playingItemLiveData.observe(viewLifecycleOwner) {
            updateList()
        }

        // With auto-skip on, the list reaches the end edge; otherwise it keeps a 40dp end margin.
        // The params are assigned back so the view lays itself out again.
        if (playerViewModel.autoSkipEnabled) {
            with(binding.playlistList.layoutParams as ConstraintLayout.LayoutParams) {
                setMarginEnd(0)
                binding.playlistList.layoutParams = this
            }
        } else {
            with(binding.playlistList.layoutParams as ConstraintLayout.LayoutParams) {
                setMarginEnd(UIUtils.dipToPx(requireContext(), 40f))
                binding.playlistList.layoutParams = this
            }
        }

        // A null index leaves the scroll position unchanged.
        playerViewModel.selectedIndexLiveData.observe(viewLifecycleOwner) { selectedIndex ->
            if (selectedIndex != null) {
                binding.playlistList.scrollToPosition(selectedIndex)
            }
        }
    }

    fun updateList() {
        val detail = playerViewModel.detailLiveData.value
        val watchRecord = playerViewModel.watchRecordLiveData.value
        val playingItem = playerViewModel.playingItemLiveData.value
        // The type check also smart-casts detail, which lets seasons be read below.
        if (detail !is MultiVersionSeriesDetail ||
            watchRecord == null ||
            playingItem == null
        ) {
            return
        }

        // Get the season of the watch record
        val currentSeason = detail.seasons.firstOrNull {
            it.index == watchRecord.seasonIndex
        } ?: return

        // Get the first version that contains the watched file
        var currentVersion: MultiVersionSeason.Version? = null
        // Versions with null or empty episode lists, and episodes with null or empty file lists,
        // are skipped by the continue branches. The first version in order with a file whose id
        // equals the record's fileId wins. If no version matches, the method returns and the list
        // stays as it was.
        versionLoop@ for (v in currentSeason.versions) {
            if (!(v.episodes?.isEmpty() ?: continue)) {
                for (e in v.episodes ?: continue) {
                    if (!(e.files?.isEmpty() ?: continue)) {
                        for (f in e.files ?: continue) {
                            if (f.id == watchRecord.fileId) {
                                currentVersion = v
                                break@versionLoop
                            }
                        }
                    }
                }
            }
        }
        if (currentVersion == null) {
            return
        }

        // Bundle.getInt returns 0 for a missing key, so these calls throw only when the arguments
        // bundle itself is absent.
        val start = requireNotNull(arguments?.getInt("start"))
        val end = requireNotNull(arguments?.getInt("end"))

        // Build the items of this tab's range, marking the watched episode
        val episodes = currentVersion.episodes.filter { it.index in start..end }
        // Stays -1 when the watched episode lies outside start..end. For the range 31..60 with
        // indices 31, 32, … and episode 35 watched, selected becomes 4. If several items match,
        // the last one wins.
        var selected = -1
        val items = episodes.mapIndexed { i, e ->
            val iSelected = requireNotNull(playerViewModel.watchRecordLiveData.value).episodeIndex == e.index
            if (iSelected) {
                selected = i
            }
            Item(e, iSelected)
        }
        // Scrolling in the commit callback means the position refers to the list just applied, not
        // the previous one.
        adapter.submitList(items) {
            if (selected != -1) {
                binding.playlistList.scrollToPosition(selected)
            }
        }

        if (episodes.isEmpty()) {
            return
        }
        // The source type and user id of the first episode's first file are applied to every path
        // in the download query.
        val drivePathInfo = episodes.first().files.firstOrNull()?.drivePathInfo
        if (drivePathInfo == null) {
            return
        }

        // Mark the episodes that are already downloaded
        val sourceType = drivePathInfo.sourceType
        val sourceUserId = drivePathInfo.sourceUserId
        // Episodes whose first file has no path are left out of the query, so they can never be
        // marked as downloaded.
        val filePathList = episodes.mapNotNull {
            it.files.firstOrNull()?.drivePathInfo?.filePath
        }

        // The episodes collected here are matched to positions in the adapter's current list on
        // the main thread.
        lifecycleScope.launchIO {
            // Only tasks in the COMPLETE state count as downloaded.
            val localFilePathTasks = OfflineCacheManager
                .queryTasks(sourceType, sourceUserId, filePathList)
                .filter { it.state == OfflineCacheTask.State.COMPLETE }
            val localDownloadFilePathList = localFilePathTasks.map { task -> task.filePath }
            Ln.logWarning(
                "PlayListTabFragment",
                "localDownloadFilePathList: $localDownloadFilePathList"
            )
            if (localDownloadFilePathList.isNotEmpty()) {
                val downloadCompleteEpisodes = mutableListOf<Episode>()
                episodes.forEach { episode ->
                    val filePath = episode.files.firstOrNull()?.drivePathInfo?.filePath
                    if (localDownloadFilePathList.contains(filePath)) {
                        downloadCompleteEpisodes.add(episode)
                    }
                }
                withMain {
                    val currentItems = adapter.currentList
                    // Episodes are matched by reference, so only adapter items that still hold
                    // these same Episode objects get an index. Items from a list submitted later,
                    // with new Episode instances, are not marked.
                    val downloadCompleteIndexList = currentItems.indices.filter { i ->
                        downloadCompleteEpisodes.any { it === currentItems[i].episode }
                    }
                    adapter.markDownloaded(downloadCompleteIndexList)
                }
            }
        }
    }

    inner class PlayListGroupAdapter :
        ListAdapter<Item, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Item>() {
            /**
             * Items count as the same when their episode indices are equal. Their contents count
             * as the same under data-class equality.
             */
            override fun areItemsTheSame(oldItem: Item, newItem: Item) =
                oldItem.episode.index == newItem.episode.index

            override fun areContentsTheSame(oldItem: Item, newItem: Item) =
                oldItem == newItem
        }) {

        inner class Holder(val binding: ItemPlaylistBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val binding = (holder as Holder).binding

            binding.titleText.text = StringUtils.joinSegments(item.episode.name)
            /**
             * Holders are recycled, so both branches set the selected state and the start drawable
             * explicitly. Otherwise a reused holder would keep the equalizer icon.
             */
            if (item.playing) {
                binding.titleText.isSelected = true
                binding.titleText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_equalizer,
                    0,
                    0,
                    0
                )
            } else {
                binding.titleText.isSelected = false
                binding.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            /**
             * The isDownloaded flag is set in place by markDownloaded, not carried in Item, so
             * this badge depends on that later rebind.
             */
            if (item.episode.isDownloaded) {
                binding.coverImage.visibility = View.VISIBLE
            } else {
                binding.coverImage.visibility = View.GONE
            }

            binding.titleText.setOnClick(true) {
                // Clicking an episode with no files does nothing.
                if (item.episode.files.isNotEmpty()) {
                    DaoLambdaDispatcher(this@PlayListTabFragment, 14, item).invoke(null)
                }
            }
        }

        // Changes the Episode object in place instead of submitting a new list. notifyItemChanged
        // then rebinds each position so onBindViewHolder reads the new flag. The indices must fit
        // the current list, which is why the caller computes them from currentList on the main
        // thread just before this call.
        fun markDownloaded(indexList: List<Int>) {
            for (index in indexList) {
                getItem(index).episode.isDownloaded = true
                notifyItemChanged(index)
            }
        }
    }

    companion object
}
