/*
 * Implements ScrapePoolDao over a RoomDatabase. Writes run as writable transactions and reads as
 * read-only calls, all through performBlocking. InsertAdapter maps each ScrapePoolItem onto the
 * eight values of an INSERT OR REPLACE into scrape_pool, and insertAll passes it fresh copies of
 * the caller's items.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher

class ScrapePoolDao_Impl(val database: RoomDatabase) : ScrapePoolDao {
    val insertAdapter = InsertAdapter()

    /**
     * Every field is bound as text except scrapeId, which is a long; indices 1 to 8 follow the
     * column list in createQuery.
     */
    class InsertAdapter : EntityInsertAdapter<ScrapePoolItem>() {
        override fun bind(statement: SQLiteStatement, entity: ScrapePoolItem) {
            statement.bindText(1, entity.sourceId)
            statement.bindText(2, entity.sourceType)
            statement.bindText(3, entity.sourceUid)
            statement.bindText(4, entity.driveId)
            statement.bindLong(5, entity.scrapeId)
            statement.bindText(6, entity.filePath)
            statement.bindText(7, entity.fileId)
            statement.bindText(8, entity.jsonString)
        }

        // A row that clashes on a key or unique constraint is replaced rather than failing the
        // batch.
        override fun createQuery(): String {
            return "INSERT OR REPLACE INTO `scrape_pool` (`sourceId`,`sourceType`,`sourceUid`,`driveId`,`scrapeId`,`filePath`,`fileId`,`jsonString`) VALUES (?,?,?,?,?,?,?,?)"
        }
    }

    override fun getItemsByScrapeId(scrapeId: Long): MutableList<ScrapePoolItem> {
        val result = performBlocking(database, true, false, ScrapePoolQuery(scrapeId, 1))
        return result as MutableList<ScrapePoolItem>
    }

    /**
     * The helper receives sourceId, filePath and scrapeId in that order and runs inside a writable
     * transaction.
     */
    override fun updateFilePath(scrapeId: Long, sourceId: String, filePath: String) {
        performBlocking(
            database,
            false,
            true,
            ScrapePoolDeleteItem(sourceId, filePath, scrapeId)
        )
    }

    // Inserts copies of the items and counts the rows that were written (-1 marks a row that was not inserted).
    override fun insertAll(item: ArrayList<ScrapePoolItem>): Int {
        // Each item is rebuilt from its eight fields, so the list passed on holds new objects, not
        // the caller's.
        val ids = performBlocking(
            database,
            false,
            true,
            ActionDispatcher(
                this,
                28,
                item.map { source: ScrapePoolItem ->
                    ScrapePoolItem(
                        source.sourceId,
                        source.sourceType,
                        source.sourceUid,
                        source.driveId,
                        source.scrapeId,
                        source.filePath,
                        source.fileId,
                        source.jsonString
                    )
                }
            )
        ) as List<Long>
        // For example, ids [3, -1, 8] give a count of 2.
        return ids.count { id: Long -> id != -1L }
    }

    /**
     * The block's result is cast to Int; the call is read-only and outside a transaction.
     */
    override fun countByScrapeId(scrapeId: Long): Int {
        val result = performBlocking(database, true, false, ScrapePoolQuery(scrapeId, 0))
        return result as Int
    }

    override fun deleteAll() {
        performBlocking(database, false, true, DaoQueryDispatcher(5))
    }

    /**
     * The helper receives scrapeId before driveId, the reverse of this method's parameter order.
     */
    override fun deleteByDriveAndScrape(driveId: Long, scrapeId: Long): Int {
        val result = performBlocking(
            database,
            false,
            true,
            ScrapePoolUpdateScrapeId(scrapeId, driveId)
        )
        return (result as Int)
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
