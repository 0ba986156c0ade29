/*
 * Uploads feedback files (local log files or content URIs) to a file-picker service and reports
 * the result through caller callbacks. Each public entry point checks its input, opens an
 * InputStream and hands it to uploadInternal, which first makes sure a token config exists. The
 * token comes either from the per-type cache in ClientConfig (findFpConfig/updateFpConfig) or from
 * the separate clientConfig.fpConfig slot used for error-code uploads, fetched through getFPToken
 * when needed. The bytes are then POSTed by fpResult on the IO dispatcher, and parseFPResult turns
 * the reply into an FPResult that each entry point wraps into a FeedbackUploadFile. Every failure
 * path shown reports error code 0.
 */
package com.velrezo.feedback.fp

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.velrezo.feedback.ClientConfig
import com.velrezo.feedback.FeedbackRequest
import com.velrezo.feedback.FeedbackUploadFile
import com.velrezo.feedback.util.FeedbackLog
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONException
import org.json.JSONObject

internal object UploadUtil {
    /**
     * Column order matters: uploadFromUri reads size, display name and taken time by indexes 0, 1
     * and 2 of this array.
     */
    private val PROJECTION = arrayOf(
        OpenableColumns.SIZE,
        OpenableColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_TAKEN,
    )

    /**
     * The token JSON holds a "data" object with "fp_product", "fp_upload_url" and "token".
     */
    suspend fun getFPToken(
        clientConfig: ClientConfig,
        path: String,
        type: String
    ): FPConfig? {
        // Only an IOException from the request is turned into a null result here; other exception
        // types propagate to the caller.
        val response = try {
            FeedbackRequest.get(clientConfig, "$path?type=$type")
        } catch (e: IOException) {
            FeedbackLog.logToSentry("Feedback-Upload", "Get FP token failure: path = $path, exception = $e")
            return null
        }

        try {
            // The response body is decoded as UTF-8; a missing "data" object or any missing string
            // key throws JSONException, which is logged and leads to a null return.
            val fpToken = JSONObject(response.data.toString(Charsets.UTF_8))
                .getJSONObject("data")
            val fpProduct = fpToken.getString("fp_product")
            val fpUrl = fpToken.getString("fp_upload_url")
            val fpKey = fpToken.getString("token")
            return FPConfig(
                product = fpProduct,
                uploadUrl = fpUrl,
                token = fpKey,
                tokenType = FPTokenType(type),
            )
        } catch (e: JSONException) {
            FeedbackLog.logToSentry("Feedback-Upload", "Parse FP token failure: path = $path, exception = $e")
        } catch (e: IOException) {
            FeedbackLog.logToSentry("Feedback-Upload", "Parse FP token failure: path = $path, exception = $e")
        }

        return null
    }

    /**
     * Missing keys fall back to "", "" and 0, but a body that is not JSON throws JSONException,
     * which reaches the catch in uploadInternal.
     */
    fun parseFPResult(data: ByteArray): FPResult {
        val json = JSONObject(data.toString(Charsets.UTF_8))
        return FPResult(
            json.optString("url", ""),
            json.optString("mime", ""),
            json.optLong("fsize", 0L),
        )
    }

    suspend fun uploadFile(
        file: File,
        showName: String,
        clientConfig: ClientConfig,
        onSuccess: suspend (FeedbackUploadFile) -> Unit,
        onError: (suspend (Int, String) -> Unit)?
    ) {
        // A missing file is reported before any token or network request is made.
        if (!file.exists()) {
            val msg = "File not found, name = ${file.name}"
            FeedbackLog.logToLogcat("Feedback-Upload", msg)
            onError?.invoke(0, msg)
            return
        }

        FeedbackLog.logToLogcat("Feedback-Upload", "File name = ${file.name}, File size = ${file.length()} bytes")
        // Keeps the caller's showName and local File, adding the URL, MIME type and size the
        // picker reported.
        val onInternalSuccess: suspend (FPResult) -> Unit = { fpResult ->
            val uploadFile = FeedbackUploadFile(
                showName = showName,
                file = file,
                url = fpResult.url,
                mime = fpResult.mimeType,
                fileSize = fpResult.fileSize,
            )

            FeedbackLog.logToLogcat("Feedback-Upload", "Uploaded successfully, upload file = $uploadFile")
            onSuccess(uploadFile)
        }

        try {
            // Log uploads are gzip-compressed, sent as plain octet-stream with type "user_log",
            // and pass size 0 to the limit check.
            FileInputStream(file).use { stream ->
            uploadInternal(
                fromErrorCode = false,
                stream,
                showName,
                clientConfig,
                "user_log",
                0L,
                useGzip = true,
                multipartFormData = false,
                onSuccess = onInternalSuccess,
                onError = onError,
            )
            }
        } catch (e: Exception) {
            val msg = "File upload error, File path = ${file.path}, $e"
            FeedbackLog.logToSentry("Feedback-Upload", msg)
            onError?.invoke(0, msg)
        }
    }

    /**
     * Same flow as uploadFile, except that fromErrorCode = true makes uploadInternal use the
     * single clientConfig.fpConfig token and the error-code token endpoint.
     */
    suspend fun uploadFromErrorCode(
        file: File,
        showName: String,
        clientConfig: ClientConfig,
        onSuccess: suspend (FeedbackUploadFile) -> Unit,
        onError: (suspend (Int, String) -> Unit)?
    ) {
        if (!file.exists()) {
            val msg = "From error code, file not found, name = ${file.name}"
            FeedbackLog.logToLogcat("Feedback-Upload", msg)
            onError?.invoke(0, "File not found, name = ${file.name}")
            return
        }
        val onInternalSuccess: suspend (FPResult) -> Unit = { fpResult ->
            val uploadFile = FeedbackUploadFile(
                showName = showName,
                file = file,
                url = fpResult.url,
                mime = fpResult.mimeType,
                fileSize = fpResult.fileSize,
            )

            FeedbackLog.logToLogcat("Feedback-Upload", "Uploaded successfully, upload file = $uploadFile")
            onSuccess(uploadFile)
        }

        try {
            FeedbackLog.logToLogcat("Feedback-Upload", "From error code, File name = ${file.name}, File size = ${file.length()} bytes")
            FileInputStream(file).use { stream ->
            uploadInternal(
                fromErrorCode = true,
                stream,
                showName,
                clientConfig,
                "user_log",
                0L,
                useGzip = true,
                multipartFormData = false,
                onSuccess = onInternalSuccess,
                onError = onError,
            )
            }
        } catch (e: Exception) {
            // Any exception while opening or uploading is reported with this message, regardless
            // of its cause.
            val msg = "File not found, File path = ${file.path}"
            FeedbackLog.logToLogcat("Feedback-Upload", msg)
            onError?.invoke(0, msg)
        }
    }

    /**
     * call back the success value is the feedbackUploadFile object
     * call back the Error value is the error code, the error message and the media type
     */
    suspend fun uploadFromUri(
        context: Context,
        uri: Uri,
        clientConfig: ClientConfig,
        onSuccess: suspend (FeedbackUploadFile) -> Unit,
        onError: (suspend (Int, String, String) -> Unit)?,// error code, error message, media type
    ) {
        // Used to build a name such as "20XXMMDD_HHMMSS" from the taken time when the media has
        // one.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val fUri = uri
        // Holds the media label ("image" or "video") passed as the third onError argument; it
        // stays "" if the query throws before the type is chosen.
        var error = ""
        var displayName = ""
        var takenTime: Long? = null
        // Stays 0 when the provider has no SIZE column, so the size limit check cannot reject the
        // upload.
        var fileSize = 0L
        var mime: String? = null

        try {
            context.contentResolver.query(fUri, PROJECTION, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val size = cursor.getColumnIndex(PROJECTION[0])
                    val display = cursor.getColumnIndex(PROJECTION[1])
                    val taken = cursor.getColumnIndex(PROJECTION[2])
                    // getColumnIndex returns -1 for an absent column, so this skips reading the
                    // size in that case.
                    if (size != -1L.toInt()) {
                        fileSize = cursor.getLong(size)
                    }
                    displayName = cursor.getString(display)
                    takenTime = if (taken == -1 || cursor.isNull(taken)) null else cursor.getLong(taken)
                    // Trims to the original suffix and appends the taken time if needed
                    if (takenTime != null) {
                        // substringAfterLast returns its fallback (the whole name) when there is
                        // no dot: "IMG.JPG" gives "jpg", "clip" gives "clip".
                        val ext = displayName.substringAfterLast('.', displayName)
                        val extension = ext.lowercase()
                        // For example "IMG.JPG" with a taken time becomes "<formatted
                        // date>_<millis>.jpg", so the provider's original name is replaced.
                        displayName = "${dateFormat.format(Date(takenTime!!))}_${takenTime}.$extension"
                    }
                    mime = clientConfig.context.contentResolver.getType(fUri)
                }
            }

            val type: String
            // A null MIME type, or one that is neither video nor image, is uploaded as
            // "user_image".
            if (mime?.contains("video") == true) {
                type = "user_video"
                error = "video"
            } else if (mime?.contains("image") == true) {
                type = "user_image"
                error = "image"
            } else {
                type = "user_image"
                error = "image"
            }
            // A null stream is reported as a local IO failure along with the media label chosen
            // above.
            val stream = context.contentResolver.openInputStream(fUri)
            if (stream == null) {
                onError?.invoke(0, "Local IO failed", error)
                return
            }

            stream.use {
                val onInternalSuccess: suspend (FPResult) -> Unit = { fpResult ->
                    val uploadFile = FeedbackUploadFile(
                        showName = displayName,
                        file = File("$fUri"),
                        url = fpResult.url,
                        mime = fpResult.mimeType,
                        fileSize = fpResult.fileSize,
                    )

                    FeedbackLog.logToLogcat("Feedback-Upload", "Uploaded successfully, upload file = $uploadFile")
                    onSuccess(uploadFile)
                }

                // Adapts uploadInternal's two-argument error callback by adding the media label.
                val onInternalError: suspend (Int, String) -> Unit = { code, errorMessage ->
                    onError?.invoke(code, errorMessage, error)
                }

                // Media is sent uncompressed, with the multipart form marker, under its media
                // type, and with the queried size.
                uploadInternal(
                    fromErrorCode = false,
                    it,
                    displayName,
                    clientConfig,
                    type,
                    fileSize,
                    useGzip = false,
                    multipartFormData = true,
                    onSuccess = onInternalSuccess,
                    onError = onInternalError,
                )
            }
        } catch (e: Exception) {
            // Reached by query or stream failures, and by exceptions thrown by onSuccess or
            // onError inside uploadInternal's callbacks.
            e.printStackTrace()
            FeedbackLog.logToSentry("Feedback-Upload", "File uploading exception, uri = $fUri, ${e.message}")
            onError?.invoke(0, "File uploading exception, uri = $fUri", error)
        }
    }

    /**
     * Sends the file to the file picker's upload URL with the picker token (gzip-compressed when
     * asked); the picker answers {"url", "mime", "fsize"}.
     */
    private fun fpResult(
        clientConfig: ClientConfig,
        showName: String,
        stream: InputStream,
        fpConfig: FPConfig,
        useGzip: Boolean,
        multipartFormData: Boolean,
    ): FPResult {
        // The target URL and credentials all come from the token response parsed in getFPToken.
        val connection = URL(fpConfig.uploadUrl).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // Connect and read timeouts are 300000 ms each, matching the outer coroutine timeout
            // in uploadInternal.
            connection.connectTimeout = 5 * 60 * 1000
            connection.readTimeout = 5 * 60 * 1000
            connection.doOutput = true
            connection.setRequestProperty("Authorization", fpConfig.token)
            connection.setRequestProperty("X-FP-Product", fpConfig.product)
            // URL-encoding keeps the header ASCII; for example "my log.txt" is sent as
            // "my+log.txt".
            connection.setRequestProperty("X-File-Name", URLEncoder.encode(showName, "UTF-8"))
            // The multipart flag only changes this header; the body is the raw (or gzipped) stream
            // either way.
            connection.setRequestProperty("Content-Type", if (multipartFormData) "application/octet-stream; form=1" else "application/octet-stream")
            if (useGzip) connection.setRequestProperty("Content-Encoding", "gzip")
            // Closing the gzip stream writes its trailer before the connection output closes, and
            // the response code is read only after the whole body has been sent.
            connection.outputStream.use { output ->
                if (useGzip) GZIPOutputStream(output).use { stream.copyTo(it) } else stream.copyTo(output)
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 (for example 413) becomes an IOException, reported by
                // uploadInternal as "Failed to upload file: File picker answered 413".
                throw IOException("File picker answered ${connection.responseCode}")
            }
            return parseFPResult(connection.inputStream.readBytes())
        } finally {
            // The input stream is closed here whatever the outcome, even though callers also wrap
            // it in use.
            stream.close()
            connection.disconnect()
        }
    }

    suspend fun uploadInternal(
        fromErrorCode: Boolean,
        stream: InputStream,
        showName: String,
        clientConfig: ClientConfig,
        type: String,
        fileSize: Long,
        useGzip: Boolean,
        multipartFormData: Boolean,
        onSuccess: suspend (FPResult) -> Unit,
        onError: (suspend (Int, String) -> Unit)?
    ) {
        FeedbackLog.logToLogcat("Feedback-Upload", "Get FP token from error code: $fromErrorCode")
        // For normal uploads a token is fetched only when no config is cached for this type; if
        // the fetch fails, nothing is cached and the lookup below yields null.
        if (!fromErrorCode && clientConfig.findFpConfig(type) == null) {
            val fpConfig = getFPToken(clientConfig, "/v1/filepicker/token/", type)
            fpConfig?.let { clientConfig.updateFpConfig(it) }
            FeedbackLog.logToLogcat("Feedback-Upload", "Init FPClient, FPConfig = null")
        } else {
            if (fromErrorCode) {
                val token = clientConfig.fpConfig
                // Get a new one if the token is obsolete or null.
                if (token == null || System.currentTimeMillis() >= token.timestamp - 5 * 60 * 1000) {
                    val fpConfig = getFPToken(clientConfig, "/v1/filepicker/fb_error_code/token/", "user_log")
                    fpConfig?.let { clientConfig.fpConfig = it }
                    FeedbackLog.logToLogcat("Feedback-Upload", "Init FPClient, FPConfig for error code = ${clientConfig.fpConfig}")
                }
            }
        }

        // Reads the config again after any refresh, so a failed fetch falls through to the token
        // failure branch.
        val fpConfig = if (fromErrorCode) clientConfig.fpConfig else clientConfig.findFpConfig(type)
        if (fpConfig != null) {
            FeedbackLog.logToLogcat("Feedback-Upload", "Get file picker token, type = ${FPTokenType.describe(type)}")
            // The limit is the second element of the config's fileSizeLimit.
            if (fileSize > (fpConfig.fileSizeLimit[1])) {
                onError?.invoke(0, "The file size exceeds the limit")
                return
            }

            try {
                // onSuccess also runs inside the timeout and the try, so an exception it throws,
                // or running past the deadline, is also reported through onError.
                withTimeout(5 * 60 * 1000L) {
                    FeedbackLog.logToLogcat("Feedback-Upload", "Start Uploading to FP")
                    // The upload blocks on HttpURLConnection, so it is moved to the IO dispatcher.
                    val fpResult = withContext(Dispatchers.IO) {
                        fpResult(clientConfig, showName, stream, fpConfig, useGzip, multipartFormData)
                    }

                    onSuccess(fpResult)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val reason = e.message ?: e.toString()
                onError?.invoke(0, "Failed to upload file: $reason")
                FeedbackLog.logToLogcat("Feedback-Upload", "Failed to upload file: $reason")
            }
        } else {
            FeedbackLog.logToSentry("Feedback-Upload", "Get file picker token failure")
            onError?.invoke(0, "Get file picker token failure")
        }
    }

}
