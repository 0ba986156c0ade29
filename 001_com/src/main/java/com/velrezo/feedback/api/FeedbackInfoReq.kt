package com.velrezo.feedback.api

import com.velrezo.feedback.ClientConfig
import com.velrezo.feedback.FeedbackLogFile
import com.velrezo.feedback.FeedbackUploadFile
import com.velrezo.feedback.fp.UploadUtil
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * A JSON request to the feedback service carrying the app's extra fields. With [uploadLogs], the
 * log files of the client's generator are uploaded first and listed in the body under "log_files".
 */
abstract class FeedbackInfoReq(
    private val errorCode: String?,
    private val exts: Map<String, Any?>?,
    private val uploadLogs: Boolean,
) {
    constructor(args: Map<String, Any>?) : this(null, args, false)

    /** Error-code requests upload their logs with the error-code file-picker token. */
    internal val useFpUpload: Boolean
        get() = errorCode != null

    /** Adds the request's own fields. */
    open fun fillJson(json: JSONObject) {}

    /** Adds fields that go after the log files. */
    open fun appendExtraParams(req: JSONObject) {}

    /**
     * Builds the body; [onLogsUploaded] gets the log files that were uploaded and those that
     * failed.
     */
    internal suspend fun buildBody(
        config: ClientConfig,
        onLogsUploaded: ((List<FeedbackLogFile>, List<FeedbackLogFile>) -> Unit)?,
    ): InputStream {
        val json = JSONObject()
        errorCode?.let { json.put("error_code", it) }
        exts?.forEach { (key, value) -> json.put(key, value ?: JSONObject.NULL) }
        fillJson(json)
        if (uploadLogs) {
            val uploaded = ArrayList<FeedbackLogFile>()
            val failed = ArrayList<FeedbackLogFile>()
            val files = JSONArray()
            config.logFilesGenerator?.getLogFiles(null).orEmpty().forEach { logFile ->
                var result: FeedbackUploadFile? = null
                UploadUtil.uploadFromErrorCode(logFile.file, logFile.showName, config, { result = it }, null)
                val file = result
                if (file != null) {
                    uploaded += logFile
                    files.put(JSONObject().apply {
                        put("name", file.showName)
                        put("url", file.url)
                        put("mime", file.mime)
                        put("size", file.fileSize)
                    })
                } else {
                    failed += logFile
                }
            }
            json.put("log_files", files)
            onLogsUploaded?.invoke(uploaded, failed)
        }
        appendExtraParams(json)
        return ByteArrayInputStream(json.toString().toByteArray())
    }
}
