/*
 * Sends the consumer the generic error through the library's reportError extension.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.reportError

internal inline fun reportNoResolution(consumer: Consumer<ResolutionPlayResult>) {
    consumer.reportError()
}
