package com.netease.briritec.source

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.source.smb.CIFSContextWrapper
import com.netease.briritec.source.smb.NtStatus
import com.netease.briritec.source.smb.SmbException
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.getAppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dalvik.system.DexClassLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Objects
import kotlinx.parcelize.Parcelize
import com.briritec.libplayer.BackgroundTask
import com.netease.briritec.FilmlyTaskRunnable
import source.async.QueryTask
import androidx.lifecycle.f_2

/**
 * The secondary constructor fills in "smb" as the type and stores the password as token. Because
 * equals and hashCode are overridden below, identity depends on userId alone.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class SmbSource(
    @Json(name = "type")
    val type: String = "smb",

    @Json(name = "user_id")
    override val userId: String,

    @Json(name = "nick_name")
    val nickName: String,

    @Json(name = "username")
    val username: String? = null,

    /** The password as typed (SMB keeps no other token). */
    @Json(name = "token")
    val token: String? = null,

    @Json(name = "server")
    val server: String,

    @Json(name = "port")
    val port: Int,

    @Json(name = "path")
    val path: String = "",

    @Json(name = "create_time")
    val createTime: Long,

    @Json(name = "update_time")
    val updateTime: Long

) : Source, Parcelable {

    /** The add-source screens pass the password under its own name; it is stored as the token. */
    constructor(
        userId: String,
        nickName: String,
        username: String?,
        password: String?,
        server: String,
        port: Int,
        path: String,
        createTime: Long,
        updateTime: Long
    ) : this("smb", userId, nickName, username, password, server, port, path, createTime, updateTime)

    /**
     * All of this runs during class initialisation, and every property below is assigned here. An
     * exception (missing asset, class not found) leaves SmbSource unusable for the rest of the
     * process.
     */
    companion object {
        private const val TAG = "SmbSource"

        // Its parent is the app's class loader, so dex classes can link against app and platform
        // classes. The null argument adds no native library path.
        val DEXLOADER: DexClassLoader?
        val PROPERTYCONFIGURATION: Class<*>
        val BASECONTEXT: Class<*>
        val NTLM: Class<*>
        val CIFSWRAPPER: Class<*>
        val CIFSCONTEXT: Class<*>
        val SMBFILE: Class<*>
        // The exception classes are used only through isInstance checks, because a catch clause
        // cannot name a class that is loaded at runtime.
        val SMBEXCEPTION: Class<*>
        val NTSTATUS: Class<*>
        val TRANSPORTEXCEPTION: Class<*>
        val CONNECTTIMEOUTEXCEPTION: Class<*>
        val SMBAUTHEXCEPTION: Class<*>
        val SMBCONSTANTS: Class<*>
        val SMBFILEFILTER: Class<*>
        val SMBRESOURCELOCATOR: Class<*>

        init {
            // 加载dex动态代码
            val context = getAppContext()
            val filesDir = context.filesDir
            // Each time this init runs, any existing copy is deleted and copied again from the APK
            // assets, so the loaded code matches the packaged asset.
            val dex = File(filesDir, "smb.dex")
            if (dex.isFile) {
                // 删除可能被写过的dex文件
                dex.delete()
            }
            context.assets.open("smb.dex").use { input ->
                FileOutputStream(dex).use { output ->
                    input.copyTo(output)
                }
            }
            // Newer Android versions refuse to load a writable dex file, so the file is made
            // read-only before it is loaded.
            dex.setReadOnly()
            // This is the output directory for optimised code; on newer Android versions
            // DexClassLoader ignores this argument.
            val dexOpt = context.getDir("dex_opt", Context.MODE_PRIVATE)
            DEXLOADER = DexClassLoader(
                dex.absolutePath, dexOpt.absolutePath, null, context.classLoader
            )
            Log.i(TAG, "smb.dex loaded complete.")
            // Class.forName with initialize=true runs each class's static initialisers now, so a
            // missing or broken class fails during init rather than at first use.
            PROPERTYCONFIGURATION =
                Class.forName("com.netease.briritec.jcifs.config.PropertyConfiguration", true, DEXLOADER)
            BASECONTEXT =
                Class.forName("com.netease.briritec.jcifs.context.BaseContext", true, DEXLOADER)
            NTLM = Class.forName("com.netease.briritec.jcifs.smb.NtlmPasswordAuthenticator", true, DEXLOADER)
            CIFSWRAPPER = Class.forName("com.netease.briritec.jcifs.context.CIFSContextWrapper", true, DEXLOADER)
            CIFSCONTEXT = Class.forName("com.netease.briritec.jcifs.CIFSContext", true, DEXLOADER)
            SMBFILE = Class.forName("com.netease.briritec.jcifs.smb.SmbFile", true, DEXLOADER)
            SMBEXCEPTION = Class.forName("com.netease.briritec.jcifs.smb.SmbException", true, DEXLOADER)
            NTSTATUS = Class.forName("com.netease.briritec.jcifs.smb.NtStatus", true, DEXLOADER)
            TRANSPORTEXCEPTION =
                Class.forName("com.netease.briritec.jcifs.util.transport.TransportException", true, DEXLOADER)
            CONNECTTIMEOUTEXCEPTION =
                Class.forName("com.netease.briritec.jcifs.util.transport.ConnectionTimeoutException", true, DEXLOADER)
            SMBAUTHEXCEPTION = Class.forName("com.netease.briritec.jcifs.smb.SmbAuthException", true, DEXLOADER)
            SMBCONSTANTS = Class.forName("com.netease.briritec.jcifs.SmbConstants", true, DEXLOADER)
            SMBFILEFILTER = Class.forName("com.netease.briritec.jcifs.smb.SmbFileFilter", true, DEXLOADER)
            SMBRESOURCELOCATOR = Class.forName("com.netease.briritec.jcifs.SmbResourceLocator", true, DEXLOADER)
        }
    }

    override val key: String
        get() = SourceUrlUtils.sourceKey(this)

    override val path2: String
        get() = userId

    override val avatar: String?
        get() = null

    override val totalSpace: Long
        get() = 0L

    override val concurrency: Int
        get() = -1

    override fun isValid(): Boolean {
        return false
    }

    override fun connect() {
    }

    override fun updateFrom(source: Source) {
    }

    override fun type(): String {
        return type
    }

    override fun refresh() {
    }

    override fun isRefreshing(): Boolean {
        return false
    }

    override fun isExpired(): Boolean {
        return true
    }

    /**
     * Answers at once with this source instead of registering the callback; a null callback posts
     * a no-op.
     */
    override fun setRefreshListener(callback: Consumer<Source>?) {
        TaskExecutor.post(
            Runnable { callback?.onSuccess(this) }
        )
    }

    override val remoteId: String?
        get() = null

    override fun updateTime(): Long {
        return createTime
    }

    override fun deleteFiles(fileList: ArrayList<MediaFile>) {
    }

    override fun clearCache() {
    }

    override fun isAuthorized(): Boolean {
        return true
    }

    override fun updateUserInfo(callback: Consumer<Source>?) {
        TaskExecutor.post(Runnable { callback?.onSuccess(this) })
    }

    override fun resolvePlayUrl(mediaFile: MediaFile, type: String?, batch: Boolean, callback: Consumer<ResolutionInfo>) {
        SourceUrlUtils.notifyPlayUrlResolved(mediaFile, callback)
    }

    /**
     * Only files marked isLocal (strm files, per the log) are resolved, by running a QueryTask on
     * url in the background. Every other file gets error -1 posted.
     */
    override fun getPlayUrl(mediaFile: MediaFile, callback: Consumer<String>, url: String) {
        if (!mediaFile.isLocal) {
            // not support
            Ln.logInfo(TAG, "smb source not support queryRealUrl for non-strm files")
            TaskExecutor.post(Runnable { callback.onError(-1, "mediaFile is not strm file") })
            return
        }
        TaskExecutor.execute(QueryTask(this, url, callback, 29))
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        callback: Consumer<ResolutionPlayResult>,
        mode: String?,
        mode2: Boolean
    ) {
        // mode3 is the file's path on this source. A local SmbMediaFile with a path takes the strm
        // route, with mode used as the fileId of the result. Anything else, including a null path,
        // is handed to PlayUrlResolveTask.
        val mode3 = mediaFile.getPathFor(this)
        if (mediaFile.isLocal && mediaFile is SmbMediaFile && mode3 != null) {
            // strm
            getPlayUrl(mediaFile, QueryResolutionPlayInfoCallback(mode, callback), mode3)
        } else {
            TaskExecutor.post(PlayUrlResolveTask(mode3, mode, this, callback))
        }
    }

    override fun fetchFileList(mode: Int, callback: Consumer<String>, mode2: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, mode2, callback, mode)
    }

    override fun resolveUri(uri: Uri, callback: Consumer<MediaFile>) {
        TaskExecutor.execute(
            QueryTask(uri, this, callback, 28)
        )
    }

    fun resolveMediaFile(mediaFile: MediaFile, requestId: Long): SmbMediaFile? {
        val path = mediaFile.filePath()
        val fullPath = getFullUrl(path, false)
        // This is constructed outside the try, so an error while building it propagates without
        // the logging and status checks below.
        val smbFile = SmbFile(fullPath, context)
        return try {
            if (smbFile.exists()) SmbMediaFile.fromSmbFile(this, smbFile) else null
        } catch (e: Throwable) {
            Ln.logInfo(TAG, "resolveMediaDetailSync($requestId) failed: ${Log.getStackTraceString(e)}")
            if (SMBAUTHEXCEPTION.isInstance(e)) {
                throw e
            }
            if (SMBEXCEPTION.isInstance(e)) {
                // This is the app-side SmbException from the smb package; it wraps the
                // runtime-loaded exception so that its NT status can be read.
                val cifsContextWrapper = SmbException(e)
                val status = cifsContextWrapper.getNtStatus()
                Ln.logInfo(TAG, "resolveMediaDetailSync($requestId) SmbException status: $status")
                if (status == NtStatus.logonFailureStatus) {
                    throw e
                }
                if (status == NtStatus.badNetworkNameStatus) {
                    // Returning null makes listFiles skip this file instead of failing the whole
                    // batch.
                    return null
                }
            }
            throw e
        }
    }

    override fun readStream(file: MediaFile?, consumer: ProgressiveConsumer<List<MediaFile>>, mode: Long) {
        TaskExecutor.execute(
            BackgroundTask(this, file, mode, consumer, 3)
        )
    }

    /**
     * Resolves each input in order and drops those that come back null. The first error aborts the
     * call, so no partial list is returned. Auth errors become SecurityException, with the class
     * name used when there is no message. SMB errors whose message contains "Failed to connect"
     * become an IOException with no message or cause. Everything else is rethrown unchanged.
     */
    override fun listFiles(mediaFiles: List<MediaFile>, unused: Boolean, requestId: Long): List<MediaFile> {
        val mdcResultSet = ArrayList<MediaFile>()
        return try {
            for (mediaFile in mediaFiles) {
                val resolvedMediaFile: MediaFile? = resolveMediaFile(mediaFile, requestId)
                if (resolvedMediaFile != null) {
                    mdcResultSet.add(resolvedMediaFile)
                }
            }
            mdcResultSet
        } catch (e: Throwable) {
            if (SMBAUTHEXCEPTION.isInstance(e)) {
                throw SecurityException(e.message ?: e::class.java.name, e)
            }
            // A logon-failure SMB exception rethrown by resolveMediaFile reaches this branch
            // unless it is also an auth exception.
            if (SMBEXCEPTION.isInstance(e)) {
                if (e.message?.contains("Failed to connect") == true) {
                    throw IOException()
                }
            }
            throw e
        }
    }

    fun openInputStream(url: String): InputStream {
        val smbFile = SmbFile(url, context)
        // the SmbFile class comes from the loaded dex, so it is called through reflection
        return SMBFILE.getMethod("getInputStream").invoke(smbFile.target) as InputStream
    }

    /**
     * Built once per instance on first access and shared by every SmbFile this source creates. It
     * is not a constructor property, so it is left out of the parcel, and the annotation keeps it
     * out of JSON.
     */
    @Json(ignore = true)
    val context: CIFSContextWrapper by lazy {
        f_2(9, this).invoke() as CIFSContextWrapper
    }

    override fun canPlay(mediaFile2: MediaFile): Boolean {
        if (mediaFile2 !is SmbMediaFile) {
            return false
        }
        // An SmbMediaFile that belongs to another SMB account (a different userId) is rejected.
        return mediaFile2.driveUserId == userId
    }

    fun getFullUrl(path: String, isPrefix: Boolean): String {
        val url = StringBuilder()
        url.append("smb://")
        url.append(server)
        if (port != 445) {
            url.append(":$port")
        }
        val tokens = path.split('/').filter { it.isNotEmpty() }
        if (tokens.isNotEmpty()) {
            for (token in tokens) {
                url.append('/')
                url.append(token)
            }
        } else {
            url.append("/")
        }
        var fullUrl = url.toString()
        if (isPrefix && !fullUrl.endsWith("/")) {
            fullUrl += "/"
        }
        Ln.logError(TAG, "getFullUrlOfPath($path)=$fullUrl")
        return fullUrl
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        unused: Boolean,
        unused2: Boolean,
        includeChild: Boolean,
        callback: Consumer<Source.SubtitleQueriedResult>
    ) {
        // The two unused flags are ignored; includeChild is passed on to the background search.
        if (mediaFile !is SmbMediaFile) {
            val errorMsg = "unknown mediaFile type: ${mediaFile::class.java}"
            Ln.logInfo(TAG, errorMsg)
            TaskExecutor.post(Runnable { ConsumerHelper.reportError(callback, -1, "unknown mediaFile type") })
        } else {
            TaskExecutor.execute(FilmlyTaskRunnable(mediaFile, this, includeChild, callback, 4))
        }
    }

    /**
     * Only userId is compared, matching hashCode, so two entries for one account are equal even
     * when their server or credentials differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmbSource) return false
        if (other.userId != userId) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson2(this@SmbSource)
    }

    /**
     * Server, username and token are left out of this text.
     */
    override fun toString(): String {
        return "$type $nickName/$userId/$path"
    }

}
