package com.velrezo.feedback

/**
 * Supplies the log files attached to a feedback; feedbackId is the id the files are uploaded for,
 * or null before one exists.
 */
interface LogFilesGenerator {
    suspend fun getLogFiles(feedbackId: String?): List<FeedbackLogFile>?
}
