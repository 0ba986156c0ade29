/*
 * Runs deferred UI work for several fragments, where kind picks the type that target is cast to
 * and the work done. It can scroll the Emby episode list to the selected episode, redraw and
 * refetch typed search results, run a plain callback, or register view-pager page callbacks. It
 * can also collapse the file tree's action bar, or bring a series' season tabs and episode panel
 * in line with the view model. Each branch casts target directly, so kind and target must match.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.fragment.EmbyVideoEpisodesFragment
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.fragment.FileTreeFragmentUpdateScrapeListener
import com.netease.briritec.fragment.PlayListFragment
import com.netease.briritec.fragment.PlayListPageChangeCallback
import com.netease.briritec.fragment.TypedSearchFragment
import com.netease.briritec.fragment.VideoEpisodesFragment
import com.netease.briritec.fragment.VideoSeriesFragment
import com.netease.briritec.fragment.ExpandHeightAnimationListener
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.utils.launchMain
import com.netease.briritec.viewmodel.DetailViewModel

/** Deferred UI work for several fragments; [kind] tells which fragment [target] is. */
class VersionChangeHandler(
    val kind: Int,
    val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as EmbyVideoEpisodesFragment
                val context = fragment.binding.frameLayout.context
                val smoothScroller = EmbyVideoEpisodesFragment.CenterSmoothScroller(context)
                // The list jumps without animation to ten items before the selected one, clamped
                // at 0, and then smooth-scrolls the rest. For example, selectedIndex 25 jumps to
                // 15 and scrolls to 25, while selectedIndex 4 jumps to 0.
                smoothScroller.targetPosition = fragment.selectedIndex

                val layoutManager = fragment.binding.recyclerView.layoutManager as LinearLayoutManager
                val safeIndex = fragment.selectedIndex - 10
                layoutManager.scrollToPosition(
                    if (safeIndex >= 0) safeIndex else 0,
                )
                layoutManager.startSmoothScroll(smoothScroller)
            }

            1 -> {
                val fragment = target as TypedSearchFragment
                fragment.currentAdapter().notifyDataSetChanged()
                // The adapter is told to redraw first; fetchData then runs in a coroutine launched
                // with launchMain in the fragment's lifecycleScope.
                fragment.lifecycleScope.launchMain { fragment.fetchData() }
            }

            2 -> {
                // A null target makes this branch do nothing.
                val listener = target as (() -> Unit)?
                listener?.invoke()
            }

            3 -> {
                val fragment = target as EmbyPlayListFragment
                val viewPager = fragment.binding.viewPager
                viewPager.registerOnPageChangeCallback(EpisodeSectionPageCallback())
            }

            4 -> {
                val fragment = target as FileTreeFragment
                val binding = fragment.binding
                val loadingView = binding.actionBar

                // The measured height is saved in loadingHeight and animated down to 0 over 400 ms
                // with acceleration. The animator is kept in rotateAnimator, and
                // hideLoadingRunnable is set to null after the animation starts.
                val startHeight = loadingView.measuredHeight
                fragment.loadingHeight = startHeight
                val animator = ValueAnimator.ofInt(startHeight, 0)
                animator.duration = 400L

                animator.addUpdateListener(ExpandHeightAnimationListener(0, loadingView))
                animator.interpolator = AccelerateInterpolator()
                animator.addListener(FileTreeFragmentUpdateScrapeListener(loadingView, fragment))

                fragment.rotateAnimator = animator
                animator.start()
                fragment.hideLoadingRunnable = null
            }

            5 -> {
                val fragment = target as PlayListFragment
                val viewPager = fragment.binding.viewPager
                viewPager.registerOnPageChangeCallback(PlayListPageChangeCallback())
            }

            else -> {
                val fragment = target as VideoSeriesFragment
                val seasonData = (fragment.viewModel as DetailViewModel).seasonData
                val selectedSeason = seasonData.value as MultiVersionSeason
                val tabLayout = fragment.binding.tabLayout
                val tabCount = tabLayout.tabCount
                // The tab whose tagged season equals the view model's season is selected and
                // styled if it is not already selected; any other selected tab gets the normal
                // style.
                for (i in 0 until tabCount) {
                    val tab = fragment.binding.tabLayout.getTabAt(i)
                    if (tab != null) {
                        val season = tab.tag as MultiVersionSeason
                        if (season == selectedSeason) {
                            if (!tab.isSelected) {
                                fragment.binding.tabLayout.selectTab(tab, true)
                                VideoSeriesFragment.setTabSelectedStyle(tab)
                            }
                        } else if (tab.isSelected) {
                            VideoSeriesFragment.setTabNormalStyle(tab)
                        }
                    }
                }
                // An error thrown while replacing the panel is caught and logged at debug level,
                // and the tab changes above stay in place.
                try {
                    // Committing after the state is saved would throw, so the episode panel is
                    // replaced only while the state is unsaved, using enter and exit animations
                    // and no pop animations.
                    if (!fragment.parentFragmentManager.isStateSaved) {
                        val fragmentTransaction =
                            fragment.parentFragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            R.anim.emby_item_fragment_enter,
                            R.anim.emby_item_fragment_exit,
                            0,
                            0,
                        )
                        fragmentTransaction.replace(R.id.episodes, VideoEpisodesFragment(), null)
                        fragmentTransaction.commit()
                    }
                } catch (error: Throwable) {
                    Ln.logDebug(
                        "VideoSeriesFragment",
                        "failed to update episodes fragment!",
                    )
                }
            }
        }
    }
}
