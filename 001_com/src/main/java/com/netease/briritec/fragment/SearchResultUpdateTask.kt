/*
 * Runnable that applies a finished Emby search load to its fragment, or smooth-scrolls an episode
 * list, picked by mode. The first constructor stores the caller's mode and a result list, and its
 * itemPosition of 0 requests a scroll to the top; the second fixes mode 2 and keeps a layout
 * manager to scroll to itemPosition. run() casts fragment and target back to the types its mode
 * expects, so a mode that does not match the constructor used throws ClassCastException.
 */
package com.netease.briritec.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.briritec.core.BaseFragment

class SearchResultUpdateTask : Runnable { 
    private val mode: Int
    /**
     * Typed as BaseFragment so it can hold either fragment kind.
     */
    private val fragment: BaseFragment
    // Search results (modes 0 and 1) or the episode list's layout manager (mode 2)
    private val target: Any
    /**
     * Modes 0 and 1 only compare it with 0; mode 2 scrolls to it as an adapter position.
     */
    private val itemPosition: Int

    constructor(fragment: EmbyGlobalSearchResultFragment, results: ArrayList<*>, itemPosition: Int, mode: Int) {
        this.mode = mode
        this.fragment = fragment
        this.target = results
        this.itemPosition = itemPosition
    }

    override fun run() { 
        when (mode) {
            0 -> { //0
                val searchFragment = fragment as EmbyGlobalSearchResultFragment
                val results = target as ArrayList<*>
                searchFragment.binding.loadingView.hide()
                searchFragment.setLoading(false)
                // The empty check uses the list passed in at construction.
                searchFragment.setEmptyState(results.isEmpty())
                if (itemPosition == 0) {
                    searchFragment.binding.searchResultList.scrollToPosition(0)
                }
                if (results.isNotEmpty()) {
                    // With results, the follow-up is posted. An empty list skips the animation and
                    // calls the footer adapter's hideFooter() instead.
                    searchFragment.binding.searchResultList.post(EmbyGlobalSearchResultTask(searchFragment, 2))
                } else {
                    searchFragment.footerAdapter.hideFooter()
                }
            }
            1 -> { //1
                val searchFragment = fragment as EmbyGlobalSearchResultFragment
                val results = target as ArrayList<*>
                searchFragment.binding.loadingView.hide()
                searchFragment.setLoading(false)
                searchFragment.setEmptyState(results.isEmpty())
                if (itemPosition == 0) {
                    searchFragment.binding.searchResultList.scrollToPosition(0)
                }
                if (results.isNotEmpty()) {
                    // Mode 1 differs from mode 0 only in posting task mode 3 instead of 2.
                    searchFragment.binding.searchResultList.post(EmbyGlobalSearchResultTask(searchFragment, 3))
                } else {
                    searchFragment.footerAdapter.hideFooter()
                }
            }
            else -> { //2
                val episodesFragment = fragment as VideoEpisodesFragment
                val layoutManager = target as LinearLayoutManager
                val context = episodesFragment.binding.root.context
                // The scroller is built from the root view's context, and startSmoothScroll
                // animates toward its targetPosition.
                val smoothScroller = VideoEpisodesFragment.CenterSmoothScroller(context)
                smoothScroller.targetPosition = itemPosition
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    constructor(fragment: VideoEpisodesFragment, itemPosition: Int, layoutManager: LinearLayoutManager) {
        this.mode = 2
        this.fragment = fragment
        this.itemPosition = itemPosition
        this.target = layoutManager
    }
}
