/*
 * Exercises local-storage sources in two ways. The first goes through the add screen's
 * document-tree picker and the file tree that it opens. The second uses an ExternalStorageSource
 * directly over a folder in the app cache. Listings are collected with SmbSourceTest's Listing,
 * whose await polls the main looper until the read reports completion or an error.
 */
package com.netease.briritec.source

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.source.SmbSourceTest.Companion.idleUntil
import com.netease.briritec.source.SmbSourceTest.Listing
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.StorageDocumentsProvider

/** Local storage: a folder the app may read, picked and listed as the file tree asks. */
@RunWith(RobolectricTestRunner::class)
class LocalStorageSourceTest : PhoneTest() {

    /** The phone's storage folder (Device.setUp) that the picker hands back becomes a source whose file tree lists it; its folders open. */
    @Test
    fun pickedFolderOpensItsFileTree() {
        val add = Robolectric.buildActivity(NewSourceActivity::class.java).setup().get()
        // The launcher starts the folder picker for a result. The test answers it itself with a
        // tree URI under the provider's authority, naming the encoded primary:Movies document.
        add.localStorageLauncher.launch(Unit)
        val picker = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://${StorageDocumentsProvider.AUTHORITY}/tree/primary%3AMovies")))
        // Handling the result starts FileTreeActivity later, so the test waits for the intent and
        // builds the tree screen from it.
        idleUntil { shadowOf(add).peekNextStartedActivity() != null }
        val tree = Robolectric.buildActivity(FileTreeActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        val fragment = tree.supportFragmentManager.findFragmentByTag("FileTreeFragment") as FileTreeFragment
        // The fragment fills its adapter after the screen is set up, so nodes are polled until the
        // list is non-empty.
        idleUntil { fragment.mediaFilesAdapter.nodes.isNotEmpty() }
        val entries = fragment.mediaFilesAdapter.nodes.map { it.mediaFile!! }
        assertEquals(listOf("Series", "first.mp4", "second.mkv"), entries.map { it.fileName() }.sorted())
        // The tree screen receives the source as a parcelable extra. Reading its Series entry from
        // offset 0 lists that folder's content.
        val source = tree.intent.getParcelableExtra<LocalStorageSource>("source")!!
        val series = Listing().also { source.readStream(entries.single { it.fileName() == "Series" }, it, 0) }.await()
        assertNull(series.error)
        assertEquals(listOf("episode1.mp4"), series.names)
    }

    /** Entries come sorted by name ignoring case, folders included; a folder gone since just completes. */
    @Test
    fun storageFolderIsListedSorted() {
        val root = File(RuntimeEnvironment.getApplication().cacheDir, "usb").apply { mkdirs() }
        File(root, "b.mkv").writeText("x")
        File(root, "A.srt").writeText("x")
        File(root, "clips").mkdirs()
        // Built directly with a user id and the folder path, so no picker or account is involved.
        val source = ExternalStorageSource(userId = "usb1", path = root.path)

        val listing = Listing().also { source.readStream(null, it, 0) }.await()
        assertEquals(listOf("A.srt", "b.mkv", "clips"), listing.files.map { it.fileName() })
        assertTrue(listing.files.single { it.fileName() == "clips" }.isDirectory)

        File(root, "clips").delete()
        // The entry is made for the deleted path. Completion arrives through onProgress, so an
        // error that stays null shows that onError was never called.
        val gone = Listing().also { source.readStream(ExternalStorageMediaFile.createFromFile(source, "/clips"), it, 0) }.await()
        assertTrue(gone.files.isEmpty())
        assertNull(gone.error)
    }
}
