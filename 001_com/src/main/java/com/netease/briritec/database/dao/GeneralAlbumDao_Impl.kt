/*
 * Implements GeneralAlbumDao against the general_albums table, where each row is an id plus the
 * album serialized to JSON. Inserts, deletes and getAll run through Room's performBlocking.
 * observeAll wraps a callable in invalidation-tracker LiveData keyed on general_albums. getAll and
 * observeAll share the GeneralAlbumQuery class and differ only in the integer passed. A Converters
 * instance is created in init before the insert adapter.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.lifecycle.LiveData
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2
import com.netease.briritec.database.Converters
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumWrapper
import com.netease.briritec.utils.JsonHelper

class GeneralAlbumDao_Impl(db0: RoomDatabase) : GeneralAlbumDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<GeneralAlbumWrapper>
    val converters: Converters
    override fun insertAll(albums: ArrayList<GeneralAlbumWrapper>) {
        performBlocking(db, false, true, /* callable = */ ActionDispatcher(
            this, 22,
        albums
        ))
    }

    /**
     * The LiveData recomputes whenever general_albums is invalidated. The false argument tells
     * Room the computation needs no transaction.
     */
    override fun observeAll(): LiveData<MutableList<GeneralAlbumWrapper>?> {
        return db.invalidationTracker.createLiveData(arrayOf("general_albums"), false,
        /* callable = */ GeneralAlbumQuery(this, 1)) as LiveData<MutableList<GeneralAlbumWrapper>?>
    }

    override fun deleteAll() {
        performBlocking(db, false, true,
        /* callable = */ ActionDispatcher2(26))
    }

    /**
     * Reads on a read-only connection without a transaction and casts the callable's result to a
     * mutable list.
     */
    override fun getAll(): MutableList<GeneralAlbumWrapper> {
        return performBlocking(db, true, false,
        /* callable = */ GeneralAlbumQuery(this, 0)) as MutableList<GeneralAlbumWrapper>
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
    init {
        this.converters = Converters()
        insertAdapter = object:
                EntityInsertAdapter<GeneralAlbumWrapper>()
                {
                    protected override fun createQuery(): String {
                        return "INSERT OR REPLACE INTO `general_albums` (`id`,`generalAlbum`) VALUES (?,?)"
                    }

                    // The album becomes JSON through JsonHelper.toJson2. A null album, or a null
                    // JSON result, is stored as SQL NULL in column 2 rather than as text.
                    override fun bind(statement: SQLiteStatement, entity: GeneralAlbumWrapper) {
                        statement.bindText(1, entity.id)
                        val _tmp: GeneralAlbum? = entity.generalAlbum
                        val _tmp_1: String?
                        if (_tmp == null) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = JsonHelper.toJson2(_tmp)
                        }
                        if (_tmp_1 == null) {
                            statement.bindNull(2)
                        } else {
                            statement.bindText(2, _tmp_1)
                        }
                    }
                }
    }

}
