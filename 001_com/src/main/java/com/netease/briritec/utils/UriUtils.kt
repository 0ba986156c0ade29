/*
 * Turns a file into a Uri, preferring a FileProvider content Uri from Nougat onward and falling
 * back to a file Uri.
 */
package com.netease.briritec.utils

import android.net.Uri
import androidx.core.content.FileProvider
import com.ps.framework.utils.VersionUtils
import com.ps.framework.utils.getAppContext
import java.io.File

object UriUtils {
    fun toUri(file: File?): Uri? {
        if (VersionUtils.isAtLeastNougat()) {
            try {
                val context = getAppContext()
                val authority = "${context.packageName}.provider"
                // A file outside the provider's paths raises IllegalArgumentException and falls
                // back to Uri.fromFile. A null file throws here without being caught.
                return FileProvider.getUriForFile(context, authority, file!!)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return try {
            Uri.fromFile(file)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }
    }
}
