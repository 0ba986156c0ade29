/*
 * Room entity for media_files: one row per sourceId, fileId and filePath combination, with
 * fullInfo as text.
 */
package com.netease.briritec.database.dao

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "media_files", primaryKeys = ["sourceId", "fileId", "filePath"])
public data class MediaFileRecord(
  @ColumnInfo
  public val sourceId: String,
  @ColumnInfo
  public val fileId: String,
  @ColumnInfo
  public val filePath: String,
  @ColumnInfo
  public val fullInfo: String,
)
