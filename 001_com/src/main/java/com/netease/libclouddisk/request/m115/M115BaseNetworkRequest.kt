/*
 * Base Volley request that form-encodes body parameters, adds User-Agent and Bearer authorization
 * headers, and turns replies into typed responses. parseNetworkResponse reads the response type
 * from the subclass's generic superclass, so it needs a subclass with a concrete type argument, as
 * M115DeviceCodeToTokenRequest provides. A reply succeeds only when its JSON code is 0. Other
 * codes are logged and become failures, with the configured token codes mapped to
 * AuthFailureError.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.M115ErrorCode
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.CloudDiskBaseRequest
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import org.json.JSONObject
import java.net.URLEncoder
import java.lang.reflect.ParameterizedType

open class M115BaseNetworkRequest<T : BaseResponse>(
  method: Int,
  url: String?,
  authToken: String?,
  params: Array<Param>?,
  bodyParams: Array<Param>?,
  listener: HttpListener<T>?
) : CloudDiskBaseRequest<T>(
  method = method,
  url = url,
  params = params,
  body = bodyParams?.asSequence()?.map {
    /**
     * Each pair becomes key=value with both sides URL-encoded as UTF-8, and a null value encodes
     * as empty; pairs are joined with &. For example, a=1 and b=x y give a=1&b=x+y.
     */
    URLEncoder.encode(
        it.key,
        "UTF-8",
      ).plus("=")
      .plus(
      URLEncoder.encode(
        it.value ?: "",
        "UTF-8",
      ),
    )
  }?.joinToString("&"),
  authToken = authToken,
  userAgent = HttpUtils.getUserAgent(),
  listener = listener,
) {

  // POST is declared form-encoded to match the body built in the constructor; any other method
  // claims JSON.
  override fun getBodyContentType(): String {
    return if (method == Method.POST) {
      "application/x-www-form-urlencoded"
    } else {
      "application/json; charset=utf-8"
    }
  }

  // The parent headers are copied first, so entries set here replace parent entries with the same
  // names.
  override fun getHeaders(): Map<String, String> = HashMap(super.headers).apply {
    userAgent?.let {
      put("User-Agent", it)
    }
    authToken?.let {
      put("Authorization", "Bearer $it")
    }
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
    // This takes the first type argument of the runtime class's direct superclass, which is the
    // concrete response class only when that class extends this one with a fixed argument.
    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    val responseString = String(response.data)

    // If JsonHelper yields null, code falls back to -1 and the request fails.
    val jsonObj = JsonHelper.fromJsonClass(JSONObject::class.java, responseString) as JSONObject?
    val code = jsonObj?.optInt("code", -1) ?: -1
    val errno = jsonObj?.optInt("errno", -1) ?: -1
    val message = jsonObj?.optString("message") ?: ""
    val error = jsonObj?.optString("error") ?: ""

    return if (code == 0) {
      @Suppress("UNCHECKED_CAST")
      Response.success(
        JsonHelper.fromJsonType(responseString, type) as T?,
        HttpHeaderParser.parseCacheHeaders(response),
      )
    } else {
      Ln.logInfo(
        "M115BaseNetworkRequest",
        "request err, $code, $errno, $message, $error, $url, $response",
      )

      val errorCode: M115ErrorCode = SharedPref.getConfig().m115ErrorCode
      // The token codes come from config as strings. One that is not a number becomes null and
      // matches no code, so it falls through to a plain VolleyError.
      when (code) {
        errorCode.accessTokenInvalid.toIntOrNull(),
        errorCode.accessTokenVerifyFail.toIntOrNull(),
        -> Response.error(AuthFailureError(response))
        else -> Response.error(VolleyError(response))
      }
    }
  }

  companion object
}
