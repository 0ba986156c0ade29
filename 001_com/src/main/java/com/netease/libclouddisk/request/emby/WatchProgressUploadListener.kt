/*
 * Receives the result of one watch-progress upload. Both outcomes log the item, server, media
 * source id and watched/length values, then count down doneLatch. Only success sets uploadedFlag
 * to true; on error the flag is left unchanged.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class WatchProgressUploadListener(
    private val watched: Long,
    private val videoLength: Long,
    private val source: BaseEmbySource,
    private val itemId: String,
    private val mediaSourceId: String,
    private val itemName: String,
    private val doneLatch: CountDownLatch,
    private val uploadedFlag: Ref.BooleanRef
) : EmbyRequestListener<Unit>() {
    override fun onSuccess(result: Unit) {
        Ln.logError(
            "EmbyUtils",
            "[EmbyRecent] upload embyWatchProgress(id=$itemId sid:${source.server}msId: $mediaSourceId name=$itemName) $watched/$videoLength resp=$result"
        )
        // The flag is set before countDown, so a thread that returns from waiting on the latch
        // sees true.
        uploadedFlag.element = true
        doneLatch.countDown()
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "EmbyUtils",
            "[EmbyRecent] upload embyWatchProgress(id=$itemId sid:${source.server} msId: $mediaSourceId name=$itemName) $watched/$videoLength failed: ${
                error.stackTraceToString()
            }"
        )
        doneLatch.countDown()
    }
}
