/*
 * Runnable that acts on an Emby global search fragment by mode: modes 0 and 1 mark it loading, set
 * hasMore and call fetchData(), while modes 2 and 3 wait on the result list's item animator.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.EmbyGlobalSearchAnimationListener

class EmbyGlobalSearchResultTask (private val fragment: EmbyGlobalSearchResultFragment, private val mode: Int) : Runnable { 
    override fun run() { 
        when (mode) { 
            0 -> { //0
                fragment.setLoading(true)
                fragment.hasMore = true
                fragment.fetchData()
            }
            1 -> { //1
                fragment.setLoading(true)
                fragment.hasMore = true
                fragment.fetchData()
            }
            2 -> { //2
                // isRunning(listener) calls the listener once running animations end, or at once
                // if none run; a null animator skips the call entirely.
                val itemAnimator = fragment.binding.searchResultList.itemAnimator
                itemAnimator?.isRunning(EmbyGlobalSearchAnimationListener(fragment, 0))
            }
            else -> { //3
                val itemAnimator = fragment.binding.searchResultList.itemAnimator
                itemAnimator?.isRunning(EmbyGlobalSearchAnimationListener(fragment, 1))
            }
        }
    }
}
