/*
 * Filters files by mode: mode 0 accepts what FeedbackLogger treats as an uploadable log file, and
 * any other mode accepts subdirectories whose name differs from the string given as param.
 */
package com.netease.filmlytv.feedback

import com.netease.briritec.feedback.FeedbackLogger
import java.io.File
import java.io.FileFilter
import org.videolan.libvlc.cache.CacheManager

class FeedbackFileFilter(private val mode: Int, val param: Any) : FileFilter {

    override fun accept(pathname: File): Boolean {
        return when (mode) {
            0 -> {
                // param must have the type this mode expects, or the cast throws
                // ClassCastException.
                val feedbackLogger = param as FeedbackLogger
                FeedbackLogger.run { pathname.isUploadableLogFile() }
            }
            else -> {
                val appCacheDir = param as String
                // Cache folders other than the one named (CacheManager's cache clean-up filter).
                pathname.isDirectory && pathname.name != appCacheDir
            }
        }
    }
}
