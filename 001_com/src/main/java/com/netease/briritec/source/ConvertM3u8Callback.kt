/*
 * Collects the resolutions from an M3U8 conversion into a shared list and counts the latch down
 * once per callback, so a thread waiting on it resumes after success or error.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch

class ConvertM3u8Callback(
    private val resultList: ArrayList<ResolutionInfo>,
    private val latch: CountDownLatch,
) : Consumer<List<ResolutionInfo>> {
    override fun onSuccess(value: List<ResolutionInfo>) {
        Ln.w("M115DiskSource", "convertM3U8 onSuccess: ${value.size}, $value")
        resultList.addAll(value)
        latch.countDown()
    }

    override fun onError(code: Int, message: String) {
        Ln.w("M115DiskSource", "convertM3U8 onFailure")
        // On failure the shared list is left unchanged, and the waiter still resumes.
        latch.countDown()
    }
}
