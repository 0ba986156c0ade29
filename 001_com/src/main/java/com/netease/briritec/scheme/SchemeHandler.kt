package com.netease.briritec.scheme

import android.content.Context
import android.content.res.Configuration
import androidx.core.net.toUri
import com.netease.briritec.R
import com.netease.briritec.activity.SchemeActivity
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.scheme.base.UriHandler
import com.netease.briritec.scheme.handler.AgreementHandler
import com.netease.briritec.scheme.handler.BrowserHandler
import com.netease.briritec.scheme.handler.DarkAgreementHandler
import com.netease.briritec.scheme.handler.HttpsImportSourceHandler
import com.netease.briritec.scheme.handler.ImportSourceHandler
import com.netease.briritec.scheme.handler.LaunchHandler
import com.netease.briritec.scheme.handler.MediaLibraryHandler
import com.netease.briritec.scheme.handler.WebViewHandler
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.ToastUtil
import com.ps.framework.utils.ValidateUtils

object SchemeHandler {

    private val schemeHandlers by lazy {
        setOf<UriHandler>(
            DarkAgreementHandler(), AgreementHandler(), BrowserHandler(), WebViewHandler(),
            ImportSourceHandler(), LaunchHandler(), MediaLibraryHandler()
        )
    }

    /**
     * https links are chosen by their first path segment.
     */
    private val pathHandlers by lazy {
        setOf<UriHandler>(
            HttpsImportSourceHandler(),
        )
    }

    /**
     * 处理外部URL跳转
     * @param context 上下文
     * @param url 目标URL
     * @return 是否成功处理
     */
    fun handleUrl(context: Context, url: String): Boolean {
        FeedbackLogger.getInstance().logInfo("UI", "open url: $url")

        val schemeNotEmpty = ValidateUtils.allNotEmpty(url.toUri().scheme, url.toUri().host)
        // Only a SchemeActivity is finished here. When a handler matches, the handler decides what
        // happens to the activity.
        val activityFinalizer = { if (context is SchemeActivity) context.finish() }

        // An https link on this host with no matching path handler falls through. It is not
        // filmly, so the activity is finished and false is returned.
        if (schemeNotEmpty &&
            url.toUri().scheme == "https" &&
            url.toUri().host == "links.example" &&
            url.toUri().pathSegments.isNotEmpty()
        ) {
            // Handle https path-based URLs
            val uri = url.toUri()
            val handler = pathHandlers.find { h -> h.matches(uri.pathSegments.first()) }
            if (handler != null) {
                return handler.handle(context, uri)
            }
        }

        if (isFilmlyScheme(url)) {
            // Handle filmly:// custom scheme URLs
            val uri = url.toUri()
            // 找对应的 handler; the dark agreement pages are taken only in night mode
            val night = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val handler = schemeHandlers.find { h -> h.matches(uri.host) && (h !is DarkAgreementHandler || night) }
            if (handler != null) {
                return handler.handle(context, uri)
            } else {
                activityFinalizer()
                if (uri.scheme == "filmly") {
                    ToastUtil.showShort(
                        context.getString(R.string.scheme_new_version_notice)
                    )
                    val e = Exception("error handle url: $url")
                    e.printStackTrace()
                    SentryUtils.uploadCaughtException(e)
                    return true
                }
            }
        } else {
            activityFinalizer()
        }
        return false
    }

    fun isFilmlyScheme(url:String?):Boolean {
        return if (url!=null && ValidateUtils.allNotEmpty(url.toUri().scheme, url.toUri().host) && url.toUri().scheme == "filmly") {
            true
        } else {
            false
        }
    }

}
