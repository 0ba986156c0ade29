/*
 * Replaces the fragment in the given container of the detail activity. Type 0 commits a plain
 * replace, and any other type adds a fade transition.
 */
package com.netease.briritec.activity

import com.netease.filmlytv.activity.EmbyVideoDetailActivity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class FragmentReplaceRunnable(private val activity: EmbyVideoDetailActivity, private val containerId: Int, private val fragment: Fragment, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    replace(containerId, fragment)
                }.commit()
            }

            else -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    replace(containerId, fragment)
                }.commit()
            }
        }
    }
}
