/*
 * Implements ScrapeHistoryDao for the scrape_scan_history table. Inserts and deletes run as
 * writable transactions through performBlocking, and reads run read-only. observeLatest reuses
 * getLatest as its query, so both always return the same record.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.database.Converters
import app.dispatch.ActionDispatcher
import app.dispatch.DispatchLambda
import java.util.concurrent.Callable

class ScrapeHistoryDao_Impl(val database: RoomDatabase) : ScrapeHistoryDao {
    val converters: Converters = Converters()

    /**
     * This is an inner class so that bind can reach the DAO's converters for the two list columns.
     */
    inner class InsertAdapter : EntityInsertAdapter<ScanHistoryRecord>() {
        override fun bind(statement: SQLiteStatement, item: ScanHistoryRecord) {
            statement.bindLong(1, item.id)
            statement.bindLong(2, item.sessionState.toLong())
            statement.bindText(3, item.sessionId)
            statement.bindLong(4, item.scrapeId)
            statement.bindText(5, item.scrapeStartType)
            statement.bindLong(6, item.fileCount.toLong())
            statement.bindLong(7, item.videoCount.toLong())
            statement.bindLong(8, item.nfoCount.toLong())
            statement.bindLong(9, item.removed.toLong())
            statement.bindLong(10, item.uploaded.toLong())
            // Both source lists are stored as JSON text through Converters, never as NULL.
            statement.bindText(11, converters.stringListToJson(item.processedSources))
            statement.bindText(12, converters.stringListToJson(item.sources))
            val processingSource = item.processingSource
            if (processingSource == null) {
                statement.bindNull(13)
            } else {
                statement.bindText(13, processingSource)
            }
        }

        // nullif(?, 0) turns the default id 0 into NULL, so SQLite picks a fresh row id; any other
        // id replaces the row that has it.
        override fun createQuery(): String {
            return "INSERT OR REPLACE INTO `scrape_scan_history` (`id`,`state`,`session_id`,`scrape_id`,`scrape_start_type`,`file_count`,`video_count`,`nfo_count`,`removed`,`uploaded`,`processed_sources`,`sources`,`processing_source`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"
        }
    }

    val insertAdapter = InsertAdapter()

    // Deletes every record whose id is not in the list returned by the first query.
    override fun deleteOldRecords(): Int {
        // The id read and the delete run inside one outer transaction.
        return performBlocking(database, false, true) { _ ->
        val idList = performBlocking(database, true, false, DaoQueryDispatcher(4)) as List<Long>

        val builder = StringBuilder()
        builder.append("DELETE FROM scrape_scan_history WHERE id NOT IN (")
        // With ids 4, 9 and 12, the SQL becomes DELETE FROM scrape_scan_history WHERE id NOT IN
        // (?,?,?), and idList goes along with it to the next call.
        appendPlaceholders(builder, idList.size)
        builder.append(")")
        val sql = builder.toString()

        val result = performBlocking(database, false, true, BulkBindStatementFunction(sql, 1, idList))
        // The inner call's result is cast to Int and becomes the outer transaction's result, which
        // deleteOldRecords returns.
        result as Int
        }
    }

    /**
     * Read-only and outside a transaction; a null result means no record.
     */
    override fun getLatest(): ScanHistoryRecord? {
        val result = performBlocking(database, true, false, DispatchLambda(15, this))
        return result as ScanHistoryRecord?
    }

    override fun observeLatest(): LiveData<ScanHistoryRecord?> {
        // The false argument keeps each rerun outside a transaction.
        return database.invalidationTracker.createLiveData(arrayOf("scrape_scan_history"), false, Callable { getLatest() })
    }

    override fun insert(item: ScanHistoryRecord) {
        performBlocking(database, false, true, ActionDispatcher(this, 27, item))
    }

    override fun deleteAll(): Int {
        val result = performBlocking(database, false, true, DaoQueryDispatcher(3))
        return (result as Int)
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
