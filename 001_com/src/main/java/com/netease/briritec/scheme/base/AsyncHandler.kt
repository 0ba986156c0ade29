/*
 * Handles a URI whose non-blank host equals scheme. Inside SchemeActivity the work runs in a
 * GlobalScope coroutine that logs a failed result and then finishes the activity. Any other
 * context just starts SchemeActivity with the URI, so the URI comes back here.
 */
package com.netease.briritec.scheme.base

import android.content.Context
import android.net.Uri
import com.netease.briritec.activity.SchemeActivity
import com.netease.briritec.feedback.FeedbackLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class AsyncHandler(val scheme: String) : UriHandler {
  lateinit var pendingResult: CompletableDeferred<Boolean>
  var job: Job? = null

  final override fun matches(host: String?): Boolean = !host.isNullOrBlank() && host == scheme

  /**
   * 异步跳转.
   */
  final override fun handle(context: Context, uri: Uri): Boolean {
    if (context is SchemeActivity) {
      // Cancels the coroutine left from an earlier call before a new one starts.
      job?.cancel()
      job = GlobalScope.launch {
        pendingResult = CompletableDeferred()
        if (!onAsyncHandle(uri, pendingResult)) {
          FeedbackLogger.logInfo("UI", "handle scheme fail: $uri")
        }
        context.finish()
      }
    } else {
      SchemeActivity.start(context, uri.toString())
    }
    return true
  }

  private suspend fun onAsyncHandle(uri: Uri, result: CompletableDeferred<Boolean>): Boolean = true
}
