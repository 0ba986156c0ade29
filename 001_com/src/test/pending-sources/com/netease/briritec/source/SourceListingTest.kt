package com.netease.briritec.source

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.netease.libclouddisk.ProgressiveConsumer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

/** Jobs 26 and 28: a source lists a folder through Source.readStream, as the file tree asks it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SourceListingTest {

    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    /** Collects one listing: the entries handed over, an error, and whether it completed. */
    private class Listing : ProgressiveConsumer<List<MediaFile>> {
        val files = ArrayList<MediaFile>()
        var error: Int? = null
        var done = false
        override fun onSuccess(value: List<MediaFile>) { files.addAll(value) }
        override fun onError(code: Int, message: String) { error = code }
        override fun onProgress() { done = true }
    }

    private fun await(listing: Listing) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!listing.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("listing did not complete", listing.done)
    }

    /**
     * Job 26: the WebDAV root is read with PROPFIND (depth 1) after the server's Basic challenge;
     * the listed collection itself is left out and entries keep their path inside the source.
     */
    @Test
    fun webDavRootIsListedWithBasicAuth() {
        val authHeaders = ArrayList<String?>()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val auth = exchange.requestHeaders.getFirst("Authorization")
                authHeaders.add(auth)
                if (auth == null) {
                    exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"t\"")
                    exchange.sendResponseHeaders(401, -1)
                } else {
                    assertEquals("PROPFIND", exchange.requestMethod)
                    assertEquals("1", exchange.requestHeaders.getFirst("Depth"))
                    val body = """<?xml version="1.0" encoding="utf-8"?>
                        <D:multistatus xmlns:D="DAV:">
                        <D:response><D:href>/dav/</D:href><D:propstat><D:prop><D:displayname>dav</D:displayname>
                          <D:resourcetype><D:collection/></D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>
                        <D:response><D:href>/dav/Movies/</D:href><D:propstat><D:prop><D:displayname>Movies</D:displayname>
                          <D:resourcetype><D:collection/></D:resourcetype></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>
                        <D:response><D:href>/dav/a%20b.mkv</D:href><D:propstat><D:prop><D:displayname>a b.mkv</D:displayname>
                          <D:getcontentlength>1234</D:getcontentlength><D:resourcetype/></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>
                        </D:multistatus>""".toByteArray()
                    exchange.responseHeaders.add("Content-Type", "application/xml; charset=utf-8")
                    exchange.sendResponseHeaders(207, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                exchange.close()
            }
            start()
        }
        val token = Base64.encodeToString("u:p".toByteArray(), Base64.NO_WRAP)
        val source = WebDAVSource(
            userId = "w1", nickName = "nas", username = "u", scheme = "http", server = "127.0.0.1",
            port = server!!.address.port, token = token, path = "/dav", createTime = 0, updateTime = 0
        )
        val listing = Listing()
        source.readStream(null, listing, 0)
        await(listing)

        assertNull(listing.error)
        assertEquals("Basic " + token, authHeaders.last())
        val byName = listing.files.associateBy { it.fileName() }
        assertEquals(setOf("Movies", "a b.mkv"), byName.keys)
        assertTrue(byName.getValue("Movies").isDirectory)
        assertEquals("/Movies", byName.getValue("Movies").filePath())
        assertEquals("/a b.mkv", byName.getValue("a b.mkv").filePath())
        assertEquals(1234L, byName.getValue("a b.mkv").fileSize)
    }

    /** Job 28: a USB folder is listed by name ignoring case, folders included; a missing one just completes. */
    @Test
    fun externalStorageFolderIsListedSorted() {
        val root = File(RuntimeEnvironment.getApplication().cacheDir, "usb").apply { mkdirs() }
        File(root, "b.mkv").writeText("x")
        File(root, "A.srt").writeText("x")
        File(root, "clips").mkdirs()
        val source = ExternalStorageSource(userId = "usb1", path = root.path)

        val listing = Listing()
        source.readStream(null, listing, 0)
        await(listing)
        assertEquals(listOf("A.srt", "b.mkv", "clips"), listing.files.map { it.fileName() })

        File(root, "clips").delete()
        val gone = Listing()
        source.readStream(ExternalStorageMediaFile.createFromFile(source, "/clips"), gone, 0)
        await(gone)
        assertTrue(gone.files.isEmpty())
        assertNull(gone.error)
    }
}
