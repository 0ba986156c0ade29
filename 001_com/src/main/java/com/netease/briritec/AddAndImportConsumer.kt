package com.netease.briritec

import com.netease.briritec.source.MediaFile
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * Shared by several add calls. Any single error leaves isForImport false. A success never sets it
 * back.
 */
class AddAndImportConsumer(
    private val addCountDown: CountDownLatch,
    private val isForImport: Ref.BooleanRef
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        addCountDown.countDown()
    }

    override fun onError(code: Int, message: String) {
        // Clears the flag before counting down, so the waiting thread sees it cleared; it counts
        // down on errors too, so that thread is never left blocked.
        isForImport.element = false
        addCountDown.countDown()
    }
}
