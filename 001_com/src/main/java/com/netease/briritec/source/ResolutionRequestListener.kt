/*
 * Turns an M139 resolution HTTP response into a callback on a consumer of resolution lists. On
 * success it logs each entry and posts the list to the consumer through TaskExecutor. On failure
 * it posts a ConsumerErrorTask that carries the code and message.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.m139.M139PanResolutionResponse

internal class ResolutionRequestListener(private val consumer: Consumer<List<ResolutionInfo>>) :
    HttpListener<BaseResponse>(null) {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onSuccess(response: BaseResponse) {
        // Any BaseResponse that is not an M139PanResolutionResponse makes this cast throw
        // ClassCastException.
        val r = response as M139PanResolutionResponse
        r.list.run {
            for (i in this) {
                Ln.logError("M139DiskSource", "queryResolutions list: $i")
            }
        }
        TaskExecutor.post { consumer.onSuccess(r.list) }
    }

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logError("M139DiskSource", "queryResolutions error: $message")
        TaskExecutor.post(ConsumerErrorTask(consumer, code, message, 6))
    }
}
