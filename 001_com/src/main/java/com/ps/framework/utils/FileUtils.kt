package com.ps.framework.utils

import java.io.File
import java.io.IOException

object FileUtils {
    /** Deletes a file, or a folder with everything in it; false if something stayed. */
    @JvmStatic
    fun delete(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()

    @JvmStatic
    fun deleteFile(file: File?): Boolean = delete(file)

    /** Creates the file and its parent folders when missing. */
    @JvmStatic
    @Throws(IOException::class)
    fun ensureFile(file: File) {
        file.parentFile?.mkdirs()
        if (!file.exists() && !file.createNewFile()) throw IOException("cannot create $file")
    }
}
