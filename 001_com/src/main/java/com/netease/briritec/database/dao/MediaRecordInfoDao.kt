/*
 * Room queries for media_record_info: insert, read, observe and delete rows.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.lifecycle.LiveData
import com.netease.briritec.model.MediaRecordInfo

@Dao
interface MediaRecordInfoDao {
    fun insert(list: List<MediaRecordInfo>): Int

    @Query("SELECT * FROM media_record_info")
    fun getAll(): List<MediaRecordInfo>

    @Query("SELECT * FROM media_record_info")
    fun observeAll(): LiveData<List<MediaRecordInfo>>

    /**
     * deleteRecords and deleteFiles run the same statement, matching the given strings against the
     * id column.
     */
    @Query("DELETE FROM media_record_info WHERE id in (:fileIds)")
    fun deleteRecords(fileIds: ArrayList<String>)

    @Query("DELETE FROM media_record_info WHERE id in (:fileIds)")
    fun deleteFiles(fileIds: ArrayList<String>)

    @Query("DELETE FROM media_record_info")
    fun deleteAll()
}
