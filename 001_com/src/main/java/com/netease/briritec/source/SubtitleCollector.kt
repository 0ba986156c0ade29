/*
 * Sorts each child file from a WebDAV folder listing against a reference file. A subtitle of that
 * file goes to results, as a downloaded local file when download is set. Any other subtitle-type
 * file goes to subtitles.
 */
package com.netease.briritec.source

import com.netease.briritec.SubtitleDownloader

class SubtitleCollector(
    val referenceFile: MediaFile,
    val download: Boolean,
    val source: WebDAVSource,
    val results: ArrayList<Any>,
    val subtitles: ArrayList<Any>,
) : (WebDAVMediaFile) -> Unit {

    override fun invoke(childFile: WebDAVMediaFile) {
        val name = childFile.fileName
        // referenceFile is cast to WebDAVMediaFile, so any other MediaFile type throws a
        // ClassCastException here.
        if (MediaFile.isSubtitleOf(name, (this.referenceFile as WebDAVMediaFile).fileName)) {
            if (this.download) {
                val url = WebDAVMediaFile.buildPathUrl(childFile, this.source)
                val result = SubtitleDownloader.downloadSubtitle(
                    name, url.toString(), this.source, null,
                    userName = this.source.username,
                    password = this.source.password,
                    verifySsl = this.source.verifyTlsCert
                )
                if (result != null) {
                    this.results.add(result)
                    return
                }
            }
            // Reached when download is off or the download returned null, so the remote entry is
            // kept in place of a local file.
            this.results.add(childFile)
        } else if (MediaFile.classify(name) == "subtitle") {
            this.subtitles.add(childFile)
        }
    }
}
