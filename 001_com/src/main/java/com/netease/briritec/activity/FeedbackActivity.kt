/*
 * Shows a feedback web page in a WebView and links it to the feedback client through bindWebView.
 * onCreate inflates the layout, gets a WebView, sets up progress, error and back handling, and
 * then binds one of two pages. If a non-empty "baike_id" extra is present, it binds the QA_DETAIL
 * page right away. Otherwise it binds a page chosen from the location extra, with parameters built
 * from device info and the media extras that start writes. Device info is gathered on an IO
 * coroutine, and the bind runs back on the main thread. The listeners, the back callback and the
 * lifecycle overrides all share webViewWrapper and progressAnimator.
 */
package com.netease.briritec.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.animation.doOnStart
import androidx.core.content.IntentCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.velrezo.feedback.BindingOption
import com.velrezo.feedback.FeedbackCallback
import com.velrezo.feedback.FeedbackLogFile
import com.velrezo.feedback.FeedbackPage
import com.velrezo.feedback.FeedbackUploadFile
import com.velrezo.feedback.NativeCaller
import com.velrezo.feedback.util.pagePath
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityWebviewBinding
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.model.Location
import com.netease.briritec.service.OfflineCacheService
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.getThemeColor
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.briritec.web.WebViewGenerator
import com.ps.common.components.dialog.PSDefaultDialog
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class FeedbackActivity : FilmlyActivity() {
    /**
     * This is registered as a property initializer so that it exists before the activity starts,
     * as registerForActivityResult requires. Its result goes to whichever permissionCallback was
     * stored last.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Kotlin's all() is true on an empty map, so a result with no entries reports not granted.
            permissionCallback?.invoke(it.isNotEmpty() && it.values.all { granted -> granted })
        }
    /**
     * This is set by the bridge's requestPermissions just before the launcher runs. A second
     * request made before the first result arrives replaces the earlier callback.
     */
    var permissionCallback: ((Boolean) -> Unit)? = null
    lateinit var binding: ActivityWebviewBinding
    /**
     * This is null if obtaining the WebView failed, and again after onDestroy. Every other use
     * dereferences it with !!.
     */
    var webViewWrapper: WebViewGenerator.WebViewWrapper? = null
    /**
     * This holds the single progress-bar animator that is currently in use. Each new animation
     * cancels a running one before replacing it.
     */
    var progressAnimator: ObjectAnimator? = null

    companion object {
        fun start(
            context: Context,
            location: Location.Page.DetailPage?,
            tmdbId: String?,
            mediaName: String?,
            mediaType: Int?,
            mediaPath: String?,
            mediaSeason: Int?,
            mediaEpisode: Int?,
            mediaMd5: String?
        ) {
            // The extra keys here are the ones onCreate reads back. Null media ints are later read
            // with getIntExtra, which returns the -1 default, so they are skipped.
            val intent = Intent(context, FeedbackActivity::class.java).apply {
                putExtra("location", location)
                putExtra("tmdb_id", tmdbId)
                putExtra("media_path", mediaPath)
                putExtra("media_type", mediaType)
                putExtra("media_name", mediaName)
                putExtra("media_season", mediaSeason)
                putExtra("media_episode", mediaEpisode)
                putExtra("media_md5", mediaMd5)
            }
            context.startActivity(intent)
        }
    }

    private fun initView() {
        // This listener replaces the root view's own inset handling and passes the insets on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets -> insets }

        binding.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Retry reloads the current WebView page. It does nothing if the wrapper has already been
        // cleared.
        binding.loadingView.setPerformRetryRequest { webViewWrapper?.webView?.reload() }
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back navigation goes through the WebView's history first. When there is no
                    // history left, the callback disables itself and dispatches again, so the next
                    // handler, or the default finish, runs instead of this one.
                    webViewWrapper!!.run {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }
                }
            }
        )
    }

    private fun initWebView(savedInstanceState: Bundle?) {
        if (AppUtils.isNotReleaseBuild()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Completes the progress bar, then fades it out
        val loadFinishedAction = {
            progressAnimator?.run {
                if (isRunning) {
                    cancel()
                }
            }
            progressAnimator = ObjectAnimator.ofInt(binding.progressBar, "progress", 100).apply {
                duration = 200
                addListener(ProgressFadeListener(this@FeedbackActivity))
                start()
            }
        }

        // The listener must be set before the WebView is attached and any state is restored, so
        // that the first load already reports progress.
        webViewWrapper!!.listener = object : WebViewGenerator.OnWebListener {
            override fun onPageStarted() {
                progressAnimator?.run {
                    if (isRunning) {
                        cancel()
                    }
                }
                // The previous fade may have left the bar invisible, so the alpha is reset before
                // the new run.
                binding.progressBar.alpha = 1f
                progressAnimator = ObjectAnimator.ofInt(
                    binding.progressBar,
                    "progress",
                    99
                ).apply {
                    // The bar decelerates toward 99 over 5 s and never reaches 100 on its own.
                    // Only loadFinishedAction completes it, so the bar shows progress without
                    // claiming the page is done.
                    interpolator = DecelerateInterpolator(2f)
                    duration = 5000
                    doOnStart {
                        binding.loadingView.showLoading()
                    }
                    start()
                }
            }

            override fun onReceivedError(
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // The bar is completed for any failed request, but the error view replaces the
                // page only when the failed request is for the main frame.
                loadFinishedAction()
                if (request?.isForMainFrame == true) {
                    val nativeError = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        error?.description?.toString()
                    } else {
                        null
                    }
                    val url = request.url
                    binding.loadingView.showError()
                }
            }

            override fun onPageFinished() {
                loadFinishedAction()
            }
        }

        webViewWrapper!!.webView.run {
            // The two -1 values are MATCH_PARENT for width and height. State is restored only when
            // the activity is being recreated, and it pairs with saveState in onSaveInstanceState.
            binding.webContainer.addView(this, -1, -1)
            if (savedInstanceState != null) restoreState(savedInstanceState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // If the WebView cannot be obtained, the error is logged and reported, and the
            // activity finishes. The return skips all setup. Calling finish inside onCreate goes
            // straight to onDestroy without onResume or onPause, so their !! uses are not reached.
            webViewWrapper = WebViewGenerator.instance.obtainWebView(this)
        } catch (exc: Exception) {
            val msg = "load webview error: ${exc.message}"
            FeedbackLogger.logError("WEBVIEW", msg)
            SentryUtils.uploadCaughtException(exc)
            finish()
            return
        }
        val id = intent.getStringExtra("baike_id")
        // A null or empty id falls through to the regular feedback page. This branch returns
        // early, without the callback, the device parameters or the log-flush event.
        if (id != null && id.isNotEmpty()) {
            // initWebView must run before initView, because the back handler and the retry action
            // both use the wrapper that initWebView configures.
            initWebView(savedInstanceState)
            initView()

            FeedbackHelper.feedbackClient.value.bindWebView(
                webViewWrapper!!.webView,
                BindingOption.Builder(this).run {
                    page = FeedbackPage.QA_DETAIL.pagePath() + "/" + id
                    webViewClient = webViewWrapper!!.webView.webViewClient
                    val color = this@FeedbackActivity.getThemeColor(R.attr.colorAccent)
                    // The ARGB theme color is formatted as eight uppercase hex digits. For
                    // example, 0xFF00AAFF becomes "FF00AAFF".
                    title = String.format("%08X", color)
                    build()
                }
            )
            return
        }
        initWebView(savedInstanceState)
        initView()

        val client = FeedbackHelper.feedbackClient.value
        val callback = object : FeedbackCallback {
            override fun onStart() {
                FeedbackLogger.getInstance().logInfo("FEEDBACK", "反馈页面加载完成")
            }

            override fun onCancel() {
                FeedbackLogger.getInstance().logInfo("FEEDBACK", "反馈页面加载中")
            }

            override fun onNativeCall(
                nativePageKey: String,
                paramsJson: String,
                caller: NativeCaller
            ) {
            }

            override fun dismiss() {
            }

            override fun showMessage(message: CharSequence) {
            }

            override fun onFilesReady(
                success: List<FeedbackUploadFile>,
                error: List<FeedbackLogFile>
            ) {
                // After an upload attempt, only files ending in ".xlog.zip" are deleted, whether
                // the upload succeeded or failed. Every other file is left on disk.
                success.forEach { uploadFile ->
                    FeedbackLogger.getInstance().logInfo("FEEDBACK", "日志文件上传成功：${uploadFile.showName}")
                    uploadFile.file.run {
                        if (name.endsWith(".xlog.zip")) delete()
                    }
                }
                error.forEach { logFile ->
                    FeedbackLogger.getInstance().logError("FEEDBACK", "日志文件上传失败：${logFile.showName}")
                    logFile.file.run {
                        if (name.endsWith(".xlog.zip")) delete()
                    }

                }
            }

            override fun setLoading(isLoading: Boolean) {
                FeedbackLogger.getInstance().logInfo("FEEDBACK", "数据加载：$isLoading")
            }

            override fun startMediaPicker(onPaths: (List<Uri>?) -> Unit) {


            }


            override fun showDialog(event: String, params: String) {

                when (event) {
                    "form_info_update" -> {
                        try {

                            val json = JSONObject(params)
                            // getString throws JSONException when a key is missing, and the catch
                            // below absorbs it. Only the "os" callback key leads to a dialog.
                            val action = json.getString("callback_key")
                            if (action == "os") {
                                val os = json.getJSONObject("extra_questions").getString("os")
                                // For "android", the return exits showDialog itself, so no dialog
                                // appears. Other known values map to display names, for example
                                // "tvOS" becomes "Apple TV". Unknown values are shown as they are.
                                val osName = when (os) {
                                    "android" -> return
                                    "ios" -> "iOS"
                                    "tvOS" -> "Apple TV"
                                    "androidTV" -> "Android TV"
                                    "windows" -> "Windows"
                                    "mac" -> "macOS"
                                    else -> os
                                }
                                // The dialog tells the user to send the feedback from the client
                                // for the chosen platform. It has a single button that only
                                // dismisses it.
                                PSDefaultDialog.Builder(this@FeedbackActivity).apply {
                                    setMessage(
                                        17,
                                        "为了定位和解决问题，请到${osName}端进行反馈"
                                    )
                                    setPositiveButton(
                                        getString(R.string.i_known),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()

                                        })
                                }.show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    "submit_feedback" -> {
                        FeedbackLogger.getInstance().logInfo("FEEDBACK", "开始提交反馈, params:$params")
                    }
                    "submit_feedback_success" -> {
                        FeedbackLogger.getInstance().logInfo("FEEDBACK", "提交反馈成功")
                    }

                    "submit_feedback_fail" -> {
                        FeedbackLogger.getInstance().logInfo("FEEDBACK", "提交反馈失败：$params")
                    }

                    "append_feedback" -> {
                        FeedbackLogger.getInstance().logInfo("FEEDBACK", "[Feedback] 追加反馈, params:${params}")
                    }
                    "page_load_fail" -> {
                        try {
                            val json = JSONObject(params)
                            // optString returns an empty string for missing keys, so only
                            // malformed JSON reaches the catch. The failure is logged after the
                            // try in either case.
                            val pagePath = json.optString("page_path")
                            val message = json.optString("message")
                            val url = pagePath.toUri()

                            //错误页面
                            binding.loadingView.showError()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        FeedbackLogger.getInstance().logInfo("FEEDBACK", "反馈页面加载失败：$params")
                    }
                    "page_load_success" -> {
                        FeedbackLogger.getInstance().logInfo(
                            "FEEDBACK",
                            "[Feedback] 页面加载成功过, params:${params}"
                        )
                    }

                    else -> {
                        FeedbackLogger.logInfo("FEEDBACK", "unknown event:${event}, params:$params")
                    }
                }
            }

            override fun requestPermissions(
                permissions: Array<String>,
                callback: (Boolean) -> Unit
            ) {
                // The callback is stored first, because the launcher's result handler reads this
                // field when the user answers.
                permissionCallback = callback
                permissionLauncher.launch(permissions)
            }
        }

        // Only a DetailPage location selects FeedbackPage.ADD. A missing location, or any other
        // kind, gives null, and then no page is set on the option.
        val page =
            when (IntentCompat.getParcelableExtra(intent, "location", Location::class.java)) {
                is Location.Page.DetailPage -> FeedbackPage.ADD
                else -> null
            }
        // These entries become the query for the ADD page: the "scrape" type and the prefilled
        // text from feedback_msg_scraper.
        val extraParams = hashMapOf<String, String>()
        if (page == FeedbackPage.ADD) {
            extraParams["fbNew_type"] = "scrape"
            extraParams["fbNew_content"] = getString(R.string.feedback_msg_scraper)
        }

        val option = BindingOption.Builder(this).apply {
            this.callback = callback
            if (page != null) {
                when (page.ordinal) {
                    // These pages take the id as a path segment instead of a query
                    3, 4 -> {
                        this.page = page.pagePath() + "/" + extraParams["id"]
                    }

                    else -> {
                        val query = extraParams.run {
                            // Each value is URL-encoded and the pairs are joined with "&" in
                            // HashMap iteration order. For example, {fbNew_type=scrape,
                            // fbNew_content="a b"} gives "fbNew_type=scrape&fbNew_content=a+b". An
                            // empty map yields a blank string, which becomes null, so the bare
                            // page path is used.
                            val formatQuery = map { (key, value) ->
                                "${key}=${URLEncoder.encode(value, "UTF-8")}"
                            }.joinToString("&")
                            if (formatQuery.isNotBlank()) formatQuery else null
                        }
                        this.page = if (query == null) page.pagePath() else "${page.pagePath()}?$query"
                    }
                }
            }

            // The client receives the WebView's existing client, so page events keep reaching the
            // listener set up in initWebView.
            webViewClient = webViewWrapper!!.webView.webViewClient

            val color = this@FeedbackActivity.getThemeColor(R.attr.colorAccent)
            title = String.format("%08X", color)
        }
        // Device info and the extras are gathered off the main thread. The option is built, and
        // the WebView bound, only after they are ready.
        lifecycleScope.launchIO {
            val deviceParams = FeedbackHelper.getDeviceInfo().also {
                val tmdbId = intent.getStringExtra("tmdb_id")
                if (tmdbId != null) {
                    it["TMDBID"] = tmdbId
                }

                val mediaName = intent.getStringExtra("media_name")
                if (mediaName != null) {
                    it["MediaName"] = mediaName
                }

                val mediaPath = intent.getStringExtra("media_path")
                if (mediaPath != null) {
                    it["MediaPath"] = mediaPath
                    // The VIP value is added only when the media path resolves to an AliDiskSource
                    // or a BaiduDiskSource. Any other source, or none, leaves it out.
                    val source = SourceManager.findSourceByUri(mediaPath.toUri())
                    if (source is AliDiskSource) {
                        it["DriveIsVip"] = source.identity.toString()
                    } else if (source is BaiduDiskSource) {
                        it["DriveIsVip"] = source.vipLevel.toString()
                    }
                }

                // -1 is the default for a missing extra, so absent values are not sent. A real
                // value of -1 is left out too.
                val mediaType = intent.getIntExtra("media_type", -1)
                if (mediaType != -1) {
                    it["MediaType"] = mediaType.toString()
                }

                val mediaSeason = intent.getIntExtra("media_season", -1)
                if (mediaSeason != -1) {
                    it["season"] = mediaSeason.toString()
                }

                val mediaEpisode = intent.getIntExtra("media_episode", -1)
                if (mediaEpisode != -1) {
                    it["episode"] = mediaEpisode.toString()
                }

                val mediaMd5 = intent.getStringExtra("media_md5")
                if (mediaMd5 != null) {
                    it["md5"] = mediaMd5
                }
            }
            // Null values are dropped. If no entries remain, params stays null rather than holding
            // an empty map.
            option.params = deviceParams.filterValues { it != null }.mapValues { it.value!! }.ifEmpty { null }
            // The bind is switched back to the main thread because the WebView must be used on the
            // UI thread.
            withMain { client.bindWebView(webViewWrapper!!.webView, option.build()) }
        }
        // This event is broadcast as soon as the IO job is launched, without waiting for the bind
        // to finish.
        OfflineCacheService.EventBroadcaster.sendEvent("EV_FLUSH_XLOG")
    }


    override fun onDestroy() {
        // The WebView is cleared and detached from its container before destroy is called. The
        // wrapper is then set to null so later code sees that it is gone.
        webViewWrapper?.webView?.run {
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        webViewWrapper = null
        super.onDestroy()
    }

    override fun onPause() {
        // This forwards the activity's pause and resume to the WebView.
        webViewWrapper!!.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        webViewWrapper!!.webView.onResume()
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView's history goes into the same bundle that initWebView later passes to
        // restoreState.
        webViewWrapper!!.webView.saveState(outState)
    }
}
