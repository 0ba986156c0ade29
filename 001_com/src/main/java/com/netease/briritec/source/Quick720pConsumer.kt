/*
 * Relays the result of the 720 M3U8 quick play query to the outer consumer and logs each outcome.
 * A success passes through unchanged.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.Consumer

class Quick720pConsumer(val consumer: Consumer<ResolutionInfo>) :
    Consumer<ResolutionInfo> {
    override fun onError(errno: Int, message: String) {
        Ln.logInfo("BaiduDiskSource", "queryResolutionQuick 720p failure $errno $message")
        // Only the log keeps errno and message; the outer consumer gets a generic error.
        ConsumerHelper.reportError(
            consumer = consumer
        )
    }

    override fun onSuccess(value: ResolutionInfo) {
        Ln.logError(
            "BaiduDiskSource",
            "queryResolutionQuick 720p onSuccess ${value.resolution} ${value.url}"
        )
        consumer.onSuccess(value)
    }
}
