/*
 * Gathers the settings for binding a feedback page to an activity. A mutable Builder with defaults
 * produces an immutable option object. The Builder's activity constructor creates the lifecycle
 * observer and registers it with that activity's lifecycle. With the no-argument constructor, the
 * observer must be assigned before build, or the lateinit read throws. Nested theme and palette
 * classes describe named themes that the page can request.
 */
package com.velrezo.feedback

import android.webkit.WebViewClient
import androidx.activity.ComponentActivity

class BindingOption(
    val webViewClient: WebViewClient?,
    val lifecycleObserver: FeedbackLifecycleObserver,
    val params: LinkedHashMap<String, String>?,
    val page: String,
    val callback: FeedbackCallback?,
    val enabled: Boolean,
    val title: String?,
) {
    /** Themes the page may ask for by name (set by the host). */
    var themes: List<Theme>? = null

    /**
     * Derived on each read from the package name of the activity held by the lifecycle observer.
     */
    val applicationId: String
        get() = lifecycleObserver.activity.packageName

    class Theme(val themeName: String, val themeMode: String?, val colorPalette: ColorPalette?)

    class ColorPalette(val items: List<Item>) {
        class Item(val name: String, val color: String)
    }

    /** What happens when the page opens a native page the host does not have. */
    enum class PageNotImplementedStrategy { NONE, TOAST }

    class Builder() {

        constructor(activity: ComponentActivity) : this() {
            lifecycleObserver = FeedbackLifecycleObserver(activity, activity.activityResultRegistry)
            activity.lifecycle.addObserver(lifecycleObserver)
        }

        var webViewClient: WebViewClient? = null

        lateinit var lifecycleObserver: FeedbackLifecycleObserver

        var params: Map<String, String>? = null

        var page: String = "/main"

        var callback: FeedbackCallback? = null

        /**
         * A val fixed at true, so every built option is enabled.
         */
        val enabled: Boolean = true

        var title: String? = null

        /**
         * Params are copied into a new LinkedHashMap that keeps their insertion order. A null map
         * becomes an empty one, so the built params is never null even though its type allows it.
         */
        fun build(): BindingOption {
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
