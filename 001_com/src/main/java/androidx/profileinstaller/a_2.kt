package androidx.profileinstaller

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.lifecycleScope

import com.netease.briritec.R
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.activity.player.PlayerResultCallback
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.scrape.Scanner
import com.netease.briritec.source.BaiduSubtitleSyncCallback
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M123SubtitleSyncCallback
import com.netease.briritec.source.SourceRefreshCallback
import com.netease.briritec.utils.showText
import com.netease.briritec.widget.MediaSyncView
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.getAppString
import com.ps.framework.utils.getFormattedString
import com.telvetia.ai.sdk.AssistantBinderConnector
import com.telvetia.viewcmd.VoiceViewCmdManager

/**
 * Runnable whose action is selected by [id]; [target] is the receiver and
 * [intArg] / [objArg] are the captured arguments.
 */
class a_2(
    @JvmField val target: Any?,
    @JvmField val intArg: Int,
    @JvmField val objArg: Any?,
    @JvmField val id: Int
) : Runnable {

    /**
     * Lets callers pass objArg before intArg. Both constructors fill the same fields.
     */
    constructor(target: Any?, objArg: Any?, intArg: Int, id: Int) : this(target, intArg, objArg, id)

    override fun run() {
        // Any id outside 0..10 falls to the VoiceViewCmdManager branch, so the target must be of
        // that type.
        when (id) {
            0 -> (target as DeviceProfileWriter).b.b(intArg, objArg)
            1 -> {
                val setting = objArg as DownloadMediaFile
                val playerActivity = target as PlayerActivity
                val autoSkipHandler = playerActivity.autoSkipHandler
                // The callback gets intArg, the activity and the file. The settings are saved and
                // the panel refreshed in this same run, right after the action is handed to
                // execute.
                val castControllerPlay = PlayerResultCallback(intArg, playerActivity, setting)
                autoSkipHandler.model.execute(autoSkipHandler.activity.lifecycleScope, castControllerPlay)
                playerActivity.settingsHandler.saveSettings()
                playerActivity.refreshCurrentPanel()
            }
            // Does nothing when the task has no listener. The task id is read when this runs, not
            // when it was posted.
            2 -> (target as Scanner).task.listener?.onTaskUpdate(intArg, (target as Scanner).task.id, objArg as String?)
            3 -> (target as BaiduSubtitleSyncCallback).onMessage(intArg, objArg as String?)
            4 -> {
                val diskSource = objArg as GuangyaDiskSource
                val consumer = target as ProgressiveConsumer
                // TV builds use the driver string and other builds use driver_start.
                var i = R.string.driver_start
                if (APPBuildConfig.isAndroidTv()) {
                    i = R.string.driver
                }
                val string = getAppString(2131886517)
                var string2 = diskSource.username
                // Only a null username falls back to userId. An empty username is still shown.
                if (string2 == null) {
                    string2 = diskSource.userId
                }
                // Exactly one message is sent, and then the consumer is finished.
                consumer.onMessage(intArg, getFormattedString(i, string, string2))
                consumer.finish()
            }
            5 -> {
                val diskSource2 = objArg as M115DiskSource
                val consumer2 = target as ProgressiveConsumer
                var i2 = R.string.driver_start
                if (APPBuildConfig.isAndroidTv()) {
                    i2 = R.string.driver
                }
                val string3 = getAppString(2131886618)
                var string4 = diskSource2.username
                if (string4 == null) {
                    string4 = diskSource2.userId
                }
                // Same order as the other disk sources: one message, then finish.
                consumer2.onMessage(intArg, getFormattedString(i2, string3, string4))
                consumer2.finish()
            }
            // The message is delivered before finish, so it is never sent after the callback
            // finishes.
            6 -> {
                (target as M123SubtitleSyncCallback).onMessage(intArg, objArg as String?)
                (target as M123SubtitleSyncCallback).finish()
            }
            7 -> {
                val diskSource3 = objArg as M123DiskSource
                val consumer3 = target as ProgressiveConsumer
                var i3 = R.string.driver_start
                if (APPBuildConfig.isAndroidTv()) {
                    i3 = R.string.driver
                }
                val string5 = getAppString(2131886626)
                var string6 = diskSource3.username
                if (string6 == null) {
                    string6 = diskSource3.userId
                }
                // Same order as the other disk sources: one message, then finish.
                consumer3.onMessage(intArg, getFormattedString(i3, string5, string6))
                consumer3.finish()
            }
            8 -> (target as SourceRefreshCallback).onMessage(intArg, objArg as String?)
            // tvInfo shows objArg as given. tvState shows the retry text formatted with intArg.
            9 -> {
                (target as MediaSyncView).binding.tvInfo.showText(objArg as String?)
                (target as MediaSyncView).binding.tvState.showText(
                    (target as MediaSyncView).context.getString(
                        R.string.media_syncing_try,
                        intArg
                    )
                )
            }
            // The Intent may be null here; it is passed on as is.
            10 -> AssistantBinderConnector.handleIntent(target as AssistantBinderConnector, objArg as Intent?, intArg)
            else -> VoiceViewCmdManager.dispatchActivityEvent(target as VoiceViewCmdManager, intArg, objArg as Activity?)
        }
    }
}
