/*
 * Contract for scheme routing: matches tests a URI host, and handle acts on the URI.
 */
package com.netease.briritec.scheme.base

import android.content.Context
import android.net.Uri

interface UriHandler {
  fun matches(host: String?): Boolean
  fun handle(context: Context, uri: Uri): Boolean
}
