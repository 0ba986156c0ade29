/*
 * Turns one resolved download URL into a "downloadUrl" resolution entry in the shared list, then
 * posts the success or error to the consumer through GlobalScope.launchMain.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import kotlinx.coroutines.GlobalScope

class ResolvedUrlConsumer(
    private val resultList: ArrayList<ResolutionInfo>,
    private val overrideFileId: String?,
    private val mediaFile: MediaFile,
    private val consumer: Consumer<ResolutionPlayResult>
) : Consumer<String> {
    override fun onSuccess(value: String) {
        // A parse failure counts as a non-Baidu host, and a null host becomes empty; for example,
        // a host such as "x.baidu.com" sets ua to "pan.baidu.com".
        val isBaiduHost = runCatching {
            val host = Uri.parse(value).host.orEmpty()
            host.contains("baidu")
        }.getOrDefault(false)
        resultList.add(
            ResolutionInfo(
                url = value,
                resolution = "downloadUrl",
                id = overrideFileId ?: mediaFile.fileId(),
                ua = if (isBaiduHost) "pan.baidu.com" else null,
            )
        )
        GlobalScope.launchMain {
            // first() is the entry just added only if the list was empty before; otherwise an
            // earlier entry is reported as chosen.
            consumer.onSuccess(ResolutionPlayResult(resultList.first(), resultList))
        }
    }

    override fun onError(code: Int, message: String) {
        GlobalScope.launchMain {
            consumer.onError(code, message)
        }
    }
}
