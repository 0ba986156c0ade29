/*
 * Merges one incoming Emby album entry, either a Root or a Latest, into the adapter's album list
 * by rebuilding the whole list rather than inserting into it. The new order follows the Emby
 * sources from SourceManager, sorted with sourceComparator: all roots come first, then the latest
 * entries grouped by root. Each kept entry has its source reset to the matching current source
 * object. The rebuilt list then replaces albumDataList and is pushed to mediaLibraryCallback and
 * the view model's albums.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.TaskRunnable
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.sourceComparator

internal suspend fun LibraryEmbyAdapterRefresher.insertEmbyListData(
    id: Long,
    data: EmbyAlbumData
) {
    // This block only logs, and the two kinds log at different levels.
    when (data) {
        is EmbyAlbumData.Root -> {
            val sourceType = data.source.sourceType
            val sourceAccountId = data.source.userId
            val embyListSize = albumDataList.size
            val msg = "insertEmbyListData($id) $sourceType: " +
                    "Root, id = $sourceAccountId " +
                    "embyList.size = $embyListSize"
            Ln.logError("LibraryEmbyAdapterRefresher", msg)
        }

        is EmbyAlbumData.Latest -> {
            val sourceType = data.source.sourceType
            val itemName = data.item.id
            val embyListSize = albumDataList.size
            val dataListSize = data.list.size
            val msg = "insertEmbyListData($id) $sourceType: " +
                    "Latest, id = $itemName " +
                    "embyList.size = $embyListSize " +
                    "data.list.size = $dataListSize"
            Ln.logInfo("LibraryEmbyAdapterRefresher", msg)
        }
    }

    // Rebuild the list in source order: roots first, then the latest entries of each root.
    val list = mutableListOf<EmbyAlbumData>()
    val sources =
        SourceManager.sources.filterIsInstance<BaseEmbySource>()
            .sortedWith(sourceComparator)
    val roots =
        albumDataList.filterIsInstance<EmbyAlbumData.Root>()
    val latests =
        albumDataList.filterIsInstance<EmbyAlbumData.Latest>()
    // inserted becomes true as soon as any entry, new or existing, is added, so the "not added"
    // branch below runs only when the rebuilt list is empty.
    var inserted = false
    // Roots are matched by userId and userName, so the new Root takes the place of an old root for
    // the same account. Roots whose account is not among the current sources are dropped. Example:
    // sources sorted as A, B, old roots [Root(B)] and data Root(A) give [Root(A), Root(B)].
    sources.forEach { source ->
        if (data is EmbyAlbumData.Root && data.source.userId == source.userId && data.source.userName == source.userName
        ) {
            // Reassigning source makes the entry point at the current source instance from
            // SourceManager.
            data.source = source
            list += data
            inserted = true
        } else {
            roots.find { item ->
                item.source.userId == source.userId
                        && item.source.userName == source.userName
            }
                ?.also {
                    it.source = source
                    list += it
                    inserted = true
                }
        }
    }
    // This loop walks the roots read from albumDataList before this call, so a new Root's items do
    // not affect this pass. A latest entry is kept only if its item id appears in its root's list,
    // and it takes that list's order.
    roots.forEach { root ->
        root.list.forEach { item ->
            if (data is EmbyAlbumData.Latest && data.source.userId == root.source.userId
                && data.source.userName == root.source.userName && data.item.id == item.id
            ) {
                list += data
                inserted = true
            } else {
                latests.find { latest ->
                    latest.source.userId == root.source.userId
                            && latest.source.userName == root.source.userName
                            && latest.item.id == item.id
                }
                    ?.also {
                        it.source = root.source
                        list += it
                        inserted = true
                    }
            }
        }
    }
    if (!inserted) {
        if (data is EmbyAlbumData.Root) {
            val msg = "insertEmbyListData($id) ${data.source.sourceType} list data not added: " +
                    "Root, id = ${data.source.userId}"
            Ln.logInfo("LibraryEmbyAdapterRefresher", msg)
        } else if (data is EmbyAlbumData.Latest) {
            val msg = "insertEmbyListData($id) ${data.source.sourceType} list data not added: " +
                    "Latest, id = ${data.item.id}"
            Ln.logInfo("LibraryEmbyAdapterRefresher", msg)
        }
    } else {
        if (data is EmbyAlbumData.Root) {
            val msg = "insertEmbyListData($id) ${data.source.sourceType} list data added: " +
                    "Root, id = ${data.source.userId} " +
                    "embyList.size = ${albumDataList.size}, " +
                    "list.size = ${list.size}"
            Ln.logInfo("LibraryEmbyAdapterRefresher", msg)
        } else if (data is EmbyAlbumData.Latest) {
            val msg = "insertEmbyListData($id) ${data.source.sourceType} list data added: " +
                    "Latest, id = ${data.item.id}, " +
                    "latest list size: ${data.list.size}, " +
                    "embyList.size = ${albumDataList.size}, " +
                    "list.size = ${list.size}"
            Ln.logError("LibraryEmbyAdapterRefresher", msg)
        }
    }

    // albumDataList gets the same entries as list, the object also handed to the callback and the
    // view model.
    albumDataList.clear()
    albumDataList.addAll(list)
    mediaLibraryCallback.submitList(list, TaskRunnable(17))
    viewModel?.albums?.value = list
    val msg =
        "insertEmbyListData($id): submitList finished, ${list.size}"
    Ln.logError("LibraryEmbyAdapterRefresher", msg)
}
