/*
 * Turns the outcome of a Volley request into typed callbacks for a subclass. A parsed response
 * with code 0 and a valid item goes to onSuccess; any other code goes to onFailure. Volley errors
 * are handled in three ways: network and timeout errors go to onError, errors that carry a server
 * body are decoded into a FailureResponse, and errors with no response get a message built from
 * the stack trace. The optional feedbackLoggerListener mirrors each outcome. On most failure paths
 * the logger is skipped when onFailure returns true, and checkResponse then maps server codes to
 * re-auth, clearing user data or an upgrade event.
 */
package com.netease.briritec.network.core

import androidx.annotation.MainThread
import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.event.VersionUpgradeEvent
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AuthRequest
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.network.request.restoreAuth
import com.netease.briritec.network.request.semaphore
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.NetworkCrypto
import com.netease.briritec.utils.SharedPref
import com.ps.framework.utils.DebugUtils
import com.ps.framework.utils.GzipUtils
import com.ps.framework.utils.ValidateUtils
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

abstract class BaseNetworkListener<T : DataResponse> :
    Response.Listener<BaseNetworkResponse<T>>, Response.ErrorListener {

    var url: String? = null

    var method: Int = -1

    var postContent: String? = null

    var header: Map<String, String>? = null

    /**
     * Second receiver for every outcome. When it is null, nothing is logged.
     */
    var feedbackLoggerListener: FeedbackLoggerListener<T>? = null

    abstract fun onSuccess(data: T)

    /**
     * @return true represents the request is intercepted, please do not execute feedbackLoggerListener later. Other wise, works vice versa.
     */
    @MainThread
    abstract fun onFailure(response: FailureResponse<T>): Boolean

    abstract fun onError(error: VolleyError)

    /**
     * Code 10010 starts a re-auth and 10019 posts a VersionUpgradeEvent. For 10011, user info is
     * always cleared on Android TV; elsewhere it is cleared only for a logged-in user who is not a
     * guest. Every other code does nothing.
     */
    private fun checkResponse(response: FailureResponse<T>) {
        when (response.code) {
            10010 -> handleAuthInvalid(response)
            10011 -> if (APPBuildConfig.isAndroidTv()) {
                UserManager.clearUserInfo()
            } else if (UserManager.isLoggedIn()) {
                if (!UserManager.isGuest()) {
                    UserManager.clearUserInfo()
                } else {
                    Ln.logError(TAG, "keep guest user data.(the server may be screw up.)")
                }
            }

            10019 -> EventBus.getDefault().post(VersionUpgradeEvent())
            else -> {}
        }
    }

    private fun handleAuthInvalid(response: BaseNetworkResponse<T>) {
        FeedbackLogger.logWarning(
            "LOGIN",
            "Session has expired, re-acquire authentication. code: ${response.code}, message:${response.message}"
        )
        // If no permit is free, the method returns at once, so simultaneous failures do not each
        // queue their own AuthRequest.
        if (!semaphore.tryAcquire()) {
            return
        }
        val authRequest = AuthRequest(restoreAuth())
        addRequest(authRequest)
    }

    fun parseJson(json: String?): T? {
        // The T argument is read from the concrete subclass's generic superclass. This cast sits
        // outside the try, so it throws if that superclass is not parameterized. A parse exception
        // is logged and yields null.
        val superClass = javaClass.genericSuperclass as ParameterizedType
        val type = superClass.actualTypeArguments[0]
        var response: T? = null
        try {
            response = JsonHelper.fromJsonType(json, (type)) as T?
        } catch (e: Exception) {
            ContextUtils.logException(e)
        }
        return response
    }

    override fun onResponse(response: BaseNetworkResponse<T>) {
        val data = response.data

        // The flag works once: it forces a failure with code 9999991, starts a re-auth, and is
        // then reset so later responses are handled normally.
        if (SharedPref.pref.getBoolean("force_api_auth_required", false)) {
            response.code = 9999991
            response.message = "must auth required"
            val resp = FailureResponse<T>(response.code, response.message)
            if (!onFailure(resp)) {
                feedbackLoggerListener?.onFailure(resp, null, null)
            }
            handleAuthInvalid(response)

            val editor = SharedPref.pref.edit()
            editor.putBoolean("force_api_auth_required", false)
            editor.apply()
            return
        }

        // A success with null data calls neither onSuccess nor the logger.
        if (response.code == 0 && ValidateUtils.isValidItem(response)) {
            // success
            if (data != null) {
                onSuccess(data)
                feedbackLoggerListener?.onSuccess(data)
            }
        } else {
            val resp = FailureResponse(response.code, response.message, data)
            if (!onFailure(resp)) {
                feedbackLoggerListener?.onFailure(resp, null, null)
            }
            // Runs whether or not onFailure intercepted the response.
            checkResponse(resp)
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        val networkResponse = error.networkResponse
        try {
            // Connectivity and timeout errors skip body parsing and go straight to onError.
            if (error !is NetworkError && error !is TimeoutError) {
                if (networkResponse != null) {
                    // 服务器有返回需要解析, 如: 401, 404 等.
                    val data = networkResponse.data
                    val headers = networkResponse.headers
                    val encryption = headers?.get("Encryption")

                    var jsonObj: JSONObject? = null
                    // Only a header value of "true", ignoring case, counts. The body is decrypted
                    // before it is ungzipped, so swapping these two steps would fail.
                    if (!encryption.isNullOrEmpty() && encryption.toBoolean()) {
                        val decryptedData = NetworkCrypto.decrypt(data)
                        val unzippedData = GzipUtils.ungzip(decryptedData)
                        val response = String(unzippedData, Charsets.UTF_8)
                        jsonObj = JsonHelper.fromJsonClass(JSONObject::class.java, response) as JSONObject?
                    } else {
                        val response = String(data, Charsets.UTF_8)
                        jsonObj = JsonHelper.fromJsonClass(JSONObject::class.java, response) as JSONObject?
                    }

                    // A missing code becomes -1, and a message that is not a string becomes null.
                    val code = jsonObj?.optInt("code", -1) ?: -1
                    val msg = jsonObj?.opt("message") as? String
                    val failureResponse = FailureResponse<T>(code, msg, null)

                    DebugUtils.log("network error: $jsonObj")
                    // On this path the logger runs with the HTTP status and trace id, unless
                    // onFailure intercepted the response.
                    if (!onFailure(failureResponse)) {
                        feedbackLoggerListener?.onFailure(failureResponse, networkResponse.statusCode, headers?.get("filmly-trace-id"))
                    }
                    checkResponse(failureResponse)
                } else {
                    // 请求根本没发出去
                    error.printStackTrace()
                    val originMessage = StringBuilder()
                    originMessage.append(error.message)
                    originMessage.append('\n')
                    // The message is followed by one stack frame per line, with no trailing
                    // newline.
                    for ((index, t) in error.stackTrace.withIndex()) {
                        originMessage.append(t.toString())
                        if (index != error.stackTrace.size - 1) {
                            originMessage.append('\n')
                        }
                    }
                    val failureResponse = FailureResponse<T>(
                        -1, "unknown error, error msg:$originMessage", null
                    )
                    // On this path the logger runs before onFailure, whatever onFailure returns,
                    // and checkResponse is not called.
                    feedbackLoggerListener?.onFailure(failureResponse, null, null)
                    onFailure(failureResponse)
                }
            } else {
                // 网络不通畅, 需要立即告诉用户, 如: 网络抽风, 网络超时等
                onError(error)
                feedbackLoggerListener?.onError(error)
            }
        } catch (e: Exception) {
            // 意外 Exception(Json解析失败)
            // should be never happen.
            e.printStackTrace()
            // Decryption, gzip or JSON failures fall back to reporting the original Volley error
            // as a plain error.
            onError(error)
            feedbackLoggerListener?.onError(error)
        }
    }

    companion object {
        private const val TAG = "BaseNetworkListener"
    }
}
