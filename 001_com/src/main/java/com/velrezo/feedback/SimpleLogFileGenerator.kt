/*
 * Supplies feedback log files from an optional suspend callback, or from getLogFilesFromFiles when
 * there is no callback or it returns null.
 */
package com.velrezo.feedback

import java.io.File

class SimpleLogFileGenerator(private val callback: (suspend(String?)->List<FeedbackLogFile>?)? = null) :
    LogFilesGenerator {
    override suspend fun getLogFiles(feedbackId: String?): List<FeedbackLogFile>? {
        if (callback == null) {
            return getLogFilesFromFiles()
        }
        // Only a null result falls back; an empty list from the callback is returned as it is.
        return callback.invoke(feedbackId) ?: getLogFilesFromFiles()
    }


    @Deprecated("")
    suspend fun getFiles(): List<File> {
        return emptyList()
    }

    @Deprecated("")
    suspend fun getLogFilesFromFiles(): List<FeedbackLogFile> {
        // getFiles returns an empty list, so this mapping always yields an empty list.
        return getFiles().map {
            FeedbackLogFile(
                file = it,
                showName = ""
            )
        }
    }

    companion object {
        class CallbackGenerator : LogFilesGenerator {
            /**
             * Returns null for every feedbackId.
             */
            override suspend fun getLogFiles(feedbackId: String?): List<FeedbackLogFile>? {
                return null
            }
        }
    }
}
