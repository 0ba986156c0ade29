/*
 * Opens the URI's url query parameter in the module listener's web view. A missing or empty url
 * returns false, while a missing listener still returns true.
 */
package com.netease.briritec.scheme.handler

import android.content.Context
import android.net.Uri
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.scheme.base.StandardHandler

class WebViewHandler : StandardHandler("webview") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    val url = uri.getQueryParameter("url")
    if (!url.isNullOrEmpty()) {
      BaseModuleManager.moduleListener?.openWebView(context, url)
      return true
    }
    return false
  }
}
