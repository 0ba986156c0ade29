/*
 * Receives the resolution result for one media file and stores it in the detail activity's map
 * under that file.
 */
package com.netease.briritec.activity

import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class ResolutionInfoConsumer(
    private val mediaFile: MediaFile,
    private val activity: VideoDetailActivity
) : Consumer<ResolutionPlayResult> {
    override fun onSuccess(value: ResolutionPlayResult) {
        // Results are keyed by the media file; a later result for the same file replaces the
        // earlier one.
        activity.mediaFileResolutions[mediaFile] = value
    }

    override fun onError(code: Int, message: String) {
        // On error the map is left unchanged, so the file keeps any earlier result or has no
        // entry.
        ConsumerHelper.requireMessage(message)
    }
}
