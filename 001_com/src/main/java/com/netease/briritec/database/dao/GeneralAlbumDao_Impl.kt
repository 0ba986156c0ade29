package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomLambdaTrackingLiveData
import androidx.room.util.DBUtil
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2
import com.netease.briritec.database.Converters
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumWrapper
import com.netease.briritec.utils.JsonHelper

/**
 * Stores each GeneralAlbum as a JSON string in a single column beside its id.
 */
class GeneralAlbumDao_Impl(db0: RoomDatabase) : GeneralAlbumDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<GeneralAlbumWrapper>
    val converters: Converters
    override fun insertAll(albums: ArrayList<GeneralAlbumWrapper>) {
        DBUtil.c(db, false, true, /* callable = */ ActionDispatcher(
            this, 22,
        albums
        ))
    }

    override fun observeAll(): RoomLambdaTrackingLiveData<MutableList<GeneralAlbumWrapper>?> {
        return db.g().b(arrayOf("general_albums"),
        /* callable = */ GeneralAlbumCallable(this, 1))
    }

    override fun deleteAll() {
        DBUtil.c(db, false, true,
        /* callable = */ ActionDispatcher2(26))
    }

    override fun getAll(): MutableList<GeneralAlbumWrapper> {
        return DBUtil.c(db, true, false,
        /* callable = */ GeneralAlbumCallable(this, 0))
    }

    companion object {}

    init {
        this.converters = Converters()
        insertAdapter = object:
                EntityInsertAdapter<GeneralAlbumWrapper>()
                {
                    protected override fun createQuery(): String {
                        // A row with the same key is replaced, so inserting an existing id swaps
                        // in the new album.
                        return "INSERT OR REPLACE INTO `general_albums` (`id`,`generalAlbum`) VALUES (?,?)"
                    }

                    override fun bind(statement: SQLiteStatement, entity: GeneralAlbumWrapper) {
                        statement.M(1, entity.id)
                        // A null album, or one that JsonHelper.toJson2 turns into null, is stored
                        // as SQL NULL in generalAlbum.
                        val _tmp: GeneralAlbum? = entity.generalAlbum
                        val _tmp_1: String?
                        if (_tmp == null) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = JsonHelper.toJson2(_tmp)
                        }
                        if (_tmp_1 == null) {
                            statement.s(2)
                        } else {
                            statement.M(2, _tmp_1)
                        }
                    }
                }
    }

}
