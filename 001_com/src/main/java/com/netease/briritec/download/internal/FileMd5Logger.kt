/*
 * Hashes a task's file with MD5 and writes the hex digest to the error log, reading the given file
 * when there is one and the task's file otherwise.
 */
package com.netease.briritec.download.internal

import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

internal suspend fun logFileMd5(correctedFile: File?, task: OfflineCacheTask) {
    val file = correctedFile ?: task.file
    val name = correctedFile?.name ?: task.file.name

    val buffer = ByteArray(256 * 1024)
    val md5 = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            while (true) {
                val bytesRead = input.read(buffer)
                // read returns -1 at end of stream, and a read of 0 also ends the loop.
                if (bytesRead > 0) {
                    digest.update(buffer, 0, bytesRead)
                } else break
            }
        }
        // Left-padding to 32 digits keeps leading zero bytes; any failure logs the md5 as null.
        String.format("%32s", BigInteger(1, digest.digest()).toString(16))
            .replace(' ', '0')
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    Ln.logError("OfflineCacheModule", "$name md5: $md5")
}
