/*
 * Runs a caller-supplied SELECT on an open SQLite connection and maps each returned row to an
 * OfflineCacheTask, giving back a MutableList typed as Any. The SQL text arrives ready-made; this
 * class only binds strings into its placeholders in a fixed order: firstArg, then secondArg, then
 * each entry of extraArgs. Columns are found by name, so the SQL may list them in any order but
 * must return all fifteen that the mapping reads. Every row goes through the same converters and
 * positional constructor call as OfflineCacheTaskQuery, and the statement is closed in finally on
 * both return and throw.
 */
package com.netease.briritec.download.internal

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.source.DownloadSource.VideoInfo
import java.io.File

/**
 * All inputs are fixed at construction, so invoking the same instance twice re-runs the same SQL
 * with the same bindings; every placeholder in sql is filled only when their count equals 2 plus
 * extraArgs.size.
 */
class OfflineCacheTaskRawQuery(
    val sql: String,
    val firstArg: String,
    val secondArg: String,
    val extraArgs: List<String>,
    val dao: OfflineCacheTaskDao_Impl,
    val mode: Int,
) : Function1<SQLiteConnection, Any> {
    /**
     * Both branches prepare sql on the given connection, bind, map and close; mode only chooses
     * which branch runs, 0 or any other value.
     */
    override fun invoke(_connection: SQLiteConnection): Any {
        when (mode) {
            0 -> {
                // sql is prepared as given, so a syntax error or unknown table surfaces here as an
                // exception before any binding, and the finally below is not reached because the
                // try has not started.
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    // Placeholders are numbered from 1, so firstArg fills the first ? and
                    // secondArg the second.
                    var _argIndex: Int = 1
                    // If sql has more placeholders than the strings bound, the extra ones stay
                    // unbound and SQLite treats them as NULL; if it has fewer, binding past the
                    // last placeholder fails.
                    _stmt.bindText(_argIndex, firstArg)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, secondArg)
                    _argIndex = 3
                    // extraArgs continue from index 3 in list order: for three extras the indexes
                    // bound are 3, 4 and 5, and an empty list binds nothing past 2.
                    for (_item: String in extraArgs) {
                        _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
                    // Column lookups run only after all binding is done; a SELECT that omits any
                    // of these fifteen names makes getColumnIndexOrThrow throw, so the caller's
                    // SQL must select each of them.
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
                    // Stays empty when the SQL matches no row; order follows whatever ORDER BY the
                    // caller's SQL carries.
                    val _result: MutableList<OfflineCacheTask> = mutableListOf()
                    // One iteration per result row; step() returns false after the last.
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
                        // A videoInfo that Converters.toVideoInfo cannot turn into a value stops
                        // the call through error(), and rows gathered so far are dropped.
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
                        // Any nonzero integer in this column becomes true; 0 becomes false.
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
                        // Values go to the constructor by position, in the same order as in
                        // OfflineCacheTaskQuery; keep both in step with OfflineCacheTask's
                        // parameter list.
                        _item_1 = OfflineCacheTask(_tmpSourceType,_tmpSourceUserId,_tmpMediaFilePath,_tmpVideoInfo,_tmpFile,_tmpSofar,_tmpSyncSofar,_tmpTotal,_tmpAllowDownloadInMeteredNetwork,_tmpFailedReason,_tmpState,_tmpSpeed,_tmpType,_tmpCreatedAt,_tmpStartAt)
                        _result.add(_item_1)
                    }
                    return _result
                } finally {
                    // Runs on normal return and on any throw from binding, lookup or conversion.
                    _stmt.close()
                }
            }
            else -> {
                // Mode other than 0: this branch repeats mode 0's binding, lookups and row mapping
                // step for step.
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, firstArg)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, secondArg)
                    _argIndex = 3
                    // Same numbering as above: with extraArgs = [a, b] the statement receives
                    // firstArg, secondArg, a, b at indexes 1 to 4.
                    for (_item: String in extraArgs) {
                        _stmt.bindText(_argIndex, _item)
                        _argIndex++
                    }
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
                    // Rows are read until step() returns false; a throw from any converter leaves
                    // the loop and is passed to the caller.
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
                        // Same non-null rule for videoInfo as mode 0.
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
                        // Built from the same fifteen values in the same positional order as in
                        // mode 0.
                        _item_1 = OfflineCacheTask(_tmpSourceType,_tmpSourceUserId,_tmpMediaFilePath,_tmpVideoInfo,_tmpFile,_tmpSofar,_tmpSyncSofar,_tmpTotal,_tmpAllowDownloadInMeteredNetwork,_tmpFailedReason,_tmpState,_tmpSpeed,_tmpType,_tmpCreatedAt,_tmpStartAt)
                        _result.add(_item_1)
                    }
                    // The caller receives the MutableList typed as Any and must cast it to read
                    // tasks.
                    return _result
                } finally {
                    // Closes the prepared statement only; the connection passed in stays open for
                    // the caller.
                    _stmt.close()
                }
            }
        }
    }
}
