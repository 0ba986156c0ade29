/*
 * Receives the outcome of a source removal and updates the UI to match. On error it closes the
 * loading dialog, shows a failure toast and logs a failed delete with the code and message. On
 * success it closes the dialog, rebuilds the fragment's list, posts a full-sync event and logs the
 * delete.
 */
package com.netease.briritec.fragment

import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.R
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.event.SourcesSyncFinishedEvent
import com.netease.briritec.log.PlatformDeleteLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.Consumer
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

class OnRemoveSourceCallback(
    private val dialog: LoadingDialog, private val fragment: ResourceLibraryFragment, private val source: Source
) : Consumer<Source> {
    override fun onError(code: Int, message: String) {
        dialog.dismiss()
        ToastUtil.show(getAppContext().getString(R.string.delete_failed_text))
        EventLogger.logEvent(PlatformDeleteLog(code, source.type(), message, false))
    }

    override fun onSuccess(value: Source) {
        dialog.dismiss()
        fragment.refreshSourceList()
        // The embySourceChanged flag tells subscribers whether the removed source was a
        // BaseEmbySource.
        EventBus.getDefault().post(SourcesSyncFinishedEvent(deleteSource = true, fullSync = true, embySourceChanged = source is BaseEmbySource))
        EventLogger.logEvent(PlatformDeleteLog(null, source.type(), null, true))
        // Related stored data is cleared through launchIO in GlobalScope, so the cleanup is not
        // tied to the fragment's lifecycle and the callback returns without waiting for it.
        if (source is BaseEmbySource) {
            GlobalScope.launchIO {
                EmbyDataStorage.removeRelatedData(source.userId)
            }
        }
    }
}
