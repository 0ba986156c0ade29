/*
 * Signals a resolution failure through the consumer's onError, with no code or message passed.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal fun reportResolutionError(consumer: Consumer<ResolutionPlayResult>) {
    // 以默认错误码和错误信息回调失败
    consumer.onError()
}
