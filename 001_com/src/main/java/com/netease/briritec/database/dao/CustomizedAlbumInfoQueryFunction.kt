/*
 * Looks up one customized_album_info row by album_id and album_type on the connection given to
 * invoke and turns it into a CustomizedAlbumInfo, or returns null when no row matches. Both kind
 * branches prepare and bind the same query and map the same columns, so kind changes nothing in
 * the result. Column positions are found by name before the first step, and nullable columns are
 * tested with isNull before they are read. List columns go through the converters held by dao, and
 * the statement is closed in finally even when a lookup or conversion throws.
 */
package com.netease.briritec.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.netease.briritec.model.CustomizedAlbumInfo

/** 按 album_id 与 album_type 查询一条 customized_album_info，没有结果时返回 null。 */
internal class CustomizedAlbumInfoQueryFunction(
    val albumId: String,
    val albumType: String,
    val dao: CustomizedAlbumInfoDao_Impl,
    val kind: Int,
) : (Any?) -> Any? {
    @Suppress("DEPRECATION", "unused", "ktlint:standard:property-naming")
    override fun invoke(connection: Any?): Any? {
        val _stmt_1: SQLiteStatement
        val _result: Any?
        when (this.kind) {
            0 -> {
                val _sql: String =
                    "SELECT * FROM customized_album_info WHERE album_id = ? AND album_type = ?"
                val _stmt_2: SQLiteStatement = (connection as SQLiteConnection).prepare(_sql)
                try {
                    // albumId fills the first placeholder and albumType the second, matching their
                    // order in the WHERE clause.
                    _stmt_2.bindText(1, this.albumId)
                    _stmt_2.bindText(2, this.albumType)
                    // Each index is resolved by name, so the mapping does not depend on the
                    // table's column order. A column missing from the result makes
                    // getColumnIndexOrThrow throw before any row is read.
                    val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt_2, "album_id")
                    val _columnIndexOfAlbumType: Int =
                        getColumnIndexOrThrow(_stmt_2, "album_type")
                    val _columnIndexOfAlbumName: Int =
                        getColumnIndexOrThrow(_stmt_2, "album_name")
                    val _columnIndexOfBackgroundImage: Int =
                        getColumnIndexOrThrow(_stmt_2, "background_image")
                    val _columnIndexOfPosterImage: Int =
                        getColumnIndexOrThrow(_stmt_2, "poster_image")
                    val _columnIndexOfGenres: Int = getColumnIndexOrThrow(_stmt_2, "genres")
                    val _columnIndexOfMediaFilterType: Int =
                        getColumnIndexOrThrow(_stmt_2, "media_filter_type")
                    val _columnIndexOfReleaseYear: Int =
                        getColumnIndexOrThrow(_stmt_2, "release_year")
                    val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt_2, "country")
                    val _columnIndexOfFileTimestamp: Int =
                        getColumnIndexOrThrow(_stmt_2, "fileTimestamp")
                    val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt_2, "count")
                    // Only a single step is taken, so if several rows matched, only the first one
                    // SQLite returns is used and the rest are ignored.
                    val _result_1: CustomizedAlbumInfo?
                    if (_stmt_2.step()) {
                        // These three text columns are read without an isNull check and are typed
                        // as non-null String.
                        val _tmpAlbumId: String = _stmt_2.getText(_columnIndexOfAlbumId)
                        val _tmpAlbumType: String = _stmt_2.getText(_columnIndexOfAlbumType)
                        val _tmpAlbumName: String = _stmt_2.getText(_columnIndexOfAlbumName)
                        // background_image, poster_image and fileTimestamp are the nullable
                        // columns. Each is tested with isNull so that a NULL cell becomes a Kotlin
                        // null instead of being read as text or as zero.
                        val _tmpBackgroundImage: String?
                        if (_stmt_2.isNull(_columnIndexOfBackgroundImage)) {
                            _tmpBackgroundImage = null
                        } else {
                            _tmpBackgroundImage = _stmt_2.getText(_columnIndexOfBackgroundImage)
                        }
                        val _tmpPosterImage: String?
                        if (_stmt_2.isNull(_columnIndexOfPosterImage)) {
                            _tmpPosterImage = null
                        } else {
                            _tmpPosterImage = _stmt_2.getText(_columnIndexOfPosterImage)
                        }
                        // List columns are stored as text and decoded by the entity's converters.
                        val _tmpGenres: List<String> =
                            this.dao.__converters.toStringList(_stmt_2.getText(_columnIndexOfGenres))
                        val _tmpMediaFilterType: List<Int> =
                            this.dao.__converters
                                .toIntList(_stmt_2.getText(_columnIndexOfMediaFilterType))
                        val _tmpReleaseYear: List<String> =
                            this.dao.__converters
                                .toStringList(_stmt_2.getText(_columnIndexOfReleaseYear))
                        val _tmpCountry: List<String> =
                            this.dao.__converters.toStringList(_stmt_2.getText(_columnIndexOfCountry))
                        // Without this check, getLong would read a NULL timestamp as 0, and that
                        // could not be told apart from a stored 0.
                        val _tmpFileTimestamp: Long?
                        if (_stmt_2.isNull(_columnIndexOfFileTimestamp)) {
                            _tmpFileTimestamp = null
                        } else {
                            _tmpFileTimestamp = _stmt_2.getLong(_columnIndexOfFileTimestamp)
                        }
                        // count is read as a Long and narrowed with toInt(), so a stored 7 gives
                        // 7, but a value above Int.MAX_VALUE keeps only its low 32 bits.
                        _result_1 =
                            CustomizedAlbumInfo(
                                albumId = _tmpAlbumId,
                                albumType = _tmpAlbumType,
                                albumName = _tmpAlbumName,
                                backgroundImage = _tmpBackgroundImage,
                                posterImage = _tmpPosterImage,
                                genres = _tmpGenres,
                                mediaFilterType = _tmpMediaFilterType,
                                releaseYear = _tmpReleaseYear,
                                country = _tmpCountry,
                                fileTimestamp = _tmpFileTimestamp,
                                count = _stmt_2.getLong(_columnIndexOfCount).toInt(),
                            )
                    } else {
                        // No matching row leaves the result null, and that is what invoke returns
                        // to its caller.
                        _result_1 = null
                    }
                    _result = _result_1
                } finally {
                    // Closing only after the entity is built matters, because every read above
                    // needs the statement still open.
                    _stmt_2.close()
                }
            }

            else -> {
                // This branch repeats the kind 0 query and mapping line for line. A change to
                // columns or converters has to be made in both branches to keep the result the
                // same for every kind.
                val _sql_1: String =
                    "SELECT * FROM customized_album_info WHERE album_id = ? AND album_type = ?"
                _stmt_1 = (connection as SQLiteConnection).prepare(_sql_1)
                try {
                    // Binding order again follows the WHERE clause, albumId first and albumType
                    // second. Swapping them would match album_id against the type value.
                    _stmt_1.bindText(1, this.albumId)
                    _stmt_1.bindText(2, this.albumType)
                    // The _1 suffixes only keep these names distinct from the kind 0 branch; the
                    // query is the same, so the positions are the same.
                    val _columnIndexOfAlbumId_1: Int = getColumnIndexOrThrow(_stmt_1, "album_id")
                    val _columnIndexOfAlbumType_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "album_type")
                    val _columnIndexOfAlbumName_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "album_name")
                    val _columnIndexOfBackgroundImage_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "background_image")
                    val _columnIndexOfPosterImage_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "poster_image")
                    val _columnIndexOfGenres_1: Int = getColumnIndexOrThrow(_stmt_1, "genres")
                    val _columnIndexOfMediaFilterType_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "media_filter_type")
                    val _columnIndexOfReleaseYear_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "release_year")
                    val _columnIndexOfCountry_1: Int = getColumnIndexOrThrow(_stmt_1, "country")
                    val _columnIndexOfFileTimestamp_1: Int =
                        getColumnIndexOrThrow(_stmt_1, "fileTimestamp")
                    val _columnIndexOfCount_1: Int = getColumnIndexOrThrow(_stmt_1, "count")
                    // step() returns false when the query yields no rows, which sends control to
                    // the null assignment below.
                    val _result_2: CustomizedAlbumInfo?
                    if (_stmt_1.step()) {
                        val _tmpAlbumId_1: String = _stmt_1.getText(_columnIndexOfAlbumId_1)
                        val _tmpAlbumType_1: String = _stmt_1.getText(_columnIndexOfAlbumType_1)
                        val _tmpAlbumName_1: String = _stmt_1.getText(_columnIndexOfAlbumName_1)
                        // Image columns may be NULL, and this check keeps getText from being
                        // called on a NULL cell.
                        val _tmpBackgroundImage_1: String?
                        if (_stmt_1.isNull(_columnIndexOfBackgroundImage_1)) {
                            _tmpBackgroundImage_1 = null
                        } else {
                            _tmpBackgroundImage_1 = _stmt_1.getText(_columnIndexOfBackgroundImage_1)
                        }
                        val _tmpPosterImage_1: String?
                        if (_stmt_1.isNull(_columnIndexOfPosterImage_1)) {
                            _tmpPosterImage_1 = null
                        } else {
                            _tmpPosterImage_1 = _stmt_1.getText(_columnIndexOfPosterImage_1)
                        }
                        // The converters come from dao, so the dao passed in must be the one whose
                        // converters match the stored text format.
                        val _tmpGenres_1: List<String> =
                            this.dao.__converters.toStringList(_stmt_1.getText(_columnIndexOfGenres_1))
                        val _tmpMediaFilterType_1: List<Int> =
                            this.dao.__converters
                                .toIntList(_stmt_1.getText(_columnIndexOfMediaFilterType_1))
                        val _tmpReleaseYear_1: List<String> =
                            this.dao.__converters
                                .toStringList(_stmt_1.getText(_columnIndexOfReleaseYear_1))
                        val _tmpCountry_1: List<String> =
                            this.dao.__converters.toStringList(_stmt_1.getText(_columnIndexOfCountry_1))
                        // A NULL fileTimestamp stays null here instead of being read as 0 by
                        // getLong.
                        val _tmpFileTimestamp_1: Long?
                        if (_stmt_1.isNull(_columnIndexOfFileTimestamp_1)) {
                            _tmpFileTimestamp_1 = null
                        } else {
                            _tmpFileTimestamp_1 = _stmt_1.getLong(_columnIndexOfFileTimestamp_1)
                        }
                        // count goes through the same Long-to-Int narrowing as in the kind 0
                        // branch.
                        _result_2 =
                            CustomizedAlbumInfo(
                                albumId = _tmpAlbumId_1,
                                albumType = _tmpAlbumType_1,
                                albumName = _tmpAlbumName_1,
                                backgroundImage = _tmpBackgroundImage_1,
                                posterImage = _tmpPosterImage_1,
                                genres = _tmpGenres_1,
                                mediaFilterType = _tmpMediaFilterType_1,
                                releaseYear = _tmpReleaseYear_1,
                                country = _tmpCountry_1,
                                fileTimestamp = _tmpFileTimestamp_1,
                                count = _stmt_1.getLong(_columnIndexOfCount_1).toInt(),
                            )
                    } else {
                        // An empty result yields null for this branch too.
                        _result_2 = null
                    }
                    _result = _result_2
                } finally {
                    // The finally block closes the statement even when a converter throws, and the
                    // exception still reaches the caller.
                    _stmt_1.close()
                }
            }
        }
        // invoke returns Any? so the class fits the (Any?) -> Any? shape; the value here is a
        // CustomizedAlbumInfo or null.
        return _result
    }
}
