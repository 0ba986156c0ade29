/*
 * Reads every row of the media_record_info table and turns each one into a MediaRecordInfo, run by
 * invoking it with an open SQLiteConnection. invoke prepares one SELECT and looks up each column
 * position by name once. It then steps through the rows. Plain columns are read directly, nullable
 * ones behind an isNull check, and two text columns are parsed through JsonHelper into a
 * LastPlayed and a List of File. The statement is closed in a finally block, so it is released
 * whether the read finishes or throws.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.File
import com.netease.briritec.model.LastPlayed
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.utils.JsonHelper

/**
 * Because this is a Function1 over SQLiteConnection, an instance can be passed wherever a block
 * taking a connection is expected. It keeps no state between calls apart from its constructor
 * values.
 */
class MediaRecordInfoListQuery(
    val dao: MediaRecordInfoDao_Impl,
    val kind: Int,
) : Function1<SQLiteConnection, List<MediaRecordInfo>> {
    /**
     * Each call builds and returns a new mutable list. An empty table gives an empty list, and
     * rows come back in whatever order SQLite yields them, because the SQL has no ORDER BY.
     */
    override fun invoke(_connection: SQLiteConnection): List<MediaRecordInfo> {
        // Both kinds run the same query.
        when (kind) {
            0 -> {
                // With SELECT * the set of columns comes from the table definition. The name
                // lookups below are what tie this code to that definition, so renaming a column
                // without changing these strings makes the lookup fail before any row is read.
                val _sql: String = "SELECT * FROM media_record_info"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Positions are resolved once, before the loop, and reused for every row.
                    // getColumnIndexOrThrow fails at once if a name is missing from the result.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfPosterImage: Int = getColumnIndexOrThrow(_stmt, "posterImage")
                    val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
                    val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
                    val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
                    val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
                    val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "lastPlayed")
                    val _columnIndexOfPlayerTitle: Int = getColumnIndexOrThrow(_stmt, "playerTitle")
                    val _columnIndexOfSessionTitle: Int = getColumnIndexOrThrow(_stmt, "sessionTitle")
                    val _columnIndexOfSessionSubtitle: Int = getColumnIndexOrThrow(_stmt, "sessionSubtitle")
                    val _columnIndexOfFiles: Int = getColumnIndexOrThrow(_stmt, "files")
                    val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                    val _result: MutableList<MediaRecordInfo> = mutableListOf()
                    // step() moves to the next row and returns false after the last one, so the
                    // body runs once per row and never on an empty table.
                    while (_stmt.step()) {
                        val _item: MediaRecordInfo
                        val _tmpId: String
                        // id, mediaId and files are read without an isNull check, so the mapping
                        // expects them to hold a value in every row.
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        // A nullable column is checked with isNull first, so SQL NULL becomes a
                        // Kotlin null instead of going through getText. The same pattern repeats
                        // for tmdbId, collectionId, playerTitle, sessionTitle and sessionSubtitle.
                        val _tmpPosterImage: String?
                        if (_stmt.isNull(_columnIndexOfPosterImage)) {
                            _tmpPosterImage = null
                        } else {
                            _tmpPosterImage = _stmt.getText(_columnIndexOfPosterImage)
                        }
                        val _tmpMediaType: Int
                        // mediaType is read as a Long and narrowed with toInt, which keeps only
                        // the low 32 bits. A stored 2, for example, becomes the Int 2.
                        _tmpMediaType = _stmt.getLong(_columnIndexOfMediaType).toInt()
                        val _tmpTmdbId: String?
                        if (_stmt.isNull(_columnIndexOfTmdbId)) {
                            _tmpTmdbId = null
                        } else {
                            _tmpTmdbId = _stmt.getText(_columnIndexOfTmdbId)
                        }
                        val _tmpCollectionId: String?
                        if (_stmt.isNull(_columnIndexOfCollectionId)) {
                            _tmpCollectionId = null
                        } else {
                            _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
                        }
                        val _tmpMediaId: String
                        _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
                        // lastPlayed is stored as JSON text. It is first read as a nullable string
                        // and only parsed in the next step.
                        val _tmp_1: String?
                        if (_stmt.isNull(_columnIndexOfLastPlayed)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(_columnIndexOfLastPlayed)
                        }
                        // A NULL column skips parsing and leaves lastPlayed null. Otherwise
                        // JsonHelper.fromJsonClass builds a LastPlayed from the text, and the cast
                        // to LastPlayed? lets a null returned by the helper pass through as null.
                        val _tmp_2: LastPlayed?
                        if (_tmp_1 == null) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = JsonHelper.fromJsonClass(LastPlayed::class.java, _tmp_1) as LastPlayed?
                        }
                        val _tmpPlayerTitle: String?
                        if (_stmt.isNull(_columnIndexOfPlayerTitle)) {
                            _tmpPlayerTitle = null
                        } else {
                            _tmpPlayerTitle = _stmt.getText(_columnIndexOfPlayerTitle)
                        }
                        val _tmpSessionTitle: String?
                        if (_stmt.isNull(_columnIndexOfSessionTitle)) {
                            _tmpSessionTitle = null
                        } else {
                            _tmpSessionTitle = _stmt.getText(_columnIndexOfSessionTitle)
                        }
                        val _tmpSessionSubtitle: String?
                        if (_stmt.isNull(_columnIndexOfSessionSubtitle)) {
                            _tmpSessionSubtitle = null
                        } else {
                            _tmpSessionSubtitle = _stmt.getText(_columnIndexOfSessionSubtitle)
                        }
                        val _tmpFiles: List<File>
                        // files has no null check. Its text is always read and handed to
                        // JsonHelper.fromJsonList to build the List of File, so each row has to
                        // carry JSON list text in this column.
                        val _tmp_3: String
                        _tmp_3 = _stmt.getText(_columnIndexOfFiles)
                        _tmpFiles = JsonHelper.fromJsonList(File::class.java, _tmp_3)
                        val _tmpUpdateTime: Long
                        // updateTime stays a full Long with no narrowing, unlike mediaType.
                        _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                        // Each temporary is assigned exactly once on every path before this point,
                        // which is why they can be vals declared without an initial value. The
                        // named arguments map them onto MediaRecordInfo.
                        _item =
                            MediaRecordInfo(
                                id = _tmpId,
                                posterImage = _tmpPosterImage,
                                mediaType = _tmpMediaType,
                                tmdbId = _tmpTmdbId,
                                collectionId = _tmpCollectionId,
                                mediaId = _tmpMediaId,
                                lastPlayed = _tmp_2,
                                playerTitle = _tmpPlayerTitle,
                                sessionTitle = _tmpSessionTitle,
                                sessionSubtitle = _tmpSessionSubtitle,
                                files = _tmpFiles,
                                updateTime = _tmpUpdateTime,
                            )
                        _result.add(_item)
                    }
                    // Returning from inside try still runs the finally block, so the statement is
                    // closed after the list is complete.
                    return _result
                } finally {
                    // Closing here releases the prepared statement on the normal path and also
                    // when a lookup, a column read or a JSON parse throws.
                    _stmt.close()
                }
            }
            else -> {
                // This branch repeats the kind 0 SQL and mapping line for line. A change to one
                // branch has to be copied to the other for the two kinds to keep returning the
                // same result.
                val _sql: String = "SELECT * FROM media_record_info"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // These lookups fail in the same way as in the first branch if the table lacks
                    // a named column.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfPosterImage: Int = getColumnIndexOrThrow(_stmt, "posterImage")
                    val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
                    val _columnIndexOfTmdbId: Int = getColumnIndexOrThrow(_stmt, "tmdbId")
                    val _columnIndexOfCollectionId: Int = getColumnIndexOrThrow(_stmt, "collectionId")
                    val _columnIndexOfMediaId: Int = getColumnIndexOrThrow(_stmt, "mediaId")
                    val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "lastPlayed")
                    val _columnIndexOfPlayerTitle: Int = getColumnIndexOrThrow(_stmt, "playerTitle")
                    val _columnIndexOfSessionTitle: Int = getColumnIndexOrThrow(_stmt, "sessionTitle")
                    val _columnIndexOfSessionSubtitle: Int = getColumnIndexOrThrow(_stmt, "sessionSubtitle")
                    val _columnIndexOfFiles: Int = getColumnIndexOrThrow(_stmt, "files")
                    val _columnIndexOfUpdateTime: Int = getColumnIndexOrThrow(_stmt, "updateTime")
                    val _result: MutableList<MediaRecordInfo> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: MediaRecordInfo
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpPosterImage: String?
                        if (_stmt.isNull(_columnIndexOfPosterImage)) {
                            _tmpPosterImage = null
                        } else {
                            _tmpPosterImage = _stmt.getText(_columnIndexOfPosterImage)
                        }
                        val _tmpMediaType: Int
                        _tmpMediaType = _stmt.getLong(_columnIndexOfMediaType).toInt()
                        val _tmpTmdbId: String?
                        if (_stmt.isNull(_columnIndexOfTmdbId)) {
                            _tmpTmdbId = null
                        } else {
                            _tmpTmdbId = _stmt.getText(_columnIndexOfTmdbId)
                        }
                        val _tmpCollectionId: String?
                        if (_stmt.isNull(_columnIndexOfCollectionId)) {
                            _tmpCollectionId = null
                        } else {
                            _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
                        }
                        val _tmpMediaId: String
                        _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
                        val _tmp_1: String?
                        if (_stmt.isNull(_columnIndexOfLastPlayed)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(_columnIndexOfLastPlayed)
                        }
                        val _tmp_2: LastPlayed?
                        if (_tmp_1 == null) {
                            _tmp_2 = null
                        } else {
                            // The JSON handling for lastPlayed is the same as above: parsing is
                            // skipped on NULL, and otherwise the result goes through the nullable
                            // cast.
                            _tmp_2 = JsonHelper.fromJsonClass(LastPlayed::class.java, _tmp_1) as LastPlayed?
                        }
                        val _tmpPlayerTitle: String?
                        if (_stmt.isNull(_columnIndexOfPlayerTitle)) {
                            _tmpPlayerTitle = null
                        } else {
                            _tmpPlayerTitle = _stmt.getText(_columnIndexOfPlayerTitle)
                        }
                        val _tmpSessionTitle: String?
                        if (_stmt.isNull(_columnIndexOfSessionTitle)) {
                            _tmpSessionTitle = null
                        } else {
                            _tmpSessionTitle = _stmt.getText(_columnIndexOfSessionTitle)
                        }
                        val _tmpSessionSubtitle: String?
                        if (_stmt.isNull(_columnIndexOfSessionSubtitle)) {
                            _tmpSessionSubtitle = null
                        } else {
                            _tmpSessionSubtitle = _stmt.getText(_columnIndexOfSessionSubtitle)
                        }
                        val _tmpFiles: List<File>
                        val _tmp_3: String
                        _tmp_3 = _stmt.getText(_columnIndexOfFiles)
                        // files is again read without a null check and parsed as a list of File.
                        _tmpFiles = JsonHelper.fromJsonList(File::class.java, _tmp_3)
                        val _tmpUpdateTime: Long
                        _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                        _item =
                            MediaRecordInfo(
                                id = _tmpId,
                                posterImage = _tmpPosterImage,
                                mediaType = _tmpMediaType,
                                tmdbId = _tmpTmdbId,
                                collectionId = _tmpCollectionId,
                                mediaId = _tmpMediaId,
                                lastPlayed = _tmp_2,
                                playerTitle = _tmpPlayerTitle,
                                sessionTitle = _tmpSessionTitle,
                                sessionSubtitle = _tmpSessionSubtitle,
                                files = _tmpFiles,
                                updateTime = _tmpUpdateTime,
                            )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Releases the statement for this branch whether the loop completes or throws.
                    _stmt.close()
                }
            }
        }
    }
}
