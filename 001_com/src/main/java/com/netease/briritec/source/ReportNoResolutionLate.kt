/*
 * Sends the consumer the generic error through reportError, the same in effect as
 * reportNoResolution.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.reportError

internal inline fun reportNoResolutionLate(consumer: Consumer<ResolutionPlayResult>) {
    consumer.reportError()
}
