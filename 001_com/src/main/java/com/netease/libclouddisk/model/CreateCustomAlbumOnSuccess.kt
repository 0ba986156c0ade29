/*
 * Turns a successful series upload response into one CustomEmbyAlbum row per returned season,
 * upserts them all into the custom album table, then reports true to onResult on the main thread.
 */
package com.netease.libclouddisk.model

import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.MediaType
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbySeriesUploadResponse

internal suspend fun createCustomAlbumOnSuccess(
    response: EmbySeriesUploadResponse,
    embyItem: EmbyItem,
    source: BaseEmbySource,
    embyItemKey: String,
    onResult: (Boolean) -> Unit,
) {
    val srcJsonString = JsonHelper.toJson2(response)
    val itemJsonString = JsonHelper.toJson2(embyItem)
    val database = AppDatabase.instance.getCustomEmbyAlbumDao()
    // Every row shares the series id, the source's type and user name, the item key and both JSON
    // snapshots, and differs only in season id and number; with no seasons an empty list is passed
    // on.
    val appCustomEmbyAlbumList = response.seasons.map {
        CustomEmbyAlbum(
            MediaType.SERIES,
            "",
            response.seriesId,
            it.seasonId,
            it.seasonNumber,
            source.sourceType,
            source.userName,
            embyItemKey,
            itemJsonString,
            srcJsonString
        ).apply { this.embyItem = embyItem }
    }
    database.upsertAll(appCustomEmbyAlbumList)
    withMain { onResult(true) }
}
