/*
 * Gives cloud-disk requests one Volley listener base that hands successful responses to a typed
 * onSuccess and turns every error into a single onRequestFailed(code, message) call. On an auth
 * failure it refreshes the source's token once through SourceManager.updateToken, writes the new
 * token onto the request and queues it again. A "too frequent" response is queued again up to
 * three times, 2 seconds apart. Any other error goes to handleError, which picks a code using the
 * overridable predicates and pulls a message out of the JSON body. The retry counters are per
 * listener, and retries only happen when the request field holds the request.
 */
package com.netease.libclouddisk

import com.netease.briritec.R
import android.annotation.SuppressLint
import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.AliDiskSourceUpdateTokenCallback
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.utils.NetworkUtils
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getAppString
import org.json.JSONObject
import java.io.IOException

abstract class HttpListener<in T : BaseResponse>(private val source: Source? = null) : Response.Listener<Any>, Response.ErrorListener {

    // 401错误尝试刷新token的剩余次数
    private var authRetries = 1

    // 请求过于频繁时的剩余重试次数
    private var retries = 3

    /**
     * Retries queue this exact object again and the failure log reads its url, headers and body,
     * so while it is null no retry is sent.
     */
    var request: CloudDiskBaseRequest<*>? = null

    /**
     * The default only logs; subclasses override this to show or forward the failure.
     */
    open fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo(TAG, "request failed $code $message")
    }

    /**
     * These predicates all default to false, so the base class reports only connection, timeout or
     * body-supplied codes until a provider subclass overrides them.
     */
    open fun isAuthExpired(response: String) = false

    open fun isRequestTimeout(response: String) = false

    open fun isTooFrequent(response: String, statusCode: Int?) = false

    open fun isFileNotFound(response: String) = false

    /**
     * The outer try catches any failure during classification and falls back to a cruder code and
     * message, so onRequestFailed is still called on every path.
     */
    @SuppressLint("MissingPermission")
    fun handleError(error: VolleyError) {
        val response = error.networkResponse
        try {
            // A missing network response becomes an empty body, so JSON parsing fails and the
            // message has to come from the connectivity check below.
            val data = response?.data ?: byteArrayOf()
            val responseText = String(data, Charsets.UTF_8)
            Ln.logInfo(TAG, "FAILED REQUEST: url=${request?.url} header= ${request?.headers} body=${request?.body} code=${response?.statusCode} response=$responseText")
            ContextUtils.logException(error)
            // The first match wins, so a body that is both auth-expired and too-frequent yields
            // 401; NoConnectionError and TimeoutError both map to 101.
            var code = when {
                isAuthExpired(responseText) -> 401
                isRequestTimeout(responseText) -> 408
                isTooFrequent(responseText, response?.statusCode) -> 409
                isFileNotFound(responseText) -> 403
                error is NoConnectionError -> 101
                error is TimeoutError -> 101
                else -> -1
            }
            var message = ""
            // The keys are tried in order error_msg, error, message, msg; each later key fills in
            // only while the message is still empty, so the fixed 401 hint is never overwritten.
            try {
                (JsonHelper.fromJsonClass(JSONObject::class.java, responseText) as? JSONObject)?.apply {
                    message = optString("error_msg", "")
                    if (code == 401) message = "网盘授权失效，请通过资源库“+”按钮重新添加网盘后重试"
                    if (message.isEmpty()) {
                        message = optString("error", "")
                    }
                    if (message.isEmpty()) {
                        message = optString("message", "")
                    }
                    if (message.isEmpty()) {
                        message = optString("msg", "")
                    }
                    // The body's own code is used only when nothing above matched; for example
                    // {"msg":"busy","code":7} with no match gives code 7 and message "busy".
                    if (code == -1) {
                        code = optInt("code", -1)
                    }
                }
            } catch (e: Throwable) {
                ContextUtils.logException(e)
            }
            // The network-unavailable text is used only when no message was found and the device
            // reports no connection.
            if (message.isEmpty() && !NetworkUtils.isConnectedOrConnecting(getAppContext()))
                message = getAppString(R.string.network_not_available)
            onRequestFailed(code, message)
        } catch (e: Throwable) {
            ContextUtils.logException(e)
            // If the response is null, size defaults to 1024, so the else branch is taken and the
            // !! below is never reached; a body under 1024 bytes is shown raw.
            if (error.cause is IOException) {
                onRequestFailed(101, getAppString(R.string.network_not_available))
            } else {
                val size = response?.data?.size ?: 1024
                val message = if (size < 1024) {
                    String(response!!.data, Charsets.UTF_8)
                } else {
                    response?.statusCode?.toString() ?: error.stackTraceToString()
                }
                onRequestFailed(-1, message)
            }
        }
    }

    /**
     * 是否允许刷新token或延时重试请求
     */
    open fun canRetry() = this !is AliDiskSourceUpdateTokenCallback

    /**
     * The order is token refresh first, then delayed retry, then handleError; each retry branch
     * returns early so the error is reported at most once.
     */
    final override fun onErrorResponse(error: VolleyError) {
        val response = error.networkResponse
        val data = response?.data ?: byteArrayOf()
        val responseText = String(data, Charsets.UTF_8)
        // This runs once per listener; with a null source the counter is still spent and the error
        // falls through to the too-frequent check.
        if (error is AuthFailureError && authRetries > 0 && canRetry()) {
            authRetries--
            val type = source?.type()
            val path = source?.path2
            Ln.logInfo(TAG, "auth failed, try to update token. $type, $path, ${request?.url}")
            if (source != null) {
                // Both a failed refresh and a missing request end in handleError with the original
                // Volley error.
                SourceManager.updateToken(source, object : Consumer<Source> {
                    override fun onSuccess(value: Source) {
                        request?.apply {
                            // The refreshed source's access token becomes the request's authToken
                            // before the same request is queued again.
                            authToken = tokenOf(value)
                            Ln.logError(TAG, "retry: $url")
                            addRequest(this)
                        } ?: run {
                            handleError(error)
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        handleError(error)
                    }
                }, false)
                return
            }
        }

        // The same request is queued again after 2000 ms and reports back to this listener, so the
        // three retries are shared across all attempts.
        if (isTooFrequent(responseText, response?.statusCode) && retries > 0 && canRetry()) {
            retries--
            TaskExecutor.scheduleDelayed({
                request?.let { addRequest(it) }
            }, 2000L)
            return
        }

        handleError(error)
    }

    /**
     * The cast is unchecked, so a response of another type fails inside onSuccess rather than
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    final override fun onResponse(response: Any) {
        onSuccess(response as T)
    }

    abstract fun onSuccess(response: T)

    /**
     * tokenOf reads a different field for each source type; any type not listed yields null, and
     * that null becomes the retried request's authToken.
     */
    companion object {
        const val TAG = "HttpListener"

        /** The access token of a signed-in cloud-disk source. */
        fun tokenOf(source: Source): String? = when (source) {
            is AliDiskSource -> source.token
            is BaiduDiskSource -> source.token
            is M115DiskSource -> source.accessToken
            is M123DiskSource -> source.accessToken
            is M189DiskSource -> source.token
            is GuangyaDiskSource -> source.accessToken
            is WoPanSource -> source.accessToken
            else -> null
        }
    }
}
