/*
 * Adapts a resolution-list callback into a single-resolution one: on success it picks the first
 * entry whose resolution equals quickResolution, and on error it reports failure. Both paths log,
 * then move to the main thread via GlobalScope.launchMain before calling the wrapped consumer.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

class QuickResolutionSuccessConsumer(
    private val quickResolution: String, private val consumer: Consumer<ResolutionInfo>
) : Consumer<List<ResolutionInfo>> {
    override fun onSuccess(value: List<ResolutionInfo>) {
        Ln.logInfo("M139DiskSource", "queryResolutionQuick, queryResolutions onSuccess, size: ${value.size}")

        GlobalScope.launchMain {
            // The first match wins when names repeat, and an empty list takes the error path.
            val index = value.indexOfFirst { it.resolution == quickResolution }
            if (index >= 0) {
                consumer.onSuccess(value[index])
            } else {
                onQuickResolutionSuccessEmpty(consumer)
            }
        }
    }

    override fun onError(errno: Int, message: String) {
        Ln.logInfo("M139DiskSource", "queryResolutionQuick, queryResolutions onFailure: $errno $message")

        GlobalScope.launchMain {
            onQuickResolutionFailure(consumer)
        }
    }
}
