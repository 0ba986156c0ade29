/*
 * Receives the result of saving an Emby-family source. On failure it closes the loading dialog,
 * logs the failure and shows a connection-failed dialog. On success it logs the outcome and then
 * requests the source's root items. Whether that request succeeds or fails, the user is sent to
 * the home page and an added or updated event is posted on EventBus. The success branch also
 * caches the items and, for a new emby or jellyfin source, fires a count request that feeds a
 * media-count log.
 */
package com.netease.briritec.fragment

import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.R
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.MediaEmbyMediaCountLog
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyItemsCountsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsCountsResponse
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.ps.common.components.dialog.PSDefaultDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * isAdd, isEdit and isCover pick the reported result type, while from alone decides whether the
 * source counts as new.
 */
class SaveEmbyCallback(
    private val isAdd: Boolean,
    private val isEdit: Boolean,
    private val isCover: Boolean,
    private val source: BaseEmbySource,
    private val fragment: ImportSourceFragment,
    private val from: String
) : Consumer<Source> {

    override fun onError(code: Int, message: String) {
        fragment.loadingDialog?.dismiss()
        // 记录错误事件
        EventLogger.logEvent(
            PlatformAddFailLog(
                platformType = source.sourceType,
                errorCode = code,
                errorMessage = message,
                platformSource = fragment.platformSource  // 引用外部类属性
            )
        )
        // connectType is "edit" whenever isAdd is false, so a cover save is also reported as
        // "edit".
        EventLogger.logEvent(PlatformConnectLog(
            platformType = source.sourceType,
            connectType = if (isAdd) "add" else "edit",
            connectResult = false,
            errorCode = code,
            errorMessage = message
        ))
        // requireActivity throws IllegalStateException if the fragment is already detached when
        // the failure arrives.
        val builder = PSDefaultDialog.Builder(fragment.requireActivity()).apply {
            cancelable = true
            setMessage(Gravity.CENTER, ContextUtils.getString2(R.string.source_connect_failed))
            setPositiveButton(ContextUtils.getString2(R.string.i_know_it), DialogDismissClickListener(19))
        }
        builder.show()
    }

    override fun onSuccess(result: Source) {
        // Flags are checked in order, so if isAdd and isCover are both true the result is "add".
        // With no flag set it throws IllegalStateException before anything is logged.
        val addType = when {
            isAdd -> "add"
            isEdit -> "edit"
            isCover -> "cover"
            else -> throw IllegalStateException("unknown scene")
        }
        EventLogger.logEvent(PlatformAddSuccessLog(
            platformType = source.sourceType,
            resultType = addType,
            platformSource = fragment.platformSource
        ))
        // 添加埋点
        EventLogger.logEvent(PlatformConnectLog(
            platformType = source.sourceType,
            connectType = if (isAdd) "add" else "edit",
            connectResult = true,
            errorCode = null,
            errorMessage = null
        ))
        // "New" depends on the from string rather than on isAdd, and it chooses between the count
        // request and SourceAddedEvent versus SourceUpdateEvent.
        val isNewSource = from == "add"
        val listener = object : EmbyRequestListener<EmbyItemsResponse>() {
            override fun onSuccess(data: EmbyItemsResponse) {
                // Launching on the fragment's lifecycleScope ties this work to the fragment, so it
                // is cancelled if that lifecycle is destroyed first.
                fragment.lifecycleScope.launch {
                    if (data.items.isNotEmpty()) {
                        // The cache key is the user id plus "_root"; for example "u1" gives
                        // "u1_root". An empty item list writes nothing, so any earlier cache
                        // stays.
                        val key = source.userId + "_root"
                        EmbyDataStorage.saveData(key, data.items)
                    }
                    if (fragment.importType == "emby" || fragment.importType == "jellyfin") {
                        if (isNewSource) {
                            // The root item count is captured here and later logged as
                            // libraryCount.
                            val itemNum = data.items.size
                            // Only new emby or jellyfin sources trigger this count request. It
                            // goes straight to EmbyRequestManager, and navigation does not wait
                            // for it.
                            EmbyRequestManager.addRequest(EmbyItemsCountsRequest(source, object : EmbyRequestListener<EmbyItemsCountsResponse>() {
                                override fun onSuccess(response: EmbyItemsCountsResponse) {
                                    EventLogger.logEvent(MediaEmbyMediaCountLog(
                                        libraryCount = itemNum,
                                        movieCount = response.movieCount,
                                        seriesCount = response.seriesCount,
                                        episodeCount = response.episodeCount,
                                        gameCount = response.gameCount,
                                        artistCount = response.artistCount,
                                        programCount = response.programCount,
                                        gameSystemCount = response.gameSystemCount,
                                        trailerCount = response.trailerCount,
                                        songCount = response.songCount,
                                        albumCount = response.albumCount,
                                        musicVideoCount = response.musicVideoCount,
                                        boxsetCount = response.boxSetCount,
                                        bookCount = response.bookCount,
                                        itemCount = response.itemCount
                                    ))
                                }

                                // A failed count request is ignored, so that case produces no
                                // media-count log.
                                override fun onError(error: VolleyError) {}
                            }))
                        }
                    }
                    // 结束Loading
                    fragment.loadingDialog?.dismiss()
                    // 进入首页
                    MainActivity.launchHomePage(fragment.requireActivity())
                    // Events are keyed by userName, so subscribers identify the source by that
                    // value.
                    if (isNewSource) {
                        EventBus.getDefault().post(SourceAddedEvent(source.userName))
                    } else {
                        EventBus.getDefault().post(SourceUpdateEvent(source.userName))
                    }
                }
            }

            // The failure path skips caching and count logging but still navigates home and posts
            // the same event, so a failed item listing does not undo the completed save.
            override fun onError(error: VolleyError) {
                fragment.loadingDialog?.dismiss()
                // 进入首页
                MainActivity.launchHomePage(fragment.requireActivity())
                if (isNewSource) {
                    // 添加平台场景
                    EventBus.getDefault().post(SourceAddedEvent(source.userName))
                } else {
                    // 编辑平台场景
                    EventBus.getDefault().post(SourceUpdateEvent(source.userName))
                }
            }
        }
        // The three null arguments are passed as they stand. This request is queued through the
        // fragment, unlike the count request.
        fragment.enqueueRequest(EmbyItemsRequest(
            source,
            null,
            null,
            null,
            listener = listener
        ))
    }
}
