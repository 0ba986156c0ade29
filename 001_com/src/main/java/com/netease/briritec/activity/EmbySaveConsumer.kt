/*
 * Receives the outcome of saving an Emby-style source through the library's Consumer callback. On
 * error it closes the loading dialog, logs an add failure and a failed connection, and shows a
 * cancelable server error dialog. On success it logs the scene and connection, then requests the
 * source's root items through EmbyRootFetchListener, which closes the dialog and navigates away.
 */
package com.netease.briritec.activity

import android.view.Gravity

import com.netease.briritec.R
import com.netease.briritec.log.PlatformAddFailLog
import com.netease.briritec.log.PlatformAddSuccessLog
import com.netease.briritec.log.PlatformConnectLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.Source
import com.netease.briritec.utils.ContextUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.emby.EmbyItemsRequest
import com.ps.common.components.dialog.PSDefaultDialog

class EmbySaveConsumer(
    private val isAdd: Boolean,
    private val isEdit: Boolean,
    private val isCover: Boolean,
    private val source: BaseEmbySource,
    private val activity: NewSourceConfigActivity,
    private val from: String
) : Consumer<Source> {
    override fun onError(errorCode: Int, message: String) {
        activity.loadingDialog?.dismiss()
        EventLogger.log(PlatformAddFailLog(source.sourceType, errorCode, message, activity.addPlatformSource))
        EventLogger.log(PlatformConnectLog(source.sourceType, if (isAdd) "add" else "edit", false, errorCode, message))
        val builder = PSDefaultDialog.Builder(activity)
        builder.cancelable = true
        builder.setMessage(Gravity.CENTER, ContextUtils.getString2(R.string.error_server_error))
        builder.setPositiveButton(ContextUtils.getString2(R.string.confirm), DialogDismissListener(24))
        builder.show()
    }

    override fun onSuccess(result: Source) {
        // isAdd is checked before isEdit, then isCover: isAdd=false, isEdit=true gives "edit". If
        // all three are false, error() throws IllegalStateException before anything is logged or
        // requested.
        val scene = if (isAdd) "add" else if (isEdit) "edit" else if (isCover) "cover" else error("unknown scene")
        EventLogger.log(PlatformAddSuccessLog(source.sourceType, scene, activity.addPlatformSource))
        // The connection log only tells "add" from "edit", so a cover save is logged as "edit".
        EventLogger.log(PlatformConnectLog(source.sourceType, if (isAdd) "add" else "edit"))
        // All five optional request arguments are null, and from == "add" switches media counting
        // on only for additions.
        activity.dispatchRequest(EmbyItemsRequest(source, null, null, null, null, null, listener = EmbyRootFetchListener(activity, source, from == "add", from)))
    }
}
