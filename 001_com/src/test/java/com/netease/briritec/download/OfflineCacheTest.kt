package com.netease.briritec.download

import android.os.Looper
import android.provider.DocumentsContract
import android.util.Base64
import androidx.lifecycle.Observer
import com.netease.briritec.activity.DownloadManageActivity
import com.netease.briritec.provider.DownloadsProvider
import com.netease.briritec.model.DrivePath
import com.netease.briritec.model.File as FilmlyFile
import com.netease.briritec.model.Video
import com.netease.briritec.download.exception.InsufficientStorageException
import com.netease.briritec.download.internal.OfflineCacheDatabase
import com.netease.briritec.download.internal.OfflineCacheRunnable
import com.netease.briritec.download.internal.OfflineCacheTaskDao
import com.netease.briritec.service.OfflineCacheService
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.SharedPref
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfflineCacheTest : PhoneTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun builder(name: String): OfflineCacheTask.Builder {
        val target = File(app.filesDir, "download/$name")
        return OfflineCacheTask.Builder(
            "webdav", "nobody", DownloadSource.VideoInfo(target.path, null, null, 1), target, 1024L,
            OfflineCacheTask.Type.VIDEO
        )
    }

    /**
     * The task database and the sources outlive a test in this JVM; a fresh install has none. The phone's network is
     * Robolectric's mobile one, metered once the app's monitor has run: the user allows downloads on it (network settings).
     */
    @Before
    @After
    fun noTasksNorSources() {
        synchronized(SourceManager.sources) { SourceManager.sources.clear() }
        SharedPref.setAllowDownloadInMeteredNetwork(true)
        OfflineCacheDatabase.getInstance().clearAllTables()
    }

    /** Stores the task and runs the offline service's start command on it; waits for the stored state. */
    private fun download(b: OfflineCacheTask.Builder, until: OfflineCacheTask.State): OfflineCacheTask? {
        OfflineCacheManager.enqueue(app, b)
        // The app's Room database starts its invalidation service too: take the offline service's start.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == OfflineCacheService::class.java.name }
        Robolectric.buildService(OfflineCacheService::class.java, intent).create().startCommand(0, 1)
        val dao = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()
        val deadline = System.currentTimeMillis() + 20_000
        while (dao.findByFile(b.file)?.state != until && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return dao.findByFile(b.file)
    }

    /** The service fetches a WebDAV file into the download folder, asking only for what the temp file lacks. */
    @Test
    fun serviceDownloadsTheRestOfAFileFromItsSource() {
        synchronized(SourceManager.sources) {
            SourceManager.sources.add(WebDAVSource(userId = "w1", nickName = "WebDAV", username = "davuser", scheme = "http",
                server = "127.0.0.1", port = 8088, token = Base64.encodeToString("davuser:davpass".toByteArray(), Base64.NO_WRAP),
                path = "/dav", createTime = 1L, updateTime = 1L))
        }
        val bytes = File("/tmp/briritec-webdav/root/Movies/first.mp4").readBytes() // served by the start's WebDAV server
        val target = File(app.filesDir, "download/first.mp4")
        val file = FilmlyFile("f1", DrivePath("webdav", "w1", "/Movies/first.mp4", "/Movies/first.mp4", parentFileId = null, md5 = null),
            resolutionWidth = null, resolutionHeight = null)
        // A stopped download left 1000 bytes in the temp file (zeros here, to tell them from fetched ones).
        OfflineCacheRunnable.getTmpFile(target).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)) }
        download(OfflineCacheTask.Builder("webdav", "w1", DownloadSource.VideoInfo(target.path, file, null, 2),
            target, bytes.size.toLong(), OfflineCacheTask.Type.VIDEO), OfflineCacheTask.State.COMPLETE)
        assertArrayEquals(ByteArray(1000) + bytes.copyOfRange(1000, bytes.size), target.readBytes())
        // What follows the completion (scrape info bound to the file, reports) leaves the task complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Thread.sleep(2000)
        assertEquals(OfflineCacheTask.State.COMPLETE, OfflineCacheManager.findTask(target.path)?.state)
    }

    /** The download file of a plain video keeps the file's own name, with one dot before its extension. */
    @Test
    fun plainVideoDownloadKeepsItsFileName() {
        val source = WebDAVSource(userId = "w1", nickName = "WebDAV", username = "davuser", scheme = "http",
            server = "127.0.0.1", port = 8088, token = "", path = "/dav", createTime = 1L, updateTime = 1L)
        val file = FilmlyFile("f2", DrivePath("webdav", "w1", "/Home/Harbor.Walk.mp4", "/Home/Harbor.Walk.mp4", parentFileId = null, md5 = null),
            resolutionWidth = null, resolutionHeight = null)
        val (target, _) = DownloadSource.createDownloadFile(DownloadSource.empty, source, Video("v2", "Harbor.Walk.mp4", file), file)!!
        OfflineCacheRunnable.getTmpFile(target).delete()
        assertEquals("Harbor.Walk.mp4", target.name)
    }

    /** A task whose source is gone ends FAILED with SOURCE_INVALID, and can be started again. */
    @Test
    fun taskWithoutItsSourceFailsWithReasonAndCanBeRetried() {
        val b = builder("a.mkv")
        val task = download(b, OfflineCacheTask.State.FAILED)
        assertEquals(OfflineCacheTask.State.FAILED, task?.state)
        assertEquals(OfflineCacheTask.Reason.SOURCE_INVALID, task?.failedReason)

        assertNotNull(OfflineCacheManager.addTask(app, b.file.path))
        assertEquals(OfflineCacheTask.State.PENDING, OfflineCacheManager.findTask(b.file.path)?.state)
    }

    /** The service's view of the stored tasks carries each task's reason, which a pause writes back. */
    @Test
    fun storedStatesCarryTheirReason() {
        val dao = OfflineCacheDatabase.getInstance().offlineCacheTaskDao()
        val b = builder("d.mkv")
        dao.insert(b.build().apply { state = OfflineCacheTask.State.PAUSED; failedReason = OfflineCacheTask.Reason.METER_NETWORK })
        var states: List<OfflineCacheTaskDao.StateTuple>? = null
        val observer = Observer<List<OfflineCacheTaskDao.StateTuple>> { states = it }
        val live = dao.observeStates()
        live.observeForever(observer)
        val deadline = System.currentTimeMillis() + 10_000
        while (states == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        live.removeObserver(observer)
        assertEquals(OfflineCacheTask.Reason.METER_NETWORK.code, states!!.single { it.file == b.file.path }.reason)
    }

    /** The manager lists a stored task with its state; "continue all" restarts it, "pause all" asks the service to pause it. */
    @Test
    fun managerListsTasksAndContinuesAndPausesThem() {
        val b = builder("c.mkv")
        OfflineCacheDatabase.getInstance().offlineCacheTaskDao().insert(b.build().apply { state = OfflineCacheTask.State.PAUSED })
        val page = Robolectric.buildActivity(DownloadManageActivity::class.java).setup().get()
        fun row() = page.adapter.currentList.find { it.path == b.file.path }
        val sent = mutableListOf<String?>()
        fun await(what: String, done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                generateSequence { shadowOf(app).nextStartedService }.forEach { sent += it.getStringExtra("type") }
                Thread.sleep(50)
            }
            assertTrue(what + " " + page.adapter.currentList + " " + sent, done())
        }
        await("listed") { row()?.state == OfflineCacheTask.State.PAUSED && page.binding.continueAll.isShown }

        // A click is taken 800 ms after the last; the clock starts at 100 ms (a phone's uptime is far past that).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.continueAll.performClick()
        await("continued") { row()?.state == OfflineCacheTask.State.PENDING && "start" in sent && page.binding.pauseAll.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.binding.pauseAll.performClick()
        await("paused") { "pause" in sent }
    }

    /** The downloads provider lists the finished files of the download folder (not unfinished ones) and opens them. */
    @Test
    fun providerListsAndOpensFinishedFiles() {
        File(app.filesDir, "download/done.mkv").apply { parentFile!!.mkdirs(); writeText("film") }
        OfflineCacheRunnable.getTmpFile(File(app.filesDir, "download/part.mkv")).apply { parentFile!!.mkdirs(); writeText("half") }
        val children = DocumentsContract.buildChildDocumentsUri(DownloadsProvider.authority, "download")
        val names = app.contentResolver.query(children, null, null as android.os.Bundle?, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)) else null }.toList()
        }
        assertEquals(listOf("done.mkv"), names)
        val doc = DocumentsContract.buildDocumentUri(DownloadsProvider.authority, "download/done.mkv")
        assertEquals("film", app.contentResolver.openInputStream(doc)!!.use { String(it.readBytes()) })
    }

    /** The logout event reaches the running offline service through its broadcast, and stops it. */
    @Test
    fun logoutEventStopsTheService() {
        // Registered once a process: here the JVM's earlier tests registered it with their own app.
        OfflineCacheService::class.java.getDeclaredField("receiverRegistered").apply { isAccessible = true }.setBoolean(null, false)
        val service = Robolectric.buildService(OfflineCacheService::class.java).create().get()
        OfflineCacheService.EventBroadcaster.sendEvent("EV_USER_LOGOUT")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isStoppedBySelf)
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
