/*
 * Helpers that deliver a final resolution outcome, either as a success or as an error.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

suspend fun deliverResult(
    reslution: ResolutionInfo?,
    consumer: Consumer<ResolutionPlayResult>,
    list: List<ResolutionInfo>
) {
    // A non-null resolution is sent as a success together with the full list; a null one becomes
    // onError() with no arguments.
    reslution?.let {
        consumer.onSuccess(ResolutionPlayResult(reslution, list))
    } ?: consumer.onError()
}

suspend fun deliverFailure(
    consumer: Consumer<ResolutionPlayResult>,
    errorCode: Ref.IntRef,
    errorMsg: Ref.ObjectRef<String>
) {
    // Forwards whatever the consumers last stored in the Ref holders.
    consumer.onError(errorCode.element, errorMsg.element)
}
