/*
 * Base for SMB backends: subclasses implement open, read, seek and close and fill the seek flag,
 * length and type fields, which control() reports as strings.
 */
package org.videolan.libvlc.smb

import org.videolan.libvlc.SmbClient

abstract class AbstractSmb {
    var canSeek = true
    var contentLength: Long = 0
    var contentType: String = ""


    companion object {
        //单次读取字节数


        const val ONCE_READ_BYTES = 16 * 1024
    }

    abstract fun open(url: String): SmbClient.SmbOpenResult
    abstract fun read(url: String): ByteArray?
    abstract fun seek(url: String, offset: Long): Int
    abstract fun close(url: String)


    /**
     * Option 0 gives canSeek as "true" or "false", 1 gives the length in decimal and 2 the type;
     * any other option gives an empty string.
     */
    fun control(option: Int): String {
        when (option) {
            0 -> {
                return canSeek.toString()
            }

            1->{
                return contentLength.toString()
            }

            2->{
                return contentType
            }
        }
        return ""
    }



}
