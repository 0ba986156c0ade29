/*
 * Starts a download-all flow in two stages: the default mode asks checkPermission to run a copy,
 * and modes 0 and 1 then either offer a size confirmation or start downloading straight away.
 */
package com.netease.briritec.activity

import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.launchIO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import com.netease.briritec.adapter.DownloadItem

/**
 * Default mode 2 passes a mode 1 copy of this task to checkPermission.
 */
class DetailDownloadAllTask(private val totalSize: Ref.LongRef, private val activity: DetailDownloadActivity, private val files: ArrayList<Any?>, private val mode: Int) : Function0<Unit> {
    constructor(activity: DetailDownloadActivity, totalSize: Ref.LongRef, files: ArrayList<Any?>) : this(totalSize, activity, files, 2)

    override fun invoke() {
        when (mode) {
            // totalSize is a shared LongRef, so the size is read when invoke runs, not when the
            // task was built. A formatted size leads to confirmDownload, whose approval runs
            // DownloadAllFunction with this same mode. A null format skips confirmation and runs
            // handleDownloadAll through launchIO in GlobalScope.
            0 -> run { val formatFileSize = StringUtils.formatFileSize(totalSize.element)
                if (formatFileSize != null) {
                    activity.confirmDownload(null, formatFileSize) { DownloadAllFunction(activity, files, 0).invoke() }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    GlobalScope.launchIO { handleDownloadAll(files as List<DownloadItem>, activity) }
                }
                Unit }
            1 -> run { val formatFileSize2 = StringUtils.formatFileSize(totalSize.element)
                if (formatFileSize2 != null) {
                    activity.confirmDownload(null, formatFileSize2) { DownloadAllFunction(activity, files, 1).invoke() }
                } else {
                    @Suppress("UNCHECKED_CAST")
                    GlobalScope.launchIO { handleDownloadAll(files as List<DownloadItem>, activity) }
                }
                Unit }
            else -> run { activity.checkPermission(DetailDownloadAllTask(totalSize, activity, files, 1))
                Unit }
        }
    }
}
