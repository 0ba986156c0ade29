package com.netease.briritec.download.internal

import com.netease.briritec.MediaStore
import com.netease.briritec.MultiHostnameVerifier
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.exception.GeneralException
import com.netease.briritec.download.exception.HttpException
import com.netease.briritec.download.exception.InsufficientStorageException
import com.netease.briritec.download.exception.M3U8ContentException
import com.netease.briritec.download.exception.MeteredNetworkProhibitedException
import com.netease.briritec.download.exception.SourceNotFoundException
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.Consumer
import com.ps.framework.utils.getAppContext
import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.videolan.libvlc.smb.SmbDataSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Downloads one task's bytes from its source (HTTP(S) or SMB, as the source's play info gives) into
 * a temp file, resuming from what the temp file already holds, and renames it to the task's file when complete. Start,
 * failure, completion and termination go through the module's handlers.
 */
class OfflineCacheRunnable(
    private val module: OfflineCacheModule,
    private val task: OfflineCacheTask,
) : Runnable {

    /** What the start handler records: the resolved media file and the URL read from. */
    class DownloadParam(val mediaFile: MediaFile?, val url: String)

    override fun run() {
        val startUptime = Ref.LongRef()
        val networkTypeOnStart = Ref.ObjectRef<String?>()
        val meterNetworkOnStart = Ref.BooleanRef()
        val onStart = OfflineCacheCallback(startUptime, module, networkTypeOnStart, meterNetworkOnStart, task)
        val onFailed = OfflineCacheCallback(task, networkTypeOnStart, meterNetworkOnStart, module, startUptime, 0)
        try {
            var retries = 0
            while (isActive()) {
                try {
                    if (NetworkStateMonitor.metered && !task.allowDownloadInMeteredNetwork && !SharedPref.isMeteredAllowed) {
                        throw MeteredNetworkProhibitedException()
                    }
                    val source = SourceManager.findSourceByTypeAndUser(task.sourceType, task.sourceUserId)
                        ?: throw SourceNotFoundException(task.sourceType, task.sourceUserId)
                    // An Emby-family item is read from its media source's static stream, a drive
                    // file from the URL its source resolves.
                    val emby = task.videoInfo.embyDownloadInfo
                    val mediaFile = if (emby != null && source is BaseEmbySource) null else resolveMediaFile(source)
                    val info = if (mediaFile == null) {
                        ResolutionInfo(emby!!.embyMediaSource.buildStreamUrl(source as BaseEmbySource, emby.itemId), "downloadUrl", null)
                    } else resolvePlayInfo(source, mediaFile)
                    onStart.invoke(DownloadParam(mediaFile, info.url))
                    val size = download(info) ?: return
                    DownloadCompleteHandler(module, task, source).invoke(size, mediaFile, null)
                    return
                } catch (e: Throwable) {
                    if (e is InterruptedException) return
                    // The failure handler answers true only for a network change, which is retried.
                    if (onFailed.invoke(e) != true || ++retries > MAX_RETRY) return
                }
            }
        } finally {
            OfflineCacheTaskAction(task, module).invoke()
            synchronized(module) { module.submitted.remove(task.file.path) }
        }
    }

    private fun isActive() = OfflineCacheTaskAction(module, task).invoke() == true

    private fun resolveMediaFile(source: Source): MediaFile {
        OfflineCacheModule.mediaFiles[task.mediaFilePath]?.let { return it }
        val drivePath = task.videoInfo.filmlyFile?.drivePathInfo
            ?: throw GeneralException(-1, "no drive file for ${task.mediaFilePath}")
        return await<MediaFile> { MediaStore.queryMediaFileByUri(drivePath.toUri(), it) }
    }

    /** The source's play info of the file: its URL and any user agent or credentials it needs. */
    private fun resolvePlayInfo(source: Source, mediaFile: MediaFile): ResolutionInfo =
        await<ResolutionPlayResult> { source.loadSubtitle(mediaFile, it, null, false) }.resolutionResult

    /** Runs an asynchronous source call and waits for its answer; an error becomes a GeneralException. */
    private fun <T> await(call: (Consumer<T>) -> Unit): T {
        val latch = CountDownLatch(1)
        val result = AtomicReference<Any?>()
        call(object : Consumer<T> {
            override fun onSuccess(value: T) {
                result.set(Pair(value, null)); latch.countDown()
            }

            override fun onError(code: Int, message: String) {
                result.set(GeneralException(code, message)); latch.countDown()
            }
        })
        if (!latch.await(RESOLVE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) throw IOException("source timeout")
        val r = result.get()
        if (r is Exception) throw r
        @Suppress("UNCHECKED_CAST")
        return (r as Pair<T, *>).first
    }

    /**
     * Reads the file at [info] into the temp file from the byte it already holds: HTTP(S) with a
     * Range header, or SMB with a seek. Returns the full size once the file is complete, or null
     * when the task was paused or cancelled meanwhile.
     */
    private fun download(info: ResolutionInfo): Long? =
        if (info.url.startsWith("smb://", ignoreCase = true)) downloadSmb(info) else downloadHttp(info)

    private fun tmpFile(): File = getTmpFile(task.file).also { it.parentFile?.mkdirs() }

    /** The temp file this task's bytes are written to (MediaTaskRunnable kind 0). */
    val cacheFile: File get() = tmpFile()

    private fun resumeOffset(tmp: File): Long {
        val offset = if (tmp.isFile) tmp.length() else 0L
        return if (task.total > 0 && offset > task.total) 0L else offset
    }

    private fun updateTotal(total: Long) {
        if (total > 0 && task.total != total) {
            task.total = total
            module.dao.update(task)
        }
    }

    private fun downloadHttp(info: ResolutionInfo): Long? {
        val tmp = tmpFile()
        var offset = resumeOffset(tmp)
        checkSpace(tmp, task.total - offset)
        val httpUrl = info.url.toHttpUrl()
        val request = Request.Builder().url(httpUrl).apply {
            // A play URL may carry the source's credentials (user:password@host).
            if (httpUrl.username.isNotEmpty()) header("Authorization", Credentials.basic(httpUrl.username, httpUrl.password))
            else if (!info.user.isNullOrEmpty()) header("Authorization", Credentials.basic(info.user, info.password ?: ""))
            if (!info.ua.isNullOrEmpty()) header("User-Agent", info.ua)
            if (offset > 0) header("Range", "bytes=$offset-")
        }.build()
        client.newCall(request).execute().use { response ->
            if (response.code == 416 && task.total > 0 && offset == task.total) {
                return finish(tmp, offset)
            }
            if (!response.isSuccessful) throw HttpException(response.code, response.message)
            // A server that ignores the range sends the whole body again.
            if (response.code != 206) offset = 0L
            val body = response.body
            val length = body.contentLength()
            if (length > 0) {
                updateTotal(offset + length)
                checkSpace(tmp, length)
            }
            val buffer = ByteArray(BUFFER_SIZE)
            return body.byteStream().use { input ->
                write(tmp, offset) {
                    val n = input.read(buffer)
                    if (n < 0) ByteArray(0) else buffer.copyOf(n)
                }
            }
        }
    }

    private fun downloadSmb(info: ResolutionInfo): Long? {
        val tmp = tmpFile()
        var offset = resumeOffset(tmp)
        val smb = SmbDataSource(info.user, info.password, null)
        try {
            val code = smb.open(info.url)
            if (code != 0) throw GeneralException(code, "smb open failed")
            val total = smb.getSize()
            if (offset > total) offset = 0L
            updateTotal(total)
            checkSpace(tmp, total - offset)
            if (offset > 0 && smb.seek(offset) != 0) offset = 0L
            return write(tmp, offset) { smb.read() ?: throw IOException("smb read failed") }
        } finally {
            smb.close()
        }
    }

    /**
     * Appends the chunks [next] hands (an empty one at the end) to [tmp] from [offset], keeping the
     * module's progress record and stopping when the task is no longer active.
     */
    private fun write(tmp: File, offset: Long, next: () -> ByteArray): Long? {
        var sofar = offset
        synchronized(module) {
            module.sofarRecords[task.file.path] = OfflineCacheModule.SofarRecord(sofar, sofar)
        }
        FileOutputStream(tmp, offset > 0).use { output ->
            var checked = sofar
            while (true) {
                val chunk = next()
                if (chunk.isEmpty()) break
                if (sofar == 0L && chunk.size >= 7 && String(chunk, 0, 7, Charsets.US_ASCII) == "#EXTM3U") {
                    throw M3U8ContentException()
                }
                output.write(chunk)
                sofar += chunk.size
                synchronized(module) {
                    module.sofarRecords[task.file.path]?.currentSofar = sofar
                }
                if (sofar - checked >= CHECK_INTERVAL_BYTES) {
                    checked = sofar
                    if (!isActive()) {
                        Ln.logInfo("OfflineCacheModule", "${task.file.name} stopped at $sofar")
                        return null
                    }
                }
            }
        }
        if (task.total > 0 && sofar < task.total) throw IOException("unexpected end of stream at $sofar/${task.total}")
        return finish(tmp, sofar)
    }

    private fun finish(tmp: File, size: Long): Long {
        task.file.parentFile?.mkdirs()
        task.file.delete()
        if (!tmp.renameTo(task.file)) throw IOException("rename ${tmp.path} failed")
        return size
    }

    companion object {
        private const val BUFFER_SIZE = 64 * 1024
        private const val CHECK_INTERVAL_BYTES = 256 * 1024L
        private const val RESOLVE_TIMEOUT_SECONDS = 60L
        private const val MAX_RETRY = 3

        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .hostnameVerifier(MultiHostnameVerifier(2))
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        /**
         * The file a download writes to until it is complete: in the app's cache, outside the
         * download folder, so the downloads provider lists finished files only.
         */
        fun getTmpFilePath(path: String): String =
            File(File(getAppContext().cacheDir, "offline_cache"), "${Integer.toHexString(path.hashCode())}_${File(path).name}.tmp").path

        fun getTmpFile(file: File) = File(getTmpFilePath(file.path))

        /** Too little free space for [needed] more bytes stops the task before it writes. */
        fun checkSpace(target: File, needed: Long) {
            val dir = target.parentFile ?: return
            if (needed > 0 && dir.usableSpace < needed) {
                throw InsufficientStorageException(IOException("No space left on device: ${dir.usableSpace} < $needed"))
            }
        }
    }
}
