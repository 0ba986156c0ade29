/*
 * Overwrites, in place, the entries of albumDataList that match data's kind and account (and item
 * id for Latest) but hold a different list. It never adds, removes or reorders entries, unlike
 * insertEmbyListData. A copy of the list is published only when at least one entry changed.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.TaskRunnable
import com.netease.briritec.log.Ln

internal suspend fun LibraryEmbyAdapterRefresher.replaceEmbyListData(
    id: Long,
    data: EmbyAlbumData
) {
    when (data) {
        is EmbyAlbumData.Root -> {
            val sourceType = data.source.sourceType
            val sourceAccountId = data.source.userId
            val embyListSize = albumDataList.size
            val msg = "replaceEmbyListData($id) $sourceType: " +
                    "Root, id = $sourceAccountId " +
                    "embyList.size = $embyListSize"
            Ln.logError("LibraryEmbyAdapterRefresher", msg)
        }

        is EmbyAlbumData.Latest -> {
            val sourceType = data.source.sourceType
            val itemName = data.item.id
            val embyListSize = albumDataList.size
            val dataListSize = data.list.size
            val msg = "replaceEmbyListData($id) $sourceType: " +
                    "Latest, id = $itemName " +
                    "embyList.size = $embyListSize " +
                    "data.list.size = $dataListSize"
            Ln.logInfo("LibraryEmbyAdapterRefresher", msg)
        }
    }

    // The loop has no break, so every matching entry is replaced, not just the first.
    var replaced = false
    for (i in albumDataList.indices) {
        val embyAlbumData = albumDataList[i]
        // The list inequality test skips entries whose contents are unchanged, so a refresh with
        // identical data leads to no submitList.
        if (embyAlbumData is EmbyAlbumData.Latest
            && data is EmbyAlbumData.Latest
            && embyAlbumData.source.userId == data.source.userId
            && embyAlbumData.source.userName == data.source.userName
            && embyAlbumData.item.id == data.item.id
            && embyAlbumData.list != data.list
        ) {
            albumDataList[i] = data
            Ln.logError(
                "LibraryEmbyAdapterRefresher",
                "replaceEmbyListData($id) replaced"
            )
            replaced = true
        } else if (embyAlbumData is EmbyAlbumData.Root
            && data is EmbyAlbumData.Root
            && embyAlbumData.source.userId == data.source.userId
            && embyAlbumData.source.userName == data.source.userName
            && embyAlbumData.list != data.list
        ) {
            albumDataList[i] = data
            Ln.logError(
                "LibraryEmbyAdapterRefresher",
                "replaceEmbyListData($id) replaced"
            )
            replaced = true
        }
    }
    if (replaced) {
        // A copy is handed out, so later in-place edits of albumDataList do not change the list
        // the callback and view model already hold.
        val list = albumDataList.toMutableList()
        mediaLibraryCallback.submitList(list, TaskRunnable(17))
        viewModel?.albums?.value = list
    }
    // This log is written whether or not anything was replaced.
    val msg =
        "replaceEmbyListData($id): submitList finished, ${albumDataList.size}"
    Ln.logError("LibraryEmbyAdapterRefresher", msg)
}
