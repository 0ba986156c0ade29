package com.netease.briritec.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ScrapeHistoryDao {
    @Query("")
    fun getLatest(): ScanHistoryRecord?

    /**
     * Carries no Room annotation; ScrapeHistoryDao_Impl gives [getLatest] again whenever
     * scrape_scan_history changes.
     */
    fun observeLatest(): LiveData<ScanHistoryRecord?>

    @Insert()
    fun insert(item: ScanHistoryRecord)

    /**
     * Carries no Room annotation; ScrapeHistoryDao_Impl runs a query and then a delete.
     */
    fun deleteOldRecords(): Int

    @Query("")
    fun deleteAll(): Int
}
