/*
 * Removes the latest entries of the given source whose item id is absent from result.items. Each
 * removed entry is also deleted from EmbyDataStorage under the key userId_latest_itemId. The
 * pruned list is published first. Then, if the response has items, a Root built from them is
 * merged in through insertEmbyListData.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.TaskRunnable
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource

internal suspend fun LibraryEmbyAdapterRefresher.insertRootData(
    source: BaseEmbySource,
    result: EmbyItemsResponse,
    id: Long,
) {
    // Removal works on a copy through its iterator, and albumDataList only changes when the pruned
    // list is written back.
    val list = albumDataList.toMutableList()
    val iterator = list.iterator()
    // Drop latest entries of this source whose item is no longer in the response.
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (item !is EmbyAlbumData.Latest) {
            continue
        }
        val album = item.item
        if (item.source.userName != source.userName || item.source.userId != source.userId) {
            continue
        }
        if (result.items.any { it.id == album.id }) {
            continue
        }
        val key = "${item.source.userId}_latest_${album.id}"
        EmbyDataStorage.removeData(key)
        iterator.remove()
    }
    albumDataList.clear()
    albumDataList.addAll(list)
    mediaLibraryCallback.submitList(
        list,
        TaskRunnable(17)
    )
    viewModel?.albums?.value = list
    Ln.logError(
        "LibraryEmbyAdapterRefresher",
        "fetchEmbyNetworkData($id): remove invalid latest data submitList finished, " +
                "embyList.size = ${albumDataList.size}"
    )
    // An empty response removes every latest entry of this source, and no Root is inserted.
    if (result.items.isNotEmpty()) {
        insertEmbyListData(
            id,
            EmbyAlbumData.Root(
                source = source,
                list = result.items
            )
        )
    }
}
