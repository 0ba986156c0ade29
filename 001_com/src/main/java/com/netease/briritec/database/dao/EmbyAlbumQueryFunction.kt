/*
 * Runs one of two unrelated statements on the connection given to invoke, chosen by kind. Kind 0
 * reads every custom_emby_album row that matches all three key values and returns them as a list
 * of CustomEmbyAlbum. Any other kind deletes from media_files, uses the same three values as
 * optional filters and returns the number of rows removed. Each branch prepares its own statement
 * and closes it in finally.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.CustomEmbyAlbum

/** kind 为 0 时查询 custom_emby_album，其余情况按可空条件删除 media_files 并返回删除的行数。 */
internal class EmbyAlbumQueryFunction(
    val sourceType: String?,
    val kind: Int,
    val sourceUserId: String?,
    val embyItemKey: String?,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(_connection: Any?): Any? {
        val _result: Any?
        when (this.kind) {
            0 -> {
                val _sql: String =
                    "SELECT * FROM custom_emby_album WHERE source_type = ? AND source_user_id = ? AND emby_item_key = ?"
                val _stmt: SQLiteStatement = (_connection as SQLiteConnection).prepare(_sql)
                try {
                    // The !! operators make kind 0 throw a NullPointerException before the query
                    // runs if any of the three values is null. The statement is still closed by
                    // finally.
                    _stmt.bindText(1, this.sourceType!!)
                    _stmt.bindText(2, this.sourceUserId!!)
                    _stmt.bindText(3, this.embyItemKey!!)
                    // Indices are looked up by name, then passed to the constructor in its
                    // parameter order, so reordering the CustomEmbyAlbum constructor means
                    // reordering these reads.
                    val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "media_type")
                    val _columnIndexOfMovieId: Int = getColumnIndexOrThrow(_stmt, "movie_id")
                    val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "series_id")
                    val _columnIndexOfSeasonId: Int = getColumnIndexOrThrow(_stmt, "season_id")
                    val _columnIndexOfSeasonIndex: Int = getColumnIndexOrThrow(_stmt, "season_index")
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "source_type")
                    val _columnIndexOfSourceUserId: Int =
                        getColumnIndexOrThrow(_stmt, "source_user_id")
                    val _columnIndexOfEmbyItemKey: Int = getColumnIndexOrThrow(_stmt, "emby_item_key")
                    val _columnIndexOfEmbyItem: Int = getColumnIndexOrThrow(_stmt, "emby_item")
                    val _columnIndexOfResponse: Int = getColumnIndexOrThrow(_stmt, "response")
                    // An empty list, not null, is returned when no row matches.
                    val _result_1: MutableList<CustomEmbyAlbum> = ArrayList<CustomEmbyAlbum>()
                    while (_stmt.step()) {
                        // media_type and season_index are read as Long and narrowed with toInt(),
                        // while every other column is read as non-null text.
                        val _item: CustomEmbyAlbum =
                            CustomEmbyAlbum(
                                _stmt.getLong(_columnIndexOfMediaType).toInt(),
                                _stmt.getText(_columnIndexOfMovieId),
                                _stmt.getText(_columnIndexOfSeriesId),
                                _stmt.getText(_columnIndexOfSeasonId),
                                _stmt.getLong(_columnIndexOfSeasonIndex).toInt(),
                                _stmt.getText(_columnIndexOfSourceType),
                                _stmt.getText(_columnIndexOfSourceUserId),
                                _stmt.getText(_columnIndexOfEmbyItemKey),
                                _stmt.getText(_columnIndexOfEmbyItem),
                                _stmt.getText(_columnIndexOfResponse),
                            )
                        _result_1.add(_item)
                    }
                    _result = _result_1
                } finally {
                    _stmt.close()
                }
            }

            else -> {
                // Each filter has the form (? IS NULL or column = ?), so a null value disables
                // that filter and a non-null value requires equality.
                val _sql_1: String =
                    "DELETE FROM media_files WHERE (? IS NULL or sourceId = ?) AND (? IS NULL or fileId = ?) AND (? IS NULL or filePath = ?)"
                val _stmt_1: SQLiteStatement = (_connection as SQLiteConnection).prepare(_sql_1)
                try {
                    // Every value is bound twice, once to the IS NULL test and once to the
                    // comparison, which is why six placeholders take three fields. The value in
                    // sourceType fills the sourceId test, sourceUserId fills the fileId test and
                    // embyItemKey fills the filePath test.
                    if (this.sourceType == null) {
                        _stmt_1.bindNull(1)
                    } else {
                        _stmt_1.bindText(1, this.sourceType)
                    }
                    if (this.sourceType == null) {
                        _stmt_1.bindNull(2)
                    } else {
                        _stmt_1.bindText(2, this.sourceType)
                    }
                    if (this.sourceUserId == null) {
                        _stmt_1.bindNull(3)
                    } else {
                        _stmt_1.bindText(3, this.sourceUserId)
                    }
                    if (this.sourceUserId == null) {
                        _stmt_1.bindNull(4)
                    } else {
                        _stmt_1.bindText(4, this.sourceUserId)
                    }
                    // For example, sourceType = "a" with the other two null deletes every
                    // media_files row whose sourceId is "a". If all three are null, every row in
                    // the table is deleted.
                    if (this.embyItemKey == null) {
                        _stmt_1.bindNull(5)
                    } else {
                        _stmt_1.bindText(5, this.embyItemKey)
                    }
                    if (this.embyItemKey == null) {
                        _stmt_1.bindNull(6)
                    } else {
                        _stmt_1.bindText(6, this.embyItemKey)
                    }
                    _stmt_1.step()
                    // getTotalChangedRows reports the rows removed by the DELETE just stepped, so
                    // 0 means nothing matched.
                    _result = getTotalChangedRows(_connection)
                } finally {
                    _stmt_1.close()
                }
            }
        }
        return _result
    }
}
