/*
 * Room entity that stores one nullable BaseAlbum under the string primary key id.
 */
package com.netease.briritec.model.album

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters
class BaseAlbumWrapper(
    @PrimaryKey
    val id: String,
    val album: BaseAlbum?,
)
