/*
 * Declares the contract each media source type implements, and adds companion helpers keyed by the
 * type string. Stored sources are restored through fromJsonString, which parses the text and
 * passes it on to fromJson. fromJson picks the implementation class from sourceClassMap by the
 * "type" field and deserializes it with JsonHelper. sourceTypeOf, isCloudDriveType and
 * getDisplayName translate the same type strings, and getDisplayName reads its labels from a
 * lazily resolved context. These helpers return null, false or an empty string for an unknown type
 * rather than throwing.
 */
package com.netease.briritec.source

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import org.json.JSONException
import org.json.JSONObject

interface Source : Parcelable {

    /** The unique key of the source ("userId@type", see buildUniqueKey). */
    val key: String

    val userId: String

    val path2: String

    val avatar: String?

    val remoteId: String?

    val totalSpace: Long

    val concurrency: Int

    fun setRefreshListener(listener: Consumer<Source>?)

    /**
     * This string is what sourceComparator groups and orders sources by.
     */
    fun type(): String

    fun getPlayUrl(mediaFile: MediaFile, continuation: Consumer<String>, taskId: String)

    /** Queries the play info (resolution and its URL) of a file. */
    fun loadSubtitle(
        mediaFile: MediaFile,
        continuation: Consumer<ResolutionPlayResult>,
        localPath: String?,
        forceReload: Boolean
    )

    /** Follows the redirects of a play URL ([page] counts the hops) and hands on the real URL. */
    fun fetchFileList(
        page: Int,
        continuation: Consumer<String>,
        dirPath: String
    )

    fun updateUserInfo(finished: Consumer<Source>?)

    fun resolveUri(uri: Uri, continuation: Consumer<MediaFile>)

    fun readStream(mediaFile: MediaFile?, continuation: ProgressiveConsumer<List<MediaFile>>, offset: Long)

    fun deleteFiles(parentFiles: ArrayList<MediaFile>)

    fun canPlay(mediaFile: MediaFile): Boolean

    fun queryExternalSubtitles(
        mediaFile: MediaFile,
        updateLocalSubtitle: Boolean,
        userClick: Boolean,
        getSubChecked: Boolean,
        callback: Consumer<SubtitleQueriedResult>
    )
    fun resolvePlayUrl(item: MediaFile, subtitlePath: String?, isAuto: Boolean,callback: Consumer<ResolutionInfo>)

    fun clearCache()

    fun connect()

    fun isValid(): Boolean

    /** True for an account with the cloud's paid membership (cloud sources override; others have none). */
    val isVipUser: Boolean get() = false

    /** Reported with download and play events. */
    fun isVip(): Boolean = isVipUser

    fun isRefreshing(): Boolean

    fun isAuthorized(): Boolean

    fun updateFrom(newSource: Source)

    fun toJSONString(): String

    fun refresh()

    fun listFiles(
        sortedList: List<MediaFile>,
        sortBySize: Boolean,
        sortField: Long
    ): List<MediaFile>

    fun isExpired(): Boolean

    fun updateTime(): Long

    data class SubtitleQueriedResult(val matched: List<Any>, val unmatched: List<Any>)

    @Retention(AnnotationRetention.SOURCE)
    annotation class ERROR {
        companion object
    }

    companion object {
        /**
         * Resolved once, on first access, by invoking MediaExtensionsSupplier and casting the
         * result; a result that is not a Context throws ClassCastException at that first access.
         */
        val context : Context by lazy {
            MediaExtensionsSupplier(1).invoke() as Context
        }
        /**
         * Each type string maps to its source class and, where one exists, its media file class;
         * emby, jellyfin, fnos and zspace have none.
         */
        val sourceClassMap: Map<String, Pair<Class<*>, Class<*>?>> = mapOf(
            "baidudrive" to Pair(BaiduDiskSource::class.java, BaiduMediaFile::class.java),
            "alidrive" to Pair(AliDiskSource::class.java, AliMediaFile::class.java),
            "webdav" to Pair(WebDAVSource::class.java, WebDAVMediaFile::class.java),
            "smb" to Pair(SmbSource::class.java, SmbMediaFile::class.java),
            "local" to Pair(LocalStorageSource::class.java, LocalMediaFile::class.java),
            "local_download" to Pair(
                DownloadSource::class.java,
                DownloadMediaFile::class.java
            ),
            "m139drive" to Pair(M139DiskSource::class.java, M139MediaFile::class.java),
            "m123drive" to Pair(M123DiskSource::class.java, M123MediaFile::class.java),
            "emby" to Pair(EmbySource::class.java, null),
            "jellyfin" to Pair(JellyfinSource::class.java, null),
            "fnos" to Pair(FnOSSource::class.java, null),
            "zspace" to Pair(ZSpaceSource::class.java, null),
            "m189drive" to Pair(M189DiskSource::class.java, M189MediaFile::class.java),
            "m115drive" to Pair(M115DiskSource::class.java, M115MediaFile::class.java),
            "wopan" to Pair(WoPanSource::class.java, WoPanMediaFile::class.java),
            "guangya" to Pair(GuangyaDiskSource::class.java, GuangyaMediaFile::class.java),
            )

        fun fromJsonString(jsonStr: String): Source? {
            try {
                // Malformed text throws JSONException here, which is logged and turned into a null
                // result.
                val json = JSONObject(jsonStr)
                return fromJson(json)
            } catch (e: JSONException) {
                ContextUtils.logException(e)
            }
            return null
        }

        fun fromJson(json: JSONObject): Source? {
            try {
                val path = json.optString("path")
                // A "local" source whose stored path contains '/' is restored as
                // ExternalStorageSource instead of the class mapped to "local".
                if (path.contains("/") && json.optString("type") == "local") {
                    return JsonHelper.fromJsonClass(
                        ExternalStorageSource::class.java,
                        json.toString()
                    ) as Source
                }
                // optString gives "" for a missing key, so an unknown or missing type yields null
                // from the map and !! throws. The Throwable catch then logs the type and returns
                // null.
                return JsonHelper.fromJsonClass(
                    sourceClassMap[json.optString("type")]!!.first,
                    json.toString()
                ) as Source
            } catch (e: Throwable) {
                ContextUtils.logException(e)
                Ln.logError("Source", "fromJsonString failed: ${json.optString("type")}")
            }
            return null
        }

        fun sourceTypeOf(sourceType: String): SourceType? {
            // The map is rebuilt on every call, and an unknown type returns null.
            return mapOf(
                "local" to SourceType.local,
                "local_download" to SourceType.local_download,
                "alidrive" to SourceType.alidrive,
                "baidudrive" to SourceType.baidudrive,
                "smb" to SourceType.smb,
                "webdav" to SourceType.webdav,
                "m139drive" to SourceType.m139drive,
                "m123drive" to SourceType.m123drive,
                "emby" to SourceType.emby,
                "jellyfin" to SourceType.jellyfin,
                "fnos" to SourceType.fnos,
                "zspace" to SourceType.zspace,
                "m189drive" to SourceType.m189drive,
                "m115drive" to SourceType.m115drive,
                "wopan" to SourceType.wopan,
                "guangya" to SourceType.guangya
            )[sourceType]
        }

        fun buildUniqueKey(type: String, userId: String): String {
            // For example, type "smb" with userId "42" gives "42@smb".
            return "$userId@$type"
        }

        fun isCloudDriveType(sourceType: String?): Boolean {
            // A null type is never in the list, so it returns false.
            return listOf(
                "alidrive",
                "baidudrive",
                "m139drive",
                "m123drive",
                "m189drive",
                "m115drive",
                "wopan",
                "guangya"
            ).contains(sourceType)
        }

        fun getDisplayName(sourceType: String): String {
            // Every label is read from resources on each call, though only one is returned. An
            // unknown type gives "", and the "local" label depends on
            // AppUtils.isSupportedCarBrand().
            return mapOf(
                "local" to if (AppUtils.isSupportedCarBrand()) context.getString(R.string.use_usb) else context.getString(
                    R.string.local_storage
                ),
                "local_download" to context.getString(R.string.local_download),
                "alidrive" to context.getString(R.string.ali_pan),
                "baidudrive" to context.getString(R.string.bai_dupan),
                "smb" to context.getString(R.string.smb),
                "webdav" to context.getString(R.string.webdav),
                "m139drive" to context.getString(R.string.m139_pan),
                "m123drive" to context.getString(R.string.m123_pan),
                "emby" to context.getString(R.string.emby),
                "jellyfin" to context.getString(R.string.jellyfin),
                "fnos" to context.getString(R.string.fn_os),
                "zspace" to context.getString(R.string.zspace),
                "m189drive" to context.getString(R.string.m189_pan),
                "m115drive" to context.getString(R.string.m115_pan),
                "wopan" to context.getString(R.string.wopan),
                "guangya" to context.getString(R.string.guangya)
            )[sourceType] ?: ""
        }
    }

}
