/*
 * For the la host, passes the whole URI to the module listener's openUri and reports success even
 * when no listener is set.
 */
package com.netease.briritec.scheme.handler

import android.content.Context
import android.net.Uri
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.scheme.base.StandardHandler

class HttpsImportSourceHandler : StandardHandler("la") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    BaseModuleManager.moduleListener?.openUri(context, uri)
    return true
  }
}
