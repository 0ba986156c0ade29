/*
 * Implements EmbyMediaRecordInfoDao over the media_record_info_emby table. Each call is routed
 * through Room's performBlocking with a callable object, except observeAll, which uses the
 * invalidation tracker's LiveData. getAll and getBySourceAndItemId run on a read-only connection
 * without a transaction, while the writes and count run writable inside one. Several methods share
 * EmbyRecordSqlFunction and differ in the arguments and the trailing integer passed to it. The
 * insert adapter, built in init, carries the INSERT OR REPLACE text and binds all nine columns.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.performBlocking
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2
import com.netease.briritec.model.EmbyMediaRecordInfo

class EmbyMediaRecordInfoDao_Impl(db0: RoomDatabase) : EmbyMediaRecordInfoDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<EmbyMediaRecordInfo>
    override fun insertAll(mediaRecordInfoList: List<EmbyMediaRecordInfo>) {
        performBlocking(db, false, true, /* callable = */ ActionDispatcher(
            this, 21,
        mediaRecordInfoList
        ))
    }

    /**
     * Observers are re-run whenever media_record_info_emby is invalidated, and the computation
     * runs without a transaction.
     */
    override fun observeAll(): LiveData<MutableList<EmbyMediaRecordInfo>> {
        return db.invalidationTracker.createLiveData(arrayOf("media_record_info_emby"), false,
        /* callable = */ ActionDispatcher2(24)) as LiveData<MutableList<EmbyMediaRecordInfo>>
    }

    override fun deleteByItemId(sourceId: String, itemId: String) {
        performBlocking(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, itemId, 2))
    }

    override fun deleteBySourceId(sourceId: String) {
        performBlocking(db, false, true,
        /* callable = */ DaoStatementRunner(sourceId, 2))
    }

    override fun deleteAll() {
        performBlocking(db, false, true,
        /* callable = */ ActionDispatcher2(25))
    }

    override fun getBySourceAndItemId(sourceId: String, itemId: String): MutableList<EmbyMediaRecordInfo> {
        return performBlocking(db, true, false,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, itemId, 3)) as MutableList<EmbyMediaRecordInfo>
    }

    /**
     * Here sourceName is passed before sourceId, the reverse of the sourceId-first order in the
     * other EmbyRecordSqlFunction calls. Keep this order when editing.
     */
    override fun updateSourceName(sourceId: String, sourceName: String) {
        performBlocking(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceName, sourceId, 4))
    }

    /**
     * NOT IN with one placeholder per id deletes every row whose source_id is outside validIds;
     * with two ids the SQL ends in "NOT IN (?,?)". An empty list produces "NOT IN ()", which
     * SQLite treats as true for every row, so the whole table is cleared.
     */
    override fun deleteExceptSourceIds(validIds: ArrayList<String>) {
        val stringBuilder_inner: StringBuilder = StringBuilder()
        stringBuilder_inner.append("DELETE FROM media_record_info_emby WHERE source_id NOT IN (")
        val inputSize: Int = validIds.size
        appendPlaceholders(stringBuilder_inner, inputSize)
        stringBuilder_inner.append(")")
        performBlocking(db, false, true,
        SqlBindAction(stringBuilder_inner.toString(), validIds, 0))
    }

    override fun getAll(): MutableList<EmbyMediaRecordInfo> {
        return performBlocking(db, true, false,
        /* callable = */ ActionDispatcher2(23)) as MutableList<EmbyMediaRecordInfo>
    }

    override fun deleteBySeriesId(sourceId: String, seriesId: String) {
        performBlocking(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, seriesId, 5))
    }

    /**
     * The callable's result is cast straight to Int. Unlike getAll, this runs on a writable
     * connection inside a transaction.
     */
    override fun count(): Int {
        return performBlocking(db, false, true,
        /* callable = */ ActionDispatcher2(22)) as Int
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
    init {
        insertAdapter = object:
                EntityInsertAdapter<EmbyMediaRecordInfo>()
                {
                    protected override fun createQuery(): String {
                        // The column order here fixes the 1-based indexes used in bind. INSERT OR
                        // REPLACE turns a key clash into a replacement.
                        return "INSERT OR REPLACE INTO `media_record_info_emby` (`source_id`,`source_name`,`source_type`,`id`,`series_id`,`itemDetail`,`json`,`updateTime`,`revision`) VALUES (?,?,?,?,?,?,?,?,?)"
                    }

                    // All nine values are bound as text or long with no null branch, so every
                    // entity field must be non-null.
                    override fun bind(statement: SQLiteStatement, entity: EmbyMediaRecordInfo) {
                        statement.bindText(1, entity.sourceId)
                        statement.bindText(2, entity.sourceName)
                        statement.bindText(3, entity.sourceType)
                        statement.bindText(4, entity.id)
                        statement.bindText(5, entity.seriesId)
                        statement.bindText(6, entity.itemDetail)
                        statement.bindText(7, entity.json)
                        statement.bindLong(8, entity.updateTime)
                        statement.bindText(9, entity.revision)
                    }
                }
    }

}
