/*
 * Relays the result of the 1080 M3U8 quick play query to the outer consumer and logs each outcome.
 * A success passes through unchanged.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.Consumer

class Quick1080pConsumer(val consumer: Consumer<ResolutionInfo>) :
    Consumer<ResolutionInfo> {
    override fun onError(errno: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionQuick 1080p failure $errno $message")
        // Only the log keeps errno and message; the outer consumer gets a generic error.
        ConsumerHelper.reportError(
            consumer = consumer
        )
    }

    override fun onSuccess(value: ResolutionInfo) {
        Ln.logError(
            "BaiduDiskSource",
            "queryResolutionQuick 1080p onSuccess ${value.resolution} ${value.url}"
        )
        consumer.onSuccess(value)
    }
}
