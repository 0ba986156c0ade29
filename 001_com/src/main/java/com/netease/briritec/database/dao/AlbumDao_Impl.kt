/*
 * Implements AlbumDao over one RoomDatabase. deleteAll wraps a dispatcher action and runs it
 * through performBlocking as a write inside a transaction. The class also holds an insert adapter
 * that writes albums with INSERT OR REPLACE and stores the album object as JSON text.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import app.dispatch.ActionDispatcher2

import com.netease.briritec.database.Converters
import com.netease.briritec.model.album.BaseAlbumWrapper
import com.netease.briritec.utils.JsonHelper

@Suppress("UNCHECKED_CAST")
public class AlbumDao_Impl(
  private val __db: RoomDatabase,
) : AlbumDao {
  private val __converters: Converters = Converters()

  private val __insertAdapterOfBaseAlbumWrapper: EntityInsertAdapter<BaseAlbumWrapper> = object : EntityInsertAdapter<BaseAlbumWrapper>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `albums` (`id`,`album`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BaseAlbumWrapper) {
        statement.bindText(1, entity.id)
        // The album is serialized with JsonHelper.toJson2. A null album is stored as SQL NULL, not
        // as JSON text.
        val _tmpAlbum: String? = entity.album?.let { JsonHelper.toJson2(it) }
        if (_tmpAlbum == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAlbum)
        }
      }
    }

  public override fun deleteAll() {
    val _action: ActionDispatcher2 = ActionDispatcher2(13)
    // The arguments false and true mean the call is not read-only, runs inside a transaction, and
    // blocks the caller until it is done.
    performBlocking(__db, false, true, _action)
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
