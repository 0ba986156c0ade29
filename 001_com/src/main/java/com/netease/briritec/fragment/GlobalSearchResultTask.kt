/*
 * Runnable for a global search fragment: modes 0 and 1 show the skeleton, reset paging to page 1
 * with hasNextPage true and call fetchData(), while other modes wait for the list's item
 * animations to finish.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.GlobalSearchAnimationListener

class GlobalSearchResultTask (private val fragment: GlobalSearchResultFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> { //0
                fragment.setSkeletonShown(true)
                // Paging is reset before fetchData() so the request starts from the first page.
                fragment.currentPage = 1
                fragment.hasNextPage = true
                fragment.fetchData()
            }
            1 -> { //1
                fragment.setSkeletonShown(true)
                fragment.currentPage = 1
                fragment.hasNextPage = true
                fragment.fetchData()
            }
            2 -> { //2
                val itemAnimator = fragment.binding.searchResultList.itemAnimator
                // Task mode 2 hands the listener mode 1, and any other mode here hands it mode 0.
                itemAnimator?.isRunning(GlobalSearchAnimationListener(fragment, 1))
            }
            else -> { //3
                val itemAnimator = fragment.binding.searchResultList.itemAnimator
                itemAnimator?.isRunning(GlobalSearchAnimationListener(fragment, 0))
            }
        }
    }
}
