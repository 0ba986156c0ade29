/*
 * Routes one untyped callback to a different fragment reaction, picked by the fixed branch index
 * given at construction, after casting the argument to the type that branch expects. The branches
 * cover a boolean, several list changes that only refresh the media list, album lists, a request,
 * an integer vertical offset, and views. Several branches read or write state held on the
 * fragment, such as its album map and list, the update task and the last update time. A wrong or
 * null argument makes the cast throw, so each instance must only receive its branch's type.
 */
package com.netease.briritec.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.MediaStore
import com.netease.briritec.activity.GlobalSearchActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.request.emby.EmbyRequest
import kotlinx.coroutines.launch

class MediaLibraryCallbacks(
    val fragment: MediaLibraryFragment,
    val branch: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when (branch) {
            0 -> {
                val it = p0 as Boolean
                // Acts only on false. It copies the source user names, the failed user names and
                // the album map into new collections before handing them to checkCommitAlbumList,
                // so later edits to the fragment's map don't reach that work.
                if (!it) {
                    val embySourceIdList = SourceManager.sources.filterIsInstance<BaseEmbySource>().map { it.userName }
                    val failEmbyIdList = fragment.embySourceSet.map { it.userName }
                    val embyAlbumMap = LinkedHashMap<BaseEmbySource, List<AlbumData>>()
                    embyAlbumMap.putAll(fragment.embyAlbumMap)
                    Ln.logWarning(
                        "MediaLibraryFragment",
                        "checkCommitAlbumList, embySourceIdList: $embySourceIdList, failEmbyIdList: $failEmbyIdList, embyAlbumDataList size: ${fragment.embyAlbumDataList?.size}",
                    )
                    launchIO(
                        fragment.lifecycleScope,
                        checkCommitAlbumList(embyAlbumMap, failEmbyIdList, embySourceIdList, fragment),
                    )
                }
                // Runs whether the flag is true or false, after the check above has been
                // scheduled; the call is tied to the fragment's lifecycle scope.
                fragment.lifecycleScope.launch {
                    onCreate4(fragment)
                }
            }
            // Branches 1 to 4 ignore the list contents and only refresh, but the cast still throws
            // on a non-list argument.
            1 -> {
                val it = p0 as List<*>
                fragment.refreshMediaList()
            }
            2 -> {
                val it = p0 as List<*>
                fragment.refreshMediaList()
            }
            3 -> {
                val it = p0 as List<*>
                fragment.refreshMediaList()
            }
            4 -> {
                val it = p0 as List<*>
                fragment.refreshMediaList()
            }
            5 -> {
                val it = p0 as List<AlbumData>
                Ln.logWarning("MediaLibraryFragment", "on general album db changed listSize=${it.size}")
                // The full list goes to the fragment unfiltered; an empty list is passed through
                // as well.
                fragment.onAlbumListChanged(it)
            }
            6 -> {
                val it = p0 as EmbyRequest<*>
                fragment.onEmbyRequest(it)
            }
            7 -> {
                val it = p0 as List<AlbumData>
                fragment.embyAlbumDataList = it
                val task = fragment.updateEmbyTask
                Ln.logWarning("MediaLibraryFragment", "embyAlbumDataList update, ${it.size}")
                val currentTime = System.currentTimeMillis()
                // Run the update at most once per second; otherwise reschedule it
                if (currentTime - fragment.lastEmbyUpdateTime > 1000L) {
                    Ln.logWarning("MediaLibraryFragment", "updateEmbyTask start")
                    task.run()
                    fragment.lastEmbyUpdateTime = currentTime
                } else {
                    Ln.logWarning("MediaLibraryFragment", "updateEmbyTask delay task")
                    // Removing any pending post before posting again keeps at most one delayed run
                    // queued. For example, with the last run at 5000, updates at 5400 and 5800
                    // leave one run posted for 6800. The timestamp advances only on an immediate
                    // run, not on a delayed one.
                    fragment.binding.mediaList.removeCallbacks(task)
                    fragment.binding.mediaList.postDelayed(task, 1000L)
                }
            }
            8 -> {
                val it = p0 as Int
                // The integer is used as a vertical offset. The toolbar's top margin comes from
                // addCarOffset, and the empty container is placed at the offset plus the screen
                // height.
                val layoutParams =
                    fragment.binding.toolbar.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = com.netease.briritec.activity.MainTabConfigurator.addCarOffset(CarUtils, it)
                // Layout params are assigned back so the view requests a new layout; changing the
                // fields alone would not do that.
                fragment.binding.toolbar.layoutParams = layoutParams

                val emptyContainerLayoutParams =
                    fragment.binding.emptyContainer.layoutParams as ConstraintLayout.LayoutParams
                emptyContainerLayoutParams.topMargin = it + CarUtils.getScreenHeight()
                fragment.binding.emptyContainer.layoutParams = emptyContainerLayoutParams
            }
            9 -> {
                val it = p0 as View
                // Opens global search with the default type and an empty initial tab and query.
                fragment.globalSearchLauncher.launch(
                    GlobalSearchActivity.Contract.Input(
                        type = GlobalSearchActivity.Companion.SearchType.DEFAULT,
                        initTabId = "",
                        initQuery = "",
                    ),
                )
            }
            else -> {
                val it = p0 as View
                // Progress is shown only when the sync view is already visible during a scrape.
                // Otherwise a running merge takes precedence over a scrape, and both of those
                // cases bind the sync status with true. If neither is active, nothing happens.
                if (fragment.binding.syncView.isVisible && MediaStore.isScrapeRunning) {
                    fragment.binding.syncView.showSyncProgress()
                } else {
                    if (UserManager.merging) {
                        fragment.binding.syncView.showMergingStatus()
                        fragment.binding.syncView.bindSyncStatus(fragment.lifecycleScope, true)
                    } else {
                        if (MediaStore.isScrapeRunning) {
                            fragment.binding.syncView.bindSyncStatus(fragment.lifecycleScope, true)
                        }
                    }
                }
            }
        }
    }
}
