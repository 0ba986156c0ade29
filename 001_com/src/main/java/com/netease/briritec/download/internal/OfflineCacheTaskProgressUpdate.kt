/*
 * Sets sofar and speed on every offline_cache_task row whose file column equals the given path
 * when invoked with an open SQLite connection, and returns Unit.
 */
package com.netease.briritec.download.internal

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class OfflineCacheTaskProgressUpdate(
    val sofar: Long,
    val speed: Long,
    val file: String,
) : Function1<SQLiteConnection, Any> {
    override fun invoke(_connection: SQLiteConnection): Any {
        val _sql: String = "UPDATE `offline_cache_task` SET `sofar` = ?, `speed` = ? WHERE `file` = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, sofar)
            _argIndex = 2
            _stmt.bindLong(_argIndex, speed)
            _argIndex = 3
            _stmt.bindText(_argIndex, file)
            // If no row matches the file, the UPDATE still succeeds and changes nothing.
            _stmt.step()
        } finally {
            _stmt.close()
        }
        return Unit
    }
}
