package com.netease.briritec

import com.netease.briritec.source.MediaFile
import com.netease.libclouddisk.Consumer
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

/**
 * Shared by several deletes. Any single error leaves hasDeleteSuccess false. A success never sets
 * it back.
 */
class DeleteConsumer(
    private val deleteCountDown: CountDownLatch,
    private val hasDeleteSuccess: Ref.BooleanRef
) : Consumer<ArrayList<MediaFile>> {
    override fun onSuccess(value: ArrayList<MediaFile>) {
        deleteCountDown.countDown()
    }

    override fun onError(code: Int, message: String) {
        // Clears the flag before counting down, so the waiter sees it cleared; it counts down on
        // errors too, so the waiter always gets one signal per delete.
        hasDeleteSuccess.element = false
        deleteCountDown.countDown()
    }
}
