/*
 * Reports success with the first listed resolution as the default; an empty list makes first()
 * throw.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal inline fun runResolutionSuccess(
    consumer: Consumer<ResolutionPlayResult>,
    resolutionList: List<ResolutionInfo>
) {
    consumer.onSuccess(ResolutionPlayResult(resolutionList.first(), resolutionList))
}
