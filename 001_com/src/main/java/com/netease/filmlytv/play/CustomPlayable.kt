package com.netease.filmlytv.play

import com.netease.briritec.model.Episode
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.source.MediaFile

/**
 * A file of the media library (with its scraped detail, season and episode when it belongs to a
 * series), or a plain file of a source.
 */
class CustomPlayable(
    val detail: IDetail?,
    val file: File?,
    var mediaFile: MediaFile? = null,
    val season: MultiVersionSeason? = null,
    val episode: Episode? = null,
    var uploadData: WatchRecord? = null,
) : IPlayable {

    override val fileName: String?
        get() = file?.fileName() ?: mediaFile?.fileName()

    override val mediaType: Int
        get() = uploadData?.mediaType ?: if (isSeries()) 3 else 1

    override fun isSeries(): Boolean = season != null || detail is MultiVersionSeriesDetail

    override fun isEpisode(): Boolean = episode != null

    override fun episodeCount(): Int = if (season != null) season.currentSelectedVersion.episodes.size else 1

    override fun toString(): String = "CustomPlayable(file=$fileName, season=${season != null}, episode=${episode != null})"
}
