/*
 * Downloads a subtitle into the "subtitle" folder of the app cache and returns the stored file.
 * Samba sources are copied straight into a "<fileName>.origin" staging file. Every other source
 * goes through a new OkHttp client with optional basic/digest auth, a chosen TLS setup and custom
 * headers, and 3xx replies are followed by calling the method again. The staging file is then
 * decoded and rewritten as UTF-8 when Chardet detects its charset, or renamed to the final name
 * when it does not. Any Exception is logged and gives null.
 */
package com.netease.briritec

import at.bitfire.dav4jvm.BasicDigestAuthHandler
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.OkhttpUtils
import com.ps.framework.utils.getAppContext
import com.sigpwned.chardet4j.Chardet
import java.io.File
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Optional
import okhttp3.OkHttpClient
import okhttp3.Request

object SubtitleDownloader {
    fun downloadSubtitle(
        fileName: String,
        url: String,
        source: Source,
        userAgent: String?,
        headers: Map<String, String> = mapOf(),
        userName: String? = null,
        password: String? = null,
        level: Int = 0,
        verifySsl: Boolean = true
    ): File? {
        return try {
            val context = getAppContext()
            val subtitleDirectory = File(context.cacheDir, "subtitle")
            subtitleDirectory.mkdirs()
            // Raw bytes always land here first. A redirected call uses the same name, and
            // outputStream() truncates, so each attempt overwrites this file.
            val originFile = File(subtitleDirectory, "$fileName.origin")
            originFile.createNewFile()
            if (source is SmbSource) { // Samba
                source.openInputStream(url).use { inputStream ->
                    originFile.outputStream().use { out -> inputStream.copyTo(out) }
                }
            } else { // HTTP
                val builder = OkHttpClient.Builder()
                    .apply {
                        // Auth is set up when a user name is given (even an empty one) or the
                        // password is non-empty. The handler is registered both as authenticator
                        // and as interceptor. Automatic redirects are turned off so that 3xx
                        // replies reach the manual handling below.
                        if (userName != null || !password.isNullOrEmpty()) {
                            val handler = BasicDigestAuthHandler(userName ?: "", password ?: "")
                            followRedirects(false)
                            authenticator(handler)
                            addInterceptor(handler)
                        }
                        if (verifySsl) {
                            this.sslSocketFactory(
                                OkhttpUtils.sslSocketFactory,
                                OkhttpUtils.trustManager
                            )
                        } else {
                            this.sslSocketFactory(
                                OkhttpUtils.socketFactory,
                                OkhttpUtils.trustAllCert
                            )
                            hostnameVerifier(MultiHostnameVerifier(1))
                        }
                        dns(OkDns)
                    }
                val client = builder.build()

                val request = Request.Builder()
                    .apply {
                        url(url)
                        userAgent?.let {
                            removeHeader("User-Agent")
                            OkHttpStack.addHeader(this, "User-Agent", it)
                        } ?: run {
                            removeHeader("User-Agent")
                            val defaultUserAgent = HttpUtils.getUserAgent()
                            OkHttpStack.addHeader(this, "User-Agent", defaultUserAgent)
                        }

                        headers.forEach { (key, value) ->
                            OkHttpStack.addHeader(this, key, value)
                        }
                    }
                    .build()
                val response = client.newCall(request).execute()
                // Redirects are followed by hand while level is below 10. Levels 0 to 9 recurse
                // with level + 1, so a 3xx at level 10 falls into the next branch and returns
                // null. Without auth, OkHttp follows redirects itself, so this branch mostly runs
                // for authenticated requests.
                if (response.code.div(100) == 3 && level < 10) {
                    response.close()
                    // A missing or blank Location header ends the download with a logged error.
                    response.header("Location").let {
                        if (!it.isNullOrBlank())
                            return downloadSubtitle(fileName, it, source, userAgent, headers, userName, password, level = level + 1, verifySsl = verifySsl)
                    }
                    FeedbackLogger.logError("SUBTITLE", "subtitle download error: ${response.code} ${response.message}")
                    return null
                } else if (response.code.div(100) != 2) {
                    response.close()
                    FeedbackLogger.logError("SUBTITLE", "subtitle download error: ${response.code} ${response.message}")
                    return null
                }
                // With a null body the staging file stays as it was created, and the charset step
                // still runs on it.
                response.body?.use { body ->
                    body.byteStream().use { inputStream ->
                        originFile.outputStream().use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                }
            }
            // '#' and '%' are stripped from the final name; for example "ep1#a%.srt" becomes
            // "ep1a.srt".
            val finalFile = File(subtitleDirectory, fileName.replace("#", "").replace("%", ""))
            finalFile.createNewFile()
            // OutOfMemoryError is an Error, not an Exception, so this inner catch is what handles
            // it. When reading or decoding runs out of memory, the original bytes are renamed into
            // place unchanged.
            try {
                val originFileData = originFile.readBytes()
                val detectedCharset: Optional<Charset> = Chardet.detectCharset(originFileData)
                if (detectedCharset.isPresent) {
                    FeedbackLogger.logInfo("SUBTITLE", "$fileName: detect as ${detectedCharset.get()}")
                    val srcCharset = detectedCharset.get()
                    val targetCharset = StandardCharsets.UTF_8
                    val convertedText = Chardet.decode(originFileData, srcCharset)
                    FeedbackLogger.logInfo("SUBTITLE", "$fileName: convert to $targetCharset")
                    // writeText uses UTF-8 by default, so the output is UTF-8 whatever charset was
                    // detected. The staging file is deleted only after the write succeeds.
                    finalFile.writeText(convertedText)
                    originFile.delete()
                } else {
                    originFile.renameTo(finalFile)
                    FeedbackLogger.logInfo("SUBTITLE", "fileName: $fileName, renameTo $finalFile")
                }
            } catch (e: OutOfMemoryError) {
                FeedbackLogger.logWarning("SUBTITLE", "OOM, use origin file")
                originFile.renameTo(finalFile)
            }
            FeedbackLogger.logInfo("SUBTITLE", "finalFile: $finalFile")
            finalFile
        } catch (e: Exception) {
            // Failures from file I/O, the network or a recursive call all end here: they are
            // logged, passed to ContextUtils, and the caller gets null.
            FeedbackLogger.logError("SUBTITLE", "subtitle download error: ${e.message}")
            ContextUtils.logException(e)
            null
        }
    }
}
