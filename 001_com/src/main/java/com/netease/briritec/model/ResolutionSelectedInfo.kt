/*
 * A Room entity that stores one chosen resolution string per id, with id as the primary key.
 */
package com.netease.briritec.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ResolutionSelectedInfo(
    @PrimaryKey
    val id: String,
    val resolution: String,
)
