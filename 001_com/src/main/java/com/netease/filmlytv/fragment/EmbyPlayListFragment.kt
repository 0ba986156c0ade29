/*
 * Shows the episodes of the playing item's season as tabbed pages of at most fifty episodes each.
 * refreshPlaylist walks the player's linked playlist and keeps the Emby items whose season id
 * matches the playing item's season. It stores them in playListViewModel and rebuilds pageLists,
 * which the pager adapter and the tab labels both read by position. Each page fragment gets only
 * start and end indexes into the view-model list, not the items. Both LiveData observers call
 * refreshPlaylist, and it reads binding, so it can only run after onCreateView.
 */
package com.netease.filmlytv.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.briritec.libplayer.PlayerViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.R
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentPlaylistBinding
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.StringUtils
import com.ps.framework.utils.UIUtils

class EmbyPlayListFragment : BaseFragment() {
    lateinit var binding: FragmentPlaylistBinding

    val playerViewModel by activityViewModels<PlayerViewModel>()

    val playListViewModel by viewModels<EmbyPlayListViewModel>()

    /**
     * Consecutive slices of the season's items, one per pager page. It is cleared and refilled in
     * place, so the adapter has to be notified after each rebuild.
     */
    val pageLists = mutableListOf<MutableList<PlayListItem>>()

    companion object {
        private const val EPISODES_PER_PAGE = 50
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshPlaylist() {
        val listHead = playerViewModel.playlistLiveData.value
        val playingItem = playerViewModel.playingItemLiveData.value
        val playingPlayable = playingItem?.playable as? EmbyPlayable
        val season = playingPlayable?.season
        // Until the playlist, the playing item and its season are all known, only the loading
        // indicator shows, and the pages are left as they were.
        if (listHead == null || playingItem == null || season == null) {
            binding.emptyText.visibility = View.GONE
            binding.dimView.visibility = View.GONE
            binding.loadingIndicator.visibility = View.VISIBLE
            return
        }
        binding.emptyText.visibility = View.VISIBLE
        binding.dimView.visibility = View.VISIBLE
        binding.loadingIndicator.visibility = View.GONE

        val playListItems = mutableListOf<PlayListItem>()
        var current: PlayListItem? = listHead
        // Follows next links until null, so items keep playlist order. Non-Emby items and items
        // from other seasons are skipped.
        while (current != null) {
            val playable = current.playable as? EmbyPlayable
            if (playable != null) {
                val itemSeason = playable.season
                if (itemSeason != null && itemSeason.id == season.id) {
                    playListItems.add(current)
                }
            }
            current = current.next
        }
        playListViewModel.playListItems.value = playListItems
        binding.emptyText.text =
            getString(
                R.string.play_list_current_season_item_count,
                StringUtils.joinSegments(season.name),
                playListItems.size,
            )

        pageLists.clear()
        // Ceiling division: 120 items give 119 / 50 + 1 = 3 pages of 50, 50 and 20. Zero items
        // give -1 / 50 + 1 = 1 because integer division truncates toward zero. The removeAll below
        // then drops that empty page, leaving no pages.
        val pageCount = (playListItems.size - 1) / EPISODES_PER_PAGE + 1
        repeat(pageCount) {
            pageLists.add(mutableListOf())
        }
        // index / 50 picks the page: index 49 goes to page 0 and index 50 to page 1.
        playListItems.forEachIndexed { index, listItem ->
            pageLists[index / EPISODES_PER_PAGE].add(listItem)
        }
        pageLists.removeAll { it.isEmpty() }

        binding.viewPager.adapter?.notifyDataSetChanged()
        // The tab strip only appears when there is more than one page.
        binding.tabLayout.visibility = if (pageLists.size > 1) View.VISIBLE else View.GONE

        // disable tab tooltip
        val tabCount = binding.tabLayout.tabCount
        for (i in 0 until tabCount) {
            binding.tabLayout.getTabAt(i)?.view?.let { tabView ->
                TooltipCompat.setTooltipText(tabView, null)
            }
        }

        // scroll to current episode
        val playingEpisodeId = (playingItem.playable as? EmbyPlayable)?.episode?.id
        // Holds the index of the page that contains the playing episode, or -1 if none does. A
        // null playing episode id matches the first item whose episode id is also null.
        var playingEpisodeIndex = -1
        for (pageIndex in pageLists.indices) {
            if (pageLists[pageIndex].any { (it.playable as? EmbyPlayable)?.episode?.id == playingEpisodeId }) {
                playingEpisodeIndex = pageIndex
                break
            }
        }
        if (playingEpisodeIndex != -1) {
            // Deferred to a later main-thread message, so the change of current page comes after
            // the adapter change made above.
            binding.viewPager.post {
                binding.viewPager.currentItem = playingEpisodeIndex
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPlaylistBinding.inflate(inflater, container)
        return binding.rootLayout
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The top margin is 16dp, passed through the car offset adjustment.
        binding.emptyText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = MainTabConfigurator.addCarOffset(CarUtils, UIUtils.dipToPx(view.context, 16f))
        }
        playerViewModel.playlistLiveData.observe(viewLifecycleOwner) {
            refreshPlaylist()
        }
        playerViewModel.playingItemLiveData.observe(viewLifecycleOwner) {
            refreshPlaylist()
        }
        // With auto skip enabled, the tabs span the full width and the divider is hidden.
        // Otherwise a 56dp end margin is kept beside the tabs.
        if (playerViewModel.autoSkipEnabled) {
            binding.tabLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = 0
            }
            binding.bottomDivider.visibility = View.GONE
        } else {
            binding.tabLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginEnd = UIUtils.dipToPx(requireContext(), 56f)
            }
            binding.bottomDivider.visibility = View.VISIBLE
        }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pageLists.size

            // Passes the positions of the page's first and last items in the full list. For 120
            // items, page 1 gets start 50 and end 99. The !! relies on refreshPlaylist having set
            // the list before any page exists. indexOf matches the first equal item.
            override fun createFragment(position: Int): Fragment {
                val pageList = pageLists[position]
                val playListItems = playListViewModel.playListItems.value!!
                val start = playListItems.indexOf(pageList.first())
                val end = playListItems.indexOf(pageList.last())
                val bundle = Bundle().apply {
                    putInt("start", start)
                    putInt("end", end)
                }
                return EmbyPlayListTabFragment().apply {
                    arguments = bundle
                }
            }
        }
        // Labels each tab with the episode numbers of its first and last items, using "?" where a
        // number is missing. Text longer than 12 characters becomes "..." and the full text goes
        // into the content description. The hard cast holds because refreshPlaylist adds only
        // EmbyPlayable items. Tab views are disabled.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true) { tab, position ->
            tab.view.isEnabled = false
            tab.view.setHorizontalFadingEdgeEnabled(true)
            tab.view.setFadingEdgeLength(UIUtils.dipToPx(requireContext(), 24f))
            val itemIndexes = pageLists[position].map { listItem ->
                (listItem.playable as EmbyPlayable).episode?.indexNumber?.toString() ?: "?"
            }
            var episodeRangeText = ""
            if (itemIndexes.isNotEmpty()) {
                episodeRangeText =
                    if (itemIndexes.size > 1) "${itemIndexes.first()}-${itemIndexes.last()}"
                    else itemIndexes.first()
            }
            tab.text = if (episodeRangeText.length > 12) {
                tab.contentDescription = episodeRangeText
                "..."
            } else {
                episodeRangeText
            }
        }.attach()
        // Logs each page selection from registration on. Because it is posted, selections made
        // before the runnable runs are not logged.
        binding.viewPager.post {
            binding.viewPager.registerOnPageChangeCallback(EpisodeSectionPageCallback())
        }
        // Runs once, after the root has a size. Widths over 600dp get 84dp side padding when auto
        // skip is on and no padding otherwise, and set the selected index to 2. Narrower widths
        // clear the side padding and set the index to 1.
        binding.rootLayout.doOnLayout {
            if (binding.rootLayout.width > UIUtils.dipToPx(requireContext(), 600f)) {
                if (playerViewModel.autoSkipEnabled) {
                    binding.rootLayout.setPadding(
                        UIUtils.dipToPx(requireContext(), 84f),
                        binding.rootLayout.paddingTop,
                        UIUtils.dipToPx(requireContext(), 84f),
                        binding.rootLayout.paddingBottom
                    )
                } else {
                    binding.rootLayout.setPadding(
                        UIUtils.dipToPx(requireContext(), 0f),
                        binding.rootLayout.paddingTop,
                        UIUtils.dipToPx(requireContext(), 0f),
                        binding.rootLayout.paddingBottom
                    )
                }
                playerViewModel.selectedIndexLiveData.value = 2
            } else {
                binding.rootLayout.setPadding(
                    UIUtils.dipToPx(requireContext(), 0f),
                    binding.rootLayout.paddingTop,
                    UIUtils.dipToPx(requireContext(), 0f),
                    binding.rootLayout.paddingBottom
                )
                playerViewModel.selectedIndexLiveData.value = 1
            }
        }
    }
}
