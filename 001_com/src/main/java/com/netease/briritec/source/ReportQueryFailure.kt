/*
 * Extends M139DiskSource to report a failure to the consumer through ConsumerHelper.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

fun M139DiskSource.reportFailure(consumer: Consumer<ResolutionPlayResult>) =
    ConsumerHelper.reportError(consumer)
