/*
 * Turns a family id into a synthetic "家庭共享" folder appended to the shared results list, then
 * counts the latch down so a waiting caller can continue. The error path only counts the latch
 * down and adds nothing, so the latch is released on both outcomes.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import java.util.concurrent.CountDownLatch

/**
 * 天翼云盘：在根目录下添加"家庭共享"文件夹。
 */
class M189DiskSourceFakeRootDrivesConsumer(
    private val results: ArrayList<M189MediaFile>,
    private val mSource: M189DiskSource,
    private val mLatch: CountDownLatch
) : Consumer<String> {

    override fun onError(code: Int, message: String) {
        // only family folders appended to fake root, no need to handle error
        mLatch.countDown()
    }

    /**
     * 收到家庭共享 id 后，创建根目录下的"家庭共享"文件夹
     */
    override fun onSuccess(familyId: String) {
        val fakeFamilyFolder =
            M189MediaFile(
                mSource.userId,
                mSource.type,
                familyId,
                "root",
                "",
                "家庭共享",
                "/家庭共享",
                "folder",
                "",
                0L,
                0L,
                2
            )
        results.add(fakeFamilyFolder)
        // The count-down comes after the add, so a caller that waits on the latch finds the folder
        // already in the list.
        mLatch.countDown()
    }

}
