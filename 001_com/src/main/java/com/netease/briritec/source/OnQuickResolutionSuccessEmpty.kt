/*
 * Reports an error to the consumer; the quick-resolution consumer calls it when nothing matches.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun onQuickResolutionSuccessEmpty(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
