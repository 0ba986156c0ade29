package com.netease.briritec.database

import android.os.Looper
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.dao.LocalMediaRecordInfoDao
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.model.LocalMediaRecordInfo
import com.netease.briritec.network.request.AccountMobileLoginResponse
import com.netease.briritec.network.request.MediaInfo
import com.netease.briritec.shell.PhoneTest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 4: watch records the player kept locally (its upload failed) go to the backend stand-in in one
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

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    @Test
    fun localRecordsUploadOnceAndLeaveTheTable() {
        // a new guest each time (an earlier test's user may still be held in memory)
        var loggedIn = false
        UserManager.createGuestAccount(object : UserManager.ILoginCallback {
            override fun onLoginSuccess(isNewUser: Boolean, userMediaInfo: MediaInfo?) { loggedIn = true }
            override fun onLoginError(code: Int, message: String?) {}
            override fun onMergeRequired(response: AccountMobileLoginResponse,
                mergeCallback: (AccountMobileLoginResponse, String, String, String, UserManager.ILoginCallback) -> Unit) {}
            override fun onFinished() {}
        })
        await("guest login") { loggedIn }
        val dao = AppDatabase.getInstance().getLocalMediaRecordInfoDao()
        io { dao.insertAll(listOf(LocalMediaRecordInfo(fileId = "f1", mediaType = 2, mediaId = "m1", watchedDuration = 30),
            LocalMediaRecordInfo(fileId = "f2", mediaType = 3, mediaId = "m2", seasonIndex = 1, episodeIndex = 2))) }
        EventBus.getDefault().register(this)
        try {
            LocalMediaRecordInfoDao.upload()
            await("records uploaded") { uploaded == 1 }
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
