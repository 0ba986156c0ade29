/*
 * Shows one slice of an Emby episode playlist in a RecyclerView, bounded by the "start" and "end"
 * fragment arguments, and marks the playing episode and any episodes with a completed offline
 * download. Changes to the playing item or to the playlist call updateDownloadInfo. That method
 * builds the rows on the main thread, then queries offline cache tasks in an IO coroutine. It then
 * returns to the main thread and calls updateListWithDownloadInfo, which flags downloaded rows,
 * submits them to the adapter and scrolls to the playing row.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.utils.setOnClick
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentPlaylistTabBinding
import com.netease.briritec.databinding.ItemPlaylistBinding
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.ps.framework.utils.UIUtils

class EmbyPlayListTabFragment : BaseFragment() {

    private val playerViewModel by activityViewModels<PlayerViewModel>()
    val playListViewModel by viewModels<EmbyPlayListViewModel>()

    lateinit var binding: FragmentPlaylistTabBinding

    val adapter = PlayListGroupAdapter()

    /**
     * One playlist row. index is the episode's position in the whole playlist, not in this slice.
     * isDownloaded is mutable so updateListWithDownloadInfo can set it after the row is built and
     * before the list is submitted.
     */
    data class Item(
        val index: Int,
        val episode: EmbyEpisode,
        val playing: Boolean,
        var isDownloaded:Boolean = false
    )

    inner class PlayListGroupAdapter :
        ListAdapter<Item, PlayListGroupAdapter.Holder>(object :
            DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem.episode.id == newItem.episode.id
            }

        }) {

        inner class Holder(val binding: ItemPlaylistBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent))
        }

        // Each row shows its 1-based playlist position, the playing icon and selected state when
        // it is the current episode, and the cover image only when the episode is downloaded.
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val binding = holder.binding
            val item = getItem(position)

            binding.titleText.apply {
                text = "${item.index + 1}. ${StringUtils.joinSegments(item.episode.name)}"
                if (item.playing) {
                    isSelected = true
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_playing, 0, 0, 0)
                } else {
                    isSelected = false
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                binding.coverImage.visibility = if (item.isDownloaded) View.VISIBLE else View.GONE
            }.setOnClick(true) {
                this@EmbyPlayListTabFragment.onItemClick(item)
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so the exception is thrown only when the
     * arguments bundle itself is null.
     */
    private val startIndex get() = arguments?.getInt("start") ?: throw IllegalArgumentException("Required value was null.")
    /**
     * Inclusive end of the slice. For example, start 0 and end 9 cover ten playlist entries.
     */
    private val endIndex get() = arguments?.getInt("end") ?: throw IllegalArgumentException("Required value was null.")

    private fun onItemClick(item: Item) {
        DaoLambdaDispatcher(this, 10, item).invoke(null)
    }

    companion object



    /**
     * Does nothing until both the playing item and a non-empty playlist are available. subList
     * treats endIndex as inclusive, so endIndex + 1 must not exceed the playlist size.
     */
    fun updateDownloadInfo(){
        val selectedIndex = playerViewModel.playingItemLiveData.value
        val playListValue = playListViewModel.playListItems.value
        if(selectedIndex != null && playListValue != null && playListValue.isNotEmpty()){
            val trimmedEpisodes: List<PlayListItem> = playListValue.subList(startIndex, endIndex + 1)
            var thisFindEpIndex:Int = -1
            val thisFindEp:EmbyEpisode? = (selectedIndex.playable as? EmbyPlayable)?.episode
            if(thisFindEp != null){
                // Entries whose playable is not an EmbyPlayable are dropped. thisFindEpIndex
                // records the slice position of the playing episode. For example, with startIndex
                // 20, slice position 3 becomes index 23 and is shown as "24.".
                val trimmedEpisodesWithPlayingInfo = trimmedEpisodes.mapIndexedNotNull { index, it ->
                    val episode: EmbyEpisode = (it.playable as? EmbyPlayable)?.episode ?: return@mapIndexedNotNull null
                    val isPlaying = episode.id == thisFindEp.id
                    if (isPlaying) thisFindEpIndex = index

                    Item(
                        index = index + startIndex,
                        episode = episode,
                        playing = isPlaying,
                    )
                }
                // Only the first media source of each episode is checked for downloads, and
                // episodes with no sources are skipped.
                val mediaSources = trimmedEpisodesWithPlayingInfo.mapNotNull({ it.episode.mediaSources.firstOrNull() })
                lifecycleScope.launchIO {
                    val source = playerViewModel.source
                    // Without a player source there is nothing to query against, so the rows are
                    // shown with an empty download map and none are marked downloaded.
                    if(source == null){
                        withMain {
                            updateListWithDownloadInfo(trimmedEpisodesWithPlayingInfo,thisFindEpIndex,HashMap())
                        }
                        return@launchIO
                    }

                    val paths = mediaSources.map{it.filePath()}
                    // The cache query is skipped when there are no paths, which leaves the task
                    // list empty.
                    val mdmd = if (paths.isEmpty()) {
                        emptyList()
                    } else {
                        OfflineCacheManager.queryTasks(source.type(),source.path2,paths)
                    }
                    // Maps each media source to the cache task whose filePath matches its own.
                    // Sources with an empty path are skipped, and a source with no matching task
                    // is left out of the map.
                    val kkk = HashMap<EmbyMediaSource,OfflineCacheTask>()
                    mediaSources.forEach {
                        val path=  it.filePath()
                        if(path.length > 0){
                            val task = mdmd.find{md->
                                md.filePath == path
                            }
                            if(task != null){
                                kkk[it] =task
                            }
                        }
                    }
                    withMain {
                        updateListWithDownloadInfo(trimmedEpisodesWithPlayingInfo,thisFindEpIndex,kkk)
                    }
                }

            }
        }
    }

    /**
     * Only tasks in the COMPLETE state mark a row. The match compares each row's episode id with
     * the media source's id. The flags are set in place on the Item objects before the list is
     * handed to the adapter.
     */
    private fun updateListWithDownloadInfo(list: List<Item>, thisFindEpIndex: Int, kkk: HashMap<EmbyMediaSource, OfflineCacheTask>){
        kkk.forEach { (mediaSource, offlineCacheTask) ->
            if(offlineCacheTask.state == OfflineCacheTask.State.COMPLETE){
                val matchIndex = list.indexOfFirst {
                    it.episode.id == mediaSource.id
                }
                if(matchIndex >= 0){
                    list[matchIndex].isDownloaded = true
                }
            }
        }
        // After the new list is submitted, the view scrolls to the playing row, or to the top when
        // the playing episode was not found (index -1).
        adapter.submitList(list)
        (binding.playlistList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
            thisFindEpIndex.takeIf { it >= 0 } ?: 0, 0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlaylistTabBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.playlistList.adapter = adapter

        // Both observers rebuild the whole slice, so a change to either the playing item or the
        // playlist refreshes the playing marker and the download flags.
        playerViewModel.playingItemLiveData.observe(viewLifecycleOwner) {
            updateDownloadInfo()
        }

        playListViewModel.playListItems.observe(viewLifecycleOwner) {
            updateDownloadInfo()
        }

        // With auto-skip disabled, the list keeps a 40dp end margin. With auto-skip enabled, the
        // margin is zero.
        if (playerViewModel.autoSkipEnabled) {
            binding.playlistList.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = 0
            }
        } else {
            binding.playlistList.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = UIUtils.dipToPx(requireContext(), 40f)
            }
        }

        // Scrolls to the first row in the adapter's current list that is marked as playing, or to
        // the top if there is none. It does not rebuild the list.
        playerViewModel.selectedIndexLiveData.observe(viewLifecycleOwner) {
            (binding.playlistList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                adapter.currentList.indexOfFirst { item ->
                    item.playing
                }.takeIf { it >= 0 } ?: 0, 0)
        }
    }
}
