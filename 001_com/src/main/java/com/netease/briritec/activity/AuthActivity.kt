/*
 * onCreate takes one of three paths: exchanging an Aliyun Drive code, asking the backend for a 189
 * QR page, or opening a web view chosen by source type. Every path ends in onSuccess, onError or
 * finishWithFailure. The finished flag lets only the first outcome set the activity result, which
 * Contract.parseResult later reads back from the same extras. A failure records a stage: 1 for a
 * disk this screen has no sign-in for, 2 for a failed sign-in, and 3 when SourceManager rejects
 * the source.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.briritec.databinding.ActivityAuthBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ToastUtil
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.libclouddisk.AliAuthWebView
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.AuthWebView
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.M115AuthWebView
import com.netease.libclouddisk.M123AuthWebView
import com.netease.libclouddisk.M189AuthWebView
import com.netease.libclouddisk.request.m189.M189PanLoginQrCodeUrlRequest
import com.netease.libclouddisk.request.m189.M189PanLoginQrCodeUrlResponse
import com.netease.libclouddisk.OAuthConfig
import com.netease.libclouddisk.request.baidu.BaiduPanTokenRequest
import com.netease.libclouddisk.request.baidu.BaiduPanTokenResponse
import kotlinx.coroutines.launch

/**
 * The cloud-disk sign-in screen. It opens the disk's authorize page in an [AuthWebView]; the web
 * view exchanges the returned code for a token, reads the account and hands the signed-in source
 * back here ([onSuccess]), which adds it to [SourceManager] (NEW, or REPLACE for an account that
 * is already added) and returns a [Result] to the caller. A code from the Aliyun Drive app arrives
 * through YPAuthActivity as the "ali_code" extra and is exchanged the same way.
 */
class AuthActivity : FilmlyActivity(), Consumer<Source> {

    /**
     * The chosen value travels as its name in ARG_ADD_TYPE and is turned back with valueOf in
     * parseResult.
     */
    enum class AddType { NEW, REPLACE, EDIT }

    /** What NewSourceActivity starts this screen with. */
    data class AuthStartType(val type: SourceType, val isDirect: Boolean)

    sealed class Result {
        class Success(
            val source: Source,
            val type: AddType,
            val sourceType: SourceType,
            val showMainUI: Boolean,
            val forceOpenTree: Boolean
        ) : Result()

        class Failure(
            val stage: Int,
            val reason: String,
            val type: SourceType,
            val showMainUI: Boolean,
            val owner: String = ""
        ) : Result()
    }

    /**
     * createIntent and parseResult use the same extra keys that onCreate reads and the result
     * intents write.
     */
    class Contract : ActivityResultContract<AuthStartType, Result>() {
        override fun createIntent(context: Context, input: AuthStartType): Intent =
            Intent(context, AuthActivity::class.java)
                .putExtra(ARG_SOURCE_TYPE, input.type.value)
                .putExtra(ARG_IS_DIRECT, input.isDirect)

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // With no result intent, as when the user backs out without a result being set, the
            // type falls back to alidrive.
            val type = intent?.getStringExtra(ARG_SOURCE_TYPE)?.let { Source.sourceTypeOf(it) } ?: SourceType.alidrive
            val showMainUI = intent?.getBooleanExtra(ARG_IS_DIRECT, false) ?: false
            @Suppress("DEPRECATION")
            val source = intent?.getParcelableExtra<Source>(ARG_SOURCE)
            // Success needs both RESULT_OK and a parcelled source; anything else becomes a
            // Failure.
            if (resultCode == Activity.RESULT_OK && source != null) {
                // A result without an add type is treated as NEW.
                val addType = AddType.valueOf(intent.getStringExtra(ARG_ADD_TYPE) ?: AddType.NEW.name)
                return Result.Success(source, addType, type, showMainUI, false)
            }
            // A back press with no data gives Failure(0, "cancelled", alidrive, false, TAG); a
            // Failure's showMainUI is always false here.
            return Result.Failure(
                intent?.getIntExtra(ARG_STAGE, 0) ?: 0,
                intent?.getStringExtra(ARG_REASON) ?: "cancelled",
                type,
                false,
                TAG
            )
        }
    }

    lateinit var binding: ActivityAuthBinding
    private lateinit var sourceType: SourceType
    private var isDirect = false
    /**
     * Set once a result is being returned; later callbacks then neither overwrite the result nor
     * call finish again.
     */
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.cancelButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        isDirect = intent.getBooleanExtra(ARG_IS_DIRECT, false)
        // A missing type goes through onError, which toasts and finishes with stage 2 and reason
        // "-1 no source type".
        sourceType = intent.getStringExtra(ARG_SOURCE_TYPE)?.let { Source.sourceTypeOf(it) } ?: run {
            onError(-1, "no source type")
            return
        }
        val config = AuthConfigFactory.createConfig(sourceType)
        // With a code already in hand, the authorize page is skipped.
        val aliCode = intent.getStringExtra(ARG_ALI_CODE)
        if (aliCode != null) {
            exchangeAliCode(config, aliCode)
        } else {
            // authTask runs on the main thread inside the activity's lifecycle scope.
            lifecycleScope.launch { authTask(config) }
        }
    }

    /**
     * The Aliyun Drive config is always used here, and exchangeAliCode switches sourceType to
     * alidrive, so the result reports that type whatever the screen started with.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The Aliyun Drive app returns here through YPAuthActivity with the code.
        intent.getStringExtra(ARG_ALI_CODE)?.let { exchangeAliCode(AuthConfigFactory.createConfig(SourceType.alidrive), it) }
    }

    private fun exchangeAliCode(config: OAuthConfig, code: String) {
        sourceType = SourceType.alidrive
        binding.statusText.setText(R.string.auth_loading)
        // The web view is shown and handed the code directly, at the step where it exchanges a
        // code for a token.
        AliAuthWebView(this, config, this).also { showWebView(it) }.onAccessCode(code)
    }

    /**
     * Opens the authorize page of the disk; a disk without a web sign-in fails at stage 1.
     */
    fun authTask(config: OAuthConfig) {
        // Each web view is given this activity as its Consumer, so its outcome arrives in
        // onSuccess or onError.
        val webView: AuthWebView = when (sourceType) {
            SourceType.alidrive -> AliAuthWebView(this, config, this)
            SourceType.m115drive -> M115AuthWebView(this, config, this)
            SourceType.m123drive -> M123AuthWebView(this, config, this)
            SourceType.baidudrive -> BaiduAuthWebView(this, config)
            // 189 has no fixed authorize page; the page is fetched from the backend first.
            SourceType.m189drive -> {
                requestM189QrCode()
                return
            }
            else -> {
                ToastUtil.showResource(R.string.auth_unsupported)
                // Stage 1: no sign-in exists for this disk here.
                finishWithFailure(1, "unsupported source type ${sourceType.value}")
                return
            }
        }
        showWebView(webView)
    }

    /**
     * 189: the backend hands out a login QR page and its sign; the web view shows the page and
     * polls the login state with the sign.
     */
    private fun requestM189QrCode() {
        addRequest(M189PanLoginQrCodeUrlRequest(Request.Method.GET, ApiConfig.Url.m189QrCodeUrl, arrayOf(), "",
            object : BaseNetworkListener<M189PanLoginQrCodeUrlResponse>() {
                override fun onSuccess(data: M189PanLoginQrCodeUrlResponse) {
                    // The QR URL becomes the page of a fresh config; a missing URL turns into an
                    // empty one.
                    val webView = M189AuthWebView(this@AuthActivity, AuthConfigFactory.createConfigForUrl(data.qrUrl.orEmpty()), this@AuthActivity)
                    showWebView(webView)
                    // The QR sign is passed where other disks pass the authorization code.
                    webView.onAccessCode(data.qrSign.orEmpty())
                }

                override fun onFailure(response: FailureResponse<M189PanLoginQrCodeUrlResponse>): Boolean {
                    // Backend failures go through the same toast and stage 2 finish as sign-in
                    // errors.
                    this@AuthActivity.onError(response.code, response.message.orEmpty())
                    return false
                }

                override fun onError(error: VolleyError) {
                    this@AuthActivity.onError(-1, error.toString())
                }
            }))
    }

    private fun showWebView(webView: AuthWebView) {
        // Clearing first keeps a single web view in the layout, for example when onNewIntent
        // replaces the one from onCreate.
        binding.authLayout.removeAllViews()
        binding.authLayout.addView(webView)
    }

    /**
     * Public entry points for web views; they forward to the Consumer methods.
     */
    fun onAuthSuccess(source: Source) = onSuccess(source)

    fun onAuthFailed(code: Int, message: String) = onError(code, message)

    /**
     * A signed-in source: added, or replacing the same account, then returned to the caller.
     */
    override fun onSuccess(value: Source) {
        // A source that arrives after a result is set is ignored.
        if (finished) return
        // REPLACE when an equal source is already among copySources, else NEW.
        val addType = if (SourceManager.copySources.contains(value)) AddType.REPLACE else AddType.NEW
        Ln.logInfo(TAG, "auth success ${value.type()} $addType")
        SourceManager.addSource(value, object : Consumer<Source> {
            override fun onSuccess(value: Source) {
                // The result is set only after SourceManager accepts the source. The source
                // returned by addSource is the one sent back.
                finished = true
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra(ARG_SOURCE_TYPE, sourceType.value)
                    .putExtra(ARG_IS_DIRECT, isDirect)
                    .putExtra(ARG_ADD_TYPE, addType.name)
                    .putExtra(ARG_SOURCE, value))
                finish()
            }

            override fun onError(code: Int, message: String) {
                // Stage 3: sign-in worked but the source could not be added.
                finishWithFailure(3, "$code $message")
            }
        }, "auth")
    }

    override fun onError(code: Int, message: String) {
        Ln.logInfo(TAG, "auth failed $code $message")
        ToastUtil.showShort(getString(R.string.auth_failed) + ": " + message)
        // Stage 2 covers every sign-in and token failure routed through here.
        finishWithFailure(2, "$code $message")
    }

    private fun finishWithFailure(stage: Int, reason: String) {
        // The first outcome wins; later calls do nothing.
        if (finished) return
        finished = true
        // sourceType is unset when onCreate found no type, so null is put and parseResult falls
        // back to alidrive.
        setResult(Activity.RESULT_CANCELED, Intent()
            .putExtra(ARG_SOURCE_TYPE, if (::sourceType.isInitialized) sourceType.value else null)
            .putExtra(ARG_STAGE, stage)
            .putExtra(ARG_REASON, reason))
        finish()
    }

    /**
     * Baidu: code to token, then the account's user info fills the source.
     */
    private class BaiduAuthWebView(private val activity: AuthActivity, private val config: OAuthConfig) :
        AuthWebView(activity, config.buildAuthorizeUrl(), config.redirectUri, activity) {
        override fun onAccessCode(code: String) {
            // The code and redirect URI from the config are exchanged for Baidu tokens.
            addRequest(BaiduPanTokenRequest(config, code, null, config.redirectUri, object : BaiduHttpListener<BaiduPanTokenResponse>() {
                override fun onSuccess(response: BaiduPanTokenResponse) {
                    val now = System.currentTimeMillis()
                    // expiresIn is Baidu's seconds string turned into milliseconds, for example
                    // "2592000" becomes 2592000000. A string that doesn't parse gives 0.
                    val source = BaiduDiskSource(
                        token = response.accessToken,
                        refreshToken = response.refreshToken,
                        expiresTime = (response.expiresIn.toLongOrNull() ?: 0L) * 1000,
                        updateTime = now,
                        createTime = now,
                        code = code,
                        scope = response.scope
                    )
                    // No result is set here; the new source goes to updateUserInfo with the
                    // activity.
                    source.updateUserInfo(activity)
                }

                override fun onRequestFailed(code: Int, message: String) {
                    // A failed token request ends as a stage 2 failure.
                    activity.onError(code, message)
                }
            }))
        }
    }

    companion object {
        private const val TAG = "AuthActivity"
        /**
         * ARG_ALI_CODE is the extra YPAuthActivity uses to pass the Aliyun Drive code; the other
         * keys are shared by Contract, onCreate and the result intents.
         */
        const val ARG_SOURCE_TYPE = "arg_source_type"
        const val ARG_IS_DIRECT = "arg_is_direct"
        const val ARG_ALI_CODE = "ali_code"
        const val ARG_SOURCE = "arg_source"
        const val ARG_ADD_TYPE = "arg_add_type"
        const val ARG_STAGE = "arg_stage"
        const val ARG_REASON = "arg_reason"
    }
}
