/*
 * Keeps an in-memory map from each source to its selected media files, mirrors it to the local
 * database, and keeps it in step with the server. Loads, per-source query results and saves run
 * one at a time on a private HandlerThread, so work posted earlier there finishes first; each
 * access to the map shown here locks on the map itself. sync refreshes sources first, then hands
 * per-source querying to MediaFileSyncTask; each query result is resolved to sources, cleaned of
 * nested media_resource entries and saved. Adds and removes call the server first and change the
 * map only on success, with listeners called through TaskExecutor.
 */
package com.netease.briritec

import android.os.Handler
import android.os.HandlerThread
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.database.dao.MediaFileRecord
import com.netease.briritec.event.LoginMergeSuccessEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.event.MediaFileUpdatedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddMediaFileRequest
import com.netease.briritec.network.request.AddMediaFileResponse
import com.netease.briritec.network.request.MediaFilesRequest
import com.netease.briritec.network.request.MediaFilesResponse
import com.netease.briritec.network.request.RemoveMediaFileRequest
import com.netease.briritec.network.request.RemoveMediaFileResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ExternalStorageMediaFile
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.toJsonObject
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.Consumer
import source.async.QueryTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import java.util.HashSet

object MediaFileManager {

    /**
     * Shared by every thread that touches media files; each access locks on this map, and readers
     * copy what they need inside the lock so no iteration happens outside it. One file can end up
     * under more than one source, which isInSelectedSource handles.
     */
    val selectedMediaFilesSet: HashMap<Source, HashSet<MediaFile>> = hashMapOf()
    /**
     * Backed by its own HandlerThread, so every block posted here (database loads, nested-file
     * cleanup and saves) runs serially in posting order.
     */
    val handler: Handler

    init {
        val handlerThread = HandlerThread("MediaFileManager")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    /**
     * Registers for login events only once, because isRegistered guards repeat calls, and
     * registration errors are printed and ignored. For a logged-in user it then queues a database
     * load on handler and starts a network sync, so the load is queued ahead of the query results
     * this sync will later post to the same handler.
     */
    fun registerAndSync() {
        try {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!UserManager.isLoggedIn()) {
            return
        }
        postSyncTask()
        sync()
    }

    /**
     * 加载媒体文件
     */
    fun loadMediaFiles(consumer: Consumer<Unit>?) {
        //待load完成后一次性更新
        val selectedMediaFilesSetToLoad = hashMapOf<Source, HashSet<MediaFile>>()
        //这个list粗暴地包含了所有sourceId的记录
        val mediaFilesToLoad: List<MediaFileRecord> =
            runCatching { AppDatabase.instance.getMediaFilesDao().getBySourceId(null) }
                .getOrElse { listOf() }

        // Records whose JSON does not parse, or whose file no source can play, are skipped; if the
        // database read failed the list is empty and the map below ends up cleared.
        mediaFilesToLoad.map { it.fullInfo }.forEach { json: String ->
            val mediaFile = MediaFile.fromJsonString(json) ?: return@forEach
            // findSource keeps the last source that can play the file, so each file is filed under
            // exactly one source here.
            val source = findSource(mediaFile) ?: return@forEach

            val mediaFilesSet = selectedMediaFilesSetToLoad.getOrPut(source) { hashSetOf() }
            mediaFilesSet.add(mediaFile)
        }

        // Clearing and refilling under one lock means readers, who also lock, see either the old
        // content or the fully loaded one, never a half-built map.
        synchronized(selectedMediaFilesSet) {
            selectedMediaFilesSet.clear()
            selectedMediaFilesSet.putAll(selectedMediaFilesSetToLoad)
        }

        // The consumer is called after the swap, so it sees the loaded data.
        TaskExecutor.post {
            consumer?.onSuccess(Unit)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // While a merge is running the event is ignored; onLoginMergeSuccessEvent does the reload
        // and sync once the merge finishes.
        if (UserManager.merging) {
            Ln.logError(
                "MediaFileManager", "LoginStateChangedEvent($event) ignored: user data is merging."
            )
            return
        } else if (event.newUserInfo != null && event.oldUserInfo != event.newUserInfo) {
            Ln.logError("MediaFileManager", "LoginStateChangedEvent($event) load&sync media files.")
            MediaFileManager.postSyncTask()
            MediaFileManager.sync()
        } else if (event.newUserInfo == null) {
            Ln.logError("MediaFileManager", "LoginStateChangedEvent($event) clear media files.")
            // On logout only the in-memory map is cleared; database records are left as they are.
            synchronized(selectedMediaFilesSet) {
                selectedMediaFilesSet.clear()
            }
        }
    }

    /**
     * Does the reload-and-sync that onLoginStateChangedEvent skips while UserManager.merging is
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeSuccessEvent(event: LoginMergeSuccessEvent) {
        Ln.logError("MediaFileManager", "LoginMergeSuccessEvent finished, sync ...")
        MediaFileManager.postSyncTask()
        MediaFileManager.sync()
    }

    /**
     * 移除嵌套在其他 media_resource 目录下的 media_resource 文件
     * */
    fun removeNestedMediaFiles(source: Source) {
        // Works on a copy taken under the lock, so the path comparisons below run without holding
        // it.
        val oldMediaFiles = hashSetOf<MediaFile>().apply {
            synchronized(selectedMediaFilesSet) {
                selectedMediaFilesSet[source]?.let {
                    this.addAll(it)
                }
            }
        }

        // Candidate parents are every media_resource entry of this source; only media_resource
        // files are ever removed, and only because of another media_resource entry.
        val replacementFilePathSet = oldMediaFiles
            .filter { it.importType == "media_resource" }
            .toList()
        val mediaFileToRemove = mutableListOf<MediaFile>()

        oldMediaFiles.filter { it.importType == "media_resource" }.forEach { mediaFile ->
            replacementFilePathSet.firstOrNull {
                // A file is dropped when some other instance (compared by identity) with a
                // non-empty path is either "/" or a strict directory prefix of it. Example: with
                // /a and /a/b, /a/b goes because it starts with "/a/"; /ab stays since it does
                // not; if a "/" entry exists, every other media_resource with a non-empty path is
                // dropped.
                it !== mediaFile &&
                        mediaFile.filePath().isNotEmpty() &&
                        it.filePath().isNotEmpty() &&
                        (it.filePath().equals("/") || (mediaFile.filePath().startsWith("${it.filePath()}/") && mediaFile.filePath() != it.filePath()))
            }?.let {
                mediaFileToRemove.add(mediaFile)
            }
        }.let {
            // forEach returns Unit, so this let just runs once afterwards; removal is applied to
            // the live set under the lock, so entries added since the copy stay unless they equal
            // a removed file.
            val setToRemove = mediaFileToRemove.toSet()
            synchronized(selectedMediaFilesSet) {
                selectedMediaFilesSet[source]?.removeAll(setToRemove)
            }
        }
    }

    /**
     * 更新 mediaFilesToUpdate 所解析的 Source
     */
    fun resolveSources(mediaFilesToUpdate: HashSet<MediaFile>): HashMap<Source, HashSet<MediaFile>> {
        // Locks on the MediaFileManager object rather than the map, so calls run one at a time
        // without blocking map readers. Each file goes under every source whose canPlay accepts
        // it, unlike findSource, which keeps only the last match; files no source accepts are only
        // logged and are absent from the result.
        return synchronized(MediaFileManager) {
            Ln.logError(
                "MediaFileManager", "resolveSourcesSync of ${mediaFilesToUpdate.size} mediaFiles ..."
            )
            //已解析出 Source 的文件列表
            val mediaFilesOfMultipleSources = hashSetOf<MediaFile>()
            //本次更新的新 selectedMediaFilesSetToRefresh 列表
            val newSelectedMediaFilesSet = hashMapOf<Source, HashSet<MediaFile>>()

            val sources = SourceManager.copySources
            Ln.logError("MediaFileManager", "resolveSourcesSync getSources return ${sources.size}")
            sources.forEach { source ->
                mediaFilesToUpdate.forEach { mediaFile ->
                    if (source.canPlay(mediaFile)) {
                        // This set only tracks which files resolved at all; a repeat match is
                        // logged, but the file is still added under that source as well.
                        if (mediaFilesOfMultipleSources.contains(mediaFile)) {
                            Ln.logDebug(
                                "MediaFileManager", "file exist in multiple source! $mediaFile"
                            )
                        } else {
                            mediaFilesOfMultipleSources.add(mediaFile)
                        }

                        val mediaFilesSet = newSelectedMediaFilesSet.getOrPut(source) { hashSetOf() }
                        mediaFilesSet.add(mediaFile)
                    }
                }
            }

            //打出所有解析失败的文件的report
            mediaFilesToUpdate.filter { previousFile ->
                !mediaFilesOfMultipleSources.contains(previousFile)
            }.forEachIndexed { index, mediaFile ->
                Ln.logDebug("MediaFileManager", "source unresolved $index: $mediaFile")
            }
            Ln.logError("MediaFileManager", "resolveSourcesSync for ${mediaFilesToUpdate.size} mediaFiles done")

            return@synchronized newSelectedMediaFilesSet
        }
    }

    /**
     * 更新单个源的媒体文件列表，保存到数据库
     * */
    fun saveMediaFiles(sourceToSave: Source, syncTime: Long) {
        // Every caller shown posts this to handler, so database saves never overlap each other.
        val dao = AppDatabase.instance.getMediaFilesDao()
        val mediaFilesToUpdate = hashSetOf<MediaFile>()
        synchronized(selectedMediaFilesSet) {
            selectedMediaFilesSet[sourceToSave]?.let { mediaFilesToUpdate.addAll(it) }
        }

        val oldMediaFileRecords = dao.getBySourceId(sourceToSave.key)
        // A revision bump is needed when the in-memory and stored counts differ, or when counts
        // match but the sorted path lists differ. Example: memory /a,/b against stored /a,/c gives
        // equal sizes but different lists, so true; memory /b,/a against stored /a,/b sorts equal,
        // so false.
        val needUpdateRevision = if (mediaFilesToUpdate.size != oldMediaFileRecords.size) {
            true
        } else {
            val oldFiles = mediaFilesToUpdate.map { it.filePath() }.sorted()
            val files = oldMediaFileRecords.map { it.filePath }.sorted()
            Ln.logError("MediaFileManager", "update revision 2 ")
            if (oldFiles == files) {
                false
            } else {
                true
            }
        }

        // The records are rewritten through QueryTask inside one transaction; the comparison above
        // was made against the records as they were before this write.
        AppDatabase.instance.runInTransaction(QueryTask(dao, sourceToSave, mediaFilesToUpdate, 3))
        Ln.logError("MediaFileManager", "saving ${mediaFilesToUpdate.size} mediaFiles in storage.")
        if (needUpdateRevision) {
            // The revision is the current wall-clock time, stored against source.key.
            val revision = System.currentTimeMillis()
            Ln.logError("MediaFileManager", "updateMediaFileRevision to $revision: $sourceToSave")
            AppDatabase.instance.getSourceRevisionsDao().updateRevision(revision, sourceToSave.key)
        }
        dumpMediaFiles(syncTime)
    }

    /**
     * Logs a snapshot of the map, tagged with syncTime so lines of one sync can be grouped.
     */
    fun dumpMediaFiles(syncTime: Long) {
        Ln.logError("MediaFileManager", "$syncTime =======MediaFiles======")
        val oldSelectedMediaFilesSet = hashMapOf<Source, HashSet<MediaFile>>()
        // The outer map and each inner set are copied under the lock.
        synchronized(selectedMediaFilesSet) { selectedMediaFilesSet.forEach { (s, f) -> oldSelectedMediaFilesSet[s] = HashSet(f) } }
        oldSelectedMediaFilesSet.forEach { (oldSource, oldMediaFiles) ->
            Ln.logError(
                "MediaFileManager", "$syncTime ${oldMediaFiles.size} MediaFiles on Source ${oldSource.key}"
            )
            // 每个 Source 最多打印 100 个文件
            var dumpCount = 100
            // dumpCount drops for every file, so only indices 0 to 99 are logged, while the line
            // above still reports the full size.
            oldMediaFiles.forEachIndexed { index, mediaFile ->
                if (dumpCount-- > 0) {
                    Ln.logError("MediaFileManager", "$index: ${mediaFile.importType} ${mediaFile.filePath()}")
                }
            }
        }
        Ln.logError("MediaFileManager", "$syncTime =======================")
    }

    /**
     * Returns a fresh set the caller may change. A DownloadSource always yields one root-path
     * entry instead of any stored files; an ExternalStorageSource with no stored files yields one
     * root-path entry.
     */
    fun getMediaFilesOfSource(source: Source): HashSet<MediaFile> {
        val result = hashSetOf<MediaFile>()
        if (source is DownloadSource) {
            result.add(DownloadMediaFile.fromFile(source, "/"))
        } else {
            synchronized(selectedMediaFilesSet) {
                selectedMediaFilesSet[source]?.let { result.addAll(it) }
                Ln.logError("MediaFileManager", "getMediaFilesOfSource selectedMediaFilesSet[source]=${selectedMediaFilesSet[source]} ${System.identityHashCode(source)} ${System.identityHashCode(selectedMediaFilesSet[source])}")
            }
        }
        if (result.isEmpty() && source is ExternalStorageSource) {
            result.add(ExternalStorageMediaFile.createFromFile(source, "/"))
        }
        Ln.logError("MediaFileManager", "getMediaFilesOfSource $source returned ${result.size} media files")
        return result
    }

    fun findSource(
        mediaFile: MediaFile
    ): Source? {
        // When several sources can play the file the last one in copySources wins; null means none
        // can.
        var matchedSource: Source? = null
        SourceManager.copySources.forEach { source ->
            if (source.canPlay(mediaFile)) matchedSource = source
        }
        return matchedSource
    }

    /**
     * True only when exactly one source's set contains the file; none or several give false, and
     * with several the matching sources are logged.
     */
    fun isInSelectedSource(mediaFile: MediaFile): Boolean = synchronized(selectedMediaFilesSet) {
        selectedMediaFilesSet.filter { (source, _) ->
            selectedMediaFilesSet[source]?.contains(mediaFile) ?: false
        }.keys.toList().let { sources ->
            if (sources.size == 1) {
                sources.first()
            } else if (sources.size > 1) {
                Ln.logInfo(
                    "MediaFileManager",
                    "too many(${sources.size}) sources found for mediaFile: $mediaFile"
                )
                sources.forEachIndexed { index, source ->
                    Ln.logError("MediaFileManager", "$index: $source")
                }
                null
            } else null
        }
    } != null

    // 从服务端移除 MediaFiles
    fun doRemove(
        source: Source,
        listener: Consumer<ArrayList<MediaFile>>?,
        mediaFiles: ArrayList<MediaFile>,
        notifyUpdated: Boolean
    ) {
        // The copy keeps later changes by the caller out of both the request and the map update.
        val mediaFileToRemove = ArrayList(mediaFiles)
        // An empty list sends no request and reports success with the empty copy.
        if (mediaFileToRemove.isEmpty()) {
            Ln.logError("MediaFileManager", "no mediaFiles need to remove.")
            TaskExecutor.post {
                listener?.onSuccess(mediaFileToRemove)
            }
            return
        }
        mediaFileToRemove.take(20).forEachIndexed { index, mediaFile ->
            Ln.logError("MediaFileManager", "remove$index ${mediaFile.filePath()}")
        }

        val driveType = source.type()
        // Files whose toJsonObject returns null are left out of the request, but they are still
        // removed from the map on success.
        val list = mediaFileToRemove.mapNotNull { it.toJsonObject() }

        val removeListener = object : BaseNetworkListener<RemoveMediaFileResponse>() {
            override fun onSuccess(response: RemoveMediaFileResponse) {
                var removed = 0
                // Removes the files from every source's set, not only the given one; removed
                // counts how many sets changed.
                synchronized(selectedMediaFilesSet) {
                    selectedMediaFilesSet.values.forEach {
                        if (it.removeAll(mediaFileToRemove.toSet())) removed++
                    }
                }
                mediaFileToRemove.take(20)
                    .forEach { f ->
                        Ln.logInfo("MediaFileManager", "remove success ${f.filePath()}")
                    }

                // Only when a set changed is the given source saved on the handler thread; there
                // the listener and the optional event follow the save. Only the given source is
                // saved here.
                if (removed > 0) {
                    handler.post {
                        saveMediaFiles(source, System.currentTimeMillis())
                        TaskExecutor.post {
                            listener?.onSuccess(mediaFileToRemove)
                        }
                        if (notifyUpdated) EventBus.getDefault().post(MediaFileUpdatedEvent())
                    }
                } else {
                    TaskExecutor.post {
                        listener?.onSuccess(mediaFileToRemove)
                    }
                }
            }

            override fun onError(error: VolleyError) {
                Ln.logError("MediaFileManager", "remove error: $error")
                TaskExecutor.post {
                    listener?.onError(-1, error.toString())
                }
            }

            override fun onFailure(response: FailureResponse<RemoveMediaFileResponse>): Boolean {
                Ln.logError("MediaFileManager", "remove failed: $response")
                TaskExecutor.post {
                    listener?.onError(-1, response.toString())
                }
                return true
            }
        }

        ApiConfig.Url.verifySeparateConfig()
        // The DELETE carries a JSON body of the form {"list": [...]} built from the converted
        // files.
        addRequest(
            RemoveMediaFileRequest(
                Request.Method.DELETE,
                "https://api.videodrive.example/a/v1/drive/$driveType",
                null,
                JsonHelper.toJsonWithType(
                    mapOf("list" to list),
                    Map::class.java
                ),  // json payload
                removeListener
            )
        )
    }

    // 向服务端添加 MediaFiles
    fun add(
        source: Source,
        listener: Consumer<ArrayList<MediaFile>>?,
        mediaFiles: ArrayList<MediaFile>,
        notifyUpdated: Boolean
    ) {
        // An empty list sends no request and reports success.
        if (mediaFiles.isEmpty()) {
            Ln.logError("MediaFileManager", "no mediaFiles need to add.")
            TaskExecutor.post {
                listener?.onSuccess(mediaFiles)
            }
            return
        }
        mediaFiles.take(20).forEachIndexed { index, mediaFile ->
            Ln.logError("MediaFileManager", "add$index filePath: ${mediaFile.filePath()} f: $mediaFile")
        }

        val driveType = source.type()
        // Files that fail to convert are not sent, yet all of mediaFiles go into the map on
        // success.
        val mediaFilesJson = ArrayList(mediaFiles.mapNotNull { it.toJsonObject() })

        val addListener = object : BaseNetworkListener<AddMediaFileResponse>() {
            override fun onSuccess(response: AddMediaFileResponse) {
                synchronized(selectedMediaFilesSet) {
                    // getOrPut makes sure the set exists. HashSet.addAll keeps an existing equal
                    // element, so the removeIf and second addAll are what swap in the new
                    // instances: an old entry equal to a new file survives the first addAll, is
                    // removed with the new one by removeIf, and only the new one is added back.
                    selectedMediaFilesSet.getOrPut(source) { hashSetOf() }.addAll(mediaFiles)
                    // 用新的实例替换集合中已存在的相同文件
                    selectedMediaFilesSet[source]?.removeIf { it in mediaFiles }
                    selectedMediaFilesSet[source]?.addAll(mediaFiles)
                }

                mediaFiles.take(20).forEachIndexed { index, mediaFile ->
                    Ln.logError("MediaFileManager", "add$index success ${mediaFile.filePath()}")
                }

                // Nested cleanup runs before the save, so the database gets the cleaned set; both
                // run on the handler thread, while the listener below may be called before they
                // finish.
                handler.post {
                    removeNestedMediaFiles(source)
                    saveMediaFiles(source, System.currentTimeMillis())
                }
                TaskExecutor.post {
                    listener?.onSuccess(mediaFiles)
                }
                // The event is posted from the network callback's thread, possibly before the save
                // above has run.
                if (notifyUpdated) EventBus.getDefault().post(MediaFileUpdatedEvent())
            }

            override fun onError(error: VolleyError) {
                Ln.logError("MediaFileManager", "add error: $error")
                TaskExecutor.post {
                    listener?.onError(-1, error.toString())
                }
            }

            override fun onFailure(response: FailureResponse<AddMediaFileResponse>): Boolean {
                Ln.logError("MediaFileManager", "add failed: $response")
                TaskExecutor.post {
                    listener?.onError(-1, response.toString())
                }
                return true
            }
        }

        addRequest(
            AddMediaFileRequest(
                driveType,
                mediaFilesJson,
                addListener
            )
        )
    }

    fun updateMediaFilesOfSource(
        source: Source,
        toRemove: ArrayList<MediaFile> = arrayListOf(),
        mediaFilesToAdd: ArrayList<MediaFile>,
        toOnlyImport: ArrayList<MediaFile> = arrayListOf(),
        notifyUpdated: Boolean = true,
        listener: Consumer<ArrayList<MediaFile>>?
    ) {
        Ln.logWarning(
            "MediaFileManager",
            "updateMediaFilesOfSource: source=$source toRemove=${toRemove.size} toAdd=${mediaFilesToAdd.size} toOnlyImport=${toOnlyImport.size}"
        )

        // The copies let the caller reuse its lists. MediaFileUpdateTask runs on TaskExecutor and
        // receives both the caller's toOnlyImport and its copy.
        val toOnlyImportSafe = arrayListOf<MediaFile>().apply { addAll(toOnlyImport) }
        val toRemoveSafe = arrayListOf<MediaFile>().apply { addAll(toRemove) }
        val toMarkCustomNameSafe = arrayListOf<MediaFile>().apply { addAll(mediaFilesToAdd) }

        // 放在taskExecutor执行
        TaskExecutor.execute(
            MediaFileUpdateTask(
                source, toRemoveSafe, notifyUpdated, toMarkCustomNameSafe, toOnlyImport, toOnlyImportSafe, listener
            )
        )
    }

    // 同步数据，并更新数据库
    fun sync(callback: Consumer<Unit>? = null, syncTime: Long = System.currentTimeMillis()) {
        Ln.logError("MediaFileManager", "sync($syncTime) ...")
        // querySyncTime is when this call began, while syncTime may come from the caller; both go
        // to MediaFileSyncTask.
        val querySyncTime = System.currentTimeMillis()
        // Per-source file queries start only after SourceManager.sync reports success; on failure
        // the callback, if given, gets -1 and the message.
        val sourceConsumer = object : Consumer<HashSet<Source>> {
            override fun onSuccess(value: HashSet<Source>) {
                TaskExecutor.execute(MediaFileSyncTask(syncTime, querySyncTime, callback))
            }

            override fun onError(code: Int, message: String) {
                Ln.logInfo("MediaFileManager", "sync($syncTime) failed: $message")
                if (callback != null) {
                    TaskExecutor.post {
                        callback.onError(-1, message)
                    }
                }
            }
        }
        SourceManager.sync(sourceConsumer, syncTime)
    }

    private fun postSyncTask() {
        // Because loads share the handler thread, a load posted before a sync's query results runs
        // before they are applied.
        handler.post {
            loadMediaFiles(null)
        }
    }

    // 从服务端查询某个 Source 的媒体文件
    fun queryMediaFilesOfSource(
        syncTime: Long,
        sourceToRefresh: Source,
        listener: Consumer<HashSet<MediaFile>>?
    ) {
        Ln.logError("MediaFileManager", "queryMediaFilesOfSource($syncTime) $sourceToRefresh")
        val driveType = sourceToRefresh.type()
        val queryListener = object : BaseNetworkListener<MediaFilesResponse>() {
            override fun onSuccess(response: MediaFilesResponse) {
                Ln.logInfo(
                    "MediaFileManager",
                    "queryMediaFilesOfSource($syncTime) ${sourceToRefresh}: return: ${response.list.size}"
                )
                // Parsing, resolution, cleanup and saving all run on the handler thread,
                // serialised with other loads and saves.
                handler.post {
                    val mediaFiles = HashSet<MediaFile>(response.list.mapNotNull { MediaFile.fromJsonObject(it) })
                    val resolved = resolveSources(mediaFiles)
                    synchronized(selectedMediaFilesSet) {
                        // Only files resolving to this source replace its set; files that resolve
                        // only elsewhere are dropped, and a response with no match empties the
                        // set. The listener still gets every parsed file.
                        selectedMediaFilesSet[sourceToRefresh] = resolved[sourceToRefresh] ?: hashSetOf()
                    }
                    removeNestedMediaFiles(sourceToRefresh)
                    saveMediaFiles(sourceToRefresh, syncTime)
                    TaskExecutor.post {
                        listener?.onSuccess(mediaFiles)
                    }
                }
            }

            override fun onError(error: VolleyError) {
                Ln.logInfo(
                    "MediaFileManager", "queryMediaFilesOfSource($syncTime) ${sourceToRefresh}, error: $error"
                )
                TaskExecutor.post {
                    listener?.onError(-1, error.toString())
                }
            }

            override fun onFailure(response: FailureResponse<MediaFilesResponse>): Boolean {
                Ln.logInfo(
                    "MediaFileManager",
                    "queryMediaFilesOfSource($syncTime) ${sourceToRefresh}, failed: $response"
                )
                TaskExecutor.post {
                    listener?.onError(-1, response.toString())
                }
                return true
            }
        }

        ApiConfig.Url.verifySeparateConfig()
        addRequest(
            MediaFilesRequest(
                Request.Method.GET,
                "https://api.videodrive.example/a/v1/drive/$driveType",
                null,
                null,
                queryListener
            )
        )
    }

    fun forgetSource(source: Source) {
        // Drops the source from memory only; its database records are untouched.
        synchronized(selectedMediaFilesSet) { selectedMediaFilesSet.remove(source) }
    }

    fun removeMediaFilesOfSource(
        sourceToRemove: Source,
        listener: Consumer<ArrayList<MediaFile>>?
    ) {
        // Snapshots the source's files; with none, doRemove reports success at once without a
        // request.
        val mediaFilesToRemove = ArrayList<MediaFile>().apply {
            synchronized(selectedMediaFilesSet) {
                selectedMediaFilesSet[sourceToRemove]?.let { addAll(it) }
            }
        }
        Ln.logError(
            "MediaFileManager",
            "removeMediaFilesOfSource($sourceToRemove) removing ${mediaFilesToRemove.size} mediaFiles."
        )
        val innerListener = object : Consumer<ArrayList<MediaFile>> {
            override fun onSuccess(value: ArrayList<MediaFile>) {
                // Posts MediaFileUpdatedEvent on every success, an empty removal included, and
                // passes on the snapshot rather than the list doRemove reports.
                EventBus.getDefault().post(MediaFileUpdatedEvent())
                listener?.onSuccess(mediaFilesToRemove)
            }
            override fun onError(code: Int, message: String) {
                listener?.onError(code, message)
            }
        }
        doRemove(sourceToRemove, innerListener, mediaFilesToRemove, true)
    }

    /** Result of one source's query in MediaFileSyncTask: a success marks the sync successful. */
    class SyncQueryCallback(
        private val syncId: Long,
        private val source: Source,
        private val allSuccess: Ref.BooleanRef,
        private val doneCountDown: CountDownLatch,
        private val failedMessage: Ref.ObjectRef<String>
    ) : Consumer<HashSet<MediaFile>> {
        override fun onSuccess(value: HashSet<MediaFile>) {
            Ln.logError("MediaFileManager", "sync($syncId).queryMediaFilesOfSource ($source) ${value.size} files")
            // allSuccess is only ever set here and never cleared, so the batch counts as
            // successful if at least one source's query succeeds.
            allSuccess.element = true
            doneCountDown.countDown()
        }

        override fun onError(code: Int, message: String) {
            Ln.logError("MediaFileManager", "sync($syncId).queryMediaFilesOfSource ($source) failed: $message($code)")
            // Each failure overwrites the message, so only the last one reaches BatchCallbackTask;
            // both paths count down, giving the waiter one signal per source.
            failedMessage.element = message
            doneCountDown.countDown()
        }
    }

    /** Reports the outcome of MediaFileSyncTask to its callback. */
    class BatchCallbackTask(
        private val allSuccess: Ref.BooleanRef,
        private val callback: Consumer<Unit>,
        private val failedMessage: Ref.ObjectRef<String>
    ) : Runnable {
        override fun run() {
            // Reads the shared refs, so it should run only after the latch reaches zero for the
            // values to be final.
            if (allSuccess.element) callback.onSuccess(Unit) else callback.onError(-1, failedMessage.element)
        }
    }
}
