/*
 * Moves every scrape_pool row from oldScrapeId to newScrapeId in a single UPDATE and returns the
 * number of rows changed.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class ScrapePoolUpdateScrapeId(
    val newScrapeId: Long,
    val oldScrapeId: Long,
) : Function1<SQLiteConnection, Int> {
    override fun invoke(_connection: SQLiteConnection): Int {
        val _sql: String = "UPDATE scrape_pool SET scrapeId = ? WHERE (scrapeId = ?)"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // The new value fills the SET placeholder (1) and the old value fills the WHERE
            // placeholder (2), following the order of ? in the SQL.
            _stmt.bindLong(_argIndex, newScrapeId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, oldScrapeId)
            _stmt.step()
            // The count is read after step() and before close, so it reflects this UPDATE. It is 0
            // when no row held oldScrapeId.
            return getTotalChangedRows(_connection)
        } finally {
            _stmt.close()
        }
    }
}
