/*
 * Refreshes the Emby album list shown by the media library. When the adapter list is empty, it
 * first rebuilds root and latest albums from on-disk caches. It then drops albums whose source is
 * no longer present and pushes the result to the callback and view model. After that it either
 * stops (cache-only mode), skips the network when a recent fetch left cached files, or loads every
 * source concurrently before notifying listeners again. refreshId, albumDataList,
 * mediaLibraryCallback and viewModel belong to the refresher receiver and carry state between
 * these steps.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.FileSuffixFilter
import com.netease.briritec.TaskRunnable
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.sourceComparator
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.withMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun LibraryEmbyAdapterRefresher.fetchEmbyData(
    scope: CoroutineScope,
    loadCacheOnly: Boolean
) {
    // Set before any insert so every insertEmbyListData call and log line in this run carries the
    // same id.
    refreshId = System.currentTimeMillis()
    Ln.logError("LibraryEmbyAdapterRefresher", "LibraryEmbyAdapterRefresher.start $refreshId")
    val embySources = SourceManager.copySources().filterIsInstance<BaseEmbySource>()
        .sortedWith(sourceComparator)
    // Disk cache is read only while the adapter shows nothing, so a populated list is never
    // replaced by possibly older cached data.
    if (mediaLibraryCallback.currentList.isEmpty()) {
        Ln.logError(
            "LibraryEmbyAdapterRefresher",
            "fetchEmbyData($refreshId): embyAdapter is empty, load data from cache"
        )
        embySources.forEach { source ->
            val key = "${source.userId}_root"
            // A source with no cached root adds nothing, and its cached latest files are not read
            // either.
            val embyRoot = EmbyDataStorage.getDataList(key)
            if (embyRoot != null) {
                val data = EmbyAlbumData.Root(source, embyRoot)
                Ln.logError(
                    "LibraryEmbyAdapterRefresher",
                    "fetchEmbyData($refreshId): load ${source.sourceType} cached root data: $key"
                )
                insertEmbyListData(refreshId, data)
                val latestKey = "${source.userId}_latest_"
                // Each matching file holds one latest list, and the rest of its name is the id of
                // a root item; for example, with latestKey "42_latest_", file "42_latest_abc"
                // gives id "abc".
                EmbyDataStorage.getEmbyDir().listFiles(FileSuffixFilter(latestKey, 1))?.forEach { latestFile ->
                    val id = latestFile.name.removePrefix(latestKey)
                    val item = data.list.find { it.id == id }
                    val list = EmbyDataStorage.getDataList(latestFile.name)
                    // A file whose id is not in the root list is skipped, while an empty or
                    // unreadable list still inserts a Latest with an empty list so the item keeps
                    // its entry.
                    if (!list.isNullOrEmpty() && item != null) {
                        Ln.logError(
                            "LibraryEmbyAdapterRefresher",
                            "fetchEmbyData($refreshId): load ${source.sourceType} cached latest data: ${latestFile.name}"
                        )
                        insertEmbyListData(
                            refreshId,
                            EmbyAlbumData.Latest(source, item, list),
                        )
                    } else if (item != null) {
                        Ln.logError(
                            "LibraryEmbyAdapterRefresher",
                            "fetchEmbyData($refreshId): load ${source.sourceType} cached latest data empty list: ${latestFile.name}"
                        )
                        insertEmbyListData(
                            refreshId,
                            EmbyAlbumData.Latest(source, item, emptyList()),
                        )
                    }
                }
            }
        }
    }
    Ln.logError(
        "LibraryEmbyAdapterRefresher",
        "fetchEmbyData($refreshId): start remove invalid data, embyAdapter.size = ${mediaLibraryCallback.currentList.size}"
    )
    // Keep only albums whose source is still configured, rebound to the current source instance
    val newEmbyList = albumDataList.mapNotNull { data ->
        when (data) {
            is EmbyAlbumData.Root -> {
                val newSource =
                    embySources.find {
                        // An album is kept only if a current source matches on both userId and
                        // userName, and it is rebuilt around that source so later steps use the
                        // current instance.
                        it.userId == data.source.userId &&
                                it.userName == data.source.userName
                    }
                newSource?.let { EmbyAlbumData.Root(newSource, data.list) }
            }

            is EmbyAlbumData.Latest -> {
                val newSource =
                    embySources.find {
                        it.userId == data.source.userId &&
                                it.userName == data.source.userName
                    }
                newSource?.let { EmbyAlbumData.Latest(newSource, data.item, data.list) }
            }
        }
    }
    // The shared list is cleared and refilled in place only after newEmbyList has been fully built
    // from it.
    albumDataList.clear()
    albumDataList.addAll(newEmbyList)
    mediaLibraryCallback.submitList(
        newEmbyList,
        TaskRunnable(17)
    )
    // If viewModel is null, only the adapter callback receives the filtered list.
    viewModel?.albums?.value = newEmbyList
    Ln.logError(
        "LibraryEmbyAdapterRefresher",
        "fetchEmbyData($refreshId): remove invalid data finished, embyList.size = ${albumDataList.size}"
    )
    // Cache-only mode returns before the time check and the network load, with startLoadCacheOnly
    // run on the main thread.
    if (loadCacheOnly) {
        withMain {
            startLoadCacheOnly(loadCacheOnly)
        }
        return
    }
    Ln.logError(
        "LibraryEmbyAdapterRefresher",
        "fetchEmbyNetworkData($refreshId): embySources.size = ${embySources.size}"
    )
    val lastFetchTime = SharedPref.lastFetchEmbyHomepageTime
    // -1 means no recorded fetch; for example, a fetch three minutes ago gives 180000 ms, under
    // 300000 ms, so the network is skipped.
    if (lastFetchTime != -1L && System.currentTimeMillis() - lastFetchTime < 5 * 60 * 1000L) {
        val embyCachedFiles = EmbyDataStorage.getEmbyDir().list()
        // A missing or empty cache directory forces a network load even inside the five-minute
        // window.
        if (embyCachedFiles != null && embyCachedFiles.isNotEmpty()) {
            Ln.logError(
                "LibraryEmbyAdapterRefresher",
                "fetchEmbyNetworkData($refreshId): last fetch emby homepage time less than 5 minutes, skip data fetch"
            )
            Ln.logError("LibraryEmbyAdapterRefresher", "LibraryEmbyAdapterRefresher.finished $refreshId")
            withMain {
                notifySecondaryListener(loadCacheOnly)
            }
            return
        }
    }
    Ln.logError(
        "LibraryEmbyAdapterRefresher",
        "fetchEmbyNetworkData($refreshId): load data from network, embyAdapter.size = ${mediaLibraryCallback.currentList.size}"
    )
    // One async job per source, so sources load concurrently; awaitAll throws if any of them
    // fails, and notifySecondaryListenerAgain is then not reached.
    val list = ArrayList<Deferred<Any>>(embySources.size)
    embySources.forEach { source ->
        list += scope.async {
            fetchLatestForSources(scope, source)
        }
    }
    list.awaitAll()
    // Listeners are notified on the main thread only after every source's job has completed.
    withMain {
        notifySecondaryListenerAgain(loadCacheOnly)
    }
    Ln.logError("LibraryEmbyAdapterRefresher", "LibraryEmbyAdapterRefresher.finished $refreshId")
}
