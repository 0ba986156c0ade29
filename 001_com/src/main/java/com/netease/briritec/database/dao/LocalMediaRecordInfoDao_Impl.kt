/*
 * Implements the local media record DAO by giving each query to an action object and running it
 * with Room's performBlocking. Write methods pass isReadOnly false and inTransaction true, then
 * cast the Number result to Int. getAll passes read-only with no transaction. observeAll gets its
 * LiveData from the database's invalidation tracker. One insert adapter holds the SQL and column
 * bindings for writing whole entities.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.LocalMediaRecordInfo
import app.dispatch.ActionDispatcher2

@Suppress(names = ["UNCHECKED_CAST", "LocalVariableName"])
public class LocalMediaRecordInfoDao_Impl(
  __db: RoomDatabase,
) : LocalMediaRecordInfoDao {
  public val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so a row whose key conflicts with an existing row replaces that row
   * instead of failing.
   */
  public val __insertAdapterOfLocalMediaRecordInfo: EntityInsertAdapter<LocalMediaRecordInfo>

  init {
    this.__db = __db
    this.__insertAdapterOfLocalMediaRecordInfo = object : EntityInsertAdapter<LocalMediaRecordInfo>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `local_media_record_info` (`file_id`,`media_type`,`tmdb_id`,`collection_id`,`media_id`,`season_index`,`episode_index`,`watched_duration`,`total_duration`,`player_title`,`session_title`,`session_subtitle`,`watched_timestamp`,`poster_image`,`media_record_id`,`files`,`last_played`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 17 follow the column order in createQuery. Int fields are widened with
      // toLong for bindLong. Only the four nullable fields, collectionId, playerTitle,
      // sessionTitle and sessionSubtitle, can bind NULL.
      protected override fun bind(statement: SQLiteStatement, entity: LocalMediaRecordInfo) {
        statement.bindText(1, entity.fileId)
        statement.bindLong(2, entity.mediaType.toLong())
        statement.bindText(3, entity.tmdbId)
        val _tmpCollectionId: String? = entity.collectionId
        if (_tmpCollectionId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCollectionId)
        }
        statement.bindText(5, entity.mediaId)
        statement.bindLong(6, entity.seasonIndex.toLong())
        statement.bindLong(7, entity.episodeIndex.toLong())
        statement.bindLong(8, entity.watchedDuration.toLong())
        statement.bindLong(9, entity.totalDuration.toLong())
        val _tmpPlayerTitle: String? = entity.playerTitle
        if (_tmpPlayerTitle == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpPlayerTitle)
        }
        val _tmpSessionTitle: String? = entity.sessionTitle
        if (_tmpSessionTitle == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpSessionTitle)
        }
        val _tmpSessionSubtitle: String? = entity.sessionSubtitle
        if (_tmpSessionSubtitle == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpSessionSubtitle)
        }
        statement.bindLong(13, entity.watchedTimestamp)
        statement.bindText(14, entity.posterImage)
        statement.bindText(15, entity.mediaRecordId)
        // The files and last-played values are stored as JSON strings in text columns.
        statement.bindText(16, entity.filesJsonString)
        statement.bindText(17, entity.lastPlayedJsonString)
      }
    }
  }

  /**
   * Passes this DAO and the list to LocalMediaRecordDeleteAction and runs it as a write inside a
   * transaction.
   */
  public override fun insertAll(localMediaRecordInfo: List<LocalMediaRecordInfo>): Int {
    val _action = LocalMediaRecordDeleteAction(this, localMediaRecordInfo, 0)
    val _result: Any? = performBlocking(__db, false, true, _action)
    return (_result as Number).toInt()
  }

  /**
   * The compute function runs again whenever local_media_record_info is invalidated, so observers
   * receive a fresh list after any write to that table.
   */
  public override fun observeAll(): LiveData<List<LocalMediaRecordInfo>> {
    val _func = DaoQueryDispatcher(0)
    return __db.invalidationTracker.createLiveData(arrayOf("local_media_record_info"), false, _func) as LiveData<List<LocalMediaRecordInfo>>
  }

  public override fun deleteByFileIds(fileIds: ArrayList<String>): Int {
    // The SQL is built on each call because the number of placeholders must match fileIds.size.
    val _sql: String = buildString {
      append("DELETE FROM local_media_record_info WHERE file_id in (")
      val _inputSize: Int = fileIds.size
      appendPlaceholders(this, _inputSize)
      append(")")
    }
    val _action = SqlBindAction(_sql, fileIds, 1)
    val _result: Any? = performBlocking(__db, false, true, _action)
    return (_result as Number).toInt()
  }

  public override fun deleteAll(): Int {
    val _action = ActionDispatcher2(29)
    val _result: Any? = performBlocking(__db, false, true, _action)
    return (_result as Number).toInt()
  }

  /**
   * Read-only and without a transaction. The untyped result is cast to the entity list.
   */
  public override fun getAll(): List<LocalMediaRecordInfo> {
    val _action = ActionDispatcher2(28)
    return performBlocking(__db, true, false, _action) as List<LocalMediaRecordInfo>
  }

  public companion object {
      /**
       * No type converters are needed: every column is bound as text or long.
       */
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
