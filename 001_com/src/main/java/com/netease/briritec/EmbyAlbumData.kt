/*
 * Two shapes of album content from an Emby source: Latest carries one item plus a list, Root only
 * a list.
 */
package com.netease.briritec

import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem

/**
 * Sealed, so a when over Latest and Root is exhaustive; resolveSource returns the current source,
 * which is a var and can be reassigned.
 */
sealed interface EmbyAlbumData {
    val source: BaseEmbySource
    fun resolveSource(): BaseEmbySource

    data class Latest(
        override var source: BaseEmbySource,
        val item: EmbyItem,
        val list: List<EmbyItem>,
    ) : EmbyAlbumData {
        override fun resolveSource(): BaseEmbySource = source
    }

    data class Root(
        override var source: BaseEmbySource,
        val list: List<EmbyItem>,
    ) : EmbyAlbumData {
        override fun resolveSource(): BaseEmbySource = source
    }
}
