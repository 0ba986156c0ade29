package com.netease.briritec.database.dao

import androidx.room.ColumnInfo
import androidx.room.Entity

/** 刮削池项 */
@Entity
data class ScrapePoolItem(
    @ColumnInfo val sourceId: String,

    @ColumnInfo val sourceType: String,
    @ColumnInfo val sourceUid: String,

    @ColumnInfo val driveId: String,
    @ColumnInfo val scrapeId: Long,
    @ColumnInfo val filePath: String,

    @ColumnInfo val fileId: String,
    @ColumnInfo val jsonString: String,
)
