/*
 * On success, adds exactly one entry to the caller's shared results list: a downloaded subtitle,
 * or else the media file itself. Errors go to ConsumerHelper.requireMessage.
 */
package com.netease.briritec.source

import com.netease.briritec.SubtitleDownloader
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class SubtitleDownloadConsumer(
    private val mediaFile: AliMediaFile, private val diskSource: AliDiskSource,
    private val downloadSubtitles: Boolean, private val results: ArrayList<Any>
) : Consumer<String> {
    override fun onSuccess(value: String) {
        val downloadUrl = mediaFile.getPathFor(diskSource)
        // The media file itself is added when it has no path for this source, when downloading is
        // off, or when SubtitleDownloader returns null.
        if (downloadUrl == null) {
            results.add(mediaFile)
        } else if (!downloadSubtitles) {
            results.add(mediaFile)
        } else {
            val subtitle =
                SubtitleDownloader.downloadSubtitle(mediaFile.fileName(), downloadUrl, diskSource, null)
            if (subtitle != null) {
                results.add(subtitle)
            } else {
                results.add(mediaFile)
            }
        }
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
