/*
 * Binds a CustomizedAlbumInfo to a single-row DELETE statement, so only the two key fields of the
 * entity are used.
 */
package com.netease.briritec.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.netease.briritec.model.CustomizedAlbumInfo

/**
 * Deletes by the primary key (album_id, album_type).
 */
internal class CustomizedAlbumInfoDeleteOrUpdateAdapter :
    EntityDeleteOrUpdateAdapter<CustomizedAlbumInfo>() {
  protected override fun createQuery(): String =
      "DELETE FROM `customized_album_info` WHERE `album_id` = ? AND `album_type` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CustomizedAlbumInfo) {
    // The bind indexes must follow the placeholder order: album_id is 1 and album_type is 2.
    statement.bindText(1, entity.albumId)
    statement.bindText(2, entity.albumType)
  }
}
