/*
 * Runnable that finishes a global search load on the UI: it hides the loading view and skeleton,
 * shows or hides the no-results state from dataList, optionally scrolls to the top, and for
 * non-empty results posts a GlobalSearchResultTask that waits on item animations. Mode 0 posts
 * task mode 2 and any other mode posts mode 3.
 */
package com.netease.briritec.fragment

class GlobalSearchResultLoadTask (private val fragment: GlobalSearchResultFragment, private val scrollToTop: Boolean, private val mode: Int) : Runnable { 
    override fun run() { 
        when (mode) { 
            0 -> { //0
                val searchResults = fragment.dataList
                fragment.binding.loadingView.hide()
                fragment.setSkeletonShown(false)
                fragment.updateNoResults(searchResults.isEmpty())
                if (scrollToTop) {
                    fragment.binding.searchResultList.scrollToPosition(0)
                }
                if (searchResults.isNotEmpty()) {
                    // Posting defers the animator check to a later turn of the UI message queue,
                    // after this scroll and state update.
                    fragment.binding.searchResultList.post(GlobalSearchResultTask(fragment, 2))
                }
            }
            else -> { //1
                val searchResults = fragment.dataList
                fragment.binding.loadingView.hide()
                fragment.setSkeletonShown(false)
                fragment.updateNoResults(searchResults.isEmpty())
                if (scrollToTop) {
                    fragment.binding.searchResultList.scrollToPosition(0)
                }
                if (searchResults.isNotEmpty()) {
                    fragment.binding.searchResultList.post(GlobalSearchResultTask(fragment, 3))
                }
            }
        }
    }
}
