/*
 * Defines a Room entity row that is also Parcelable, holding an album's name, type, sort and
 * filter settings, release year, country, genres and cover data.
 */
package com.netease.briritec.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

/**
 * fileTimestamp is the only mutable column, and it defaults to 0L when no value is given.
 */
@Entity
@Parcelize
data class LocalAlbumCache(
    @ColumnInfo val albumId: String,
    @ColumnInfo val albumName: String,
    @ColumnInfo val albumType: String,
    @ColumnInfo val sortType: String,
    @ColumnInfo val mediaFilterType: Int,
    @ColumnInfo val releaseYear: String,
    @ColumnInfo val country: String,
    @ColumnInfo val genres: String,
    @ColumnInfo val isAscending: Boolean,
    @ColumnInfo val coverId: String,
    @ColumnInfo var fileTimestamp: Long = 0L,
    @ColumnInfo val jsonStrCover: String
) : Parcelable
