package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomLambdaTrackingLiveData
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher2
import com.netease.briritec.model.EmbyLocalMediaRecordInfo

/**
 * Room access for table local_media_record_info_emby. Every operation here goes through DBUtil.c
 * with the shared db.
 */
class EmbyLocalMediaRecordInfoDao_Impl(db0: RoomDatabase) : EmbyLocalMediaRecordInfoDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<EmbyLocalMediaRecordInfo>
    override fun upsertAll(list: MutableList<EmbyLocalMediaRecordInfo>): Int {
        return DBUtil.c(db, false, true, /* callable = */ EmbyLocalRecordCountFunction(
            this,
        list, 0
        ))
    }

    override fun observeAll(): RoomLambdaTrackingLiveData<MutableList<EmbyLocalMediaRecordInfo>> {
        return db.g().b(arrayOf("local_media_record_info_emby"),
        /* callable = */ ActionDispatcher2(21))
    }

    /**
     * The SQL is built on each call because the IN list has to grow with ids.size. Rows are
     * matched on item_id only, whatever their source.
     */
    override fun deleteByIds(ids: MutableList<String>): Int {
        val stringBuilder_inner: StringBuilder = StringBuilder()
        stringBuilder_inner.append("DELETE FROM local_media_record_info_emby WHERE item_id in (")
        val inputSize: Int = ids.size
        StringUtil.a(stringBuilder_inner, inputSize)
        stringBuilder_inner.append(")")
        return DBUtil.c(db, false, true,
        BulkBindStatementFunction(stringBuilder_inner.toString(), 0, ids))
    }

    override fun deleteAll(): Int {
        return DBUtil.c(db, false, true,
        /* callable = */ ActionDispatcher2(20))
    }

    override fun getAll(): MutableList<EmbyLocalMediaRecordInfo> {
        return DBUtil.c(db, true, false,
        /* callable = */ ActionDispatcher2(19))
    }

    companion object {}

    init {
        insertAdapter = object:
                EntityInsertAdapter<EmbyLocalMediaRecordInfo>()
                {
                    protected override fun createQuery(): String {
                        // INSERT OR REPLACE replaces a row that collides on a key instead of
                        // failing, so upsertAll also updates existing records. The column order
                        // here must match bind indices 1 to 16 below.
                        return "INSERT OR REPLACE INTO `local_media_record_info_emby` (`source_id`,`source_name`,`source_type`,`series_id`,`series_name`,`season_id`,`season_name`,`item_id`,`item_name`,`media_source_json`,`watched`,`video_length`,`item_json`,`episode_json`,`season_json`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    }

                    override fun bind(statement: SQLiteStatement, entity: EmbyLocalMediaRecordInfo) {
                        statement.M(1, entity.sourceId)
                        statement.M(2, entity.sourceName)
                        statement.M(3, entity.sourceType)
                        statement.M(4, entity.seriesId)
                        statement.M(5, entity.seriesName)
                        statement.M(6, entity.seasonId)
                        statement.M(7, entity.seasonName)
                        statement.M(8, entity.itemId)
                        statement.M(9, entity.itemName)
                        statement.M(10, entity.mediaSourceJson)
                        // The watched flag is stored as an integer column.
                        statement.o(11, entity.watched.toLong())
                        statement.o(12, entity.videoLength)
                        statement.M(13, entity.itemJson)
                        // episode_json and season_json are the only nullable columns in this
                        // table. A null value is written as SQL NULL rather than as text.
                        val _tmpEpisodeJson: String? = entity.episodeJson
                        if (_tmpEpisodeJson == null) {
                            statement.s(14)
                        } else {
                            statement.M(14, _tmpEpisodeJson)
                        }
                        val _tmpSeasonJson: String? = entity.seasonJson
                        if (_tmpSeasonJson == null) {
                            statement.s(15)
                        } else {
                            statement.M(15, _tmpSeasonJson)
                        }
                        statement.o(16, entity.updateTime)
                    }
                }
    }

}
