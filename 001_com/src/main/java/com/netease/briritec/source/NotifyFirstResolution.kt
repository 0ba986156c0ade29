/*
 * Reports success with the first resolution as the chosen one; first() throws on an empty list, so
 * callers must pass a non-empty one.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal inline fun notifyFirstResolution(consumer: Consumer<ResolutionPlayResult>, resolutionList: List<ResolutionInfo>) {
    consumer.onSuccess(
        ResolutionPlayResult(
            resolutionList.first(),
            resolutionList
        )
    )
}
