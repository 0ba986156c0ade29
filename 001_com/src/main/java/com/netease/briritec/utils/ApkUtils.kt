/*
 * Starts installation of an APK file through a URI-based install intent.
 */
package com.netease.briritec.utils

import android.content.Context

import com.ps.framework.utils.IntentUtils

import java.io.File

object ApkUtils {

    fun installApk(context: Context, apkFile: File) {
        val uri = UriUtils.toUri(apkFile)
        // A null URI leaves the intent null.
        val installIntent = uri?.let { buildInstallApkIntent(it) }
        IntentUtils.startActivitySafely(context, installIntent)
    }

}
