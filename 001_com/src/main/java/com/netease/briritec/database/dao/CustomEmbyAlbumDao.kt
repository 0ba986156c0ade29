/*
 * Stores album records keyed by source type, source user id and item key. It offers transactional
 * batch writes, a lookup by key, and reads or clears of the whole table.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.netease.briritec.model.CustomEmbyAlbum

import java.util.ArrayList

@Dao
interface CustomEmbyAlbumDao {

    @Transaction
    fun upsertAll(list: List<CustomEmbyAlbum>): Int

    /**
     * insertItems and replaceItems take pairs of strings and return a Long.
     */
    @Transaction
    fun insertItems(list: ArrayList<Pair<String, String>>): Long

    @Transaction
    fun replaceItems(list: ArrayList<Pair<String, String>>): Long

    /**
     * All three keys must match. The result is a list, so several rows may be returned.
     */
    @Query("SELECT * FROM custom_emby_album WHERE source_type = :sourceType and source_user_id = :sourceUserId and emby_item_key = :embyItemKey")
    fun getByKey(sourceType: String, sourceUserId: String,embyItemKey: String): List<CustomEmbyAlbum>

    @Query("SELECT * FROM custom_emby_album")
    fun getAll(): List<CustomEmbyAlbum>

    @Query("DELETE FROM custom_emby_album")
    fun deleteAll(): Int

}
