/*
 * Stores one GeneralAlbum, possibly null, as a Room row under a string primary key.
 */
package com.netease.briritec.model.album

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
@TypeConverters
class GeneralAlbumWrapper(
    @PrimaryKey val id: String,
    val generalAlbum: GeneralAlbum?
)
