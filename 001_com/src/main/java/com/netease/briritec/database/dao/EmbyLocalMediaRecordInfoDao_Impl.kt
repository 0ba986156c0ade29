/*
 * Implements the Room DAO for the local_media_record_info_emby table. Each operation goes to a
 * callable object run through Room's performBlocking, except observeAll, which goes to the
 * invalidation tracker. upsertAll and the deletes run on a writable connection inside a
 * transaction, while getAll uses a read-only connection with no transaction. The insert adapter
 * holds the INSERT OR REPLACE text and the entity-to-parameter binding. Because it is a val
 * assigned in init, it exists before any method can be called.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.performBlocking
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher2
import com.netease.briritec.model.EmbyLocalMediaRecordInfo

class EmbyLocalMediaRecordInfoDao_Impl(db0: RoomDatabase) : EmbyLocalMediaRecordInfoDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<EmbyLocalMediaRecordInfo>
    /**
     * The list and this DAO go to the callable together. The value it yields is cast to Int and
     * returned, so a result of any other type throws ClassCastException.
     */
    override fun upsertAll(list: List<EmbyLocalMediaRecordInfo>): Int {
        return performBlocking(db, false, true, /* callable = */ EmbyLocalRecordCountFunction(
            this,
        list, 0
        )) as Int
    }

    /**
     * The LiveData recomputes whenever local_media_record_info_emby is invalidated. The false
     * argument tells Room the computation needs no transaction.
     */
    override fun observeAll(): LiveData<List<EmbyLocalMediaRecordInfo>> {
        return db.invalidationTracker.createLiveData(arrayOf("local_media_record_info_emby"), false,
        /* callable = */ ActionDispatcher2(21)) as LiveData<List<EmbyLocalMediaRecordInfo>>
    }

    /**
     * One placeholder is appended per id, so three ids give "DELETE ... WHERE item_id in (?,?,?)".
     * The SQL and the ids then go to the callable. An empty list yields "in ()", which SQLite
     * accepts and which matches no row.
     */
    override fun deleteByIds(ids: List<String>): Int {
        val stringBuilder_inner: StringBuilder = StringBuilder()
        stringBuilder_inner.append("DELETE FROM local_media_record_info_emby WHERE item_id in (")
        val inputSize: Int = ids.size
        appendPlaceholders(stringBuilder_inner, inputSize)
        stringBuilder_inner.append(")")
        return performBlocking(db, false, true,
        BulkBindStatementFunction(stringBuilder_inner.toString(), 0, ids)) as Int
    }

    override fun deleteAll(): Int {
        return performBlocking(db, false, true,
        /* callable = */ ActionDispatcher2(20)) as Int
    }

    override fun getAll(): List<EmbyLocalMediaRecordInfo> {
        return performBlocking(db, true, false,
        /* callable = */ ActionDispatcher2(19)) as List<EmbyLocalMediaRecordInfo>
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
    init {
        insertAdapter = object:
                EntityInsertAdapter<EmbyLocalMediaRecordInfo>()
                {
                    // INSERT OR REPLACE deletes and rewrites a row that clashes on a unique or
                    // primary key instead of failing, which gives upsertAll its upsert behaviour.
                    protected override fun createQuery(): String {
                        return "INSERT OR REPLACE INTO `local_media_record_info_emby` (`source_id`,`source_name`,`source_type`,`series_id`,`series_name`,`season_id`,`season_name`,`item_id`,`item_name`,`media_source_json`,`watched`,`video_length`,`item_json`,`episode_json`,`season_json`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    }

                    // Parameter indexes are 1-based and must follow the column order in
                    // createQuery. episode_json and season_json are the only columns that can be
                    // bound as NULL here.
                    override fun bind(statement: SQLiteStatement, entity: EmbyLocalMediaRecordInfo) {
                        statement.bindText(1, entity.sourceId)
                        statement.bindText(2, entity.sourceName)
                        statement.bindText(3, entity.sourceType)
                        statement.bindText(4, entity.seriesId)
                        statement.bindText(5, entity.seriesName)
                        statement.bindText(6, entity.seasonId)
                        statement.bindText(7, entity.seasonName)
                        statement.bindText(8, entity.itemId)
                        statement.bindText(9, entity.itemName)
                        statement.bindText(10, entity.mediaSourceJson)
                        // watched is widened to a long because SQLite integers are bound through
                        // bindLong.
                        statement.bindLong(11, entity.watched.toLong())
                        statement.bindLong(12, entity.videoLength)
                        statement.bindText(13, entity.itemJson)
                        val _tmpEpisodeJson: String? = entity.episodeJson
                        if (_tmpEpisodeJson == null) {
                            statement.bindNull(14)
                        } else {
                            statement.bindText(14, _tmpEpisodeJson)
                        }
                        val _tmpSeasonJson: String? = entity.seasonJson
                        if (_tmpSeasonJson == null) {
                            statement.bindNull(15)
                        } else {
                            statement.bindText(15, _tmpSeasonJson)
                        }
                        statement.bindLong(16, entity.updateTime)
                    }
                }
    }

}
