package com.netease.briritec.scrape

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.netease.briritec.MediaFileManager
import com.netease.briritec.MediaStore
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.libclouddisk.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * A guest's WebDAV source (the WebDAV stand-in's sample folder) with one folder picked; the
 * library's refresh (a full scrape) syncs the picked folders from the backend stand-in, ScrapeService
 * walks them, uploads the videos' paths and pulls the scrape result back.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSyncTest : PhoneTest() {
    private var service: ServiceController<ScrapeService>? = null

    /** Runs the main looper and, as a phone would, the services the app starts. */
    private fun pump() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication() as Application
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != ScrapeService::class.java.name) continue
            val s = service ?: Robolectric.buildService(ScrapeService::class.java, intent).create().also { service = it }
            s.withIntent(intent).startCommand(0, 1)
        }
    }

    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            pump()
            Thread.sleep(50)
        }
        assertTrue(what, done())
    }

    private var result: GetMediaResultResponse? = null
    private var error: String? = null
    private val listener = object : IListener {
        override fun onMediaDetails(taskId: Long, responseData: GetMediaResultResponse) { result = responseData }
        override fun onError(errorCode: Int, taskId: Long, message: String) { error = "$errorCode $message" }
        override fun onWarning(warningCode: Int, taskId: Long, message: String) {}
        override fun onVideosScraped(taskId: Long, videos: List<ScrapeVideo>, totalScannedVideos: Int, totalVideoNumber: Int) {}
        override fun onMediaFetched(taskId: Long, responseData: GetMediaResultResponse) {}
        override fun onMediaResult(taskId: Long, responseData: GetMediaResultResponse, needExitTask: Boolean) {}
        override fun onScrapeProgress(taskId: Long, progress: ArrayList<*>, totalScannedVideos: Int, totalVideoNumber: Int) {}
        override fun onDeletePathsUpdated(taskId: Long, deletePaths: List<DeleteDrivePath>, totalScannedVideos: Int, totalVideoNumber: Int) {}
        override fun onComplete(taskId: Long) {}
        override fun onCancelled(taskId: Long) {}
    }

    /** A guest with the WebDAV stand-in as a source and [folders] of it picked; then the library's refresh. */
    private fun refreshWithPickedFolders(vararg folders: String) {
        signInNewGuest()
        // MainActivity's own start of the sync once a session is stored
        MediaFileManager.registerAndSync()

        val now = System.currentTimeMillis()
        val source = WebDAVSource(userId = "webdav-test-$now", nickName = "dav", username = "davuser", scheme = "http",
            server = "localhost", port = 8088, token = Base64.encodeToString("davuser:davpass".toByteArray(), Base64.NO_WRAP),
            path = "/dav", createTime = now, updateTime = now)
        var added = false
        SourceManager.addSource(source, object : Consumer<Source> {
            override fun onSuccess(value: Source) { added = true }
            override fun onError(code: Int, message: String) {}
        })
        await("source added") { added }
        val picked = ArrayList<MediaFile>(folders.map {
            WebDAVMediaFile(driveUserId = source.userId, fileName = it.substringAfterLast('/'), filePath = it, fileType = "folder")
        })
        var stored = false
        // the file tree stores the picked folders
        MediaFileManager.updateMediaFilesOfSource(source, mediaFilesToAdd = picked, listener = object : Consumer<ArrayList<MediaFile>> {
            override fun onSuccess(value: ArrayList<MediaFile>) { stored = true }
            override fun onError(code: Int, message: String) {}
        })
        await("folders picked") { stored }

        MediaStore.scrapeListeners.add(listener)
        try {
            MediaStore.startFullScrape("click_refresh")
            // progress reports come first; the last one carries the scraped videos
            await("scrape result") { result?.finished == 3 || error != null }
        } finally {
            MediaStore.scrapeListeners.remove(listener)
            service?.destroy()
        }
    }

    @Test
    fun refreshSyncsScansUploadsAndPullsResult() {
        refreshWithPickedFolders("/Movies")
        assertEquals(null, error)
        // the sample folder's three videos (two in it, one in a subfolder) reached the backend and came back scraped
        assertEquals(3, result!!.finished)
        // the picked folder is stored
        var stored = 0
        Thread { stored = AppDatabase.getInstance().getMediaFilesDao().getBySourceId(null).size }.apply { start(); join() }
        assertEquals(1, stored)
    }
}
