/*
 * Wraps a string consumer so that each success or error is handed to TaskExecutor.post as a task,
 * instead of calling the wrapped consumer directly.
 */
package com.netease.briritec.source

import com.netease.briritec.ConsumerStringRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.libclouddisk.Consumer

class DownloadUrlConsumer(private val consumer: Consumer<String>) : Consumer<String> {
    override fun onError(code: Int, message: String) {
        TaskExecutor.post(ConsumerErrorTask(consumer, code, message, 0))
    }

    override fun onSuccess(value: String) {
        TaskExecutor.post(ConsumerStringRunnable(1, consumer, value))
    }

}
