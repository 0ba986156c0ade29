package com.netease.briritec.activity

import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.launchIO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope

/**
 * Default mode 2 passes a mode 1 copy of this task to ensureNotificationPermission.
 */
class DetailDownloadAllTask(private val totalSize: Ref.LongRef, private val activity: DetailDownloadActivity, private val files: ArrayList<Any?>, private val mode: Int) : Function0<Unit> {
    constructor(activity: DetailDownloadActivity, totalSize: Ref.LongRef, files: ArrayList<Any?>) : this(totalSize, activity, files, 2)

    override fun invoke() {
        when (mode) {
            0 -> run { val formatFileSize = StringUtils.formatFileSize(totalSize.element)
                // With a formatted size the user confirms first; otherwise downloading starts at
                // once on an IO coroutine. Modes 0 and 1 differ only in the mode given to
                // DownloadAllFunction.
                if (formatFileSize != null) {
                    activity.confirmDownload(null, formatFileSize, DownloadAllFunction(0, activity, files))
                } else {
                    launchIO(GlobalScope, DownloadAllCoroutine(files, activity))
                }
                Unit }
            1 -> run { val formatFileSize2 = StringUtils.formatFileSize(totalSize.element)
                if (formatFileSize2 != null) {
                    activity.confirmDownload(null, formatFileSize2, DownloadAllFunction(1, activity, files))
                } else {
                    launchIO(GlobalScope, DownloadAllCoroutine(files, activity))
                }
                Unit }
            else -> run { activity.ensureNotificationPermission(DetailDownloadAllTask(totalSize, activity, files, 1))
                Unit }
        }
    }
}
