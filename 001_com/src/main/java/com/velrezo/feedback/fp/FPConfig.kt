/*
 * Holds the fp upload settings and reads metadata out of the upload token at construction. The
 * part of the token before the first colon is Base64-decoded into JSON, whose timestamp and
 * fsizeLimit fields fill timestamp and fileSizeLimit. A decode or parse failure is logged to
 * Sentry and leaves both at zero.
 */
package com.velrezo.feedback.fp

import android.util.Base64

import com.velrezo.feedback.util.FeedbackLog

import org.json.JSONException
import org.json.JSONObject

/**
 * description: fp sdk 配置信息
 */
data class FPConfig(
    val product: String,
    val uploadUrl: String,         // fp 上传路径
    val token: String,             // 上传 token
    val tokenType: FPTokenType     // 上传 token 的类型
) {
    val fileSizeLimit: LongArray = LongArray(2)     // 文件上传大小限制
    val timestamp: Long

    init {
        var timestamp: Long = 0
        try {
            val decoded =
                Base64.decode(token.split(':').first(), Base64.DEFAULT).toString(Charsets.UTF_8)
            val tokenJson = JSONObject(decoded)
            // Token seconds become milliseconds, so 1700 becomes 1700000; a missing field gives 0.
            timestamp = tokenJson.optLong("timestamp") * 1000
            // 解析文件上传大小限制
            tokenJson.optJSONArray("fsizeLimit").let {
                // A missing array or index leaves that slot at 0.
                fileSizeLimit[0] = it?.optLong(0, 0) ?: 0
                fileSizeLimit[1] = it?.optLong(1, 0) ?: 0
            }
        } catch (exception: IllegalArgumentException) {
            FeedbackLog.instance.logToSentry("Feedback-FPConfig", "Decode FP token was failure")
        } catch (exception: JSONException) {
            FeedbackLog.instance.logToSentry("Feedback-FPConfig", "Parse fp config info was failure, error=${exception.message}")
        }
        // The local copy lets the val be set exactly once, whichever path the try takes.
        this.timestamp = timestamp
    }

    companion object
}
