package com.velrezo.feedback

import android.webkit.WebViewClient
import com.netease.briritec.activity.FeedbackActivity

class BindingOption(
    val webViewClient: WebViewClient?,
    val lifecycleObserver: FeedbackLifecycleObserver,
    val params: LinkedHashMap<String, String>?,
    val page: String,
    val callback: FeedbackCallback?,
    val enabled: Boolean,
    val title: String?,
) {
    class Builder() {

        /**
         * Registers the observer with the activity's lifecycle. With the no-arg constructor,
         * lifecycleObserver must be assigned before build(), or build() throws.
         */
        constructor(activity: FeedbackActivity) : this() {
            lifecycleObserver = FeedbackLifecycleObserver(activity, activity.activityResultRegistry)
            activity.lifecycle.addObserver(lifecycleObserver)
        }

        var webViewClient: WebViewClient? = null

        lateinit var lifecycleObserver: FeedbackLifecycleObserver

        var params: Map<String, String>? = null

        var page: String = "/main"

        var callback: FeedbackCallback? = null

        val enabled: Boolean = true

        var title: String? = null

        fun build(): BindingOption {
            // Params are copied into a new LinkedHashMap, which keeps their iteration order; null
            // becomes an empty map.
            return BindingOption(
                webViewClient,
                lifecycleObserver,
                params?.let { LinkedHashMap(it) } ?: LinkedHashMap(),
                page,
                callback,
                enabled,
                title
            )
        }
    }

}
