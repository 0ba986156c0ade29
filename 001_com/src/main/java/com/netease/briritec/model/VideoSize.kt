package com.netease.briritec.model

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Room entity that stores one width and height for each uniqueId.
 */
@Entity
data class VideoSize(
    @ColumnInfo
    val uniqueId: String,
    @ColumnInfo
    val videoWidth: Int,
    @ColumnInfo
    val videoHeight: Int
)
