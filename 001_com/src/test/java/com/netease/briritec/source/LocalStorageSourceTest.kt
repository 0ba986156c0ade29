package com.netease.briritec.source

import com.netease.briritec.source.SmbSourceTest.Listing
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Local storage (issue job 4, job 28 of the survey): a storage folder the app may read, listed as the file tree asks. */
@RunWith(RobolectricTestRunner::class)
class LocalStorageSourceTest {

    /** Entries come sorted by name ignoring case, folders included; a folder gone since just completes. */
    @Test
    fun storageFolderIsListedSorted() {
        val root = File(RuntimeEnvironment.getApplication().cacheDir, "usb").apply { mkdirs() }
        File(root, "b.mkv").writeText("x")
        File(root, "A.srt").writeText("x")
        File(root, "clips").mkdirs()
        val source = ExternalStorageSource(userId = "usb1", path = root.path)

        val listing = Listing().also { source.readStream(null, it, 0) }.await()
        assertEquals(listOf("A.srt", "b.mkv", "clips"), listing.files.map { it.fileName() })
        assertTrue(listing.files.single { it.fileName() == "clips" }.isDirectory)

        File(root, "clips").delete()
        val gone = Listing().also { source.readStream(ExternalStorageMediaFile.createFromFile(source, "/clips"), it, 0) }.await()
        assertTrue(gone.files.isEmpty())
        assertNull(gone.error)
    }
}
