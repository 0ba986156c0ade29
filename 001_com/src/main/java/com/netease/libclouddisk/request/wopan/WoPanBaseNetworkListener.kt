/*
 * Turns the outcomes of WoPan requests into reportFailure codes and passes only valid responses on
 * to the base listener's onResponse. A lost connection gives 101, other Volley errors give -1, and
 * meta codes 1001 and 8005 give 401. For meta code 9999 the listener refreshes the source's token
 * once through SourceManager. It then resends the request that withAccessToken rebuilds, which
 * needs both source and request, the latter set by WoPanBaseRequest when it is built with this
 * listener. Subclasses override reportFailure to show errors; the default only logs them.
 */
package com.netease.libclouddisk.request.wopan

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WoPanSource
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.sendRequest
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getString

abstract class WoPanBaseNetworkListener<T : WoPanBaseResponse>(
    private val source: WoPanSource? = null
) :
    BaseNetworkListener<T>() {
    /**
     * Allows one token refresh. The rebuilt request reuses this same listener and the counter is
     * never reset, so a second 9999 goes straight to a 401 report.
     */
    private var retryCount = 1

    var request: WoPanBaseRequest<*>? = null

    open fun reportFailure(code: Int, message: String) {
        Ln.e("WoPanBaseNetworkListener", "request failed $code $message")
    }

    final override fun onError(error: VolleyError) {
        when (error) {
            is NoConnectionError -> {
                reportFailure(101, getString(R.string.connection_error_detect))
            }

            else -> {
                Ln.d("WoPanBaseNetworkListener", error.stackTraceToString())
                failRequest(this)
            }
        }
    }

    final override fun onFailure(response: FailureResponse<T>): Boolean {
        when (response.code) {
            // Server code 20023 is reported as 401; every other failure code is passed through
            // unchanged.
            20023 -> reportFailure(
                401,
                response.message.orEmpty()
            )

            else -> reportFailure(response.code, response.message.orEmpty())
        }
        return false
    }

    final override fun onResponse(response: BaseNetworkResponse<T>) {
        val data = response.data
        // 20022 is checked before validity and is reported as 407 with the meta message.
        if (response.code == 20022) {
            reportFailure(407, data?.meta.getMessage())
            return
        }
        if (data?.isValid() == true) {
            super.onResponse(response)
            return
        }

        val msg = data?.meta.getMessage()
        when (data?.meta?.code) {
            "9999" -> {
                val errorMessage = getFormattedString(
                    R.string.source_error_token_expired,
                    Source.getDisplayName("wopan"),
                    source?.userName.orEmpty()
                )
                if (retryCount > 0) {
                    retryCount--
                    Ln.i("WoPan", "updateToken and try again")
                    // With no source there is nothing to refresh, so the expired-token message is
                    // reported at once as 401.
                    source?.let {
                        SourceManager.updateToken(it, object : Consumer<Source> {
                            override fun onError(code: Int, message: String) {
                                reportFailure(401, errorMessage)
                            }

                            override fun onSuccess(value: Source) {
                                val accessToken = (value as? WoPanSource)?.accessToken
                                // The base withAccessToken returns null, so only request types
                                // that override it are resent; for the others this also ends in a
                                // 401 report.
                                val newRequest = accessToken?.let { request?.withAccessToken(it) }
                                if (newRequest != null) {
                                    sendRequest(newRequest)
                                } else {
                                    reportFailure(401, errorMessage)
                                }
                            }
                        }, false)
                    } ?: reportFailure(401, errorMessage)
                } else {
                    reportFailure(401, errorMessage)
                }
            }

            "1001",
            "8005" -> {
                reportFailure(401, msg)
            }

            "23002003" -> {
                failRequest(this)
            }

            else -> {
                // When the meta gives neither a message nor a code, the response's toString is
                // used as the message.
                failRequest(this, msg.ifEmpty { data?.toString() ?: "" })
            }
        }
    }

    companion object {
        /**
         * Prefers the message, then the code, and gives an empty string when the meta is null or
         * both fields are null.
         */
        private fun WoPanResponseMeta?.getMessage(): String {
            return this?.message ?: this?.code.orEmpty()
        }

        fun failRequest(listener: WoPanBaseNetworkListener<*>, msg: String = "unknown") {
            listener.reportFailure(-1, msg)
        }
    }
}
