/*
 * Wraps the activity as a plain function type, so download code can hand Volley requests to
 * dispatchRequest.
 */
package com.netease.briritec.activity

import com.android.volley.Request

/**
 * 下载所选项时使用的请求回调，把请求交给Activity处理
 * @param activity 当前Activity
 */
internal class DownloadSelectedCallback(
    private val activity: DetailDownloadActivity,
) : (Request<*>) -> Unit {

    override fun invoke(request: Request<*>) {
        activity.dispatchRequest(request)
    }
}
