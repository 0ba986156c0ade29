package com.netease.briritec.scheme

import android.content.Context
import androidx.core.net.toUri
import com.netease.briritec.R
import com.netease.briritec.activity.SchemeActivity
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.scheme.base.UriHandler
import com.netease.briritec.utils.InitializerFunction
import com.netease.briritec.utils.SentryUtils
import com.netease.briritec.utils.ToastUtil
import com.ps.framework.utils.ValidateUtils

object SchemeHandler {

    /**
     * The filmly:// host handlers, built by InitializerFunction kind 12: agreement (the dark one on
     * TV), webview, launch and import, plus browser and media library off TV.
     */
    @Suppress("UNCHECKED_CAST")
    private val schemeHandlers by lazy { InitializerFunction(12).invoke() as Set<UriHandler> }

    /**
     * https links are chosen by their first path segment (InitializerFunction kind 13: the import
     * link handler, off TV).
     */
    @Suppress("UNCHECKED_CAST")
    private val pathHandlers by lazy { InitializerFunction(13).invoke() as Set<UriHandler> }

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
            // 找对应的 handler
            val handler = schemeHandlers.find { h -> h.matches(uri.host) }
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
