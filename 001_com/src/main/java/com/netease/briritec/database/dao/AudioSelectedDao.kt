/*
 * Stores one audio string per id, with a new insert replacing the old row. It can read that string
 * back by id or clear the whole table.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.netease.briritec.model.AudioSelectedInfo

@Dao
interface AudioSelectedDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: AudioSelectedInfo)

    /**
     * Only the audio column is selected, so callers get the string and not the entity.
     */
    @Query("SELECT audio FROM audio_selected_info WHERE id = :id")
    fun getAudioById(id: String): String?

    @Query("DELETE FROM audio_selected_info")
    fun deleteAll()
}
