/*
 * Stores a video's width and height as one Room table row per uniqueId, which is the primary key.
 */
package com.netease.briritec.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VideoSize(
    @PrimaryKey
    @ColumnInfo
    val uniqueId: String,
    @ColumnInfo
    val videoWidth: Int,
    @ColumnInfo
    val videoHeight: Int
)
