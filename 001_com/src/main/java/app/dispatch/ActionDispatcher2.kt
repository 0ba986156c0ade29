/*
 * Runs one of many unrelated single-argument actions behind the Function1<Any?, Any?> interface,
 * chosen by the fixed kind given at construction. The actions fall into four groups: click
 * handlers that open a detail or settings screen or clear the stored token, a step and a Set
 * collector over a caller-owned SQLiteStatement, a factory that wraps an element serializer in
 * SparseArraySerializer, and SQLiteConnection callbacks that run fixed DELETE or SELECT statements
 * and map rows into model objects. The only state is the immutable kind, so instances can be
 * reused and shared. Each connection branch prepares its own statement and closes it in a finally
 * block. The RoomDatabase constructor always picks kind 2.
 */
package app.dispatch

import android.content.Intent
import android.view.View

import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.savedstate.serialization.serializers.SparseArraySerializer
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.netease.briritec.activity.CreateAlbumActivity
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.activity.setting.GeneralSettingActivity
import com.netease.briritec.activity.setting.LoginDevicesSettingActivity
import com.netease.briritec.activity.setting.PlaybackAndDownloadSettingActivity
import com.netease.briritec.activity.setting.SettingActivity
import com.netease.briritec.adapter.EditAlbumMineListAdapter
import com.netease.briritec.database.dao.AlbumDao_Impl
import com.netease.briritec.database.dao.AudioSelectedDao_Impl
import com.netease.briritec.database.dao.CoverDao_Impl
import com.netease.briritec.database.dao.CustomEmbyAlbumDao_Impl
import com.netease.briritec.database.dao.CustomizedAlbumInfoDao_Impl
import com.netease.briritec.database.dao.EmbyLocalMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.EmbyMediaRecordInfoDao_Impl
import com.netease.briritec.database.dao.GeneralAlbumDao_Impl
import com.netease.briritec.database.dao.LocalAlbumCacheDao_Impl
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao_Impl
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.utils.SharedPref

import kotlinx.serialization.KSerializer

/**
 * kind selects the branch that invoke runs. Values 0 through 28 each have their own branch. Every
 * other Int, negative values included, reaches the else branch, which clears
 * local_media_record_info. kind cannot change after construction, so one instance always performs
 * the same action each time it is called.
 */
class ActionDispatcher2(val kind: Int) : Function1<Any?, Any?> {

    // Used as the default factory for a database: always the "not implemented" branch
    constructor(database: RoomDatabase) : this(2)

    /**
     * invoke casts p1 to the type the chosen branch needs: View, Int, DatabaseConfiguration,
     * SQLiteStatement, List or SQLiteConnection. If the argument has the wrong type, or is null
     * where a non-null type is cast, it throws before any work is done. The result type also
     * depends on the branch: Unit, null, Boolean, Set<Int>, a serializer, a list of mapped rows,
     * or an Int count. Callers must know which kind they built and cast the result to match.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // 强制 p1 为 View
                val v = p1 as View
                // The clicked view's tag carries the item to open. The as? cast gives null for a
                // missing tag or a tag of any other type.
                val baseCover = v.tag as? BaseCover
                // The let block runs only for a BaseCover tag, so any other tag does nothing. The
                // page passed along is always Location.Page.SearchResult for every view handled by
                // this kind.
                baseCover?.let { cover ->
                    VideoDetailActivity.Companion.launchVideoDetail(
                        v.context,
                        cover,
                        Location.Page.SearchResult
                    )
                }
                // Unit is returned whether or not a screen was launched, so the caller cannot tell
                // the two cases apart.
                return Unit
            }

            1 -> {
                // The cast only checks the argument. A null or non-Int p1 throws; any Int is
                // accepted and then ignored.
                p1 as Int
                // This branch returns null, not Unit, for every accepted input.
                return null
            }

            2 -> {
                // 强制 p1 为 DatabaseConfiguration
                val configuration = p1 as DatabaseConfiguration
                // The configuration is cast but never read. The cast runs first, so a wrong
                // argument type fails with a cast exception. Only a correctly typed argument
                // reaches the NotImplementedError.
                throw NotImplementedError()
            }

            3 -> {
                // 强制 p1 为 SQLiteStatement
                val _stmt = p1 as SQLiteStatement
                // This advances the statement by one step and returns step()'s Boolean: true when
                // a result row is ready, false once the statement has finished. The statement is
                // neither reset nor closed here, so the caller keeps ownership of it and must
                // close it.
                return _stmt.step()
            }

            4 -> {
                val _stmt_8 = p1 as SQLiteStatement
                // This reads column 0 of every remaining row into a Set, so duplicates collapse:
                // rows 3, 3, 5 give {3, 5}. buildSet keeps insertion order when iterating, and a
                // statement with no rows gives an empty set.
                val _result = buildSet {
                    // The loop ends when step() returns false. As in the previous branch, the
                    // statement stays open and the caller must close it.
                    while (_stmt_8.step()) {
                        val _tmp: Int
                        // toInt keeps only the low 32 bits of the stored Long. For example,
                        // 4294967297 becomes 1 and would then merge with a real 1 already in the
                        // set.
                        _tmp = _stmt_8.getLong(0).toInt()
                        add(_tmp)
                    }
                }
                return _result
            }

            5 -> {
                // p1 must be a list whose first element is the serializer for the sparse array's
                // values. Extra elements are ignored, and an empty list throws
                // NoSuchElementException. The cast checks only the KSerializer interface, so a
                // serializer for the wrong value type is not caught here; it fails only when the
                // returned serializer encodes or decodes.
                @Suppress("UNCHECKED_CAST")
                return SparseArraySerializer((p1 as List<*>).first() as KSerializer<Any?>)
            }

            6 -> {
                // 强制 p1 为 View
                val v = p1 as View
                Thread.sleep(10000000L)
                return Unit
            }

            7 -> {
                // 强制 p1 为 View
                val v = p1 as View
                // The view is cast only to enforce the argument type. The click's sole effect is
                // passing null to SharedPref.saveToken.
                SharedPref.saveToken(null)
                return Unit
            }

            8 -> {
                // Only the view's context is used to start the screen. Android requires an
                // Activity context here unless FLAG_ACTIVITY_NEW_TASK is set, and this Intent adds
                // no flags, so the view is expected to belong to an Activity.
                val v = p1 as View
                // The nested let calls only provide receivers; both companion objects are unused.
                // The result is a plain explicit Intent started from the view's context. Branches
                // 9 and 10 follow the same shape.
                SettingActivity.Companion.let { companion ->
                    GeneralSettingActivity.Companion.let { companion ->
                        v.context.let { context ->
                            val intent = Intent(context, GeneralSettingActivity::class.java)
                            // This opens the general settings screen. The Intent carries no
                            // extras, so nothing about the click is passed on.
                            context.startActivity(intent)
                        }
                    }
                }
                return Unit
            }

            9 -> {
                val v = p1 as View
                // Same launch shape as branch 8, with the same context requirement; the companions
                // are again unused receivers.
                SettingActivity.Companion.let { companion ->
                    PlaybackAndDownloadSettingActivity.Companion.let { companion ->
                        v.context.let { context ->
                            val intent = Intent(context, PlaybackAndDownloadSettingActivity::class.java)
                            // This opens the playback and download settings screen with an Intent
                            // that has no extras.
                            context.startActivity(intent)
                        }
                    }
                }
                return Unit
            }

            10 -> {
                val v = p1 as View
                // Same launch shape as branch 8; only the target screen differs.
                SettingActivity.Companion.let { companion ->
                    LoginDevicesSettingActivity.Companion.let { companion ->
                        v.context.let { context ->
                            val intent = Intent(context, LoginDevicesSettingActivity::class.java)
                            // This opens the login devices settings screen, again with no extras
                            // or flags on the Intent.
                            context.startActivity(intent)
                        }
                    }
                }
                return Unit
            }

            11 -> {
                val v = p1 as View
                // The class references in these let calls are only receivers and are never read.
                // The effect is the same plain Intent launch the settings branches use, here for
                // the album creation screen.
                EditAlbumMineListAdapter.EditAlbumAddCustomVH::class.let {
                    CreateAlbumActivity::class.let { companion ->
                        v.context.let { context ->
                            val intent = Intent(context, CreateAlbumActivity::class.java)
                            // The context must be able to start an activity without extra flags,
                            // as in branch 8. The new screen receives no data from the clicked
                            // view.
                            context.startActivity(intent)
                        }
                    }
                }
                return Unit
            }

            12 -> {
                val v = p1 as View
                // This kind only checks that p1 is a View and returns Unit. It performs no other
                // action.
                return Unit
            }

            13 -> {
                val connection = p1 as SQLiteConnection
                // Branches 13, 14, 15, 25 and 26 share one shape: prepare a single unconditional
                // DELETE, step it once, and close the statement in finally. The DAO companion is
                // only a let receiver. These branches return Unit, unlike the ones that read
                // getTotalChangedRows, so the caller learns nothing about how many rows were
                // removed.
                AlbumDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM albums").let { _stmt ->
                        try {
                            // A DELETE produces no result rows, so one step runs it to completion.
                            // Its Boolean result is discarded.
                            _stmt.step()
                        } finally {
                            // The finally block releases the statement even when step throws. The
                            // exception still propagates to the caller after the close.
                            _stmt.close()
                        }
                    }
                }
                return Unit
            }

            14 -> {
                val connection = p1 as SQLiteConnection
                // This clears every row of audio_selected_info, with the same step-then-close
                // order as branch 13.
                AudioSelectedDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM audio_selected_info").let { _stmt ->
                        try {
                            _stmt.step()
                        } finally {
                            _stmt.close()
                        }
                    }
                }
                return Unit
            }

            15 -> {
                val connection = p1 as SQLiteConnection
                // This clears every row of covers. If the table is already empty the delete simply
                // changes nothing, and Unit is still returned.
                CoverDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM covers").let { _stmt ->
                        try {
                            _stmt.step()
                        } finally {
                            _stmt.close()
                        }
                    }
                }
                return Unit
            }

            16 -> {
                val connection = p1 as SQLiteConnection
                // The query selects rows whose series_id or movie_id starts with the letter c.
                // SQLite's default LIKE ignores case for ASCII letters, so "C12" and "c9" match
                // but "ac" does not. An empty or NULL id never matches its half of the condition.
                CustomEmbyAlbumDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM custom_emby_album WHERE (series_id LIKE 'c' || '%') OR (movie_id LIKE 'c' || '%')").let { _stmt ->
                        try {
                            // Column positions are looked up by name once, before the loop, so the
                            // mapping does not depend on the table's column order. A missing
                            // column throws before any row is read, and the finally block still
                            // closes the statement.
                            val _columnIndexOfMediaType = getColumnIndexOrThrow(_stmt, "media_type")
                            val _columnIndexOfMovieId = getColumnIndexOrThrow(_stmt, "movie_id")
                            val _columnIndexOfSeriesId = getColumnIndexOrThrow(_stmt, "series_id")
                            val _columnIndexOfSeasonId = getColumnIndexOrThrow(_stmt, "season_id")
                            val _columnIndexOfSeasonIndex =
                                getColumnIndexOrThrow(_stmt, "season_index")
                            val _columnIndexOfSourceType =
                                getColumnIndexOrThrow(_stmt, "source_type")
                            val _columnIndexOfSourceUserId =
                                getColumnIndexOrThrow(_stmt, "source_user_id")
                            val _columnIndexOfEmbyItemKey =
                                getColumnIndexOrThrow(_stmt, "emby_item_key")
                            val _columnIndexOfEmbyItem = getColumnIndexOrThrow(_stmt, "emby_item")
                            val _columnIndexOfResponse = getColumnIndexOrThrow(_stmt, "response")
                            // Rows are appended in the order SQLite returns them. The query has no
                            // ORDER BY, so that order is unspecified. No matching rows gives an
                            // empty list.
                            val _result = ArrayList<CustomEmbyAlbum>()
                            while (_stmt.step()) {
                                val _tmpMediaType: Int
                                // media_type and season_index are stored as integers and narrowed
                                // with toInt, which keeps the low 32 bits.
                                _tmpMediaType = _stmt.getLong(_columnIndexOfMediaType).toInt()
                                val _tmpMovieId: String
                                // Every text column in this mapping is read with getText and no
                                // isNull check, and assigned straight to a non-null String field.
                                _tmpMovieId = _stmt.getText(_columnIndexOfMovieId)
                                val _tmpSeriesId: String
                                _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
                                val _tmpSeasonId: String
                                _tmpSeasonId = _stmt.getText(_columnIndexOfSeasonId)
                                val _tmpSeasonIndex: Int
                                _tmpSeasonIndex = _stmt.getLong(_columnIndexOfSeasonIndex).toInt()
                                val _tmpSourceType: String
                                _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                                val _tmpSourceUserId: String
                                _tmpSourceUserId = _stmt.getText(_columnIndexOfSourceUserId)
                                val _tmpEmbyItemKey: String
                                _tmpEmbyItemKey = _stmt.getText(_columnIndexOfEmbyItemKey)
                                val _tmpEmbyItem: String
                                // The emby_item column feeds the embyItemJson field. Every other
                                // column maps to a field with the same name in camel case.
                                _tmpEmbyItem = _stmt.getText(_columnIndexOfEmbyItem)
                                val _tmpResponse: String
                                _tmpResponse = _stmt.getText(_columnIndexOfResponse)
                                _result.add(
                                    CustomEmbyAlbum(
                                        mediaType = _tmpMediaType,
                                        movieId = _tmpMovieId,
                                        seriesId = _tmpSeriesId,
                                        seasonId = _tmpSeasonId,
                                        seasonIndex = _tmpSeasonIndex,
                                        sourceType = _tmpSourceType,
                                        sourceUserId = _tmpSourceUserId,
                                        embyItemKey = _tmpEmbyItemKey,
                                        embyItemJson = _tmpEmbyItem,
                                        response = _tmpResponse
                                    )
                                )
                            }
                            // A return inside try still runs the finally block. The statement is
                            // closed after the list is fully built and before the caller receives
                            // it.
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            17 -> {
                val connection = p1 as SQLiteConnection
                CustomEmbyAlbumDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM custom_emby_album").let { _stmt ->
                        try {
                            _stmt.step()
                            // The changed-row count is read right after the delete and before
                            // close. A table with 5 rows returns 5, and an empty table returns 0.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            18 -> {
                val connection = p1 as SQLiteConnection
                // Same delete-and-count shape as branch 17, applied to customized_album_info.
                CustomizedAlbumInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM customized_album_info").let { _stmt ->
                        try {
                            _stmt.step()
                            // The count covers rows removed by this delete. For example, 3 stored
                            // rows give 3.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            19 -> {
                val connection = p1 as SQLiteConnection
                // Branches 19 and 21 run the same unfiltered query with the same mapping. Either
                // kind returns every row of local_media_record_info_emby, in no specified order.
                EmbyLocalMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM local_media_record_info_emby").let { _stmt ->
                        try {
                            // Sixteen columns are resolved by name. updateTime uses camel case
                            // while the rest use underscores, so renaming a column in the schema
                            // without updating this code makes the lookup throw.
                            val _columnIndexOfSourceId =
                                getColumnIndexOrThrow(_stmt, "source_id")
                            val _columnIndexOfSourceName =
                                getColumnIndexOrThrow(_stmt, "source_name")
                            val _columnIndexOfSourceType =
                                getColumnIndexOrThrow(_stmt, "source_type")
                            val _columnIndexOfSeriesId = getColumnIndexOrThrow(_stmt, "series_id")
                            val _columnIndexOfSeriesName =
                                getColumnIndexOrThrow(_stmt, "series_name")
                            val _columnIndexOfSeasonId = getColumnIndexOrThrow(_stmt, "season_id")
                            val _columnIndexOfSeasonName =
                                getColumnIndexOrThrow(_stmt, "season_name")
                            val _columnIndexOfItemId = getColumnIndexOrThrow(_stmt, "item_id")
                            val _columnIndexOfItemName = getColumnIndexOrThrow(_stmt, "item_name")
                            val _columnIndexOfMediaSourceJson =
                                getColumnIndexOrThrow(_stmt, "media_source_json")
                            val _columnIndexOfWatched = getColumnIndexOrThrow(_stmt, "watched")
                            val _columnIndexOfVideoLength =
                                getColumnIndexOrThrow(_stmt, "video_length")
                            val _columnIndexOfItemJson = getColumnIndexOrThrow(_stmt, "item_json")
                            val _columnIndexOfEpisodeJson =
                                getColumnIndexOrThrow(_stmt, "episode_json")
                            val _columnIndexOfSeasonJson = getColumnIndexOrThrow(_stmt, "season_json")
                            val _columnIndexOfUpdateTime =
                                getColumnIndexOrThrow(_stmt, "updateTime")
                            val _result = ArrayList<EmbyLocalMediaRecordInfo>()
                            while (_stmt.step()) {
                                val _tmpSourceId: String
                                _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
                                val _tmpSourceName: String
                                _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
                                val _tmpSourceType: String
                                _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                                val _tmpSeriesId: String
                                _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
                                val _tmpSeriesName: String
                                _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
                                val _tmpSeasonId: String
                                _tmpSeasonId = _stmt.getText(_columnIndexOfSeasonId)
                                val _tmpSeasonName: String
                                _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
                                val _tmpItemId: String
                                _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                                val _tmpItemName: String
                                _tmpItemName = _stmt.getText(_columnIndexOfItemName)
                                val _tmpMediaSourceJson: String
                                _tmpMediaSourceJson = _stmt.getText(_columnIndexOfMediaSourceJson)
                                val _tmpWatched: Long
                                // watched and video_length are kept as full Longs, with no
                                // narrowing.
                                _tmpWatched = _stmt.getLong(_columnIndexOfWatched)
                                val _tmpVideoLength: Long
                                _tmpVideoLength = _stmt.getLong(_columnIndexOfVideoLength)
                                val _tmpItemJson: String
                                _tmpItemJson = _stmt.getText(_columnIndexOfItemJson)
                                val _tmpEpisodeJson: String?
                                if (_stmt.isNull(_columnIndexOfEpisodeJson)) {
                                    _tmpEpisodeJson = null
                                } else {
                                    _tmpEpisodeJson = _stmt.getText(_columnIndexOfEpisodeJson)
                                }
                                val _tmpSeasonJson: String?
                                if (_stmt.isNull(_columnIndexOfSeasonJson)) {
                                    _tmpSeasonJson = null
                                } else {
                                    _tmpSeasonJson = _stmt.getText(_columnIndexOfSeasonJson)
                                }
                                val _tmpUpdateTime: Long
                                // updateTime is kept as a Long, as in the media record branches.
                                _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                                _result.add(
                                    EmbyLocalMediaRecordInfo(
                                        sourceId = _tmpSourceId,
                                        sourceName = _tmpSourceName,
                                        sourceType = _tmpSourceType,
                                        seriesId = _tmpSeriesId,
                                        seriesName = _tmpSeriesName,
                                        seasonId = _tmpSeasonId,
                                        seasonName = _tmpSeasonName,
                                        itemId = _tmpItemId,
                                        itemName = _tmpItemName,
                                        mediaSourceJson = _tmpMediaSourceJson,
                                        watched = _tmpWatched,
                                        videoLength = _tmpVideoLength,
                                        itemJson = _tmpItemJson,
                                        episodeJson = _tmpEpisodeJson,
                                        seasonJson = _tmpSeasonJson,
                                        updateTime = _tmpUpdateTime
                                    )
                                )
                            }
                            // The finally block closes the statement after the list is returned,
                            // even if a row's mapping throws partway through.
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            20 -> {
                val connection = p1 as SQLiteConnection
                EmbyLocalMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM local_media_record_info_emby").let { _stmt ->
                        try {
                            _stmt.step()
                            // This returns how many rows the delete removed, for example 0 when
                            // the table was already empty.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            21 -> {
                val connection = p1 as SQLiteConnection
                // This is the same query and mapping as branch 19. The result is a fresh list on
                // each call, so later changes to the table do not affect lists already returned.
                EmbyLocalMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM local_media_record_info_emby").let { _stmt ->
                        try {
                            val _columnIndexOfSourceId =
                                getColumnIndexOrThrow(_stmt, "source_id")
                            val _columnIndexOfSourceName =
                                getColumnIndexOrThrow(_stmt, "source_name")
                            val _columnIndexOfSourceType =
                                getColumnIndexOrThrow(_stmt, "source_type")
                            val _columnIndexOfSeriesId = getColumnIndexOrThrow(_stmt, "series_id")
                            val _columnIndexOfSeriesName =
                                getColumnIndexOrThrow(_stmt, "series_name")
                            val _columnIndexOfSeasonId = getColumnIndexOrThrow(_stmt, "season_id")
                            val _columnIndexOfSeasonName =
                                getColumnIndexOrThrow(_stmt, "season_name")
                            val _columnIndexOfItemId = getColumnIndexOrThrow(_stmt, "item_id")
                            val _columnIndexOfItemName = getColumnIndexOrThrow(_stmt, "item_name")
                            val _columnIndexOfMediaSourceJson =
                                getColumnIndexOrThrow(_stmt, "media_source_json")
                            val _columnIndexOfWatched = getColumnIndexOrThrow(_stmt, "watched")
                            val _columnIndexOfVideoLength =
                                getColumnIndexOrThrow(_stmt, "video_length")
                            val _columnIndexOfItemJson = getColumnIndexOrThrow(_stmt, "item_json")
                            val _columnIndexOfEpisodeJson =
                                getColumnIndexOrThrow(_stmt, "episode_json")
                            val _columnIndexOfSeasonJson = getColumnIndexOrThrow(_stmt, "season_json")
                            val _columnIndexOfUpdateTime =
                                getColumnIndexOrThrow(_stmt, "updateTime")
                            val _result = ArrayList<EmbyLocalMediaRecordInfo>()
                            while (_stmt.step()) {
                                val _tmpSourceId: String
                                _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
                                val _tmpSourceName: String
                                _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
                                val _tmpSourceType: String
                                _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                                val _tmpSeriesId: String
                                _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
                                val _tmpSeriesName: String
                                _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
                                val _tmpSeasonId: String
                                _tmpSeasonId = _stmt.getText(_columnIndexOfSeasonId)
                                val _tmpSeasonName: String
                                _tmpSeasonName = _stmt.getText(_columnIndexOfSeasonName)
                                val _tmpItemId: String
                                _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                                val _tmpItemName: String
                                _tmpItemName = _stmt.getText(_columnIndexOfItemName)
                                val _tmpMediaSourceJson: String
                                _tmpMediaSourceJson = _stmt.getText(_columnIndexOfMediaSourceJson)
                                val _tmpWatched: Long
                                _tmpWatched = _stmt.getLong(_columnIndexOfWatched)
                                val _tmpVideoLength: Long
                                _tmpVideoLength = _stmt.getLong(_columnIndexOfVideoLength)
                                val _tmpItemJson: String
                                _tmpItemJson = _stmt.getText(_columnIndexOfItemJson)
                                val _tmpEpisodeJson: String?
                                if (_stmt.isNull(_columnIndexOfEpisodeJson)) {
                                    _tmpEpisodeJson = null
                                } else {
                                    _tmpEpisodeJson = _stmt.getText(_columnIndexOfEpisodeJson)
                                }
                                val _tmpSeasonJson: String?
                                if (_stmt.isNull(_columnIndexOfSeasonJson)) {
                                    _tmpSeasonJson = null
                                } else {
                                    _tmpSeasonJson = _stmt.getText(_columnIndexOfSeasonJson)
                                }
                                val _tmpUpdateTime: Long
                                _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                                _result.add(
                                    EmbyLocalMediaRecordInfo(
                                        sourceId = _tmpSourceId,
                                        sourceName = _tmpSourceName,
                                        sourceType = _tmpSourceType,
                                        seriesId = _tmpSeriesId,
                                        seriesName = _tmpSeriesName,
                                        seasonId = _tmpSeasonId,
                                        seasonName = _tmpSeasonName,
                                        itemId = _tmpItemId,
                                        itemName = _tmpItemName,
                                        mediaSourceJson = _tmpMediaSourceJson,
                                        watched = _tmpWatched,
                                        videoLength = _tmpVideoLength,
                                        itemJson = _tmpItemJson,
                                        episodeJson = _tmpEpisodeJson,
                                        seasonJson = _tmpSeasonJson,
                                        updateTime = _tmpUpdateTime
                                    )
                                )
                            }
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            22 -> {
                val connection = p1 as SQLiteConnection
                // The statement keeps the most recent rows and deletes the rest. The subquery
                // sorts ids by updateTime, newest first, and skips the first OFFSET rows. In
                // SQLite, LIMIT -1 means no upper limit, so every id after the offset is selected
                // for deletion.
                EmbyMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare(
                        "\n        DELETE FROM media_record_info_emby \n        WHERE id IN (\n            SELECT id FROM media_record_info_emby \n            ORDER BY updateTime DESC \n            LIMIT -1 OFFSET ?\n        )\n    "
                    ).let { _stmt ->
                        try {
                            // Placeholders are numbered from 1, and this statement has only one.
                            val _argIndex = 1
                            // Binding 18 keeps the 18 newest rows. With 25 rows, ranks 19 to 25
                            // are deleted and 7 is returned. With 18 or fewer rows the subquery is
                            // empty and 0 is returned. The sort has no tie-breaker, so rows tied
                            // on updateTime at the boundary may land on either side.
                            _stmt.bindLong(_argIndex, 18L)
                            _stmt.step()
                            // The count is taken before the statement closes in finally, so it
                            // reflects this trim alone.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            23 -> {
                val connection = p1 as SQLiteConnection
                // Branches 23 and 24 run the same unfiltered query and mapping. Neither has an
                // ORDER BY, so rows arrive in whatever order SQLite chooses.
                EmbyMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM media_record_info_emby").let { _stmt ->
                        try {
                            val _columnIndexOfSourceId =
                                getColumnIndexOrThrow(_stmt, "source_id")
                            val _columnIndexOfSourceName =
                                getColumnIndexOrThrow(_stmt, "source_name")
                            val _columnIndexOfSourceType =
                                getColumnIndexOrThrow(_stmt, "source_type")
                            // Column names here mix styles: snake case such as source_id and
                            // series_id, camel case such as itemDetail and updateTime. Each must
                            // match the schema exactly, or getColumnIndexOrThrow fails.
                            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                            val _columnIndexOfSeriesId = getColumnIndexOrThrow(_stmt, "series_id")
                            val _columnIndexOfItemDetail = getColumnIndexOrThrow(_stmt, "itemDetail")
                            val _columnIndexOfJson = getColumnIndexOrThrow(_stmt, "json")
                            val _columnIndexOfUpdateTime =
                                getColumnIndexOrThrow(_stmt, "updateTime")
                            val _columnIndexOfRevision = getColumnIndexOrThrow(_stmt, "revision")
                            val _result = ArrayList<EmbyMediaRecordInfo>()
                            while (_stmt.step()) {
                                val _tmpSourceId: String
                                _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
                                val _tmpSourceName: String
                                _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
                                val _tmpSourceType: String
                                _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                                val _tmpId: String
                                _tmpId = _stmt.getText(_columnIndexOfId)
                                val _tmpSeriesId: String
                                _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
                                val _tmpItemDetail: String
                                _tmpItemDetail = _stmt.getText(_columnIndexOfItemDetail)
                                val _tmpJson: String
                                _tmpJson = _stmt.getText(_columnIndexOfJson)
                                val _tmpUpdateTime: Long
                                // updateTime is the only numeric column in this mapping; every
                                // other column is read as text.
                                _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                                val _tmpRevision: String?
                                _tmpRevision = _stmt.getText(_columnIndexOfRevision)
                                _result.add(
                                    EmbyMediaRecordInfo(
                                        sourceId = _tmpSourceId,
                                        sourceName = _tmpSourceName,
                                        sourceType = _tmpSourceType,
                                        id = _tmpId,
                                        seriesId = _tmpSeriesId,
                                        itemDetail = _tmpItemDetail,
                                        json = _tmpJson,
                                        updateTime = _tmpUpdateTime,
                                        revision = _tmpRevision
                                    )
                                )
                            }
                            // The list holds one record per stored row, and is empty for an empty
                            // table.
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            24 -> {
                val connection = p1 as SQLiteConnection
                // This is the same query and mapping as branch 23. Each call builds an independent
                // list.
                EmbyMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM media_record_info_emby").let { _stmt ->
                        try {
                            val _columnIndexOfSourceId =
                                getColumnIndexOrThrow(_stmt, "source_id")
                            val _columnIndexOfSourceName =
                                getColumnIndexOrThrow(_stmt, "source_name")
                            val _columnIndexOfSourceType =
                                getColumnIndexOrThrow(_stmt, "source_type")
                            val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                            val _columnIndexOfSeriesId = getColumnIndexOrThrow(_stmt, "series_id")
                            val _columnIndexOfItemDetail = getColumnIndexOrThrow(_stmt, "itemDetail")
                            val _columnIndexOfJson = getColumnIndexOrThrow(_stmt, "json")
                            val _columnIndexOfUpdateTime =
                                getColumnIndexOrThrow(_stmt, "updateTime")
                            val _columnIndexOfRevision = getColumnIndexOrThrow(_stmt, "revision")
                            val _result = ArrayList<EmbyMediaRecordInfo>()
                            while (_stmt.step()) {
                                val _tmpSourceId: String
                                _tmpSourceId = _stmt.getText(_columnIndexOfSourceId)
                                val _tmpSourceName: String
                                _tmpSourceName = _stmt.getText(_columnIndexOfSourceName)
                                val _tmpSourceType: String
                                _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
                                val _tmpId: String
                                _tmpId = _stmt.getText(_columnIndexOfId)
                                val _tmpSeriesId: String
                                _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
                                val _tmpItemDetail: String
                                _tmpItemDetail = _stmt.getText(_columnIndexOfItemDetail)
                                val _tmpJson: String
                                _tmpJson = _stmt.getText(_columnIndexOfJson)
                                val _tmpUpdateTime: Long
                                _tmpUpdateTime = _stmt.getLong(_columnIndexOfUpdateTime)
                                val _tmpRevision: String?
                                _tmpRevision = _stmt.getText(_columnIndexOfRevision)
                                _result.add(
                                    EmbyMediaRecordInfo(
                                        sourceId = _tmpSourceId,
                                        sourceName = _tmpSourceName,
                                        sourceType = _tmpSourceType,
                                        id = _tmpId,
                                        seriesId = _tmpSeriesId,
                                        itemDetail = _tmpItemDetail,
                                        json = _tmpJson,
                                        updateTime = _tmpUpdateTime,
                                        revision = _tmpRevision
                                    )
                                )
                            }
                            // As in branch 23, the statement is closed by the finally block after
                            // the list is returned.
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            25 -> {
                val connection = p1 as SQLiteConnection
                // This clears media_record_info_emby entirely, unlike branch 22, which keeps the
                // newest 18 rows. It returns Unit instead of a count.
                EmbyMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM media_record_info_emby").let { _stmt ->
                        try {
                            _stmt.step()
                        } finally {
                            _stmt.close()
                        }
                    }
                }
                return Unit
            }

            26 -> {
                val connection = p1 as SQLiteConnection
                // This clears general_albums with the same step-then-close order and returns Unit.
                GeneralAlbumDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM general_albums").let { _stmt ->
                        try {
                            _stmt.step()
                        } finally {
                            _stmt.close()
                        }
                    }
                }
                return Unit
            }

            27 -> {
                val connection = p1 as SQLiteConnection
                // Same delete-and-count shape as branch 17, applied to local_album_cache.
                LocalAlbumCacheDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM local_album_cache").let { _stmt ->
                        try {
                            _stmt.step()
                            // This returns the number of cache rows removed, for example 4 when
                            // four rows were stored.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }

            28 -> {
                val connection = p1 as SQLiteConnection
                // Seventeen columns map into one record. collection_id, player_title,
                // session_title and session_subtitle are the nullable ones and are checked with
                // isNull. Every other column is read directly.
                LocalMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("SELECT * FROM local_media_record_info").let { _stmt ->
                        try {
                            val _columnIndexOfFileId = getColumnIndexOrThrow(_stmt, "file_id")
                            val _columnIndexOfMediaType =
                                getColumnIndexOrThrow(_stmt, "media_type")
                            val _columnIndexOfTmdbId = getColumnIndexOrThrow(_stmt, "tmdb_id")
                            val _columnIndexOfCollectionId =
                                getColumnIndexOrThrow(_stmt, "collection_id")
                            val _columnIndexOfMediaId = getColumnIndexOrThrow(_stmt, "media_id")
                            val _columnIndexOfSeasonIndex =
                                getColumnIndexOrThrow(_stmt, "season_index")
                            val _columnIndexOfEpisodeIndex =
                                getColumnIndexOrThrow(_stmt, "episode_index")
                            val _columnIndexOfWatchedDuration =
                                getColumnIndexOrThrow(_stmt, "watched_duration")
                            val _columnIndexOfTotalDuration =
                                getColumnIndexOrThrow(_stmt, "total_duration")
                            val _columnIndexOfPlayerTitle =
                                getColumnIndexOrThrow(_stmt, "player_title")
                            val _columnIndexOfSessionTitle =
                                getColumnIndexOrThrow(_stmt, "session_title")
                            val _columnIndexOfSessionSubtitle =
                                getColumnIndexOrThrow(_stmt, "session_subtitle")
                            val _columnIndexOfWatchedTimestamp =
                                getColumnIndexOrThrow(_stmt, "watched_timestamp")
                            val _columnIndexOfPosterImage =
                                getColumnIndexOrThrow(_stmt, "poster_image")
                            val _columnIndexOfMediaRecordId =
                                getColumnIndexOrThrow(_stmt, "media_record_id")
                            val _columnIndexOfFiles = getColumnIndexOrThrow(_stmt, "files")
                            val _columnIndexOfLastPlayed =
                                getColumnIndexOrThrow(_stmt, "last_played")
                            val _result = ArrayList<LocalMediaRecordInfo>()
                            while (_stmt.step()) {
                                val _tmpFileId: String
                                _tmpFileId = _stmt.getText(_columnIndexOfFileId)
                                val _tmpMediaType: Int
                                // media_type, season_index and episode_index are narrowed with
                                // toInt. The durations and the watched timestamp stay Long.
                                _tmpMediaType = _stmt.getLong(_columnIndexOfMediaType).toInt()
                                val _tmpTmdbId: String
                                _tmpTmdbId = _stmt.getText(_columnIndexOfTmdbId)
                                val _tmpCollectionId: String?
                                if (_stmt.isNull(_columnIndexOfCollectionId)) {
                                    _tmpCollectionId = null
                                } else {
                                    _tmpCollectionId = _stmt.getText(_columnIndexOfCollectionId)
                                }
                                val _tmpMediaId: String
                                _tmpMediaId = _stmt.getText(_columnIndexOfMediaId)
                                val _tmpSeasonIndex: Int
                                _tmpSeasonIndex = _stmt.getLong(_columnIndexOfSeasonIndex).toInt()
                                val _tmpEpisodeIndex: Int
                                _tmpEpisodeIndex = _stmt.getLong(_columnIndexOfEpisodeIndex).toInt()
                                val _tmpWatchedDuration: Long
                                _tmpWatchedDuration = _stmt.getLong(_columnIndexOfWatchedDuration)
                                val _tmpTotalDuration: Long
                                _tmpTotalDuration = _stmt.getLong(_columnIndexOfTotalDuration)
                                val _tmpPlayerTitle: String?
                                if (_stmt.isNull(_columnIndexOfPlayerTitle)) {
                                    _tmpPlayerTitle = null
                                } else {
                                    _tmpPlayerTitle = _stmt.getText(_columnIndexOfPlayerTitle)
                                }
                                val _tmpSessionTitle: String?
                                if (_stmt.isNull(_columnIndexOfSessionTitle)) {
                                    _tmpSessionTitle = null
                                } else {
                                    _tmpSessionTitle = _stmt.getText(_columnIndexOfSessionTitle)
                                }
                                val _tmpSessionSubtitle: String?
                                if (_stmt.isNull(_columnIndexOfSessionSubtitle)) {
                                    _tmpSessionSubtitle = null
                                } else {
                                    _tmpSessionSubtitle = _stmt.getText(_columnIndexOfSessionSubtitle)
                                }
                                val _tmpWatchedTimestamp: Long
                                _tmpWatchedTimestamp = _stmt.getLong(_columnIndexOfWatchedTimestamp)
                                val _tmpPosterImage: String
                                _tmpPosterImage = _stmt.getText(_columnIndexOfPosterImage)
                                val _tmpMediaRecordId: String
                                _tmpMediaRecordId = _stmt.getText(_columnIndexOfMediaRecordId)
                                val _tmpFiles: String
                                // files and last_played are passed through as raw text into
                                // filesJsonString and lastPlayedJsonString. No parsing happens in
                                // this branch.
                                _tmpFiles = _stmt.getText(_columnIndexOfFiles)
                                val _tmpLastPlayed: String
                                _tmpLastPlayed = _stmt.getText(_columnIndexOfLastPlayed)
                                _result.add(
                                    LocalMediaRecordInfo(
                                        fileId = _tmpFileId,
                                        mediaType = _tmpMediaType,
                                        tmdbId = _tmpTmdbId,
                                        collectionId = _tmpCollectionId,
                                        mediaId = _tmpMediaId,
                                        seasonIndex = _tmpSeasonIndex,
                                        episodeIndex = _tmpEpisodeIndex,
                                        watchedDuration = _tmpWatchedDuration,
                                        totalDuration = _tmpTotalDuration,
                                        playerTitle = _tmpPlayerTitle,
                                        sessionTitle = _tmpSessionTitle,
                                        sessionSubtitle = _tmpSessionSubtitle,
                                        watchedTimestamp = _tmpWatchedTimestamp,
                                        posterImage = _tmpPosterImage,
                                        mediaRecordId = _tmpMediaRecordId,
                                        filesJsonString = _tmpFiles,
                                        lastPlayedJsonString = _tmpLastPlayed
                                    )
                                )
                            }
                            // Rows appear in SQLite's unspecified order, and an empty table gives
                            // an empty list.
                            return _result
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }


            else -> {
                // This branch handles kind 29 and every other value not matched above, including
                // negative values.
                val connection = p1 as SQLiteConnection
                LocalMediaRecordInfoDao_Impl.Companion.let { companion ->
                    connection.prepare("DELETE FROM local_media_record_info").let { _stmt ->
                        try {
                            _stmt.step()
                            // This returns the number of rows deleted from
                            // local_media_record_info, for example 12 for twelve stored rows. Any
                            // failure is thrown after the statement is closed.
                            return getTotalChangedRows(connection)
                        } finally {
                            _stmt.close()
                        }
                    }
                }
            }
        }
    }

}
