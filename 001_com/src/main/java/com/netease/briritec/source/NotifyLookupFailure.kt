/*
 * Forwards to the consumer the error code and message held in shared Ref holders, reading them
 * only at the moment of the call.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

internal inline fun notifyLookupFailure(consumer: Consumer<ResolutionPlayResult>, errCode: Ref.IntRef, errMsg: Ref.ObjectRef<String>) {
    consumer.onError(errCode.element, errMsg.element)
}
