/*
 * Reads offline_cache_task rows into OfflineCacheTask objects on a caller-supplied SQLite
 * connection, with the mode chosen at construction picking one of three fixed SELECTs. Each branch
 * prepares its statement, binds any parameter, resolves every column index by name once, then
 * steps row by row. Each column goes through OfflineCacheTask.Converters or Reason.fromValue, and
 * the values are passed by position to the OfflineCacheTask constructor. The statement is closed
 * in a finally block whether the loop returns or throws. Invoking yields a
 * MutableList<OfflineCacheTask>, empty when no row matches, typed as Any so the caller must cast
 * it.
 */
package com.netease.briritec.download.internal

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.source.DownloadSource.VideoInfo
import java.io.File

/**
 * The mode is read on each invoke and never changes: 0 selects rows with state 1, 1 selects rows
 * whose state is not 4 and whose type is 0, and every other value selects all rows.
 */
class OfflineCacheTaskQuery(
    val dao: OfflineCacheTaskDao_Impl,
    val mode: Int,
) : Function1<SQLiteConnection, Any> {
    /**
     * Defaults mode to 0, so a query built with only the dao returns the rows whose state column
     * is 1.
     */
    constructor(dao: OfflineCacheTaskDao_Impl) : this(dao, 0)

    /**
     * Each call prepares a fresh statement on the given connection and closes it before returning,
     * so one instance can be invoked repeatedly; the connection itself is left open.
     */
    override fun invoke(_connection: SQLiteConnection): Any {
        // Every branch returns or throws from within its try block, so the when itself yields no
        // value.
        when (mode) {
            0 -> {
                // The single placeholder is bound below before the first step(); left unbound it
                // would compare state with NULL and match no row.
                val _sql: String = "SELECT * FROM `offline_cache_task` WHERE `state` = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    val _argIndex: Int = 1
                    // 1 is the stored value of OfflineCacheTask.State.RUNNING
                    _stmt.bindLong(_argIndex, 1L)
                    // Indexes are looked up by column name once per call rather than per row;
                    // Room's helper throws if the result lacks any of these fifteen columns,
                    // before any row is read.
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                    val _columnIndexOfSourceUserId: Int = getColumnIndexOrThrow(_stmt, "sourceUserId")
                    val _columnIndexOfMediaFilePath: Int = getColumnIndexOrThrow(_stmt, "mediaFilePath")
                    val _columnIndexOfVideoInfo: Int = getColumnIndexOrThrow(_stmt, "videoInfo")
                    val _columnIndexOfFile: Int = getColumnIndexOrThrow(_stmt, "file")
                    val _columnIndexOfSofar: Int = getColumnIndexOrThrow(_stmt, "sofar")
                    val _columnIndexOfSyncSofar: Int = getColumnIndexOrThrow(_stmt, "syncSofar")
                    val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
                    val _columnIndexOfAllowDownloadInMeteredNetwork: Int = getColumnIndexOrThrow(_stmt, "allowDownloadInMeteredNetwork")
                    val _columnIndexOfFailedReason: Int = getColumnIndexOrThrow(_stmt, "failedReason")
                    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
                    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                    val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
                    // Starts empty, so a query matching nothing returns an empty list rather than
                    // null.
                    val _result: MutableList<OfflineCacheTask> = mutableListOf()
                    // step() advances to the next result row and returns false once rows are
                    // exhausted, ending the loop; with no ORDER BY in this SELECT, list order
                    // follows whatever order SQLite yields.
                    while (_stmt.step()) {
                        val _item_1: OfflineCacheTask
                        val _tmpSourceType: String
                        // sourceType, sourceUserId and mediaFilePath are read with getText into
                        // non-null Strings, so the OfflineCacheTask receives them without a null
                        // check.
                        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                        val _tmpSourceUserId: String
                        _tmpSourceUserId = _stmt.getText(_columnIndexOfSourceUserId)
                        val _tmpMediaFilePath: String
                        _tmpMediaFilePath = _stmt.getText(_columnIndexOfMediaFilePath)
                        val _tmpVideoInfo: VideoInfo
                        val _tmp: String?
                        _tmp = _stmt.getText(_columnIndexOfVideoInfo)
                        // videoInfo is stored as text and decoded by Converters.toVideoInfo; a
                        // null result stops the whole call with an IllegalStateException from
                        // error(), discarding rows already read, and the finally block still
                        // closes the statement.
                        val _tmp_1: VideoInfo? = OfflineCacheTask.Converters.toVideoInfo(_tmp)
                        if (_tmp_1 == null) {
                            error("Expected NON-NULL 'com.netease.briritec.source.DownloadSource.VideoInfo', but it was NULL.")
                        } else {
                            _tmpVideoInfo = _tmp_1
                        }
                        val _tmpFile: File
                        val _tmp_2: String
                        _tmp_2 = _stmt.getText(_columnIndexOfFile)
                        // The file column holds text that Converters.toFile turns into a File; it
                        // is the same column that OfflineCacheTaskProgressUpdate matches on.
                        _tmpFile = OfflineCacheTask.Converters.toFile(_tmp_2)
                        val _tmpSofar: Long
                        _tmpSofar = _stmt.getLong(_columnIndexOfSofar)
                        val _tmpSyncSofar: Long
                        _tmpSyncSofar = _stmt.getLong(_columnIndexOfSyncSofar)
                        val _tmpTotal: Long
                        _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
                        val _tmpAllowDownloadInMeteredNetwork: Boolean
                        val _tmp_3: Int
                        // The flag is stored as an integer: getLong then toInt keeps the low 32
                        // bits, and any nonzero result counts as true, so 1 or 2 read as true and
                        // 0 as false.
                        _tmp_3 = _stmt.getLong(_columnIndexOfAllowDownloadInMeteredNetwork).toInt()
                        _tmpAllowDownloadInMeteredNetwork = _tmp_3 != 0
                        val _tmpFailedReason: OfflineCacheTask.Reason?
                        if (_stmt.isNull(_columnIndexOfFailedReason)) {
                            _tmpFailedReason = null
                        } else {
                            _tmpFailedReason = OfflineCacheTask.Reason.fromValue(_stmt.getLong(_columnIndexOfFailedReason).toInt())
                        }
                        val _tmpState: OfflineCacheTask.State
                        // state and type are stored as integers and mapped back through
                        // Converters.toState and toType after narrowing the stored Long to Int.
                        _tmpState = OfflineCacheTask.Converters.toState(_stmt.getLong(_columnIndexOfState).toInt())
                        val _tmpSpeed: Long
                        _tmpSpeed = _stmt.getLong(_columnIndexOfSpeed)
                        val _tmpType: OfflineCacheTask.Type
                        _tmpType = OfflineCacheTask.Converters.toType(_stmt.getLong(_columnIndexOfType).toInt())
                        val _tmpCreatedAt: Long
                        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                        val _tmpStartAt: Long
                        _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
                        // Arguments are positional, so their order must match the OfflineCacheTask
                        // constructor's parameter order; reordering either side alone would put
                        // values in the wrong fields without a compile error wherever types
                        // coincide, such as the three leading Strings or the Long fields.
                        _item_1 = OfflineCacheTask(_tmpSourceType,_tmpSourceUserId,_tmpMediaFilePath,_tmpVideoInfo,_tmpFile,_tmpSofar,_tmpSyncSofar,_tmpTotal,_tmpAllowDownloadInMeteredNetwork,_tmpFailedReason,_tmpState,_tmpSpeed,_tmpType,_tmpCreatedAt,_tmpStartAt)
                        _result.add(_item_1)
                    }
                    // Returning from inside try still runs finally, so the statement is closed
                    // before the list reaches the caller.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Mode 1: the filter values 4 and 0 are written into the SQL text rather than bound.
            1 -> {
                // No placeholder here, so nothing is bound; rows come back with the oldest
                // createdAt first, and rows with equal createdAt have no defined order among
                // themselves.
                val _sql: String = "SELECT * FROM `offline_cache_task` WHERE `state` != 4 AND `type` = 0 ORDER BY `createdAt` ASC"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Same fifteen name lookups as mode 0; they are repeated per branch because
                    // each branch prepares its own statement, and the indexes belong to that
                    // statement's result.
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                    val _columnIndexOfSourceUserId: Int = getColumnIndexOrThrow(_stmt, "sourceUserId")
                    val _columnIndexOfMediaFilePath: Int = getColumnIndexOrThrow(_stmt, "mediaFilePath")
                    val _columnIndexOfVideoInfo: Int = getColumnIndexOrThrow(_stmt, "videoInfo")
                    val _columnIndexOfFile: Int = getColumnIndexOrThrow(_stmt, "file")
                    val _columnIndexOfSofar: Int = getColumnIndexOrThrow(_stmt, "sofar")
                    val _columnIndexOfSyncSofar: Int = getColumnIndexOrThrow(_stmt, "syncSofar")
                    val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
                    val _columnIndexOfAllowDownloadInMeteredNetwork: Int = getColumnIndexOrThrow(_stmt, "allowDownloadInMeteredNetwork")
                    val _columnIndexOfFailedReason: Int = getColumnIndexOrThrow(_stmt, "failedReason")
                    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
                    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                    val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
                    val _result: MutableList<OfflineCacheTask> = mutableListOf()
                    // Each row is decoded exactly as in mode 0, including the
                    // IllegalStateException when videoInfo fails to decode; the list keeps the
                    // createdAt ascending order of the SELECT.
                    while (_stmt.step()) {
                        val _item_1: OfflineCacheTask
                        val _tmpSourceType: String
                        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                        val _tmpSourceUserId: String
                        _tmpSourceUserId = _stmt.getText(_columnIndexOfSourceUserId)
                        val _tmpMediaFilePath: String
                        _tmpMediaFilePath = _stmt.getText(_columnIndexOfMediaFilePath)
                        val _tmpVideoInfo: VideoInfo
                        val _tmp: String?
                        _tmp = _stmt.getText(_columnIndexOfVideoInfo)
                        val _tmp_1: VideoInfo? = OfflineCacheTask.Converters.toVideoInfo(_tmp)
                        if (_tmp_1 == null) {
                            error("Expected NON-NULL 'com.netease.briritec.source.DownloadSource.VideoInfo', but it was NULL.")
                        } else {
                            _tmpVideoInfo = _tmp_1
                        }
                        val _tmpFile: File
                        val _tmp_2: String
                        _tmp_2 = _stmt.getText(_columnIndexOfFile)
                        _tmpFile = OfflineCacheTask.Converters.toFile(_tmp_2)
                        val _tmpSofar: Long
                        _tmpSofar = _stmt.getLong(_columnIndexOfSofar)
                        val _tmpSyncSofar: Long
                        _tmpSyncSofar = _stmt.getLong(_columnIndexOfSyncSofar)
                        val _tmpTotal: Long
                        _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
                        val _tmpAllowDownloadInMeteredNetwork: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfAllowDownloadInMeteredNetwork).toInt()
                        _tmpAllowDownloadInMeteredNetwork = _tmp_3 != 0
                        val _tmpFailedReason: OfflineCacheTask.Reason?
                        if (_stmt.isNull(_columnIndexOfFailedReason)) {
                            _tmpFailedReason = null
                        } else {
                            _tmpFailedReason = OfflineCacheTask.Reason.fromValue(_stmt.getLong(_columnIndexOfFailedReason).toInt())
                        }
                        val _tmpState: OfflineCacheTask.State
                        _tmpState = OfflineCacheTask.Converters.toState(_stmt.getLong(_columnIndexOfState).toInt())
                        val _tmpSpeed: Long
                        _tmpSpeed = _stmt.getLong(_columnIndexOfSpeed)
                        val _tmpType: OfflineCacheTask.Type
                        _tmpType = OfflineCacheTask.Converters.toType(_stmt.getLong(_columnIndexOfType).toInt())
                        val _tmpCreatedAt: Long
                        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                        val _tmpStartAt: Long
                        _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
                        _item_1 = OfflineCacheTask(_tmpSourceType,_tmpSourceUserId,_tmpMediaFilePath,_tmpVideoInfo,_tmpFile,_tmpSofar,_tmpSyncSofar,_tmpTotal,_tmpAllowDownloadInMeteredNetwork,_tmpFailedReason,_tmpState,_tmpSpeed,_tmpType,_tmpCreatedAt,_tmpStartAt)
                        _result.add(_item_1)
                    }
                    return _result
                } finally {
                    // Closing here releases the prepared statement even when a converter or
                    // error() threw mid-loop.
                    _stmt.close()
                }
            }
            else -> {
                // Any mode other than 0 or 1, including negative values, lands here and reads
                // every row with no filter and no ORDER BY.
                val _sql: String = "SELECT * FROM `offline_cache_task`"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // Because this SELECT uses *, the fifteen names are resolved against all table
                    // columns; an extra column is ignored, while a renamed or dropped one makes
                    // this lookup throw.
                    val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
                    val _columnIndexOfSourceUserId: Int = getColumnIndexOrThrow(_stmt, "sourceUserId")
                    val _columnIndexOfMediaFilePath: Int = getColumnIndexOrThrow(_stmt, "mediaFilePath")
                    val _columnIndexOfVideoInfo: Int = getColumnIndexOrThrow(_stmt, "videoInfo")
                    val _columnIndexOfFile: Int = getColumnIndexOrThrow(_stmt, "file")
                    val _columnIndexOfSofar: Int = getColumnIndexOrThrow(_stmt, "sofar")
                    val _columnIndexOfSyncSofar: Int = getColumnIndexOrThrow(_stmt, "syncSofar")
                    val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
                    val _columnIndexOfAllowDownloadInMeteredNetwork: Int = getColumnIndexOrThrow(_stmt, "allowDownloadInMeteredNetwork")
                    val _columnIndexOfFailedReason: Int = getColumnIndexOrThrow(_stmt, "failedReason")
                    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
                    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                    val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
                    val _result: MutableList<OfflineCacheTask> = mutableListOf()
                    // Every row of the table is built into the list before returning, as nothing
                    // here pages or limits the result.
                    while (_stmt.step()) {
                        val _item_1: OfflineCacheTask
                        val _tmpSourceType: String
                        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                        val _tmpSourceUserId: String
                        _tmpSourceUserId = _stmt.getText(_columnIndexOfSourceUserId)
                        val _tmpMediaFilePath: String
                        _tmpMediaFilePath = _stmt.getText(_columnIndexOfMediaFilePath)
                        val _tmpVideoInfo: VideoInfo
                        val _tmp: String?
                        _tmp = _stmt.getText(_columnIndexOfVideoInfo)
                        // Same null check as the other branches: one undecodable videoInfo fails
                        // the whole read.
                        val _tmp_1: VideoInfo? = OfflineCacheTask.Converters.toVideoInfo(_tmp)
                        if (_tmp_1 == null) {
                            error("Expected NON-NULL 'com.netease.briritec.source.DownloadSource.VideoInfo', but it was NULL.")
                        } else {
                            _tmpVideoInfo = _tmp_1
                        }
                        val _tmpFile: File
                        val _tmp_2: String
                        _tmp_2 = _stmt.getText(_columnIndexOfFile)
                        _tmpFile = OfflineCacheTask.Converters.toFile(_tmp_2)
                        val _tmpSofar: Long
                        _tmpSofar = _stmt.getLong(_columnIndexOfSofar)
                        val _tmpSyncSofar: Long
                        _tmpSyncSofar = _stmt.getLong(_columnIndexOfSyncSofar)
                        val _tmpTotal: Long
                        _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
                        val _tmpAllowDownloadInMeteredNetwork: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfAllowDownloadInMeteredNetwork).toInt()
                        _tmpAllowDownloadInMeteredNetwork = _tmp_3 != 0
                        val _tmpFailedReason: OfflineCacheTask.Reason?
                        if (_stmt.isNull(_columnIndexOfFailedReason)) {
                            _tmpFailedReason = null
                        } else {
                            _tmpFailedReason = OfflineCacheTask.Reason.fromValue(_stmt.getLong(_columnIndexOfFailedReason).toInt())
                        }
                        val _tmpState: OfflineCacheTask.State
                        _tmpState = OfflineCacheTask.Converters.toState(_stmt.getLong(_columnIndexOfState).toInt())
                        val _tmpSpeed: Long
                        _tmpSpeed = _stmt.getLong(_columnIndexOfSpeed)
                        val _tmpType: OfflineCacheTask.Type
                        _tmpType = OfflineCacheTask.Converters.toType(_stmt.getLong(_columnIndexOfType).toInt())
                        val _tmpCreatedAt: Long
                        _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                        val _tmpStartAt: Long
                        _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
                        _item_1 = OfflineCacheTask(_tmpSourceType,_tmpSourceUserId,_tmpMediaFilePath,_tmpVideoInfo,_tmpFile,_tmpSofar,_tmpSyncSofar,_tmpTotal,_tmpAllowDownloadInMeteredNetwork,_tmpFailedReason,_tmpState,_tmpSpeed,_tmpType,_tmpCreatedAt,_tmpStartAt)
                        _result.add(_item_1)
                    }
                    // The returned list is mutable and owned by the caller; nothing here keeps a
                    // reference to it.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
