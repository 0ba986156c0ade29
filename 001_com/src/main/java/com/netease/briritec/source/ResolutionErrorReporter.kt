package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

/**
 * Reports a failure to the consumer without passing a code or message.
 */
internal fun reportResolutionError(consumer: Consumer<ResolutionPlayResult>) {
    consumer.onFailure()
}
