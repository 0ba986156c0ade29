/*
 * Builds the media_emby_media_count event, which reports how many libraries and items of each kind
 * were counted. Each count is passed through unchanged under its own key, in the order given.
 * Every count is a required Int, so this event's array never holds null entries.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * All fifteen arguments are positional Ints of the same type, so swapping two of them would still
 * compile.
 */
class MediaEmbyMediaCountLog(
    libraryCount: Int,
    movieCount: Int,
    seriesCount: Int,
    episodeCount: Int,
    gameCount: Int,
    artistCount: Int,
    programCount: Int,
    gameSystemCount: Int,
    trailerCount: Int,
    songCount: Int,
    albumCount: Int,
    musicVideoCount: Int,
    boxsetCount: Int,
    bookCount: Int,
    itemCount: Int,
) : EventLog(
    "media_emby_media_count",
    arrayOf(
        "library_count" to libraryCount,
        "movie_count" to movieCount,
        "series_count" to seriesCount,
        "episode_count" to episodeCount,
        "game_count" to gameCount,
        "artist_count" to artistCount,
        "program_count" to programCount,
        "game_system_count" to gameSystemCount,
        "trailer_count" to trailerCount,
        "song_count" to songCount,
        "album_count" to albumCount,
        "music_video_count" to musicVideoCount,
        "boxset_count" to boxsetCount,
        "book_count" to bookCount,
        "item_count" to itemCount,
    ),
    true,
)
