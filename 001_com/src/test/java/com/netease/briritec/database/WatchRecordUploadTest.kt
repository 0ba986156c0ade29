package com.netease.briritec.database

import android.os.Looper
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.shell.PhoneTest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Watch records the player kept locally (its upload failed) go to the backend stand-in in one
 * batch when MainActivity resumes (LocalMediaRecordInfoDao.upload), and the sent rows leave the table.
 */
@RunWith(RobolectricTestRunner::class)
class WatchRecordUploadTest : PhoneTest() {
    @Volatile
    private var uploaded = 0

    @Subscribe
    fun onUploaded(event: WatchRecordUploadedEvent) {
        uploaded++
    }

    /** Room refuses the main thread: the player and the upload use the database off it as well. */
    private fun <T> io(block: () -> T): T {
        var value: T? = null
        val t = Thread { value = block() }
        t.start()
        t.join()
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun localRecordsUploadOnceAndLeaveTheTable() {
        signInNewGuest()
        val dao = AppDatabase.getInstance().getLocalMediaRecordInfoDao()
        io { dao.insertAll(listOf(LocalMediaRecordInfo(fileId = "f1", mediaType = 2, mediaId = "m1", watchedDuration = 30),
            LocalMediaRecordInfo(fileId = "f2", mediaType = 3, mediaId = "m2", seasonIndex = 1, episodeIndex = 2))) }
        EventBus.getDefault().register(this)
        try {
            LocalMediaRecordInfoDao.upload()
            await("records uploaded", 30_000) { uploaded == 1 }
            assertEquals(0, io { dao.getAll() }.size)
            // nothing left: a second resume sends nothing
            LocalMediaRecordInfoDao.upload()
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, uploaded)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
