/*
 * Fetches the latest items under one Emby library item for the current refreshId, drops entries
 * whose type is in EmbyItem.otherTypes, caches a non-empty list in EmbyDataStorage and inserts an
 * EmbyAlbumData.Latest row into the list.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.ContextUtils

/**
 * Returns how many latest items this item's row got, or 0 when the latest fetch fails.
 */
internal suspend inline fun LibraryEmbyAdapterRefresher.fetchItemLatestCount(
    source: BaseEmbySource,
    item: EmbyItem
): Int {
    val res = fetchLatestData(refreshId, source, item)
    if (res.isFailure) {
        val e = res.exceptionOrNull()
        ContextUtils.logException(e)
        Ln.logInfo("LibraryEmbyAdapterRefresher", "failed to latestData from $source: ${e?.stackTraceToString()}")
        return 0
    }

    val items = res.getOrThrow().filter { it.type !in EmbyItem.otherTypes }

    // An empty result still inserts a Latest row, with an empty list, but skips the cache write.
    val data = if (items.isEmpty()) EmbyAlbumData.Latest(source, item, emptyList())
    else {
        EmbyDataStorage.saveData("${source.userId}_latest_${item.id}", items)
        EmbyAlbumData.Latest(source, item, items)
    }

    insertEmbyListData(refreshId, data)
    return items.size
}
