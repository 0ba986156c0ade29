/*
 * Stores per-source revision records in source_revisions and answers whether a source has changed
 * since a given revision. Each method builds its SQL work as a lambda over a connection and hands
 * it to Room's performBlocking: read-only queries are flagged as such, and writes run in a
 * transaction. The insert adapter is created once at construction and reused by insert, while
 * updateRevision delegates to a separate function object. The sourceId-based read and delete
 * accept null, and null then selects every row.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

/**
 * Each public method blocks the calling thread until its database work finishes.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class SourceRevisionsDao_Impl(
  database: RoomDatabase,
) : SourceRevisionsDao {
  public val database: RoomDatabase

  /**
   * Built once in init and shared by every insert call. INSERT OR REPLACE means a row that
   * conflicts on a unique key is replaced instead of raising an error.
   */
  public val insertAdapter: EntityInsertAdapter<SourceRevision>

  init {
    this.database = database
    this.insertAdapter = object : EntityInsertAdapter<SourceRevision>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `source_revisions` (`sourceId`,`sourceJson`,`mediaFilesRevision`,`lastScrapeRevision`) VALUES (?,?,?,?)"

      // Placeholder positions follow the column list of the INSERT, so the sourceData property
      // goes into the sourceJson column.
      protected override fun bind(statement: SQLiteStatement, entity: SourceRevision) {
        statement.bindText(1, entity.sourceId)
        statement.bindText(2, entity.sourceData)
        statement.bindLong(3, entity.mediaFilesRevision)
        statement.bindLong(4, entity.lastScrapeRevision)
      }
    }
  }

  /**
   * The whole list is written inside one transaction, so an exception while inserting leaves none
   * of it committed.
   */
  public override fun insert(list: List<SourceRevision>): Unit = performBlocking(database, false, true,
      _Wrapper@ { _connection ->
    insertAdapter.insert(_connection, list)
  })

  /**
   * Counts rows for sourceId whose mediaFilesRevision is strictly greater than revision. With a
   * stored value of 7, revision 7 gives 0 and revision 6 gives 1.
   */
  public override fun countMediaChanged(revision: Long, sourceId: String): Int {
    val _result: Int = performBlocking(database, false, true, _Wrapper@ { _connection ->
      val _sql: String = """
          |
          |        SELECT COUNT(*) FROM source_revisions 
          |        WHERE sourceId = ? AND mediaFilesRevision > ?
          |        
          """.trimMargin()
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sourceId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, revision)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * Same check as countMediaChanged but on lastScrapeRevision, so media changes and scrape changes
   * are tracked independently for each source.
   */
  public override fun countScrapeChanged(revision: Long, sourceId: String): Int {
    val _result: Int = performBlocking(database, false, true, _Wrapper@ { _connection ->
      val _sql: String = """
          |
          |        SELECT COUNT(*) FROM source_revisions 
          |        WHERE sourceId = ? AND lastScrapeRevision > ?
          |        
          """.trimMargin()
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sourceId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, revision)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * Runs read-only and outside a transaction; every row of the table is returned, in no order the
   * query requests.
   */
  public override fun getAll(): List<SourceRevision> {
    val _sql: String = "SELECT * FROM source_revisions"
    return performBlocking(database, true, false, _Wrapper@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are resolved once by name before the loop and reused for every row.
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceData: Int = getColumnIndexOrThrow(_stmt, "sourceJson")
        val _columnIndexOfMediaFilesRevision: Int = getColumnIndexOrThrow(_stmt, "mediaFilesRevision")
        val _columnIndexOfLastScrapeRevision: Int = getColumnIndexOrThrow(_stmt, "lastScrapeRevision")
        val _result: MutableList<SourceRevision> = mutableListOf()
        while (_stmt.step()) {
          val _item: SourceRevision
          val _tmpSourceId: String
          _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          val _tmpSourceData: String
          _tmpSourceData = _stmt.getText(_columnIndexOfSourceData)
          val _tmpMediaFilesRevision: Long
          _tmpMediaFilesRevision = _stmt.getLong(_columnIndexOfMediaFilesRevision)
          val _tmpLastScrapeRevision: Long
          _tmpLastScrapeRevision = _stmt.getLong(_columnIndexOfLastScrapeRevision)
          _item = SourceRevision(_tmpSourceId,_tmpSourceData,_tmpMediaFilesRevision,_tmpLastScrapeRevision)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override fun getBySourceId(sourceId: String?): List<SourceRevision> {
    val _result: List<SourceRevision> = performBlocking(database, true, false, _Wrapper@ { _connection ->
      val _sql: String = "SELECT * FROM source_revisions WHERE ? IS NULL or sourceId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (sourceId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, sourceId)
        }
        _argIndex = 2
        if (sourceId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, sourceId)
        }
        val _columnIndexOfSourceId: Int = getColumnIndexOrThrow(_stmt, "sourceId")
        val _columnIndexOfSourceData: Int = getColumnIndexOrThrow(_stmt, "sourceJson")
        val _columnIndexOfMediaFilesRevision: Int = getColumnIndexOrThrow(_stmt, "mediaFilesRevision")
        val _columnIndexOfLastScrapeRevision: Int = getColumnIndexOrThrow(_stmt, "lastScrapeRevision")
        val _result_1: MutableList<SourceRevision> = mutableListOf()
        while (_stmt.step()) {
          val _item: SourceRevision
          val _tmpSourceId: String
          _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
          val _tmpSourceData: String
          _tmpSourceData = _stmt.getText(_columnIndexOfSourceData)
          val _tmpMediaFilesRevision: Long
          _tmpMediaFilesRevision = _stmt.getLong(_columnIndexOfMediaFilesRevision)
          val _tmpLastScrapeRevision: Long
          _tmpLastScrapeRevision = _stmt.getLong(_columnIndexOfLastScrapeRevision)
          _item = SourceRevision(_tmpSourceId,_tmpSourceData,_tmpMediaFilesRevision,_tmpLastScrapeRevision)
          _result_1.add(_item)
        }
        _result_1
      } finally {
        _stmt.close()
      }
    })
    return _result
  }

  /**
   * The work is delegated to RevisionUpdateFunction with mode 1 inside a write transaction, and
   * its Int result is returned unchanged.
   */
  public override fun updateRevision(revision: Long, sourceId: String): Int =
      performBlocking(database, false, true, RevisionUpdateFunction(revision, sourceId, 1))

  public override fun deleteBySourceId(sourceId: String?): Int {
    val _result: Int = performBlocking(database, false, true, _Wrapper@ { _connection ->
      val _sql: String = "DELETE FROM source_revisions WHERE ? IS NULL or sourceId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (sourceId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, sourceId)
        }
        _argIndex = 2
        if (sourceId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, sourceId)
        }
        _stmt.step()
        // This is read right after the DELETE on the same connection, so it is the number of rows
        // removed; a null sourceId deletes and counts the whole table.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    })
    return _result
  }

  public companion object {
      /**
       * Returns an empty list, so this DAO declares no type converters.
       */
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
