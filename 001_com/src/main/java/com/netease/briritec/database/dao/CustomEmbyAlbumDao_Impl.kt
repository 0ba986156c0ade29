/*
 * Implements CustomEmbyAlbumDao. Each method builds an action and runs it through performBlocking.
 * The writes run as transactional writes. The lookup by key and getAll run read-only without a
 * transaction. The numeric results come back untyped and are narrowed through Number.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

import app.dispatch.ActionDispatcher2

import com.netease.briritec.model.CustomEmbyAlbum

import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
public class CustomEmbyAlbumDao_Impl(
  val database: RoomDatabase,
) : CustomEmbyAlbumDao {
  /**
   * The insert adapter writes rows with INSERT OR REPLACE into all ten columns.
   */
  val insertAdapter: EntityInsertAdapter<CustomEmbyAlbum> = CustomEmbyAlbumInsertAdapter()

  public override fun upsertAll(list: List<CustomEmbyAlbum>): Int {
    val _action: CustomEmbyAlbumWriter = CustomEmbyAlbumWriter(this, list, 0)
    // Casting to Number and then converting accepts any numeric type the action returns.
    return (performBlocking(database, false, true, _action) as Number).toInt()
  }

  public override fun insertItems(list: ArrayList<Pair<String, String>>): Long {
    // insertItems and replaceItems build the same EmbyIdRemapFunction with this DAO and the list.
    // They differ only in the last argument: 0 here, 1 in replaceItems.
    val _action: EmbyIdRemapFunction = EmbyIdRemapFunction(this, list, 0)
    return (performBlocking(database, false, true, _action) as Number).toLong()
  }

  public override fun replaceItems(list: ArrayList<Pair<String, String>>): Long {
    val _action: EmbyIdRemapFunction = EmbyIdRemapFunction(this, list, 1)
    return (performBlocking(database, false, true, _action) as Number).toLong()
  }

  public override fun getByKey(
    sourceType: String,
    sourceUserId: String,
    embyItemKey: String,
  ): List<CustomEmbyAlbum> {
    // The three keys are passed with a mode of 0 placed after the source type.
    val _action: EmbyAlbumQueryFunction = EmbyAlbumQueryFunction(sourceType, 0, sourceUserId,
        embyItemKey)
    // This is a read-only call with no transaction. The result is cast unchecked to the entity
    // list.
    return performBlocking(database, true, false, _action) as List<CustomEmbyAlbum>
  }

  public override fun getAll(): List<CustomEmbyAlbum> {
    val _action: ActionDispatcher2 = ActionDispatcher2(16)
    return performBlocking(database, true, false, _action) as List<CustomEmbyAlbum>
  }

  public override fun deleteAll(): Int {
    val _action: ActionDispatcher2 = ActionDispatcher2(17)
    // The count of deleted rows comes back untyped and is converted to Int.
    return (performBlocking(database, false, true, _action) as Number).toInt()
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
