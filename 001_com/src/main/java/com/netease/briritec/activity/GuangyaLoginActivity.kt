/*
 * Signs a user in with the OAuth device-code grant and turns the result into a new or replacing
 * disk source. DoLoginHttpListener receives a device code and opens its verification URI in
 * another app. When this screen resumes with a stored code, it polls the token endpoint and
 * retries while authorization is still pending. A token then leads to a user-info request, whose
 * user id and nickname build a GuangyaDiskSource that is handed to FileTreeActivity before this
 * screen finishes. currentDeviceCode, checkTimestamp and retryCount are shared across these
 * callbacks, and every failure path ends in handleLoginFailed.
 */
package com.netease.briritec.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivitySourceAuthBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.request.guangya.GuangyaAuthDeviceCodeRequest
import com.netease.libclouddisk.request.guangya.GuangyaDeviceCodeToTokenRequest
import com.netease.libclouddisk.request.guangya.GuangyaDeviceCodeToTokenResponse
import com.netease.libclouddisk.request.guangya.GuangyaUserInfoRequest
import com.netease.libclouddisk.request.guangya.GuangyaUserInfoResponse
import kotlinx.coroutines.launch
import org.json.JSONObject

class GuangyaLoginActivity : FilmlyActivity() {
    lateinit var binding: ActivitySourceAuthBinding

    companion object {
        fun openDeepLink(activity: GuangyaLoginActivity, url: String) {
            // Build URI for scheme gyp://auth
            val deepLinkUri =
                Uri.Builder().scheme("gyp").authority("auth").appendQueryParameter("url", url)
                    .build()
            Ln.logWarning("GuangyaLoginActivity", "openDeepLinkWithParams: $deepLinkUri")
            // Launch deep link
            val intent = Intent(Intent.ACTION_VIEW, deepLinkUri)
            activity.startActivity(intent)
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Counts authorization_pending replies since the last onResume, which resets it to 0; once it
     * passes 3 the check gives up.
     */
    private var retryCount = 0
    /**
     * Empty until the first check starts and again once the screen is destroyed. Each new check
     * replaces it.
     */
    private var checkTimestamp = ""

    /**
     * Set by DoLoginHttpListener when a device code arrives. While it is non-empty, onResume polls
     * with it instead of requesting a new code. It survives recreation through onSaveInstanceState
     * and is not cleared by handleLoginFailed, so a later resume polls the same code again.
     */
    var currentDeviceCode = ""

    /**
     * Reads checkTimestamp when it runs, not when it is posted, so a retry always joins the newest
     * check; after onDestroy empties the stamp, it does nothing.
     */
    private val retryRunnable =
        Runnable { if(checkTimestamp != "") checkLoginState(checkTimestamp, currentDeviceCode) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySourceAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 显示内容
        binding.contentLayout.isVisible = true

        binding.root.addOnLayoutChangeListener(LoginLayoutChangeListener(this, 1))

        // 为根布局设置 insets 监听
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 19))

        // 返回键
        binding.backButton.setOnClickListener { finish() }

        binding.authButton.setOnClick(true) {
            doLogin()
        }

        // After recreation, restore the device code so onResume polls with it instead of
        // requesting a new code.
        if (savedInstanceState != null) {
            currentDeviceCode = savedInstanceState.getString("current_device_code", "")
            Ln.logWarning("GuangyaLoginActivity", "onCreate() called with: savedInstanceState = $savedInstanceState, currentDeviceCode = $currentDeviceCode")
        }
        if (currentDeviceCode.isEmpty()) {
            // No device code yet: request one straight away through the auth button's click
            // action.
            binding.authButton.performClick()
        }
    }

    /**
     * The new intent is only logged; the token check is started by onResume, which follows.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Ln.logWarning("GuangyaLoginActivity", "onNewIntent, $intent, currentDeviceCode=$currentDeviceCode")
    }

    override fun onResume() {
        super.onResume()
        Ln.logDebug("GuangyaLoginActivity", "onResume: currentDeviceCode=$currentDeviceCode")
        // Without a device code there is nothing to poll, so a resume before the first code
        // arrives does nothing.
        if (currentDeviceCode.isNotEmpty()) {
            // Each resume starts a fresh check: any retry still queued is dropped, and the new
            // timestamp turns replies to earlier requests into no-ops.
            handler.removeCallbacks(retryRunnable)
            checkTimestamp = System.currentTimeMillis().toString()
            // Dismisses any dialog left from an earlier resume before showing a new one, so only
            // one is tracked in loadingDialog.
            loadingDialog?.dismiss()
            LoadingDialog(
                this,
                getString(R.string.auth_success_fetching_root)
            ).apply {
                show()
                loadingDialog = this
            }
            retryCount = 0
            checkLoginState(checkTimestamp, currentDeviceCode)
        }
    }

    /**
     * Each call asks for a fresh device code; DoLoginHttpListener handles the reply.
     */
    private fun doLogin() {
        val deviceCodeRequest =
            GuangyaAuthDeviceCodeRequest(1, DoLoginHttpListener(this@GuangyaLoginActivity))
        dispatchRequest(deviceCodeRequest)
    }

    private fun checkLoginState(time: String, deviceCode: String) {
        Ln.logError("GuangyaLoginActivity", "checkLoginState... $time, $checkTimestamp")
        // Drops the call when it does not carry the current stamp, so a chain that onResume has
        // replaced stops here.
        if (time != checkTimestamp) return
        // The body is a JSON device-code grant holding the grant_type, the stored device code and
        // the client id from AuthConfigFactory.
        val deviceCodeToTokenRequest =
            GuangyaDeviceCodeToTokenRequest(
                1,
                "https://openapi-account.guangyapan.com/v1/auth/token",
                null,
                AuthConfigFactory.createConfig(SourceType.guangya).clientId,
                DeviceUtils.getDeviceId(),
                AuthConfigFactory.createConfig(SourceType.guangya).clientSecret,
                null,
                JSONObject().apply {
                    put("grant_type", "urn:ietf:params:oauth:grant-type:device_code")
                    put("device_code", deviceCode)
                    put("client_id", AuthConfigFactory.createConfig(SourceType.guangya).clientId)
                }.toString(),
                object: HttpListener<GuangyaDeviceCodeToTokenResponse>(null) {
                    override fun onRequestFailed(code: Int, message: String) {
                        Ln.logInfo(
                            "GuangyaLoginActivity",
                            "GuangyaDeviceCodeToTokenRequest onError: $code, $message"
                        )
                        // The user has not yet approved, so the request is retried after 2
                        // seconds. Trace: the first pending reply makes retryCount 1 and schedules
                        // a retry, the second and third make it 2 and 3, and the fourth makes it
                        // 4, which exceeds 3 and fails. That gives at most four token requests per
                        // resume.
                        if (message == "authorization_pending") {
                            Ln.logWarning(
                                "GuangyaLoginActivity",
                                "handleCheckStateFailed, $time, $deviceCode, $retryCount"
                            )
                            // 尚未登录，轮询
                            if (++retryCount > 3) { // 最多重试3次
                                handleLoginFailed(
                                    -1,
                                    "checkLoginState retry too many times"
                                )
                                return
                            }
                            handler.postDelayed(retryRunnable, 2000L)
                        }
                        else {
                            // Any other error message fails at once without a retry.
                            handleLoginFailed(-1, "GuangyaDeviceCodeToTokenRequest onError")
                        }
                    }

                    override fun onSuccess(response: GuangyaDeviceCodeToTokenResponse) {
                        Ln.logError(
                            "GuangyaLoginActivity",
                            "GuangyaDeviceCodeToTokenRequest onSuccess: ${response.tokenType}, ${response.expiresIn}, ${response.sub}"
                        )
                        val expiresIn = response.expiresIn
                        val accessToken = response.accessToken
                        val refreshToken = response.refreshToken
                        val sub = response.sub
                        // Access token, refresh token and sub are all required; a missing
                        // expiresIn is accepted and passed on as 0.
                        if(accessToken.isNullOrEmpty()
                            || refreshToken.isNullOrEmpty()
                            || sub.isNullOrEmpty()) {
                            handleLoginFailed(-1, "GuangyaDeviceCodeToTokenRequest data invalid")
                            return
                        }
                        // Runs in lifecycleScope, so the step is dropped if the screen's lifecycle
                        // is already destroyed.
                        lifecycleScope.launch {
                            handleLoggedIn(accessToken, refreshToken, expiresIn ?: 0, sub)
                        }
                    }
                })
        dispatchRequest(deviceCodeToTokenRequest)
    }

    /**
     * Fetches the user's profile with the new access token. The reply decides whether a disk
     * source is built and the screen moves on to FileTreeActivity.
     */
    private fun handleLoggedIn(accessToken: String, refreshToken: String, expiresIn: Int, sub: String) {
        Ln.logWarning("GuangyaLoginActivity", "handleLoggedIn: $expiresIn, $sub")
        val getUserInfoRequest = GuangyaUserInfoRequest(accessToken, object: HttpListener<GuangyaUserInfoResponse>(null) {
            override fun onRequestFailed(code: Int, message: String) {
                Ln.logWarning(
                    "GuangyaLoginActivity",
                    "handleLoggedIn getUserInfo onError, $code, $message"
                )
                // The server's own code and message are passed through unchanged, unlike the -1
                // used elsewhere.
                handleLoginFailed(code, message)
            }

            override fun onSuccess(response: GuangyaUserInfoResponse) {
                val userId = response.data?.userId
                val nickName = response.data?.nickName
                val nickAvatar = response.data?.avatar
                Ln.logWarning(
                    "GuangyaLoginActivity",
                    "handleLoggedIn getUserInfo onSuccess, $userId, $nickName, $nickAvatar"
                )
                // The nickname and avatar may be missing, but the user id may not. The username
                // falls back to the user id.
                if (userId.isNullOrEmpty()) {
                    handleLoginFailed(-1, "getUserInfo invalid")
                    return
                }
                // expiresTime stores expiresIn as received, without adding the current time; for
                // example, 7200 becomes 7200L.
                val diskSource = GuangyaDiskSource(
                    userId = userId.toString(),
                    username = nickName ?: userId.toString(),
                    accessToken = accessToken,
                    deviceId = DeviceUtils.getDeviceId(),
                    expiresTime = expiresIn.toLong(),
                    refreshToken = refreshToken,
                    createTime = System.currentTimeMillis(),
                    updateTime = System.currentTimeMillis()
                )
                // 已存在则替换
                val sourceType = if (SourceManager.copySources.contains(diskSource)) {
                    AuthActivity.AddType.REPLACE
                } else {
                    AuthActivity.AddType.NEW
                }
                // REPLACE when SourceManager.copySources already holds a source equal to this one,
                // as judged by GuangyaDiskSource's own equality; only then is the replaced toast
                // shown.
                if (sourceType == AuthActivity.AddType.REPLACE) {
                    ToastUtil.showResource(R.string.guangya_source_replaced)
                }
                // Both NEW and REPLACE open the file tree in add mode; only another AddType value
                // would give edit.
                val mode = when(sourceType) {
                    AuthActivity.AddType.NEW, AuthActivity.AddType.REPLACE -> "add"
                    else -> "edit"
                }
                // 跳转文件列表页面
                FileTreeActivity.launchWithMode(
                    this@GuangyaLoginActivity, diskSource, mode
                )
                // The dialog is dismissed after finish(); the activity is only marked finishing
                // then and is not yet destroyed.
                finish()
                loadingDialog?.dismiss()
            }
        })
        dispatchRequest(getUserInfoRequest)
    }

    /**
     * Public so DoLoginHttpListener can report to it. It logs a PlatformAddFailLog, shows a toast
     * and closes the dialog, but keeps the screen open, so the auth button can start again.
     */
    fun handleLoginFailed(code: Int, message: String?) {
        Ln.logInfo("GuangyaLoginActivity", "handleLoginFailed, $code, $message")
        EventLogger.logEvent(
            PlatformAddFailLog(
                platformType = "guangya",
                errorCode = code,
                errorMessage = message
            )
        )
        ToastUtil.show(getString(com.netease.briritec.R.string.auth_failed))
        loadingDialog?.dismiss()
    }

    /**
     * Cancels any queued retry and empties the stamp, so neither retryRunnable nor a late reply
     * can start another request for this instance.
     */
    override fun onDestroy() {
        handler.removeCallbacks(retryRunnable)
        checkTimestamp = ""
        super.onDestroy()
    }

    /**
     * The key matches the one read back in onCreate, so a recreated screen polls with the same
     * device code instead of requesting a new one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_device_code", currentDeviceCode)
    }
}
