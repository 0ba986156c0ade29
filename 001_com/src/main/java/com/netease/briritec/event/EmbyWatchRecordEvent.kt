/*
 * Data class bundling source and item ids, total and watched Long counts, a continuousCount and an
 * isOnStop flag; the season and series ids may be null.
 */
package com.netease.briritec.event

data class EmbyWatchRecordEvent(
    val embySourceId: String,
    val embyId: String,
    val embySeasonId: String?,
    val embySeriesId: String?,
    val total: Long,
    val watched: Long,
    val continuousCount: Int,
    val isOnStop: Boolean
)
