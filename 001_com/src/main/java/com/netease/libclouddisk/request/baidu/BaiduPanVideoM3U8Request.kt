/*
 * Volley request that decodes the JSON body into BaiduPanVideoM3U8Response while keeping the
 * unparsed text. Unlike the fixed requests here, the path, params and request code all come from
 * the caller.
 */
package com.netease.libclouddisk.request.baidu

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.BaiduPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

class BaiduPanVideoM3U8Request(
	path: String, params: Array<Param>, listener: HttpListener<BaiduPanVideoM3U8Response>, requestCode: Int
) : BaiduPanBaseRequest<BaiduPanVideoM3U8Response>(path, params, listener, requestCode) {
	override fun parseNetworkResponse(response: NetworkResponse): Response<BaiduPanVideoM3U8Response> {
		val raw = String(response.data)
		return try {
			val result = JsonHelper.fromJsonType(raw, BaiduPanVideoM3U8Response::class.java) as BaiduPanVideoM3U8Response?
			if (result == null) {
				Response.success(
					BaiduPanVideoM3U8Response(raw), HttpHeaderParser.parseCacheHeaders(response)
				)
			} else {
				result.raw = raw
				Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
			}
		} catch (t: Throwable) {
			ContextUtils.logException(t)
			Response.success(
				BaiduPanVideoM3U8Response(raw), HttpHeaderParser.parseCacheHeaders(response)
			)
		}
	}
}
