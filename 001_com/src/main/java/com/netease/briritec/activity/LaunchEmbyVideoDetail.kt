/*
 * Opens EmbyVideoDetailActivity for a cover from a media server source, checking credentials,
 * source type and a matching registered source in turn. Any failed check logs the cover and
 * returns without opening anything.
 */
package com.netease.briritec.activity

import com.netease.filmlytv.activity.EmbyVideoDetailActivity

import android.content.Context
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceManager

internal fun launchEmbyVideoDetail(
    cover: BaseCover,
    context: Context,
    from: Location,
    albumType: String,
    albumId: String,
    albumName: String
) {
    val embySourceId = cover.credentialsId
    if (embySourceId == null) {
        Ln.logInfo(
            "VideoDetailActivity",
            "failed to launch EmbyVideoDetailActivity embySourceId $cover"
        )
        return
    }
    // Only codes 1, 2 and 5 map to a type string; e.g. a cover with source 2 is looked up as
    // jellyfin, and any other code stops here.
    val sourceType = when (cover.source) {
        1 -> "emby"
        2 -> "jellyfin"
        5 -> "zspace"
        else -> null
    }
    if (sourceType == null) {
        Ln.logInfo(
            "VideoDetailActivity",
            "failed to launch EmbyVideoDetailActivity: sourceType not found of $cover."
        )
        return
    }
    val embySource =
        SourceManager.findSourceByTypeAndUser(sourceType, embySourceId) as? BaseEmbySource
    if (embySource == null) {
        Ln.logInfo(
            "VideoDetailActivity",
            "failed to launch EmbyVideoDetailActivity: source not found of $cover."
        )
        return
    }

    EmbyVideoDetailActivity.start(
        context,
        embySource,
        null,
        from,
        cover,
        albumType,
        albumId,
        albumName
    )
}
