/*
 * Compresses a single file into a new zip archive holding one entry named after the file.
 */
package com.netease.briritec.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {
    fun zipFile(file: File, outputZip: File) {
        try {
            FileInputStream(file).use { fileIS ->
                FileOutputStream(outputZip).use { fileOS ->
                    val zipOS = ZipOutputStream(fileOS)
                    // The entry name has no directory part, so unzipping yields just file.name.
                    val entry = ZipEntry(file.name)
                    zipOS.putNextEntry(entry)
                    fileIS.copyTo(zipOS)
                    zipOS.closeEntry()
                    // finish writes the archive's closing records, and the use block then closes
                    // the output file.
                    zipOS.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
