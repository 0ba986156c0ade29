/*
 * Selects cache files from a directory listing: in MODE_VLC, any entry whose name starts with
 * "vlc-"; in every other mode, only plain files whose names end in ".cache".
 */
package com.briritec.libplayer

import org.videolan.libvlc.cache.FileDataCache
import java.io.File
import java.io.FileFilter

class CacheFileFilter(val mode: Int) : FileFilter {

    override fun accept(file: File?): Boolean {
        return when (mode) {
            // A null file throws here because of the non-null assertion.
            MODE_VLC -> file!!.name.startsWith("vlc-")
            else -> {
                // FileDataCache's segment files: plain files named *.cache.
                file!!.isFile && file.name.endsWith(".cache")
            }
        }
    }

    companion object {
        const val MODE_VLC = 0
    }
}
