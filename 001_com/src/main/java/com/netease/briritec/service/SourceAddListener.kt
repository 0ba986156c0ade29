/*
 * The last callback of the M115 login chain, receiving SourceManager's add result. An error logs a
 * failure with reason "8", clears loading and cancels the login. A success logs the action chosen
 * earlier ("add" or "cover"), writes a diagnostic line, and hands the source and its add type to
 * the listener.
 */
package com.netease.briritec.service

import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.Consumer

class SourceAddListener(
    private val source: M115DiskSource,
    private val action: String,
    private val addType: AuthActivity.AddType,
    private val listener: M115CheckLoginService.Listener
) : Consumer<Source> {
    override fun onError(code: Int, message: String) {
        EventLogger.logEvent(
            PlatformAddFailLog(source.type, code, message, "8")
        )
        // Loading must be cleared here on error; on success UserInfoListener has already cleared
        // it.
        listener.setLoading(false)
        listener.onLoginCancelled()
    }

    override fun onSuccess(value: Source) {
        EventLogger.logEvent(PlatformAddSuccessLog(source.type, action, ""))
        // This check uses a copy of the list taken at callback time and only feeds the log line.
        // The addType passed on was fixed earlier by UserInfoListener.
        val sources = SourceManager.copySources()
        val alreadyExist = sources.contains(value)
        val size = sources.size
        val type = addType
        Ln.logError(
            "M115CheckLoginService",
            "addSource success, sources size: $size, alreadyExist: $alreadyExist, type: $type"
        )
        // The Source delivered by SourceManager is reported, not the M115DiskSource given to the
        // constructor.
        listener.onSourceAdded(value, addType)
    }
}
