package com.netease.briritec.cloud

import android.content.Intent
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.Source
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.briritec.source.SmbSourceTest.Listing
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.AuthWebView
import com.netease.libclouddisk.Consumer
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Cloud disks (issue 5, jobs 1-4) through the 123 open-API client against the stand-in
 * (stubs/server/cloud/Cloud123.java over the folder target/cloud-disk of the stand-in servers).
 */
@RunWith(RobolectricTestRunner::class)
class CloudDiskTest : PhoneTest() {

    private val disk = File("../target/cloud-disk")

    @Before
    fun folderAndNoSources() {
        synchronized(SourceManager.sources) { SourceManager.sources.clear() }
        File(disk, "Series").mkdirs()
        File(disk, "Empty").mkdirs()
        if (!File(disk, "first.mp4").exists()) File(disk, "first.mp4").writeBytes(ByteArray(300_000) { it.toByte() })
        if (!File(disk, "second.mkv").exists()) File(disk, "second.mkv").writeBytes(ByteArray(200_000) { (it * 7).toByte() })
        if (!File(disk, "Series/s01e01.mp4").exists()) File(disk, "Series/s01e01.mp4").writeBytes(ByteArray(100_000) { 3 })
    }

    /** The sign-in screen as the add-source screen opens it; the browser's redirect comes back to its web view. */
    private fun signIn(): M123DiskSource = signIn("m123drive") as M123DiskSource

    private fun signIn(type: String): Source {
        val app = RuntimeEnvironment.getApplication()
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
        val auth = Robolectric.buildActivity(AuthActivity::class.java,
            Intent(app, AuthActivity::class.java).putExtra("arg_source_type", type)).setup().get()
        idleUntil { auth.binding.authLayout.childCount > 0 }
        val web = auth.binding.authLayout.getChildAt(0) as AuthWebView
        val page = shadowOf(web).lastLoadedUrl
        val back = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }
        assertTrue(web.handleUrl(back))
        idleUntil { SourceManager.copySources().any { it.type() == type } }
        return SourceManager.copySources().single { it.type() == type }
    }

    /** Job 1: the disk's sign-in adds the source with the account's name. */
    @Test
    fun signInAddsTheSourceWithTheAccountName() {
        val source = signIn()
        assertTrue(source.userName!!.isNotEmpty())
        assertNotNull(source.accessToken)
    }

    /** Job 2: the folder lists its entries with sizes, the subfolder its file; an empty folder just completes. */
    @Test
    fun browsingListsEntriesWithSizes() {
        val source = signIn()
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(top.error)
        assertTrue(top.names.containsAll(listOf("Empty", "Series", "first.mp4", "second.mkv")))
        assertEquals(File(disk, "second.mkv").length(), top.files.single { it.fileName() == "second.mkv" }.fileSize)
        val series = Listing().also { source.readStream(top.files.single { it.fileName() == "Series" }, it, 0L) }.await()
        assertEquals(listOf("s01e01.mp4"), series.names)
        val empty = Listing().also { source.readStream(top.files.single { it.fileName() == "Empty" }, it, 0L) }.await()
        assertNull(empty.error)
        assertTrue(empty.files.isEmpty())
    }

    /** Jobs 1-2 on a disk of another API shape (Baidu: errno bodies, offset paging): signed in with its name, the folder lists. */
    @Test
    fun baiduSignsInAndLists() {
        val source = signIn("baidudrive") as BaiduDiskSource
        assertTrue(source.username!!.isNotEmpty())
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(top.error)
        assertEquals(File(disk, "first.mp4").length(), top.files.single { it.fileName() == "first.mp4" }.fileSize)
        val series = Listing().also { source.readStream(top.files.single { it.fileName() == "Series" }, it, 0L) }.await()
        assertEquals(listOf("s01e01.mp4"), series.names)
    }

    /** Job 3: the play URL of a file streams the file's bytes. */
    @Test
    fun playUrlStreamsTheFile() {
        val source = signIn()
        val file = Listing().also { source.readStream(null, it, 0L) }.await().files.single { it.fileName() == "first.mp4" }
        var url: String? = null
        source.loadSubtitle(file, object : Consumer<ResolutionPlayResult> {
            override fun onSuccess(value: ResolutionPlayResult) { url = value.resolutionResult.url }
            override fun onError(code: Int, message: String) { url = "error $code $message" }
        }, null, false)
        idleUntil { url != null }
        val bytes = OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(File(disk, "first.mp4").readBytes(), bytes)
    }

    /** Job 4: an expired token is refreshed and the listing retried; a refused refresh is reported. */
    @Test
    fun expiredTokenIsRefreshedAndARefusedRefreshFails() {
        val source = signIn()
        source.accessToken = "expired"
        source.updateTime = 0L // a refresh within a minute of the last one is skipped
        val again = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(again.error)
        assertTrue(again.names.contains("first.mp4"))
        assertTrue(source.accessToken != "expired")

        source.refreshToken = "refused"
        var refused: Int? = null
        source.setRefreshListener(object : Consumer<Source> {
            override fun onSuccess(value: Source) { refused = 0 }
            override fun onError(code: Int, message: String) { refused = code }
        })
        idleUntil { refused != null }
        assertTrue(refused != 0)
    }
}
