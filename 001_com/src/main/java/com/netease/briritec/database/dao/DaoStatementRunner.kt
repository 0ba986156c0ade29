/*
 * Runs one of several fixed jobs selected by operation, with argument as the only parameter.
 * Operations 0 to 11 treat input as an open SQLiteConnection: each prepares one statement, binds
 * argument and closes the statement in a finally block. Operations 12 and 13 only write a log
 * line, and every other value treats input as a Task and returns a Boolean. Callers get Any?, so
 * each must cast the result to the type its operation produces: String?, Int, Unit, a list,
 * VideoSize? or Boolean.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getTotalChangedRows
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.netease.briritec.log.Ln
import com.netease.briritec.model.VideoSize
import com.netease.briritec.scrape.Task

// Shared body of several DAO statements and callbacks, chosen by [operation].
class DaoStatementRunner(
    val argument: String?,
    val operation: Int
) : Function1<Any?, Any?> {

    /**
     * The type of input depends on operation; input of the wrong kind fails with
     * ClassCastException before any statement is prepared.
     */
    override fun invoke(input: Any?): Any? {
        when (operation) {
            // AudioSelectedDao_Impl
            0 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT audio FROM audio_selected_info WHERE id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx: Int = 1
                    // argument!! throws NullPointerException when argument is null; because this
                    // runs inside try, the statement that was already prepared is still closed.
                    stmt.bindText(idx, argument!!)
                    // No matching row and a row whose audio column is NULL both yield null, so
                    // callers cannot tell the two apart.
                    return if (stmt.step()) {
                        if (stmt.isNull(0)) null else stmt.getText(0)
                    } else null
                } finally {
                    // Closing in finally releases the statement on both the return path and the
                    // exception path.
                    stmt.close()
                }
            }

            // CoverDao_Impl
            1 -> {
                val conn = input as SQLiteConnection
                val sql = "DELETE FROM covers WHERE albumId = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx = 1
                    stmt.bindText(idx, argument!!)
                    // Stepping executes the delete; the number of removed rows is not read, so the
                    // caller gets Unit.
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            // EmbyMediaRecordInfoDao_Impl
            2 -> {
                val conn = input as SQLiteConnection
                val sql = "DELETE FROM media_record_info_emby WHERE source_id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx = 1
                    stmt.bindText(idx, argument!!)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            // LocalAlbumCacheDao_Impl
            3 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT COUNT(*) FROM local_album_cache WHERE album_id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx: Int = 1
                    stmt.bindText(idx, argument!!)
                    // COUNT(*) always yields exactly one row, so the 0 branch is only a fallback;
                    // the Long count is narrowed to Int.
                    return if (stmt.step()) {
                        val result: Int
                        val tmpResult: Long = stmt.getLong(0)
                        result = tmpResult.toInt()
                        result
                    } else 0
                } finally {
                    stmt.close()
                }
            }

            // MediaFilesDao_Impl 查询
            4 -> {
                val conn = input as SQLiteConnection
                // Both placeholders receive the same value. With null, '? IS NULL' is true for
                // every row and all media files come back; with "s1" it is false and only rows
                // whose sourceId is s1 match.
                val sql = "SELECT * FROM media_files WHERE ? IS NULL or sourceId = ?"
                val stmt = conn.prepare(sql)
                try {
                    var idx = 1
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)
                    idx = 2
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)

                    // Column positions are looked up by name once before stepping; a missing
                    // column throws instead of reading the wrong field.
                    val sourceIdCol = getColumnIndexOrThrow(stmt, "sourceId")
                    val fileIdCol = getColumnIndexOrThrow(stmt, "fileId")
                    val filePathCol = getColumnIndexOrThrow(stmt, "filePath")
                    val fullInfoCol = getColumnIndexOrThrow(stmt, "fullInfo")

                    val out = mutableListOf<MediaFileRecord>()
                    // Each result row becomes one record; no matching rows gives an empty list,
                    // never null.
                    while (stmt.step()) {
                        out.add(
                            MediaFileRecord(
                                stmt.getText(sourceIdCol),
                                stmt.getText(fileIdCol),
                                stmt.getText(filePathCol),
                                stmt.getText(fullInfoCol)
                            )
                        )
                    }
                    return out
                } finally {
                    stmt.close()
                }
            }

            // ResolutionSelectedDao_Impl
            5 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT resolution FROM resolution_selected_info WHERE id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx: Int = 1
                    stmt.bindText(idx, argument!!)
                    // Same lookup shape as operation 0 but on the resolution table: an absent row
                    // and a NULL value both give null.
                    return if (stmt.step()) {
                        if (stmt.isNull(0)) null else stmt.getText(0)
                    } else null
                } finally {
                    stmt.close()
                }
            }

            // SourceRevisionsDao_Impl.getBySourceId
            6 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT * FROM source_revisions WHERE ? IS NULL or sourceId = ?"
                val stmt = conn.prepare(sql)
                try {
                    var idx = 1
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)
                    idx = 2
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)

                    val sourceIdCol = getColumnIndexOrThrow(stmt, "sourceId")
                    // The sourceData property is filled from the sourceJson column.
                    val sourceDataCol = getColumnIndexOrThrow(stmt, "sourceJson")
                    val mediaRevCol = getColumnIndexOrThrow(stmt, "mediaFilesRevision")
                    val scrapeRevCol = getColumnIndexOrThrow(stmt, "lastScrapeRevision")

                    val out = mutableListOf<SourceRevision>()
                    while (stmt.step()) {
                        out.add(
                            SourceRevision(
                                sourceId = stmt.getText(sourceIdCol),
                                sourceData = stmt.getText(sourceDataCol),
                                mediaFilesRevision = stmt.getLong(mediaRevCol),
                                lastScrapeRevision = stmt.getLong(scrapeRevCol)
                            )
                        )
                    }
                    return out
                } finally {
                    stmt.close()
                }
            }

            // SourceRevisionsDao_Impl.deleteBySourceId
            7 -> {
                val conn = input as SQLiteConnection
                val sql = "DELETE FROM source_revisions WHERE ? IS NULL or sourceId = ?"
                val stmt = conn.prepare(sql)
                try {
                    var idx = 1
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)
                    idx = 2
                    if (argument == null) stmt.bindNull(idx) else stmt.bindText(idx, argument!!)
                    stmt.step()
                    // This is read right after the DELETE on the same connection, so the count is
                    // the number of rows this statement removed; a null argument removes and
                    // counts every row.
                    return getTotalChangedRows(conn)
                } finally {
                    stmt.close()
                }
            }

            // SubtitleSelectedDao_Impl.findSubtitle
            8 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT subtitle FROM subtitle_selected_info WHERE id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx: Int = 1
                    stmt.bindText(idx, argument!!)
                    return if (stmt.step()) {
                        if (stmt.isNull(0)) null else stmt.getText(0)
                    } else null
                } finally {
                    stmt.close()
                }
            }

            // VideoSizeDao_Impl.findByUniqueId
            9 -> {
                val conn = input as SQLiteConnection
                val sql = "SELECT * FROM `video_size` WHERE unique_id = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx = 1
                    stmt.bindText(idx, argument!!)
                    val uniqueIdCol = getColumnIndexOrThrow(stmt, "unique_id")
                    val widthCol = getColumnIndexOrThrow(stmt, "video_width")
                    val heightCol = getColumnIndexOrThrow(stmt, "video_height")
                    // Only the first row is read; the stored integer width and height are narrowed
                    // to Int.
                    return if (stmt.step()) {
                        VideoSize(
                            stmt.getText(uniqueIdCol),
                            stmt.getLong(widthCol).toInt(),
                            stmt.getLong(heightCol).toInt()
                        )
                    } else null
                } finally {
                    stmt.close()
                }
            }

            // OfflineCacheTaskDao_Impl
            10 -> {
                val conn = input as SQLiteConnection
                // Prefix match: argument "/a/b" deletes both "/a/b" and "/a/b/c.mp4", and any % or
                // _ inside argument keeps its LIKE meaning.
                val sql = "DELETE FROM `offline_cache_task` WHERE `file` LIKE ? || '%'"
                val stmt = conn.prepare(sql)
                try {
                    val idx = 1
                    stmt.bindText(idx, argument!!)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            // OfflineCacheTaskDao_Impl
            11 -> {
                val conn = input as SQLiteConnection
                // Exact-match counterpart of operation 10: only a row whose file equals argument
                // is deleted.
                val sql = "DELETE FROM `offline_cache_task` WHERE `file` = ?"
                val stmt = conn.prepare(sql)
                try {
                    val idx = 1
                    stmt.bindText(idx, argument!!)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                return Unit
            }

            // FeedbackHelper内紧凑日志回调
            12 -> {
                // Operation 12 ignores input and logs at warning level, prefixed with argument.
                Ln.logWarning("FeedbackHelper", "$argument 自动反馈成功")
                return Unit
            }
            13 -> {
                // Operation 13 expects input to be the failure message string; it is logged at
                // info level after argument.
                val msg = input as String
                Ln.logInfo("FeedbackHelper", "$argument 自动反馈失败: $msg")
                return Unit
            }

            // Task filter: a select_refresh task that contains the given source
            else -> {
                // Any input that is not a Task, including null, throws ClassCastException.
                val task = input as Task
                // True only for a select_refresh task with at least one source job whose source
                // key equals argument. Null sourceJobs makes the comparison with true false, and
                // an empty list also gives false.
                return task.startType == "select_refresh" &&
                    task.sourceJobs?.any { sourceJob -> sourceJob.source.key == argument } == true
            }
        }
    }
}
