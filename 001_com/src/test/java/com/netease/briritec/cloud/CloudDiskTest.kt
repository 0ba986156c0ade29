package com.netease.briritec.cloud

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.GuangyaLoginActivity
import com.netease.briritec.activity.M115LoginActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M123MediaFile
import com.netease.libclouddisk.request.m123.FileInfo
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SourceType
import com.netease.briritec.ypauth.YPAuthActivity
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.Source
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.briritec.source.SmbSourceTest.Listing
import com.netease.briritec.source.SourceManager
import com.netease.libclouddisk.AuthWebView
import com.netease.libclouddisk.Consumer
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowToast

/**
 * Cloud disks through the program's sign-in screens and disk clients against the
 * stand-ins stubs/server/cloud/Cloud{123,Baidu,Ali,115,Guangya,189}.java over the folder target/cloud-disk of the stand-in servers.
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

    private fun guest() {
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
    }

    /** Where the disk's authorize page sends the browser back (the stand-in grants at once). */
    private fun redirect(page: String) = OkHttpClient.Builder().followRedirects(false).build()
        .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }

    private inline fun <reified T : Source> added(): T {
        idleUntil { SourceManager.copySources().any { it is T } }
        return SourceManager.copySources().filterIsInstance<T>().single()
    }

    /** The sign-in screen as the add-source screen opens it; the browser's redirect comes back to its web view. */
    private fun signIn(): M123DiskSource = signIn("m123drive") as M123DiskSource

    private fun signIn(type: String): Source {
        guest()
        val app = RuntimeEnvironment.getApplication()
        val auth = Robolectric.buildActivity(AuthActivity::class.java,
            Intent(app, AuthActivity::class.java).putExtra("arg_source_type", type)).setup().get()
        idleUntil { auth.binding.authLayout.childCount > 0 }
        val web = auth.binding.authLayout.getChildAt(0) as AuthWebView
        assertTrue(web.handleUrl(redirect(shadowOf(web).lastLoadedUrl)))
        idleUntil { SourceManager.copySources().any { it.type() == type } }
        return SourceManager.copySources().single { it.type() == type }
    }

    /** The disk's sign-in adds the source with the account's name. */
    @Test
    fun signInAddsTheSourceWithTheAccountName() {
        val source = signIn()
        assertTrue(source.userName!!.isNotEmpty())
        assertNotNull(source.accessToken)
    }

    /** The folder lists its entries with sizes, the subfolder its file; an empty folder just completes, a removed one fails. */
    @Test
    fun browsingListsEntriesWithSizes() {
        val source = signIn()
        File(disk, "Gone").mkdirs()
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(top.error)
        assertTrue(top.names.containsAll(listOf("Empty", "Series", "first.mp4", "second.mkv")))
        // The root ("0") is answered without a request, as a folder.
        val root = M123MediaFile(source.userId, source.type, "0", fileName = "root")
        assertEquals(1, (source.listFiles(listOf(root), false, 0L).single().detail as FileInfo).type)
        assertEquals(File(disk, "second.mkv").length(), top.files.single { it.fileName() == "second.mkv" }.fileSize)
        val series = Listing().also { source.readStream(top.files.single { it.fileName() == "Series" }, it, 0L) }.await()
        assertEquals(listOf("s01e01.mp4"), series.names)
        val empty = Listing().also { source.readStream(top.files.single { it.fileName() == "Empty" }, it, 0L) }.await()
        assertNull(empty.error)
        assertTrue(empty.files.isEmpty())
        File(disk, "Gone").delete() // removed meanwhile: 123 answers 5066, the app reports its file-not-found 403
        assertEquals(403, Listing().also { source.readStream(top.files.single { it.fileName() == "Gone" }, it, 0L) }.await().error)
    }

    /** Sign-in and listing on a disk of another API shape (Baidu: errno bodies, offset paging): signed in, the folder lists, an expired token fails. */
    @Test
    fun baiduSignsInAndLists() {
        val source = signIn("baidudrive") as BaiduDiskSource
        assertTrue(source.username!!.isNotEmpty())
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(top.error)
        assertEquals(File(disk, "first.mp4").length(), top.files.single { it.fileName() == "first.mp4" }.fileSize)
        val series = Listing().also { source.readStream(top.files.single { it.fileName() == "Series" }, it, 0L) }.await()
        assertEquals(listOf("s01e01.mp4"), series.names)
        source.token = "expired" // errno -6: Baidu's listing has no refresh, it reports the lost authorisation
        assertEquals(401, Listing().also { source.readStream(null, it, 0L) }.await().error)
    }

    /** The play URL of a file streams the file's bytes. */
    @Test
    fun playUrlStreamsTheFile() {
        val source = signIn()
        assertPlays(source, Listing().also { source.readStream(null, it, 0L) }.await().files.single { it.fileName() == "first.mp4" })
    }

    private fun assertPlays(source: Source, file: MediaFile) {
        var url: String? = null
        source.loadSubtitle(file, object : Consumer<ResolutionPlayResult> {
            override fun onSuccess(value: ResolutionPlayResult) { url = value.resolutionResult.url }
            override fun onError(code: Int, message: String) { url = "error $code $message" }
        }, null, false)
        idleUntil { url != null }
        val bytes = OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(url, File(disk, file.fileName()).readBytes(), bytes)
    }

    /** An expired token is refreshed and the listing retried; a refused refresh is reported. */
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

        source.accessToken = "expired" // the account's 401 (the refresh refused): a toast names disk and account
        val toasts = ShadowToast.shownToastCount()
        source.updateUserInfo(null)
        idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("123 Cloud account ${source.userName}: sign-in expired, please add it again", ShadowToast.getTextOfLatestToast())
    }

    /** The Aliyun Drive app hands its code to YPAuthActivity; AuthActivity signs in with it; the drive lists and plays. */
    @Test
    fun aliCodeFromTheDriveAppSignsIn() {
        guest()
        val app = RuntimeEnvironment.getApplication()
        val code = Uri.parse(redirect(AuthConfigFactory.createConfig(SourceType.alidrive).buildAuthorizeUrl())).getQueryParameter("code")
        val yp = Robolectric.buildActivity(YPAuthActivity::class.java, Intent(app, YPAuthActivity::class.java).putExtra("code", code)).setup().get()
        Robolectric.buildActivity(AuthActivity::class.java, shadowOf(yp).nextStartedActivity).setup()
        val source = added<AliDiskSource>()
        assertTrue(source.username!!.isNotEmpty())
        val drives = Listing().also { source.readStream(null, it, 0L) }.await() // resource drive, then backup drive
        val top = Listing().also { source.readStream(drives.files.first(), it, 0L) }.await()
        assertNull(top.error)
        assertTrue(top.names.toString(), top.names.containsAll(listOf("Series", "first.mp4")))
        assertPlays(source, top.files.single { it.fileName() == "first.mp4" })
    }

    /** The 115 screen's check-login service polls the device code until it is confirmed; the account is added, the file tree opens on it in add mode, lists and plays. */
    @Test
    fun m115DeviceCodeSignsIn() {
        guest()
        val screen = Robolectric.buildActivity(M115LoginActivity::class.java).setup()
        val source = added<M115DiskSource>()
        idleUntil { screen.get().isFinishing }
        val tree = generateSequence { shadowOf(screen.get()).nextStartedActivity }.first { it.component?.className == FileTreeActivity::class.java.name }
        assertEquals("add", tree.getStringExtra(FileTreeActivity.ARG_ACTION))
        assertTrue(source.username!!.isNotEmpty())
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertEquals(File(disk, "first.mp4").length(), top.files.single { it.fileName() == "first.mp4" }.fileSize)
        assertPlays(source, top.files.single { it.fileName() == "second.mkv" })
    }

    /** 189: its QR sign-in, status poll and file calls go through the app's backend; the poll is confirmed, the account is added, lists and plays. */
    @Test
    fun m189QrCodeSignsInThroughTheBackend() {
        guest()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(AuthActivity::class.java, Intent(app, AuthActivity::class.java).putExtra("arg_source_type", "m189drive")).setup()
        val source = added<M189DiskSource>()
        assertTrue(source.username!!.isNotEmpty())
        val personal = Listing().also { source.readStream(null, it, 0L) }.await().files.single() // the personal drive (no family cloud)
        val top = Listing().also { source.readStream(personal, it, 0L) }.await()
        assertEquals(File(disk, "first.mp4").length(), top.files.single { it.fileName() == "first.mp4" }.fileSize)
        assertPlays(source, top.files.single { it.fileName() == "second.mkv" })
    }

    /** Guangya's device code is exchanged when the screen resumes after the verification page; the file tree opens on the account, which lists and plays. */
    @Test
    fun guangyaDeviceCodeSignsInOnReturn() {
        guest()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the screen's own click is debounced from boot
        val screen = Robolectric.buildActivity(GuangyaLoginActivity::class.java).setup()
        idleUntil { screen.get().currentDeviceCode.isNotEmpty() }
        screen.pause().resume()
        idleUntil { screen.get().isFinishing }
        val tree = generateSequence { shadowOf(screen.get()).nextStartedActivity }.first { it.component?.className == FileTreeActivity::class.java.name }
        @Suppress("DEPRECATION") val source = tree.getParcelableExtra<GuangyaDiskSource>(FileTreeActivity.ARG_SOURCE)!!
        assertTrue(source.username!!.isNotEmpty())
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertEquals(File(disk, "first.mp4").length(), top.files.single { it.fileName() == "first.mp4" }.fileSize)
        assertPlays(source, top.files.single { it.fileName() == "second.mkv" })
    }
}
