/*
 * Does the same as reportQuickOnError, as an M123DiskSource extension that never uses its
 * receiver.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun M123DiskSource.reportQuickResolutionError(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
