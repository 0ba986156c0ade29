/*
 * Maps an integer operation code, fixed at construction, to one of many small function bodies
 * behind a single (Any?) -> Any? interface, so one class can stand in wherever a lambda of that
 * shape is expected. Most codes take an SQLiteConnection, prepare one fixed SQL statement, step
 * it, and close it in a finally block. Those codes return mapped rows, a count, a changed-row
 * total, or Unit. Other codes take a RecyclerView holder, a View, an item or a request and return
 * a looked-up view, a Boolean or Unit, while codes 6 and 7 ignore the argument and return a SQL
 * WHERE fragment. The caller must pass the argument type the chosen branch casts to and cast the
 * result back to what that branch returns.
 */
package com.netease.briritec.database.dao

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.netease.briritec.MediaStore
import com.netease.briritec.download.internal.OfflineCacheTaskDao
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.request.emby.EmbyUtils

// Shared lambda bodies for DAO queries and UI callbacks, selected by the operation index.
class DaoQueryDispatcher(@JvmField val operation: Int) : (Any?) -> Any? {
    /**
     * Dispatches on operation on every call and casts the argument inside the chosen branch, so a
     * mismatched argument fails with ClassCastException only when invoked, not at construction.
     * The return type differs by branch: List, Int, Int?, Unit, String, Boolean, TextView or
     * RecyclerView.
     */
    override fun invoke(arg: Any?): Any? = when (operation) {
        0 -> {
            val `connection` = arg as SQLiteConnection
            // prepare compiles the statement on this connection, and the statement must be closed;
            // the finally block below does that even when a column lookup or step throws.
            val result = `connection`.prepare("SELECT * FROM local_media_record_info")
            try {
                // Column positions are found by name once, before the loop, so the mapping does
                // not depend on the column order that SELECT * produces; a missing column throws
                // here and the statement is still closed.
                val _columnIndexOfFileId = getColumnIndexOrThrow(result, "file_id")
                val _columnIndexOfMediaType = getColumnIndexOrThrow(result, "media_type")
                val _columnIndexOfTmdbId = getColumnIndexOrThrow(result, "tmdb_id")
                val _columnIndexOfCollectionId = getColumnIndexOrThrow(result, "collection_id")
                val _columnIndexOfMediaId = getColumnIndexOrThrow(result, "media_id")
                val _columnIndexOfSeasonIndex = getColumnIndexOrThrow(result, "season_index")
                val _columnIndexOfEpisodeIndex = getColumnIndexOrThrow(result, "episode_index")
                val _columnIndexOfWatchedDuration = getColumnIndexOrThrow(result, "watched_duration")
                val _columnIndexOfTotalDuration = getColumnIndexOrThrow(result, "total_duration")
                val _columnIndexOfPlayerTitle = getColumnIndexOrThrow(result, "player_title")
                val _columnIndexOfSessionTitle = getColumnIndexOrThrow(result, "session_title")
                val _columnIndexOfSessionSubtitle = getColumnIndexOrThrow(result, "session_subtitle")
                val _columnIndexOfWatchedTimestamp = getColumnIndexOrThrow(result, "watched_timestamp")
                val _columnIndexOfPosterImage = getColumnIndexOrThrow(result, "poster_image")
                val _columnIndexOfMediaRecordId = getColumnIndexOrThrow(result, "media_record_id")
                val _columnIndexOfFiles = getColumnIndexOrThrow(result, "files")
                val _columnIndexOfLastPlayed = getColumnIndexOrThrow(result, "last_played")
                val _result = mutableListOf<com.netease.briritec.model.LocalMediaRecordInfo>()
                // step returns true while a row is available; an empty table skips the loop and
                // yields an empty list, not null.
                while (result.step()) {
                    val _item: com.netease.briritec.model.LocalMediaRecordInfo
                    val _tmpFileId: String
                    _tmpFileId = result.getText(_columnIndexOfFileId)
                    val _tmpMediaType: Int
                    // Integer columns come back as Long and are narrowed with toInt, which keeps
                    // only the low 32 bits.
                    _tmpMediaType = result.getLong(_columnIndexOfMediaType).toInt()
                    val _tmpTmdbId: String
                    _tmpTmdbId = result.getText(_columnIndexOfTmdbId)
                    val _tmpCollectionId: String?
                    if (result.isNull(_columnIndexOfCollectionId)) {
                        _tmpCollectionId = null
                    } else {
                        _tmpCollectionId = result.getText(_columnIndexOfCollectionId)
                    }
                    val _tmpMediaId: String
                    _tmpMediaId = result.getText(_columnIndexOfMediaId)
                    val _tmpSeasonIndex: Int
                    _tmpSeasonIndex = result.getLong(_columnIndexOfSeasonIndex).toInt()
                    val _tmpEpisodeIndex: Int
                    _tmpEpisodeIndex = result.getLong(_columnIndexOfEpisodeIndex).toInt()
                    val _tmpWatchedDuration: Long
                    _tmpWatchedDuration = result.getLong(_columnIndexOfWatchedDuration)
                    val _tmpTotalDuration: Long
                    _tmpTotalDuration = result.getLong(_columnIndexOfTotalDuration)
                    val _tmpPlayerTitle: String?
                    if (result.isNull(_columnIndexOfPlayerTitle)) {
                        _tmpPlayerTitle = null
                    } else {
                        _tmpPlayerTitle = result.getText(_columnIndexOfPlayerTitle)
                    }
                    val _tmpSessionTitle: String?
                    if (result.isNull(_columnIndexOfSessionTitle)) {
                        _tmpSessionTitle = null
                    } else {
                        _tmpSessionTitle = result.getText(_columnIndexOfSessionTitle)
                    }
                    val _tmpSessionSubtitle: String?
                    if (result.isNull(_columnIndexOfSessionSubtitle)) {
                        _tmpSessionSubtitle = null
                    } else {
                        _tmpSessionSubtitle = result.getText(_columnIndexOfSessionSubtitle)
                    }
                    val _tmpWatchedTimestamp: Long
                    _tmpWatchedTimestamp = result.getLong(_columnIndexOfWatchedTimestamp)
                    val _tmpPosterImage: String
                    _tmpPosterImage = result.getText(_columnIndexOfPosterImage)
                    val _tmpMediaRecordId: String
                    _tmpMediaRecordId = result.getText(_columnIndexOfMediaRecordId)
                    val _tmpFiles: String
                    _tmpFiles = result.getText(_columnIndexOfFiles)
                    val _tmpLastPlayed: String
                    _tmpLastPlayed = result.getText(_columnIndexOfLastPlayed)
                    // Arguments are positional and follow the order of the column lookups above;
                    // reordering either side would silently swap same-typed fields such as the
                    // three title strings.
                    _item = com.netease.briritec.model.LocalMediaRecordInfo(_tmpFileId,_tmpMediaType,_tmpTmdbId,_tmpCollectionId,_tmpMediaId,_tmpSeasonIndex,_tmpEpisodeIndex,_tmpWatchedDuration,_tmpTotalDuration,_tmpPlayerTitle,_tmpSessionTitle,_tmpSessionSubtitle,_tmpWatchedTimestamp,_tmpPosterImage,_tmpMediaRecordId,_tmpFiles,_tmpLastPlayed)
                    _result.add(_item)
                }
                _result
            } finally {
                // Runs on both normal return and exception, so the prepared statement is released
                // either way.
                result.close()
            }
        }
        1 -> {
            val `connection` = arg as SQLiteConnection
            // A DELETE with no WHERE clause removes every row, and a single step executes it.
            val result = `connection`.prepare("DELETE FROM media_record_info")
            try {
                result.step()
            } finally {
                result.close()
            }
            // Cases 1, 2, 5, 16 and 17 return Unit, while the clearing cases 3 and 11 return how
            // many rows were removed.
            Unit
        }
        2 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM resolution_selected_info")
            try {
                result.step()
            } finally {
                result.close()
            }
            Unit
        }
        3 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM scrape_scan_history")
            try {
                result.step()
                // getTotalChangedRows reads the change count of the last statement on this
                // connection, so it must run after step and on the same connection; deleting 7
                // rows returns 7.
                getTotalChangedRows(`connection`)
            } finally {
                result.close()
            }
        }
        4 -> {
            val `connection` = arg as SQLiteConnection
            // Returns at most the ten largest ids, highest first: with ids 1 to 25 the list is 25
            // down to 16, and with fewer than ten rows every id comes back.
            val result = `connection`.prepare("SELECT id FROM scrape_scan_history ORDER BY id DESC LIMIT 10")
            try {
                val _result = mutableListOf<Long>()
                while (result.step()) {
                    val _item: Long
                    // Index 0 is used because the SELECT names a single column.
                    _item = result.getLong(0)
                    _result.add(_item)
                }
                _result
            } finally {
                result.close()
            }
        }
        5 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM scrape_pool")
            try {
                result.step()
            } finally {
                result.close()
            }
            Unit
        }
        // Returns a WHERE fragment instead of running a query, and the argument is ignored. If
        // "/movies" is bound to both placeholders, it matches "/movies" and "/movies/a.mkv" but
        // not "/movies2", because the second pattern becomes "/movies/%".
        6 -> "filePath = ? OR filePath LIKE ? || '/%'"
        // Same fragment as case 6; both codes return equal strings.
        7 -> "filePath = ? OR filePath LIKE ? || '/%'"
        8 -> {
            val `connection` = arg as SQLiteConnection
            // COUNT(*) always yields one row, so the else branch setting 0 is only a fallback;
            // this counts rows whose scanState is 2 or -1.
            val result = `connection`.prepare("SELECT COUNT(*) FROM scrape_videos WHERE ((scanState = 2) OR (scanState = -1)) ")
            try {
                val _result: Int
                if (result.step()) {
                    _result = result.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                result.close()
            }
        }
        9 -> {
            val `connection` = arg as SQLiteConnection
            // Counts only scanState -1, which is a subset of what case 8 counts.
            val result = `connection`.prepare("SELECT COUNT(*) FROM scrape_videos WHERE (scanState = -1) ")
            try {
                val _result: Int
                if (result.step()) {
                    _result = result.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                result.close()
            }
        }
        10 -> {
            val `connection` = arg as SQLiteConnection
            // Sets scanState to -1 on every row whose filePath does not start with '/'. For
            // example, "videos/a.mp4" is updated and "/data/a.mp4" is not. Rows with a NULL
            // filePath are not matched, since NOT LIKE on NULL is not true.
            val result = `connection`.prepare("UPDATE scrape_videos SET scanState = -1 WHERE filePath NOT LIKE '/%'")
            try {
                result.step()
                // Returns the number of rows this UPDATE changed.
                getTotalChangedRows(`connection`)
            } finally {
                result.close()
            }
        }
        11 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM scrape_videos")
            try {
                result.step()
                getTotalChangedRows(`connection`)
            } finally {
                result.close()
            }
        }
        12 -> {
            val `connection` = arg as SQLiteConnection
            // Counts rows in any of four scanState values, a superset of the values counted by
            // cases 8, 9 and 13.
            val result = `connection`.prepare("SELECT COUNT(*) FROM scrape_videos WHERE ((scanState = 3) OR (scanState = 5) OR (scanState = 2) OR (scanState = -1)) ")
            try {
                val _result: Int
                if (result.step()) {
                    _result = result.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                result.close()
            }
        }
        13 -> {
            val `connection` = arg as SQLiteConnection
            // Counts scanState 2 alone, one of the two values in case 8's count.
            val result = `connection`.prepare("SELECT COUNT(*) FROM scrape_videos WHERE (scanState = 2) ")
            try {
                val _result: Int
                if (result.step()) {
                    _result = result.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                result.close()
            }
        }
        14 -> {
            val `connection` = arg as SQLiteConnection
            // There is no WHERE clause, so every row in scrape_videos receives the bound value.
            val result = `connection`.prepare("UPDATE scrape_videos SET scanState = ? ")
            try {
                // SQLite parameters are 1-based. The single placeholder is bound to the constant
                // 0, so every row ends with scanState 0 and the returned total equals the number
                // of rows in the table.
                val _argIndex = 1
                result.bindLong(_argIndex, 0)
                result.step()
                getTotalChangedRows(`connection`)
            } finally {
                result.close()
            }
        }
        15 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("SELECT * FROM source_revisions")
            try {
                // All four columns are read without isNull checks, unlike the nullable columns in
                // case 0.
                val _columnIndexOfSourceId = getColumnIndexOrThrow(result, "sourceId")
                val _columnIndexOfSourceJson = getColumnIndexOrThrow(result, "sourceJson")
                val _columnIndexOfMediaFilesRevision = getColumnIndexOrThrow(result, "mediaFilesRevision")
                val _columnIndexOfLastScrapeRevision = getColumnIndexOrThrow(result, "lastScrapeRevision")
                val _result = mutableListOf<SourceRevision>()
                while (result.step()) {
                    val _item: SourceRevision
                    val _tmpSourceId: String
                    _tmpSourceId = result.getText(_columnIndexOfSourceId)
                    val _tmpSourceJson: String
                    _tmpSourceJson = result.getText(_columnIndexOfSourceJson)
                    val _tmpMediaFilesRevision: Long
                    _tmpMediaFilesRevision = result.getLong(_columnIndexOfMediaFilesRevision)
                    val _tmpLastScrapeRevision: Long
                    _tmpLastScrapeRevision = result.getLong(_columnIndexOfLastScrapeRevision)
                    // Arguments follow the lookup order: id, JSON text, then the two revision
                    // numbers.
                    _item = SourceRevision(_tmpSourceId,_tmpSourceJson,_tmpMediaFilesRevision,_tmpLastScrapeRevision)
                    _result.add(_item)
                }
                _result
            } finally {
                result.close()
            }
        }
        16 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM subtitle_selected_info")
            try {
                result.step()
            } finally {
                result.close()
            }
            Unit
        }
        17 -> {
            val `connection` = arg as SQLiteConnection
            val result = `connection`.prepare("DELETE FROM video_size")
            try {
                result.step()
            } finally {
                result.close()
            }
            Unit
        }
        18 -> {
            // This is the only branch that takes a request rather than a connection. The star
            // projection accepts a request of any result type, and the branch returns Unit after
            // handing the request to the manager.
            val request = arg as com.netease.libclouddisk.request.emby.EmbyRequest<*>
            com.netease.briritec.EmbyRequestManager.addRequest(request)
            Unit
        }
        19 ->{
            val `connection` = arg as SQLiteConnection
            // The statement selects three named columns, so the reads below use fixed positions 0,
            // 1 and 2 rather than name lookups.
            val result = `connection`.prepare("SELECT file, state, failedReason FROM `offline_cache_task`")
            try {
                val _result = mutableListOf<OfflineCacheTaskDao.StateTuple>()
                while (result.step()) {
                    val _item: OfflineCacheTaskDao.StateTuple
                    val _tmpFile: String
                    _tmpFile = result.getText(0)
                    val _tmpState: Int
                    _tmpState = result.getLong(1).toInt()
                    val _tmpFailedReason: Int?
                    if (result.isNull(2)) {
                        _tmpFailedReason = null
                    } else {
                        _tmpFailedReason = result.getLong(2).toInt()
                    }
                    // The constructor takes state first and file last, which is not the SELECT
                    // order. The failure reason is read from column 2 and may be null.
                    _item = OfflineCacheTaskDao.StateTuple(_tmpState,_tmpFailedReason,_tmpFile)
                    _result.add(_item)
                }
                _result
            } finally {
                result.close()
            }
        }
        20 ->{
            val `connection` = arg as SQLiteConnection
            // The result is Int? here. It is null when no row comes back or the value is NULL,
            // whereas the other count branches return a plain Int with 0 as fallback. This counts
            // tasks whose state is 2 or 3.
            val result = `connection`.prepare("SELECT count(*) FROM `offline_cache_task` WHERE `state` = 2 OR `state` = 3")
            try {
                val _result: Int?
                if (result.step()) {
                    val _tmp: Int?
                    if (result.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = result.getLong(0).toInt()
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                result.close()
            }
        }
        21 ->{
            val `connection` = arg as SQLiteConnection
            // Counts tasks of type 0 in any state except 4, and returns 0 if no row comes back.
            val result = `connection`.prepare("SELECT COUNT(*) FROM `offline_cache_task` WHERE `state` != 4 AND `type` = 0 ORDER BY `createdAt` ASC")
            try {
                val _result: Int
                if (result.step()) {
                    _result = result.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                result.close()
            }
        }
        22 ->{
            val holder = arg as androidx.recyclerview.widget.RecyclerView.ViewHolder
            // Returns the subtitle TextView of the holder's item view, or null when that layout
            // has no view with this id; cases 24 and 28 run the same lookup.
            holder.itemView.findViewById<TextView>(com.netease.briritec.R.id.textView_item_subtitle)
        }
        23 ->{
            val item = arg as com.netease.briritec.source.EmbyItem;
            // True for any type other than the four listed, so "Folder" gives true and "Movie"
            // gives false. The comparison is case-sensitive, so "movie" also gives true.
            item.type != "Movie" && item.type != "Series" && item.type != "Video" && item.type != "Episode"
        }
        24 ->{
            val holder = arg as androidx.recyclerview.widget.RecyclerView.ViewHolder
            holder.itemView.findViewById<TextView>(com.netease.briritec.R.id.textView_item_subtitle)
        }
        // Codes 25 and 26 do nothing and return Unit, whatever the argument.
        25 -> Unit
        26 -> Unit
        27 ->{
            val view = arg as View
            // Looks up tree_list first and falls back to right_folder_list only when that lookup
            // returns null, so a layout holding both views yields tree_list.
            view.findViewById<RecyclerView?>(com.netease.briritec.R.id.tree_list)?:view.findViewById<RecyclerView>(com.netease.briritec.R.id.right_folder_list)
        }
        28 ->{
            val holder = arg as androidx.recyclerview.widget.RecyclerView.ViewHolder
            holder.itemView.findViewById<TextView?>(com.netease.briritec.R.id.textView_item_subtitle)
        }
        else -> {
            // Any code not matched above, including negative values and values above 28, runs
            // these three calls in this order and returns Unit; the argument is ignored.
            MediaStore.startFullScrape("click_refresh")
            EmbyUtils.checkEmbySourceAvailability()
            SourceManager.checkSourcesTokenExpired("refresh");
            Unit
        }
    }
}
