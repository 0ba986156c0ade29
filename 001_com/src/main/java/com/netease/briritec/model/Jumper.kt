/*
 * Turns a method name and JSON payload sent from a web page into a native action, and sends
 * results back through a callback keyed by the page's callback id. The companion holds one
 * in-memory URL pattern list shared by every instance: updateWhiteList fills it from the network
 * and saves it, and jump falls back to the saved copy and then to a built-in pattern. jump checks
 * the method, then the WebView's current URL, and only then dispatches. Its Boolean result says
 * whether the request was accepted, not whether later asynchronous work succeeded.
 */
package com.netease.briritec.model

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebView
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.ApiBridgeRequest
import com.netease.briritec.network.request.ApiBridgeResponse
import com.netease.briritec.network.request.FedWhiteListRequest
import com.netease.briritec.network.request.FedWhiteListResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.ps.framework.network.RequestManager
import com.ps.framework.network.Validatable
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONException
import org.json.JSONObject

/**
 * isValid only checks that the method name is supported; each branch of jump reads its own keys
 * from data, and a missing key makes jump return false.
 */
@JsonClass(generateAdapter = true)
data class Jumper(
    @Json(name = "method") val method: String,
    @Json(name = "data") val data: JSONObject
) : Validatable {

    companion object {
        private const val METHOD_API_BRIDGE_REQUEST = "api_bridge_request"
        private const val METHOD_GET_USER_INFO = "get_user_info"
        private const val METHOD_LOGOUT = "logout"
        private const val METHOD_CLOSE_WEBVIEW = "close_webview"
        private const val METHOD_SHARE_TEXT = "share_text"
        private const val METHOD_GET_M189_ID = "get_m189_id"

        /** The whitelist fetched or loaded in this process; null until then (the next update fetches it). */
        @Volatile
        private var fedWhitelist: FedWhiteListResponse? = null

        /**
         * Every branch in jump has an entry here, so a new method needs both an entry and a
         * branch, or isValid rejects it or the else branch returns false.
         */
        private val SUPPORTED_METHODS = setOf(
            METHOD_API_BRIDGE_REQUEST,
            METHOD_GET_USER_INFO,
            METHOD_LOGOUT,
            METHOD_CLOSE_WEBVIEW,
            METHOD_SHARE_TEXT,
            METHOD_GET_M189_ID
        )

        /**
         * Refreshes only while this process holds no list yet. Errors and failures are ignored,
         * so the previously stored list stays in use.
         */
        fun updateWhiteList() {
            // Once a list is held in memory, later calls send no request.
            if (fedWhitelist == null) {
                RequestManager.getInstance(getAppContext()).add(
                    FedWhiteListRequest(
                        0,
                        ApiConfig.Url.fedWhitelistUrl,
                        null,
                        null,
                        object : BaseNetworkListener<FedWhiteListResponse>() {
                            override fun onError(error: VolleyError) {
                            }

                            override fun onFailure(response: FailureResponse<FedWhiteListResponse>): Boolean {
                                return false
                            }

                            override fun onSuccess(response: FedWhiteListResponse) {
                                // Keeping the list in memory lets later jump calls skip
                                // preferences, and saving it under "fed_whitelist" lets a new
                                // process use it before its own fetch succeeds.
                                fedWhitelist = response
                                SharedPref.editor().putString(
                                    "fed_whitelist",
                                    JsonHelper.toJson2(response)
                                )
                                    .apply()
                            }
                        }
                    )
                )
            }
        }
    }

    override fun isValid(): Boolean {
        return SUPPORTED_METHODS.contains(method)
    }

    /**
     * The callback gets the page's callback id and a JSON result; false means the method is
     * unsupported, the URL matches no pattern, a required key is missing, or sharing found no
     * activity.
     */
    fun jump(activity: Activity, webview: WebView, callback: (String, JSONObject) -> Unit): Boolean {
        if (!isValid()) {
            return false
        }

        // Reading the field once means a concurrent update cannot change which list this call
        // checks.
        var whitelist = fedWhitelist
        if (whitelist == null) {
            whitelist = JsonHelper.fromJsonClass(
                FedWhiteListResponse::class.java,
                SharedPref.pref.getString("fed_whitelist", null)
            ) as FedWhiteListResponse?
            if (whitelist == null) {
                // The built-in list is not cached, so the next call reads preferences again; its
                // pattern only accepts https URLs whose host has at least one label before one of
                // the two listed domains.
                whitelist = FedWhiteListResponse(
                    listOf(
                        "^https://([a-zA-Z0-9-]+\\.)+(uu\\.163|filmly\\.netease)\\.com(/.*)*$"
                    )
                )
            } else {
                // Only a list loaded from preferences is cached in memory.
                fedWhitelist = whitelist
            }
        }

        // Only pages whose URL matches a whitelist pattern may use the bridge
        val url = webview.url ?: ""
        // The patterns are anchored with ^ and $, so containsMatchIn requires the whole URL to
        // match; a null URL becomes an empty string, which the built-in pattern rejects.
        val valid = whitelist.whitelist.any {
            try {
                // A pattern that fails to compile throws here and counts as no match, so the other
                // patterns are still tried.
                it.toRegex().containsMatchIn(url)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        if (!valid) {
            return false
        }

        when (method) {
            METHOD_SHARE_TEXT -> {
                try {
                    val text = data.getString("text")
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, text)
                        type = "text/plain"
                    }
                    // The chooser makes the user pick the target app each time instead of using a
                    // default.
                    val shareIntent = Intent.createChooser(sendIntent, "分享至")
                    activity.startActivity(shareIntent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return false
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    return false
                }
            }
            METHOD_GET_M189_ID -> {
                try {
                    val callbackId = data.getString("callback")
                    // If no module listener is set, the block never runs and the page gets no
                    // callback, yet jump still returns true.
                    BaseModuleManager.moduleListener?.getM189Id(activity) { id ->
                        try {
                            val json = JSONObject()
                            // A null or empty id is reported as code 1, and only a non-empty id is
                            // included in the result.
                            if (id.isNullOrEmpty()) {
                                json.put("code", 1)
                                json.put("message", "获取失败")
                            } else {
                                json.put("code", 0)
                                json.put("message", "OK")
                                json.put("id", id)
                            }
                            callback(callbackId, json)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return false
                }
            }
            METHOD_CLOSE_WEBVIEW -> {
                // Ends the hosting activity and returns at once without calling back.
                activity.finish()
                return true
            }
            METHOD_GET_USER_INFO -> {
                try {
                    val callbackId = data.getString("callback")
                    val user = UserManager.getCurrentUser()
                    if (user == null) {
                        val json = JSONObject()
                        // Code 10011 tells the page nobody is logged in; no data key is sent.
                        json.put("code", 10011)
                        json.put("message", "unlogined")
                        callback.invoke(callbackId, json)
                    } else {
                        val json = JSONObject()
                        json.put("code", 0)
                        json.put("message", "OK")
                        val jsonUser = JsonHelper.toJson2(user)
                        // The user is serialised to a string and then parsed back, so the page
                        // gets data as a nested object, not a string.
                        json.put("data", JSONObject(jsonUser))
                        callback.invoke(callbackId, json)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return false
                }
            }
            METHOD_LOGOUT -> {
                UserManager.logout()
                return true
            }
            METHOD_API_BRIDGE_REQUEST -> {
                try {
                    // All four keys must be present with the right types; otherwise a
                    // JSONException returns false before any request is queued.
                    val callbackId = data.getString("callback")
                    val path = data.getString("path")
                    val httpMethod = data.getString("method")
                    val params = data.getJSONObject("params")
                    RequestManager.getInstance(activity).add(
                        ApiBridgeRequest(
                            httpMethod,
                            path,
                            params,
                            object : BaseNetworkListener<ApiBridgeResponse>() {
                                override fun onError(error: VolleyError) {
                                    // Transport errors always reach the page as code -10000,
                                    // whatever the VolleyError was.
                                    callback.invoke(
                                        callbackId,
                                        JSONObject("{\"code\": -10000, \"message\": \"网络错误，请稍后再试\"}")
                                    )
                                }

                                override fun onFailure(response: FailureResponse<ApiBridgeResponse>): Boolean {
                                    try {
                                        val json = JSONObject()
                                        // A server-side failure passes the server's own code,
                                        // message and data through to the page.
                                        json.put("code", response.code)
                                        json.put("message", response.message)
                                        json.put("data", response.data)
                                        callback.invoke(callbackId, json)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    return false
                                }

                                override fun onSuccess(response: ApiBridgeResponse) {
                                    try {
                                        val json = JSONObject()
                                        // Success is always code 0, with the response object
                                        // itself under data.
                                        json.put("code", 0)
                                        json.put("message", "OK")
                                        json.put("data", response)
                                        callback.invoke(callbackId, json)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        )
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return false
                }
            }
            else -> return false
        }

        // Reached by the share, id, user info and API bridge branches; for the last two the
        // callback may come later or, for the id, never.
        return true
    }
}
