/*
 * Inserts a list of albums and reports how many were written by running itself twice. Mode 0 opens
 * a blocking write transaction whose body is a new mode 1 instance. Mode 1, like any non-zero
 * mode, inserts deleteIds on that transaction's connection and returns their row ids.
 */
package com.netease.briritec.database.dao

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import com.netease.briritec.model.CustomEmbyAlbum

class CustomEmbyAlbumWriter(
    val dao: CustomEmbyAlbumDao_Impl,
    val deleteIds: List<*>,
    val mode: Int
) : Function1<SQLiteConnection, Any?> {

    override fun invoke(connection: SQLiteConnection): Any? {
        when (mode) {
            // Inserts in a write transaction and counts the rows whose row id is not -1
            0 -> {
                val rowsChanged = performBlocking(
                    dao.database,
                    false,
                    true,
                    CustomEmbyAlbumWriter(dao, deleteIds, 1)
                ) as List<*>
                return rowsChanged.count { element -> (element as Number).toLong() != -1L }
            }

            else -> {
                return dao.insertAdapter.insertAndReturnIdsList(connection, deleteIds as List<CustomEmbyAlbum>)
            }
        }
    }
}
