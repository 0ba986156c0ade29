/*
 * Implements LocalAlbumCacheDao over the local_album_cache table: a paged read ordered by ROWID, a
 * bulk upsert, a per-id count and a clear, each run through Room's performBlocking. getPage builds
 * its SQL and arguments at runtime and copies them into a pooled RoomSQLiteQuery. It then hands a
 * RoomRawQuery, together with the SQL and this DAO, to a callable. readAlbumCache maps one result
 * row to a LocalAlbumCache by column name, so it does not depend on the column order of the
 * result. The insert adapter writes the same twelve columns with INSERT OR REPLACE.
 */
package com.netease.briritec.database.dao

import kotlin.reflect.KClass
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.performBlocking
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SimpleSQLiteQuery
import app.dispatch.ActionDispatcher
import app.dispatch.ActionDispatcher2
import com.netease.briritec.model.LocalAlbumCache

class LocalAlbumCacheDao_Impl(db0: RoomDatabase) : LocalAlbumCacheDao {
    val db: RoomDatabase = db0
    val insertAdapter: EntityInsertAdapter<LocalAlbumCache>
    /**
     * The whole list, nulls included, goes to the callable along with this DAO. It runs writable
     * inside a transaction, and the Int it yields is returned.
     */
    override fun upsertAll(all: ArrayList<LocalAlbumCache?>): Int {
        val _result: Int = performBlocking(db, false, true,
        /* callable = */ LocalAlbumCacheAction(this,
        all, 0)) as Int
        return _result
    }

    override fun getPage(page: Int, pageSize: Int, id: String): MutableList<LocalAlbumCache?> {
        // ORDER BY ROWID gives every page the same fixed row order, so consecutive pages neither
        // overlap nor skip rows while the table is unchanged.
        val _sql: String = ("SELECT * FROM local_album_cache\n" + "WHERE album_id = ?\n" + "ORDER BY ROWID\n" + "LIMIT ? OFFSET ?")
        val args :Array<Any?> = arrayOfNulls<Any>(3)
        args[0] = id
        args[1] = pageSize
        // Pages are 1-based, so page 3 with pageSize 20 binds LIMIT 20 OFFSET 40 and returns rows
        // 41 to 60. Page 0 gives a negative offset, which SQLite treats as zero. The product is
        // Int arithmetic, so very large page or pageSize values overflow.
        args[2] = ((page - 1) * pageSize)
        val _statement: SimpleSQLiteQuery = SimpleSQLiteQuery(_sql, args)

        // Takes a pooled query and binds the arguments of the simple query into it
        val _statement_1: RoomSQLiteQuery = RoomSQLiteQuery.copyFrom(_statement)
        val _sql_1 : String  = _statement_1.sql
        // Binding is deferred: the pooled query's arguments are copied onto whatever
        // SQLiteStatement Room prepares when the raw query runs.
        val _bindAdapter: (SQLiteStatement) -> Unit = { _statement_1.bindTo(it) }
        val _query: RoomRawQuery = RoomRawQuery(_sql_1, _bindAdapter)
        val _result: MutableList<LocalAlbumCache?> = performBlocking(db, true, false,
        /* callable = */ ActionDispatcher(
            _sql_1,
                _query,
            this
        )) as MutableList<LocalAlbumCache?>
        return _result
    }

    override fun countById(id: String): Int {
        // Counting only reads, so it uses a read-only connection without a transaction.
        val _result: Int = performBlocking(db, true, false,
        /* callable = */ DaoStatementRunner(id,
        3)) as Int
        return _result
    }

    override fun deleteAll(): Int {
        val _result: Int = performBlocking(db, false, true,
        /* callable = */ ActionDispatcher2(27)) as Int
        return _result
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
        @JvmStatic
        fun readAlbumCache(_stmt: SQLiteStatement): LocalAlbumCache {
        val _columnIndexOfAlbumId: Int = getColumnIndex(
        _stmt, "album_id")
        val _columnIndexOfAlbumName: Int = getColumnIndex(
        _stmt, "album_name")
        val _columnIndexOfAlbumType: Int = getColumnIndex(
        _stmt, "album_type")
        val _columnIndexOfSortType: Int = getColumnIndex(
        _stmt, "sort_type")
        val _columnIndexOfMediaFilterType: Int = getColumnIndex(
        _stmt, "media_filter_type")
        val _columnIndexOfReleaseYear: Int = getColumnIndex(
        _stmt, "release_year")
        val _columnIndexOfCountry: Int = getColumnIndex(
        _stmt, "country")
        val _columnIndexOfGenres: Int = getColumnIndex(
        _stmt, "genres")
        val _columnIndexOfIsAscending: Int = getColumnIndex(
        _stmt, "is_ascending")
        val _columnIndexOfCoverId: Int = getColumnIndex(
        _stmt, "cover_id")
        val _columnIndexOfFileTimestamp: Int = getColumnIndex(
        _stmt, "file_timestamp")
        val _columnIndexOfJsonStrCover: Int = getColumnIndex(
        _stmt, "cover")
        val _result: LocalAlbumCache
        // This branch is reached only when album_id is missing from the result (index -1). When
        // the column is present, its value is read with getText as it is.
        if (_columnIndexOfAlbumId == -1) {
            error("Missing value for a NON-NULL column 'album_id', found NULL value instead.")
        }
        val _tmpAlbumId: String
        _tmpAlbumId = _stmt.getText(_columnIndexOfAlbumId)
        val _tmpAlbumName: String
        if (_columnIndexOfAlbumName == -1) {
            error("Missing value for a NON-NULL column 'album_name', found NULL value instead.")
        }
        _tmpAlbumName = _stmt.getText(_columnIndexOfAlbumName)
        val _tmpAlbumType: String
        if (_columnIndexOfAlbumType == -1) {
            error("Missing value for a NON-NULL column 'album_type', found NULL value instead.")
        }
        _tmpAlbumType = _stmt.getText(_columnIndexOfAlbumType)
        val _tmpSortType: String
        if (_columnIndexOfSortType == -1) {
            error("Missing value for a NON-NULL column 'sort_type', found NULL value instead.")
        }
        _tmpSortType = _stmt.getText(_columnIndexOfSortType)
        val _tmpMediaFilterType: Int
        if (_columnIndexOfMediaFilterType == -1) {
            _tmpMediaFilterType = 0
        } else {
            // The value is stored through bindLong, read back as a long and narrowed to Int.
            _tmpMediaFilterType = _stmt.getLong(_columnIndexOfMediaFilterType).toInt()
        }
        val _tmpReleaseYear: String
        if (_columnIndexOfReleaseYear == -1) {
            error("Missing value for a NON-NULL column 'release_year', found NULL value instead.")
        }
        _tmpReleaseYear = _stmt.getText(_columnIndexOfReleaseYear)
        val _tmpCountry: String
        if (_columnIndexOfCountry == -1) {
            error("Missing value for a NON-NULL column 'country', found NULL value instead.")
        }
        _tmpCountry = _stmt.getText(_columnIndexOfCountry)
        val _tmpGenres: String
        if (_columnIndexOfGenres == -1) {
            error("Missing value for a NON-NULL column 'genres', found NULL value instead.")
        }
        _tmpGenres = _stmt.getText(_columnIndexOfGenres)
        val _tmpIsAscending: Boolean
        if (_columnIndexOfIsAscending == -1) {
            _tmpIsAscending = false
        } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfIsAscending).toInt()
            // Any non-zero stored value reads as true and 0 reads as false, matching the 1/0
            // encoding written by bind.
            _tmpIsAscending = _tmp != 0
        }
        val _tmpCoverId: String
        if (_columnIndexOfCoverId == -1) {
            error("Missing value for a NON-NULL column 'cover_id', found NULL value instead.")
        }
        _tmpCoverId = _stmt.getText(_columnIndexOfCoverId)
        val _tmpFileTimestamp: Long
        if (_columnIndexOfFileTimestamp == -1) {
            _tmpFileTimestamp = 0L
        } else {
            _tmpFileTimestamp = _stmt.getLong(_columnIndexOfFileTimestamp)
        }
        val _tmpJsonStrCover: String
        if (_columnIndexOfJsonStrCover == -1) {
            error("Missing value for a NON-NULL column 'cover', found NULL value instead.")
        }
        _tmpJsonStrCover = _stmt.getText(_columnIndexOfJsonStrCover)
        // The constructor argument order matches the column order of the insert statement.
        _result = LocalAlbumCache(_tmpAlbumId, _tmpAlbumName, _tmpAlbumType,
        _tmpSortType, _tmpMediaFilterType, _tmpReleaseYear, _tmpCountry,
        _tmpGenres, _tmpIsAscending, _tmpCoverId, _tmpFileTimestamp, _tmpJsonStrCover)
        return _result
    }
    }

    init {
        insertAdapter = object:
                EntityInsertAdapter<LocalAlbumCache>()
                {
                    protected override fun createQuery(): String {
                        return "INSERT OR REPLACE INTO `local_album_cache` (`album_id`,`album_name`,`album_type`,`sort_type`,`media_filter_type`,`release_year`,`country`,`genres`,`is_ascending`,`cover_id`,`file_timestamp`,`cover`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
                    }

                    // Indexes 1 to 12 follow the column list in createQuery, and every value is
                    // bound directly with no null branch.
                    override fun bind(statement: SQLiteStatement, entity: LocalAlbumCache) {
                        statement.bindText(1, entity.albumId)
                        statement.bindText(2, entity.albumName)
                        statement.bindText(3, entity.albumType)
                        statement.bindText(4, entity.sortType)
                        statement.bindLong(5, entity.mediaFilterType.toLong())
                        statement.bindText(6, entity.releaseYear)
                        statement.bindText(7, entity.country)
                        statement.bindText(8, entity.genres)
                        // Booleans are stored as 1 or 0 because SQLite has no boolean type.
                        val _tmp: Int = if (entity.isAscending) 1 else 0
                        statement.bindLong(9, _tmp.toLong())
                        statement.bindText(10, entity.coverId)
                        statement.bindLong(11, entity.fileTimestamp)
                        statement.bindText(12, entity.jsonStrCover)
                    }
                }
    }

}
