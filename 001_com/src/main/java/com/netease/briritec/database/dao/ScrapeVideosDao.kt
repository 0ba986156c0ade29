package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * scanState 0 means unscanned; any other value counts as scanned in the counts and deletes below.
 */
@Dao
interface ScrapeVideosDao {
    /**
     * A conflicting row is replaced whole, which also overwrites its scanState.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(videos: List<ScrapeVideo>): Int

    @Query("SELECT COUNT(*) FROM ScrapeVideo")
    fun countAllVideos(): Int

    @Query("DELETE FROM ScrapeVideo where sourceType = :type AND sourceUserId = :userId")
    fun deleteBySource(type: String, userId: String): Int

    @Query("DELETE FROM ScrapeVideo")
    fun delete(): Int

    @Query("SELECT COUNT(*) FROM ScrapeVideo WHERE scanState = 0")
    fun countUnscanned(): Int

    /**
     * Sets [state] on this source's rows whose filePath is in [chunkedPaths]; returns the rows
     * changed.
     */
    fun queryBySourceAndPathsWithState(type: String, userId: String, chunkedPaths: List<String>, state: Int): Int

    /**
     * Deletes this source's rows whose filePath is in [chunkedPaths]; returns the rows deleted.
     */
    fun countBySourceAndPaths(type: String, userId: String, chunkedPaths: List<String>): Int

    /**
     * Up to [limit] rows whose scanState is [state].
     */
    fun queryPage(state: Int, limit: Int): List<ScrapeVideo>

    fun countScraped(): Int

    fun countPending(): Int

    fun countAll(): Int

    fun markUnscannedByParents(sourceType: String, sourceUserId: String, parents: List<String>): Int

    fun queryDriveTypeAndUserIdAndPath(sourceType: String?, sourceUserId: String?, filePaths: ArrayList<String>): List<ScrapeVideo>

    fun updateScanStateByFilePath(sourceType: String, sourceUserId: String, filePaths: List<String>, scanState: Int): Int

    fun countByDrive(sourceType: String, sourceUserId: String): Int

    fun countByState(state: Int, pageSize: Int): Int

    fun countFailed(): Int

    fun deleteByType(scanStates: List<Int>): Int
}
