package com.netease.briritec.download

import android.os.Looper
import com.netease.briritec.download.exception.InsufficientStorageException
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.download.internal.OfflineCacheRunnable
import com.netease.briritec.service.OfflineCacheService
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.DownloadSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OfflineCacheJobsTest : PhoneTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun builder(name: String): OfflineCacheTask.Builder {
        val target = File(app.filesDir, "download/$name")
        return OfflineCacheTask.Builder(
            "webdav", "nobody", DownloadSource.VideoInfo(target.path, null, null, 1), target, 1024L,
            OfflineCacheTask.Type.VIDEO
        )
    }

    /** Job 3: a task whose source is gone ends FAILED with SOURCE_INVALID, and can be started again. */
    @Test
    fun taskWithoutItsSourceFailsWithReasonAndCanBeRetried() {
        val b = builder("a.mkv")
        OfflineCacheManager.enqueue(app, b)
        val intent = shadowOf(app).nextStartedService
        assertNotNull(intent)
        Robolectric.buildService(OfflineCacheService::class.java, intent).create().startCommand(0, 1)

        val dao = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()
        var task = dao.findByFile(b.file)
        val deadline = System.currentTimeMillis() + 10_000
        while (task?.state != OfflineCacheTask.State.FAILED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            task = dao.findByFile(b.file)
        }
        assertEquals(OfflineCacheTask.State.FAILED, task?.state)
        assertEquals(OfflineCacheTask.Reason.SOURCE_INVALID, task?.failedReason)

        assertNotNull(OfflineCacheManager.addTask(app, b.file.path))
        assertEquals(OfflineCacheTask.State.PENDING, dao.findByFile(b.file)?.state)
    }

    /** Space check: more bytes than the folder has free stop the task before it writes. */
    @Test
    fun tooLittleSpaceStopsBeforeWriting() {
        val tmp = OfflineCacheRunnable.getTmpFile(builder("b.mkv").file)
        tmp.parentFile!!.mkdirs()
        assertThrows(InsufficientStorageException::class.java) {
            OfflineCacheRunnable.checkSpace(tmp, tmp.parentFile!!.usableSpace + 1)
        }
        OfflineCacheRunnable.checkSpace(tmp, 1)
    }
}
