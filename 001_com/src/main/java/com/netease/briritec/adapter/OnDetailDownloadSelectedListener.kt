/*
 * Declares a single callback that delivers one DownloadItem to its implementer.
 */
package com.netease.briritec.adapter

interface OnDetailDownloadSelectedListener {
    fun onDetailDownloadSelected(downloadItem: DownloadItem)
}
