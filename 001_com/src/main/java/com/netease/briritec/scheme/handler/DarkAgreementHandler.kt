/*
 * Uses the same policy-to-page mapping as the agreement handler, but each page address carries a
 * dark skin query parameter. It matches the same agreement host.
 */
package com.netease.briritec.scheme.handler

import android.content.Context
import android.net.Uri
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.scheme.base.StandardHandler

class DarkAgreementHandler : StandardHandler("agreement") {

  override fun onHandle(context: Context, uri: Uri): Boolean {
    // For example, policy=privacy_agreement selects the privacy policy page with the dark skin;
    // any other value yields null and false.
    val url = when (uri.getQueryParameter("policy")) {
      "user_agreement" -> "https://legal.example/license/service-agreement-v2.html?skin=dark" // 用户协议
      "third_party_agreement" -> "https://legal.example/license/third-service-shared-v2.html?skin=dark" // 第三方协议
      "third_party_licenses" -> "https://legal.example/license/third-party-licenses.html?skin=dark" // 第三方授权许可协议
      "privacy_agreement" -> "https://legal.example/license/privacy-policy-v2.html?skin=dark" // 隐私协议
      "children_agreement" -> "https://legal.example/license/juveniles-v2.html?skin=dark" // 儿童协议
      else -> null
    }
    if (!url.isNullOrEmpty()) {
      // True is returned even when no module listener is set.
      BaseModuleManager.moduleListener?.openWebView(context, url)
      return true
    }
    return false
  }
}
