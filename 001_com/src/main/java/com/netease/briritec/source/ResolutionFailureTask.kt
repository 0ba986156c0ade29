/*
 * Holds an error code and message and passes them to consumer.onError when invoke is called.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal class ResolutionFailureTask(
    private val consumer: Consumer<ResolutionPlayResult>,
    private val code: Int,
    private val message: String
) {
    fun invoke() {
        consumer.onError(code, message)
    }
}
