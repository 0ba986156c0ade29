/*
 * Declares the Room DAO contract for general_albums rows holding GeneralAlbumWrapper: LiveData
 * observation, bulk insert, clearing, and a one-shot read of every row.
 */
package com.netease.briritec.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.lifecycle.LiveData
import com.netease.briritec.model.album.GeneralAlbumWrapper

@Dao
interface GeneralAlbumDao {
    @Query("")
    fun observeAll(): LiveData<MutableList<GeneralAlbumWrapper>?>

    @Insert
    fun insertAll(albums: ArrayList<GeneralAlbumWrapper>)

    @Query("")
    fun deleteAll()

    @Query("")
    fun getAll(): MutableList<GeneralAlbumWrapper>
}
