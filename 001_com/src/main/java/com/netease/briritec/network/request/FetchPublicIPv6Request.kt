/*
 * Fetches the device's public address from a fixed HTTPS endpoint on the IO dispatcher and returns
 * it as a string, or null on failure. Each stage (sending the call, reading the body, parsing the
 * JSON) has its own try block. Each block logs the exception message and returns null, so these
 * failures reach the caller only as a null result.
 */
package com.netease.briritec.network.request

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.OkhttpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

suspend fun fetchPublicIPv6(): String? = withContext(Dispatchers.IO) {
    // 1. 发送HTTP请求
    val response = try {
        // Each call builds a new client using OkhttpUtils' SSL socket factory and trust manager
        // rather than reusing a shared client.
        val newClient = OkHttpClient.Builder().run {
            sslSocketFactory(
                OkhttpUtils.sslSocketFactory,
                OkhttpUtils.trustManager
            )
            build()
        }
        val request = Request.Builder()
                .url("https://ip.media-app.example/w/v1/ip")
                .get()
                .build()
        newClient.newCall(request).execute()
    } catch (e: Exception) {
        Ln.d("FetchPublicIPv6Request", "fetchPublicIPv6: ${e.message}")
        return@withContext null
    }

    // 2. 解析响应body
    val bodyString = try {
        // use closes the response even if reading the body throws.
        response.use { it.body?.string() }
    } catch (e: Exception) {
        Ln.d("FetchPublicIPv6Request", "fetchPublicIPv6: ${e.message}")
        return@withContext null
    }

    try {
        if (bodyString == null) {
            Ln.d("FetchPublicIPv6Request", "fetchPublicIPv6: empty response body")
            return@withContext null
        }

        // 3. 解析JSON
        val jsonObject = JSONObject(bodyString)

        // 4. 检查业务状态码
        val code = jsonObject.optInt("code")
        // optInt yields 0 when "code" is absent, so a body without that field passes this check.
        if (code != 0) {
            Ln.d("FetchPublicIPv6Request", "fetchPublicIPv6 error: $bodyString")
            return@withContext null
        }

        // 5. 解析IP地址
        val dataObject = jsonObject.optJSONObject("data")
        // The result is null when "data" is missing, or when "ip" is absent or empty. For example,
        // {"code":0,"data":{"ip":""}} yields null.
        dataObject?.optString("ip")?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        Ln.d("FetchPublicIPv6Request", "fetchPublicIPv6: ${e.message}")
        return@withContext null
    }
}
