/*
 * Keeps a disk cache of remote images under cacheDir/local_images, each file named by the MD5 of
 * its URL. downloadToCache fetches a URL on a worker thread, and getCachedFile later returns that
 * file if it exists; the two share only the directory and the naming rule.
 */
package com.netease.briritec.utils

import androidx.annotation.WorkerThread
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkHttpStack
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.appContext
import java.io.File
import java.io.FileOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request

object LocalImageUtil {
    @WorkerThread
    fun downloadToCache(url: String) {
        try {
            // Empty and non-http(s) URLs are ignored without logging.
            if (url.isEmpty()) return
            if (!url.startsWith("http://") && !url.startsWith("https://")) return
            val outputCacheDir = File(appContext.cacheDir, "local_images")
            outputCacheDir.mkdirs()

            val outputFile = File(outputCacheDir, MD5Utils.md5(url)!!)
            // A file that is already cached is never downloaded again or refreshed.
            if (!outputFile.exists() || !outputFile.isFile) {
                val tempFile = File(outputCacheDir, outputFile.name + ".tmp")
                // createNewFile is atomic, so when two calls race for the same URL only the one
                // that creates the .tmp file downloads, and the other returns at once.
                if (tempFile.createNewFile()) {
                    try {
                        val client = OkHttpClient.Builder().build()
                        val requestBuilder = Request.Builder().url(url)
                        OkHttpStack.addHeader(requestBuilder, "User-Agent", HttpUtils.getUserAgent())
                        val request = requestBuilder.build()
                        val response = client.newCall(request).execute()
                        if (!response.isSuccessful) {
                            response.close()
                            return
                        }
                        response.body.use { body ->
                            body.byteStream().use { inputStream ->
                                FileOutputStream(tempFile).use { fileOutputStream ->
                                    inputStream.copyTo(fileOutputStream)
                                }
                            }
                        }
                        // The body goes to the .tmp file first and is renamed at the end, so the
                        // final name never holds a partial image.
                        tempFile.renameTo(outputFile)
                        Ln.logWarning(
                            "LocalImageUtil",
                            "download, outputFile: " + outputFile.absolutePath
                        )
                    } finally {
                        // After a successful rename the temp file is already gone; otherwise this
                        // removes a partial download or an empty placeholder, so a later call can
                        // retry.
                        tempFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a null or empty URL, a file that does not exist, or any exception.
     */
    fun getCachedFile(url: String?): File? {
        if (url.isNullOrEmpty()) return null
        try {
            val outputCacheDir = File(appContext.cacheDir, "local_images")
            outputCacheDir.mkdirs()

            val cacheFile = File(outputCacheDir, MD5Utils.md5(url)!!)
            Ln.logWarning("LocalImageUtil", "getDownloadImg, cacheFile: $cacheFile")
            if (cacheFile.exists()) {
                return cacheFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
