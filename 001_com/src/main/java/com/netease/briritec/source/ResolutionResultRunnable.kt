/*
 * Runs a consumer callback: a non-empty resolution list reports success with its first entry as
 * the default, and an empty one reports the shared error code.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref

class ResolutionResultRunnable(
    val results: ArrayList<ResolutionInfo>,
    val consumer: Consumer<ResolutionPlayResult>,
    val code: Ref.IntRef,
) : Runnable {
    override fun run() {
        if (results.isNotEmpty()) {
            consumer.onSuccess(
                ResolutionPlayResult(
                    results.first(),
                    results)
            )
        } else {
            // The code is read when the callback runs, so changes made to the shared IntRef before
            // then are used.
            consumer.onError(code.element, "")
        }
    }
}
