/*
 * Binds all ten fields of a CustomEmbyAlbum to an insert that replaces any conflicting row. Every
 * field is bound as text or a long, with no null branch.
 */
package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.netease.briritec.model.CustomEmbyAlbum

internal class CustomEmbyAlbumInsertAdapter : EntityInsertAdapter<CustomEmbyAlbum>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `custom_emby_album` (`media_type`,`movie_id`,`series_id`,`season_id`,`season_index`,`source_type`,`source_user_id`,`emby_item_key`,`emby_item`,`response`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CustomEmbyAlbum) {
    // The Int fields mediaType and seasonIndex are widened to Long, because bindLong takes a Long.
    statement.bindLong(1, entity.mediaType.toLong())
    statement.bindText(2, entity.movieId)
    statement.bindText(3, entity.seriesId)
    statement.bindText(4, entity.seasonId)
    statement.bindLong(5, entity.seasonIndex.toLong())
    statement.bindText(6, entity.sourceType)
    statement.bindText(7, entity.sourceUserId)
    statement.bindText(8, entity.embyItemKey)
    // The embyItemJson field goes into the emby_item column, so the field name and the column name
    // differ.
    statement.bindText(9, entity.embyItemJson)
    statement.bindText(10, entity.response)
  }
}
