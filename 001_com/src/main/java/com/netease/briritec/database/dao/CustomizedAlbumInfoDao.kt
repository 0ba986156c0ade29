/*
 * Keeps one customized info row per album id and album type. Rows can be written by replacement,
 * read once or observed, and cleared.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.lifecycle.LiveData

import com.netease.briritec.model.CustomizedAlbumInfo

@Dao
interface CustomizedAlbumInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(albumInfo: CustomizedAlbumInfo)

    /**
     * LIMIT 1 together with the nullable return type gives at most one row, or null when none
     * match.
     */
    @Query("SELECT * FROM customized_album_info WHERE album_id = :albumId AND album_type = :albumType LIMIT 1")
    fun getByAlbumIdAndType(albumId: String, albumType: String): CustomizedAlbumInfo?

    @Query("SELECT * FROM customized_album_info WHERE album_id = :albumId AND album_type = :albumType LIMIT 1")
    fun observeByAlbumIdAndType(albumId: String, albumType: String): LiveData<CustomizedAlbumInfo?>

    /**
     * The Int returned is the number of rows deleted.
     */
    @Query("DELETE FROM customized_album_info")
    fun deleteAll(): Int

}
