/*
 * Binds an AudioSelectedInfo to an insert that replaces any row with the same key.
 */
package com.netease.briritec.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.netease.briritec.model.AudioSelectedInfo

internal class AudioSelectedInfoInsertAdapter : EntityInsertAdapter<AudioSelectedInfo>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `audio_selected_info` (`id`,`audio`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AudioSelectedInfo) {
    // The bind indexes follow the column order in createQuery: 1 is id and 2 is audio. Both are
    // bound as text with no null branch.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.audio)
  }
}
