/*
 * Declares one album operation: clearing every row of the albums table.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface AlbumDao {
    @Query("DELETE FROM albums")
    fun deleteAll()
}
