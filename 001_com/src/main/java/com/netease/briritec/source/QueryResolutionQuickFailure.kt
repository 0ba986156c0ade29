/*
 * Shared failure path of both quick-query classes; reports the error without passing a code or
 * message.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal fun reportQuickFailure(consumer: Consumer<ResolutionInfo>) {
    ConsumerHelper.reportError(consumer)
}
