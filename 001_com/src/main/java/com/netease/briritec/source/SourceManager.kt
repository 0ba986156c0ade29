/*
 * Keeps the process-wide set of drive sources. The set is loaded from the stored source revisions
 * on first use, replaced from the server's token list by sync, and written back by
 * saveSourcesSync. Before sync swaps the set under the set's own lock, it refreshes tokens that
 * are close to expiry and updates user info, blocking on latches while it does so. Token refresh
 * for one source goes through updateToken, which lets one refresh run per source and parks later
 * consumers in pendingConsumers until the holder releases that source's semaphore. Every access to
 * the set in this object synchronizes on the set itself, and a change of logged-in user clears it.
 */
package com.netease.briritec.source

import android.net.Uri
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.ConsumerErrorRunnable
import com.netease.briritec.ConsumerResponseRunnable
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.MediaFileManager
import com.netease.briritec.database.dao.SourceRevision
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.event.SourceTokenInvalidEvent
import com.netease.briritec.event.SourceTokenValidEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AddCredentialsRequest
import com.netease.briritec.network.request.RemoveCredentialsRequest
import com.netease.briritec.network.request.AddCredentialsResponse
import com.netease.briritec.network.request.DriveTokensResponse
import com.netease.briritec.network.request.GetDriveTokensRequest
import com.netease.briritec.network.request.GetSingleDriveTokenRequest
import com.netease.briritec.network.request.GetSingleDriveTokenResponse
import com.netease.briritec.network.request.GetTokenDeleteStatusRequest
import com.netease.briritec.network.request.GetTokenDeleteStatusResponse
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import com.netease.libclouddisk.ResultCallback
import com.ps.framework.network.Param
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object SourceManager {

    /**
     * Exposed as a plain Java field. The set's monitor is the lock that every method here takes
     * around reads and writes.
     */
    @JvmField
    val sources = HashSet<Source>() // never null

    /**
     * Each read builds a new HashSet under the lock, so callers can iterate or change the result
     * without touching the shared set; the Source objects inside are shared, not copied.
     */
    val copySources: HashSet<Source>
        get() {
            synchronized(this.sources) { return HashSet(this.sources) }
        }

    /**
     * Runs once, on first access to the object, before any other member is used.
     */
    init {
        try {
            // A failed registration is only printed; onLoginStateChangedEvent then gets no events,
            // but the rest of the object still works.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On Android TV, loadOnce is handed to GlobalScope.launchIO instead of being called on the
        // initializing thread as in the else branch, so readers may see the set before the stored
        // sources are in it.
        if (APPBuildConfig.isAndroidTv()) {
            GlobalScope.launchIO {
                loadOnce()
            }
        } else {
            loadOnce()
        }
    }

    /** A copy of the sources, safe to iterate without the lock. */
    @JvmStatic
    fun copySources(): HashSet<Source> = copySources

    /** The source that can play the file (the file's drive user and type match). */
    fun findSource(mediaFile: MediaFile): Source? = copySources.firstOrNull { it.canPlay(mediaFile) }

    /**
     * The source of a file that no known source plays yet: the sources are synced from the
     * server first, then looked up again; none is a failure.
     */
    fun requestSource(mediaFile: MediaFile, callback: ResultCallback<Source>) {
        // The current time serves as the sync id, which sync only writes into its log lines.
        sync(object : Consumer<HashSet<Source>> {
            override fun onSuccess(value: HashSet<Source>) {
                // The set passed to onSuccess is not used; findSource reads the shared set again,
                // and the -1 failure covers a sync that still yields no matching source.
                val source = findSource(mediaFile)
                if (source != null) callback.onSuccess(source) else callback.onFailure(-1, "no source plays $mediaFile")
            }

            // Sync errors reach the caller with their code and message unchanged.
            override fun onError(code: Int, message: String) = callback.onFailure(code, message)
        }, System.currentTimeMillis())
    }

    fun findSourceByTypeAndUser(type: String, userId: String): Source? {
        // Both the type and the userId must match. When nothing in the set matches, the
        // DownloadSource.empty placeholder still resolves for its own type and user without being
        // stored in the set.
        return synchronized(sources) {
            sources.find { it.type() == type && it.userId == userId } ?: run {
                if (type == DownloadSource.empty.type() && userId == DownloadSource.empty.userId) {
                    // synchronized is inline, so this return leaves the whole function and
                    // releases the lock on the way out.
                    return DownloadSource.empty
                }
                null
            }
        }
    }

    fun findSourceByUri(uri: Uri): Source? {
        return synchronized(sources) {
            // The URI scheme is compared with the source type and the user-info part with userId.
            // The empty download source matches on scheme alone, whatever the user-info is.
            sources.find { it.type() == uri.scheme && it.userId == uri.userInfo } ?: run {
                if (uri.scheme == DownloadSource.empty.type()) {
                    return DownloadSource.empty
                }
                null
            }
        }
    }

    fun findSourceById(sourceId: String): Source? {
        return synchronized(sources) {
            // Matches on key; DownloadSource.empty's key resolves to the placeholder when it is
            // not in the set.
            sources.find { it.key == sourceId } ?: run {
                if (sourceId == DownloadSource.empty.key) {
                    return DownloadSource.empty
                }
                null
            }
        }
    }

    /**
     * Holds one single-permit semaphore per source. updateToken creates it on first use, and
     * nothing in this object removes it. The permit is held for a whole refresh and is released by
     * whichever completion path ends that refresh.
     */
    private val semaphores = HashMap<Source, Semaphore>()

    /* consumers in wait list, in order */
    private val pendingConsumers = HashMap<Source, ArrayList<Consumer<Source>?>>()

    // serializes updateDyingTokenSync runs
    private val dyingTokenLock = Any()

    private fun loadOnce() {
        // A database failure yields an empty list instead of an exception, so an unreadable table
        // leaves the set empty.
        val sourceRevisions: List<SourceRevision> = try {
            AppDatabase.getInstance().getSourceRevisionsDao().getAll()
        } catch (e: Throwable) {
            emptyList()
        }

        // runBlocking holds the calling thread while each revision is parsed on
        // Dispatchers.Default. awaitAll keeps the revision order, and filterNotNull drops rows
        // that failed to parse or belong to a disabled kind.
        val list = runBlocking(EmptyCoroutineContext) {
            sourceRevisions.map { sourceRevision ->
                async(Dispatchers.Default) {
                    // A source is kept unless the disable flag for its kind is set. For example,
                    // with disableEmbyMedia true an EmbySource becomes null and is dropped; kinds
                    // other than these four pass every check.
                    Source.fromJsonString(sourceRevision.sourceData)?.takeIf {
                        (!SharedPref.getConfig().disableEmbyMedia || it !is EmbySource) &&
                                (!SharedPref.getConfig().disableJellyfinMedia || it !is JellyfinSource) &&
                                (!SharedPref.getConfig().disableFnosMedia || it !is FnOSSource) &&
                                (!SharedPref.getConfig().disableZspaceMedia || it !is ZSpaceSource)
                    }
                }
            }.awaitAll().filterNotNull()
        }

        // The set is cleared and refilled in one locked step, so readers that take the lock never
        // see it half filled.
        synchronized(sources) {
            sources.clear()
            sources.addAll(list)
        }
    }

    /**
     * When `SharedPref.isPrivacyAgreed()` is false, no request is made and the consumer gets a copy of
     * the in-memory set. Otherwise each exit posts `SyncFinishedTask` with its own code: 0 for no
     * user, 1 for failure, 2 for a network error, 3 for done and 4 for a thrown exception.
     */
    fun sync(c: Consumer<HashSet<Source>>?, syncId: Long) {
        if (!SharedPref.isPrivacyAgreed()) {
            Ln.logError("SourceManager", "sync from local database")
            TaskExecutor.execute {
                // copySources is read when the task runs, not when sync is called.
                c?.onSuccess(copySources)
            }
            return
        }

        // Used only to log how long the whole sync took.
        val start = System.currentTimeMillis()
        Ln.logError("SourceManager", "sync(${syncId}) ...")

        // Wraps c so that success is logged inside a TaskExecutor.execute task and then handed on
        // through TaskExecutor.post, while errors go straight to TaskExecutor.post. When c is
        // null, only the log lines happen.
        val callback = object : Consumer<HashSet<Source>> {
            override fun onSuccess(value: HashSet<Source>) {
                TaskExecutor.execute(Runnable {
                    Ln.logError("SourceManager", "sync($syncId) success: ${value.map { it.type() }}, used ${System.currentTimeMillis() - start}ms")
                    TaskExecutor.post(Runnable { c?.onSuccess(value) })
                })
            }

            override fun onError(code: Int, message: String) {
                Ln.logInfo("SourceManager", "sync($syncId) failed: $message")
                TaskExecutor.post {
                    c?.onError(code, message)
                }
            }
        }

        Ln.logError("SourceManager", "querySources...")
        // The id captured here is compared with the current user again after the response arrives,
        // so the result of a request made for a user who has since logged out is not installed.
        val currentUserId = UserManager.getCurrentUser()?.id
        if (currentUserId.isNullOrEmpty()) {
            TaskExecutor.post(SyncFinishedTask(callback, 0))
            return
        }

        val listener = object : BaseNetworkListener<DriveTokensResponse>() {
            // handleTokenResponse is run through TaskExecutor.execute because it blocks on latches
            // and queries the database.
            override fun onSuccess(response: DriveTokensResponse) {
                Ln.logWarning("SourceManager", "get all tokens success")
                TaskExecutor.execute {
                    handleTokenResponse(response, currentUserId, callback)
                }
            }

            override fun onFailure(response: FailureResponse<DriveTokensResponse>): Boolean {
                Ln.logInfo("SourceManager", "CredentialsRequest failed: ${response}")
                TaskExecutor.post(SyncFinishedTask(callback, 1))
                return true
            }

            override fun onError(error: VolleyError) {
                Ln.logInfo("SourceManager", "CredentialsRequest error: $error")
                TaskExecutor.post(SyncFinishedTask(callback, 2))
            }
        }

        val url = ApiConfig.Url.driveAllTokensUrl
        // GET with no parameters or body; the server decides which user's tokens to return.
        addRequest(GetDriveTokensRequest(Request.Method.GET, url, null, null, listener))
    }

    internal fun handleTokenResponse(
        dataResponse: DriveTokensResponse,
        currentUserId: String,
        callback: Consumer<HashSet<Source>>
    ) {
        // Any throwable from parsing, refreshing or the database ends with code 4. If it is thrown
        // after the swap, the new set stays in place but the result is still reported as 4.
        try {
            // This local list shadows the field; the code below writes this.sources whenever it
            // means the shared set.
            val sources = ArrayList<Source>()

            // Each credential entry is turned back into a JSON string and parsed by
            // Source.fromJsonString. An entry that fails to parse is logged with a null type and
            // skipped. Every credential list below follows the same pattern.
            for (smbCredentials in dataResponse.smbCredentials) {
                val source: Source? = Source.fromJsonString(smbCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, smbCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (webdavCredentials in dataResponse.webdavCredentials) {
                val source: Source? = Source.fromJsonString(webdavCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, webdavCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (aliCredentials in dataResponse.aliCredentials) {
                val source: Source? = Source.fromJsonString(aliCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, aliCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (baiduCredentials in dataResponse.baiduCredentials) {
                val source: Source? = Source.fromJsonString(baiduCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, baiduCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (localCredentials in dataResponse.localCredentials) {
                val source: Source? = Source.fromJsonString(localCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, localCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (m139Credentials in dataResponse.m139Credentials) {
                val source: Source? = Source.fromJsonString(m139Credentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, m139Credentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (m123Credentials in dataResponse.m123Credentials) {
                val source: Source? = Source.fromJsonString(m123Credentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, m123Credentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            // The Emby, Jellyfin, fnOS and ZSpace lists are skipped entirely when their disable
            // flag is set, the same filter loadOnce applies to stored revisions.
            if (SharedPref.getConfig().disableEmbyMedia) {
                Ln.logWarning("SourceManager", "disable_emby_media = true, skip add embyCredentials")
            } else {
                for (embyCredentials in dataResponse.embyCredentials) {
                    val source: Source? = Source.fromJsonString(embyCredentials.toString())
                    Ln.logWarning("SourceManager", "get all tokens success, embyCredentials: type=${source?.type()}, userId=${source?.userId}")
                    if (source != null) {
                        sources.add(source)
                    }
                }
            }

            if (!SharedPref.getConfig().disableJellyfinMedia) {
                for (jellyfinCredentials in dataResponse.jellyfinCredentials) {
                    val source: Source? = Source.fromJsonString(jellyfinCredentials.toString())
                    Ln.logWarning("SourceManager", "get all tokens success, jellyfinCredentials: type=${source?.type()}, userId=${source?.userId}")
                    if (source != null) {
                        sources.add(source)
                    }
                }
            }

            if (!SharedPref.getConfig().disableFnosMedia) {
                for (fnOSCredentials in dataResponse.fnOSCredentials) {
                    val source: Source? = Source.fromJsonString(fnOSCredentials.toString())
                    Ln.logWarning("SourceManager", "get all tokens success, fnOSCredentials: type=${source?.type()}, userId=${source?.userId}")
                    if (source != null) {
                        sources.add(source)
                    }
                }
            }

            if (!SharedPref.getConfig().disableZspaceMedia) {
                for (zspaceCredentials in dataResponse.zspaceCredentials) {
                    val source: Source? = Source.fromJsonString(zspaceCredentials.toString())
                    Ln.logWarning("SourceManager", "get all tokens success, zspaceCredentials: type=${source?.type()}, userId=${source?.userId}")
                    if (source != null) {
                        sources.add(source)
                    }
                }
            }

            // The remaining lists have no disable flag and are always parsed.
            for (m189Credentials in dataResponse.m189Credentials) {
                val source: Source? = Source.fromJsonString(m189Credentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, m189Credentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (m115Credentials in dataResponse.m115Credentials) {
                val source: Source? = Source.fromJsonString(m115Credentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, m115Credentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (wopanCredentials in dataResponse.wopanCredentials) {
                val source: Source? = Source.fromJsonString(wopanCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, wopanCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            for (guangyaCredentials in dataResponse.guangyaCredentials) {
                val source: Source? = Source.fromJsonString(guangyaCredentials.toString())
                Ln.logWarning("SourceManager", "get all tokens success, guangyaCredentials: type=${source?.type()}, userId=${source?.userId}")
                if (source != null) {
                    sources.add(source)
                }
            }

            Ln.logWarning("SourceManager", "get all tokens success, UserManager.getUserInfo()?.id: ${UserManager.getCurrentUser()?.id}, ownerUid: $currentUserId")
            val start2 = System.currentTimeMillis()
            // The user is checked again before each stage because the stages block for a while.
            // After a user change the later stages are skipped, but saveSourcesSync still runs on
            // the set as it stands.
            if (UserManager.getCurrentUser()?.id == currentUserId) {
                // Blocks until every near-expiry token refresh started for this list has reported
                // back.
                updateDyingTokenSyncLocked(sources)
            }
            Ln.logWarning("SourceManager", "updateDyingTokenSync used ${System.currentTimeMillis() - start2}ms")

            val start3 = System.currentTimeMillis()
            if (UserManager.getCurrentUser()?.id == currentUserId) {
                // Blocks until every source's user-info update or connectivity check has counted
                // down.
                updateUserInfoSync(sources)
            }
            Ln.logWarning("SourceManager", "updateUserInfoSync used ${System.currentTimeMillis() - start3}ms")

            if (UserManager.getCurrentUser()?.id == currentUserId) {
                // The swap and the Emby bookkeeping run under the set's lock, so a locked reader
                // sees either the whole old set or the whole new one.
                synchronized(this.sources) {
                    val oldSources = ArrayList(this.sources)
                    this.sources.clear()
                    this.sources.addAll(sources)
                    Ln.logError("SourceManager", "CredentialsRequest return ${this.sources.size} Sources from server")
                    // Emby record rows are renamed to the current source names, then rows for any
                    // source key not in this list are deleted, so an Emby source that disappeared
                    // from the server also loses its records.
                    val embySources = ArrayList<BaseEmbySource>()
                    for (source in this.sources) {
                        if (source is BaseEmbySource) {
                            embySources.add(source)
                        }
                    }
                    for (embySource in embySources) {
                        AppDatabase.getInstance().getEmbyMediaRecordInfoDao().updateSourceName(embySource.key, embySource.name)
                    }
                    AppDatabase.getInstance().getEmbyMediaRecordInfoDao().deleteExceptSourceIds(ArrayList(embySources.map {
                        it.key
                    }))
                    if (oldSources != this.sources) {
                        // SourceUpdateEvent goes on the EventBus only once privacy is agreed, as
                        // in every other place this object posts it there.
                        if (SharedPref.isPrivacyAgreed()) {
                            EventBus.getDefault().post( SourceUpdateEvent())
                        }
                    }
                }
            }
            // Persists the set as it is now, whether or not the swap above happened.
            saveSourcesSync()
            TaskExecutor.post(SyncFinishedTask(callback, 3))
        } catch (throwable: Throwable) {
            Ln.logInfo("SourceManager", "querySources scheduleBackground threw: ${throwable.stackTraceToString()}")
            TaskExecutor.post(SyncFinishedTask(callback, 4))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // Only a real change of user id clears the set, which includes logging in from no user and
        // logging out. The block yields null for an already empty set, which skips the let, so the
        // event is posted only when something was actually removed.
        if (event.newUserInfo?.id != event.oldUserInfo?.id) {
            Ln.logError("SourceManager", "LoginStateChangedEvent($event): clear sources")
            synchronized(sources) {
                if (sources.isNotEmpty()) {
                    sources.clear()
                } else {
                    null
                }
            }?.let {
                if (SharedPref.isPrivacyAgreed()) {
                    EventBus.getDefault().post( SourceUpdateEvent())
                }
            }
        }
    }

    @Synchronized
    private fun saveSourcesSync() {
        val dao = AppDatabase.getInstance().getSourceRevisionsDao()

        // revisions is a mutable copy of what getBySourceId(null) returns. Each current source
        // either overwrites the sourceData of the entry that has its key or is appended as a new
        // entry.
        val revisions = dao.getBySourceId(null).toMutableList()
        synchronized(this.sources) {
            for (source in this.sources) {
                val sameIdRevision = revisions.find { it.sourceId == source.key }
                if (sameIdRevision != null) {
                    sameIdRevision.sourceData = source.toJSONString()
                    continue
                }
                Ln.logError("SourceManager", "saveSourcesSync add $source")
                revisions.add(
                    SourceRevision(
                        sourceId = source.key,
                        sourceData = source.toJSONString()
                    )
                )
            }
            // An entry is dropped when its sourceData is empty or no longer parses. An entry whose
            // sourceData is null is kept, because the leading null check makes the whole condition
            // false.
            revisions.removeIf { revision ->
                revision.sourceData != null && revision.sourceData?.takeIf { it.isNotEmpty() }?.let {
                    Source.fromJsonString(it)
                } == null
            }
        }

        Ln.logError("SourceManager", "saveSourcesSync ${revisions.size}")

        AppDatabase.getInstance().runInTransaction(
            // The stored revisions are replaced as a whole.
            Runnable {
                dao.deleteBySourceId(null)
                dao.insert(revisions)
            }
        )
    }

    /**
     * Uploads the source's credentials to its type's token URL and stores the source locally on
     * success. reason only appears in log lines.
     */
    fun addSource(source: Source, consumer: Consumer<Source>? = null, reason: String = "") {
        Ln.logWarning("SourceManager", "addSource, type: ${source.type()}, reason: $reason")
        val url = ApiConfig.Url.getDriveUserTokenUrl(source.type())

        val listener = object : BaseNetworkListener<AddCredentialsResponse>() {
            override fun onSuccess(response: AddCredentialsResponse) {
                Ln.logError("SourceManager", "addSource($reason) $source success.")
                synchronized(sources) {
                    // Removing first puts this instance in place of an equal entry, because
                    // HashSet.add keeps the existing element when an equal one is present.
                    sources.remove(source)
                    sources.add(source)
                    if (source is EmbySource) {
                        // Volley answers on the main thread, where Room refuses queries.
                        TaskExecutor.execute { AppDatabase.getInstance().getEmbyMediaRecordInfoDao().updateSourceName(source.key, source.name) }
                    }
                }
                // On success the consumer is handed to SourceRevisionTask rather than called here.
                TaskExecutor.execute(
                    SourceRevisionTask(source, consumer)
                )
            }

            override fun onFailure(response: FailureResponse<AddCredentialsResponse>): Boolean {
                Ln.logInfo("SourceManager", "addSource($reason).AddCredentialsRequest $source failed $response")
                // With a null consumer, failures and errors are only logged.
                if (consumer != null) {
                    TaskExecutor.post(
                        ConsumerResponseRunnable(consumer, response, 4)
                    )
                }
                return true
            }

            override fun onError(error: VolleyError) {
                Ln.logInfo("SourceManager", "addSource($reason).AddCredentialsRequest $source error $error")
                if (consumer != null) {
                    TaskExecutor.post(
                        ConsumerErrorRunnable(error, consumer)
                    )
                }
            }
        }

        // The body is a JSON object with a single credentials key that holds the serialized
        // source; removeSource sends the same shape.
        val param = JsonHelper.toJsonWithType(mapOf("credentials" to source), Map::class.java)
        val driveRequest = AddCredentialsRequest(Request.Method.POST, url, null, param, listener)
        addRequest(driveRequest)
    }

    /**
     * Deletes the source's credentials on the server (the body names them as addSource does); the
     * server answers with a delete task that RemoveSourceListener then polls (requestDeleteStatus),
     * which removes the source here and calls [callback].
     */
    fun removeSource(source: Source, callback: Consumer<Source>) {
        Ln.logWarning("SourceManager", "removeSource, type: ${source.type()}")
        val param = JsonHelper.toJsonWithType(mapOf("credentials" to source), Map::class.java)
        // Same per-type URL as addSource, sent with DELETE.
        addRequest(RemoveCredentialsRequest(Request.Method.DELETE, ApiConfig.Url.getDriveUserTokenUrl(source.type()), null, param, RemoveSourceListener(source, callback)))
    }

    fun checkSourcesTokenExpired(reason: String) {
        Ln.logWarning("SourceManager", "checkSourcesTokenExpired, $reason")

        // Works on a copy, so sources added or removed while the loop runs are not seen.
        // Cloud-drive kinds get updateUserInfo with no callback, WebDAV and SMB get a read probe,
        // and any other kind is skipped.
        val sourcesCopy = copySources
        for (source in sourcesCopy) {
            if (source is AliDiskSource ||
                source is BaiduDiskSource ||
                source is M115DiskSource ||
                source is M123DiskSource ||
                source is M139DiskSource ||
                source is M189DiskSource ||
                source is WoPanSource ||
                source is GuangyaDiskSource
            ) {
                source.updateUserInfo(null)
            } else if (source is WebDAVSource || source is SmbSource) {
                detectConnectivity(source)
            }
        }
    }

    private fun detectConnectivity(source: Source) {
        // Turns a single readStream call with a null first argument into an event: a success posts
        // SourceTokenValidEvent, an error posts SourceTokenInvalidEvent with true, and progress is
        // ignored. Nothing waits for the outcome.
        source.readStream(null, object : ProgressiveConsumer<List<MediaFile>> {
            override fun onSuccess(value: List<MediaFile>) {
                EventBus.getDefault().post(SourceTokenValidEvent(source.key))
            }

            override fun onError(code: Int, message: String) {
                EventBus.getDefault().post(SourceTokenInvalidEvent(source.key, true))
            }

            override fun onProgress() {}
        }, System.currentTimeMillis())
    }

    private fun updateUserInfoSync(sources: ArrayList<Source>) {
        Ln.logWarning("SourceManager", "updateUserInfoSync, size: ${sources.size}")
        // The latch counts one per source, and each source counts down exactly once. For example,
        // three cloud sources and one SMB source give a count of 4: the SMB source counts down as
        // soon as its probe is started, and the wait ends when the three callbacks (or throws)
        // arrive. An empty list gives a count of 0, and the wait returns at once.
        val latch = CountDownLatch(sources.size)
        for (source in sources) {
            if (source !is WebDAVSource && source !is SmbSource) {
                try {
                    source.updateUserInfo(object : Consumer<Source> {
                        override fun onSuccess(value: Source) {
                            latch.countDown()
                        }

                        override fun onError(code: Int, message: String) {
                            latch.countDown()
                        }
                    })
                } catch (throwable: Throwable) {
                    Ln.logInfo("SourceManager", "updateUserInfo threw: type=${source.type()}, ${throwable.stackTraceToString()}")
                    latch.countDown()
                }
                continue
            }
            // WebDAV and SMB sources only get a connectivity check
            try {
                detectConnectivity(source)
            } catch (throwable: Throwable) {
                Ln.logInfo("SourceManager", "detectConnectivity threw: type=${source.type()}, ${throwable.stackTraceToString()}")
            }
            latch.countDown()
        }
        // The calling thread waits here; in sync that is the TaskExecutor.execute thread running
        // handleTokenResponse, not the network listener.
        AppUtils.awaitLatch(latch, null)
    }

    private fun updateDyingTokenSyncLocked(sources: ArrayList<Source>) {
        // Only one token sweep runs at a time. A second sync that arrives during a sweep waits at
        // this lock and then sweeps its own list.
        synchronized(dyingTokenLock) {
            updateDyingTokenSync(sources)
        }
    }

    private fun updateDyingTokenSync(sources: ArrayList<Source>) {
        val needUpdateTokenSources = HashSet<Source>()

        for (source in sources) {
            // The minutes left before expiry are read from the source's concurrency value.
            val expireInMinutes = source.concurrency
            // Test hook that is never active in release builds: with the guangya_test_token_config
            // preference set, a GuangyaDiskSource with 0 to 118 minutes left is refreshed early.
            // For example, 60 minutes qualifies here but not under the 0..9 rule below.
            if (!AppUtils.isReleaseBuild() && SharedPref.getBoolean("guangya_test_token_config", false) && source is GuangyaDiskSource && expireInMinutes in 0..118) {
                Ln.logWarning("SourceManager", "GuangyaDiskSource expireInMinutes: $expireInMinutes, test update token")
                needUpdateTokenSources.add(source)
                continue
            }
            if (source is M139DiskSource) {
                // expiresTime is in epoch seconds, so the current time is divided by 1000. For
                // example, expiry three days from now gives 259,200 s, so leftHour is 72, which is
                // under 168 and triggers a refresh. A token that has already expired gives a
                // negative leftHour and is refreshed too.
                val offset = source.expiresTime - System.currentTimeMillis() / 1000
                val leftHour = (offset / 60L / 60L).toInt()
                Ln.logWarning("M139DiskSource", "needUpdateToken: expireTime: ${source.expiresTime}, updateTime: ${source.updateTime}, createTime: ${source.createTime}, leftHour: ${leftHour}")
                if (leftHour < 24 * 7) {
                    Ln.logDebug("SourceManager", "M139DiskSource update token.")
                    needUpdateTokenSources.add(source)
                }
                continue
            }
            // Other sources are refreshed only with 0 to 9 minutes left; a negative value or a
            // value of 10 or more is skipped.
            if (expireInMinutes in 0..9) {
                Ln.logDebug("SourceManager", "source $source is expiring in $expireInMinutes minutes. update its token.")
                needUpdateTokenSources.add(source)
            }
        }

        // With nothing to refresh, the method returns before any latch is created or waited on.
        if (needUpdateTokenSources.size < 1) {
            return
        }

        val latch = CountDownLatch(needUpdateTokenSources.size)
        Ln.logError("SourceManager", "update token of ${needUpdateTokenSources.size} sources ...")
        // Each refresh is issued one after another without waiting between them; the latch below
        // collects all of their completions.
        needUpdateTokenSources.updateTokenInOrder(latch)
        AppUtils.awaitLatch(latch, null)
        Ln.logError("SourceManager", "updateDyingTokenSync done.")
    }

    /**
     * Each source counts the latch down exactly once. A refused too-frequent call reports onError.
     * A call that finds the semaphore held is queued and is answered when the holder finishes. A
     * throw counts down directly. skipServerFetch = true goes straight to the local refresh.
     */
    private fun HashSet<Source>.updateTokenInOrder(
        latch: CountDownLatch
    ) {
        for ((m, source) in this.withIndex()) {
            Ln.logError(
                "SourceManager",
                "updating token ${m}/${this.size} $source ..."
            )

            try {
                updateToken(source, object : Consumer<Source> {
                    override fun onSuccess(value: Source) {
                        latch.countDown()
                    }

                    override fun onError(code: Int, message: String) {
                        latch.countDown()
                    }
                }, skipServerFetch = true)
            } catch (throwable: Throwable) {
                Ln.logInfo("SourceManager", "updateTokenInOrder threw: type=${source.type()}, ${throwable.stackTraceToString()}")
                latch.countDown()
            }
        }
    }

    @Synchronized
    fun updateToken(source: Source, consumer: Consumer<Source>?, skipServerFetch: Boolean) {
        val semaphore = semaphores.getOrPut(source) { Semaphore(1) }
        synchronized(semaphore) {
            // totalSpace is treated as a millisecond time here: with totalSpace at 1,000,000 and
            // the clock at 1,030,000 the gap is 30,000, under 60,000, so the call is refused with
            // -1 and nothing is queued.
            if (System.currentTimeMillis() - source.totalSpace < 60 * 1000) {
                Ln.logDebug("SourceManager", "updateToken too frequent, ignore:: $source")
                TaskExecutor.post {
                    consumer?.onError(-1, "updateToken too frequent, ignore")
                }
                return
            }
            // tryAcquire does not block: the first caller runs the refresh, and callers that
            // arrive while the permit is held are queued in pendingConsumers.
            if (semaphore.tryAcquire()) {
                val currentUserId = UserManager.getCurrentUser()?.id
                // Cloud-drive types first ask the server for a newer credential unless
                // skipServerFetch is set; every other case refreshes locally straight away.
                if (!skipServerFetch) {
                    if (Source.isCloudDriveType(source.type())) {
                        fetchServerCredentialAndMaybeApply(source, consumer, currentUserId, semaphore)
                    } else {
                        doActualRefresh(source, consumer, currentUserId, semaphore)
                    }
                } else {
                    doActualRefresh(source, consumer, currentUserId, semaphore)
                }
            } else {
                synchronized(pendingConsumers) {
                    // getOrPut seeds a new list with this consumer, so the contains check keeps it
                    // from being added twice. A list that was cleared after an earlier refresh is
                    // reused, and the consumer is added to it once. A null consumer is queued too
                    // and is skipped at delivery.
                    pendingConsumers.getOrPut(source) { arrayListOf(consumer) }.apply {
                        if (!contains(consumer)) {
                            add(consumer)
                        }
                    }
                }
            }
        }
    }

    /**
     * Entered while holding the semaphore. Every branch ends in applyServerCredential or
     * doActualRefresh, and those carry the release.
     */
    private fun fetchServerCredentialAndMaybeApply(source: Source, consumer: Consumer<Source>?, currentUserId: String?, semaphore: Semaphore) {
        Ln.logError("SourceManager", "fetchServerCredential of $source")
        val driveType = source.type()
        val driveUserId = source.userId

        val listener = object : BaseNetworkListener<GetSingleDriveTokenResponse>() {
            override fun onSuccess(response: GetSingleDriveTokenResponse) {
                // The parsing and the choice between applying and refreshing run in an IO
                // coroutine started by GlobalScope.launchIO.
                GlobalScope.launchIO {
                    val serverSource = response.credentials
                        .asSequence()
                        .map { Source.fromJsonString(it.toString()) }
                        .filterNotNull()
                        .find { it.type() == source.type() && it.userId == source.userId }
                    // totalSpace works as a freshness stamp: only a strictly larger server value
                    // is applied. For example, a server value of 5,000 against a local 4,000 is
                    // applied, while an equal value or no matching entry falls back to a local
                    // refresh.
                    if (serverSource != null && serverSource.totalSpace > source.totalSpace) {
                        applyServerCredential(source, serverSource, consumer, currentUserId, semaphore)
                    } else {
                        Ln.logError("SourceManager", "fetchServerCredential: no newer credential for $source (local=${source.totalSpace}, server=${serverSource?.totalSpace}), fallback to refresh")
                        doActualRefresh(source, consumer, currentUserId, semaphore)
                    }
                }
            }

            override fun onFailure(response: FailureResponse<GetSingleDriveTokenResponse>): Boolean {
                Ln.logDebug("SourceManager", "fetchServerCredential onFailure: $source, response=$response")
                // A failed or erroring lookup also falls back to a local refresh, so the semaphore
                // is still released on that path.
                doActualRefresh(source, consumer, currentUserId, semaphore)
                return true
            }

            override fun onError(error: VolleyError) {
                Ln.logDebug("SourceManager", "fetchServerCredential onError: $source, error=$error")
                doActualRefresh(source, consumer, currentUserId, semaphore)
            }
        }

        // The lookup is narrowed to one drive by its type and user id.
        val params = arrayOf(Param("drive_type", driveType), Param("drive_user_id", driveUserId))
        val driveRequest = GetSingleDriveTokenRequest(
            Request.Method.GET,
            ApiConfig.Url.driveTokenQueryUrl,
            params,
            null,
            listener
        )
        addRequest(driveRequest)
    }

    private fun applyServerCredential(source: Source, serverSource: Source, consumer: Consumer<Source>?, currentUserId: String?, semaphore: Semaphore) {
        // If the user changed since updateToken began, nothing is applied or saved. The direct
        // consumer and every queued consumer get -1, and the permit is released.
        if (UserManager.getCurrentUser()?.id != currentUserId) {
            Ln.logDebug("SourceManager", "applyServerCredential: user changed, ignore $source")
            consumer?.onError(-1, "Ignore token update: user changed")
            val ignoredList = ArrayList<Consumer<Source>?>()
            // The lock order is semaphore and then pendingConsumers at every release site in this
            // object. Callbacks run only after both locks are dropped.
            synchronized(semaphore) {
                synchronized(pendingConsumers) {
                    val pending = pendingConsumers[source]
                    if (pending != null) {
                        ignoredList.addAll(pending)
                        pending.clear()
                    }
                    semaphore.release()
                }
            }
            for (pc in ignoredList) {
                pc?.onError(-1, "Ignore token update: user changed")
            }
            return
        }

        // The source is updated in place, so the set entry, which is the same object, carries the
        // new credentials before they are persisted.
        source.updateFrom(serverSource)
        saveSourcesSync()
        if (SharedPref.isPrivacyAgreed()) {
            EventBus.getDefault().post( SourceUpdateEvent())
        }

        Ln.logWarning("SourceManager", "applyServerCredential: $source newer on server, skip refresh")
        // The direct consumer and the queued ones all receive the same updated source instance.
        consumer?.onSuccess(source)

        val pendingList = ArrayList<Consumer<Source>?>()
        synchronized(semaphore) {
            synchronized(pendingConsumers) {
                val pending = pendingConsumers[source]
                if (pending != null) {
                    pendingList.addAll(pending)
                    pending.clear()
                }
                semaphore.release()
            }
        }
        for (consumer in pendingList) {
            consumer?.onSuccess(source)
        }
    }

    /**
     * The refresh result arrives through `setRefreshListener`. When the user is unchanged, the
     * refreshed value is uploaded with `addSource`. If that upload fails, consumers still get
     * `onSuccess` with the refreshed value.
     */
    private fun doActualRefresh(source: Source, consumer: Consumer<Source>?, currentUserId: String?, semaphore: Semaphore) {
        Ln.logError("SourceManager", "updateToken of $source")
        // Setting the listener is the method's only action. Every outcome of the listener releases
        // the semaphore and answers the queued consumers.
        source.setRefreshListener(object : Consumer<Source> {
            override fun onSuccess(value: Source) {
                if (UserManager.getCurrentUser()?.id == currentUserId) {
                    // Only when the user is unchanged is the refreshed source uploaded; the upload
                    // is tagged updateToken in the logs.
                    addSource(value, object : Consumer<Source> {
                        override fun onSuccess(value2: Source) {
                            consumer?.onSuccess(value2)
                            // Queued consumers are collected and the list is cleared under both
                            // locks, and the permit is released there, so a caller that arrives
                            // afterwards starts a new refresh instead of joining a list that is
                            // already answered.
                            val l = ArrayList<Consumer<Source>?>()
                            synchronized(semaphore) {
                                synchronized(pendingConsumers) {
                                    val pending = pendingConsumers[value2]
                                    if (pending != null) {
                                        l.addAll(pending)
                                        pending.clear()
                                    }
                                    semaphore.release()
                                }
                            }
                            for (pc in l) {
                                pc?.onSuccess(value2)
                            }
                        }

                        override fun onError(code: Int, message: String) {
                            consumer?.onSuccess(value)
                            val l = ArrayList<Consumer<Source>?>()
                            synchronized(semaphore) {
                                synchronized(pendingConsumers) {
                                    // On an upload failure the refreshed value, not the uploaded
                                    // one, is what every consumer gets.
                                    val pending = pendingConsumers[value]
                                    if (pending != null) {
                                        l.addAll(pending)
                                        pending.clear()
                                    }
                                    semaphore.release()
                                }
                            }
                            for (pc in l) {
                                pc?.onSuccess(value)
                            }
                        }
                    }, "updateToken")
                } else {
                    // A user change is handled by this listener's own onError, which releases the
                    // permit and fails every consumer with -1.
                    onError(-1, "Ignore token update: user changed")
                }
            }

            override fun onError(code: Int, message: String) {
                // A failed refresh passes the same code and message to the direct consumer and to
                // every queued consumer.
                consumer?.onError(code, message)
                val l = ArrayList<Consumer<Source>?>()
                synchronized(semaphore) {
                    synchronized(pendingConsumers) {
                        val pending = pendingConsumers[source]
                        if (pending != null) {
                            l.addAll(pending)
                            pending.clear()
                        }
                        semaphore.release()
                    }
                }
                for (pc in l) {
                    pc?.onError(code, message)
                }
            }
        })
    }

    fun requestDeleteStatus(
        source: Source,
        deleteKey: String,
        timeout: Long,
        callback: Consumer<Source>
    ) {
        val finalTaskKey = deleteKey
        // The timeout argument is used as the delay before each further poll.
        val requestTimestamp = timeout
        val listener = object : BaseNetworkListener<GetTokenDeleteStatusResponse>() {
            override fun onSuccess(response: GetTokenDeleteStatusResponse) {
                // Statuses 0 and 2 finish the removal locally and 1 polls again. Any other status
                // ends the polling without a callback.
                when (response.taskStatus) {
                    // Removal order: in-memory set, database rows, MediaFileManager, offline cache;
                    // only then is the callback posted, so it sees a fully removed source.
                    0, 2 -> TaskExecutor.execute(Runnable {
                        synchronized(sources) { sources.remove(source) }
                        val db = AppDatabase.getInstance()
                        // Scraped video rows are matched by type and path2; the other tables are
                        // matched by the source key.
                        db.getScrapeVideosDao().deleteBySource(source.type(), source.path2)
                        db.getSourceRevisionsDao().deleteBySourceId(source.key)
                        db.getEmbyMediaRecordInfoDao().deleteBySourceId(source.key)
                        MediaFileManager.forgetSource(source)
                        // OfflineCacheManager is called directly with SourceUpdateEvent(null)
                        // instead of the event being posted on the EventBus, so no other
                        // subscriber receives it.
                        OfflineCacheManager.onSourceUpdateEvent(SourceUpdateEvent(null))
                        TaskExecutor.post(Runnable { callback.onSuccess(source) })
                    })
                    // still deleting on the server: poll again later
                    1 -> TaskExecutor.scheduleDelayed(Runnable {
                        requestDeleteStatus(source, finalTaskKey, requestTimestamp, callback)
                    }, requestTimestamp)
                }
            }

            override fun onFailure(response: FailureResponse<GetTokenDeleteStatusResponse>): Boolean {
                Ln.logInfo("SourceManager", "refreshDeleteState $source failed $response")
                // Failures and errors here report code 0, while RemoveSourceListener reports code
                // 1 for the same kinds of outcome.
                TaskExecutor.post(FailureResponseLogTask(callback, response, 0))
                return true
            }

            override fun onError(error: VolleyError) {
                Ln.logInfo("SourceManager", "refreshDeleteState $source error $error")
                TaskExecutor.post(VolleyErrorLogTask(callback, error, 0))
            }
        }
        // The task key travels as the task_key parameter; the body is an empty string.
        val driveRequest = GetTokenDeleteStatusRequest(
            Request.Method.GET,
            ApiConfig.Url.getDriveTokenDeleteStatusUrl(),
            arrayOf(Param("task_key", finalTaskKey)),
            "",
            listener
        )
        addRequest(driveRequest)
    }
}
