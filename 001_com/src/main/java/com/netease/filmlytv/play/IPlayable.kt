package com.netease.filmlytv.play

/**
 * What a playlist node plays: a scraped or plain file ([CustomPlayable]) or an Emby item
 * ([EmbyPlayable]).
 */
interface IPlayable {

    /** The file name shown for the item, if known. */
    val fileName: String?

    /** 1 movie or plain file, 2 Emby item, 3 episode of a series (as WatchRecord.mediaType). */
    val mediaType: Int

    fun isSeries(): Boolean

    fun isEpisode(): Boolean

    /** Episodes of the item's season; 1 for a single item. */
    fun episodeCount(): Int
}
