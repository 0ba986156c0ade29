/*
 * Click callback for an album list row. Mode 0 opens the video detail screen for the item, tagged
 * with the album page location and the "emby" label. Any other mode opens a nested album list for
 * the same item under the adapter's source.
 */
package com.netease.briritec.adapter

import android.view.View
import com.netease.briritec.activity.EmbyAlbumListActivity
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.briritec.model.Location
import com.netease.briritec.source.EmbyItem

class EmbyAlbumListClickHandler(
    val adapter: EmbyAlbumListAdapter,
    val item: EmbyItem,
    val mode: Int,
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                EmbyVideoDetailActivity.start(
                    view.context,
                    adapter.source,
                    item,
                    Location.Page.EmbyAlbumPage,
                    null,
                    "emby",
                    null,
                    null
                )
            }

            else -> {
                EmbyAlbumListActivity.start(view.context, adapter.source, item)
            }
        }
    }
}
