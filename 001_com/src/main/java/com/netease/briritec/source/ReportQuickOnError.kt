/*
 * Sends a generic failure to a ResolutionInfo consumer through ConsumerHelper.reportError.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun reportQuickOnError(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
