/*
 * Reads all rows of general_albums into a list of wrappers, pairing each row's id text with a
 * GeneralAlbum built from the JSON text in its generalAlbum column. The connection arrives
 * untyped, so any argument other than a SQLiteConnection fails at the cast before SQL runs. Each
 * branch prepares one statement, resolves column indices once, steps through every row and closes
 * the statement on every exit.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.album.GeneralAlbum
import com.netease.briritec.model.album.GeneralAlbumWrapper
import org.json.JSONObject

/**
 * Loads every row of general_albums as [GeneralAlbumWrapper]s; both kinds run the same query.
 */
class GeneralAlbumQuery(
    val impl: GeneralAlbumDao_Impl,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(_connection: Any?): Any? {
        val connection = _connection as SQLiteConnection
        when (kind) {
            0 -> {
                val _sql: String =
                    "SELECT * FROM general_albums"
                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    // Indices are looked up by name once per query rather than per row;
                    // getColumnIndexOrThrow raises if the column is absent, so a schema without id
                    // or generalAlbum fails before any row is read.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfGeneralAlbum: Int =
                        getColumnIndexOrThrow(_stmt, "generalAlbum")
                    val _result: MutableList<GeneralAlbumWrapper> = mutableListOf()
                    // Without ORDER BY the list follows whatever order SQLite yields; an empty
                    // table gives an empty list, not null.
                    while (_stmt.step()) {
                        val _item: GeneralAlbumWrapper
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpGeneralAlbum: GeneralAlbum?
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfGeneralAlbum)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfGeneralAlbum)
                        }
                        if (_tmp == null) {
                            _tmpGeneralAlbum = null
                        } else {
                            // JSONObject throws JSONException on text that is not a JSON object,
                            // which leaves the loop, closes the statement and discards rows
                            // already collected.
                            _tmpGeneralAlbum = GeneralAlbum.convert(JSONObject(_tmp))
                        }
                        _item = GeneralAlbumWrapper(_tmpId, _tmpGeneralAlbum)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }

            else -> {
                val _sql: String =
                    "SELECT * FROM general_albums"
                val _stmt: SQLiteStatement = connection.prepare(_sql)
                try {
                    // These lookups mirror the first branch, so a change to column handling must
                    // be made in both places.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfGeneralAlbum: Int =
                        getColumnIndexOrThrow(_stmt, "generalAlbum")
                    val _result: MutableList<GeneralAlbumWrapper> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: GeneralAlbumWrapper
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpGeneralAlbum: GeneralAlbum?
                        val _tmp: String?
                        if (_stmt.isNull(_columnIndexOfGeneralAlbum)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfGeneralAlbum)
                        }
                        if (_tmp == null) {
                            _tmpGeneralAlbum = null
                        } else {
                            _tmpGeneralAlbum = GeneralAlbum.convert(JSONObject(_tmp))
                        }
                        _item = GeneralAlbumWrapper(_tmpId, _tmpGeneralAlbum)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
