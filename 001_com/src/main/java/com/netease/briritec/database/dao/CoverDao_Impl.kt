/*
 * Implements CoverDao. Writes go through performBlocking as blocking transactional calls built
 * from action objects. The album lookup becomes LiveData through the database's invalidation
 * tracker, which watches the covers table. The insert adapter writes id, albumId and the cover as
 * JSON text.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2

import com.netease.briritec.database.Converters
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.utils.JsonHelper

import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
public class CoverDao_Impl(
  private val __db: RoomDatabase,
) : CoverDao {
  private val __converters: Converters = Converters()

  /**
   * The columns are in the order id, albumId, cover. Conflicting rows are replaced.
   */
  val __insertAdapterOfBaseCoverWrapper: EntityInsertAdapter<BaseCoverWrapper> = object : EntityInsertAdapter<BaseCoverWrapper>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `covers` (`id`,`albumId`,`cover`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BaseCoverWrapper) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.albumId)
        // The cover object is stored as JSON from JsonHelper.toJson2. A null cover binds SQL NULL.
        val _tmpCover: String? = entity.cover?.let { JsonHelper.toJson2(it) }
        if (_tmpCover == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCover)
        }
      }
    }

  public override fun insert(covers: ArrayList<BaseCoverWrapper>) {
    // The action gets this DAO and the whole list, so the batch runs inside one transaction.
    val _action: ActionDispatcher = ActionDispatcher(this, 18, covers)
    performBlocking(__db, false, true, _action)
  }

  public override fun getCoversByAlbumId(albumId: String): LiveData<List<BaseCoverWrapper>> {
    // The album id goes into the action that computes the query. Here the DAO is its last
    // argument, not its first as in insert.
    val _observer: ActionDispatcher = ActionDispatcher(albumId, 19, this)
    // Only "covers" is watched, so a change to any album's covers triggers a new query. The false
    // means the query runs without a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("covers"), false,
        _observer) as LiveData<List<BaseCoverWrapper>>
  }

  public override fun deleteByAlbumId(albumId: String) {
    // The runner gets the album id and mode 1. The lookup in AudioSelectedDao_Impl uses the same
    // runner class with mode 0.
    val _action: DaoStatementRunner = DaoStatementRunner(albumId, 1)
    performBlocking(__db, false, true, _action)
  }

  public override fun deleteAll() {
    // Each deleteAll in these DAOs passes its own number to ActionDispatcher2.
    val _action: ActionDispatcher2 = ActionDispatcher2(15)
    performBlocking(__db, false, true, _action)
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
