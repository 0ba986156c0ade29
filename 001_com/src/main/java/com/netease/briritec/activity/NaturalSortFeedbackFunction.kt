/*
 * Acts as a two-argument callback whose behaviour depends on type. Types 0 to 2 compare two items
 * by natural order of a name and return the Int result. Type 0 compares download items by name,
 * and types 1 and 2 compare episode items by file name. Any other type treats the arguments as
 * lists of log files whose upload succeeded and failed. It logs each one, deletes the .xlog.zip
 * files and returns Unit.
 */
package com.netease.briritec.activity

import com.velrezo.feedback.FeedbackLogFile
import com.netease.briritec.adapter.DownloadItem
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.NaturalOrderComparator
import java.io.File

class NaturalSortFeedbackFunction(private val type: Int) :
    Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                val downloadItem1 = p1 as DownloadItem
                val downloadItem2 = p2 as DownloadItem
                return NaturalOrderComparator.compareNatural(downloadItem1.name, downloadItem2.name)
            }

            1, 2 -> {
                val item1 = p1 as MatchEpisodeAdapter.Item
                val item2 = p2 as MatchEpisodeAdapter.Item
                // Only the last path segment is compared. An item with no data, path info or file
                // path compares as an empty string.
                val name1 = item1.data?.drivePathInfo?.filePath?.let { File(it).name } ?: ""
                val name2 = item2.data?.drivePathInfo?.filePath?.let { File(it).name } ?: ""
                return NaturalOrderComparator.compareNatural(name1, name2)
            }

            else -> {
                val successPairs = p1 as List<FeedbackLogFile>
                val failurePairs = p2 as List<FeedbackLogFile>

                // Each entry is destructured into the file on disk and the name written to the
                // log.
                successPairs.forEach { (logFile, name) ->
                    FeedbackLogger.getInstance().logInfo("FEEDBACK", "日志文件上传成功：$name")
                    // Only .xlog.zip files are deleted, and this happens whether the upload
                    // succeeded or failed; other log files are kept.
                    if (logFile.name.endsWith(".xlog.zip")) {
                        logFile.delete()
                    }
                }
                failurePairs.forEach { (logFile, name) ->
                    FeedbackLogger.getInstance().logError("FEEDBACK", "日志文件上传失败：$name")
                    if (logFile.name.endsWith(".xlog.zip")) {
                        logFile.delete()
                    }
                }

                return Unit
            }
        }
    }
}
