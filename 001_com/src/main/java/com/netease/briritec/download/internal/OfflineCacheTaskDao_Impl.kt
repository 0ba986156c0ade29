/*
 * Implements the offline cache task DAO over Room for the offline_cache_task table. Two adapters
 * map each OfflineCacheTask onto its 15 columns, one for insert-or-replace and one for updates
 * keyed on the file column. Every method hands a small work object to performBlocking or
 * performSuspending. Writes use the flags isReadOnly false and inTransaction true, and reads use
 * the flags true and false. The observe methods wrap their query in LiveData from the invalidation
 * tracker, so it re-runs whenever the table changes.
 */
@file:Suppress("UNCHECKED_CAST")

package com.netease.briritec.download.internal

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.database.dao.DaoQueryDispatcher
import com.netease.briritec.database.dao.DaoStatementRunner
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.utils.JsonHelper
import java.io.File

/**
 * The same database and converters serve every query and adapter created by this instance.
 */
class OfflineCacheTaskDao_Impl(database: RoomDatabase) : OfflineCacheTaskDao {
    private val database = database

    /**
     * Turns a File into the string stored in the file column; both adapters use it, including for
     * the update's WHERE key.
     */
    internal val converters = OfflineCacheTask.Converters()

    /**
     * On a constraint conflict the existing row is replaced instead of the insert failing.
     */
    internal val insertAdapter = object : EntityInsertAdapter<OfflineCacheTask>() {
        override fun createQuery() = "INSERT OR REPLACE INTO `offline_cache_task` (`sourceType`,`sourceUserId`,`mediaFilePath`,`videoInfo`,`file`,`sofar`,`syncSofar`,`total`,`allowDownloadInMeteredNetwork`,`failedReason`,`state`,`speed`,`type`,`createdAt`,`startAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Bind indexes follow the column list in createQuery. videoInfo is stored as JSON, the
        // boolean as 1 or 0, and a missing failedReason as NULL.
        override fun bind(statement: SQLiteStatement, entity: OfflineCacheTask) {
            statement.bindText(1, entity.sourceType)
            statement.bindText(2, entity.sourceUserId)
            statement.bindText(3, entity.mediaFilePath)
            val _tmpVideoInfo: String = JsonHelper.toJson(entity.videoInfo)
            statement.bindText(4, _tmpVideoInfo)
            val _tmpFile: String = converters.fromFile(entity.file)
            statement.bindText(5, _tmpFile)
            statement.bindLong(6, entity.sofar)
            statement.bindLong(7, entity.syncSofar)
            statement.bindLong(8, entity.total)
            val _tmp: Int = if (entity.allowDownloadInMeteredNetwork) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            val _tmpFailedReason: Int? = entity.failedReason?.code
            if (_tmpFailedReason == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmpFailedReason.toLong())
            }
            // State and type are stored as enum ordinals, so reordering those constants changes
            // the meaning of rows already saved.
            val _tmpState: Int = entity.state.ordinal
            statement.bindLong(11, _tmpState.toLong())
            statement.bindLong(12, entity.speed)
            val _tmpType: Int = entity.type.ordinal
            statement.bindLong(13, _tmpType.toLong())
            statement.bindLong(14, entity.createdAt)
            statement.bindLong(15, entity.startAt)
        }
    }

    /**
     * The row is matched by the entity's own file string, so the update can only touch a row whose
     * file column already equals it. A conflict aborts the statement.
     */
    internal val deleteOrUpdateAdapter = object : EntityDeleteOrUpdateAdapter<OfflineCacheTask>() {
        override fun createQuery() = "UPDATE OR ABORT `offline_cache_task` SET `sourceType` = ?,`sourceUserId` = ?,`mediaFilePath` = ?,`videoInfo` = ?,`file` = ?,`sofar` = ?,`syncSofar` = ?,`total` = ?,`allowDownloadInMeteredNetwork` = ?,`failedReason` = ?,`state` = ?,`speed` = ?,`type` = ?,`createdAt` = ?,`startAt` = ? WHERE `file` = ?"

        override fun bind(statement: SQLiteStatement, entity: OfflineCacheTask) {
            statement.bindText(1, entity.sourceType)
            statement.bindText(2, entity.sourceUserId)
            statement.bindText(3, entity.mediaFilePath)
            val _tmpVideoInfo: String = JsonHelper.toJson(entity.videoInfo)
            statement.bindText(4, _tmpVideoInfo)
            val _tmpFile: String = converters.fromFile(entity.file)
            statement.bindText(5, _tmpFile)
            statement.bindLong(6, entity.sofar)
            statement.bindLong(7, entity.syncSofar)
            statement.bindLong(8, entity.total)
            val _tmp: Int = if (entity.allowDownloadInMeteredNetwork) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            val _tmpFailedReason: Int? = entity.failedReason?.code
            if (_tmpFailedReason == null) {
                statement.bindNull(10)
            } else {
                statement.bindLong(10, _tmpFailedReason.toLong())
            }
            val _tmpState: Int = entity.state.ordinal
            statement.bindLong(11, _tmpState.toLong())
            statement.bindLong(12, entity.speed)
            val _tmpType: Int = entity.type.ordinal
            statement.bindLong(13, _tmpType.toLong())
            statement.bindLong(14, entity.createdAt)
            statement.bindLong(15, entity.startAt)
            // Parameter 16 feeds the WHERE clause and repeats the conversion used for column 5.
            val _tmpFile_1: String = converters.fromFile(entity.file)
            statement.bindText(16, _tmpFile_1)
        }
    }

    /**
     * Runs as a write transaction; the writer gets this DAO, the task and flag 1, while update
     * passes flag 0.
     */
    override fun insert(task: OfflineCacheTask) {
        performBlocking(
            database,
            false,
            true,
            OfflineCacheTaskWriter(this, task, 1)
        )
    }

    override fun update(task: OfflineCacheTask) {
        performBlocking(
            database,
            false,
            true,
            OfflineCacheTaskWriter(this, task, 0)
        )
    }

    /**
     * Called from the termination action with speed 0 for failed and completed tasks.
     */
    override fun updateProgress(sofar: Long, speed: Long, path: String) {
        performBlocking(
            database,
            false,
            true,
            OfflineCacheTaskProgressUpdate(sofar, speed, path)
        )
    }

    /**
     * OfflineCacheTaskAction calls this only for tasks whose in-memory state is paused.
     */
    override fun updatePauseReason(path: String, reason: OfflineCacheTask.Reason) {
        performBlocking(
            database,
            false,
            true,
            FailedReasonUpdater(this, reason, path)
        )
    }

    /**
     * Read-only and outside a transaction; the untyped result is cast to a task list.
     */
    override fun getByState(state: OfflineCacheTask.State): List<OfflineCacheTask> {
        return performBlocking<Any?>(
            database,
            true,
            false,
            DaoLambdaDispatcher(this, 7, state)
        ) as List<OfflineCacheTask>
    }

    /**
     * Filters by source, user and mediaFilePath. Three paths build "IN (?,?,?)", and an empty list
     * builds "IN ()" with no path parameters.
     */
    override fun observeByStates(
        sourceType: String,
        sourceUserId: String,
        list: List<String>,
    ): LiveData<List<OfflineCacheTask>> {
        // false means the recomputation does not run in a transaction; the query object is given
        // flag 0, while queryByPaths passes 1.
        return database.invalidationTracker.createLiveData<Any?>(
            arrayOf("offline_cache_task"),
            false,
            OfflineCacheTaskRawQuery(
                StringBuilder().apply {
                    append("SELECT * FROM `offline_cache_task` WHERE `sourceType` = ? AND `sourceUserId` = ? AND `mediaFilePath` IN (")
                    appendPlaceholders(this, list.size)
                    append(")")
                }.toString(),
                sourceType,
                sourceUserId,
                list,
                this,
                0
            )
        ) as LiveData<List<OfflineCacheTask>>
    }

    /**
     * Same SQL as observeByStates, but run once as a suspending read instead of being observed.
     */
    override suspend fun queryByPaths(
        sourceType: String,
        sourceUserId: String,
        list: List<String>,
    ): List<OfflineCacheTask> {
        return performSuspending<Any?>(
            database,
            true,
            false,
            OfflineCacheTaskRawQuery(
                StringBuilder().apply {
                    append("SELECT * FROM `offline_cache_task` WHERE `sourceType` = ? AND `sourceUserId` = ? AND `mediaFilePath` IN (")
                    appendPlaceholders(this, list.size)
                    append(")")
                }.toString(),
                sourceType,
                sourceUserId,
                list,
                this,
                1
            )
        ) as List<OfflineCacheTask>
    }

    /**
     * A blocking single-row read; the cast allows null when no task matches.
     */
    override fun findByFile(file: File): OfflineCacheTask? {
        return performBlocking<Any?>(
            database,
            true,
            false,
            DaoLambdaDispatcher(this, 5, file)
        ) as OfflineCacheTask?
    }

    /**
     * Suspending counterpart of a single-task lookup; here the path is passed before the DAO.
     */
    override suspend fun findAsync(path: String): OfflineCacheTask? {
        return performSuspending<Any?>(
            database,
            true,
            false,
            DaoLambdaDispatcher(path, 6, this)
        ) as OfflineCacheTask?
    }

    override fun getAllTasks(): List<OfflineCacheTask> {
        return performBlocking<Any?>(
            database,
            true,
            false,
            OfflineCacheTaskQuery(this, 2)
        ) as List<OfflineCacheTask>
    }

    /**
     * The query result arrives untyped and is narrowed through Number to Int.
     */
    override fun count(): Int {
        return (performBlocking<Any?>(
            database,
            true,
            false,
            { connection: SQLiteConnection -> DaoQueryDispatcher(21).invoke(connection) }
        ) as Number).toInt()
    }

    /**
     * Suspending write in a transaction; it runs statement 10, while deleteByPath runs statement
     * 11.
     */
    override suspend fun clearByPath(path: String) {
        performSuspending(
            database,
            false,
            true,
            DaoStatementRunner(path, 10)
        )
    }

    /**
     * Blocking write in a transaction; OfflineCacheTaskAction calls it when removing a task.
     */
    override fun deleteByPath(path: String) {
        performBlocking(
            database,
            false,
            true,
            DaoStatementRunner(path, 11)
        )
    }

    /**
     * LiveData that re-runs the full task query after any change to offline_cache_task.
     */
    override fun observeTasks(): LiveData<List<OfflineCacheTask>> {
        return database.invalidationTracker.createLiveData<Any?>(
            arrayOf("offline_cache_task"),
            false,
            OfflineCacheTaskQuery(this, 1)
        ) as LiveData<List<OfflineCacheTask>>
    }

    /**
     * Emits an Int computed by query 20 each time the table is invalidated.
     */
    override fun observeTaskList(): LiveData<Int> {
        return database.invalidationTracker.createLiveData<Any?>(
            arrayOf("offline_cache_task"),
            false,
            { connection: SQLiteConnection -> DaoQueryDispatcher(20).invoke(connection) }
        ) as LiveData<Int>
    }

    /**
     * Uses OfflineCacheTaskQuery with its default flag instead of 1 or 2.
     */
    override fun observeProgress(): LiveData<List<OfflineCacheTask>> {
        return database.invalidationTracker.createLiveData<Any?>(
            arrayOf("offline_cache_task"),
            false,
            OfflineCacheTaskQuery(this)
        ) as LiveData<List<OfflineCacheTask>>
    }

    /**
     * Emits state tuples from query 19, re-read after each table change.
     */
    override fun observeStates(): LiveData<List<OfflineCacheTaskDao.StateTuple>> {
        return database.invalidationTracker.createLiveData<Any?>(
            arrayOf("offline_cache_task"),
            false,
            { connection: SQLiteConnection -> DaoQueryDispatcher(19).invoke(connection) }
        ) as LiveData<List<OfflineCacheTaskDao.StateTuple>>
    }

    /**
     * This DAO needs no database-level type converters, so a new empty list is returned.
     */
    companion object {
        fun getRequiredConverters(): MutableList<kotlin.reflect.KClass<*>> = mutableListOf()
    }
}
