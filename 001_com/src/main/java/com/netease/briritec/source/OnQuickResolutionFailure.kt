/*
 * Turns a failed quick-resolution query into an error on the consumer via ConsumerHelper.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun onQuickResolutionFailure(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
