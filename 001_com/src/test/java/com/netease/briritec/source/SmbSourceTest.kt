package com.netease.briritec.source

import android.content.Intent
import android.os.Looper
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.base.UserManager
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.activity.NewSourceConfigActivity
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.libclouddisk.ProgressiveConsumer
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
 * SMB: the add form, the file tree and SmbSource against the samba share that
 * the start brings up (stubs/servers-smb.sh: smb://127.0.0.1/media, smbuser/smbpass, with
 * Movies/{first.mp4,second.mkv,Series/}, Empty/), read through the jcifs classes of assets/smb.dex.
 */
@RunWith(RobolectricTestRunner::class)
class SmbSourceTest : PhoneTest() {

    /** SourceManager is a process-wide object: each test starts with no sources. */
    @Before
    fun noSources() = synchronized(SourceManager.sources) { SourceManager.sources.clear() }

    private fun smb(password: String = "smbpass", port: Int = 445) =
        SmbSource("u1", "SMB storage", "smbuser", password, "127.0.0.1", port, "/media", 1L, 1L)

    /** One listing as the file tree receives it: entries, error, completion. */
    class Listing : ProgressiveConsumer<List<MediaFile>> {
        val files = ArrayList<MediaFile>()
        var error: Int? = null
        var done = false
        override fun onSuccess(value: List<MediaFile>) { files.addAll(value) }
        override fun onError(code: Int, message: String) { error = code; done = true }
        override fun onProgress() { done = true }
        val names get() = files.map { it.fileName() }.sorted()

        fun await(): Listing {
            idleUntil { done }
            assertTrue("listing did not complete", done)
            return this
        }
    }

    companion object {
        fun idleUntil(ms: Long = 20_000, cond: () -> Boolean) {
            val end = System.currentTimeMillis() + ms
            // The main looper's clock moves with the wall clock, so delayed posts (retries, polls) run too.
            while (!cond() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }
    }

    /** The SMB form of the add screen, filled and confirmed; returns the file tree it opens. */
    private fun addShare(password: String): FileTreeActivity {
        val app = RuntimeEnvironment.getApplication()
        // Sources belong to an account: the guest account that the main screen creates at start.
        UserManager.createGuestAccount(null)
        idleUntil { UserManager.isGuest() }
        val form = Robolectric.buildActivity(NewSourceConfigActivity::class.java,
            Intent(app, NewSourceConfigActivity::class.java).putExtra("source_type", "smb")).setup().get()
        form.binding.etServer.setText("127.0.0.1")
        form.binding.etPath.setText("/media")
        form.binding.etAccount.setText("smbuser")
        form.binding.etPassword.setText(password)
        assertTrue("typing the server enables Add", form.binding.btnConfirm.isEnabled)
        // The app's click debounce counts from boot; a phone has been up longer than half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.binding.btnConfirm.performClick()
        val next = shadowOf(form).nextStartedActivity
        assertEquals(FileTreeActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(FileTreeActivity::class.java, next).setup().get()
    }

    private fun FileTreeActivity.fragment() =
        supportFragmentManager.findFragmentByTag("FileTreeFragment") as FileTreeFragment

    /** The confirmed form opens the share's file tree; its listing adds the source. */
    @Test
    fun addingAShareListsItsFoldersAndAddsTheSource() {
        val tree = addShare("smbpass")
        idleUntil { SourceManager.copySources().any { it is SmbSource } }
        assertEquals(listOf("Empty", "Movies"), tree.fragment().mediaFilesAdapter.nodes.map { it.mediaFile!!.fileName() }.sorted())
        val added = SourceManager.copySources().single { it is SmbSource } as SmbSource
        assertEquals("127.0.0.1", added.server)
        assertEquals("/media", added.path)
    }

    /** Error path: a wrong password shows the server's logon failure and adds nothing. */
    @Test
    fun wrongPasswordShowsTheAuthErrorAndAddsNothing() {
        val tree = addShare("wrong")
        idleUntil { tree.fragment().showEmptyOnRefresh }
        assertTrue("the listing failed", tree.fragment().showEmptyOnRefresh)
        // The server's logon failure (NT status) becomes error 404 with the sign-in message for this source.
        assertEquals(404, tree.fragment().pageIndex)
        assertEquals(tree.getString(com.netease.briritec.R.string.source_logon_failure, "SMB storage"), tree.fragment().searchKeyword)
        assertTrue(tree.fragment().mediaFilesAdapter.nodes.isEmpty())
        val shown = tree.fragment().binding.loadingView
        assertEquals("error shown: ${shown.state} ${shown.visibility}", android.view.View.VISIBLE, shown.visibility)
        assertTrue(SourceManager.copySources().none { it is SmbSource })
    }

    /** Entering a folder lists its files with their sizes; an empty folder just completes. */
    @Test
    fun foldersListTheirEntriesWithSizes() {
        val source = smb()
        val root = Listing().also { source.readStream(null, it, 0L) }.await()
        assertNull(root.error)
        val movies = Listing().also { source.readStream(root.files.single { it.fileName() == "Movies" }, it, 0L) }.await()
        assertEquals(listOf("Series", "first.mp4", "second.mkv"), movies.names)
        val first = movies.files.single { it.fileName() == "first.mp4" }
        assertEquals(File("/tmp/briritec-smb/share/Movies/first.mp4").length(), first.fileSize)
        assertTrue(movies.files.single { it.fileName() == "Series" }.isDirectory)
        val empty = Listing().also { source.readStream(root.files.single { it.fileName() == "Empty" }, it, 0L) }.await()
        assertNull(empty.error)
        assertTrue(empty.files.isEmpty())
    }

    /** Error paths of the listing: refused logon and an unreachable host both end in an error. */
    @Test
    fun refusedLogonAndUnreachableHostReportErrors() {
        assertEquals(404, Listing().also { smb(password = "wrong").readStream(null, it, 0L) }.await().error)
        // A refused connection is a transport failure: 407 ("Failed to connect") or 101.
        val unreachable = Listing().also { smb(port = 1).readStream(null, it, 0L) }.await().error
        assertTrue("error $unreachable", unreachable == 407 || unreachable == 101)
    }

    /** A file's bytes read through the share are the server's file. */
    @Test
    fun readsAFilesBytes() {
        val source = smb()
        val bytes = source.openInputStream(source.getFullUrl("/media/Movies/first.mp4", false)).use { it.readBytes() }
        assertArrayEquals(File("/tmp/briritec-smb/share/Movies/first.mp4").readBytes(), bytes)
    }
}
