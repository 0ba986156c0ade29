/*
 * Represents a folder on the device as a Source that Moshi can serialize and Android can parcel.
 * Two sources are the same when they share userId and deviceId. fromFile builds userId as an MD5
 * of the device id and the absolute path, so the same folder on the same device always gets the
 * same id. Most account and network operations are no-ops or return fixed values. Play URL
 * resolution, file listing, subtitle loading and streaming are passed to SourceUrlUtils or to
 * tasks run on TaskExecutor, and results reach callers through Consumer callbacks.
 */
package com.netease.briritec.source

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.netease.briritec.R
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.ps.framework.utils.MD5Utils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File
import java.util.Objects
import kotlinx.parcelize.Parcelize
import com.briritec.libplayer.BackgroundTask
import source.async.QueryTask

@JsonClass(generateAdapter = true)
@Parcelize
data class ExternalStorageSource(
    @Json(name = "type")
    val type: String = SourceType.local.name,
    @Json(name = "user_id")
    override val userId: String,
    @Json(name = "nick_name")
    val nickName: String = ContextUtils.getString2(R.string.local_storage),
    @Json(name = "device_id")
    val deviceId: String = DeviceUtils.getDeviceId(),
    @Json(name = "path")
    val path: String,
    @Json(name = "create_time")
    val createTime: Long = 0,
    @Json(name = "update_time")
    val updateTime: Long = 0
) : Source {

    /**
     * Returns the hashed userId, not the folder held in path.
     */
    override val path2: String get() {
        return userId
    }

    override fun updateTime(): Long {
        return createTime
    }

    override val key: String get() {
        return SourceUrlUtils.sourceKey(this)
    }

    override fun type(): String {
        return type
    }

    override val remoteId: String? get() {
        return null
    }

    override fun isValid(): Boolean {
        return false
    }

    override val avatar: String? get() {
        return null
    }

    override fun isExpired(): Boolean {
        return false
    }

    override fun isRefreshing(): Boolean {
        return false
    }

    /**
     * Nothing needs refreshing, so the listener gets this source back at once. The call goes
     * through TaskExecutor.post rather than inline, and a null listener is ignored.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        TaskExecutor.post(Runnable { listener?.onSuccess(this) })
    }

    override fun connect() {
    }

    override fun refresh() {
    }

    override fun getPlayUrl(
        mediaFile: MediaFile,
        consumer: Consumer<String>,
        cookie: String
    ) {
        SourceUrlUtils.resolveRealUrlAsync(mediaFile, this, consumer, cookie)
    }

    override val totalSpace: Long get() {
        return 0
    }

    override fun fetchFileList(
        mode: Int,
        consumer: Consumer<String>,
        path: String
    ) {
        SourceUrlUtils.recursiveQueryRealUrl(this, path, consumer, mode)
    }

    override fun resolvePlayUrl(
        mediaFile: MediaFile,
        cookie: String?,
        retry: Boolean,
        callback: Consumer<ResolutionInfo>
    ) {
        SourceUrlUtils.notifyPlayUrlResolved(mediaFile, callback)
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        consumer: Consumer<ResolutionPlayResult>,
        variantPlayUrl: String?,
        skipCache: Boolean
    ) {
        TaskExecutor.execute(
            PlayUrlResolveTask(mediaFile, this, variantPlayUrl, consumer, 3)
        )
    }

    override fun isAuthorized(): Boolean {
        return false
    }

    override fun toJSONString(): String {
        return JsonHelper.toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "$type: $nickName/$userId/$deviceId@$path"
    }

    override fun deleteFiles(mediaFiles: ArrayList<MediaFile>) {
    }

    override fun updateFrom(source: Source) {
    }

    override val concurrency: Int get() {
        return -1
    }

    override fun updateUserInfo(listener: Consumer<Source>?) {
        TaskExecutor.post(Runnable { listener?.onSuccess(this) })
    }

    override fun clearCache() {
    }

    /**
     * Only an ExternalStorageMediaFile whose driveUserId and deviceId both match this source is
     * playable, so files from another folder or another device are rejected.
     */
    override fun canPlay(mediaFile: MediaFile): Boolean {
        return mediaFile is ExternalStorageMediaFile && mediaFile.driveUserId == userId && mediaFile.deviceId == deviceId
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        withVideo: Boolean,
        withAudio: Boolean,
        queryLocal: Boolean,
        consumer: Consumer<Source.SubtitleQueriedResult>
    ) {
        // Any other media file type gets error code -1. The error is posted through TaskExecutor,
        // so the consumer is never called from inside this method.
        if (mediaFile !is ExternalStorageMediaFile) {
            Ln.i("ExternalStorageSource", "unknown mediaFile type: ${mediaFile.javaClass}")
            TaskExecutor.post(Runnable { ConsumerHelper.reportError(consumer, -1, "unknown mediaFile type") })
        } else {
            TaskExecutor.execute(
                QueryTask(
                    this,
                    mediaFile,
                    consumer,
                    21
                )
            )
        }
    }

    override fun readStream(
        mediaFile: MediaFile?,
        observable: ProgressiveConsumer<List<MediaFile>>,
        index: Long
    ) {
        // The safe cast passes null to the task when mediaFile is of another type.
        TaskExecutor.execute(
            BackgroundTask(
                this,
                mediaFile as? ExternalStorageMediaFile,
                index,
                observable,
                2
            )
        )
    }

    override fun listFiles(
        mediaFiles: List<MediaFile>,
        withCache: Boolean,
        flag: Long
    ): List<MediaFile> {
        // Keeps the input order and drops entries whose file no longer exists. For example, with
        // path /sdcard/Movies and filePath a.mp4, it checks /sdcard/Movies/a.mp4. withCache and
        // flag are not read.
        val resultList = ArrayList<MediaFile>()
        for (mediaFile in mediaFiles) {
            val path = path + "/" + mediaFile.filePath()
            val file = File(path)
            if (file.exists()) {
                resultList.add(mediaFile)
            }
        }
        return resultList
    }

    override fun resolveUri(uri: Uri, consumer: Consumer<MediaFile>) {
        // A null uri path becomes empty. The media file is built from the path with doubled
        // slashes collapsed, but existence is checked on the raw path appended to the folder. For
        // example, folder /sdcard/M with uri path /a.mp4 checks /sdcard/M/a.mp4.
        val uriPath: String = uri.path ?: ""
        val replace = uriPath.replace("//", "/")
        val createFromFile = ExternalStorageMediaFile.createFromFile(this, replace)

        val file = File("$path$uriPath")
        // Directories and missing paths both fail with code 403. Success and failure are both
        // delivered through TaskExecutor.post.
        if (file.isFile) {
            TaskExecutor.post(Runnable { consumer?.onSuccess(createFromFile) })
        } else {
            TaskExecutor.post(Runnable { ConsumerHelper.reportError(consumer, 403) })
        }
    }

    /**
     * type, nickName, path and the timestamps are ignored. hashCode hashes the same two fields, so
     * the equals and hashCode contract holds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ExternalStorageSource) {
            return false
        }
        if (other.userId != userId || other.deviceId != deviceId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(userId, deviceId)
    }

    companion object {
        /**
         * If nickName is null, the folder name reported by DocumentFile is used. userId falls back
         * to an empty string when md5 returns null. Any IllegalArgumentException thrown while
         * building is caught, and null is returned instead of a source.
         */
        fun fromFile(file: File, nickName: String?): ExternalStorageSource? {
            Ln.e("ExternalStorageSource", "fromFile $file nickName: $nickName")
            try {
                val fromFile = DocumentFile.fromFile(file)
                val deviceId = DeviceUtils.getDeviceId()
                val nName = nickName ?: fromFile.name.toString()
                return ExternalStorageSource(
                    path = file.absolutePath,
                    userId = MD5Utils.md5("$deviceId:${file.absolutePath}") ?: "",
                    nickName = nName,
                    createTime = System.currentTimeMillis(),
                    updateTime = System.currentTimeMillis(),
                    deviceId = deviceId
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return null
        }

    }
}
