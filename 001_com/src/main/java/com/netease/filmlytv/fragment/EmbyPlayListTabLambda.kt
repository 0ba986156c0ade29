package com.netease.filmlytv.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.netease.filmlytv.play.PlayListItem

/**
 * Index 0 takes one item and index 1 takes a list, and both refresh download info. Other indices
 * pass an Int to setSpanCount on the grid layout manager.
 */
class EmbyPlayListTabLambda(val index: Int, val fragment: EmbyPlayListTabFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                p1 as PlayListItem
                fragment.updateDownloadInfo()
            }
            1 -> {
                p1 as List<PlayListItem>
                fragment.updateDownloadInfo()
            }
            else -> {
                val spanCount = p1 as Int
                (fragment.binding.playlistList.layoutManager as GridLayoutManager).setSpanCount(spanCount)
            }
        }
    }
}
