/*
 * Declares Room access to stored resolution choices: a nullable lookup by id, a single insert and
 * a clear-all.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.netease.briritec.model.ResolutionSelectedInfo

@Dao
interface ResolutionSelectedDao {
    @Query("")
    fun getResolutionById(id: String): String?

    @Insert()
    fun insert(resolution: ResolutionSelectedInfo)

    @Query("")
    fun deleteAll()
}
