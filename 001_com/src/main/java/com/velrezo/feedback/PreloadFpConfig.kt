/*
 * Fetches a file-picker token for user logs and stores it in config when one is returned; a null
 * result changes nothing.
 */
package com.velrezo.feedback

import com.velrezo.feedback.fp.UploadUtil
import com.velrezo.feedback.util.FeedbackLog

internal suspend fun FeedbackClient.preloadFpConfig() {
    UploadUtil.getFPToken(config, "/v1/filepicker/token/", "user_log")?.let {
        FeedbackLog.logToLogcat("Feedback-Client", "Pre-load FPConfig: ${it}")
        config.updateFpConfig(it)
    }
}
