/*
 * Uploads one watch-progress update for an Emby item when run. It builds an
 * EmbyPostProgressRequest with the source's secret and the scaled start and end positions, then
 * queues it on EmbyRequestManager without waiting for the reply.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.source.BaseEmbySource
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class EmbyProgressUploadTask(
    private val startSeconds: Long,
    private val endSeconds: Long,
    private val source: BaseEmbySource,
    private val itemId: String,
    private val mediaSourceId: String,
    private val playSessionId: String,
    private val latch: CountDownLatch,
    private val finished: Ref.BooleanRef
) : Runnable
{
    override fun run() {
        // Seconds are multiplied by 10,000,000, so 90 becomes 900,000,000. The latch and finished
        // flag are handed to WatchProgressUploadListener; run itself touches neither.
        val embyProgressRequest = EmbyPostProgressRequest(
            source, source.getSecret(), itemId, mediaSourceId, startSeconds * 10000000L,
            endSeconds * 10000000L, WatchProgressUploadListener(
                startSeconds, endSeconds, source, itemId, mediaSourceId, playSessionId, latch, finished
            )
        )
        EmbyRequestManager.addRequest(embyProgressRequest)
    }
}
