package com.netease.filmlytv.fragment

import androidx.recyclerview.widget.GridLayoutManager
import com.netease.briritec.fragment.PlayListTabFragment
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.WatchRecord
import com.netease.filmlytv.play.PlayListItem

/**
 * Indices 0–2 refresh the list when a detail, watch record or play-list item arrives, and the cast
 * throws on any other payload type. Other indices pass an Int to setSpanCount on the grid layout
 * manager.
 */
class PlayListTabLambda(val index: Int, val fragment: PlayListTabFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val item = p1 as IDetail
                fragment.updateList()
            }

            1 -> {
                p1 as WatchRecord
                fragment.updateList()
            }

            2 -> {
                p1 as PlayListItem
                fragment.updateList()
            }

            else -> {
                val count = p1 as Int
                (fragment.binding.playlistList.layoutManager as GridLayoutManager).setSpanCount(count)
            }
        }
    }
}
