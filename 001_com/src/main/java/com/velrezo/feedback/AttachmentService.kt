package com.velrezo.feedback

import com.velrezo.feedback.fp.UploadUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Upload slots of the file picker for the feedback page, which uploads the files itself.
 */
internal class AttachmentService(private val config: ClientConfig) {

    /**
     * Gets the file picker's upload URL and token for up to [limit] files of [type] ("log",
     * "video" or "image") and an id that groups the files: "log_id" for logs (the page's
     * [feedbackId] when it has one), "video_id" otherwise. Answers on the main thread.
     */
    suspend fun fetchPresignedUrl(
        feedbackId: String,
        type: String,
        limit: Int,
        onSuccess: (JSONObject) -> Unit,
        onError: (String) -> Unit,
    ) {
        val tokenType = when (type) {
            "log" -> "user_log"
            "video" -> "user_video"
            else -> "user_image"
        }
        val fpConfig = config.findFpConfig(tokenType)
            ?: UploadUtil.getFPToken(config, "/v1/filepicker/token/", tokenType)?.also { config.updateFpConfig(it) }
        withContext(Dispatchers.Main) {
            if (fpConfig == null) {
                onError("Get file picker token failure")
                return@withContext
            }
            val id = if (type == "log" && feedbackId.isNotBlank()) feedbackId else UUID.randomUUID().toString()
            onSuccess(JSONObject().apply {
                put(if (type == "log") "log_id" else "video_id", id)
                put("fp_product", fpConfig.product)
                put("fp_upload_url", fpConfig.uploadUrl)
                put("token", fpConfig.token)
                put("limit", limit)
            })
        }
    }
}
