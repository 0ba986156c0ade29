/*
 * Keeps a list of Emby album rows for a library adapter and reloads them from Emby servers in
 * coroutines on the given lifecycle scope. Network fetches run on the IO dispatcher and return
 * Result values, so a failing server yields a failure instead of a thrown exception. Changes to
 * albumDataList are made on the main thread and are dropped when their id differs from refreshId,
 * so results from an outdated refresh never reach the list. fastRefresh reloads matching "latest"
 * rows in parallel, stores non-empty results in EmbyDataStorage, then notifies optionalCallback.
 */
package com.netease.libclouddisk.request.emby

import androidx.lifecycle.LifecycleCoroutineScope
import com.netease.briritec.EmbyAlbumData
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.fragment.ItemsChangedCallback
import com.netease.briritec.adapter.library.LibraryEmbyAdapter
import com.netease.briritec.fragment.SearchCallback
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.RefreshConfig
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.model.EmbyAlbumViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryEmbyAdapterRefresher(
    val scope: LifecycleCoroutineScope,
    val mediaLibraryCallback: LibraryEmbyAdapter,
    val adapterCallback: ItemsChangedCallback,
    val viewModel: EmbyAlbumViewModel?,
    val dataListener: SearchCallback,
    val secondaryListener: SearchCallback?,
    val optionalCallback: ItemsChangedCallback?
) {
    /**
     * Id of the current refresh; -1 means none has started, which lets start skip a second load
     * unless forced.
     */
    var refreshId: Long = -1

    /**
     * Written only on the main dispatcher by the helpers below; fastRefresh reads it in
     * scope.launch, which also runs on the main thread.
     */
    val albumDataList: ArrayList<EmbyAlbumData> = ArrayList()

    /**
     * runCatching turns any exception from the blocking fetch into Result.failure, so callers
     * check isFailure instead of catching.
     */
    suspend fun fetchLatestData(id: Long, source: BaseEmbySource, item: EmbyItem): Result<List<EmbyItem>> =
        withContext(Dispatchers.IO) {
            runCatching { fetchLatestDataBlock(id, source, item) }
        }

    suspend fun fetchLatestExcludes(id: Long, source: BaseEmbySource): Result<EmbyUserInfoResponse?> =
        withContext(Dispatchers.IO) {
            runCatching { fetchLatestExcludesBlock(id, source) }
        }

    suspend fun fetchRootData(source: BaseEmbySource): Result<EmbyItemsResponse> =
        withContext(Dispatchers.IO) {
            runCatching { fetchRootDataBlock(source) }
        }

    /**
     * A stale id leaves the list untouched.
     */
    private suspend fun insertEmbyListData(id: Long, data: EmbyAlbumData) =
        withContext(Dispatchers.Main) {
            if (id == refreshId) {
                albumDataList.add(data)
            }
        }

    // Swaps in the refreshed entry on the main thread and returns its position, or -1
    private suspend fun replaceEmbyListData(id: Long, data: EmbyAlbumData.Latest): Int =
        withContext(Dispatchers.Main) {
            if (id != refreshId) {
                return@withContext -1
            }
            // Matching on both source and item id keeps the same library on two servers distinct.
            val index = albumDataList.indexOfFirst {
                it is EmbyAlbumData.Latest && it.source == data.source && it.item.id == data.item.id
            }
            if (index >= 0) {
                albumDataList[index] = data
            }
            index
        }

    fun start(forceRefresh: Boolean = false): Job = scope.launch {
        // Without force, a refresher that already has a refreshId keeps its current data.
        if (!forceRefresh && refreshId != -1L) {
            return@launch
        }
        fetchEmbyData(this, false)
    }

    fun fastRefresh(refreshConfig: RefreshConfig): Job = scope.launch {
        System.currentTimeMillis()
        // Only "latest" rows whose Emby server is listed in the refresh config are reloaded
        val targets = albumDataList.filterIsInstance<EmbyAlbumData.Latest>().filter { latest ->
            latest.source is EmbySource && refreshConfig.list.any { it.credentialId == latest.source.userName }
        }
        if (targets.isEmpty()) {
            return@launch
        }
        Ln.d(TAG, "fastRefreshEmbyData($refreshId): load data from network ${targets.size}")
        // One async per target, all awaited together, so rows load in parallel and the callback
        // fires once.
        targets.map { latest ->
            async {
                val source = latest.source
                val item = latest.item
                val result = fetchLatestData(refreshId, source, item)
                if (result.isFailure) {
                    val error = result.exceptionOrNull()
                    ContextUtils.logException(error)
                    Ln.e(TAG, "failed to latestData from $source: ${error?.stackTraceToString()}")
                    // A failed server keeps its old row while the other targets still finish.
                    return@async 0
                }
                val items = result.getOrThrow().filter { it.type !in EmbyItem.otherTypes }
                // An empty result clears the row but leaves the stored copy as it was.
                if (items.isEmpty()) {
                    replaceEmbyListData(refreshId, EmbyAlbumData.Latest(source, item, emptyList()))
                } else {
                    // For example, account id "s1" and item id "42" give the key "s1_latest_42".
                    EmbyDataStorage.saveData("${source.userId}_latest_${item.id}", items)
                    replaceEmbyListData(refreshId, EmbyAlbumData.Latest(source, item, items))
                }
            }
        }.awaitAll()
        // Runs after every target has settled, including failed ones.
        withMain {
            optionalCallback!!.onItemsChanged()
        }
        Ln.d(TAG, "LibraryEmbyAdapterRefresher.fastRefresh finished $refreshId")
    }

    companion object {
        private const val TAG = "LibraryEmbyAdapterRefresher"
    }
}
