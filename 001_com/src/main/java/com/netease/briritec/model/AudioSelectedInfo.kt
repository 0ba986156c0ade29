/*
 * A Room table row that pairs a unique id key with a selected audio string.
 */
package com.netease.briritec.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AudioSelectedInfo(
    @PrimaryKey val id: String,
    val audio: String,
)
