/*
 * Turns a Baidu file-info reply into a download link for consumer. A failed request posts
 * ConsumerErrorTask with the request's code and message. An empty list posts
 * SourceCredentialsRunnable, and otherwise only the first entry's dlink is used.
 */
package com.netease.briritec.source

import com.netease.briritec.SourceCredentialsRunnable
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.BaiduHttpListener
import com.netease.libclouddisk.BaseResponse
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.request.baidu.BaiduPanFileInfoResponse

class DownloadUrlListener(
    private val source: BaiduDiskSource,
    private val consumer: Consumer<String>
) : BaiduHttpListener<BaseResponse>(source) {

    override fun onRequestFailed(code: Int, message: String) {
        Ln.logInfo(
            "BaiduDiskSource",
            "queryDownloadUrlOfMediaFile failure: $message"
        )
        TaskExecutor.post(
            ConsumerErrorTask(
                consumer,
                code,
                message,
                5
            )
        )
    }

    override fun onSuccess(response: BaseResponse) {
        val taskResponse = response as BaiduPanFileInfoResponse

        // No file came back, so SourceCredentialsRunnable handles it. Otherwise the first file's
        // download link goes to the consumer.
        if (taskResponse.list.isEmpty()) {
            TaskExecutor.post(
                SourceCredentialsRunnable(
                    consumer,
                    2
                )
            )
        } else {
            // The file's dlink is fetched with the account's access token.
            TaskExecutor.post {
                // The token is read from source when the posted block runs, not when the reply
                // arrives. A dlink ending in ?x=1 reaches the consumer as ?x=1&access_token=
                // followed by the token.
                consumer.onSuccess(taskResponse.list.first().dlink + "&access_token=" + source.token)
            }
        }
    }
}
