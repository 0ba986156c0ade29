/*
 * Binds a possibly null VideoCache to the cache view and shows the view only when a cache exists.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import org.videolan.libvlc.cache.VideoCache

/**
 * 将视频缓存绑定到 cachedBar，无缓存时隐藏。
 */
internal class VideoCacheBinder(
    private val activity: PlayerActivity,
    private val videoCache: VideoCache?
) {
    fun bind() {
        // A null cache is still passed to bindVideoCache before the view is hidden.
        activity.binding.videoCacheView.bindVideoCache(videoCache)
        activity.binding.videoCacheView.visibility =
            if (videoCache == null) View.GONE else View.VISIBLE
    }
}
