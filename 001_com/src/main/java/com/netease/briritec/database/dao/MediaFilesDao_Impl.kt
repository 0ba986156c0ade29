/*
 * Implements MediaFilesDao by giving each query to an action object run through Room's
 * performBlocking. Every write and countFiles run with isReadOnly false in a transaction, while
 * getBySourceId runs read-only. The insert adapter binds the four text columns in the order of its
 * SQL.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher

@Suppress(names = ["UNCHECKED_CAST", "LocalVariableName"])
public class MediaFilesDao_Impl(
  __db: RoomDatabase,
) : MediaFilesDao {
  public val __db: RoomDatabase

  public val __insertAdapterOfMediaFileRecord: EntityInsertAdapter<MediaFileRecord>

  init {
    this.__db = __db
    this.__insertAdapterOfMediaFileRecord = object : EntityInsertAdapter<MediaFileRecord>() {
      // INSERT OR REPLACE means a repeated sourceId, fileId and filePath key overwrites fullInfo
      // instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `media_files` (`sourceId`,`fileId`,`filePath`,`fullInfo`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MediaFileRecord) {
        statement.bindText(1, entity.sourceId)
        statement.bindText(2, entity.fileId)
        statement.bindText(3, entity.filePath)
        statement.bindText(4, entity.fullInfo)
      }
    }
  }

  public override fun insert(list: ArrayList<MediaFileRecord>) {
    // Returns nothing: the insert's result is discarded.
    val _action = ActionDispatcher(this, 24, list)
    performBlocking(__db, false, true, _action)
  }

  public override fun countFiles(
    mediaType: String?,
    sourceUserId: String?,
    embyCollectionId: String?,
  ): Int {
    // Runs in a write transaction even though it only counts. The Number result is cast to Int.
    val _action = EmbyAlbumQueryFunction(mediaType, 1, sourceUserId,
        embyCollectionId)
    val _result: Any? = performBlocking(__db, false, true, _action)
    return (_result as Number).toInt()
  }

  /**
   * Reuses EmbyAlbumQueryFunction, passing sourceId and null for the two remaining arguments.
   */
  public override fun deleteBySourceId(sourceId: String?): Int =
      (performBlocking(__db, false, true, EmbyAlbumQueryFunction(sourceId, 1, null, null)) as Number).toInt()

  public override fun getBySourceId(sourceId: String?): List<MediaFileRecord> {
    // Runs read-only without a transaction and casts the untyped result to the record list.
    val _action = DaoStatementRunner(sourceId, 4)
    return performBlocking(__db, true, false, _action) as List<MediaFileRecord>
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
