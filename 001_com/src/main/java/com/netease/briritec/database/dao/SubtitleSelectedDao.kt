/*
 * Declares the Room DAO for saved subtitle selections: clear every row, insert one selection, and
 * read the subtitle text stored for an id.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.netease.briritec.model.SubtitleSelectedInfo

@Dao
interface SubtitleSelectedDao {
    @Query("DELETE FROM subtitle_selected_info")
    fun deleteAll()

    @Insert
    fun insert(subtitleSelectedInfo: SubtitleSelectedInfo)

    @Query("SELECT subtitle FROM subtitle_selected_info WHERE id = ?")
    fun findSubtitle(id: String): String?
}
