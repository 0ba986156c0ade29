/*
 * Executes one fixed two-parameter statement chosen by kind, always binding primaryArg to the
 * first placeholder and secondaryArg to the second. Kinds 0 and 1 rename series_id or movie_id in
 * custom_emby_album and return the changed-row count. Kinds 2, 4 and 5 change
 * media_record_info_emby and return Unit, and kind 3 returns the matching records as a list. Kind
 * 6 counts scrape_videos rows, and any other kind deletes them and returns how many were removed.
 * Every branch closes its statement in finally.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.EmbyMediaRecordInfo

/** 按 kind 对 custom_emby_album、media_record_info_emby 或 scrape_videos 执行一条带两个参数的 SQL。 */
internal class EmbyRecordSqlFunction(
    val primaryArg: String,
    val secondaryArg: String,
    val kind: Int,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(connection: Any?): Any? {
        val _stmt_1: SQLiteStatement
        val _stmt_3: SQLiteStatement
        val _stmt_4: SQLiteStatement
        val _stmt_5: SQLiteStatement
        val _stmt_6: SQLiteStatement
        val _stmt_7: SQLiteStatement
        val _result: Any?
        when (this.kind) {
            // kind selects both the SQL and the type of the result. Values above 6 and negative
            // values all fall to the scrape_videos delete.
            0 -> {
                val _sql: String =
                    "UPDATE custom_emby_album SET series_id =? WHERE series_id = ?"
                _stmt_7 = (connection as SQLiteConnection).prepare(_sql)
                try {
                    // In the UPDATE, primaryArg is the new value and secondaryArg is the value
                    // searched for. EmbyIdRemapFunction passes (newId, oldId) in that order, so
                    // with ("n","o") every series_id "o" becomes "n".
                    _stmt_7.bindText(1, this.primaryArg)
                    _stmt_7.bindText(2, this.secondaryArg)
                    _stmt_7.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt_7.close()
                }
            }
            1 -> {
                val _sql_1: String =
                    "UPDATE custom_emby_album SET movie_id =? WHERE movie_id = ?"
                _stmt_6 = (connection as SQLiteConnection).prepare(_sql_1)
                try {
                    // Same order as kind 0: primaryArg replaces every movie_id equal to
                    // secondaryArg.
                    _stmt_6.bindText(1, this.primaryArg)
                    _stmt_6.bindText(2, this.secondaryArg)
                    _stmt_6.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt_6.close()
                }
            }
            2 -> {
                // primaryArg is matched against source_id and secondaryArg against id. No count is
                // returned, so callers cannot tell whether a row was deleted.
                val _sql_2: String = "DELETE FROM media_record_info_emby WHERE source_id = ? AND id = ?"
                _stmt_5 = (connection as SQLiteConnection).prepare(_sql_2)
                try {
                    _stmt_5.bindText(1, this.primaryArg)
                    _stmt_5.bindText(2, this.secondaryArg)
                    _stmt_5.step()
                    _result = Unit
                } finally {
                    _stmt_5.close()
                }
            }
            3 -> {
                val _sql_3: String = "SELECT * FROM media_record_info_emby WHERE source_id = ? AND id = ?"
                val _stmt_8: SQLiteStatement = (connection as SQLiteConnection).prepare(_sql_3)
                try {
                    _stmt_8.bindText(1, this.primaryArg)
                    _stmt_8.bindText(2, this.secondaryArg)
                    // Columns are resolved by name and passed to EmbyMediaRecordInfo by position,
                    // so the constructor's order must follow these reads. updateTime is the only
                    // column read as a number.
                    val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt_8, "source_id")
                    val _columnIndexOfSourceName: Int = getColumnIndexOrThrow(_stmt_8, "source_name")
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt_8, "source_type")
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt_8, "id")
                    val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt_8, "series_id")
                    val _columnIndexOfItemDetail: Int = getColumnIndexOrThrow(_stmt_8, "itemDetail")
                    val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt_8, "json")
                    val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt_8, "updateTime")
                    val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt_8, "revision")
                    // Rows are collected until step() returns false, and no match yields an empty
                    // list.
                    val _result_1: MutableList<EmbyMediaRecordInfo> = ArrayList<EmbyMediaRecordInfo>()
                    while (_stmt_8.step()) {
                        val _item: EmbyMediaRecordInfo =
                            EmbyMediaRecordInfo(
                                _stmt_8.getText(_columnIndexOfSourceId),
                                _stmt_8.getText(_columnIndexOfSourceName),
                                _stmt_8.getText(_columnIndexOfSourceType),
                                _stmt_8.getText(_columnIndexOfId),
                                _stmt_8.getText(_columnIndexOfSeriesId),
                                _stmt_8.getText(_columnIndexOfItemDetail),
                                _stmt_8.getText(_columnIndexOfJson),
                                _stmt_8.getLong(_columnIndexOfUpdateTime),
                                _stmt_8.getText(_columnIndexOfRevision),
                            )
                        _result_1.add(_item)
                    }
                    _result = _result_1
                } finally {
                    _stmt_8.close()
                }
            }
            4 -> {
                // primaryArg is the new source_name, and secondaryArg selects rows by source_id.
                val _sql_4: String =
                    "UPDATE media_record_info_emby SET source_name = ? WHERE source_id = ?"
                _stmt_4 = (connection as SQLiteConnection).prepare(_sql_4)
                try {
                    _stmt_4.bindText(1, this.primaryArg)
                    _stmt_4.bindText(2, this.secondaryArg)
                    _stmt_4.step()
                    _result = Unit
                } finally {
                    _stmt_4.close()
                }
            }
            5 -> {
                // Removes every record of one series under one source, with primaryArg as
                // source_id and secondaryArg as series_id.
                val _sql_5: String =
                    "DELETE FROM media_record_info_emby WHERE source_id = ? AND series_id = ?"
                _stmt_3 = (connection as SQLiteConnection).prepare(_sql_5)
                try {
                    _stmt_3.bindText(1, this.primaryArg)
                    _stmt_3.bindText(2, this.secondaryArg)
                    _stmt_3.step()
                    _result = Unit
                } finally {
                    _stmt_3.close()
                }
            }
            6 -> {
                val _sql_6: String =
                    "SELECT COUNT(*) FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) "
                val _stmt_9: SQLiteStatement = (connection as SQLiteConnection).prepare(_sql_6)
                try {
                    _stmt_9.bindText(1, this.primaryArg)
                    _stmt_9.bindText(2, this.secondaryArg)
                    val _tmp: Int
                    // COUNT(*) yields one row even when nothing matches, so the 0 fallback only
                    // covers a step that returns no row. The Long result is narrowed to Int.
                    if (_stmt_9.step()) {
                        _tmp = _stmt_9.getLong(0).toInt()
                    } else {
                        _tmp = 0
                    }
                    _result = _tmp
                } finally {
                    _stmt_9.close()
                }
            }

            else -> {
                // Deletes the same rows that kind 6 counts, using the same WHERE clause, and
                // returns how many were removed.
                val _sql_7: String =
                    "DELETE FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) "
                _stmt_1 = (connection as SQLiteConnection).prepare(_sql_7)
                try {
                    _stmt_1.bindText(1, this.primaryArg)
                    _stmt_1.bindText(2, this.secondaryArg)
                    _stmt_1.step()
                    _result = getTotalChangedRows(connection)
                } finally {
                    _stmt_1.close()
                }
            }
        }
        // The result type depends on kind: an Int count, Unit or a list. Callers must cast it
        // according to the kind they built.
        return _result
    }
}
