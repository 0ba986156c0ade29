/*
 * Hands a resolution failure's code and message unchanged to the consumer's onError.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal fun notifyResolutionFailure(consumer: Consumer<ResolutionPlayResult>, code: Int, message: String) {
    consumer.onError(code, message)
}
