/*
 * Serves as the sealed base for the four Emby-family sources, mapping their stored fields onto the
 * names the Source interface and its callers read. Many Source operations here are no-ops or
 * return fixed answers. Playback URL resolution and file-list queries are handed to
 * SourceUrlUtils, while loadSubtitle builds a direct stream URL itself and posts the result
 * through TaskExecutor. The per-subclass session id and user id are chosen by exhaustive when
 * expressions over the sealed hierarchy.
 */
package com.netease.briritec.source

import android.net.Uri
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import java.io.InputStream
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class BaseEmbySource : Source {
    // The fields every Emby-family source stores (its JSON keys are in each subclass).
    abstract val type: String
    abstract val nickName: String
    abstract val userName: String
    abstract val password: String?
    abstract val scheme: String
    abstract val server: String
    abstract val port: Int
    abstract val accessToken: String?
    abstract val verifyTlsCert: Boolean
    abstract val createTime: Long

    // Names the callers read, derived from the fields above.
    val sourceType: String get() = type
    val name: String get() = nickName
    val serverUrl: String get() = "$scheme://$server:$port"
    fun serverUrl(): String = serverUrl
    open val baseUrl: String? get() = scheme
    val webUrl: String get() = server
    // The server id is what the login stores as the session id.
    val serverId: String get() = getSecret()
    // The requests send it as the session token (X-Emby-Token), as JellyfinSource has it.
    open val deviceId: String get() = accessToken ?: ""
    /**
     * The comparison is exact and case-sensitive, so a scheme of "HTTPS" yields false.
     */
    val secure: Boolean get() = scheme == "https"
    val timestamp: Long get() = createTime

    override fun updateTime(): Long = timestamp

    override val concurrency: Int get() {
        SourceUrlUtils.defaultMode
        return -1
    }

    override fun setRefreshListener(listener: Consumer<Source>?) {
        // A null listener throws here, while updateUserInfo ignores a null one.
        listener!!.onSuccess(this)
    }

    override val totalSpace: Long get() {
        SourceUrlUtils.defaultMode
        return 0L
    }

    override val avatar: String get() = deviceId

    /**
     * This when is exhaustive because the class is sealed, so a new subclass will not compile
     * until it is added here and in getAccountId.
     */
    fun getSecret(): String = when (this) {
        is EmbySource -> embySessionId
        is JellyfinSource -> jellyfinSessionId
        is FnOSSource -> fnosSessionId
        is ZSpaceSource -> zspaceSessionId
    }

    override fun getPlayUrl(
        file: MediaFile,
        callback: Consumer<String>,
        quality: String
    ) {
        // Resolving the real play URL is handed to SourceUrlUtils, which answers through callback.
        SourceUrlUtils.resolveRealUrlAsync(file, this, callback, quality)
    }

    override fun canPlay(mediaFile: MediaFile): Boolean = false

    override fun readStream(
        file: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        offset: Long
    ) {}

    override fun clearCache() {
        SourceUrlUtils.defaultMode
    }

    override fun queryExternalSubtitles(
        mediaFile: MediaFile,
        filmlySubtitlesEnabled: Boolean,
        localSubtitlesEnabled: Boolean,
        cloudSubtitlesEnabled: Boolean,
        callback: Consumer<Source.SubtitleQueriedResult>
    ) {}

    override val key: String get() = SourceUrlUtils.sourceKey(this)

    override fun updateFrom(newSource: Source) {
        SourceUrlUtils.defaultMode
    }

    override fun listFiles(mediaFiles: List<MediaFile>, printLog: Boolean, syncId: Long): List<MediaFile> {
        // Returns a new list with the same elements, so callers can change it without affecting
        // the input.
        return mediaFiles.toList()
    }

    /**
     * Always reports authorized, even though isValid always reports false.
     */
    override fun isAuthorized(): Boolean = true

    override fun isValid(): Boolean {
        SourceUrlUtils.defaultMode
        return false
    }

    override val remoteId: String? get() {
        SourceUrlUtils.defaultMode
        return null
    }

    override val path2: String get() = userName

    override fun isExpired(): Boolean {
        SourceUrlUtils.defaultMode
        return false
    }

    override fun isRefreshing(): Boolean {
        SourceUrlUtils.defaultMode
        return false
    }

    override fun deleteFiles(names: ArrayList<MediaFile>) {
        SourceUrlUtils.defaultMode
    }

    fun getAccountId(): String = when (this) {
        is EmbySource -> embyUserId
        is JellyfinSource -> jellyfinUserId
        is FnOSSource -> fnosUserId
        is ZSpaceSource -> zspaceUserId
    }

    override fun connect() {
        SourceUrlUtils.defaultMode
    }

    override fun refresh() {
        SourceUrlUtils.defaultMode
    }

    override fun updateUserInfo(action: Consumer<Source>?) {
        action?.onSuccess(this)
    }

    override fun fetchFileList(
        id: Int,
        callback: Consumer<String>,
        marker: String
    ) {
        // The arguments are passed in a different order from this signature: marker comes before
        // callback, and id comes last.
        SourceUrlUtils.recursiveQueryRealUrl(this, marker, callback, id)
    }

    override fun loadSubtitle(
        mediaFile: MediaFile,
        uriConsumer: Consumer<ResolutionPlayResult>,
        quality: String?,
        printLog: Boolean
    ) {
        // The item's whole file as the server streams it unchanged (static=true), authorised by
        // the session token; FnOS serves the lowercase "/videos/" path. Other media files fail
        // with code 3, so a waiting caller is always answered.
        val item = mediaFile as? EmbyItem
        if (item == null) {
            // The error is posted rather than called directly, so it reaches uriConsumer through
            // TaskExecutor, just as the success does.
            com.netease.briritec.base.TaskExecutor.post(Runnable { uriConsumer.onError(3, "unknown mediaFile type") })
            return
        }
        val segment = if (this is FnOSSource) "/videos/" else "/Videos/"
        val url = serverUrl + segment + Uri.encode(item.id) + "/stream?static=true&api_key=" + Uri.encode(accessToken ?: "")
        // The same info serves both as the chosen resolution and as the single entry in the list
        // of choices.
        val info = ResolutionInfo(url, "original", quality)
        com.netease.briritec.base.TaskExecutor.post(Runnable { uriConsumer.onSuccess(ResolutionPlayResult(info, listOf(info))) })
    }

    override fun resolveUri(uri: Uri, consumer: Consumer<MediaFile>) {}

    override fun resolvePlayUrl(
        file: MediaFile,
        mode: String?,
        callback: Boolean,
        listener: Consumer<ResolutionInfo>
    ) {
        // listener gets its answer from SourceUrlUtils; mode and callback are not passed on.
        SourceUrlUtils.notifyPlayUrlResolved(file, listener)
    }

    override fun toJSONString(): String {
        SourceUrlUtils.defaultMode
        // Serialises the source through JsonHelper.toJson2.
        return JsonHelper.toJson2(this)
    }

    /**
     * For example, type "emby", nickName "Home" and userName "user1" give "emby Home/user1".
     */
    override fun toString(): String = "${sourceType} ${name}/${userName}"

    override fun type(): String = sourceType

    companion object
}
