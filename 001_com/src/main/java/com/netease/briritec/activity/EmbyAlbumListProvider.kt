/*
 * Supplies one of four results to the album list screen, picked by the kind fixed at construction:
 * a loading dialog, a load-more footer adapter, the stored sort rules for the current item, or a
 * call that re-requests order and refreshes. Each invoke builds or looks up its result again, so
 * the sort rules reflect the config at call time.
 */
package com.netease.briritec.activity

import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.SharedPref
import com.ps.framework.utils.UIUtils
import kotlin.NoWhenBranchMatchedException

/**
 * The kind selects the branch in invoke, and every value other than 0, 1 and 2 takes the refresh
 * branch.
 */
class EmbyAlbumListProvider(private val activity: EmbyAlbumListActivity, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return LoadingDialog(activity)
            }
            1 -> {
                val adapter = LoadMoreFooterAdapter()
                // The 50 dp height is converted to pixels for this activity's display density, so
                // the footer keeps the same physical size on different screens.
                val footerHeight = UIUtils.dipToPx(activity, 50.0f)
                // full width, 50dp high footer
                adapter.footerWidth = -1
                adapter.footerHeight = footerHeight
                adapter.setLoadMode(0)
                // Posting defers the ActionRunnable to the recycler view's message queue, so it
                // runs after this method has returned the adapter.
                activity.binding.recyclerView.post(
                    ActionRunnable(
                        activity,
                        8,
                        adapter
                    )
                )
                return adapter
            }
            2 -> {
                // A null item gives a null type, which falls to the else branch below and returns
                // null.
                val itemType = activity.item?.type
                // Rules are picked first by item type, then by source class. For example, a Movie
                // item on a JellyfinSource returns jellyfinSortRules.movieRules. A type outside
                // the four listed gives null, while a listed type with a source of any other class
                // throws NoWhenBranchMatchedException.
                return when (itemType) {
                    "Series" -> when (activity.source) {
                        is EmbySource -> SharedPref.getConfig().embySortRules.seriesRules
                        is JellyfinSource -> SharedPref.getConfig().jellyfinSortRules.seriesRules
                        is FnOSSource -> SharedPref.getConfig().fnosSortRules.seriesRules
                        is ZSpaceSource -> SharedPref.getConfig().zspaceSortRules.seriesRules
                        else -> throw NoWhenBranchMatchedException()
                    }
                    "Movie" -> when (activity.source) {
                        is EmbySource -> SharedPref.getConfig().embySortRules.movieRules
                        is JellyfinSource -> SharedPref.getConfig().jellyfinSortRules.movieRules
                        is FnOSSource -> SharedPref.getConfig().fnosSortRules.movieRules
                        is ZSpaceSource -> SharedPref.getConfig().zspaceSortRules.movieRules
                        else -> throw NoWhenBranchMatchedException()
                    }
                    "BoxSet" -> when (activity.source) {
                        is EmbySource -> SharedPref.getConfig().embySortRules.boxsetRules
                        is JellyfinSource -> SharedPref.getConfig().jellyfinSortRules.boxsetRules
                        is FnOSSource -> SharedPref.getConfig().fnosSortRules.boxsetRules
                        is ZSpaceSource -> SharedPref.getConfig().zspaceSortRules.boxsetRules
                        else -> throw NoWhenBranchMatchedException()
                    }
                    "Folder" -> when (activity.source) {
                        is EmbySource -> SharedPref.getConfig().embySortRules.folderRules
                        is JellyfinSource -> SharedPref.getConfig().jellyfinSortRules.folderRules
                        is FnOSSource -> SharedPref.getConfig().fnosSortRules.folderRules
                        is ZSpaceSource -> SharedPref.getConfig().zspaceSortRules.folderRules
                        else -> throw NoWhenBranchMatchedException()
                    }
                    else -> null
                }
            }
            else -> {
                // Reached for every kind other than 0, 1 and 2, and the caller gets Unit instead
                // of a value.
                activity.requestOrderAndRefresh()
                return Unit
            }
        }
    }
}
