/*
 * Drives a QR-code login for an M189 cloud disk inside the auth web view: the access code it
 * receives is used as the `qr_sign` for polling the login-status endpoint. While the reply reports
 * status 100 or 2 and retries remain, it re-posts a delayed task. On status 0 with both tokens, it
 * fetches user info, and family info when the user has a family. From these it builds an
 * `M189DiskSource` and passes it to the callback. Any other outcome dismisses the loading dialog
 * and reports an error. The `retry` counter and the lazily built loading dialog are shared across
 * every poll made by one view.
 */
package com.netease.libclouddisk

import com.netease.briritec.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.Utils
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.widget.DispatchRunnable
import com.netease.libclouddisk.request.m189.M189PanFamilyUserInfoRequest
import com.netease.libclouddisk.request.m189.M189PanFamilyUserInfoResponse
import com.netease.libclouddisk.request.m189.M189PanLoginStatusRequest
import com.netease.libclouddisk.request.m189.M189PanLoginStatusRetryPolicy
import com.netease.libclouddisk.request.m189.M189PanLoginStatusResponse
import com.netease.libclouddisk.request.m189.M189PanUserInfoRequest
import com.netease.libclouddisk.request.m189.M189PanUserInfoResponse
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.network.Param

@SuppressLint("ViewConstructor")
class M189AuthWebView(
    context: Context,
    config: OAuthConfig,
    callback: Consumer<Source>
) : AuthWebView(context, config.url, config.redirectUri, callback) {


    /**
     * Number of delayed re-polls scheduled so far. It is only incremented, and is compared against
     * the `retryTimes` of each status reply.
     */
    var retry = 0
    /**
     * Kept as a field so the dialogs built later inside the network listeners still have a
     * context.
     */
    private val viewContext = context
    /**
     * Built lazily, so no dialog exists until the first access code arrives.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(viewContext)
    }
    /**
     * Captures the constructor callback so that every nested listener reports its result or error
     * to the same consumer.
     */
    private val callback = callback

    /**
     * Starts or repeats one login-status poll. It returns at once; all results arrive through the
     * nested listeners after `addRequest` queues the request.
     */
    override fun onAccessCode(
        accessCode: String
    ) {
        Ln.logWarning("AuthWebView", "M189AuthWebView onAccessCode $accessCode")
        // Repeated polls reach this method with the dialog already up, so it is shown only when it
        // is not showing.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
        // The poll is keyed by the qr_sign of the login QR code, handed in as the access code and
        // carried into the delayed retry.
        val qrSign = accessCode
        val listener = object : BaseNetworkListener<M189PanLoginStatusResponse>() {
            override fun onError(error: VolleyError) {
                error.printStackTrace()
                loadingDialog.dismiss()
                Ln.logInfo(
                    "AuthWebView",
                    "M189AuthWebView onError $accessCode, ${Log.getStackTraceString(error)}"
                )
                callback.onError(-1, "M189 access token error")
            }

            override fun onFailure(response: FailureResponse<M189PanLoginStatusResponse>): Boolean {
                Ln.logInfo(
                    "AuthWebView",
                    "M189AuthWebView onFailure ${response.code}, ${response.message}"
                )
                loadingDialog.dismiss()
                callback.onError(response.code, response.message ?: "")
                return true
            }

            override fun onSuccess(response: M189PanLoginStatusResponse) {
                val loginStatus = response
                val status = response.status
                val waitTime = response.waitTime
                val accessToken = response.tokenData?.accessToken
                val refreshToken = response.tokenData?.refreshToken
                val expiresIn = response.tokenData?.expiresIn
                Ln.logWarning(
                    "AuthWebView",
                    "M189AuthWebView onSuccess $status, $waitTime, ${accessToken?.let { "***" }}, ${refreshToken?.let { "***" }}, $expiresIn"
                )
                // Keeps waiting while the server reports status 100 or 2 and retries remain.
                // Example: with `retryTimes` 3, the first three such replies raise `retry` to 1, 2
                // and 3 and each schedules a re-poll. A fourth such reply fails `3 < 3` and falls
                // through to the error dialog, because its status is not 0.
                if (retry < response.retryTimes && (status == 100 || status == 2)) {
                    retry++
                    val task = DispatchRunnable(this@M189AuthWebView, 1, accessCode)
                    // Uses the server's `waitTime` when present, otherwise 2000 ms. The early
                    // return keeps the dialog showing for the next poll.
                    TaskExecutor.postDelayed(task, waitTime ?: 2000L)
                    return
                }
                // Dismissed before both the success and error paths, so the user-info and family
                // requests run with no loading dialog.
                loadingDialog.dismiss()
                // Success needs status 0 and non-empty access and refresh tokens. A missing token
                // with status 0 still goes to the error dialog.
                if (status == 0 && !accessToken.isNullOrEmpty() && !refreshToken.isNullOrEmpty()) {
                    Ln.logWarning(
                        "AuthWebView",
                        "M189AuthWebView onAccessToken *** *** $expiresIn"
                    )
                    val userInfoListener = object : BaseNetworkListener<M189PanUserInfoResponse>(){

                        override fun onError(error: VolleyError) {
                            error.printStackTrace()
                            Ln.logInfo("AuthWebView", "M189AuthWebView onAccessToken onError, $error")
                            callback.onError(-1, "onAccessToken error")
                        }

                        override fun onFailure(response: FailureResponse<M189PanUserInfoResponse>): Boolean {
                            Ln.logInfo(
                                "AuthWebView",
                                "M189AuthWebView onAccessToken onFailure, ${response.code}, ${response.message}"
                            )
                            callback.onError(response.code, response.message ?: "")
                            return false
                        }

                        override fun onSuccess(response: M189PanUserInfoResponse) {
                            val code = response.resCode
                            val message = response.resMessage
                            val loginName = response.loginName
                            val uMd5 = response.uMd5
                            val hasFamily = response.hasFamily
                            Ln.logWarning(
                                "AuthWebView",
                                "M189AuthWebView onAccessToken onSuccess, code: ${code}, message: ${message}, loginName: $loginName, uMd5: $uMd5, hasFamily: $hasFamily"
                            )
                            // Only a `hasFamily` of exactly 1 triggers the family lookup. Null or
                            // any other value builds the disk source without a family id.
                            if (hasFamily == 1){
                                // The family request is authorised with the same access token
                                // returned by the login-status poll.
                                val familyAccessToken = loginStatus.tokenData!!.accessToken
                                val familyListener = object : BaseNetworkListener<M189PanFamilyUserInfoResponse>(){
                                    override fun onError(error: VolleyError) {
                                        error.printStackTrace()
                                        Ln.logInfo(
                                            "AuthWebView",
                                            "M189AuthWebView getFamilyInfo onError, $error"
                                        )
                                        // A failed family lookup still completes the login: the
                                        // user gets a disk source without `familyId` instead of an
                                        // error.
                                        val disk = M189DiskSource(
                                            userId = uMd5 ?: "",
                                            username = Utils.maskPhoneNumber(loginName ?: "未知用户名"),
                                            avatar = "",
                                            token = loginStatus.tokenData!!.accessToken,
                                            refreshToken = loginStatus.tokenData!!.refreshToken!!,
                                            expiresTime = loginStatus.tokenData!!.expiresIn,
                                            createTime = System.currentTimeMillis(),
                                            updateTime = System.currentTimeMillis()
                                        )
                                        Ln.logWarning(
                                            "AuthWebView",
                                            "M189AuthWebView onAccessToken disk: $disk"
                                        )
                                        callback.onSuccess(disk)
                                    }

                                    override fun onFailure(familyInfoResponse: FailureResponse<M189PanFamilyUserInfoResponse>): Boolean {
                                        Ln.logInfo(
                                            "AuthWebView",
                                            "M189AuthWebView getFamilyInfo onFailure, ${familyInfoResponse.code}, ${familyInfoResponse.message}"
                                        )
                                        // This path mirrors `onError`: a family failure yields a
                                        // plain disk source and reports success.
                                        val disk = M189DiskSource(
                                            userId = uMd5 ?: "",
                                            username = Utils.maskPhoneNumber(loginName ?: "未知用户名"),
                                            avatar = "",
                                            token = loginStatus.tokenData!!.accessToken,
                                            refreshToken = loginStatus.tokenData!!.refreshToken!!,
                                            expiresTime = loginStatus.tokenData!!.expiresIn,
                                            createTime = System.currentTimeMillis(),
                                            updateTime = System.currentTimeMillis()
                                        )
                                        Ln.logWarning(
                                            "AuthWebView",
                                            "M189AuthWebView onAccessToken disk: $disk"
                                        )
                                        callback.onSuccess(disk)
                                        return false
                                    }

                                    override fun onSuccess(response: M189PanFamilyUserInfoResponse) {
                                        Ln.logWarning(
                                            "AuthWebView",
                                            "M189AuthWebView getFamilyInfo onSuccess, ${response.resCode}, ${response.resMessage}, ${response.familyId}"
                                        )
                                        // This is the only construction that sets `familyId` and
                                        // `loginMethod`. The other three leave them to the
                                        // constructor's defaults.
                                        val disk = M189DiskSource(
                                            userId = uMd5 ?: "",
                                            username = Utils.maskPhoneNumber(loginName ?: "未知用户名"),
                                            avatar = "",
                                            familyId = response.familyId.toString(),
                                            token = loginStatus.tokenData!!.accessToken,
                                            refreshToken = loginStatus.tokenData!!.refreshToken!!,
                                            expiresTime = loginStatus.tokenData!!.expiresIn,
                                            createTime = System.currentTimeMillis(),
                                            updateTime = System.currentTimeMillis(),
                                            loginMethod = "m189_webview"
                                        )
                                        Ln.logWarning(
                                            "AuthWebView",
                                            "M189AuthWebView onAccessToken disk: $disk"
                                        )
                                        callback.onSuccess(disk)
                                    }
                                }
                                val request = M189PanFamilyUserInfoRequest(familyAccessToken.orEmpty(), familyListener)
                                addRequest(request)
                            }else{
                                // This path serves users without a family and builds the same
                                // fields as the family-failure fallbacks.
                                val disk = M189DiskSource(
                                    userId = uMd5 ?: "",
                                    username = Utils.maskPhoneNumber(loginName ?: "未知用户名"),
                                    avatar = "",
                                    token = loginStatus.tokenData!!.accessToken,
                                    refreshToken = loginStatus.tokenData!!.refreshToken!!,
                                    expiresTime = loginStatus.tokenData!!.expiresIn,
                                    createTime = System.currentTimeMillis(),
                                    updateTime = System.currentTimeMillis()
                                )
                                Ln.logWarning(
                                    "AuthWebView",
                                    "M189AuthWebView onAccessToken disk: $disk"
                                )
                                callback.onSuccess(disk)
                            }
                        }

                    }
                    // `accessToken` is smart-cast to non-null here, because the `isNullOrEmpty`
                    // check above has already passed.
                    val request = M189PanUserInfoRequest(accessToken, userInfoListener)
                    addRequest(request)

                } else {
                    // This branch covers any status other than 0, a missing token, and a status of
                    // 100 or 2 once retries are exhausted.
                    Ln.logInfo("AuthWebView", "M189AuthWebView response data error $status")
                    // Not cancelable, so the user must press OK, which reports the failing reply.
                    val dialog = PSDefaultDialog.Builder(viewContext).apply {
                        setMessage(17, ContextUtils.getString2(R.string.tv_m189_token_error))
                        setPositiveButton(
                            ContextUtils.getString2(R.string.btn_text_ok)
                        ) { d, _ ->
                            d.dismiss()
                            // The raw server status is passed on as the error code, so the caller
                            // can tell 100 or 2 from other failures.
                            callback.onError(status, "M189 login status $status")
                        }
                        cancelable = false
                    }

                    dialog.show()

                }
            }

        }

        // The login-status endpoint is queried only by the QR sign, sent as a GET parameter.
        val params = ArrayList<Param>().apply {
            add(Param("qr_sign", qrSign))
        }
        val request = M189PanLoginStatusRequest(
            Request.Method.GET,
            ApiConfig.Url.m189QrCodeLoginStatusUrl,
            params.toTypedArray(),
            "",
            listener
        )

        // This per-request policy governs how each single HTTP attempt is retried. It is separate
        // from the status-driven re-polls counted by `retry`.
        request.retryPolicy = M189PanLoginStatusRetryPolicy()
        addRequest(request)
    }
}
