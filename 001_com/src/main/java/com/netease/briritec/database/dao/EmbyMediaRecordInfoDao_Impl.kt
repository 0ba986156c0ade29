package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomLambdaTrackingLiveData
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2
import com.netease.briritec.model.EmbyMediaRecordInfo

/**
 * Room access for table media_record_info_emby. Every operation here goes through DBUtil.c with
 * the shared db.
 */
class EmbyMediaRecordInfoDao_Impl(db0: RoomDatabase) : EmbyMediaRecordInfoDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<EmbyMediaRecordInfo>
    override fun insertAll(mediaRecordInfoList: List<EmbyMediaRecordInfo>) {
        DBUtil.c(db, false, true, /* callable = */ ActionDispatcher(
            this, 21,
        mediaRecordInfoList
        ))
    }

    override fun observeAll(): RoomLambdaTrackingLiveData<MutableList<EmbyMediaRecordInfo>> {
        return db.g().b(arrayOf("media_record_info_emby"),
        /* callable = */ ActionDispatcher2(24))
    }

    override fun deleteByItemId(sourceId: String, itemId: String) {
        DBUtil.c(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, itemId, 2))
    }

    override fun deleteBySourceId(sourceId: String) {
        DBUtil.c(db, false, true,
        /* callable = */ DaoStatementRunner(sourceId, 2))
    }

    override fun deleteAll() {
        DBUtil.c(db, false, true,
        /* callable = */ ActionDispatcher2(25))
    }

    override fun getBySourceAndItemId(sourceId: String, itemId: String): MutableList<EmbyMediaRecordInfo> {
        return DBUtil.c(db, true, false,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, itemId, 3))
    }

    /**
     * sourceName is passed before sourceId here, the reverse of the other EmbyRecordSqlFunction
     * calls. Keep this order when editing.
     */
    override fun updateSourceName(sourceId: String, sourceName: String) {
        DBUtil.c(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceName, sourceId, 4))
    }

    /**
     * The SQL is rebuilt on each call because the list length follows validIds.size. NOT IN means
     * every source missing from validIds loses all of its rows.
     */
    override fun deleteExceptSourceIds(validIds: ArrayList<String>) {
        val stringBuilder_inner: StringBuilder = StringBuilder()
        stringBuilder_inner.append("DELETE FROM media_record_info_emby WHERE source_id NOT IN (")
        val inputSize: Int = validIds.size
        StringUtil.a(stringBuilder_inner, inputSize)
        stringBuilder_inner.append(")")
        DBUtil.c(db, false, true,
        SqlBindAction(stringBuilder_inner.toString(), validIds, 0))
    }

    override fun getAll(): MutableList<EmbyMediaRecordInfo> {
        return DBUtil.c(db, true, false,
        /* callable = */ ActionDispatcher2(23))
    }

    override fun deleteBySeriesId(sourceId: String, seriesId: String) {
        DBUtil.c(db, false, true,
        /* callable = */
                EmbyRecordSqlFunction(sourceId, seriesId, 5))
    }

    override fun count(): Int {
        return DBUtil.c(db, false, true,
        /* callable = */ ActionDispatcher2(22))
    }

    companion object {}

    init {
        insertAdapter = object:
                EntityInsertAdapter<EmbyMediaRecordInfo>()
                {
                    protected override fun createQuery(): String {
                        // INSERT OR REPLACE makes insertAll overwrite a row whose key already
                        // exists instead of failing. Nine columns are bound 1 to 9 in this same
                        // order.
                        return "INSERT OR REPLACE INTO `media_record_info_emby` (`source_id`,`source_name`,`source_type`,`id`,`series_id`,`itemDetail`,`json`,`updateTime`,`revision`) VALUES (?,?,?,?,?,?,?,?,?)"
                    }

                    override fun bind(statement: SQLiteStatement, entity: EmbyMediaRecordInfo) {
                        statement.M(1, entity.sourceId)
                        statement.M(2, entity.sourceName)
                        statement.M(3, entity.sourceType)
                        statement.M(4, entity.id)
                        statement.M(5, entity.seriesId)
                        statement.M(6, entity.itemDetail)
                        statement.M(7, entity.json)
                        // updateTime is the only integer column here; all the others, revision
                        // included, are bound as text.
                        statement.o(8, entity.updateTime)
                        statement.M(9, entity.revision)
                    }
                }
    }

}
