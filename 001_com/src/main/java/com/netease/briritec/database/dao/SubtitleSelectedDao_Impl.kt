/*
 * Implements the subtitle selection DAO by running each operation through Room's performBlocking
 * on the given database. Inserts go through an adapter built once at construction, lookups read a
 * single column by id, and deleteAll empties the table.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.SubtitleSelectedInfo

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class SubtitleSelectedDao_Impl(
  database: RoomDatabase,
) : SubtitleSelectedDao {
  public val database: RoomDatabase

  public val insertAdapter: EntityInsertAdapter<SubtitleSelectedInfo>

  init {
    this.database = database
    // INSERT OR REPLACE: inserting an entity whose key already exists replaces the stored row
    // rather than failing.
    this.insertAdapter = object : EntityInsertAdapter<SubtitleSelectedInfo>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `subtitle_selected_info` (`id`,`subtitle`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubtitleSelectedInfo) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.subtitle)
      }
    }
  }

  /**
   * Read-only lookup: returns null both when no row has this id and when the stored subtitle is
   * NULL.
   */
  public override fun findSubtitle(id: String): String? {
    val _result: String? = performBlocking(database, true, false, _Wrapper@ { _connection ->
      val _sql: String = "SELECT subtitle FROM subtitle_selected_info WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Runs the adapter in a write transaction; the single row is committed when the block returns.
   */
  public override fun insert(subtitleSelectedInfo: SubtitleSelectedInfo): Unit = performBlocking(database,
      false, true, _Wrapper@ { _connection ->
    insertAdapter.insert(_connection, subtitleSelectedInfo)
  })

  /**
   * Runs as a write transaction and reports nothing back, not even how many rows were removed.
   */
  public override fun deleteAll() {
    val _sql: String = "DELETE FROM subtitle_selected_info"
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
