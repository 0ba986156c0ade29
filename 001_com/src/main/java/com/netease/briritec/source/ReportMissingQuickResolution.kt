/*
 * Reports a missing quick resolution as an error on the consumer via ConsumerHelper.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun reportMissingQuickResolution(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
