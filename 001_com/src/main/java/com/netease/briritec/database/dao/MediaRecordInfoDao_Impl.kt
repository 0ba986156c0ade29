/*
 * Implements Room access for the media_record_info table. Writes and deletes run through
 * performBlocking as writable transactions, and getAll runs read-only outside a transaction.
 * observeAll returns LiveData whose query reruns whenever the table changes. InsertAdapter turns
 * one MediaRecordInfo into the twelve values of an INSERT OR REPLACE, storing lastPlayed and files
 * as JSON text.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.database.Converters
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.utils.JsonHelper
import app.dispatch.ActionDispatcher

class MediaRecordInfoDao_Impl(val database: RoomDatabase) : MediaRecordInfoDao {
    val converters: Converters = Converters()
    val insertAdapter = InsertAdapter()

    // Counts the rows that were written; -1 marks a row that was not inserted.
    override fun insert(mediaRecordInfo: List<MediaRecordInfo>): Int = (performBlocking(database, false, true, ActionDispatcher(this, 25, mediaRecordInfo)) as List<Long>).count { id: Long -> id != -1L }

    /**
     * The false argument keeps each rerun outside a transaction; Room reruns the query after any
     * change to media_record_info and posts the new list.
     */
    override fun observeAll(): LiveData<List<MediaRecordInfo>> = database.invalidationTracker.createLiveData(arrayOf("media_record_info"), false, MediaRecordInfoListQuery(this, 1)) as LiveData<List<MediaRecordInfo>>

    override fun deleteFiles(ids: ArrayList<String>) {
        val sql = buildString {
            append("DELETE FROM media_record_info WHERE id in (")
            // appendPlaceholders adds one ? per id, so three ids give DELETE FROM
            // media_record_info WHERE id in (?,?,?); the ids go along with the SQL to
            // SqlBindAction.
            appendPlaceholders(this, ids.size)
            append(")")
        }
        performBlocking(database, false, true, SqlBindAction(sql, ids, 3))
    }

    /**
     * Builds the same statement as deleteFiles; only the code passed to SqlBindAction differs.
     */
    override fun deleteRecords(ids: ArrayList<String>) {
        val sql = buildString {
            append("DELETE FROM media_record_info WHERE id in (")
            appendPlaceholders(this, ids.size)
            append(")")
        }
        performBlocking(database, false, true, SqlBindAction(sql, ids, 4))
    }

    override fun deleteAll() {
        performBlocking(database, false, true, DaoQueryDispatcher(1))
    }

    /**
     * Read-only and outside a transaction; the block's result is cast to the list type.
     */
    override fun getAll(): List<MediaRecordInfo> = performBlocking(database, true, false, MediaRecordInfoListQuery(this, 0)) as List<MediaRecordInfo>

    /**
     * Binds one MediaRecordInfo to the twelve placeholders of createQuery; each index must match
     * that column's place in the column list, so adding or moving a column means changing both.
     */
    class InsertAdapter : EntityInsertAdapter<MediaRecordInfo>() {
        override fun bind(statement: SQLiteStatement, entity: MediaRecordInfo) {
            statement.bindText(1, entity.id)
            // A nullable text field that is absent binds SQL NULL instead of text.
            val posterImage = entity.posterImage
            if (posterImage == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, posterImage)
            }
            statement.bindLong(3, entity.mediaType.toLong())
            val tmdbId = entity.tmdbId
            if (tmdbId == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, tmdbId)
            }
            val collectionId = entity.collectionId
            if (collectionId == null) {
                statement.bindNull(5)
            } else {
                statement.bindText(5, collectionId)
            }
            statement.bindText(6, entity.mediaId)
            val lastPlayed = entity.lastPlayed
            // A null lastPlayed stays NULL; any other value is stored as JSON text.
            val lastPlayedJson: String? = if (lastPlayed == null) null else JsonHelper.toJson(lastPlayed)
            if (lastPlayedJson == null) {
                statement.bindNull(7)
            } else {
                statement.bindText(7, lastPlayedJson)
            }
            val playerTitle = entity.playerTitle
            if (playerTitle == null) {
                statement.bindNull(8)
            } else {
                statement.bindText(8, playerTitle)
            }
            val sessionTitle = entity.sessionTitle
            if (sessionTitle == null) {
                statement.bindNull(9)
            } else {
                statement.bindText(9, sessionTitle)
            }
            val sessionSubtitle = entity.sessionSubtitle
            if (sessionSubtitle == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, sessionSubtitle)
            }
            // files is always written as a JSON list, so this adapter never puts NULL in this
            // column.
            statement.bindText(11, JsonHelper.toJsonList(entity.files))
            statement.bindLong(12, entity.updateTime)
        }

        // With OR REPLACE, a row that clashes on a key or unique constraint is deleted and the new
        // one is written in its place.
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `media_record_info` (`id`,`posterImage`,`mediaType`,`tmdbId`,`collectionId`,`mediaId`,`lastPlayed`,`playerTitle`,`sessionTitle`,`sessionSubtitle`,`files`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
