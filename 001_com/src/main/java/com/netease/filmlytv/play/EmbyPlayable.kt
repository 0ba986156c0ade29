package com.netease.filmlytv.play

import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse

/**
 * An Emby-family item: a film, or an episode of a series with its season. [detail] holds what the
 * player knows of the whole series (seasons, episodes per season, the playlist built per season).
 */
class EmbyPlayable(
    val mediaSource: EmbyMediaSource?,
    var season: EmbySeason? = null,
    var episode: EmbyEpisode? = null,
    val item: EmbyItem,
    val detail: Detail,
    var itemDetail: EmbyItemDetailResponse? = null,
) : IPlayable {

    class Detail(
        val item: EmbyItem,
        val source: BaseEmbySource,
        var seasonsResponse: EmbySeasonsResponse? = null,
        val episodesOfSeason: HashMap<String, EmbyEpisodesResponse> = HashMap(),
    ) {
        /** First and last playlist node of each season, keyed by season id. */
        val playListOfSeason: HashMap<String, Pair<PlayListItem?, PlayListItem?>?> = HashMap()
    }

    /** The episodes of this item's season, when they have been fetched. */
    val episodes: EmbyEpisodesResponse?
        get() = season?.let { detail.episodesOfSeason[it.id] }

    override val fileName: String?
        get() = mediaSource?.path?.substringAfterLast('/') ?: episode?.name ?: item.name

    override val mediaType: Int
        get() = if (season != null) 3 else 2

    override fun isSeries(): Boolean = season != null || episode != null || item.isSeries()

    override fun isEpisode(): Boolean = episode != null

    override fun episodeCount(): Int = episodes?.items?.size ?: 1

    fun getProviderId(): String? = itemDetail?.providerIds?.tmdb ?: item.providerIds?.tmdb

    override fun toString(): String = "EmbyPlayable(item=${item.id}, season=${season?.id}, episode=${episode?.id}, mediaSource=${mediaSource?.id})"
}
