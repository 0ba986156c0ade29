/*
 * Refreshes one Emby source by fetching its root libraries, stamping the sync time, inserting the
 * roots on the main thread and caching them. It then fetches the server's latest-items exclusions
 * and runs fetchItemLatestCount concurrently in the given scope for each root that is not
 * excluded, a boxset or a playlist.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * Returns Unit when roots fail, 0 when roots are empty or excludes fail, otherwise a List<Int> of
 * per-root latest counts.
 */
internal suspend inline fun LibraryEmbyAdapterRefresher.fetchLatestForSources(
    scope: CoroutineScope,
    source: BaseEmbySource
): Any {
    val res = fetchRootData(source)
    if (res.isFailure) {
        val e = res.exceptionOrNull()
        ContextUtils.logException(e)
        Ln.logInfo("LibraryEmbyAdapterRefresher", "failed to fetch roots from $source: ${e?.stackTraceToString()}")
        // Resets lastRootSyncTime to 0 so no successful root sync stays recorded.
        SharedPref.lastRootSyncTime = 0L
        adapterCallback.onRootsFailed()
        return Unit
    }
    SharedPref.lastRootSyncTime = System.currentTimeMillis()
    val data = res.getOrThrow()
    withContext(Dispatchers.Main) {
        insertRootData(source, data, refreshId)
    }

    val items = data.items
    if (items.isEmpty()) {
        Ln.logError("LibraryEmbyAdapterRefresher", "empty roots from $source")
        return 0
    }

    EmbyDataStorage.saveData("${source.userId}_root", items)

    val excludesResult = fetchLatestExcludes(refreshId, source)
    if (excludesResult.isFailure) {
        val e = excludesResult.exceptionOrNull()
        ContextUtils.logException(e)
        Ln.logInfo(
            "LibraryEmbyAdapterRefresher",
            "failed to latest excludes from $source: ${e?.stackTraceToString()}"
        )
        return 0
    }

    // A null response or configuration means no root is excluded.
    val excludes = excludesResult.getOrThrow()?.configuration?.latestItemsExcludes ?: emptyList()
    val filtered = items.filter {
        it.id !in excludes && it.collectionType != "boxsets" && it.collectionType != "playlists"
    }
    return filtered.map {
        scope.async { fetchItemLatestCount(source, it) }
    }.awaitAll()
}
