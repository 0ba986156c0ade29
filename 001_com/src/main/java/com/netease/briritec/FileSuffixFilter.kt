/*
 * Accepts a file name when it starts with mFilter; mode 0 also requires an underscore right after
 * it, and dir is ignored.
 */
package com.netease.briritec

import java.io.File
import java.io.FilenameFilter

class FileSuffixFilter(
    val mFilter: String,
    val mode: Int,
) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return when (mode) {
            0 -> {
                name.startsWith("${mFilter}_")
            }
            else -> {
                name.startsWith(mFilter)
            }
        }
    }
}
