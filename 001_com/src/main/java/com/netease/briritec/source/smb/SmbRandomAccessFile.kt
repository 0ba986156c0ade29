/*
 * Opens the file behind an SmbFile in mode "r" through a random-access class loaded by name from
 * SmbSource.DEXLOADER. It forwards read and close to that object by reflection and rethrows the
 * cause of an InvocationTargetException.
 */
package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource
import java.lang.reflect.InvocationTargetException

/**
 * Reflection wrapper around a read-only SMB random access file.
 */
class SmbRandomAccessFile(
    file: SmbFile
) : AutoCloseable {
    val target: Any =
        getRandomAccessClass().getConstructor(SmbSource.SMBFILE, String::class.java)
            .newInstance(file.target, "r")

    companion object {
        // The class is looked up and initialized once, on first construction, and then reused.
        private val randomAccessClassLazy = lazy { Class.forName("com.netease.briritec.jcifs.smb.SmbRandomAccessFile", true, SmbSource.DEXLOADER) }
        private fun getRandomAccessClass(): Class<*> = randomAccessClassLazy.value
    }

    override fun close() {
        try {
            getRandomAccessClass().getMethod("close").invoke(target)
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }

    /**
     * Always asks for up to 16384 bytes at offset 0, so b must hold at least that many bytes.
     */
    fun read(b: ByteArray): Int {
        try {
            return getRandomAccessClass()
                .getMethod("read", ByteArray::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .invoke(target, b, 0, 16384) as Int
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }
}
