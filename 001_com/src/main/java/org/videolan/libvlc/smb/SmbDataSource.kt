/*
 * Streams one file from an SMB share. open() decodes the URL, builds a jcifs context with guest or
 * NTLM credentials, checks that the file exists, records its size and a MIME type guessed from the
 * extension, and keeps a random-access handle. read() and seek() work on that handle, so open must
 * succeed first, and close() releases it and clears the per-open state. Failures come back as
 * SmbErrorCode values, with exceptions mapped by their type.
 */
package org.videolan.libvlc.smb

import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.smb.CIFSContextWrapper
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.source.smb.SmbRandomAccessFile
import com.netease.briritec.utils.StringUtils
import org.videolan.libvlc.NetworkDataSource
import org.videolan.libvlc.VlcNativeLog

/**
 * SMB 数据源，使用原生 jcifs API 进行流式读取
 *
 * @param username SMB 用户名
 * @param password SMB 密码
 * @param domain SMB 域名
 */
class SmbDataSource(
    private val username: String?,
    private val password: String?,
    private val domain: String?
) : NetworkDataSource {

    companion object {
        private const val TAG = "Smb|SmbDataSource"
        private const val READ_BUFFER_SIZE = 16 * 1024 // 16KB
    }

    /**
     * Both are set by open() and cleared by close(); read and seek treat a null handle as not
     * open.
     */
    private var context: CIFSContextWrapper? = null
    private var randomAccessFile: SmbRandomAccessFile? = null

    /**
     * Stays -1 until an open finds the file.
     */
    private var fileSize: Long = -1
    private var mimeType: String = ""
    private var currentUrl: String? = null

    /**
     * Builds the client context by reflection on classes that SmbSource supplies through its
     * DEXLOADER class loader; any reflection or configuration failure propagates to open(), which
     * turns it into an error code.
     */
    private fun createContext(): CIFSContextWrapper {
        val configClass = SmbSource.PROPERTYCONFIGURATION
        val baseContextClass = SmbSource.BASECONTEXT

        val props = java.util.Properties()
        // Limits dialects to SMB 2.0.2 through 3.1.1, sets both timeouts to 10000 ms and turns off
        // DFS.
        props.setProperty("jcifs.smb.client.minVersion", "SMB202")
        props.setProperty("jcifs.smb.client.maxVersion", "SMB311")
        props.setProperty("jcifs.smb.client.responseTimeout", "10000")
        props.setProperty("jcifs.smb.client.connTimeout", "10000")
        props.setProperty("jcifs.smb.client.dfs.disabled", "true")
        // Use standard guest username
        props.setProperty("jcifs.smb.client.guestUsername", "guest")
        // Use raw NTLM authentication
        props.setProperty("jcifs.smb.useRawNTLM", "true")

        // Only enforce signing when using credentials
        val enforceSigning = !username.isNullOrEmpty() && !username.equals("guest", ignoreCase = true) && !password.isNullOrEmpty()
        // Signing is enforced only for a non-empty username other than guest (any case) that also
        // has a non-empty password; for example, user "guest" or an empty password gives "false".
        props.setProperty("jcifs.smb.client.ipcSigningEnforced", enforceSigning.toString())

        // Create configuration
        val configuration = configClass.getConstructor(java.util.Properties::class.java)
            .newInstance(props)

        // Create base context
        var baseContext = baseContextClass.getConstructor(
            Class.forName("com.netease.briritec.jcifs.Configuration", true, SmbSource.DEXLOADER)
        ).newInstance(configuration)

        // Any non-empty username other than guest gets NTLM credentials, even with no password;
        // everything else uses guest credentials.
        if (!username.isNullOrEmpty() && !username.equals("guest", ignoreCase = true)) {
            val authTypeClass = Class.forName(
                "com.netease.briritec.jcifs.smb.NtlmPasswordAuthenticator\$AuthenticationType",
                true, SmbSource.DEXLOADER
            )

            val ntlmAuthenticator = SmbSource.NTLM.getConstructor(
                String::class.java, String::class.java, String::class.java, authTypeClass
            ).newInstance(domain, username, password, null)

            baseContext = baseContextClass.getMethod(
                "withCredentials",
                Class.forName("com.netease.briritec.jcifs.Credentials", true, SmbSource.DEXLOADER)
            ).invoke(baseContext, ntlmAuthenticator)
        } else {
            baseContext = baseContextClass.getMethod("withGuestCrendentials").invoke(baseContext)
        }

        // Create CIFSContextWrapper
        val wrapper = SmbSource.CIFSWRAPPER.getConstructor(SmbSource.CIFSCONTEXT)
            .newInstance(baseContext)

        // Wraps the reflected wrapper object in the local CIFSContextWrapper type that SmbFile
        // accepts.
        return CIFSContextWrapper(wrapper)
    }

    override fun canSeek(): Boolean = true

    /**
     * Reports -1 until an open has succeeded.
     */
    override fun getSize(): Long = fileSize

    override fun getContentType(): String = mimeType

    /**
     * Returns SmbErrorCode.SUCCESS, or a negative code from the existence check or from
     * mapSmbException.
     */
    override fun open(url: String): Int {
        return try {
            // Decode the URL, falling back to the raw one on failure
            val decodedUrl = try {
                // If decoding throws, the raw URL is used as is.
                StringUtils.urlDecode(url)
            } catch (e: Exception) {
                url
            }
            currentUrl = decodedUrl

            // Each open builds a new context, replacing any earlier one.
            context = createContext()
            val smbFile = SmbFile(decodedUrl, context!!)

            val target = smbFile.target
            val path = SmbSource.SMBFILE.getMethod("getPath").invoke(target) as String
            val uncPath = SmbSource.SMBFILE.getMethod("getUncPath").invoke(target) as String
            VlcNativeLog.i(TAG, "smbFile path: $path, uncPath: $uncPath")

            // Returns before the size, type and handle are set, so read and seek still find no
            // handle unless an earlier open left one.
            if (!smbFile.exists()) {
                VlcNativeLog.e(TAG, "file not found: $decodedUrl")
                return SmbErrorCode.FILE_NOT_FOUND
            }

            fileSize = smbFile.length()
            // The type is guessed from the raw URL, not the decoded one.
            mimeType = guessMimeType(url)

            randomAccessFile = SmbRandomAccessFile(smbFile)
            SmbErrorCode.SUCCESS
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "open error: ", e)
            mapSmbException(e)
        }
    }

    /**
     * Returns null when nothing is open or the read fails, an empty array at end of file, and
     * otherwise a fresh array of up to 16 KB.
     */
    override fun read(): ByteArray? {
        val raf = randomAccessFile ?: return null

        return try {
            val buffer = ByteArray(READ_BUFFER_SIZE)
            val bytesRead = raf.read(buffer)

            // A count of zero or less, such as -1, is treated as end of file.
            if (bytesRead <= 0) {
                ByteArray(0) // EOF
            } else if (bytesRead < READ_BUFFER_SIZE) {
                // Short reads are trimmed; for example, 5000 bytes read gives a 5000-byte copy.
                buffer.copyOf(bytesRead)
            } else {
                // A full read returns the buffer itself with no copy, since each call allocates a
                // new one.
                buffer
            }
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "read error: ", e)
            null
        }
    }

    /**
     * Returns 0 on success, -1 when nothing is open, or a mapped error code.
     */
    override fun seek(offset: Long): Int {
        val raf = randomAccessFile ?: return -1

        return try {
            val rafClass = raf.target.javaClass
            try {
                // Calls seek(long) by reflection on the wrapped target object.
                rafClass.getMethod("seek", Long::class.javaPrimitiveType)
                    .invoke(raf.target, offset)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Unwraps the reflection wrapper so mapSmbException sees the real SMB exception.
                throw e.cause ?: e
            }
            0
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "seek error: ", e)
            mapSmbException(e)
        }
    }

    /**
     * The finally block clears the state even if closing throws; with nothing open it only resets
     * the fields. fileSize and mimeType keep their values.
     */
    override fun close() {
        try {
            randomAccessFile?.close()
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "close error: ", e)
        } finally {
            randomAccessFile = null
            context = null
            currentUrl = null
        }
    }

    private fun guessMimeType(url: String): String {
        val ext = url.substringAfterLast('.', "").lowercase()
        return when (ext) {
            "mp4", "m4v" -> "video/mp4"
            "mkv" -> "video/x-matroska"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            "wmv" -> "video/x-ms-wmv"
            "flv" -> "video/x-flv"
            "ts" -> "video/mp2t"
            "m3u8" -> "application/x-mpegurl"
            "webm" -> "video/webm"
            else -> "video/mp4"
        }
    }

    /**
     * The checks run in this order, so a throwable that is an instance of more than one class gets
     * the first matching code.
     */
    private fun mapSmbException(e: Throwable): Int {
        return when {
            SmbSource.SMBAUTHEXCEPTION.isInstance(e) -> {
                SmbErrorCode.AUTH_FAILED
            }
            SmbSource.CONNECTTIMEOUTEXCEPTION.isInstance(e) -> {
                SmbErrorCode.CONNECTION_FAILED
            }
            SmbSource.TRANSPORTEXCEPTION.isInstance(e) -> {
                SmbErrorCode.NETWORK_ERROR
            }
            else -> {
                SmbErrorCode.UNKNOWN
            }
        }
    }
}
