/*
 * Builds a GET request that lists one folder's children, paged by offset and limit, with folders
 * included and the order set by the asc and o parameters. The base request does the parsing.
 * Afterwards, the response's folder path list is attached to each returned file entry.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.M115HttpListener
import com.ps.framework.network.Param

import java.io.UnsupportedEncodingException

class M115PanListFileRequest @Throws(UnsupportedEncodingException::class) constructor(accessToken: String, parentFileId: String, offset: Long, limit: Int, listener: M115HttpListener<M115PanListFileResponse>) :
    M115BaseNetworkRequest<M115PanListFileResponse>(
        Request.Method.GET,
        "https://proapi.115.com/open/ufile/files",
        accessToken,
        arrayOf(
            Param("cid", parentFileId),
            Param("offset", offset),
            Param("limit", limit),
            Param("show_dir", 1),
            Param("asc", 0),
            Param("o", "user_utime")
        ),
        null,
        listener
    ) {

    init {
        // Uses the same timing as M115PanFileInfoRetryPolicy: a 10 second first timeout and 3
        // retries, each doubling the timeout. The error is logged on every retry.
        setRetryPolicy(object : DefaultRetryPolicy(TIME_OUT, RETRY_TIME, BACK_OFF_MULT) {
            @Throws(VolleyError::class)
            override fun retry(e: VolleyError) {
                Ln.logDebug(TAG, "retry ${e.stackTraceToString()}")
                super.retry(e)
            }
        })
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<M115PanListFileResponse> {
        val data = super.parseNetworkResponse(response)
        // 将目录路径写入每个文件
        data.result?.let {
            val filePath = it.paths
            val dataList = it.data
            dataList?.forEach {
                it.paths = filePath
            }
        }
        return data
    }

    companion object {
        private const val TAG: String = "M115PanListFileRequest"
        private const val TIME_OUT: Int = 10000
        private const val RETRY_TIME: Int = 3
        private const val BACK_OFF_MULT: Float = 1.0f
    }
}
