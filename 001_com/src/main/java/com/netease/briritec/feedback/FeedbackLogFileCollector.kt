package com.netease.briritec.feedback

import com.velrezo.feedback.FeedbackLogFile

object FeedbackLogFileCollector {
    fun collect(): List<FeedbackLogFile> {
        FeedbackLogger.getInstance().logInfo("FEEDBACK", "开始生成日志文件")
        
        return FeedbackLogger.getInstance().getUploadFiles(
            false,
            true
        ).filter {
            // Zero-length log files are dropped so that empty attachments are not uploaded.
            it.length() > 0
        }.map {
            FeedbackLogFile(
                it,
                it.name
            )
        }
    }
}
