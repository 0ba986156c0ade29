/*
 * Declares the Room DAO for stored video dimensions: insert one size, look one up by its unique
 * id, and clear the table.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.netease.briritec.model.VideoSize

@Dao
interface VideoSizeDao {
    @Insert
    fun insert(videoSize: VideoSize)

    @Query("SELECT * FROM `video_size` WHERE unique_id = ?")
    fun findByUniqueId(uniqueId: String): VideoSize?

    @Query("DELETE FROM video_size")
    fun deleteAll()
}
