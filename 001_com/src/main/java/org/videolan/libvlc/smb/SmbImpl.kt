/*
 * Carries out AbstractSmb by making a new SmbDataSource on each open, using the credentials held
 * in SmbClient. read and seek ignore their url arguments, and close uses its url only for a log
 * line.
 */
package org.videolan.libvlc.smb

import org.videolan.libvlc.SmbClient
import org.videolan.libvlc.VlcNativeLog

/**
 * SMB/CIFS 协议实现
 *
 * 使用 jcifs API 进行流式访问
 */
class SmbImpl: AbstractSmb() {

    /**
     * Holds the source from the last open; it is null after close, and then read returns null and
     * seek returns -1.
     */
    private var dataSource: SmbDataSource? = null

    /**
     * 隐藏 URL 中的密码信息，用于日志输出
     */
    private fun sanitizeUrl(url: String): String {
        return url.replace(Regex("://[^@]+@"), "://***@")
    }

    override fun open(url: String): SmbClient.SmbOpenResult {
        val newDataSource = SmbDataSource(SmbClient.sUsername, SmbClient.sPassword, SmbClient.sDomain)
        // The source is kept even when open fails; it then has no handle, so read gives null and
        // seek gives -1.
        dataSource = newDataSource

        val result = newDataSource.open(url)
        // Properties are updated only on success, so a failed open keeps the previous values.
        if (result == SmbErrorCode.SUCCESS) {
            canSeek = newDataSource.canSeek()
            contentLength = newDataSource.getSize()
            contentType = newDataSource.getContentType()
            VlcNativeLog.i(TAG, "open success, size=$contentLength, type=$contentType")
        } else {
            VlcNativeLog.e(TAG, "open failed: $result")
        }
        return SmbClient.SmbOpenResult(result)
    }


    override fun read(url: String): ByteArray? {
        return dataSource?.read()
    }

    override fun seek(url: String, offset: Long): Int {
        VlcNativeLog.d(TAG, "seek to: $offset")
        return dataSource?.seek(offset) ?: -1
    }

    override fun close(url: String) {
        VlcNativeLog.i(TAG, "close: ${sanitizeUrl(url)}")
        dataSource?.close()
        dataSource = null
    }

    companion object {
        private const val TAG = "Smb|SmbImpl"
    }

}
