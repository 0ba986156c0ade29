/*
 * Deletes the scrape_pool rows whose sourceId, filePath and scrapeId all equal the constructor
 * values, and closes the statement in finally.
 */
package com.netease.briritec.database.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class ScrapePoolDeleteItem(
    val sourceId: String,
    val filePath: String,
    val scrapeId: Long,
) : Function1<SQLiteConnection, Unit> {
    override fun invoke(_connection: SQLiteConnection) {
        val _sql: String =
            "DELETE FROM scrape_pool WHERE (sourceId = ?) AND (filePath = ?)AND (scrapeId = ?)"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            // Placeholders are numbered from 1 in the order they appear in the SQL, so 1, 2 and 3
            // line up with sourceId, filePath and scrapeId.
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, sourceId)
            _argIndex = 2
            _stmt.bindText(_argIndex, filePath)
            _argIndex = 3
            _stmt.bindLong(_argIndex, scrapeId)
            // A single step() runs the DELETE. Matching no rows raises no error, and the deleted
            // count is not returned.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
