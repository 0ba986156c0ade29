/*
 * Runs a span-count update once a layout pass is done. Each onGlobalLayout call casts target by
 * kind to one of five activities or two fragments, then passes that screen's binding root and
 * spanCount to its update method. Any kind outside 0 to 5 takes the TypedSearchFragment branch.
 * The listener never removes itself, so it runs again on every global layout while it stays
 * registered.
 */
package com.netease.briritec.activity

import android.view.ViewTreeObserver
import com.netease.briritec.fragment.MineAlbumListFragment
import com.netease.briritec.fragment.TypedSearchFragment

/**
 * On global layout, passes the root view and [spanCount] to the layout update of the screen selected by [kind].
 */
class ViewReadyListener(
    val target: Any,
    val spanCount : Int,
    val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                target as AlbumListActivity
                target.updateGridSpan(target.binding.root, spanCount)
            }

            1 -> {
                target as CategoryAlbumListActivity
                target.updateSpanCount(target.binding.root, spanCount)
            }

            2 -> {
                target as CategoryAllActivity
                target.updateSpanCount(target.binding.root, spanCount)
            }

            3 -> {
                target as EmbyAlbumListActivity
                target.updateSpanCount(target.binding.root, spanCount)
            }

            4 -> {
                target as RecentPlayedActivity
                // Only this screen passes a third argument: 16 dp converted to pixels for the
                // current density.
                target.updateSpanCount(target.binding.root, spanCount, com.ps.framework.utils.UIUtils.dp2px(target, 16F))
            }

            5 -> {
                target as MineAlbumListFragment
                target.updateSpanCount(target.binding.root, spanCount)
            }

            else -> {
                target as TypedSearchFragment
                target.updateSpanCount(target.binding.root, spanCount)
            }
        }
    }
}
