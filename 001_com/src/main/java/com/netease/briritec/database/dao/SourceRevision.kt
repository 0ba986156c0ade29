package com.netease.briritec.database.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 资源修订版本号。
 */
@Entity
@JsonClass(generateAdapter = true)
data class SourceRevision(
    @Json(name = "sourceId") @PrimaryKey @ColumnInfo val sourceId: String,
    @Json(name = "sourceJson") @ColumnInfo var sourceData: String,
    /**
     * 版本号。媒体文件revision。
     */
    @Json(name = "mediaFilesRevision") @ColumnInfo val mediaFilesRevision: Long = 0,
    /**
     * 版本号。刮削结果revision。
     */
    @Json(name = "lastScrapeRevision") @ColumnInfo val lastScrapeRevision: Long = 0,
)
