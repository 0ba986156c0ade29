package com.netease.briritec.database.dao

import com.netease.briritec.model.LocalAlbumCache
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection

/**
 * Kind 0 inserts [ids] in a transaction and returns how many rows were inserted;
 * kind 1 performs the insert on the given connection.
 */
class LocalAlbumCacheAction(
    val impl: LocalAlbumCacheDao_Impl,
    val ids: ArrayList<LocalAlbumCache?>,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(_connection: Any?): Any? {
        // Kind 0 also casts its argument, even though it never uses the connection.
        val connection = _connection as SQLiteConnection
        when (kind) {
            0 -> {
                // Kind 1 runs through DBUtil.c. Results [5, -1, 7] count as 2 inserted.
                val insertedIds =
                    performBlocking(impl.db, false, true, LocalAlbumCacheAction(impl, ids, 1)) as List<Long>
                // -1 marks a row that was not inserted
                return insertedIds.count { it != -1L }
            }
            else -> return impl.insertAdapter.insertAndReturnIdsList(connection, ids as List<LocalAlbumCache>)
        }
    }
}
