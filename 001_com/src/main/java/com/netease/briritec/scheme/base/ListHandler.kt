/*
 * Groups several UriHandler instances behind one handler. A host matches if any member matches it,
 * and handling goes to the first matching member in the hash set's iteration order, which is
 * unspecified.
 */
package com.netease.briritec.scheme.base

import android.content.Context
import android.net.Uri

open class ListHandler : StandardHandler("") {

  val handlers = hashSetOf<UriHandler>()

  final override fun matches(host: String?): Boolean {
    if (handlers.isNotEmpty()) {
      for (handler in handlers) {
        if (handler.matches(host)) {
          return true
        }
      }
    }
    return false
  }

  final override fun handle(context: Context, uri: Uri): Boolean {
    var handler: UriHandler? = null
    for (uriHandler in handlers) {
      if (uriHandler.matches(uri.host)) {
        handler = uriHandler
        break
      }
    }
    // Returns false when no member matches the URI's host.
    return handler?.handle(context, uri) ?: false
  }
}
