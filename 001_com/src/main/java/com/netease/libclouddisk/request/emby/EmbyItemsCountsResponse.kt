/*
 * Holds the per-type item totals from a counts JSON object, each field read from the key named in
 * its @Json annotation.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every count defaults to 0, so a key missing from the response leaves that count at 0 instead of
 * failing. generateAdapter has Moshi's code generator build the adapter for this class.
 */
@JsonClass(generateAdapter = true)
data class EmbyItemsCountsResponse(

    @Json(name = "MovieCount")
    val movieCount: Int = 0,

    @Json(name = "SeriesCount")
    val seriesCount: Int = 0,

    @Json(name = "EpisodeCount")
    val episodeCount: Int = 0,

    @Json(name = "GameCount")
    val gameCount: Int = 0,

    @Json(name = "ArtistCount")
    val artistCount: Int = 0,

    @Json(name = "ProgramCount")
    val programCount: Int = 0,

    @Json(name = "GameSystemCount")
    val gameSystemCount: Int = 0,

    @Json(name = "TrailerCount")
    val trailerCount: Int = 0,

    @Json(name = "SongCount")
    val songCount: Int = 0,

    @Json(name = "AlbumCount")
    val albumCount: Int = 0,

    @Json(name = "MusicVideoCount")
    val musicVideoCount: Int = 0,

    @Json(name = "BoxSetCount")
    val boxSetCount: Int = 0,

    @Json(name = "BookCount")
    val bookCount: Int = 0,

    @Json(name = "ItemCount")
    val itemCount: Int = 0,
)
