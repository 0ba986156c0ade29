/*
 * Turns one page of recently played Emby items into detailed records. run sends one detail request
 * per item, each with a listener that shares the records list and a latch sized to the item count.
 * It blocks until that latch is released, then publishes the records, adds to the two shared
 * counters and counts down the caller's latch.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.JsonHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class EmbyRecentPlayingFetchTask(
    private val resultHolder: Ref.ObjectRef<List<EmbyMediaRecordInfo>>,
    private val source: BaseEmbySource,
    private val response: EmbyRecentPlayingResponse,
    private val callback: ((EmbyMediaRecordInfo) -> Unit)?,
    private val totalItemCount: AtomicInteger,
    private val totalPlayCount: AtomicInteger,
    private val latch: CountDownLatch
) : Runnable
{
    override fun run() {
        val items = response.items
        // One count per item. With no items the latch starts at zero, which means it is already
        // open.
        val detailLatch = CountDownLatch(items.size)
        val records = ArrayList<EmbyMediaRecordInfo>()
        for (receivedListItem in items) {
            val receivedListItemJson = JsonHelper.toJson(receivedListItem)
            EmbyRequestManager.addRequest(
                EmbyItemDetailRequest(
                    source,
                    receivedListItem.id,
                    RecentPlayItemDetailListener(
                        items,
                        receivedListItem,
                        source,
                        receivedListItemJson,
                        callback,
                        records,
                        detailLatch
                    )
                )
            )
        }
        AppUtils.awaitLatch(detailLatch, null)
        // Results and counters are set before latch is counted down, so a thread waiting on it
        // sees them. For example, 3 items with totalRecordCount 40 add 3 and 40.
        resultHolder.element = records
        totalItemCount.addAndGet(response.items.size)
        totalPlayCount.addAndGet(response.totalRecordCount)
        latch.countDown()
    }

}
