package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.BaseEmbySource
import com.netease.libclouddisk.Consumer

/**
 * EmbyUtils.queryPlayUrl's single callback: hands the chosen media source and its URL to the
 * consumer through PlayUrlConsumer, which marks whether the URL plays straight from the server.
 */
class EmbyPlayUrlCallback(
    private val source: BaseEmbySource,
    private val consumer: Consumer<Triple<EmbyMediaSource, String, Boolean>>,
    private val itemId: String
) : Function2<EmbyMediaSource, String, Unit> {
    override fun invoke(mediaSource: EmbyMediaSource, url: String) {
        PlayUrlConsumer(consumer, mediaSource, mediaSource.buildStreamUrl(source, itemId), source, itemId).onSuccess(url)
    }
}
