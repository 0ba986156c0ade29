/*
 * Replaces stored media records: rows sharing a non-empty tmdb id or file id with the incoming
 * records are deleted, then the records are inserted and the successful inserts counted. Kind 0
 * drives the sequence and re-enters this class with kind 1 for the insert, using the connection
 * performBlocking hands in.
 */
package com.netease.briritec.database.dao

import androidx.room.util.performBlocking
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteConnection
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.LocalMediaRecordInfo

/**
 * Kind 0 removes existing rows matching the records' tmdb ids and file ids, then inserts
 * [records] and returns how many rows were inserted; kind 1 performs the insert on the
 * given connection.
 */
class LocalMediaRecordDeleteAction(
    val impl: LocalMediaRecordInfoDao_Impl,
    val records: List<LocalMediaRecordInfo>,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(_connection: Any?): Any? {
        val connection = _connection as SQLiteConnection
        when (kind) {
            0 -> {
                val tmdbIds = ArrayList<String>()
                for (record in records) {
                    // Empty ids are skipped and duplicates kept, so tmdb ids a, "" and a yield two
                    // placeholders.
                    val tmdbId = record.tmdbId.takeIf { it.isNotEmpty() }
                    if (tmdbId != null) {
                        tmdbIds.add(tmdbId)
                    }
                }
                if (tmdbIds.isNotEmpty()) {
                    val builder = StringBuilder("DELETE FROM local_media_record_info WHERE tmdb_id in (")
                    appendPlaceholders(builder, tmdbIds.size)
                    val sql = builder.append(")").toString()
                    // Runs as a write inside a transaction; kind 2 binds each id as text in list
                    // order.
                    performBlocking(impl.__db, false, true, SqlBindAction(sql, tmdbIds, 2)) as Int
                }
                val fileIds = ArrayList<String>()
                for (record in records) {
                    val fileId = record.fileId.takeIf { it.isNotEmpty() }
                    if (fileId != null) {
                        fileIds.add(fileId)
                    }
                }
                if (fileIds.isNotEmpty()) {
                    // Deletion by file id goes through the DAO from AppDatabase rather than impl,
                    // and only when a non-empty file id exists.
                    AppDatabase.getInstance().getLocalMediaRecordInfoDao().deleteByFileIds(fileIds)
                }
                val insertedIds =
                    performBlocking(impl.__db, false, true, LocalMediaRecordDeleteAction(impl, records, 1)) as List<Long>
                // -1 marks a row that was not inserted
                return insertedIds.count { it != -1L }
            }
            else -> return impl.__insertAdapterOfLocalMediaRecordInfo.insertAndReturnIdsList(connection, records)
        }
    }
}
