/*
 * Runs a caller-supplied SQL string, binding two text parameters followed by a variable-length
 * list of ids. kind 0 treats the statement as a write: it steps it once and returns the
 * changed-row count as an Int. Any other kind treats it as a query and maps each row into a
 * ScrapeVideo that wraps a DrivePath. The SQL must hold 2 plus ids.size placeholders, in the order
 * they are bound. invoke is typed Any, so callers cast by kind, and the statement is closed in
 * finally either way.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.DrivePath

class ScrapeVideosFilterQuery(
    val kind: Int,
    val sql: String,
    val firstParam: String?,
    val secondParam: String?,
    val ids: ArrayList<String>,
) : Function1<SQLiteConnection, Any> {
    override fun invoke(_connection: SQLiteConnection): Any {
        when (kind) {
            0 -> {
                // The statement text comes unchanged from the sql field. This class only binds
                // values, so the caller's SQL alone decides what runs.
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    var _argIndex: Int = 1
                    // In this branch both parameters must be non-null. The !! operator turns a
                    // null into a NullPointerException before the statement runs.
                    _stmt.bindText(_argIndex, firstParam!!)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, secondParam!!)
                    _argIndex = 3
                    // ids fill placeholders from 3 upward in list order. For example, ids a, b and
                    // c go to 3, 4 and 5, so the SQL needs five placeholders in total. An empty
                    // list binds nothing past 2.
                    for (_item: String in ids) {
                        _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // A single step() executes the write, and this branch reads back no rows.
                    _stmt.step()
                    // The count comes from the connection after step(), so it reflects the
                    // statement just run.
                    return getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    var _argIndex: Int = 1
                    // Unlike kind 0, a null parameter here is bound as SQL NULL. In SQL, a
                    // comparison such as column = NULL matches no row.
                    if (firstParam == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, firstParam)
                    }
                    _argIndex = 2
                    if (secondParam == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindText(_argIndex, secondParam)
                    }
                    _argIndex = 3
                    // The ids are bound from index 3 exactly as in the write branch.
                    for (_item: String in ids) {
                        _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // The result set must expose all seventeen named columns, for example through
                    // SELECT *, and a missing one throws before the first row is read.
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
                    while (_stmt.step()) {
                        val _item_1: ScrapeVideo
                        // Each row first yields a DrivePath built from the location columns, then
                        // a ScrapeVideo around it, so one row becomes two nested objects.
                        val _tmp: DrivePath
                        // size, totalDuration, the resolution values and mediaType are nullable
                        // and go through isNull. scanState and scrapeId are read directly as
                        // always present.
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
                            // Width and height are read as Long and narrowed to Int with toInt.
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
                        _tmpScanState = _stmt.getLong(_columnIndexOfScanState).toInt()
                        val _tmpScrapeId: Long
                        _tmpScrapeId = _stmt.getLong(_columnIndexOfScrapeId)
                        // sourceType, sourceUserId, filePath, fileId and driveId have no null
                        // check, so DrivePath receives them as non-null strings.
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
                        // m189CloudType is the only nullable integer among the DrivePath fields
                        // and is narrowed from Long like the others.
                        val _tmpM189CloudType: Int?
                        if (_stmt.isNull(_columnIndexOfM189CloudType)) {
                            _tmpM189CloudType = null
                        } else {
                            _tmpM189CloudType = _stmt.getLong(_columnIndexOfM189CloudType).toInt()
                        }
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
                        // ScrapeVideo takes the DrivePath together with the size, duration,
                        // resolution, type and state values read above.
                        _item_1 =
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
                        _result.add(_item_1)
                    }
                    // The list is empty when the query matches no rows.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
