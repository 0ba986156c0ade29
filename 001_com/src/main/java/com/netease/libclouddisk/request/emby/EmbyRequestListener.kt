/*
 * Wraps Volley's success and error callbacks so each outcome is logged under the EMBY tag before
 * the subclass's onSuccess or onError runs. Each log line has the elapsed time, HTTP method and
 * URL, which EmbyRequest fills in.
 */
package com.netease.libclouddisk.request.emby

import android.os.SystemClock
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.StringUtils

abstract class EmbyRequestListener<T> : Response.Listener<T>, Response.ErrorListener {

    var startTime : Long = 0

    var url : String = ""

    var method : Int = Request.Method.GET

    abstract fun onError(error: VolleyError)

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        // If the request was never queued, startTime stays 0 and the printed time is the whole
        // time since boot.
        val time = SystemClock.elapsedRealtime() - startTime
        val code = error.networkResponse?.statusCode
        val m = "Request error(Time consuming: ${time}ms, code: $code, method: ${StringUtils.httpMethodName(method)}): {\"url\":\"$url\",\"message\":\"${error.message}\",\"status\":${error.networkResponse?.statusCode ?: "null code"}}".also {
            FeedbackLogger.logError("EMBY",it)
        }
        onError(error)
    }

    abstract fun onSuccess(response: T)

    override fun onResponse(response: T) {
        val time = SystemClock.elapsedRealtime() - startTime
        "Request success(Time consuming: $time ms, method: ${StringUtils.httpMethodName(method)}): $url".also {
            FeedbackLogger.logInfo("EMBY",it)
        }
        onSuccess(response)
    }
}
