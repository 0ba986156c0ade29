/*
 * Reports a generic error to the consumer from a coroutine started by launchMain on GlobalScope,
 * so the caller returns without waiting.
 */
package com.netease.briritec.source

import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import kotlinx.coroutines.GlobalScope

internal fun reportResolutionUnavailable(resultConsumer: Consumer<ResolutionPlayResult>) {
    GlobalScope.launchMain {
        ConsumerHelper.reportError(resultConsumer)
    }
}
