/*
 * Handles the result of an Emby play-URL request. On failure it logs the error, shows the message
 * and clears the buffering state. On success it publishes the media source to the view models,
 * starts fetching subtitles, stores the URL, and passes the URL and transcode flag to the
 * callback.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyMediaSource

/**
 * Emby 播放地址获取回调。
 */
internal class EmbyPlayUrlConsumer(
    private val activity: PlayerActivity,
    private val callback: EmbyPlayUrlCallback
) : Consumer<Triple<EmbyMediaSource, String, Boolean>> {
    override fun onError(code: Int, msg: String) {
        Ln.logInfo("PlayerActivity", "failed to get play url from emby server: $code, $msg")
        activity.showMiddleToast(msg, 0L)
        activity.updateBufferingState(false, null)
    }

    override fun onSuccess(data: Triple<EmbyMediaSource, String, Boolean>) {
        val startPlayParam = data.first
        val videoUrl = data.second
        val needTranscode = data.third
        // The detail view model is optional; when it is absent, only the player view model's media
        // source LiveData is updated.
        val embyPlayParam = activity.playerViewModel.detailViewModel?.mediaSourceData
        if (embyPlayParam != null) {
            // Both assignments set LiveData values directly, so onSuccess has to be called on the
            // main thread.
            embyPlayParam.value = startPlayParam
        }
        activity.playerViewModel.mediaSourceLiveData.value = startPlayParam
        activity.playerViewModel.fetchSubtitlesAsyncForEmby(activity.lifecycleScope)
        SharedPref.savePlayUrl(videoUrl)
        val handler = activity.autoSkipHandler
        // The callback runs in a coroutine on the activity's lifecycleScope, so it is dropped if
        // that lifecycle is destroyed first.
        activity.lifecycleScope.launchMain {
            callback(videoUrl, needTranscode)
        }
    }
}
