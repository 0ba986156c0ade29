/*
 * Declares the Room DAO contract for Emby media record rows. It covers bulk insertion, LiveData
 * observation of every row, deletes narrowed by source, item, series or nothing, a lookup by
 * source and item, a source rename, pruning of sources absent from a list, and a row count.
 * EmbyMediaRecordInfoDao_Impl supplies the bodies.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.lifecycle.LiveData
import com.netease.briritec.model.EmbyMediaRecordInfo

@Dao
interface EmbyMediaRecordInfoDao {
    @Insert
    fun insertAll(mediaRecordInfoList: List<EmbyMediaRecordInfo>)

    @Query("")
    fun observeAll(): LiveData<MutableList<EmbyMediaRecordInfo>>

    @Query("")
    fun deleteByItemId(sourceId: String, itemId: String)

    @Query("")
    fun deleteBySourceId(sourceId: String)

    @Query("")
    fun deleteAll()

    @Query("")
    fun getBySourceAndItemId(sourceId: String, itemId: String): MutableList<EmbyMediaRecordInfo>

    @Query("")
    fun updateSourceName(sourceId: String, sourceName: String)

    @Query("")
    fun deleteExceptSourceIds(validIds: ArrayList<String>)

    @Query("")
    fun getAll(): MutableList<EmbyMediaRecordInfo>

    @Query("")
    fun deleteBySeriesId(sourceId: String, seriesId: String)

    @Query("")
    fun count(): Int
}
