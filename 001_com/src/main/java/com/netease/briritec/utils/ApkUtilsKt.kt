/*
 * Builds the view intent that hands an APK URI to the package installer.
 */
package com.netease.briritec.utils

import android.content.Intent
import android.net.Uri

internal fun buildInstallApkIntent(uri: Uri): Intent {
    val installIntent = Intent(Intent.ACTION_VIEW, uri)
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    // The read grant lets the installer open a content URI it does not own.
    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    installIntent.setDataAndType(uri, "application/vnd.android.package-archive")
    return installIntent
}
