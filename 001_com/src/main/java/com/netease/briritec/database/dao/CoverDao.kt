/*
 * Keeps covers grouped by album id. Callers can insert a batch, watch one album's covers, or
 * delete by album or all at once.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.lifecycle.LiveData

import com.netease.briritec.model.cover.BaseCoverWrapper

import java.util.ArrayList

@Dao
interface CoverDao {
    /**
     * A cover that conflicts with a stored row replaces that row instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(covers: ArrayList<BaseCoverWrapper>)

    /**
     * This returns LiveData, so Room runs the query again whenever the covers table changes.
     */
    @Query("SELECT * FROM covers WHERE albumId = :albumId")
    fun getCoversByAlbumId(albumId: String): LiveData<List<BaseCoverWrapper>>

    @Query("DELETE FROM covers WHERE albumId = :albumId")
    fun deleteByAlbumId(albumId: String)

    @Query("DELETE FROM covers")
    fun deleteAll()
}
