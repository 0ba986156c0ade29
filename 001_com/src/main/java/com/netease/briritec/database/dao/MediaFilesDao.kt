/*
 * Room queries for media_files: insert rows, read or delete them by source, and count files of a
 * source user across key_value_pair entries.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MediaFilesDao {
    @Insert
    fun insert(list: ArrayList<MediaFileRecord>)

    /**
     * A null sourceId compares as "= NULL", which matches no rows.
     */
    @Query("SELECT * FROM media_files WHERE sourceId = :sourceId")
    fun getBySourceId(sourceId: String?): List<MediaFileRecord>

    /**
     * A null sourceId deletes every row.
     */
    @Query("DELETE FROM media_files WHERE (:sourceId IS NULL or sourceId = :sourceId)")
    fun deleteBySourceId(sourceId: String?): Int

    /**
     * Joins each key_value_pair value to a file's sourceId. It counts files matching one of three
     * cases: a general playlist key with an emby or jellyfin path containing the collection id, an
     * exact emby playlist key, or an emby key for the media type with such a path. GROUP BY gives
     * one count per source.
     */
    @Query(
        "select count(media_files.sourceId) from key_value_pair join media_files on key_value_pair.value = media_files.sourceId " +
            "where " +
            "(key_value_pair.key LIKE 'generalPlaylist_' || :sourceUserId || '_' || :mediaType || '_' || '%' and (media_files.filePath LIKE '%/emby%' OR media_files.filePath LIKE '%/jellyfin%') and media_files.filePath LIKE '%' || :embyCollectionId || '%') " +
            "OR (key_value_pair.key = 'emby_playlist_' || :sourceUserId || '_' || :embyCollectionId) " +
            "OR (key_value_pair.key LIKE 'emby_' || :sourceUserId || '_' || :mediaType || '_' || '%' and (media_files.filePath LIKE '%/emby%' OR media_files.filePath LIKE '%/jellyfin%') and media_files.filePath LIKE '%' || :embyCollectionId || '%') " +
            "GROUP BY media_files.sourceId",
    )
    fun countFiles(mediaType: String?, sourceUserId: String?, embyCollectionId: String?): Int
}
