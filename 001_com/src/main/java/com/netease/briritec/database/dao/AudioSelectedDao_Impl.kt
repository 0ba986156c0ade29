/*
 * Implements AudioSelectedDao. Each method builds an action object and hands it to
 * performBlocking. The insert and the clear run as writes inside a transaction. The lookup by id
 * runs read-only with no transaction. The insert adapter is built once per DAO instance.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking

import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2

import com.netease.briritec.model.AudioSelectedInfo

@Suppress("UNCHECKED_CAST")
public class AudioSelectedDao_Impl(
  private val __db: RoomDatabase,
) : AudioSelectedDao {
  val __insertAdapterOfAudioSelectedInfo: EntityInsertAdapter<AudioSelectedInfo> = AudioSelectedInfoInsertAdapter()

  public override fun insert(info: AudioSelectedInfo) {
    // The action gets this DAO, so it can reach the insert adapter field.
    val _action: ActionDispatcher = ActionDispatcher(this, 17, info)
    performBlocking(__db, false, true, _action)
  }

  public override fun getAudioById(id: String): String? {
    val _action: DaoStatementRunner = DaoStatementRunner(id, 0)
    // The result of performBlocking is cast to the declared String? return type.
    return performBlocking(__db, true, false, _action) as String?
  }

  public override fun deleteAll() {
    val _action: ActionDispatcher2 = ActionDispatcher2(14)
    performBlocking(__db, false, true, _action)
  }

  public companion object {
      fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
