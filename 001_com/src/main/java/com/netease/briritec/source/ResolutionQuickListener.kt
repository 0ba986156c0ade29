/*
 * Receives the outcome of a quick resolution query and passes it on through
 * GlobalScope.launchMain. A success goes to notifyQuickOnSuccess and a failure goes to
 * reportQuickOnError. Both calls use the consumer and context that were captured when the listener
 * was built.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M123HttpListener
import com.netease.libclouddisk.request.m123.M123PanResolutionResponse
import kotlinx.coroutines.GlobalScope

internal class ResolutionQuickListener(
    private val resolvedId: String,
    private val consumer: Consumer<ResolutionInfo>,
    private val tvId: String?,
    private val mediaFile: MediaFile,
) : M123HttpListener<BaseResponse>(null) {
    override fun onSuccess(result: BaseResponse) {
        // The cast assumes the request was a resolution query, so any other BaseResponse subtype
        // throws ClassCastException here before anything is logged or forwarded.
        val response = result as M123PanResolutionResponse
        Ln.w("M123DiskSource", "queryResolutionQuick onSuccess, ${response.fileList?.size}")
        GlobalScope.launchMain { notifyQuickOnSuccess(response, resolvedId, consumer, tvId, mediaFile) }
    }

    override fun onRequestFailed(code: Int, msg: String) {
        Ln.e("M123DiskSource", "queryResolutionQuick onError, $code, $msg")
        // Only the consumer is passed on failure; the code and message reach just the log.
        GlobalScope.launchMain { reportQuickOnError(consumer) }
    }
}
