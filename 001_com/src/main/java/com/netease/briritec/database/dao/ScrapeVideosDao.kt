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

    @Query("DELETE FROM ScrapeVideo where drive_path_info_sourceId = :sourceId AND  drive_path_info_sourceUid = :sourceUid")
    fun deleteAllBySource(sourceId: String, sourceUid: String): Int

    /**
     * An empty ids list matches no row.
     */
    @Query("DELETE FROM ScrapeVideo where drive_path_info_sourceId= :sourceId AND drive_path_info_sourceUid= :sourceUid AND scrapeId IN(:ids)")
    fun deleteBySourceAndIds(sourceId: String, sourceUid: String, ids: List<String>): Int

    @Query("DELETE FROM ScrapeVideo")
    fun delete(): Int

    /**
     * Ordering by scrapeId keeps batches stable. A row keeps coming back until its state changes.
     */
    @Query("SELECT * FROM ScrapeVideo where scanState = :state ORDER BY scrapeId LIMIT :limit")
    fun queryByState(state: Int, limit: Int): List<ScrapeVideo>

    @Query("SELECT COUNT(*) FROM ScrapeVideo WHERE scanState = 0")
    fun countUnscanned(): Int

    @Query("DELETE FROM ScrapeVideo where drive_path_info_sourceId= :sourceId AND drive_path_info_sourceUid= :sourceUid AND drive_path_info_path IN(:filePath)")
    fun deleteBySourceAndPaths(
        sourceId: String,
        sourceUid: String,
        filePath: ArrayList<String>
    ): Int

    @Query("SELECT COUNT(*) FROM ScrapeVideo WHERE scanState != 0")
    fun countScanned(): Int

    @Query("UPDATE ScrapeVideo SET scanState = 0")
    fun resetAllStates(): Int

    /**
     * A null sourceId or sourceUid never equals a column value in SQL, so the result is then
     * empty.
     */
    @Query("SELECT * FROM ScrapeVideo where drive_path_info_sourceId= :sourceId AND drive_path_info_sourceUid= :sourceUid AND drive_path_info_path IN(:filePath)")
    fun queryBySourceAndPaths(
        sourceId: String?,
        sourceUid: String?,
        filePath: ArrayList<String>
    ): List<ScrapeVideo>

    @Query("DELETE FROM ScrapeVideo where scrapeId IN (:ids)")
    fun deleteByIds(ids: List<Int>): Int

    @Query("DELETE FROM ScrapeVideo WHERE scanState != 0")
    fun deleteScanned(): Int

    @Query("SELECT COUNT(*) FROM ScrapeVideo where drive_path_info_sourceId = :sourceId AND drive_path_info_sourceUid = :sourceUid")
    fun countAllBySource(sourceId: String, sourceUid: String): Int

    /**
     * This moves every row in oldState at once, regardless of source.
     */
    @Query("UPDATE ScrapeVideo set scanState = :newState where scanState = :oldState")
    fun updateState(oldState: Int, newState: Int): Int

    @Query("DELETE FROM ScrapeVideo WHERE scanState = 0")
    fun deleteUnscanned(): Int

    @Query("UPDATE ScrapeVideo set scanState = :state where drive_path_info_sourceId= :sourceId AND drive_path_info_sourceUid= :sourceUid AND scrapeId IN(:ids)")
    fun updateStateBySourceAndIds(sourceId: String, sourceUid: String, ids: List<String>, state: Int): Int

    /**
     * This returns the count of matching rows, not the rows themselves.
     */
    @Query("SELECT COUNT(*) FROM ScrapeVideo where drive_path_info_sourceId= :sourceId AND drive_path_info_sourceUid= :sourceUid AND scanState = :state AND drive_path_info_path IN(:filePath)")
    fun queryBySourceAndPathsWithState(
        sourceId: String,
        sourceUid: String,
        filePath: ArrayList<String>,
        state: Int
    ): Int
}
