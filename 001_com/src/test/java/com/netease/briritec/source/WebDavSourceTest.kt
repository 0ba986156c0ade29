package com.netease.briritec.source

import android.content.Intent
import android.os.Looper
import com.netease.briritec.R
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.NewSourceConfigActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.briritec.source.SmbSourceTest.Listing
import com.netease.libclouddisk.Consumer
import com.ps.common.components.dialog.PSDefaultDialog
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog

/**
 * WebDAV: the add form, the file tree and WebDAVSource against the apache2
 * WebDAV server that the start brings up (stubs/servers-webdav.sh: http://127.0.0.1:8088/dav/,
 * davuser/davpass, with Movies/{first.mp4,second.mkv,first.srt,Series/}, Empty/).
 */
@RunWith(RobolectricTestRunner::class)
class WebDavSourceTest : PhoneTest() {

    /** SourceManager is a process-wide object: each test starts with no sources. */
    @Before
    fun noSources() = synchronized(SourceManager.sources) { SourceManager.sources.clear() }

    private val root = File("/tmp/briritec-webdav/root")

    private fun dav(password: String = "davpass", path: String = "/dav") = WebDAVSource(
        userId = "w1", nickName = "WebDAV", username = "davuser", scheme = "http", server = "127.0.0.1",
        port = 8088, token = android.util.Base64.encodeToString("davuser:$password".toByteArray(), android.util.Base64.NO_WRAP),
        path = path, createTime = 1L, updateTime = 1L
    )

    /** The source form of the last [addServer]. */
    private lateinit var form: NewSourceConfigActivity

    private fun addServer(path: String): FileTreeFragment {
        val app = RuntimeEnvironment.getApplication()
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
        form = Robolectric.buildActivity(NewSourceConfigActivity::class.java,
            Intent(app, NewSourceConfigActivity::class.java).putExtra("source_type", "webdav")).setup().get()
        form.binding.etServer.setText("127.0.0.1")
        form.binding.etPort.setText("8088")
        form.binding.etPath.setText(path)
        form.binding.etAccount.setText("davuser")
        form.binding.etPassword.setText("davpass")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.binding.btnConfirm.performClick()
        val next = shadowOf(form).nextStartedActivity
        assertEquals(FileTreeActivity::class.java.name, next.component?.className)
        val tree = Robolectric.buildActivity(FileTreeActivity::class.java, next).setup().get()
        return tree.supportFragmentManager.findFragmentByTag("FileTreeFragment") as FileTreeFragment
    }

    /** The confirmed form opens the server's file tree; its listing adds the source. */
    @Test
    fun addingAServerListsItsFoldersAndAddsTheSource() {
        val tree = addServer("/dav")
        idleUntil { tree.mediaFilesAdapter.nodes.isNotEmpty() }
        // The screen closes before the backend's answer: the answer arrives to a detached file tree.
        tree.parentFragmentManager.beginTransaction().remove(tree).commitNow()
        idleUntil { SourceManager.copySources().any { it is WebDAVSource } }
        idleUntil(500) { false }
        assertEquals(listOf("Empty", "Movies"), tree.mediaFilesAdapter.nodes.map { it.mediaFile!!.fileName() }.sorted())
        assertEquals("/dav", (SourceManager.copySources().single { it is WebDAVSource } as WebDAVSource).path)
    }

    /** Once the file tree has added the source, confirming the form again edits that source; it is not offered as a duplicate. */
    @Test
    fun confirmingAgainAfterAddingEditsTheSource() {
        val tree = addServer("/dav")
        idleUntil { tree.mediaFilesAdapter.nodes.isNotEmpty() }
        val treeScreen = tree.requireActivity() as FileTreeActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        treeScreen.binding.actionButton.performClick()
        idleUntil { treeScreen.isFinishing && SourceManager.copySources().any { it is WebDAVSource } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.binding.btnConfirm.performClick()
        assertEquals(FileTreeActivity::class.java.name, shadowOf(form).nextStartedActivity?.component?.className)
        val dialog = ShadowDialog.getLatestDialog() as? PSDefaultDialog
        assertTrue(dialog == null || !dialog.isShowing)
        assertEquals(1, SourceManager.copySources().count { it is WebDAVSource })
    }

    /** The file tree's folder rule: a folder holds its own entries, also when its WebDAV path ends in "/", and not a sibling's that share its name's start. */
    @Test
    fun aFolderHoldsOnlyItsOwnEntries() {
        assertTrue(FileTreeFragment.isDescendantOrSelf("/Movies/first.mp4", "/Movies", true))
        assertTrue(FileTreeFragment.isDescendantOrSelf("/Movies/first.mp4", "/Movies/", true))
        assertFalse(FileTreeFragment.isDescendantOrSelf("/Movies2/first.mp4", "/Movies", true))
        assertTrue(FileTreeFragment.isDescendantOrSelf("/Movies", "/Movies", true))
        assertFalse(FileTreeFragment.isDescendantOrSelf("/Movies", "/Movies", false))
    }

    /** Switching the certificate check off on the form warns that any certificate is then accepted. */
    @Test
    fun certificateCheckOffWarns() {
        val app = RuntimeEnvironment.getApplication()
        val form = Robolectric.buildActivity(NewSourceConfigActivity::class.java,
            Intent(app, NewSourceConfigActivity::class.java).putExtra("source_type", "webdav")).setup().get()
        form.binding.switchVerifyCert.isChecked = false
        val dialog = ShadowDialog.getLatestDialog() as PSDefaultDialog
        assertTrue(dialog.isShowing)
        assertEquals(form.getString(R.string.webdav_config_risk_warning), dialog.binding.messageText.text.toString())
    }

    /** Error path: a path the server lacks shows its error and adds nothing. */
    @Test
    fun wrongPathShowsItsErrorAndAddsNothing() {
        val tree = addServer("/dav/nothere")
        idleUntil { tree.showEmptyOnRefresh }
        // The missing folder (404) is reported as code 405, the code of a path the server does not serve.
        assertEquals(405, tree.pageIndex)
        assertTrue(SourceManager.copySources().none { it is WebDAVSource })
    }

    /** A folder lists its entries with sizes; an empty folder just completes; a refused password errs. */
    @Test
    fun foldersListTheirEntriesAndErrorsAreReported() {
        val source = dav()
        val top = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(top.error)
        val movies = Listing().also { source.readStream(top.files.single { it.fileName() == "Movies" }, it, 0L) }.await()
        assertEquals(listOf("Series", "first.mp4", "first.srt", "second.mkv"), movies.names)
        assertEquals(File(root, "Movies/second.mkv").length(), movies.files.single { it.fileName() == "second.mkv" }.fileSize)
        val empty = Listing().also { source.readStream(top.files.single { it.fileName() == "Empty" }, it, 0L) }.await()
        assertNull(empty.error)
        assertTrue(empty.files.isEmpty())
        assertNotNull(Listing().also { dav(password = "wrong").readStream(null, it, 0L) }.await().error)
    }

    /** The play URL of a file, fetched with the source's credentials, gives the file's bytes. */
    @Test
    fun readsAFilesBytesOverHttp() {
        val source = dav()
        val movies = Listing().also { source.readStream(null, it, 0L) }.await().files.single { it.fileName() == "Movies" }
        val file = Listing().also { source.readStream(movies, it, 0L) }.await().files.single { it.fileName() == "first.mp4" }
        var url: String? = null
        source.getPlayUrl(file, object : Consumer<String> {
            override fun onSuccess(value: String) { url = value }
            override fun onError(code: Int, message: String) { url = "error $code $message" }
        }, file.getPathFor(source)!!)
        idleUntil { url != null }
        val client = OkHttpClient.Builder().authenticator(source.authHandler).build()
        val bytes = client.newCall(Request.Builder().url(url!!).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(File(root, "Movies/first.mp4").readBytes(), bytes)
    }

    /** The player's subtitle list: the subtitle beside a video is found in the video's folder. */
    @Test
    fun subtitleBesideAVideoIsFound() {
        val source = dav()
        val movies = Listing().also { source.readStream(null, it, 0L) }.await().files.single { it.fileName() == "Movies" }
        val video = Listing().also { source.readStream(movies, it, 0L) }.await().files.single { it.fileName() == "first.mp4" }
        var found: Source.SubtitleQueriedResult? = null
        source.queryExternalSubtitles(video, false, false, false, object : Consumer<Source.SubtitleQueriedResult> {
            override fun onSuccess(value: Source.SubtitleQueriedResult) { found = value }
            override fun onError(code: Int, message: String) { throw AssertionError("$code $message") }
        })
        idleUntil { found != null }
        assertEquals(listOf("first.srt"), found!!.matched.map { (it as MediaFile).fileName() })
    }
}
