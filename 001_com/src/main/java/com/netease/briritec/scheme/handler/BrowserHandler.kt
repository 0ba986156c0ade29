/*
 * Opens the URI's url query parameter in an external app through an ACTION_VIEW intent.
 */
package com.netease.briritec.scheme.handler

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netease.briritec.scheme.base.StandardHandler

class BrowserHandler : StandardHandler("browser") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    val url = uri.getQueryParameter("url")
    if (!url.isNullOrEmpty()) {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      try {
        context.startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        return false
      }
      return true
    }
    // A missing or empty url parameter also gives false.
    return false
  }
}
