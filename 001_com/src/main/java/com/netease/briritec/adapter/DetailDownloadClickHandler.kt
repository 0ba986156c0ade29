/*
 * Click callback for a detail download row: for every type value it passes item to
 * holder.listener.onDetailDownloadSelected and ignores the clicked view.
 */
package com.netease.briritec.adapter

import android.view.View

class DetailDownloadClickHandler(
    val holder: DetailDownloadAdapter.VH,
    val item: DownloadItem,
    val type:Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            0 -> holder.listener.onDetailDownloadSelected(item)
            else -> holder.listener.onDetailDownloadSelected(item)
        }
    }
}
