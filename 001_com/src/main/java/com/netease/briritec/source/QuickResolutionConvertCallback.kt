/*
 * Receives the resolution list produced by M3U8 conversion and narrows it to the single resolution
 * the caller asked for. Both outcomes reach the consumer on the main thread through
 * GlobalScope.launchMain.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlinx.coroutines.GlobalScope

class QuickResolutionConvertCallback(private val resolution: String, private val consumer: Consumer<ResolutionInfo>) : Consumer<List<ResolutionInfo>> {
    override fun onError(errorCode: Int, message: String) {
        Ln.w("M115DiskSource", "queryResolutionQuick convertM3U8 onFailure")

        GlobalScope.launchMain { reportQuickFailure(consumer) }
    }

    override fun onSuccess(value: List<ResolutionInfo>) {
        Ln.w("M115DiskSource", "queryResolutionQuick convertM3U8 onSuccess: ${value.size}, $value")

        GlobalScope.launchMain {
            // The match is an exact string comparison and the first hit wins. No match, including
            // an empty list, is reported as an error.
            val targetResolution = value.find { it.resolution == resolution }
            if (targetResolution == null) {
                ConsumerHelper.reportError(consumer)
            } else {
                consumer.onSuccess(targetResolution)
            }
        }
    }
}
