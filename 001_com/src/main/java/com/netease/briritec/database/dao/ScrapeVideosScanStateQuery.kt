/*
 * Works on scrape_videos rows picked by scanState, either moving every row from one state to
 * another or reading a limited batch in a given state. kind 0 runs the UPDATE and any other kind
 * runs the SELECT, and the constructor values are reused by both branches with different meanings.
 * invoke is typed Any, so the caller casts the result to Int for kind 0 or to a List of
 * ScrapeVideo otherwise. Each branch prepares one statement and closes it in finally.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.DrivePath

class ScrapeVideosScanStateQuery(
    val scanState: Int,
    val limit: Int,
    val kind: Int,
) : Function1<SQLiteConnection, Any> {
    override fun invoke(_connection: SQLiteConnection): Any {
        when (kind) {
            0 -> {
                // Here limit holds the scan state that gets replaced.
                val _sql: String = "UPDATE scrape_videos SET scanState = ? WHERE (scanState = ?)"
                // Example: ScrapeVideosScanStateQuery(0, 2, 0) sets scanState to 0 on every row
                // currently at 2 and returns how many rows changed.
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // Parameter 1 is the new state written by SET, and parameter 2 is the state
                    // matched by WHERE, following the order of ? in the SQL.
                    _stmt.bindLong(_argIndex, scanState.toLong())
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, limit.toLong())
                    _stmt.step()
                    // The count is read right after step(). It is 0 when no row held the old
                    // state.
                    return getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // There is no ORDER BY, so SQLite decides which rows fill the batch. A row whose
                // scanState is changed after handling no longer matches this query on the next
                // call.
                val _sql: String = "SELECT * FROM scrape_videos WHERE (scanState = ?) LIMIT ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, scanState.toLong())
                    _argIndex = 2
                    // In SQLite a negative LIMIT means no upper bound, and LIMIT 0 returns no
                    // rows, so limit = 0 gives an empty list.
                    _stmt.bindLong(_argIndex, limit.toLong())
                    // This branch needs the same seventeen column names as the filtered query in
                    // ScrapeVideosFilterQuery. A rename in scrape_videos has to be reflected in
                    // both, or the lookup throws before any row is read.
                    val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
                    val _columnIndexOfTotalDuration: Int = getColumnIndexOrThrow(_stmt, "totalDuration")
                    val _columnIndexOfResolutionWidth: Int = getColumnIndexOrThrow(_stmt, "resolutionWidth")
                    val _columnIndexOfResolutionHeight: Int = getColumnIndexOrThrow(_stmt, "resolutionHeight")
                    val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
                    val _columnIndexOfScanState: Int = getColumnIndexOrThrow(_stmt, "scanState")
                    val _columnIndexOfScrapeId: Int = getColumnIndexOrThrow(_stmt, "scrapeId")
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                    val _columnIndexOfSourceUserId: Int = getColumnIndexOrThrow(_stmt, "sourceUserId")
                    val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
                    val _columnIndexOfFileId: Int = getColumnIndexOrThrow(_stmt, "fileId")
                    val _columnIndexOfDriveId: Int = getColumnIndexOrThrow(_stmt, "driveId")
                    val _columnIndexOfParentFileId: Int = getColumnIndexOrThrow(_stmt, "parentFileId")
                    val _columnIndexOfMd5: Int = getColumnIndexOrThrow(_stmt, "md5")
                    val _columnIndexOfPublicService: Int = getColumnIndexOrThrow(_stmt, "publicService")
                    val _columnIndexOfPickCode: Int = getColumnIndexOrThrow(_stmt, "pickCode")
                    val _columnIndexOfM189CloudType: Int = getColumnIndexOrThrow(_stmt, "m189CloudType")
                    val _result: MutableList<ScrapeVideo> = mutableListOf()
                    // Builds one ScrapeVideo per row, with at most limit of them.
                    while (_stmt.step()) {
                        val _item: ScrapeVideo
                        val _tmp: DrivePath
                        // Nullable numeric columns are checked with isNull, and values that fit an
                        // Int are narrowed from Long with toInt.
                        val _tmpSize: Long?
                        if (_stmt.isNull(_columnIndexOfSize)) {
                            _tmpSize = null
                        } else {
                            _tmpSize = _stmt.getLong(_columnIndexOfSize)
                        }
                        val _tmpTotalDuration: Long?
                        if (_stmt.isNull(_columnIndexOfTotalDuration)) {
                            _tmpTotalDuration = null
                        } else {
                            _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
                        }
                        val _tmpResolutionWidth: Int?
                        if (_stmt.isNull(_columnIndexOfResolutionWidth)) {
                            _tmpResolutionWidth = null
                        } else {
                            _tmpResolutionWidth = _stmt.getLong(_columnIndexOfResolutionWidth)
                                .toInt()
                        }
                        val _tmpResolutionHeight: Int?
                        if (_stmt.isNull(_columnIndexOfResolutionHeight)) {
                            _tmpResolutionHeight = null
                        } else {
                            _tmpResolutionHeight = _stmt.getLong(_columnIndexOfResolutionHeight)
                                .toInt()
                        }
                        val _tmpMediaType: Int?
                        if (_stmt.isNull(_columnIndexOfMediaType)) {
                            _tmpMediaType = null
                        } else {
                            _tmpMediaType = _stmt.getLong(_columnIndexOfMediaType).toInt()
                        }
                        val _tmpScanState: Int
                        // For every row the WHERE lets through, this holds the same value that was
                        // bound as parameter 1.
                        _tmpScanState = _stmt.getLong(_columnIndexOfScanState).toInt()
                        val _tmpScrapeId: Long
                        _tmpScrapeId = _stmt.getLong(_columnIndexOfScrapeId)
                        // The location columns are read without a null check, so DrivePath gets
                        // them as non-null strings.
                        val _tmpSourceType: String
                        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                        val _tmpSourceUserId: String
                        _tmpSourceUserId = _stmt.getText(_columnIndexOfSourceUserId)
                        val _tmpFilePath: String
                        _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        val _tmpFileId: String
                        _tmpFileId = _stmt.getText(_columnIndexOfFileId)
                        val _tmpDriveId: String
                        _tmpDriveId = _stmt.getText(_columnIndexOfDriveId)
                        val _tmpParentFileId: String?
                        if (_stmt.isNull(_columnIndexOfParentFileId)) {
                            _tmpParentFileId = null
                        } else {
                            _tmpParentFileId = _stmt.getText(_columnIndexOfParentFileId)
                        }
                        val _tmpMd5: String?
                        if (_stmt.isNull(_columnIndexOfMd5)) {
                            _tmpMd5 = null
                        } else {
                            _tmpMd5 = _stmt.getText(_columnIndexOfMd5)
                        }
                        val _tmpPublicService: String?
                        if (_stmt.isNull(_columnIndexOfPublicService)) {
                            _tmpPublicService = null
                        } else {
                            _tmpPublicService = _stmt.getText(_columnIndexOfPublicService)
                        }
                        val _tmpPickCode: String?
                        if (_stmt.isNull(_columnIndexOfPickCode)) {
                            _tmpPickCode = null
                        } else {
                            _tmpPickCode = _stmt.getText(_columnIndexOfPickCode)
                        }
                        val _tmpM189CloudType: Int?
                        if (_stmt.isNull(_columnIndexOfM189CloudType)) {
                            _tmpM189CloudType = null
                        } else {
                            _tmpM189CloudType = _stmt.getLong(_columnIndexOfM189CloudType).toInt()
                        }
                        // The DrivePath is built from the location columns and then wrapped in the
                        // ScrapeVideo below.
                        _tmp =
                            DrivePath(
                                sourceType = _tmpSourceType,
                                sourceUserId = _tmpSourceUserId,
                                filePath = _tmpFilePath,
                                fileId = _tmpFileId,
                                driveId = _tmpDriveId,
                                parentFileId = _tmpParentFileId,
                                md5 = _tmpMd5,
                                publicService = _tmpPublicService,
                                pickCode = _tmpPickCode,
                                m189CloudType = _tmpM189CloudType,
                            )
                        _item =
                            ScrapeVideo(
                                drivePath = _tmp,
                                size = _tmpSize,
                                totalDuration = _tmpTotalDuration,
                                resolutionWidth = _tmpResolutionWidth,
                                resolutionHeight = _tmpResolutionHeight,
                                mediaType = _tmpMediaType,
                                scanState = _tmpScanState,
                                scrapeId = _tmpScrapeId,
                            )
                        _result.add(_item)
                    }
                    // The list is empty when no row is in the requested state.
                    return _result
                } finally {
                    // Releases the statement whether the batch finished or a column lookup or read
                    // threw.
                    _stmt.close()
                }
            }
        }
    }
}
