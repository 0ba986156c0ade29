/*
 * Tracks local media records by id. It offers a transactional batch write, deletion of chosen ids
 * or of all rows, and the full table as a list or as LiveData.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.lifecycle.LiveData
import androidx.room.Transaction

import com.netease.briritec.model.EmbyLocalMediaRecordInfo

@Dao
interface EmbyLocalMediaRecordInfoDao {
    @Transaction
    fun upsertAll(list: List<EmbyLocalMediaRecordInfo>): Int

    /**
     * Room expands :ids into one placeholder per list element. The Int returned is the number of
     * rows removed.
     */
    @Query("DELETE FROM emby_local_media_record_info WHERE id in (:ids)")
    fun deleteByIds(ids: List<String>): Int

    @Query("DELETE FROM emby_local_media_record_info")
    fun deleteAll(): Int

    @Query("SELECT * FROM emby_local_media_record_info")
    fun getAll(): List<EmbyLocalMediaRecordInfo>

    /**
     * Same query as getAll, but Room runs it again whenever the table changes.
     */
    @Query("SELECT * FROM emby_local_media_record_info")
    fun observeAll(): LiveData<List<EmbyLocalMediaRecordInfo>>

    companion object
}
