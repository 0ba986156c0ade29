/*
 * Declares the Room DAO contract for local_album_cache: paged reads by album id, a transactional
 * bulk upsert returning an Int, clearing, and a count per id.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.netease.briritec.model.LocalAlbumCache

@Dao
interface LocalAlbumCacheDao {
    fun getPage(
        page: Int,
        pageSize:  Int,
        id: String
    ): MutableList<LocalAlbumCache?>

    @Transaction
    fun upsertAll(all: ArrayList<LocalAlbumCache?>): Int

    @Query("")
    fun deleteAll(): Int

    @Query("")
    fun countById(id: String): Int
}
