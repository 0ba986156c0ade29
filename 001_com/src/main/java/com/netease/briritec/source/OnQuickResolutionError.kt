/*
 * Routes a quick-resolution error to the consumer via ConsumerHelper.reportError.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun onQuickResolutionError(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
