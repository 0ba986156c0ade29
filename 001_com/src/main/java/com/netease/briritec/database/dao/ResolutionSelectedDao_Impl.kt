/*
 * Implements ResolutionSelectedDao over a RoomDatabase. The lookup runs read-only outside a
 * transaction, while insert and deleteAll run as writable transactions through performBlocking.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.ResolutionSelectedInfo
import app.dispatch.ActionDispatcher

class ResolutionSelectedDao_Impl(val database: RoomDatabase) : ResolutionSelectedDao {
    val insertAdapter = InsertAdapter()

    /**
     * The block's result is cast to String?, so callers must handle null.
     */
    override fun getResolutionById(id: String): String? = performBlocking(database, true, false, DaoStatementRunner(id, 5)) as String?

    override fun insert(resolution: ResolutionSelectedInfo) {
        performBlocking(database, false, true, ActionDispatcher(this, 26, resolution))
    }

    override fun deleteAll() {
        performBlocking(database, false, true, DaoQueryDispatcher(2))
    }

    /**
     * Binds id and resolution as the two text values, in column order; OR REPLACE overwrites a row
     * that clashes on a key instead of failing.
     */
    class InsertAdapter : EntityInsertAdapter<ResolutionSelectedInfo>() {
        override fun bind(statement: SQLiteStatement, entity: ResolutionSelectedInfo) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.resolution)
        }

        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `resolution_selected_info` (`id`,`resolution`) VALUES (?,?)"
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
