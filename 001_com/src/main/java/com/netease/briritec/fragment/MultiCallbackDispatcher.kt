/*
 * Implements several unrelated callback interfaces (Sentry scope and transaction callbacks, a
 * window-insets listener, a WebDAV multi-response callback and a ripple-effect callback) on one
 * object. Each method casts the first and second values to the types it needs, so a dispatcher
 * only works for the interface its constructor values were chosen for. The onResponse and run
 * methods also switch on kind, and onResponse can forward to a second dispatcher, which lets one
 * filter in front of another.
 */
package com.netease.briritec.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import at.bitfire.dav4jvm.MultiResponseCallback
import at.bitfire.dav4jvm.Response
import at.bitfire.dav4jvm.property.DisplayName
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.ps.framework.utils.UIUtils
import com.telvetia.viewcmd.ClickRippleEffect
import com.telvetia.viewcmd.VoiceViewCmdManager
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.android.core.internal.gestures.SentryGestureListener

/**
 * One callback object shared by several call sites; [kind] selects the behaviour
 * and [first] / [second] hold the values of that call site.
 */
class MultiCallbackDispatcher(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
) : OnApplyWindowInsetsListener,
    MultiResponseCallback,
    ScopeCallback,
    ClickRippleEffect.Callback,
    Scope.IWithTransaction {

    /**
     * Uses an identity comparison, so the scope's transaction is cleared only when it is the exact
     * object the gesture listener holds as active.
     */
    override fun accept(transaction: ITransaction?) {
        val listener = first as SentryGestureListener
        val scope = second as IScope
        if (transaction === listener.activeTransaction) {
            scope.clearTransaction()
        }
    }

    /**
     * For example, at density 3 the bar is 132 px, plus a status-bar inset of 72 px, giving 204
     * px. The insets are returned unconsumed, so other views still receive them.
     */
    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        val fragment = first as BaseVideoPosterFragment
        val target = second as View
        val topBar = fragment.binding.topOverlay
        val params = topBar.layoutParams as ConstraintLayout.LayoutParams
        // 44dp bar plus the status bar inset
        params.height = UIUtils.dipToPx(target.context, 44.0f) + compat.getInsets(WindowInsetsCompat.Type.statusBars()).top
        topBar.layoutParams = params
        return compat
    }

    override fun onResponse(response: Response, relation: Response.HrefRelation) {
        when (kind) {
            1 -> {
                val source = first as WebDAVSource
                @Suppress("UNCHECKED_CAST")
                val onFile = second as Function1<WebDAVMediaFile, Unit>
                // Responses that fromResponse cannot turn into a file, which it signals by
                // returning null, are dropped silently.
                val file = WebDAVMediaFile.fromResponse(source, response)
                if (file != null) {
                    onFile(file)
                }
            }
            else -> {
                val ownName = first as String
                // In this case, second must itself be a dispatcher, typically of kind 1, that
                // receives the responses which pass the filter.
                val next = second as MultiCallbackDispatcher
                val displayName = response.properties.firstOrNull { it is DisplayName } as? DisplayName
                // Skip the collection itself and entries carrying the given display name
                if (ownName != displayName?.displayName && relation != Response.HrefRelation.SELF) {
                    next.onResponse(response, relation)
                }
            }
        }
    }

    override fun run(scope: IScope) {
        when (kind) {
            3 -> {
                // For kind 3 both values must be strings, used as the tag key and value.
                val key = first as String
                val value = second as String
                scope.setTag(key, value)
            }
            else -> {
                val listener = first as SentryGestureListener
                val transaction = second as ITransaction
                // Sets the transaction only when the scope has none, so an existing transaction is
                // never replaced.
                scope.withTransaction { current -> if (current == null) scope.setTransaction(transaction) }
            }
        }
    }

    /**
     * Ignores kind; first and second must be the manager and the view passed on.
     */
    override fun onCallback() {
        VoiceViewCmdManager.k(first as VoiceViewCmdManager, second as View)
    }
}
