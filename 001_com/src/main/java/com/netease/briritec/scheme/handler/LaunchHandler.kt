/*
 * For the launch host, opens MainActivity only if a module listener has been registered; the
 * result is true either way.
 */
package com.netease.briritec.scheme.handler

import android.content.Context
import android.net.Uri
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.scheme.base.StandardHandler

class LaunchHandler : StandardHandler("launch") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    if (BaseModuleManager.moduleListener != null) {
      MainActivity.launch(context)
    }
    return true
  }
}
