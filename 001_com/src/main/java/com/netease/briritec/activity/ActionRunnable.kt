/*
 * Runs one of several small UI or data tasks chosen by the integer action, so one Runnable class
 * can be posted to handlers, views or a database transaction. Each branch casts receiver and
 * argument to the types it expects, and a wrong pairing throws ClassCastException when run. Most
 * branches change an activity's views or adapters and so belong on the main thread. Action 10
 * pages recent-play records from every Emby source and then counts down a CountDownLatch, and
 * action 11 is the database body that action 10 hands to runInTransaction.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomDatabase
import com.netease.briritec.adapter.DetailDownloadStatus
import com.netease.briritec.adapter.DownloadItem
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.SourceUrlUtils
import com.netease.libclouddisk.OAuthConfig
import com.netease.libclouddisk.request.emby.EmbyUtils
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

/**
 * receiver and argument are untyped and their meaning depends on action; some actions pass the
 * activity as receiver, others as argument.
 */
class ActionRunnable(
    val receiver: Any?,
    val action: Int,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val activity = receiver as AuthActivity
                val config = argument as OAuthConfig

                // The launched coroutine is tied to the activity's lifecycle scope and is
                // cancelled when that scope ends.
                activity.lifecycleScope.launch {
                    activity.authTask(config)
                }
            }
            1 -> {
                val list = receiver as List<*>?
                val activity = argument as AlbumListActivity

                // A null list counts as empty, so the empty-state text shows for both null and
                // zero items.
                if (list != null && list.isNotEmpty()) {
                    activity.binding.emptyText.visibility = View.INVISIBLE
                    return
                }
                activity.binding.emptyText.visibility = View.VISIBLE
            }
            2 -> {
                // BooleanRef carries a flag by reference; only its value at the moment run
                // executes is read.
                val scrollToTop = receiver as Ref.BooleanRef
                val activity = argument as AlbumListActivity

                if (scrollToTop.element) {
                    activity.binding.recyclerView.scrollToPosition(0)
                }
                // With items, the loading view is dismissed and the end marker appears only once
                // no request is running and no next page is left; with no items the footer is
                // hidden.
                if (activity.adapter.itemCount > 0) {
                    activity.binding.loadingView.dismiss()
                    if (!activity.loading && !activity.hasNextPage) {
                        activity.adapterLazy.value.showEnd()
                    }
                } else {
                    activity.adapterLazy.value.hide()
                }
            }
            3 -> {
                val activity = receiver as AlbumListActivity
                val adapter = argument as LoadMoreFooterAdapter

                // Actions 3, 4, 5 and 8 append the load-more footer to the activity's
                // ConcatAdapter, so it follows the list adapters already there.
                activity.concatAdapter.addAdapter(adapter)
            }
            4 -> {
                val activity = receiver as CategoryAlbumListActivity
                val adapter = argument as LoadMoreFooterAdapter

                activity.concatAdapter.addAdapter(adapter)
            }
            5 -> {
                val activity = receiver as CategoryAllActivity
                val adapter = argument as LoadMoreFooterAdapter

                activity.concatAdapter.addAdapter(adapter)
            }
            6 -> {
                val activity = receiver as DetailDownloadActivity
                val item = argument as DownloadItem
                // Resets the row for this download item, found by its id, to DEFAULT status.
                activity.adapter.updateItemStatus(item.id, DetailDownloadStatus.DEFAULT)
            }
            7 -> {
                val refresh = receiver as Ref.BooleanRef
                val activity = argument as EditMatchActivity

                // Only group header rows among the visible positions are rebound; other visible
                // rows and off-screen rows are left alone.
                if (refresh.element) {
                    // A layout manager that is not a LinearLayoutManager yields null, and the
                    // refresh is skipped.
                    val manager = activity.binding.recyclerView.layoutManager as? LinearLayoutManager
                    if (manager != null) {
                        val first = manager.findFirstVisibleItemPosition()
                        val last = manager.findLastVisibleItemPosition()
                        // Rebind the visible group headers
                        for (position in first..last) {
                            val view = manager.findViewByPosition(position)
                            if (view != null &&
                                activity.binding.recyclerView.getChildViewHolder(view) is MatchEpisodeAdapter.GroupVH
                            ) {
                                activity.binding.recyclerView.adapter?.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
            8 -> {
                val activity = receiver as EmbyAlbumListActivity
                val adapter = argument as LoadMoreFooterAdapter

                activity.concatAdapter.addAdapter(adapter)
            }
            9 -> {
                val activity = receiver as NewSourceActivity
                val type = argument as SourceType

                activity.addSource(type, false)
            }
            10 -> {
                val activity = receiver as RecentPlayedActivity
                val latch = argument as CountDownLatch

                // isEditMode is read once, so the whole pass uses the mode that held when it
                // started; pageInfo is the activity's own map and is updated in place below.
                val isEditMode = activity.isEditMode
                val pageInfo = activity.pageInfo
                // Only Emby-based sources take part; other source types are filtered out of the
                // copied list.
                val allSources = SourceManager.copySources().filterIsInstance<BaseEmbySource>()

                if (isEditMode) {
                    // In edit mode stored records are replaced only after paging succeeds.
                    val stored = AppDatabase.getInstance().getEmbyMediaRecordInfoDao().count()
                    // The stored count is only logged here; the replacement happens after paging.
                    Ln.d("RecentPlayedActivity", "stored $stored items")
                }

                var lastResult: EmbyUtils.RecentUpdateResult? = null
                val updated = ArrayList<EmbyMediaRecordInfo>()

                // Page through every Emby source until enough records are collected or none has more
                while (updated.size < 18) {
                    var keepUpdating = false
                    for (source in allSources) {
                        // A source seen for the first time gets a fresh PageState(5); it is stored
                        // back under the same key so its offset carries over to later calls.
                        var state = pageInfo[SourceUrlUtils.sourceKey(source)]
                        if (state == null) {
                            state = RecentPlayedActivity.PageState(5)
                        }
                        pageInfo[SourceUrlUtils.sourceKey(source)] = state

                        if (state.keepUpdate) {
                            // A new record handler is created for each request, and every callback
                            // value is forwarded to it.
                            val callback = RecentPlayedRecordHandler(isEditMode, activity)
                            val result = EmbyUtils.getRecentUpdateResult(
                                source,
                                state.updateOffset,
                                state.pageSize,
                                { callback(it) },
                            )
                            lastResult = result
                            val list = result.records
                            val receivedCount = result.receivedCount
                            // A page with zero received items marks the source finished; otherwise
                            // the offset advances by receivedCount rather than by list.size.
                            if (receivedCount > 0) {
                                state.updateOffset += receivedCount
                            } else {
                                state.keepUpdate = false
                            }
                            updated.addAll(list)
                            if (state.keepUpdate) keepUpdating = true

                            Ln.d(
                                "RecentPlayedActivity",
                                "pageupdated: received=$receivedCount updated=${list.size} " +
                                    "${SourceUrlUtils.sourceKey(source)}: pageState=$state",
                            )
                        }
                    }
                    if (!keepUpdating) break
                }

                // Stored records are replaced only in edit mode and only when the latest request
                // returned no exception; if no request was made, lastResult stays null and nothing
                // is written.
                if (isEditMode && lastResult != null && lastResult.exception == null) {
                    val database: RoomDatabase = AppDatabase.getInstance()
                    // Action 11 does the delete and insert; runInTransaction commits both together
                    // or rolls both back if one throws.
                    database.runInTransaction(ActionRunnable(database, 11, updated))
                }

                // Releases the thread waiting on this latch once paging and any write have
                // finished.
                latch.countDown()
            }
            11 -> {
                val database = receiver as AppDatabase
                @Suppress("UNCHECKED_CAST")
                val updated = argument as ArrayList<EmbyMediaRecordInfo>
                // Clearing first means the table ends up holding exactly the records gathered in
                // this run.
                database.getEmbyMediaRecordInfoDao().deleteAll()
                database.getEmbyMediaRecordInfoDao().insertAll(updated)
            }
            12 -> {
                val updated = receiver as ArrayList<*>
                val activity = argument as RecentPlayedActivity

                // An empty result with no request running closes the screen; an empty result while
                // a request is running falls through and only updates the footer state.
                if (updated.isNotEmpty()) {
                    activity.binding.loadingView.dismiss()
                } else if (!activity.loading) {
                    activity.finish()
                    return
                }

                val next = activity.hasMore
                val adapter = activity.loadState
                val binding = activity.binding

                // Footer and toolbar change only while the content layout is hidden. When done
                // with no more pages, the end marker shows. A running request with items shows the
                // toolbar in edit mode, or a loading footer otherwise. Other combinations leave
                // both as they are.
                if (binding.contentLayout.visibility != View.VISIBLE) {
                    val requesting = activity.loading
                    if (!requesting && !next) {
                        adapter.showEnd()
                        activity.binding.toolbarLayout.visibility = View.GONE
                    } else if (requesting && updated.size > 0) {
                        if (activity.isEditMode) {
                            activity.binding.toolbarLayout.visibility = View.VISIBLE
                            adapter.hide()
                        } else {
                            activity.binding.toolbarLayout.visibility = View.GONE
                            adapter.showLoading()
                        }
                    }
                }

                Ln.d(
                    "RecentPlayedActivity",
                    "concatListSize=${updated.size} isRequesting=${activity.loading} next=$next state=${adapter.state}",
                )
            }
            else -> {
                // Every action not matched above lands here, so receiver and argument must fit
                // ResourceLibEditMatchActivity; the header refresh works like action 7.
                val refresh = receiver as Ref.BooleanRef
                val activity = argument as ResourceLibEditMatchActivity

                if (refresh.element) {
                    val manager = activity.binding.recyclerView.layoutManager as? LinearLayoutManager
                    if (manager != null) {
                        val first = manager.findFirstVisibleItemPosition()
                        val last = manager.findLastVisibleItemPosition()
                        // Rebind the visible group headers
                        for (position in first..last) {
                            val view = manager.findViewByPosition(position)
                            if (view != null &&
                                activity.binding.recyclerView.getChildViewHolder(view) is MatchEpisodeAdapter.GroupVH
                            ) {
                                activity.binding.recyclerView.adapter?.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
        }
    }
}
