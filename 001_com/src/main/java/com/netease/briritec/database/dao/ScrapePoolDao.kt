/*
 * Declares Room access to scrape_pool rows: a bulk insert, lookup and count by scrape id, a file
 * path update and two deletes.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ScrapePoolDao {
    /**
     * This method carries no Room annotation; ScrapePoolDao_Impl supplies its body.
     */
    fun insertAll(item: ArrayList<ScrapePoolItem>): Int

    @Query("")
    fun updateFilePath(scrapeId: Long, sourceId: String, filePath: String)

    @Query("")
    fun getItemsByScrapeId(scrapeId: Long): MutableList<ScrapePoolItem>

    @Query("")
    fun countByScrapeId(scrapeId: Long): Int

    @Query("")
    fun deleteAll()

    @Query("")
    fun deleteByDriveAndScrape(driveId: Long, scrapeId: Long): Int
}
