/*
 * Models the app's on-device download folder as a Source, so finished offline downloads can be
 * browsed, played and bound to scrape data like files of a cloud drive. createDownloadFile runs
 * before a download starts. It picks a unique target path under a category folder (movie, series,
 * other or resource-only) from the item's detail, creates the matching temp file to reserve that
 * path, and returns the path with a VideoInfo that travels with the task. After a download
 * completes, the queryDownloadFile overloads find the finished OfflineCacheTask for a drive file
 * or an Emby media source. bindScrapeInfo and bindScrapeInfoForEmby then send the metadata of
 * downloaded files to the server, retrying through CommitListener. Many network-drive hooks are
 * empty or post this source straight back, because everything lives locally under path.
 */
package com.netease.briritec.source

import android.net.Uri
import android.os.Parcelable
import com.netease.briritec.MediaFileManager
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheRunnable
import com.netease.briritec.log.Ln
import com.netease.briritec.model.DrivePath
import com.netease.briritec.model.Episode
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.File as FilmlyFile
import com.netease.briritec.network.request.EditNewFileResultFileRequest
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditResultCommitRequest
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.android.volley.VolleyError
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.download.OfflineCacheManager
import source.async.QueryTask
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.ps.framework.utils.FileUtils
import com.ps.framework.utils.getAppContext
import com.ps.framework.utils.getString
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.io.File
import java.io.IOException
import java.util.Objects

/**
 * Default arguments are evaluated on each construction, so building an instance needs the app
 * context and the device id. Identity for equals and hashCode is userId plus deviceId only, so two
 * instances with different paths or nick names compare equal.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class DownloadSource(
    @Json(name = "type") val type: String = TYPE_SOURCE,
    @Json(name = "user_id") override val userId: String = "download",
    @Json(name = "nick_name") val nickName: String = ContextUtils.getString2(R.string.download_folder_name),
    @Json(name = "device_id") val deviceId: String = DeviceUtils.getDeviceId(),
    @Json(name = "path") val path: String = (getAppContext().filesDir.path.removeSuffix("/") + "/download"),
    @Json(name = "create_time") val createTime: Long = 0L,
    @Json(name = "update_time") val updateTime: Long = 0L
) : Source {
    companion object {
        /** True while an offline-cache task is pending (the resource tab's download row). */
        @Volatile
        private var enable = false

        fun setEnable(value: Boolean) {
            enable = value
        }

        /**
         * Stored in the type field and returned by type(). The four directory names below become
         * the category folders under path, built into movieDirPath and its siblings at the end of
         * the class.
         */
        const val TYPE_SOURCE = "local_download"
        const val movieDirName = "电影"
        const val seriesDirName = "电视剧"
        const val otherDirName = "其他"
        const val resourceDirName = "仅在资源库展示"

        /**
         * Shared instance with every default: user id download, this device's id and the folder
         * filesDir/download. It is created when the companion is first used, so an app context
         * must exist by then.
         */
        @JvmField
        val empty = DownloadSource()

        /**
         * Canonical paths resolve '..', '.' and symbolic links before comparing, so a name such as
         * '../x' that climbs out of the folder is rejected.
         */
        private fun isInsideDir(baseDir: String, filePath: String): Boolean {
            val basePath = File(baseDir).canonicalPath
            val targetPath = File(filePath).canonicalPath
            // Appending the separator stops a sibling with a shared prefix from passing. For base
            // /a/download, /a/download/x.mkv is inside, but /a/download2/x.mkv is not.
            return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }

        // Appends (1), (2), ... until neither the file nor its temp file exists
        @JvmStatic
        fun resolveUniqueFilePath(
            parentPath: String,
            fileName: String,
            rid: String,
            extension: String,
            checkExists: Boolean
        ): String {
            // Blank parts add no dot, so a file without an extension gets no trailing '.'.
            val ridPart = if (rid.isBlank()) "" else ".$rid"
            val extensionPart = if (extension.isBlank()) "" else ".$extension"
            var currentUniqueFilePath: String
            var count = 0
            while (true) {
                // The first try has no counter, and count is bumped before the path is built, so
                // the tries run name, name(1), name(2) and so on.
                val countStr = if (count == 0) "" else "($count)"
                count++
                currentUniqueFilePath = "$parentPath/$fileName$ridPart$countStr$extensionPart"
                // With checkExists false, the first candidate is returned without touching the
                // disk.
                if (!checkExists) {
                    return currentUniqueFilePath
                }
                // A finished file already holding the name forces the next counter.
                if (File(currentUniqueFilePath).exists()) {
                    continue
                }
                // A name also counts as taken while its download temp file exists, so an
                // unfinished download is not overwritten. Example: if Up.mkv is absent but its
                // temp file exists, and Up(1).mkv and its temp file are both absent, the result
                // ends in Up(1).mkv.
                if (!File(OfflineCacheRunnable.getTmpFilePath(currentUniqueFilePath)).exists()) {
                    break
                }
            }
            // Reached only through break, holding the first candidate for which neither the file
            // nor its temp file exists.
            return currentUniqueFilePath
        }

        /**
         * Returns the target file plus the VideoInfo to store with the download task. Returns null
         * when the episode can't be found, the detail type is unknown, the path leaves the
         * download folder or the temp file can't be created.
         */
        @JvmStatic
        fun createDownloadFile(
            aSourceExtra: DownloadSource,
            aSource: Source,
            aDetail: IDetail,
            aFile: FilmlyFile,
        ): Pair<java.io.File, VideoInfo>? {
            // Locking on the DownloadSource instance keeps name choice and temp-file creation
            // together. Two concurrent calls on the same instance therefore can't both pick the
            // same free name; calls on different instances don't share this lock.
            synchronized(aSourceExtra) {
                // The node is the first media folder of the drive source whose path is a prefix of
                // the file's path. Its importType decides whether the file goes to the
                // resource-only folder.
                val targetNode = MediaFileManager.getMediaFilesOfSource(aSource)
                    .firstOrNull { aFile.filePath().startsWith(it.filePath()) }
                // A missing node is only logged. importType then reads as null, so the file is
                // filed by its detail type below.
                if (targetNode == null) {
                    Ln.logWarn(
                        "DownloadSource",
                        "failed to create download for $aFile, no selected node found."
                    )
                }
                // The extension is taken from the source file name (for example 'a.b.mkv' gives
                // 'mkv') and kept for every category.
                val fileSuffix = java.io.File(aFile.fileName()).extension
                val ridHashCode = if ("downloadUrl" == "downloadUrl") "" else "downloadUrl"
                var destFilePath: String
                var mediaTmdbId: String? = null
                var seriesTmdbId: String? = null
                var seasonTmdbId: String? = null
                var seasonNumber = 0
                var episodeNumber = 0
                var tVideoInfoMediaType: Int
                // Resource-only files keep their own base name and get media type 0, with no TMDB
                // ids or numbers.
                if (targetNode?.importType == "only_resource") {
                    destFilePath = resolveUniqueFilePath(
                        aSourceExtra.resourceDirPath,
                        aFile.fileName().let { if (fileSuffix.isEmpty()) it else it.removeSuffix(".$fileSuffix") },
                        ridHashCode,
                        fileSuffix,
                        true
                    )
                    tVideoInfoMediaType = 0
                } else {
                    // The detail kind picks folder and name. A movie is named after the detail, an
                    // episode after series name, season and episode, and a plain video after its
                    // own file name.
                    when (aDetail) {
                        is MovieDetail -> {
                            mediaTmdbId = aDetail.tmdbId
                            destFilePath = resolveUniqueFilePath(
                                aSourceExtra.movieDirPath,
                                aDetail.name,
                                ridHashCode,
                                fileSuffix,
                                true
                            )
                            tVideoInfoMediaType = 2
                        }
                        is MultiVersionSeriesDetail -> {
                            seriesTmdbId = aDetail.tmdbId
                            var tSeason: MultiVersionSeason? = null
                            var tVersion: MultiVersionSeason.Version? = null
                            var tEpisode: Episode? = null
                            // Searches the nested seasons, versions and episodes for the episode
                            // listing a file with the same id. Each inner break is relayed
                            // outward, so the first match fixes season, version and episode
                            // together.
                            for (season in aDetail.seasons) {
                                for (version in season.versions) {
                                    for (episode in version.episodes) {
                                        if (episode.files.any { it.id == aFile.id }) {
                                            tEpisode = episode
                                            break
                                        }
                                    }
                                    if (tEpisode != null) {
                                        tVersion = version
                                        break
                                    }
                                }
                                if (tVersion != null) {
                                    tSeason = season
                                    break
                                }
                            }
                            // Any level left null means the file isn't part of this series detail,
                            // so no download file is made.
                            if (tSeason == null) {
                                Ln.logInfo(
                                    "DownloadSource",
                                    "failed to create download file for $aFile, season not found."
                                )
                                return null
                            }
                            if (tVersion == null) {
                                Ln.logInfo(
                                    "DownloadSource",
                                    "failed to create download file for $aFile, version not found."
                                )
                                return null
                            }
                            if (tEpisode == null) {
                                Ln.logInfo(
                                    "DownloadSource",
                                    "failed to create download file for $aFile, episode not found."
                                )
                                return null
                            }
                            // Season and episode indices are kept both for the file name and for
                            // the later scrape commit.
                            seasonTmdbId = tSeason.tmdbId
                            seasonNumber = tSeason.index
                            episodeNumber = tEpisode.index
                            // Episodes go to seriesDirPath/<series name>/<season short name>.
                            val seasonDirPart = "${aSourceExtra.seriesDirPath}/${aDetail.name}/${tSeason.shortName}"
                            // Indices are zero-padded to two digits: series 'Show', season 1,
                            // episode 3 gives 'Show.S01E03', and a clash then gives
                            // 'Show.S01E03(1)'. Indices of 100 or more print in full.
                            val fileNamePart = aDetail.name + ".S" + String.format(
                                "%02d",
                                tSeason.index
                            ) + "E" + String.format("%02d", tEpisode.index)
                            destFilePath = resolveUniqueFilePath(
                                seasonDirPart,
                                fileNamePart,
                                ridHashCode,
                                fileSuffix,
                                true
                            )
                            tVideoInfoMediaType = 3
                        }
                        is Video -> {
                            // The video's file name minus its extension becomes the base name; an
                            // empty rid part is passed here.
                            destFilePath = resolveUniqueFilePath(
                                aSourceExtra.otherDirPath,
                                aDetail.fileName.let { if (fileSuffix.isEmpty()) it else it.removeSuffix(".$fileSuffix") },
                                "",
                                fileSuffix,
                                true
                            )
                            tVideoInfoMediaType = 1
                            // Plain videos carry no season or episode, so both numbers are set to
                            // 0.
                            episodeNumber = 0
                            seasonNumber = episodeNumber
                        }
                        else -> {
                            Ln.logInfo(
                                "DownloadSource",
                                "failed to create file for detailType: $aDetail"
                            )
                            return null
                        }
                    }
                }
                try {
                    // Names come from detail data such as titles, so the final path is checked
                    // against the download root before anything is created.
                    if (!isInsideDir(aSourceExtra.path, destFilePath)) {
                        Ln.logInfo(
                            "DownloadSource",
                            "failed to create download file for $aFile, path outside download folder: $destFilePath"
                        )
                        return null
                    }
                    Ln.logDebug(
                        "DownloadSource",
                        "created download file: $destFilePath"
                    )
                    val videoFile = java.io.File(destFilePath)
                    // Only the temp file is created here; the video path itself stays absent. The
                    // temp file's existence is what reserves the name for later
                    // resolveUniqueFilePath calls.
                    val tmpFile = OfflineCacheRunnable.getTmpFile(videoFile)
                    // Parent folders, such as the series and season folders, are created on
                    // demand.
                    java.io.File(tmpFile.parent!!).mkdirs()
                    tmpFile.createNewFile()
                    // VideoInfo gets no Emby info on this path. seasonNumber and episodeNumber
                    // stay 0 for movies and resource-only files, since they keep their initial
                    // values.
                    return videoFile to VideoInfo(
                        destFilePath,
                        aFile,
                        null,
                        tVideoInfoMediaType,
                        mediaTmdbId,
                        seriesTmdbId,
                        seasonTmdbId,
                        seasonNumber,
                        episodeNumber
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A full disk shows up as an IOException whose message names that condition,
                    // and the user gets a toast. Other failures are only logged.
                    if (e is IOException) {
                        e.message?.let {
                            if (it.contains("No space left on device")) {
                                ToastUtil.show(getString(R.string.error_no_space_left))
                            }
                        }
                    }
                    Ln.logInfo("DownloadSource", "created download exception: ${e.stackTraceToString()}")
                    return null
                }
            }
        }
    }

    /**
     * Returns the constant rather than the type property, so a deserialized instance with another
     * type string still reports local_download.
     */
    override fun type(): String {
        return TYPE_SOURCE
    }

    fun userId(): String {
        return userId
    }

    override val key: String get() {
        return SourceUrlUtils.sourceKey(this)
    }

    /**
     * The drive-side path required by the Source interface is just userId.
     */
    override val path2: String get() = userId

    override val remoteId: String? get() {
        return null
    }

    override val avatar: String? get() {
        return null
    }

    override fun updateFrom(aSource: Source) {}

    override fun connect() {}

    override fun isValid(): Boolean {
        return false
    }

    /**
     * Nothing is fetched for a local folder; the listener gets this source back through
     * TaskExecutor.post.
     */
    override fun setRefreshListener(listener: Consumer<Source>?) {
        TaskExecutor.post(Runnable { listener?.onSuccess(this) })
    }

    override fun updateUserInfo(aSource: Consumer<Source>?) {
        TaskExecutor.post(Runnable { aSource?.onSuccess(this) })
    }

    /**
     * Reports createTime, not updateTime.
     */
    override fun updateTime(): Long {
        return createTime
    }

    override fun isExpired(): Boolean {
        return true
    }

    override val totalSpace: Long get() {
        return 0
    }

    /**
     * Listing is delegated to SourceUrlUtils.recursiveQueryRealUrl with this source, the sort rule
     * and the callback.
     */
    override fun fetchFileList(aFile: Int, aUri: Consumer<String>, aSortRule: String) {
        SourceUrlUtils.recursiveQueryRealUrl(this, aSortRule, aUri, aFile)
    }

    override fun isRefreshing(): Boolean {
        return false
    }

    override fun isAuthorized(): Boolean {
        return false
    }

    override fun refresh() {}

    override val concurrency: Int get() {
        return -1
    }

    override fun clearCache() {}

    override fun toJSONString(): String {
        // Serialized through JsonHelper, using the Json names declared on the constructor.
        return JsonHelper.toJson2(this)
    }

    override fun getPlayUrl(
        file: MediaFile,
        aOptionalHeader: Consumer<String>,
        quality: String
    ) {
        SourceUrlUtils.resolveRealUrlAsync(file, this, aOptionalHeader, quality)
    }

    override fun loadSubtitle(
        file: MediaFile,
        aOptionalHeader: Consumer<ResolutionPlayResult>,
        quality: String?,
        refresh: Boolean
    ) {
        // A downloaded file plays from its copy on disk.
        val info = ResolutionInfo(Uri.fromFile(File(path + "/" + file.filePath())).toString(), "downloadUrl", quality)
        // The same ResolutionInfo is both the chosen result and the only entry of the list. Its
        // uri is a file uri built from path plus the media file's path.
        TaskExecutor.post(Runnable { aOptionalHeader.onSuccess(ResolutionPlayResult(info, listOf(info))) })
    }

    override fun listFiles(
        aFile: List<MediaFile>,
        flatten: Boolean,
        total: Long
    ): List<MediaFile> {
        // Keeps the input order and drops entries whose file no longer exists under path; only
        // exists() is checked on disk.
        val ret = mutableListOf<MediaFile>()
        for (file in aFile) {
            val realFile = File(path + "/" + file.filePath())
            if (!realFile.exists()) {
                continue
            }
            ret.add(file)
        }
        return ret
    }

    override fun queryExternalSubtitles(
        aFile: MediaFile,
        mediaUri: Boolean,
        isMoveFolderUrl: Boolean,
        isTranscode: Boolean,
        aUri: Consumer<Source.SubtitleQueriedResult>
    ) {
        // Only DownloadMediaFile entries can be queried; any other type gets error code 3 posted
        // to the consumer.
        if (aFile !is DownloadMediaFile) {
            Ln.logInfo("DownloadSource", "unknown mediaFile type: ${aFile.javaClass}")
            TaskExecutor.post(Runnable { aUri.onError(3, "unknown mediaFile type") })
            return
        }
        // The query runs on TaskExecutor as a QueryTask for this source and file.
        TaskExecutor.execute(QueryTask(this, aFile, aUri, 19))
    }

    override fun resolveUri(
        aUri: Uri,
        aResultConsumer: Consumer<MediaFile>
    ) {
        // A uri without a path resolves to the root folder, which is not a file, so the consumer
        // gets error 4.
        val path = aUri.path ?: ""
        // Doubled slashes are collapsed in the path given to the media file.
        val fixedPath = path.replace("//", "/")
        val downloadFile = DownloadMediaFile.fromFile(this, fixedPath)
        val tmpPath = this.path + path
        // Success only when the path names a regular file; directories and missing paths report
        // error 4.
        if(File(tmpPath).isFile) {
            TaskExecutor.post(Runnable { aResultConsumer.onSuccess(downloadFile) })
        }
        else {
            TaskExecutor.post(Runnable { aResultConsumer.onError(4, "not a file") })
        }
    }

    /**
     * Only download files recorded for this user id on this device can be played here.
     */
    override fun canPlay(aMediaFile: MediaFile): Boolean {
        if (aMediaFile !is DownloadMediaFile) {
            return false
        }
        return aMediaFile.driveUserId == userId && aMediaFile.deviceId == deviceId
    }

    override fun deleteFiles(aFiles: ArrayList<MediaFile>) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The hash matches equals, which also uses only userId and deviceId.
     */
    override fun hashCode(): Int {
        return Objects.hash(userId, deviceId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadSource) {
            return false
        }
        if(other.userId != userId) return false
        if(other.deviceId != deviceId) return false
        return true
    }

    /**
     * Example shape: local_download: <nick name>/download/<device id>@<files dir>/download.
     */
    override fun toString(): String {
        return "$type: $nickName/$userId/$deviceId@$path"
    }

    /**
     * Metadata stored with each download task: the absolute target path, the drive file or Emby
     * info it came from, and the scrape ids sent by bindScrapeInfo. createDownloadFile also writes
     * media type 0 for resource-only files and always leaves Emby info null.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class VideoInfo(
        @Json(name = "path")
        val path: String,
        @Json(name = "filmly_file")
        val filmlyFile: FilmlyFile?,
        @Json(name = "emby_media_source")
        val embyDownloadInfo: EmbyDownloadInfo?,
        @Json(name = "media_type")
        val mediaType: Int, //1==Video, 2==Movie, 3==TV
        @Json(name = "movie_tmdb_id")
        val movieTmdbId: String? = null,
        @Json(name = "series_tmdb_id")
        val seriesTmdbId: String? = null,
        @Json(name = "season_tmdb_id")
        val seasonTmdbId: String? = null,
        @Json(name = "season_number")
        val seasonNumber: Int? = null,
        @Json(name = "episode_number")
        val episodeNumber: Int? = null
    ) : Parcelable {
        companion object
    }

    /**
     * Emby-side details stored with an Emby download. bindScrapeInfoForEmby reads the series and
     * item ids, numbers, duration and resolution, and queryDownloadFile matches on
     * embyMediaSource.id.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class EmbyDownloadInfo(
        @Json(name = "item_id")
        val itemId: String,
        @Json(name = "item_name")
        val itemName: String,
        @Json(name = "series_item_id")
        val seriesItemId: String? = null,
        @Json(name = "series_name")
        val seriesName: String? = null,
        @Json(name = "season_item_id")
        val seasonItemId: String? = null,
        @Json(name = "season_name")
        val seasonName: String? = null,
        @Json(name = "episode_number")
        val episodeNumber: Int? = null,
        @Json(name = "season_number")
        val seasonNumber: Int? = null,
        @Json(name = "size")
        val size: Long? = null,
        @Json(name = "total_duration")
        val totalDuration: Long? = null,
        @Json(name = "resolution_width")
        val resolutionWidth: Int? = null,
        @Json(name = "resolution_height")
        val resolutionHeight: Int? = null,
        @Json(name = "source_type")
        val sourceType: String,
        @Json(name = "source_user_id")
        val sourceUserId: String,
        @Json(name = "emby_media_source")
        val embyMediaSource: EmbyMediaSource,
    ) : Parcelable

    /**
     * Runs on the IO dispatcher and scans every task, returning the first complete match; a null
     * file gives null at once.
     */
    suspend fun queryDownloadFile(file: FilmlyFile?): OfflineCacheTask? = withContext(Dispatchers.IO) {
        if(file == null) return@withContext null
        // The completed offline-cache task of this file (same source type, drive user and path).
        OfflineCacheManager.taskDao.getAllTasks().firstOrNull {
            it.state == OfflineCacheTask.State.COMPLETE && it.sourceType == file.sourceType() &&
                it.sourceUserId == file.sourceUserId() && it.mediaFilePath == file.filePath()
        }
    }

    /**
     * Same scan as the drive-file overload, but keyed on the Emby media source id stored in the
     * task's VideoInfo.
     */
    suspend fun queryDownloadFile(embyMediaSource: EmbyMediaSource): OfflineCacheTask? = withContext(Dispatchers.IO) {
        // Emby downloads are found by the media source they were made from.
        OfflineCacheManager.taskDao.getAllTasks().firstOrNull {
            it.state == OfflineCacheTask.State.COMPLETE && it.videoInfo.embyDownloadInfo?.embyMediaSource?.id == embyMediaSource.id
        }
    }

    /**
     * Callback form: the lookup runs in an IO coroutine, and the consumer is answered through
     * launchMain, receiving null when no complete task exists.
     */
    fun queryDownloadFile(file: FilmlyFile?, aUri: Consumer<DownloadMediaFile?>) {
        GlobalScope.launchIO {
            queryDownloadFile(file)?.let {
                launchMain {
                    // removePrefix(path) makes the absolute task path relative to the source root.
                    // For example, <root>/电影/Up.mkv becomes /电影/Up.mkv, the same form resolveUri
                    // passes to fromFile.
                    aUri.onSuccess(
                        DownloadMediaFile.fromFile(
                            this@DownloadSource,
                            it.file.path.removePrefix(path)
                        )
                    )
                }
            }?:run {
                launchMain {
                    aUri.onSuccess(null)
                }
            }
        }
    }

    /**
     * Same flow as the drive-file overload, but the lookup is by Emby media source.
     */
    fun queryDownloadFile(embyMediaSource: EmbyMediaSource, aUri: Consumer<DownloadMediaFile?>) {
        GlobalScope.launchIO {
            queryDownloadFile(embyMediaSource)?.let {
                launchMain {
                    aUri.onSuccess(
                        DownloadMediaFile.fromFile(
                            this@DownloadSource,
                            it.file.path.removePrefix(path)
                        )
                    )
                }
            }?:run {
                launchMain {
                    aUri.onSuccess(null)
                }
            }
        }
    }

    /**
     * Deletes the files beside the given video that MediaFile.isRelatedFile pairs with its name.
     * The path may be absolute under path or relative to it.
     */
    fun deleteRelatedFiles(filePath: String) {
        // A path already starting with path is used as is; otherwise it is joined to the root with
        // a slash.
        val parentFile = (if (filePath.startsWith(path)) File(filePath) else File("$path/$filePath")).parentFile
        // A missing folder or an unreadable listing yields null, and nothing is deleted.
        parentFile?.listFiles()?.forEach { file ->
            if (MediaFile.isRelatedFile(file.name, File(filePath).name)) {
                FileUtils.delete(file)
            }
        }
    }

    override fun readStream(file: MediaFile?, consumer: ProgressiveConsumer<List<MediaFile>>, offset: Long) {
        // Anything that is not a DownloadMediaFile becomes null and is handed to QueryTask as
        // such.
        val downloadMediaFile = file as? DownloadMediaFile
        TaskExecutor.execute(QueryTask(this, downloadMediaFile, consumer, 20))
    }

    /**
     * Deletes each listed file from disk and, in a separate IO coroutine per file, its task rows
     * matched by the same absolute path. Only the first 50 entries are logged.
     */
    fun removeSource(list: ArrayList<MediaFile>) {
        list.take(50).forEachIndexed { index, file ->
            Ln.logDebug("DownloadSource", "remove $index: ${file.filePath()}")
        }
        for (file in list) {
            // The file path is appended to path directly, so it is expected to start with a slash.
            FileUtils.delete(File(path + file.filePath()))
            GlobalScope.launchIO {
                OfflineCacheManager.taskDao.deleteByPath(path + file.filePath())
            }
        }
    }

    override fun resolvePlayUrl(
        file: MediaFile,
        quality: String?,
        isCastSupport: Boolean,
        aUri: Consumer<ResolutionInfo>
    ) {
        // Play urls are resolved by SourceUrlUtils.notifyPlayUrlResolved.
        SourceUrlUtils.notifyPlayUrlResolved(file, aUri)
    }

    /**
     * Sends one commit with the scrape data of each downloaded drive file. callCommitCount is the
     * number of attempts, and each retry rebuilds the whole request from uploadList.
     */
    fun bindScrapeInfo(
        uploadList: List<Pair<java.io.File, Pair<*, VideoInfo>>>,
        listener: Consumer<Unit>?,
        callCommitCount: Int
    ) {
        val requestList = uploadList.mapNotNull { (videoFile, taskInfo) ->
            val videoInfo = taskInfo.second
            // Entries without a drive file have no scrape data to copy, so they are dropped.
            if (videoInfo.filmlyFile != null) {
                // Path relative to the download root, e.g. /电影/Up.mkv; it also serves as the file
                // id, and its parent (/电影) as the parent id. substringAfter returns the whole path
                // if it lies outside the root.
                val filePathInSource = videoFile.path.substringAfter(this@DownloadSource.path)
                // Size is the real length on disk; duration, resolution and md5 come from the
                // drive file the download was made from.
                EditNewFileResultListRequest(
                    EditNewFileResultFileRequest(
                        DrivePath(
                            sourceType = this.type,
                            sourceUserId = this.userId,
                            filePath = filePathInSource,
                            fileId = filePathInSource,
                            parentFileId = videoFile.path.substringAfter(this@DownloadSource.path).let { File(it).parentFile?.path },
                            md5 = videoInfo.filmlyFile.drivePathInfo.md5,
                        ),
                        size = videoFile.length(),
                        totalDuration = videoInfo.filmlyFile.totalDuration,
                        resolutionWidth = videoInfo.filmlyFile.resolutionWidth,
                        resolutionHeight = videoInfo.filmlyFile.resolutionHeight
                    ),
                    mediaType = videoInfo.mediaType,
                    movieTmdbId = videoInfo.movieTmdbId,
                    seriesTmdbId = videoInfo.seriesTmdbId,
                    seasonTmdbId = videoInfo.seasonTmdbId,
                    seasonNumber = videoInfo.seasonNumber,
                    episodeNumber = videoInfo.episodeNumber
                )
            }
            else {
                null
            }
        }
        // The retry lambda calls this method again with one attempt fewer, and takeRetries gives
        // the new listener that count. With callCommitCount 3, at most three commits are sent.
        val commitRequest = EditResultCommitRequest(
            null,
            ArrayList(requestList),
            CommitListener(listener) { bindScrapeInfo(uploadList, listener, callCommitCount - 1) }.takeRetries(callCommitCount)
        )
        addRequest(commitRequest)
    }

    /**
     * Emby variant: scrape ids come from the custom Emby album stored for the task's Emby source
     * rather than from a drive file.
     */
    fun bindScrapeInfoForEmby(
        uploadList: List<Pair<java.io.File, OfflineCacheTask>>,
        listener: Consumer<Unit>?,
        callCommitCount: Int
    ) {
        val requestList = uploadList.mapNotNull { (videoFile, task) ->
            val embyDownloadInfo = task.videoInfo.embyDownloadInfo
            // Tasks without Emby info are logged and left out of the commit.
            if(embyDownloadInfo == null) {
                Ln.logInfo("DownloadSource", "not found embyDownloadInfo for ${task.filePath}")
                null
            }
            else {
                // Series items are labelled by series, others by the item itself; these values
                // only feed the log lines.
                val tParentId = embyDownloadInfo.seriesItemId ?: embyDownloadInfo.itemId
                val tLevelName = embyDownloadInfo.seriesName ?: embyDownloadInfo.itemName
                val tPath = embyDownloadInfo.embyMediaSource.filePath()
                // The source that produced the task must still be registered, because the album
                // lookup is keyed on its type and user id.
                val embySource = SourceManager.findSourceByTypeAndUser(task.sourceType, task.sourceUserId)
                if(embySource == null) {
                    Ln.logInfo("DownloadSource", "not found source for $tLevelName($tPath)")
                    null
                }
                else {
                    // TV downloads (media type 3) take the album of the series whose season index
                    // equals the episode's season; other downloads take the first album of the
                    // item.
                    val tEmbyParent = if(task.videoInfo.mediaType == 3) {
                        AppDatabase.getInstance().getCustomEmbyAlbumDao().getByKey(embySource.type(), embySource.userId, embyDownloadInfo.seriesItemId!!)
                            .firstOrNull {
                                it.seasonIndex == embyDownloadInfo.seasonNumber
                            }
                    } else {
                        AppDatabase.getInstance().getCustomEmbyAlbumDao().getByKey(embySource.type(), embySource.userId, embyDownloadInfo.itemId)
                            .firstOrNull()
                    }
                    // Without an album there are no TMDB ids to bind, so the file is skipped.
                    if(tEmbyParent == null) {
                        Ln.logInfo("DownloadSource", "not found custom album for: $tLevelName(${tParentId})($tPath)")
                        null
                    }
                    else {
                        // Same relative path, file id and parent id scheme as bindScrapeInfo; md5
                        // is not known for Emby files.
                        val filePathInSource = videoFile.path.substringAfter(this@DownloadSource.path)
                        EditNewFileResultListRequest(
                            EditNewFileResultFileRequest(
                                DrivePath(
                                    sourceType = this.type,
                                    sourceUserId = this.userId,
                                    filePath = filePathInSource,
                                    fileId = filePathInSource,
                                    parentFileId = videoFile.path.substringAfter(this@DownloadSource.path).let { File(it).parentFile?.path },
                                    md5 = null,
                                ),
                                size = videoFile.length(),
                                totalDuration = embyDownloadInfo.totalDuration,
                                resolutionWidth = embyDownloadInfo.resolutionWidth,
                                resolutionHeight = embyDownloadInfo.resolutionHeight
                            ),
                            mediaType = tEmbyParent.mediaType,
                            movieTmdbId = tEmbyParent.movieId,
                            seriesTmdbId = tEmbyParent.seriesId,
                            seasonTmdbId = tEmbyParent.seasonId,
                            seasonNumber = embyDownloadInfo.seasonNumber,
                            episodeNumber = embyDownloadInfo.episodeNumber
                        )
                    }
                }
            }
        }

        // Retries follow the same countdown as bindScrapeInfo.
        val commitRequest = EditResultCommitRequest(
            null,
            ArrayList(requestList),
            CommitListener(listener) { bindScrapeInfoForEmby(uploadList, listener, callCommitCount - 1) }.takeRetries(callCommitCount)
        )
        addRequest(commitRequest)
    }


    /**
     * Answers a scrape-info commit: success reports Unit; a failure or network error retries
     * (one attempt fewer, after a second) while attempts remain, otherwise reports the error.
     */
    private class CommitListener(
        val listener: Consumer<Unit>?,
        val retry: () -> Unit
    ) : BaseNetworkListener<EditResultCommitResponse>() {
        /**
         * Attempts remaining, including the current one; the default of 1 means no retry.
         */
        var attempts = 1

        /**
         * Returns the listener itself, so the count can be set inline while the request is built.
         */
        fun takeRetries(count: Int) = apply { attempts = count }

        override fun onSuccess(data: EditResultCommitResponse) {
            ConsumerHelper.reportSuccess(listener, Unit)
        }

        /**
         * Server failures and transport errors share the retry path; transport errors use code -1.
         */
        override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
            fail(response.code, response.message)
            return true
        }

        override fun onError(error: VolleyError) {
            fail(-1, error.message)
        }

        private fun fail(code: Int, message: String?) {
            Ln.logInfo("DownloadSource", "bind scrape info failed: $code $message, attempts left ${attempts - 1}")
            // Example: with attempts at 2, a failure waits 1000 ms, then retry() sends a new
            // request whose listener holds 1. If that also fails, the error goes to the listener.
            if (attempts > 1) {
                TaskExecutor.postDelayed(Runnable { retry() }, 1000L)
            } else {
                ConsumerHelper.reportError(listener, code, message)
            }
        }
    }

    /**
     * Category folders are derived from path at construction. They are not constructor properties,
     * so Parcelize recomputes them whenever an instance is recreated.
     */
    val movieDirPath: String = "${path}/$movieDirName"
    val seriesDirPath: String = "${path}/$seriesDirName"
    val otherDirPath: String = "${path}/$otherDirName"
    val resourceDirPath: String = "${path}/$resourceDirName"


}
