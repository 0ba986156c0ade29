package com.netease.libclouddisk.model

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.source.EmbyItem
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource

/**
 * A cached movie detail, once its download tasks are looked up: it is shown at once, then refreshed
 * from the server unless only the cache may be used. A failed refresh keeps the cached detail.
 */
class DetailKeyCallable(
    private val viewModel: EmbyDetailViewModel,
    private val item: EmbyItem,
    private val response: EmbyItemDetailResponse,
    private val cacheOnly: Boolean
) : (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit {
    override fun invoke(downloadInfo: HashMap<EmbyMediaSource, OfflineCacheTask>) {
        item.detail = response
        viewModel.downloadTasksData.value = HashMap(downloadInfo)
        viewModel.detailData.value = response
        if (!cacheOnly) {
            viewModel.loadItemDetail(item.id, ItemDetailCallback(item, viewModel), ErrorMessageCallback(false, viewModel))
        }
    }
}
