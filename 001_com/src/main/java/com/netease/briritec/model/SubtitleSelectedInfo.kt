/*
 * Room entity storing one selected subtitle string per primary-key id.
 */
package com.netease.briritec.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SubtitleSelectedInfo(

    // 视频id
    @PrimaryKey
    val id: String,

    // 选中的字幕
    val subtitle: String
)
