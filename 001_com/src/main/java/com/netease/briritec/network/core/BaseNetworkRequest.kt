/*
 * Builds, signs and decodes JSON API calls on top of a Volley-based base request. At construction
 * the init block sorts and URL-encodes the query parts, picks the post content, computes the Sign
 * header from url, query, hashed device id, seed and encoded content, and attaches a logging
 * listener. Volley then calls getHeaders and getBody, where the body is gzipped and then
 * encrypted, and setRequestQueue stamps the start time. On reply, parseNetworkResponse hands off
 * to buildResponse, which stores the token and trace id from the headers, decrypts and ungzips the
 * body, and parses code, message and data into a BaseNetworkResponse. The token and session id
 * live in the companion and are shared by every request.
 */
package com.netease.briritec.network.core

import android.os.SystemClock
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.briritec.libplayer.CaseDispatchComparator
import com.briritec.libplayer.CaseDispatchFunction
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.LocaleUtils
import com.netease.briritec.utils.MobileUtils
import com.netease.briritec.utils.NativeUtils
import com.netease.briritec.utils.NetworkCrypto
import com.netease.briritec.utils.NetworkTypeUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.ps.framework.network.BaseRequest
import com.ps.framework.network.Param
import com.ps.framework.utils.GzipUtils
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.URLUtils
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.ParameterizedType
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONObject

/**
 * 全局统一网络请求类：单个参数parts，Post请求内容content，回调listener。
 * buildResponse方法进行解密与反序列化，parseData方法解析json
 *
 * @param <T> the type of DataResponse object being returned
 */
open class BaseNetworkRequest<T : DataResponse>(
    method: Int = Request.Method.GET, url: String,
    parts: Array<Param>? = null,
    content: String? = null,
    listener: BaseNetworkListener<T>?
) : BaseRequest<BaseNetworkResponse<T>>(method,
    url,parts,listener,listener) {
    /** Disabled: a request needs its method, url and listener; this always throws. */
    protected constructor() : this(throw NullPointerException(), "", null, null, null)

    // network
    /**
     * network request timeout
     *
     * @return timeout ms
     */
    final override fun getConnectTimeoutMs(): Int {
        // Release builds use a fixed 5000 ms. Other builds use the value stored under
        // "debug_request_timeout" (default 5000), which the companion reads once, so later changes
        // to that pref are not seen by this class.
        return if (AppUtils.isReleaseBuild()) {
            5000
        } else {
            debugRequestTimeout.toInt()
        }
    }

    /**
     * Follows the same rule as the connect timeout, so connect and read always share one value.
     */
    final override fun getReadTimeoutMs(): Int {
        return if (AppUtils.isReleaseBuild()) {
            5000
        } else {
            debugRequestTimeout.toInt()
        }
    }

    /**
     * Set by buildResponse and read by the success logger; it stays -1 until a response body has
     * been read.
     */
    private var responseSize = -1
    /**
     * Holds the trace id from the last reply that carried the header, for the success log.
     */
    private var traceId: String? = null

    /**
     * Any Throwable becomes a ParseError result instead of propagating, so Volley hands it to the
     * error listener. This covers OutOfMemoryError, a null JSON object and the JsonDataException
     * rethrown by parseData.
     */
    fun buildResponse(response: NetworkResponse): Response<BaseNetworkResponse<T>> {
        try {
            // record size
            responseSize = response.data!!.size

            // token
            val newToken = response.headers?.get("Token")
            // A missing Token header keeps the current token. Only a changed value is logged and
            // persisted, so repeated identical tokens cause no pref writes.
            if (newToken != null) {
                if (token != newToken) {
                    FeedbackLogger.logInfo(
                        "LOGIN",
                        "token updated"
                    )
                    token = newToken
                    SharedPref.saveToken(token)
                }
            }

            // traceId
            val traceId2 = response.headers?.get("filmly-trace-id")
            // The field is overwritten only when the header is present, so an earlier trace id
            // survives a reply without it.
            if (traceId2 != null) {
                traceId = traceId2
            }

            // parsing json
            try {
                // gzip
                val bodyGzip = response.data
                // encrypted is always true here, so the body is decrypted and then ungzipped,
                // which reverses getBody's gzip-then-encrypt order.
                val body: ByteArray = if (encrypted) {
                    GzipUtils.ungzip(NetworkCrypto.decrypt(bodyGzip))
                } else {
                    bodyGzip
                }
                // json
                val bodyString = String(body)

                ApiChecker.before(url, headers, bodyString, ApiChecker.version)
                // A null parse result makes the !! below throw, which the outer catch turns into a
                // ParseError. A missing "data" key is replaced by "{}" so that parseData still
                // receives an object.
                val jsonObject = JsonHelper.fromJsonClass(JSONObject::class.java, bodyString) as JSONObject?
                val data = jsonObject!!.optString(
                    "data",
                    JSONObject().toString()
                )
                // optInt yields 0 when "code" is absent, and 0 counts as success in
                // BaseNetworkResponse. For example, {"message":"ok"} gives code 0, message "ok"
                // and data parsed from "{}".
                val baseNetworkResponse = BaseNetworkResponse(
                    jsonObject.optInt("code"),
                    jsonObject.optString("message"),
                    parseData(data)
                )
                return Response.success<BaseNetworkResponse<T>>(
                    baseNetworkResponse,
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            } catch (cce: ClassCastException) {
                // The rethrown exception is caught by the outer catch and returned as a
                // ParseError.
                throw ClassCastException("Response data class should extends BaseNetworkResponse")
            }
        } catch (error: Throwable) {
            // Only OOM is logged here, with the url; every error type still becomes a ParseError.
            if (error is OutOfMemoryError) {
                FeedbackLogger.logError(
                    "NETWORK",
                    "parse json OOM: " + url
                )
            }
            return Response.error(ParseError(error))
        }
    }

    /**
     * The data type is the first type argument of the runtime class's direct superclass. It is
     * correct only when that class directly extends BaseNetworkRequest with a concrete type, for
     * example class X : BaseNetworkRequest<Foo>(...) gives Foo.
     */
    fun parseData(data: String?): T? {
        val dataType = (javaClass.genericSuperclass
                as ParameterizedType).actualTypeArguments[0]
        try {
            // A JsonDataException is logged with the url and the raw json and then rethrown. Other
            // exceptions go straight to buildResponse's catch.
            return JsonHelper.fromJsonType(data, dataType) as T?
        } catch (e: JsonDataException) {
            val error = e.message
            val errorMessage =
                "Request parse json response error, url: " + url + ", json: " + data + ", error: " + error
            FeedbackLogger.logError("NETWORK", errorMessage)
            throw e
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<BaseNetworkResponse<T>> {
        return buildResponse(response)
    }

    /**
     * Assigned once in init. It is the body source for getBody and is also handed to the listener.
     */
    val postContent: String?

    private val seed: String = (System.currentTimeMillis() / 1000).toString()

    /**
     * Computed once in init from the construction-time seed. Seed and sign therefore stay fixed
     * for this object even if it is sent again later.
     */
    private val sign: String

    /**
     * Delegates so that both body hooks return the same bytes.
     */
    @Deprecated("Deprecated in Java")
    @Throws(InvalidAlgorithmParameterException::class)
    final override fun getPostBody(): ByteArray?{
        return getBody()
    }

    @Throws(InvalidAlgorithmParameterException::class)
    final override fun getBody(): ByteArray? {
        // With no content, for example a GET built without any, the request has no body.
        val content = postContent?:return null
        var body:ByteArray?=null
        try {
            // If any listed IO or crypto exception occurs, it is printed and null is returned, so
            // the request goes out without a body rather than throwing.
            body= encrypted.let {
                val bytes = content.toByteArray(StandardCharsets.UTF_8)
                if(it) return@let NetworkCrypto.encrypt(GzipUtils.gzip(bytes))
                return@let bytes
            }

        } catch (e: IOException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            VolleyLog.e(content, "utf-8")
            e.printStackTrace()
        }
        return body
    }
    /**
     * Matches the Content-Type value that getHeaders also sets.
     */
    final override fun getBodyContentType(): String {
        return "text/plain; charset=utf-8"
    }

    val encrypted = true

    // request start time, since boot, in ms
    private var requestStartTime: Long = 0L

    /**
     * Volley calls this when the request is added to a queue, so the timings in the log callbacks
     * include time spent waiting in the queue.
     */
    final override fun setRequestQueue(requestQueue: RequestQueue?): Request<*> {
        requestStartTime = SystemClock.elapsedRealtime()
        return super.setRequestQueue(requestQueue)
    }

    /**
     * A new map is built on each call. defaultHeaders go in first, so any per-request key put
     * afterwards overrides a default with the same name.
     */
    final override fun getHeaders(): MutableMap<String, String> {
        val context = getAppContext()
        val header = HashMap<String, String>()
        header.putAll(defaultHeaders.value)
        // The session id and token are loaded lazily from prefs into the shared companion fields,
        // so only the first request after launch needs the pref read.
        sessionId = sessionId ?: SharedPref.pref.getString("session_id", null)
        sessionId?.let {
            header["SID"] = it
        }
        token = token ?: SharedPref.pref.getString("token", null)
        token?.let {
            header["Token"] = it
        }
        SharedPref.getOaid()?.apply {
            header["Oaid"] = this
        }
        header["Resolution"] = DeviceUtils.getLastRecordResolution()
        header["ScreenSize"] = DeviceUtils.getLastRecordScreenSize()
        header["Locale"] = LocaleUtils.getLocaleTag()
        header["DeviceId"] = DeviceUtils.getDeviceId()
        // Uppercase hex MD5 of the uppercased device id, the same hash passed into the sign; it is
        // empty when md5 returns null.
        header["SecTag"] = MD5Utils.md5(header["DeviceId"]?.uppercase())?.uppercase(Locale.ROOT)?:""
        header["NetworkType"] = NetworkTypeUtils.getRecordNetworkType("WIFI")
        val operator = if (AppUtils.isDebugBuild() &&
            context.applicationInfo.packageName == "com.netease.filmly") {
            "310260"
        } else if (AppUtils.isNotReleaseBuild()) {
            MobileUtils.getOperator()
        } else {
            MobileUtils.getOperator()
        }
        // The Operator header is left out entirely when no operator value is available.
        if (operator != null) {
            header["Operator"] = operator
        }
        header["Content-Type"] = "text/plain; charset=utf-8"
        // Seed and Sign must come from the same object, because sign was computed from this seed.
        header["Seed"] = seed
        header["Sign"] =sign
        return header
    }

    companion object {
        /**
         * Shared across all requests and threads; written by buildResponse and by getHeaders' lazy
         * pref load.
         */
        @JvmField
        @Volatile
        var token: String? = null
        @JvmField
        @Volatile
        var sessionId: String? = null
        /**
         * Starts empty. Its entries are copied into every request's headers before the per-request
         * values.
         */
        @JvmField
        val defaultHeaders: Lazy<HashMap<String, String>> =
            lazy {
                HashMap() }

        // debug
        @JvmField
        val debugRequestTimeout = SharedPref.pref.getLong("debug_request_timeout", 5000)
    }

    init {
        // A POST or PUT with null content sends "{}", while a GET with null content keeps null and
        // sends no body.
        this.postContent = if (content == null && (method == Method.POST || method == Method.PUT)) {
            JSONObject().toString()
        } else {
            content
        }
        val parts2 = StringBuilder()
        if(parts!=null){
            // Sorts the caller's array in place, so the joined query, and therefore the sign,
            // follows the comparator's order rather than the order of the call.
            Arrays.sort(parts, CaseDispatchComparator(9, CaseDispatchFunction(10)))
            var index = 0
            while (index < parts.size) {
                if (parts2.isNotEmpty()) {
                    parts2.append("&")
                }
                val item = parts[index]

                val key = item.key
                val value = item.value
                // Each part becomes key=value, with the value percent-encoded and then adjusted:
                // slash and tilde stay literal, plus becomes %20 and star becomes %2A. A null
                // value gives just the key, so parts a="x y/z" and b=null join as "a=x%20y/z&b".
                parts2.append(if(value != null){
                    val keyUrl = URLUtils.encode(key)
                    val valueUrl = try { URLEncoder.encode(value, "utf-8")
                        .replace("%2F", "/")
                        .replace("%7E", "~")
                        .replace("+", "%20")
                        .replace("*", "%2A")
                    } catch (e: UnsupportedEncodingException) { e.printStackTrace(); null }
                    "$keyUrl=$valueUrl" ?: URLUtils.encode(key) }
                else{
                    URLUtils.encode(key)
                })
                ++index
            }

        }

        // logged parameters: the query string, or the post content when there is none
        var contentStr = parts2.toString()
        // contentStr is used only by the failure log below.
        if (postContent != null && contentStr.isEmpty()) {
            contentStr = postContent
        }

        // The post content is URL-encoded with tilde restored before signing, so the sign covers
        // the encoded text, not the raw JSON.
        val postContentEnc = postContent?.let { URLUtils.encode(it)?.replace("%7E", "~") }

        // signature over url, query, hashed device id, seed and encoded post content
        this.sign = NativeUtils.getNativeAPI(
            url,
            parts2.toString(),
            MD5Utils.md5(DeviceUtils.getDeviceId().uppercase(Locale.ROOT))?.uppercase(Locale.ROOT)?:"",
            seed.toString(),
            postContentEnc
        )

        // headers is evaluated here during construction, after sign is set, so the listener keeps
        // a snapshot of the headers as they were at creation.
        listener?.let { listener ->
            listener.url = (url)
            listener.postContent = (postContent)
            listener.method = (method)

            listener.header = (headers)
            listener.feedbackLoggerListener = (object : FeedbackLoggerListener<T>() {
                override fun onError(error: VolleyError) {
                    error.printStackTrace()
                    // The time is measured from queueing with elapsedRealtime, which is unaffected
                    // by wall-clock changes.
                    val timeSpent = SystemClock.elapsedRealtime() - requestStartTime
                    val networkResponse = error.networkResponse
                    val code = networkResponse?.statusCode
                    val traceId = networkResponse?.headers?.get("filmly-trace-id")
                    val message = error.message
                    // Logs the HTTP status, or the literal "null code" when the error carries no
                    // response.
                    val responseCode: Any = if (networkResponse != null) networkResponse.statusCode else "null code"
                    val errorMessage = StringBuilder()
                        .append("Request error(Time consuming: ")
                        .append(timeSpent)
                        .append("ms, code: ")
                        .append(code)
                        .append(", filmly-trace-id: ")
                        .append(traceId)
                        .append(", method: ")
                        .append(StringUtils.httpMethodName(method))
                        .append("): {\"url\":\"")
                        .append(this@BaseNetworkRequest.url)
                        .append("\",\"message\":\"")
                        .append(message)
                        .append("\",\"status\":")
                        .append(responseCode)
                        .append("}")
                        .toString()
                    FeedbackLogger.logError("NETWORK", errorMessage)
                }

                override fun onFailure(
                    failureResponse: FailureResponse<*>,
                    code: Int?,
                    traceId: String?
                ) {
                    val timeSpent = SystemClock.elapsedRealtime() - requestStartTime
                    // A failure code of -1 logs only the message; any other code logs the whole
                    // failure response.
                    val response = if (failureResponse.code != -1) {
                        failureResponse.toString()
                    } else {
                        failureResponse.message
                    }
                    // The logged param is capped at 5000 chars, so a 12000-char body logs only its
                    // first 5000.
                    val maxParamLength = 5000
                    val paramSize = if (contentStr.length < maxParamLength) {
                        contentStr.length
                    } else {
                        maxParamLength
                    }
                    val param = contentStr.substring(0, paramSize)
                    // Token and SID are removed from the logged headers.
                    val header = (headers - "Token" - "SID").toString()
                    val errorMessage = StringBuilder()
                        .append("Request failed(Time consuming: ")
                        .append(timeSpent)
                        .append(" ms, code: ")
                        .append(code)
                        .append(", filmly-trace-id: ")
                        .append(traceId)
                        .append(", method: ")
                        .append(StringUtils.httpMethodName(method))
                        .append("): {\"url\": \"")
                        .append(this@BaseNetworkRequest.url)
                        .append("\", \"response\":\"")
                        .append(response)
                        .append("} param: ")
                        .append(param)
                        .append(" header: ")
                        .append(header)
                        .toString()
                    FeedbackLogger.logError("NETWORK", errorMessage)
                }

                // responseSize and traceId are read from the fields that buildResponse set while
                // parsing this reply.
                override fun onSuccess(response: T) {
                    val timeSpent = SystemClock.elapsedRealtime() - requestStartTime
                    val urlRequest = this@BaseNetworkRequest.url
                    val responseSize = responseSize
                    val traceId = this@BaseNetworkRequest.traceId
                    val method = StringUtils.httpMethodName(method)
                    val successMessage = StringBuilder()
                        .append("Request success(Time consuming: ")
                        .append(timeSpent)
                        .append(" ms, size: ")
                        .append(responseSize)
                        .append(" bytes")
                        .append(", traceId: ")
                        .append(traceId)
                        .append(", method: ")
                        .append(method)
                        .append("): ")
                        .append(urlRequest).toString()
                    FeedbackLogger.logInfo("NETWORK", successMessage)
                }
            })
        }
    }
}
