package androidx.profileinstaller

import android.app.Activity
import android.content.Intent

import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.source.M115DiskSource
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.getAppString
import com.ps.framework.utils.getFormattedString
import com.telvetia.ai.sdk.AssistantBinderConnector
import com.telvetia.viewcmd.VoiceViewCmdManager

/**
 * Runnable whose action is selected by [id]; [target] is the receiver and
 * [intArg] / [objArg] are the captured arguments.
 */
class MultiplexedRunnable(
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
        // Kind 5 is the one the program constructs (M115DiskSource's 401 path); the other kinds of this
        // merged class (player, scanner, subtitle-sync, Guangya/M123 and sync-bar helpers) are built
        // nowhere in the tree. Any id other than 5 and 10 falls to the VoiceViewCmdManager branch.
        when (id) {
            5 -> {
                val diskSource = objArg as M115DiskSource
                val consumer = target as ProgressiveConsumer<*>
                var messageRes = R.string.driver_start
                if (APPBuildConfig.isAndroidTv()) {
                    messageRes = R.string.driver
                }
                val diskName = getAppString(2131886618)
                var account = diskSource.username
                if (account == null) {
                    account = diskSource.userId
                }
                // Same order as the other disk sources: one error message, then the end of the call.
                consumer.onError(intArg, getFormattedString(messageRes, diskName, account))
                consumer.onProgress()
            }
            // The Intent may be null here; it is passed on as is.
            10 -> AssistantBinderConnector.handleIntent(target as AssistantBinderConnector, objArg as Intent?, intArg)
            else -> VoiceViewCmdManager.dispatchActivityEvent(target as VoiceViewCmdManager, intArg, objArg as Activity?)
        }
    }
}
