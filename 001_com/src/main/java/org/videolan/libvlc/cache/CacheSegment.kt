/*
 * Keeps one contiguous byte range of a stream in its own file, named after the range's absolute
 * start position, with a sidecar ".meta" file holding the start position and capacity. Reads and
 * writes take absolute positions, turn them into offsets inside the file, and go through
 * FileChannels that are opened on first use; each channel remembers where it stopped, so
 * sequential calls skip repositioning. checkAndAutoCloseChannel closes channels idle for more than
 * 5000 ms, and the next access reopens them. endPosition only moves forward as writes extend the
 * range; once the segment is full, its capacity is pinned to its actual size and saved.
 * loadFromFile rebuilds a segment from an existing file, taking its end from the file length.
 */
package org.videolan.libvlc.cache

import com.netease.briritec.utils.StringUtils
import org.videolan.libvlc.VlcNativeLog
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor is private, so segments come only from create or loadFromFile; every
 * construction rewrites the meta file and creates the data file if it is missing.
 */
class CacheSegment private constructor(
    @JvmField val startPosition: Long,
    val cacheFile: File,
    private var segmentMaxSize: Long,
) : Comparable<CacheSegment?> {

    /**
     * Exclusive absolute end of the cached bytes: a new segment starts with endPosition equal to
     * startPosition (empty), write advances it and loadFromFile sets it from the file length.
     */
    @JvmField
    var endPosition: Long

    /**
     * Offset inside the file just past the last read, or -1 after the channel is closed; read
     * calls channel.position only when the request does not continue from here.
     */
    private val lastReadPosition = AtomicLong(-1)
    private val lastWritePosition = AtomicLong(-1)
    private var readFile: RandomAccessFile? = null
    private var writeFile: RandomAccessFile? = null
    private var readChannel: FileChannel? = null
    private var writeChannel: FileChannel? = null
    /**
     * Time of the last ensureReadChannel and ensureWriteChannel calls, compared with
     * CHANNEL_ACTIVE_TIMEOUT by checkAndAutoCloseChannel.
     */
    private var readActiveTime = 0L
    private var writeActiveTime = 0L

    init {
        saveMetadata()
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile()
            } catch (e: Exception) {
                VlcNativeLog.e(TAG, "create cache file error: ", e)
            }
        }
        endPosition = startPosition
    }

    val size: Long
        get() = endPosition - startPosition

    val sizeString: String
        get() = StringUtils.formatFileSize(size).orEmpty()

    // endPosition不可读
    fun isDataReady(position: Long): Boolean = position < endPosition

    /**
     * Orders segments by file modification time, oldest first; a null segment counts as time 0, so
     * a non-null segment never sorts before it.
     */
    override fun compareTo(segment: CacheSegment?): Int =
        cacheFile.lastModified().compareTo(segment?.cacheFile?.lastModified() ?: 0L)

    /**
     * Besides [start, end), the end position itself counts while the segment is not full, because
     * that is where the next append lands; with start 100, end 200 and capacity 1000, position 200
     * is contained but 201 is not.
     */
    fun contains(position: Long): Boolean {
        return (position >= startPosition && position < endPosition) ||
                (position == endPosition && !isFull)
    }

    val isFull: Boolean
        get() = size >= segmentMaxSize

    /**
     * Capacity can only shrink here; a larger value is ignored, and a smaller one is persisted to
     * the meta file.
     */
    fun updateSegmentMaxSize(segmentMaxSize: Long) {
        if (segmentMaxSize < this.segmentMaxSize) {
            this.segmentMaxSize = segmentMaxSize
            saveMetadata()
        }
    }

    override fun toString(): String =
        "${cacheFile.name}{[$startPosition, $endPosition], size/capacity:$size/$segmentMaxSize}"

    fun toSimpleString(): String =
        if (size >= segmentMaxSize) "${cacheFile.name}[$sizeString]" else "${cacheFile.name}[$startPosition, $endPosition]"

    /**
     * Returns the number of bytes written, clipped to the space left before capacity; it is 0 when
     * the offset is already at or past capacity. With start 1000, capacity 500, position 1400 and
     * length 200, the offset is 400 and 100 bytes remain, so 100 bytes are written and endPosition
     * becomes 1500. Failures are logged and rethrown.
     */
    fun write(data: ByteArray, position: Long, length: Int = data.size, force: Boolean): Int {
        ensureWriteChannel()
        try {
            val channel = writeChannel ?: run { throw IOException("Write channel not available") }
            val localOffset = position - startPosition
            val remainingSpace = segmentMaxSize - localOffset
            if (remainingSpace <= 0) return 0
            val bytesToWrite = minOf(length.toLong(), remainingSpace).toInt()
            // The bytes always come from the start of data; length only limits how many are taken.
            val buffer = if (bytesToWrite == data.size) {
                ByteBuffer.wrap(data)
            } else {
                ByteBuffer.wrap(data, 0, bytesToWrite)
            }
            // Locking on the channel keeps the position and write pair together for callers
            // sharing this segment.
            synchronized(channel) {
                if (lastWritePosition.get() != localOffset) {
                    channel.position(localOffset)
                }
                channel.write(buffer)
                if (force) {
                    channel.force(false) // 只强制写入文件内容，不强制写入元数据
                }
                lastWritePosition.set(localOffset + bytesToWrite)
            }
            // Rewriting earlier bytes never pulls endPosition back.
            endPosition = maxOf(endPosition, position + bytesToWrite)
            // Once size reaches capacity, capacity is set to the actual size and saved, so a
            // reload sees the real limit.
            if (isFull) {
                segmentMaxSize = size
                saveMetadata()
            }
            return bytesToWrite
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "write error: ", e)
            throw e
        }
    }

    /**
     * Returns null when position is outside [start, end) or the channel cannot be opened;
     * otherwise it reads up to size bytes, stopping at endPosition. With start 0, end 300,
     * position 250 and size 100, it reads 50 bytes.
     */
    fun read(position: Long, size: Int): ByteArray? {
        if (position < startPosition || position >= endPosition) return null
        ensureReadChannel()
        val localOffset = position - startPosition
        val bytesToRead = minOf(size.toLong(), endPosition - position).toInt()
        val data = ByteArray(bytesToRead)
        try {
            val channel = readChannel ?: return null
            val buffer = ByteBuffer.wrap(data)
            synchronized(channel) {
                if (lastReadPosition.get() != localOffset) {
                    channel.position(localOffset)
                }
                channel.read(buffer)
                lastReadPosition.set(localOffset + bytesToRead)
                return data
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "read error: ", e)
            return null
        }
    }

    /**
     * Both channels are closed before the files are removed; failures are only logged.
     */
    fun delete() {
        closeReadChannel()
        closeWriteChannel()
        try {
            if (cacheFile.exists()) {
                cacheFile.delete()
            }
            val metaFile = File(cacheFile.parentFile, cacheFile.name + ".meta")
            if (metaFile.exists()) {
                metaFile.delete()
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "release: ", e)
        }
    }

    /**
     * Meant to be called periodically. Closing resets the last positions to -1, so the first
     * access after reopening repositions explicitly.
     */
    fun checkAndAutoCloseChannel() {
        val now = System.currentTimeMillis()
        if (now - readActiveTime > CHANNEL_ACTIVE_TIMEOUT) {
            closeReadChannel()
        }
        if (now - writeActiveTime > CHANNEL_ACTIVE_TIMEOUT) {
            closeWriteChannel()
        }
    }

    /**
     * The active time is refreshed even when opening fails, in which case readChannel stays null
     * and read returns null.
     */
    private fun ensureReadChannel() {
        val channel = readChannel
        if (channel == null || !channel.isOpen) {
            initializeReadChannel()
        }
        readActiveTime = System.currentTimeMillis()
    }

    private fun ensureWriteChannel() {
        val channel = writeChannel
        if (channel == null || !channel.isOpen) {
            initializeWriteChannel()
        }
        writeActiveTime = System.currentTimeMillis()
    }

    /**
     * On failure the channel stays null: read then returns null, and write throws IOException.
     */
    private fun initializeReadChannel() {
        try {
            readFile = RandomAccessFile(cacheFile, "r")
            readChannel = readFile!!.channel
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "initializeReadChannel error: ", e)
        }
    }

    private fun initializeWriteChannel() {
        try {
            writeFile = RandomAccessFile(cacheFile, "rw")
            writeChannel = writeFile!!.channel
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "initializeWriteChannel error: ", e)
        }
    }

    /**
     * The finally block clears the references and the remembered position even if close throws.
     */
    private fun closeReadChannel() {
        try {
            readChannel?.close()
            readFile?.close()
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "closeReadChannel error: ", e)
        } finally {
            readChannel = null
            readFile = null
            lastReadPosition.set(-1)
        }
    }

    private fun closeWriteChannel() {
        try {
            writeChannel?.close()
            writeFile?.close()
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "closeWriteChannel error: ", e)
        } finally {
            writeChannel = null
            writeFile = null
            lastWritePosition.set(-1)
        }
    }

    /**
     * Overwrites the meta file with two key=value lines; an I/O failure is only logged and does
     * not stop the caller.
     */
    private fun saveMetadata() {
        try {
            val metaFile = File(cacheFile.parentFile, cacheFile.name + ".meta")
            BufferedWriter(OutputStreamWriter(FileOutputStream(metaFile), Charsets.UTF_8), 512).use { writer ->
                writer.write("$KEY_START_POSITION=$startPosition\n")
                writer.write("$KEY_SEGMENT_MAX_SIZE=$segmentMaxSize\n")
            }
        } catch (e: Exception) {
            VlcNativeLog.e(TAG, "saveMetadata error: ", e)
        }
    }

    companion object {
        private const val TAG = "OkHttp|CacheSegment"
        private const val KEY_START_POSITION = "startPosition"
        private const val KEY_SEGMENT_MAX_SIZE = "segmentMaxSize"
        private const val CHANNEL_ACTIVE_TIMEOUT = 5000

        /**
         * Skips blank lines and any line containing "#", and splits on the first "=" only; a
         * repeated key keeps its last value.
         */
        private fun parseMetadata(metaFile: File): Map<String, String> {
            val properties = mutableMapOf<String, String>()
            metaFile.readLines().forEach { line ->
                val trimmed = line.trim()
                if (trimmed.isEmpty() || trimmed.contains("#")) return@forEach
                val parts = trimmed.split("=", limit = 2)
                if (parts.size == 2) {
                    properties[parts[0].trim()] = parts[1].trim()
                }
            }
            return properties
        }

        /**
         * The data file is "<startPosition>.cache" in cacheDir. If that file already exists it is
         * kept, but the segment still starts empty at startPosition.
         */
        fun create(startPosition: Long, cacheDir: File, segmentMaxSize: Long): CacheSegment {
            val cacheFile = File(cacheDir, "$startPosition.cache")
            return CacheSegment(startPosition, cacheFile, segmentMaxSize)
        }

        @Suppress("CascadeIf")
        fun loadFromFile(cacheFile: File, segmentMaxSize: Long): CacheSegment? {
            if (!cacheFile.exists() || !cacheFile.isFile) {
                return null
            }
            return try {
                // parse startPosition & segmentMaxSize from .meta file
                val actualSegmentMaxSize: Long
                val actualStartPosition: Long
                val metaFile = File(cacheFile.parentFile, cacheFile.name + ".meta")
                if (metaFile.exists()) {
                    val properties = parseMetadata(metaFile)
                    actualStartPosition = properties[KEY_START_POSITION]?.toLongOrNull() ?: 0L
                    actualSegmentMaxSize = properties[KEY_SEGMENT_MAX_SIZE]?.toLongOrNull() ?: segmentMaxSize
                } else {
                    VlcNativeLog.w(TAG, "Meta file not found for ${cacheFile.name}, using default startPosition=0")
                    actualStartPosition = 0L
                    actualSegmentMaxSize = segmentMaxSize
                }
                val fileLength = cacheFile.length()
                CacheSegment(actualStartPosition, cacheFile, actualSegmentMaxSize).apply {
                    endPosition = actualStartPosition + fileLength
                }
            } catch (e: Exception) {
                VlcNativeLog.e(TAG, "loadFromFile error: ", e)
                null
            }
        }
    }
}
