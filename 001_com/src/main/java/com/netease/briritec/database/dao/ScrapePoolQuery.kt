/*
 * Reads scrape_pool rows for one scrapeId, either counting them or fetching a batch. kind 0 runs
 * COUNT(*) and returns an Int, while any other kind selects at most 20 rows and returns a List of
 * ScrapePoolItem. invoke is typed Any, so the caller has to cast the result to match the kind it
 * passed. In both branches scrapeId is bound as the first parameter and the statement is closed in
 * finally.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class ScrapePoolQuery(
    val scrapeId: Long,
    val kind: Int,
) : Function1<SQLiteConnection, Any> {
    /**
     * Example: ScrapePoolQuery(7L, 0) returns the number of rows with scrapeId 7, and
     * ScrapePoolQuery(7L, 1) returns up to 20 of those rows as items.
     */
    override fun invoke(_connection: SQLiteConnection): Any {
        when (kind) {
            0 -> {
                val _sql: String = "SELECT COUNT(*) FROM scrape_pool WHERE (scrapeId = ?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, scrapeId)
                    val _result: Int
                    // COUNT(*) yields one row even when nothing matches, and that row holds 0. The
                    // else branch only sets 0 if step() produces no row at all.
                    if (_stmt.step()) {
                        val _tmp: Long
                        _tmp = _stmt.getLong(0)
                        // The count arrives as a Long and is narrowed to Int with toInt.
                        _result = _tmp.toInt()
                    } else {
                        _result = 0
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // There is no ORDER BY, so SQLite decides which 20 rows come back. Repeated calls
                // can return the same rows again unless the handled ones are deleted or moved to
                // another scrapeId.
                val _sql: String = "SELECT * FROM scrape_pool WHERE (scrapeId = ?) LIMIT ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, scrapeId)
                    _argIndex = 2
                    // The batch size is fixed at 20 here rather than taken from the constructor.
                    _stmt.bindLong(_argIndex, 20L)
                    // Column positions are looked up by name once, before the loop, and the lookup
                    // fails immediately if scrape_pool lacks one of them.
                    val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                    val _columnIndexOfSourceUid: Int = getColumnIndexOrThrow(_stmt, "sourceUid")
                    val _columnIndexOfDriveId: Int = getColumnIndexOrThrow(_stmt, "driveId")
                    val _columnIndexOfScrapeId: Int = getColumnIndexOrThrow(_stmt, "scrapeId")
                    val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
                    val _columnIndexOfFileId: Int = getColumnIndexOrThrow(_stmt, "fileId")
                    val _columnIndexOfJsonString: Int = getColumnIndexOrThrow(_stmt, "jsonString")
                    val _result: MutableList<ScrapePoolItem> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: ScrapePoolItem
                        val _tmpSourceId: String
                        // All eight columns are read with getText or getLong and no isNull check,
                        // so every ScrapePoolItem field is treated as present.
                        _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
                        val _tmpSourceType: String
                        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                        val _tmpSourceUid: String
                        _tmpSourceUid = _stmt.getText(_columnIndexOfSourceUid)
                        val _tmpDriveId: String
                        _tmpDriveId = _stmt.getText(_columnIndexOfDriveId)
                        val _tmpScrapeId: Long
                        _tmpScrapeId = _stmt.getLong(_columnIndexOfScrapeId)
                        val _tmpFilePath: String
                        _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        val _tmpFileId: String
                        _tmpFileId = _stmt.getText(_columnIndexOfFileId)
                        val _tmpJsonString: String
                        _tmpJsonString = _stmt.getText(_columnIndexOfJsonString)
                        _item =
                            ScrapePoolItem(
                                sourceId = _tmpSourceId,
                                sourceType = _tmpSourceType,
                                sourceUid = _tmpSourceUid,
                                driveId = _tmpDriveId,
                                scrapeId = _tmpScrapeId,
                                filePath = _tmpFilePath,
                                fileId = _tmpFileId,
                                jsonString = _tmpJsonString,
                            )
                        _result.add(_item)
                    }
                    // The list is empty when no row carries this scrapeId.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
