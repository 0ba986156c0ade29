/*
 * Implements ScrapeVideosDao over the scrape_videos table. Most methods build a callable and run
 * it through performBlocking, then cast the result to an Int count or to a list of ScrapeVideo.
 * The callable is either a DaoQueryDispatcher picked by an int or a query object that carries SQL
 * and arguments. The two flags passed to performBlocking either mark the call read-only or run it
 * in a write transaction. Methods that take a list of paths build an IN clause with one
 * placeholder per path. markUnscannedByParents and updateScanStateByFilePath skip performBlocking:
 * they compile their UPDATE directly on AppDatabase's writable database, 100 paths at a time, and
 * add up the rows changed.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.appendPlaceholders
import androidx.sqlite.db.SupportSQLiteStatement
import com.netease.briritec.activity.player.PlayerMultiFunction
import com.netease.briritec.database.AppDatabase

/**
 * Every method hands a callable to performBlocking on this database and casts the result to a List or a
 * Number. A mismatched callable therefore fails at the cast, not at compile time.
 */
class ScrapeVideosDao_Impl(val database: RoomDatabase) : ScrapeVideosDao {
    /**
     * Created once per DAO and reused by every insertAll call. Its statement is the INSERT OR
     * REPLACE into scrape_videos.
     */
    val insertAdapter: ScrapeVideoInsertAdapter = ScrapeVideoInsertAdapter()

    override fun insertAll(videos: List<ScrapeVideo>): Int {
        // Runs in a write transaction and yields one row id per video, in list order. An empty
        // list gives no ids, so the method returns 0.
        val rowIds = performBlocking(this.database, false, true) { insertAdapter.insertAndReturnIdsList(it, videos) }
        // A row id of -1 marks a row that was not inserted
        return rowIds.count { it != -1L }
    }

    override fun countScraped(): Int {
        return (performBlocking(this.database, true, false, DaoQueryDispatcher(12)) as Number).toInt()
    }

    /**
     * This runs a DELETE, not a count. It removes this source's rows whose filePath is in pathList
     * and returns the callable's result. appendPlaceholders appends one "?" per path, so three paths
     * give "filePath IN (?,?,?)".
     */
    override fun countBySourceAndPaths(type: String, userId: String, chunkedPaths: List<String>): Int {
        val builder = StringBuilder()
        builder.append("DELETE FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        appendPlaceholders(builder, chunkedPaths.size)
        val sql = builder.append("))").toString()
        // Runs in a write transaction, so the rows matching every path in this call are removed as
        // one unit.
        return (performBlocking(this.database, false, true, ScrapeVideosFilterQuery(0, sql, type, userId, ArrayList(chunkedPaths))) as Number).toInt()
    }

    override fun queryPage(state: Int, limit: Int): List<ScrapeVideo> {
        return performBlocking(this.database, true, false, ScrapeVideosScanStateQuery(state, limit, 1)) as List<ScrapeVideo>
    }

    override fun countPending(): Int {
        return (performBlocking(this.database, false, true, DaoQueryDispatcher(14)) as Number).toInt()
    }

    override fun countAll(): Int {
        return (performBlocking(this.database, true, false, DaoQueryDispatcher(13)) as Number).toInt()
    }

    override fun deleteBySource(type: String, userId: String): Int {
        return (performBlocking(this.database, false, true, EmbyRecordSqlFunction(type, userId, 7)) as Number).toInt()
    }

    override fun markUnscannedByParents(sourceType: String, sourceUserId: String, parents: List<String>): Int {
        // The clause is built for each chunk. Each chunk then binds -1 as the
        // new scanState and matches rows whose scanState is 0.
        var updated = 0
        // Example: 250 parents give chunks of 100, 100 and 50, so three statements run and their
        // row counts are added together. No transaction is opened here, so if a later chunk
        // throws, rows changed by earlier chunks stay changed.
        for (chunk in parents.chunked(100)) {
            val sql = "UPDATE scrape_videos SET scanState = ? WHERE sourceType = ? AND sourceUserId = ? AND scanState = ? AND (" +
                chunk.joinToString(" OR ") { DaoQueryDispatcher(7)(it) as CharSequence } + ")"
            val statement: SupportSQLiteStatement = AppDatabase.getInstance().openHelper.writableDatabase.compileStatement(sql)
            try {
                // The order follows the placeholders: first the new scanState -1, then sourceType
                // and sourceUserId, then the scanState 0 that rows must match, and after that the
                // path values.
                val args = arrayListOf<Any>(-1, sourceType, sourceUserId, 0)
                // Every path is bound twice
                args.addAll(chunk.flatMap { listOf(it, it) })
                // index is raised before each bind, so binding starts at 1, as SQLite statement
                // indexes require.
                var index = 0
                for (arg in args.toTypedArray()) {
                    index++
                    when (arg) {
                        is String -> statement.bindString(index, arg)
                        is Int -> statement.bindLong(index, arg.toLong())
                        is Long -> statement.bindLong(index, arg)
                        else -> throw IllegalArgumentException("Unsupported argument type: " + arg.javaClass)
                    }
                }
                updated += statement.executeUpdateDelete()
            } finally {
                // Closing in finally releases the compiled statement even when binding throws on
                // an unsupported argument type.
                statement.close()
            }
        }
        return updated
    }

    override fun queryDriveTypeAndUserIdAndPath(sourceType: String?, sourceUserId: String?, filePaths: ArrayList<String>): List<ScrapeVideo> {
        val builder = StringBuilder()
        builder.append("SELECT * FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        appendPlaceholders(builder, filePaths.size)
        val sql = builder.append("))").toString()
        // filePaths is passed as is, not copied. If a null source value is bound as NULL, no row
        // matches, since = never holds against NULL in SQL.
        return performBlocking(this.database, true, false, ScrapeVideosFilterQuery(1, sql, sourceType, sourceUserId, filePaths)) as List<ScrapeVideo>
    }

    /**
     * Sets state for this source's rows whose filePath is in chunkedPaths. The placeholder count
     * equals chunkedPaths.size.
     */
    override fun queryBySourceAndPathsWithState(type: String, userId: String, chunkedPaths: List<String>, state: Int): Int {
        val builder = StringBuilder()
        builder.append("UPDATE scrape_videos SET scanState = ? WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        appendPlaceholders(builder, chunkedPaths.size)
        val sql = builder.append(")) ").toString()
        return (performBlocking(this.database, false, true, PlayerMultiFunction(state, sql, type, userId, ArrayList(chunkedPaths))) as Number).toInt()
    }

    override fun delete(): Int {
        return (performBlocking(this.database, false, true, DaoQueryDispatcher(11)) as Number).toInt()
    }

    override fun updateScanStateByFilePath(sourceType: String, sourceUserId: String, filePaths: List<String>, scanState: Int): Int {
        var updated = 0
        // Chunks the same way as markUnscannedByParents but has no scanState = ? filter. Every
        // matching row of the source therefore gets scanState whatever its current state, and each
        // path's fragment comes from DaoQueryDispatcher(6).
        for (chunk in filePaths.chunked(100)) {
            val sql = "UPDATE scrape_videos SET scanState = ? WHERE sourceType = ? AND sourceUserId = ? AND (" +
                chunk.joinToString(" OR ") { DaoQueryDispatcher(6)(it) as CharSequence } + ")"
            val statement: SupportSQLiteStatement = AppDatabase.getInstance().openHelper.writableDatabase.compileStatement(sql)
            try {
                // There are three leading values here, so a full chunk binds 3 + 200 = 203 values.
                val args = arrayListOf<Any>(scanState, sourceType, sourceUserId)
                // Every path is bound twice
                args.addAll(chunk.flatMap { listOf(it, it) })
                var index = 0
                for (arg in args.toTypedArray()) {
                    index++
                    when (arg) {
                        is String -> statement.bindString(index, arg)
                        is Int -> statement.bindLong(index, arg.toLong())
                        is Long -> statement.bindLong(index, arg)
                        else -> throw IllegalArgumentException("Unsupported argument type: " + arg.javaClass)
                    }
                }
                updated += statement.executeUpdateDelete()
            } finally {
                statement.close()
            }
        }
        return updated
    }

    override fun countByDrive(sourceType: String, sourceUserId: String): Int {
        return (performBlocking(this.database, true, false, EmbyRecordSqlFunction(sourceType, sourceUserId, 6)) as Number).toInt()
    }

    override fun countByState(state: Int, pageSize: Int): Int {
        // queryPage passes (state, limit, 1), while this passes (pageSize, state, 0) and runs in a
        // write transaction.
        return (performBlocking(this.database, false, true, ScrapeVideosScanStateQuery(pageSize, state, 0)) as Number).toInt()
    }

    override fun countFailed(): Int {
        return (performBlocking(this.database, true, false, DaoQueryDispatcher(9)) as Number).toInt()
    }

    override fun countUnscanned(): Int {
        return (performBlocking(this.database, true, false, DaoQueryDispatcher(8)) as Number).toInt()
    }

    override fun countAllVideos(): Int {
        return (performBlocking(this.database, false, true, DaoQueryDispatcher(10)) as Number).toInt()
    }

    override fun deleteByType(scanStates: List<Int>): Int {
        val builder = StringBuilder()
        builder.append("DELETE FROM scrape_videos WHERE (scanState IN (")
        appendPlaceholders(builder, scanStates.size)
        val sql = builder.append(")) ").toString()
        return (performBlocking(this.database, false, true, BulkBindStatementFunction(sql, 2, scanStates)) as Number).toInt()
    }

    companion object {
        /**
         * Returns an empty list: this DAO declares no type converter classes.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
