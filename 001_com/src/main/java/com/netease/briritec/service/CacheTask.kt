package com.netease.briritec.service

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AlbumDataV2Request
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class CacheTask(val service: CacheService, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> service.stopSelf()
            else -> synchronized(service) {
                val album = CacheService.currentAlbum ?: return
                // Released on both exits: the racing return and after the fetch loop.
                service.semaphore.acquire()
                synchronized(CacheService.lock) {
                    val anotherAlbum = CacheService.currentAlbum
                    // A newer request replaced the album while this one was waiting.
                    if (anotherAlbum != null && album !== anotherAlbum) {
                        Ln.logError("CacheService", "ignore racing cache request.")
                        service.semaphore.release()
                        return
                    } else {
                        // Clearing it marks this album as taken, so a later run without a new
                        // request returns early.
                        CacheService.currentAlbum = null
                    }
                }
                TaskExecutor.cancel(service.task)
                val pageRef = Ref.IntRef().apply { element = 1 }
                val timestampRef = Ref.LongRef()
                service.isFetching = true
                service.cachedCount.set(0)
                service.totalCount.set(0)
                service.updateNotification()
                var timestamp = 0L
                // The loop ends only when the listener clears isFetching: on an error, an up-to-date
                // album, or the last page.
                while (service.isFetching) {
                    val latch = CountDownLatch(1)
                    // Each request fetches the next page; the callback decides whether more follow.
                    // The listener stores the page, caches its details and ends the loop on the last
                    // page or an error; it counts the latch down either way.
                    addRequest(AlbumDataV2Request(album, pageRef.element++,
                        CacheService.CacheLocalMediaAlbumsListener(service, latch, pageRef, timestampRef, album)))
                    Ln.logError("CacheService", "wait next")
                    // Blocking here keeps pages strictly sequential, so progressId is 1, 2, 3 and
                    // so on in request order, and isFetching is re-read only after the callback
                    // has run.
                    AppUtils.awaitLatch(latch, null)
                    Ln.logError("CacheService", "wait next: hasNext=${service.isFetching}")
                }
                timestamp = timestampRef.element
                service.semaphore.release()
                service.updateNotification()
                // The stop task is held back during the fetch and runs 2000 ms after it ends.
                TaskExecutor.postDelayed(service.task, 2000)
                // Nothing is persisted when no item was counted, so a failed first page leaves
                // earlier saved data untouched.
                if (service.cachedCount.get() > 0) {
                    // Persist the timestamp and album data.
                    SharedPref.editor().putLong("LOCAL_ALBUM_TIMESTAMP", timestamp).apply()
                    SharedPref.editor().putString("LOCAL_ALBUM_DATA", JsonHelper.toJson2(album)).apply()
                    Ln.logError("CacheService", "cacheLocalMediaAlbums done: timestamp=$timestamp")
                }
            }
        }
    }
}
