/*
 * Stores a resolved URL in the media file's fileInfo after casting the file to AliMediaFile; a
 * null fileInfo drops the value.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class MediaDetailUrlConsumer(private val mediaFile: MediaFile) : Consumer<String> {
    override fun onSuccess(value: String) {
        (mediaFile as AliMediaFile).fileInfo?.url = value
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
