/*
 * Signals failure to a consumer by calling its onError without arguments.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

@Suppress("unused")
private fun reportResolutionErrorNoCause(consumer: Consumer<ResolutionPlayResult>) {
    consumer.onError()
}
