/*
 * Picks the request that loads an Emby album list. An FnOS source with no current item first
 * fetches views through FetchListViewsCallback. Otherwise items are fetched for the current item
 * and parentId, with FetchListItemsCallback handling the reply, and both callbacks receive
 * parentId, title and refresh.
 */
package com.netease.briritec.activity

import com.netease.briritec.network.request.EmbyAlbumSortRuleResponse
import com.netease.briritec.source.FnOSSource
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyViewsRequest

class EmbyAlbumFetchRunnable(private val activity: EmbyAlbumListActivity, private val parentId: Int, private val sortRule: EmbyAlbumSortRuleResponse?, private val title: String, private val refresh: Boolean) : Runnable {
    override fun run() {
        if (activity.source is FnOSSource && activity.item == null) {
            // 如果是飞牛源，且当前还没有 item，则先获取 views
            activity.dispatchRequest(EmbyViewsRequest(activity.source!!, FetchListViewsCallback(parentId, activity, title, refresh)))
        } else {
            // A null sortRule sends null orderBy and sortOrder.
            activity.dispatchRequest(
                EmbyItemsRequest(activity.source!!,
                activity.item,parentId,
                activity.pageSize,
                sortRule?.orderBy,
                sortRule?.sortOrder,
                FetchListItemsCallback(parentId, activity, title, refresh)
            )
            )
        }
    }
}
