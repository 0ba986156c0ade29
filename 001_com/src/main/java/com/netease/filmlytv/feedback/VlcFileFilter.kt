/*
 * Accepts only files whose name starts with "vlc-"; every mode applies this same prefix test.
 */
package com.netease.filmlytv.feedback

import java.io.File
import java.io.FileFilter

class VlcFileFilter(private val mode: Int) : FileFilter {
    override fun accept(pathname: File): Boolean {
        return when (mode) {
            0 -> {
                pathname.name.startsWith("vlc-")
            }
            else -> {
                pathname.name.startsWith("vlc-")
            }
        }
    }
}
