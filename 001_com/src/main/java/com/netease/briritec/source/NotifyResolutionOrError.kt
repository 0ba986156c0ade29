/*
 * Reports success with the selected resolution and the full list, or falls back to the consumer's
 * generic reportError when nothing was selected.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.reportError

internal inline fun notifyResolutionOrError(consumer: Consumer<ResolutionPlayResult>, result: ResolutionInfo?, resolutionList: List<ResolutionInfo>) {
    if (result != null) {
        consumer.onSuccess(ResolutionPlayResult(result, resolutionList))
    } else {
        consumer.reportError()
    }
}
