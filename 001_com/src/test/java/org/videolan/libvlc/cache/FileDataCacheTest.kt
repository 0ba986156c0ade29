/*
 * Writes the first 1500 of 2500 patterned bytes into a file store on a temporary folder, checks
 * reads inside that range, past its end and in the gap, then writes the rest and checks that a
 * second store over the same folder sees the whole file.
 */
package org.videolan.libvlc.cache

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The video cache's file store: reads cross segment files, stop at a gap, and a new store over the folder finds them (a second play). */
@RunWith(RobolectricTestRunner::class)
class FileDataCacheTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun readsAcrossSegmentsStopsAtGapsAndReloads() = runBlocking {
        // Byte i is i mod 251, so a read taken from the wrong offset returns different bytes.
        val data = ByteArray(2500) { (it % 251).toByte() }
        val cache = FileDataCache("v", dir.root, 2500, 2500, 1000, true)
        cache.write(data.copyOfRange(0, 1500), 0)
        assertArrayEquals(data.copyOfRange(900, 1200), cache.read(900, 300))
        // Only 1400 to 1500 is written here, so the 300-byte request is expected back cut to those
        // 100 bytes, not null.
        assertArrayEquals(data.copyOfRange(1400, 1500), cache.read(1400, 300))
        // Nothing is written from 2000 on, so the read gives null.
        assertNull(cache.read(2000, 100))
        assertFalse(cache.isAllCached())
        cache.write(data.copyOfRange(1500, 2500), 1500)
        assertTrue(cache.isAllCached())

        val again = FileDataCache("v", dir.root, 2500, 2500, 1000, true)
        assertTrue(again.isAllCached())
        // A 5000-byte request from 800 expects only the 1700 bytes up to the 2500-byte end.
        assertArrayEquals(data.copyOfRange(800, 2500), again.read(800, 5000))
    }
}
