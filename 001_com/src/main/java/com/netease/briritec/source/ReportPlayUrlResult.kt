/*
 * Extends M139DiskSource to pass a chosen play resolution, with the full resolution list, to the
 * consumer.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

/**
 * 上抛播放链接结果
 */
fun M139DiskSource.reportResult(
    url: ResolutionInfo?,
    consumer: Consumer<ResolutionPlayResult>,
    list: List<ResolutionInfo>
) {
    // A null url reports an error instead of calling onSuccess.
    url?.also { consumer.onSuccess(ResolutionPlayResult(it, list)) }
        ?: ConsumerHelper.reportError(consumer, errorMsg = "get play url onError")
}
