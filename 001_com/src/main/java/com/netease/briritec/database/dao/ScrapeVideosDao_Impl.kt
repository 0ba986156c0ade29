package com.netease.briritec.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.netease.briritec.activity.player.PlayerMultiFunction
import com.netease.briritec.database.AppDatabase
import okhttp3.tls.internal.der.ScrapeVideosInsertCallable

/**
 * Every method hands a callable to DBUtil.c on this database and casts the result to a List or a
 * Number. A mismatched callable therefore fails at the cast, not at compile time.
 */
class ScrapeVideosDao_Impl(val database: RoomDatabase) : ScrapeVideosDao {
    val insertAdapter: ScrapeVideoInsertAdapter = ScrapeVideoInsertAdapter()

    override fun insertAll(list: List<ScrapeVideo>): Int {
        val rowIds = DBUtil.c(this.database, false, true, ScrapeVideosInsertCallable(this, 1, list)) as List<Long>
        // A row id of -1 marks a row that was not inserted
        return rowIds.count { it != -1L }
    }

    override fun countScraped(): Int {
        return (DBUtil.c(this.database, true, false, DaoQueryDispatcher(12)) as Number).toInt()
    }

    /**
     * This runs a DELETE, not a count. It removes this source's rows whose filePath is in pathList
     * and returns the callable's result. StringUtil.a appends one "?" per path, so three paths
     * give "filePath IN (?,?,?)".
     */
    override fun countScanStateByPath(sourceType: String, sourceUserId: String, pathList: ArrayList<String>): Int {
        val builder = StringBuilder()
        builder.append("DELETE FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        StringUtil.a(builder, pathList.size)
        val sql = builder.append("))").toString()
        return (DBUtil.c(this.database, false, true, ScrapeVideosFilterQuery(0, sql, sourceType, sourceUserId, pathList)) as Number).toInt()
    }

    override fun queryPage(page: Int, pageSize: Int): List<ScrapeVideo> {
        return DBUtil.c(this.database, true, false, ScrapeVideosScanStateQuery(page, pageSize, 1)) as List<ScrapeVideo>
    }

    override fun countPending(): Int {
        return (DBUtil.c(this.database, false, true, DaoQueryDispatcher(14)) as Number).toInt()
    }

    override fun countAll(): Int {
        return (DBUtil.c(this.database, true, false, DaoQueryDispatcher(13)) as Number).toInt()
    }

    override fun countBySource(sourceType: String, sourceUserId: String): Int {
        return (DBUtil.c(this.database, false, true, EmbyRecordSqlFunction(sourceType, sourceUserId, 7)) as Number).toInt()
    }

    override fun markUnscannedByParents(sourceType: String, sourceUserId: String, parents: List<String>): Int {
        // The clause is built once from the whole parents list. Each chunk then binds -1 as the
        // new scanState and matches rows whose scanState is 0.
        val sql = "UPDATE scrape_videos SET scanState = ? WHERE sourceType = ? AND sourceUserId = ? AND scanState = ? AND (" +
            parents.joinToString(" OR ", transform = DaoQueryDispatcher(7)) + ")"
        val statement: SupportSQLiteStatement = AppDatabase.Companion.a().h().S0().C0(sql)
        var updated = 0
        // Chunks of 100 keep each execution's bind count bounded. A full chunk binds 4 fixed args
        // plus 2 per parent, which is 204.
        for (chunk in parents.chunked(100)) {
            val args = arrayListOf<Any>(-1, sourceType, sourceUserId, 0)
            // Every path is bound twice
            args.addAll(chunk.flatMap { listOf(it, it) })
            var index = 0
            for (arg in args.toTypedArray()) {
                index++
                when (arg) {
                    is String -> statement.y0(index, arg)
                    is Int -> statement.o(index, arg.toLong())
                    is Long -> statement.o(index, arg)
                    else -> throw IllegalArgumentException("Unsupported argument type: " + arg.javaClass)
                }
            }
            // Affected-row counts are added across chunks. Calling with an empty parents list runs
            // nothing and returns 0.
            updated += statement.B()
        }
        return updated
    }

    override fun queryDriveTypeAndUserIdAndPath(sourceType: String?, sourceUserId: String?, filePaths: ArrayList<String>): List<ScrapeVideo> {
        val builder = StringBuilder()
        builder.append("SELECT * FROM scrape_videos WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        StringUtil.a(builder, filePaths.size)
        val sql = builder.append("))").toString()
        return DBUtil.c(this.database, true, false, ScrapeVideosFilterQuery(1, sql, sourceType, sourceUserId, filePaths)) as List<ScrapeVideo>
    }

    /**
     * Sets scanState for this source's rows whose filePath is in filePaths. The placeholder count
     * equals filePaths.size.
     */
    override fun updateScanStateByPath(sourceType: String, sourceUserId: String, filePaths: ArrayList<String>, scanState: Int): Int {
        val builder = StringBuilder()
        builder.append("UPDATE scrape_videos SET scanState = ? WHERE (sourceType = ?) AND (sourceUserId = ?) AND (filePath IN (")
        StringUtil.a(builder, filePaths.size)
        val sql = builder.append(")) ").toString()
        return (DBUtil.c(this.database, false, true, PlayerMultiFunction(scanState, sql, sourceType, sourceUserId, filePaths)) as Number).toInt()
    }

    override fun delete(): Int {
        return (DBUtil.c(this.database, false, true, DaoQueryDispatcher(11)) as Number).toInt()
    }

    override fun updateScanStateByFilePath(sourceType: String, sourceUserId: String, filePaths: List<String>, scanState: Int): Int {
        val sql = "UPDATE scrape_videos SET scanState = ? WHERE sourceType = ? AND sourceUserId = ? AND (" +
            filePaths.joinToString(" OR ", transform = DaoQueryDispatcher(6)) + ")"
        val statement: SupportSQLiteStatement = AppDatabase.Companion.a().h().S0().C0(sql)
        var updated = 0
        for (chunk in filePaths.chunked(100)) {
            // Three leading args come before the paths. A full chunk of 100 paths binds 3 + 200 =
            // 203 values.
            val args = arrayListOf<Any>(scanState, sourceType, sourceUserId)
            // Every path is bound twice
            args.addAll(chunk.flatMap { listOf(it, it) })
            var index = 0
            for (arg in args.toTypedArray()) {
                index++
                when (arg) {
                    is String -> statement.y0(index, arg)
                    is Int -> statement.o(index, arg.toLong())
                    is Long -> statement.o(index, arg)
                    else -> throw IllegalArgumentException("Unsupported argument type: " + arg.javaClass)
                }
            }
            updated += statement.B()
        }
        return updated
    }

    override fun countByDrive(sourceType: String, sourceUserId: String): Int {
        return (DBUtil.c(this.database, true, false, EmbyRecordSqlFunction(sourceType, sourceUserId, 6)) as Number).toInt()
    }

    override fun countByState(state: Int, pageSize: Int): Int {
        return (DBUtil.c(this.database, false, true, ScrapeVideosScanStateQuery(pageSize, state, 0)) as Number).toInt()
    }

    override fun countFailed(): Int {
        return (DBUtil.c(this.database, true, false, DaoQueryDispatcher(9)) as Number).toInt()
    }

    override fun countUnscanned(): Int {
        return (DBUtil.c(this.database, true, false, DaoQueryDispatcher(8)) as Number).toInt()
    }

    override fun countAllVideos(): Int {
        return (DBUtil.c(this.database, false, true, DaoQueryDispatcher(10)) as Number).toInt()
    }

    /**
     * Deletes every row whose scanState is one of scanStates, with one placeholder per entry.
     */
    override fun deleteByType(scanStates: List<Int>): Int {
        val builder = StringBuilder()
        builder.append("DELETE FROM scrape_videos WHERE (scanState IN (")
        StringUtil.a(builder, scanStates.size)
        val sql = builder.append(")) ").toString()
        return (DBUtil.c(this.database, false, true, InClauseQuery(sql, 2, scanStates)) as Number).toInt()
    }

    companion object
}
