/*
 * Sends a generic failure to a play-result consumer through ConsumerHelper.reportError.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun M123DiskSource.notifyResolutionPlayError(
    consumer: Consumer<ResolutionPlayResult>,
) {
    ConsumerHelper.reportError(consumer)
}
