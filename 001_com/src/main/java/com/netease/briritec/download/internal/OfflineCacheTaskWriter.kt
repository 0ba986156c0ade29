/*
 * Writes the held task on a given connection: mode 0 hands it to dao.deleteOrUpdateAdapter.handle,
 * and any other mode to dao.insertAdapter.insert; the result is always Unit.
 */
package com.netease.briritec.download.internal

import androidx.sqlite.SQLiteConnection
import com.netease.briritec.download.OfflineCacheTask

class OfflineCacheTaskWriter(
    val dao: OfflineCacheTaskDao_Impl,
    val task: OfflineCacheTask,
    val mode: Int,
) : Function1<SQLiteConnection, Any> {
    override fun invoke(_connection: SQLiteConnection): Any {
        when (mode) {
            0 -> {
                dao.deleteOrUpdateAdapter.handle(_connection,
                        task)
            }
            else -> {
                dao.insertAdapter.insert(_connection,
                        task)
            }
        }
        return Unit
    }
}
