/*
 * Handles an enqueue result the same way as EnqueueConsumerA: success refreshes the task at the
 * given file, or the task's file when none is given, and an error passes just its message on.
 */
package com.netease.briritec.download.internal

import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import java.io.File

class EnqueueConsumerB(val task: OfflineCacheTask, val file: File?) : Consumer<Unit> {
    override fun onSuccess(value: Unit) {
        OfflineCacheManager.refreshTask((file ?: task.file).path)
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
