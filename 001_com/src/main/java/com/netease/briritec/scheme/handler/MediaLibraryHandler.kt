/*
 * For the media_library host, sends the user to MainActivity's home page when a module listener is
 * registered and otherwise does nothing. It reports true in both cases.
 */
package com.netease.briritec.scheme.handler

import android.content.Context
import android.net.Uri
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.scheme.base.StandardHandler

class MediaLibraryHandler : StandardHandler("media_library") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    if (BaseModuleManager.moduleListener != null) {
      MainActivity.startToHomePage(context)
    }
    return true
  }
}
