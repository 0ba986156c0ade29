/*
 * Implements the video size DAO on top of Room's performBlocking, with one insert adapter created
 * at construction and reused by insert. Sizes are kept in integer columns and converted between
 * Int and Long when bound and read. Lookups by unique_id are read-only, while insert and deleteAll
 * run in write transactions.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.VideoSize

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class VideoSizeDao_Impl(
  database: RoomDatabase,
) : VideoSizeDao {
  public val database: RoomDatabase

  public val insertAdapter: EntityInsertAdapter<VideoSize>

  init {
    this.database = database
    // INSERT OR REPLACE, so inserting a size for an existing key overwrites its dimensions instead
    // of failing.
    this.insertAdapter = object : EntityInsertAdapter<VideoSize>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `video_size` (`unique_id`,`video_width`,`video_height`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VideoSize) {
        statement.bindText(1, entity.uniqueId)
        // Int widths and heights widen to Long for binding; findByUniqueId narrows them back with
        // toInt.
        statement.bindLong(2, entity.videoWidth.toLong())
        statement.bindLong(3, entity.videoHeight.toLong())
      }
    }
  }

  public override fun insert(videoSize: VideoSize): Unit = performBlocking(database, false, true,
      _Wrapper@ { _connection ->
    insertAdapter.insert(_connection, videoSize)
  })

  /**
   * Runs read-only and outside a transaction. Returns null when no row has this unique_id;
   * otherwise it builds a VideoSize from the first row.
   */
  public override fun findByUniqueId(uniqueId: String): VideoSize? {
    val _result: VideoSize? = performBlocking(database, true, false, _Wrapper@ { _connection ->
      val _sql: String = "SELECT * FROM `video_size` WHERE unique_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uniqueId)
        // Column indices are looked up by name before stepping; a column missing from SELECT *
        // throws rather than producing a partial object.
        val _columnIndexOfUniqueId: Int = getColumnIndexOrThrow(_stmt, "unique_id")
        val _columnIndexOfVideoWidth: Int = getColumnIndexOrThrow(_stmt, "video_width")
        val _columnIndexOfVideoHeight: Int = getColumnIndexOrThrow(_stmt, "video_height")
        val _result: VideoSize?
        if (_stmt.step()) {
          val _tmpUniqueId: String
          _tmpUniqueId = _stmt.getText(_columnIndexOfUniqueId)
          val _tmpVideoWidth: Int
          _tmpVideoWidth = _stmt.getLong(_columnIndexOfVideoWidth).toInt()
          val _tmpVideoHeight: Int
          _tmpVideoHeight = _stmt.getLong(_columnIndexOfVideoHeight).toInt()
          _result = VideoSize(_tmpUniqueId,_tmpVideoWidth,_tmpVideoHeight)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * Removes every row in a write transaction and discards the changed-row count.
   */
  public override fun deleteAll() {
    val _sql: String = "DELETE FROM video_size"
    performBlocking(database, false, true, _Wrapper@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
