/*
 * Room DAO for the cache_task table, where each row is a download task looked up by its file path.
 * OfflineCacheModule inserts and updates whole tasks, writes progress once a second through
 * updateProgress, deletes rows by path and watches observeStates to rebuild its in-memory states.
 */
package com.netease.briritec.download.internal

import androidx.lifecycle.LiveData
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.netease.briritec.download.OfflineCacheTask
import java.io.File

@Dao
interface OfflineCacheTaskDao {

    @Insert
    fun insert(task: OfflineCacheTask)

    @Update
    fun update(task: OfflineCacheTask)

    /**
     * An UPDATE that matches no row, as after deleteByPath, changes nothing and raises no error.
     */
    @Query("UPDATE cache_task SET sofar = :sofar, speed = :speed WHERE file = :path")
    fun updateProgress(sofar: Long, speed: Long, path: String)

    @Query("UPDATE cache_task SET pause_reason = :reason WHERE file = :path")
    fun updatePauseReason(path: String, reason: OfflineCacheTask.Reason)

    @Query("SELECT * FROM cache_task ORDER BY create_time DESC")
    fun getAllTasks(): List<OfflineCacheTask>

    /**
     * Both listings put the newest tasks first; the LiveData form runs the query again whenever
     * Room sees the table change.
     */
    @Query("SELECT * FROM cache_task ORDER BY create_time DESC")
    fun observeTasks(): LiveData<List<OfflineCacheTask>>

    @Query("SELECT * FROM cache_task WHERE state = :state")
    fun getByState(state: OfflineCacheTask.State): List<OfflineCacheTask>

    @Query("SELECT * FROM cache_task WHERE file = :file LIMIT 1")
    fun findByFile(file: File): OfflineCacheTask?

    @Query("SELECT * FROM cache_task WHERE file = :path LIMIT 1")
    suspend fun findAsync(path: String): OfflineCacheTask?

    @Query("DELETE FROM cache_task WHERE file = :path")
    suspend fun clearByPath(path: String)

    @Query("DELETE FROM cache_task WHERE file = :path")
    fun deleteByPath(path: String)

    @Query("SELECT COUNT(*) FROM cache_task")
    fun count(): Int

    /**
     * Reads only the state, pause reason and path into StateTuple, and any write to the table
     * makes it emit the whole list again.
     */
    @Query("SELECT state, pause_reason, file FROM cache_task")
    fun observeStates(): LiveData<List<StateTuple>>

    @Query("SELECT * FROM cache_task")
    fun observeTaskList(): LiveData<Int>

    @Query("SELECT * FROM cache_task WHERE file = :path OR file = :path1 OR file IN (:paths)")
    suspend fun queryByPaths(sourceType: String, sourceUserId: String, paths: List<String>): List<OfflineCacheTask>

    @Query("SELECT sofar, speed, file FROM cache_task WHERE file = :path OR file = :path1 OR file IN (:paths)")
    fun observeByStates(sourceType: String, sourceUserId: String, paths: List<String>): LiveData<List<OfflineCacheTask>>

    @Query("SELECT sofar, speed, file FROM cache_task WHERE state = 1")
    fun observeProgress(): LiveData<List<OfflineCacheTask>>

    /**
     * state and reason are var so OfflineCacheModule can mark a pause or cancel in place before
     * the database catches up; file stays fixed as the map key.
     */
    class StateTuple(
        @ColumnInfo var state: Int,
        @ColumnInfo(name = "pause_reason") var reason: Int?,
        @ColumnInfo val file: String
    )
}
