/*
 * Shows the episode list of the season being watched, split into tabbed ViewPager2 pages by
 * episode index in blocks of 50. The detail, watch record and playing item LiveData of the
 * activity-scoped PlayerViewModel each trigger updatePlayList. updatePlayList rebuilds the shared
 * episodeGroups list and refreshes the pager. The adapter, the tab mediator and the tab labels all
 * read episodeGroups by position, so it must be rebuilt before the pager is notified. Enter and
 * exit animations, margins and side padding depend on autoSkipEnabled and on whether the root is
 * wider than 600dp.
 */
package com.netease.briritec.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.briritec.libplayer.PlayerViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentPlaylistBinding
import com.netease.briritec.model.Episode
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.StringUtils
import com.ps.framework.utils.UIUtils

class PlayListFragment : BaseFragment() {
    lateinit var binding: FragmentPlaylistBinding
    private val viewModel: PlayerViewModel by activityViewModels()
    val episodeGroups = ArrayList<ArrayList<Episode>>()

    /**
     * Picks the slide animation only from enter and autoSkipEnabled; transit and nextAnim are not
     * used.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) {
            AnimationUtils.loadAnimation(
                requireContext(),
                if (viewModel.autoSkipEnabled) R.anim.slide_in_right_2 else R.anim.slide_in_right_long
            )
        } else {
            AnimationUtils.loadAnimation(
                requireContext(),
                if (viewModel.autoSkipEnabled) R.anim.slide_out_right_2 else R.anim.slide_out_right_long
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlaylistBinding.inflate(inflater, container, false)
        return binding.root
    }


    @SuppressLint("NotifyDataSetChanged")
    fun updatePlayList() {
        val detail = viewModel.detailLiveData.value
        val record = viewModel.watchRecordLiveData.value
        val currentPlayingItem = viewModel.playingItemLiveData.value
        // Until all three values are present, only the loading indicator shows; the observers call
        // this again when the missing value arrives.
        if (detail !is MultiVersionSeriesDetail || record == null || currentPlayingItem == null) {
            binding.loadingIndicator.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE
            binding.dimView.visibility = View.GONE
            return
        }
        binding.emptyText.visibility = View.VISIBLE
        binding.dimView.visibility = View.VISIBLE
        binding.loadingIndicator.visibility = View.GONE
        // The season is matched by record.seasonIndex, and the version by having a file with
        // record.fileId; if either lookup fails it returns with the text shown but episodeGroups
        // left as before.
        val currentSeason: MultiVersionSeason =
            detail.seasons.find { it.index == record.seasonIndex } ?: return
        val episodeList = currentSeason.versions.find { season ->
            season.episodes.any { episode -> episode.files.any { it.id == record.fileId } }
        }?.episodes ?: return
        binding.emptyText.text =
            getString(
                R.string.season_episode_count,
                StringUtils.joinSegments(currentSeason.name),
                episodeList.size
            )
        episodeGroups.clear()
        // The group count comes from the last episode's index, e.g. last index 120 gives 120 / 50
        // + 1 = 3 groups, and episode 51 goes to (51 - 1) / 50 = 1, the 51-100 group.
        val numberMax = episodeList.last().index
        repeat(numberMax / 50 + 1) {
            episodeGroups.add(ArrayList())
        }
        episodeList.forEach {
            episodeGroups[(it.index - 1) / 50].add(it)
        }
        // Removes blocks with no episodes, which gaps in numbering leave, so every kept group has
        // a first and last element for the adapter and tab labels.
        episodeGroups.iterator().let {
            while (it.hasNext()) {
                if (it.next().isEmpty()) {
                    it.remove()
                }
            }
        }
        binding.viewPager.adapter?.notifyDataSetChanged()
        // The tab row is shown only when there is more than one group.
        binding.tabLayout.visibility = if (episodeGroups.size > 1) View.VISIBLE else View.GONE

        // 清除每个 tab 的 tooltip 提示文字
        val size = binding.tabLayout.tabCount
        // Runs after notifyDataSetChanged, since the mediator rebuilds the tabs on adapter
        // changes.
        for (i in 0 until size) {
            val tab = binding.tabLayout.getTabAt(i)
            tab?.view?.let {
                TooltipCompat.setTooltipText(it, null)
            }
        }

        // Gives -1 when no group holds record.episodeIndex, and then the current page is left as
        // it is.
        val index = episodeGroups.indexOfFirst {
            it.any { episode -> episode.index == record.episodeIndex }
        }
        // Posted so the page switch runs after the pager has handled the data change. Focusing the
        // tab is posted again on the tab strip, the TabLayout's first child, so it runs after the
        // page change.
        if (index != -1) binding.viewPager.post {
            binding.viewPager.setCurrentItem(index, false)
            val tabStrip = binding.tabLayout.getChildAt(0) as ViewGroup
            tabStrip.post {
                val child = tabStrip.getChildAt(index)
                child.isFocusableInTouchMode = true
                child.requestFocus()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 车机适配顶部边距
        binding.emptyText.apply {
            layoutParams =
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin =
                        com.netease.briritec.activity.MainTabConfigurator.addCarOffset(CarUtils, UIUtils.dipToPx(view.context, 16f))
                }
        }
        // Observing with viewLifecycleOwner stops these updates when the view is destroyed; the
        // current value is delivered once the view starts, which fills the list the first time.
        viewModel.detailLiveData.observe(viewLifecycleOwner) {
            updatePlayList()
        }
        viewModel.watchRecordLiveData.observe(viewLifecycleOwner) {
            updatePlayList()
        }
        viewModel.playingItemLiveData.observe(viewLifecycleOwner) {
            updatePlayList()
        }

        // With auto skip, the tabs reach the end edge and the divider is hidden; otherwise a 56dp
        // end margin is kept and the divider is shown.
        if (viewModel.autoSkipEnabled) {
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
            override fun createFragment(position: Int): Fragment {
                // Each page gets its group's first and last episode index as "start" and "end".
                val list = episodeGroups[position]
                val start = list.first().index
                val end = list.last().index
                return PlayListTabFragment().apply {
                    arguments = Bundle().apply {
                        putInt("start", start)
                        putInt("end", end)
                    }
                }
            }

            override fun getItemCount(): Int {
                return episodeGroups.size
            }

            // Keyed by the group's first and last index, so a rebuild with other ranges makes new
            // pages instead of keeping pages with the old start and end.
            override fun getItemId(position: Int): Long {
                val list = episodeGroups[position]
                // The first index goes in the high 32 bits and the last in the low bits, e.g.
                // group 51-100 gives (51 shl 32) or 100.
                return list.first().index.toLong() shl 32 or list.last().index.toLong()
            }

            // The adapter calls this to decide which saved pages still match a current group; it
            // compares against each group's id.
            override fun containsItem(itemId: Long): Boolean {
                return episodeGroups.indices.any { getItemId(it) == itemId }
            }
        }
        // autoRefresh true makes the mediator rebuild the tabs whenever the adapter data changes;
        // each label is the group's range, such as "51-100".
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true) { tab, position ->
            val list = episodeGroups[position]
            tab.text = "${list.first().index}-${list.last().index}"
        }.attach()

        // Posted so it runs after the pager's first layout. The page limit is 1 when the current
        // item equals the group count, current + 1 when at most 2 pages follow, and current + 2
        // otherwise. For example, 5 groups with page 0 gives 2, and 2 groups with page 0 gives 1.
        binding.viewPager.post {
            binding.viewPager.registerOnPageChangeCallback(PlayListPageChangeCallback())
            binding.viewPager.currentItem.let { currentItem ->
                binding.viewPager.offscreenPageLimit = episodeGroups.size.let {
                    if (it == currentItem) {
                        1
                    } else if (it - currentItem <= 2) {
                        currentItem + 1
                    } else {
                        currentItem + 2
                    }
                }
            }
        }

        // Runs once after layout. Over 600dp wide, padding is 84dp a side with auto skip and 0
        // otherwise, and selectedIndexLiveData becomes 2; at 600dp or narrower, padding is 0 and
        // the value is 1.
        binding.root.doOnLayout {
            if (binding.root.width > UIUtils.dipToPx(requireContext(), 600f)) {
                if (viewModel.autoSkipEnabled) {
                    binding.root.updatePadding(
                        left = UIUtils.dipToPx(requireContext(), 84f),
                        right = UIUtils.dipToPx(requireContext(), 84f)
                    )
                } else {
                    binding.root.updatePadding(
                        left = UIUtils.dipToPx(requireContext(), 0f),
                        right = UIUtils.dipToPx(requireContext(), 0f)
                    )
                }
                viewModel.selectedIndexLiveData.value = 2
            } else {
                binding.root.updatePadding(
                    left = UIUtils.dipToPx(requireContext(), 0f),
                    right = UIUtils.dipToPx(requireContext(), 0f)
                )
                viewModel.selectedIndexLiveData.value = 1
            }
        }
    }

    companion object
}
