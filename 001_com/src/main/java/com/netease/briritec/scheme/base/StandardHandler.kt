/*
 * Handles a URI whose non-blank host equals scheme by calling onHandle synchronously, then
 * finishes the context if it is SchemeActivity, whatever onHandle returned.
 */
package com.netease.briritec.scheme.base

import android.content.Context
import android.net.Uri
import com.netease.briritec.activity.SchemeActivity

open class StandardHandler(val scheme: String) : UriHandler {

  override fun matches(host: String?): Boolean = !host.isNullOrBlank() && host == scheme

  /**
   * 标准跳转
   */
  override fun handle(context: Context, uri: Uri): Boolean {
    val handled = onHandle(context, uri)
    if (context is SchemeActivity) {
      context.finish()
    }
    return handled
  }

  /**
   * Subclasses override this; the default does nothing and reports success.
   */
  open fun onHandle(context: Context, uri: Uri): Boolean = true
}
