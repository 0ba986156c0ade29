/*
 * Adapts a String result to the play-URL consumer. A delivered URL, or on error a fallback built
 * by mediaSource.buildStreamUrl, is forwarded as a Triple whose flag is true when the URL equals
 * expectedUrl or contains "/emby/Videos/" in any letter case.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.BaseEmbySource
import com.netease.libclouddisk.Consumer

class PlayUrlConsumer(
    private val consumer: Consumer<Triple<EmbyMediaSource, String, Boolean>>,
    private val mediaSource: EmbyMediaSource,
    private val expectedUrl: String,
    private val source: BaseEmbySource,
    private val itemId: String
) : Consumer<String> {

    /**
     * Errors never reach the wrapped consumer's onError, and errorCode and message are discarded.
     */
    override fun onError(errorCode: Int, message: String) {
        val fallbackUrl = mediaSource.buildStreamUrl(source, itemId)
        val isDirectlyPlayFromServer = fallbackUrl == expectedUrl || fallbackUrl.contains("/emby/Videos/", true)
        consumer.onSuccess(Triple(mediaSource, fallbackUrl, isDirectlyPlayFromServer))
    }

    override fun onSuccess(value: String) {
        val isDirectlyPlayFromServer = value == expectedUrl || value.contains("/emby/Videos/", true)
        consumer.onSuccess(Triple(mediaSource, value, isDirectlyPlayFromServer))
    }
}
