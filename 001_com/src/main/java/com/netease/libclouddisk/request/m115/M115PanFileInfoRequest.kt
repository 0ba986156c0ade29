/*
 * Turns a Volley network response for a single file-info lookup into an M115PanFileInfoResponse or
 * an error. The body is decoded as UTF-8 and its code is checked, and only code 0 succeeds. On
 * success the data object gets short-key copies and a parent id, is re-serialized, and is parsed
 * into the base class's type argument. Any other code is logged. It becomes an AuthFailureError
 * when it matches one of the configured token error codes, and a plain VolleyError otherwise.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.M115ErrorCode
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

import java.io.UnsupportedEncodingException
import java.lang.reflect.ParameterizedType

import kotlin.text.Charsets

import org.json.JSONObject

class M115PanFileInfoRequest @Throws(UnsupportedEncodingException::class) constructor(
    method: Int,
    url: String?,
    accessToken: String?,
    params: Array<Param>?,
    jsonObjectParam: Array<Param>?,
    listener: HttpListener<M115PanFileInfoResponse>?
) : M115BaseNetworkRequest<M115PanFileInfoResponse>(method, url, accessToken, params, jsonObjectParam, listener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<M115PanFileInfoResponse> {
        // Reads the type argument of the base request class, M115PanFileInfoResponse here, so the
        // JSON helper can parse into that type.
        val type = (M115PanFileInfoRequest::class.java.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0]
        var jsonString = response.data.toString(Charsets.UTF_8)


        // 检查是否有错误码
        val jsonObj = JsonHelper.fromJsonClass(JSONObject::class.java, jsonString) as JSONObject?
        val code = jsonObj?.optInt("code", -1) ?: -1
        val errno = jsonObj?.optInt("errno", -1) ?: -1
        val error = jsonObj?.optString("error") ?: ""
        val message = jsonObj?.optString("message") ?: ""

        return if (code == 0) {
            val jsonObject = JSONObject(jsonString)
            // Despite its name this is the data object. When it is absent, the body is parsed
            // unchanged.
            val dataArray = jsonObject.optJSONObject("data")
            dataArray?.let {
                val fid = dataArray.optString("file_id")
                val fn = dataArray.optString("file_name")
                val pc = dataArray.optString("pick_code")
                val fc = dataArray.optString("file_category")
                val paths = dataArray.optJSONArray("paths")

                // The copies are added next to the original keys, which stay in the object.
                dataArray.put("fid", fid)
                dataArray.put("fn", fn)
                dataArray.put("pc", pc)
                dataArray.put("fc", fc)
                paths?.let {
                    val pathsLen = paths.length()
                    // Takes the last entry of paths as the parent. With 3 entries that is index 2.
                    // An empty array gives index -1, which yields null, so no pid is written.
                    val pathObj = it.optJSONObject(pathsLen - 1)
                    pathObj?.let {
                        val pid = pathObj.optString("file_id")
                        dataArray.put("pid", pid)
                    }
                }

                jsonObject.put("data", dataArray)
                // Re-serializing is needed because the parse below reads jsonString, not the
                // edited object.
                jsonString = jsonObject.toString()
            }

            val obj = (JsonHelper.fromJsonType(jsonString, type) as M115PanFileInfoResponse)
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response))
        } else {
            Ln.logInfo(
                TAG, "request err, $code, $errno, $message, $error, ${getRequestDescription()}, $response"
            )
            val m115ErrorCode: M115ErrorCode = SharedPref.getConfig().m115ErrorCode
            // The configured codes are strings. One that does not parse as an integer becomes null
            // and never matches.
            if (code == m115ErrorCode.accessTokenInvalid.toIntOrNull() ||
                code == m115ErrorCode.accessTokenVerifyFail.toIntOrNull()
            ) {
                Response.error(AuthFailureError(response))
            } else {
                Response.error(VolleyError(response))
            }
        }
    }

    companion object {
        private const val TAG: String = "M115PanFileInfoRequest"
    }
}
