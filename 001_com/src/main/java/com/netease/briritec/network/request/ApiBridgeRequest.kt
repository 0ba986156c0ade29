/*
 * Builds a generic request from an HTTP method name, a path and a JSON object, deriving every
 * constructor argument through companion helpers before the base request is created. For GET, the
 * JSON fields become query parameters and there is no body. For other methods, the whole object is
 * sent as the body and no parameters are built.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param
import org.json.JSONException
import org.json.JSONObject

@Suppress("ClassName")
class ApiBridgeRequest(
    method: String,
    path: String,
    json: JSONObject,
    listener: BaseNetworkListener<ApiBridgeResponse>
) : BaseNetworkRequest<ApiBridgeResponse>(
    methodCode(method),
    urlOf(path),
    paramsOf(method, json),
    bodyOf(method, json),
    listener
) {
    companion object {

        private fun methodCode(method: String): Int {
            // Matching is case-insensitive, so "post" yields 1; any other name, such as "PATCH",
            // throws while the request is being constructed.
            return when (method.uppercase()) {
                "GET" -> 0
                "POST" -> 1
                "PUT" -> 2
                "DELETE" -> 3
                else -> throw IllegalStateException("unknown method: $method")
            }
        }

        /**
         * The path is appended directly to a fixed base string, so it must start with its own
         * slash.
         */
        private fun urlOf(path: String): String {
            // Result unused; the base URL below is fixed
            ApiConfig.Url.baseUrl()
            return "https://api.service.example$path"
        }

        private fun paramsOf(method: String, json: JSONObject): Array<Param>? {
            return if (method.uppercase() == "GET") {
                val list = ArrayList<Param>()
                // Each value is read with getString; a key whose value it rejects is logged and
                // left out rather than failing the request.
                json.keys().forEach { key ->
                    try {
                        val value = json.getString(key)
                        list.add(
                            Param(
                                key,
                                value
                            )
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                list.toTypedArray()
            } else {
                null
            }
        }

        private fun bodyOf(method: String, json: JSONObject): String? {
            return if (method.uppercase() == "GET") {
                null
            } else {
                json.toString()
            }
        }
    }
}
