/*
 * Marks one offline cache task row as failed, matched by file path: state 2, speed 0 and the given
 * reason's code, run on a raw SQLite connection as a function value.
 */
package com.netease.briritec.download.internal

import androidx.sqlite.SQLiteConnection
import com.netease.briritec.download.OfflineCacheTask

class FailedReasonUpdater(
    val dao: OfflineCacheTaskDao_Impl,
    val reason: OfflineCacheTask.Reason,
    val filePath: String,
) : (SQLiteConnection) -> Unit {

    override fun invoke(connection: SQLiteConnection) {
        val statement = connection.prepare("UPDATE `offline_cache_task` SET `state` = 2, `speed` = 0, `failedReason` = ? WHERE `file` = ?")
        try {
            // Placeholders bind by 1-based index in order, reason code first and path second; the
            // finally block closes the statement even if binding or step throws.
            var index = 1
            statement.bindLong(index, reason.code.toLong())
            index++
            statement.bindText(index, filePath)
            statement.step()
        } finally {
            statement.close()
        }
    }

}
