/*
 * Runs one of several unrelated deferred actions chosen by caseId, casting the three constructor
 * slots to the types that case expects. The actions hand a drive token response or a credential
 * removal to SourceManager, look up a WebDAV file by URI, move focus in a cache-size popup, set a
 * native Sentry tag, run a task with error logging, set the trace on a scope observer, or pass
 * quick-login results to listeners. What each slot means depends on caseId, so a caller must
 * supply exactly the types its case casts to, or run throws ClassCastException.
 */
@file:Suppress("UNCHECKED_CAST")

package com.netease.briritec.source

import android.net.Uri
import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import at.bitfire.dav4jvm.exception.UnauthorizedException
import com.netease.briritec.SourceCredentialsRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.databinding.PopupCacheSizeBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.DriveTokensResponse
import com.netease.briritec.network.request.RemoveCredentialsResponse
import com.netease.libclouddisk.Consumer
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import io.sentry.Scope
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.cache.PersistingScopeObserver
import io.sentry.ndk.NativeScope
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import org.json.JSONObject
import java.io.IOException

/**
 * caseId values 0 to 7 pick a named case; any other value falls to the final quick-login token
 * branch.
 */
class CaseDispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Runnable {

    // Same slots, with the string value passed before the third one
    constructor(first: Any?, third: Any?, second: String, caseId: Int) : this(first, second, third, caseId)

    override fun run() {
        when (caseId) {
            0 -> SourceManager.handleTokenResponse(
                first as DriveTokensResponse,
                second as String,
                third as Consumer<HashSet<Source>>
            )
            1 -> {
                val source = first as Source
                val removeCredentialsResponse = second as RemoveCredentialsResponse
                val removeSourceCallback = third as Consumer<Source>
                // The deletion status is polled with the task key and wait time from the removal
                // response, and the callback gets the source back.
                SourceManager.requestDeleteStatus(
                    source,
                    deleteKey = removeCredentialsResponse.taskKey,
                    timeout = removeCredentialsResponse.waitTime,
                    callback = removeSourceCallback
                )
            }
            2 -> {
                val uri = first as Uri
                val source = second as WebDAVSource
                val callback = third as Consumer<MediaFile>
                // Collapse leading slashes into a single one
                val path = uri.path?.let { Regex("^/+").replace(it, "/") }
                // Last path segment
                val name = if (path != null) {
                    // The name is the text after the last slash, so "/dav/movies/a.mkv" gives
                    // "a.mkv"; a path ending in a slash, or one with no slash at all, gives an
                    // empty name.
                    val index = path.lastIndexOf("/")
                    if (index >= 0) {
                        path.substring(index).removePrefix("/")
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                val file = WebDAVMediaFile(driveUserId = source.userId, fileName = name, filePath = path ?: "")
                // found is shared with UriMatchCallback and is read once propfindWithRetry
                // returns, so a match counts only if it was recorded by then.
                val found = Ref.BooleanRef()
                var url: HttpUrl? = null
                try {
                    url = WebDAVMediaFile.buildPathUrl(file, source)
                    val resultCallback = UriMatchCallback(uri, path ?: "", found, callback)
                    val handled = Ref.BooleanRef()
                    // The same handled flag, URL, name and result callback are given to both the
                    // response handler and the request function.
                    WebDAVSource.propfindWithRetry(
                        source,
                        url,
                        0,
                        WebDavResponseHandler(handled, url, name, source, resultCallback),
                        WebDavRequestFunction(handled, source, url, name, resultCallback)
                    )
                } catch (e: Throwable) {
                    // Unauthorized and I/O failures post codes 401 and 101 and return early; any
                    // other throwable is only logged and falls through to the not-found check
                    // below.
                    Ln.d("WebDAVSource", "queryMediaFileByUri: Exception uri=[$uri] fileUrl=[$url]")
                    e.printStackTrace()
                    if (e is UnauthorizedException) {
                        TaskExecutor.post(Runnable { callback.onError(401, "Not Found") })
                        return
                    }
                    if (e is IOException) {
                        TaskExecutor.post(Runnable { callback.onError(101, e.message ?: "IOException") })
                        return
                    }
                }
                // This is reached after a normal return or an unrecognised exception, and the
                // error is posted through TaskExecutor like the others.
                if (!found.element) {
                    Ln.d("WebDAVSource", "queryMediaFileByUri: No media file found of uri=[$uri] fileUrl=[$url]")
                    TaskExecutor.post(Runnable { callback.onError(403, "Not Found") })
                }
            }
            3 -> {
                val cacheSizeBinding = first as PopupCacheSizeBinding
                val focusIndex = second as Ref.IntRef
                val scrollView = third as NestedScrollView
                // getChildAt returns null for an index outside the content layout, and then the
                // focus is left unchanged.
                val focusView = cacheSizeBinding.contentLayout.getChildAt(focusIndex.element)
                if (focusView != null) {
                    scrollView.requestChildFocus(focusView, focusView)
                }
            }
            // first is ignored here; second and third are passed in that order.
            4 -> NativeScope.nativeSetTag(
                second as String,
                third as String
            )
            5 -> {
                val runnable = first as Runnable
                val options = third as SentryOptions
                val taskName = second as String
                // A failure in the task is logged at ERROR level with the task name and is not
                // rethrown, so the calling thread keeps running.
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    options.getLogger().log(SentryLevel.ERROR, "Failed to execute task " + taskName, e)
                }
            }
            6 -> {
                val observer = first as PersistingScopeObserver
                val spanContext = second as SpanContext?
                val scope = third as Scope
                // Without a span context, a default one is built from the scope's propagation
                // trace and span IDs and marked with origin "auto", so the observer gets a trace
                // in both branches.
                if (spanContext == null) {
                    val propagationContext = scope.propagationContext
                    val defaultContext = SpanContext(propagationContext.traceId, propagationContext.spanId, "default", null, null)
                    defaultContext.origin = "auto"
                    observer.setTrace(defaultContext, scope)
                } else {
                    observer.setTrace(spanContext, scope)
                }
            }
            7 -> {
                val quickLoginPreMobileData = first as com.netease.nis.quicklogin.e.d_2
                val quickLoginPreMobileListener = third as QuickLoginPreMobileListener?
                val type = second as String
                // A null listener receives nothing; an empty value from the data is replaced by a
                // fixed message before it is passed on.
                quickLoginPreMobileListener?.onGetMobileNumberSuccess(
                    type,
                    if (TextUtils.isEmpty(quickLoginPreMobileData.b)) "联通无法直接获取掩码" else quickLoginPreMobileData.b
                )
            }
            else -> {
                // The token and the JSON text, run through a helper, go to the nullable listener;
                // a null listener receives nothing.
                val quickLoginTokenListener = first as QuickLoginTokenListener?
                val token = second as String
                val json = third as JSONObject
                quickLoginTokenListener?.onGetTokenSuccess(
                    token,
                    com.netease.nis.quicklogin.f.a_2.c(json.toString())
                )
            }
        }
    }
}
