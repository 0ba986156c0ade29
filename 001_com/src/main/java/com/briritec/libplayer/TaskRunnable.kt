/*
 * Runs one of several deferred jobs, chosen by kind, so that one Runnable type can carry different
 * work onto an executor. Kind 0 applies an external subtitle result to a PlayerViewModel, kind 1
 * hands a WebDAV file list to a ProgressiveConsumer, kind 2 scans a WebDAV root to detect a public
 * service, and any other kind records a Sentry orientation breadcrumb. Each constructor fills
 * payload and target with objects that run() later casts back according to kind. Kind 2 never
 * answers the consumer directly: it posts a follow-up task, either a kind-1 TaskRunnable, a
 * DeferredPlayerTask or an ExceptionToErrorRunnable, to TaskExecutor.
 */
package com.briritec.libplayer

import android.content.res.Configuration
import com.netease.briritec.MediaFileFilterFunction
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import com.netease.briritec.source.ExceptionToErrorRunnable
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVMediaFile
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.libclouddisk.ProgressiveConsumer
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.SentryLevel
import io.sentry.android.core.AppComponentsBreadcrumbsIntegration
import io.sentry.protocol.Device
import okhttp3.HttpUrl
import java.util.Locale

class TaskRunnable : Runnable {
    /**
     * Builds a kind-0 task holding a subtitle query result and the view model that it updates.
     */
    constructor(state: PlayerViewModel.ExternalSubtitleQuery, viewModel: PlayerViewModel, startTime: Long) {
        this.kind = 0
        this.payload = state
        this.startTime = startTime
        this.target = viewModel
    }
    /**
     * Builds a kind-1 task holding an already collected file list and the consumer that receives
     * it.
     */
    constructor(startTime: Long, files: ArrayList<*>, consumer: ProgressiveConsumer<List<MediaFile>>) {
        this.kind = 1
        this.payload = files
        this.startTime = startTime
        this.target = consumer
    }

    // Selects which of the task bodies in run() this instance executes.
    val kind: Int
    /**
     * Its runtime type depends on kind, and run() casts it without checking, so a mismatched kind
     * fails with a ClassCastException.
     */
    val payload: Any
    /**
     * Kind 0 uses this as the base for elapsed time, kinds 1 and 2 print it as a label in logs,
     * and other kinds pass it to the Breadcrumb constructor.
     */
    val startTime: Long
    val target: Any
    override fun run() {
        when (this.kind) {
            0 -> {
                val state = this.payload as PlayerViewModel.ExternalSubtitleQuery
                val viewModel = this.target as PlayerViewModel
                // Stale results are dropped: a query with requestId 3 is ignored once the view
                // model has moved on to 4.
                if (state.requestId == viewModel.requestId) {
                    // The subtitles are appended to any already in the list, not put in place of
                    // them.
                    viewModel.externalSubtitles.addAll(state.subtitles)
                    viewModel.isStarted = true
                    val logger = Ln
                    for (entry in viewModel.externalSubtitles) {
                        logger.logError("PlayerViewModel", "externalSubtitle return: $entry")
                    }
                    logger.logError(
                        "PlayerViewModel",
                        "externalSubtitle used ${System.currentTimeMillis() - this.startTime}ms, " +
                            "return: ${viewModel.externalSubtitles.size}"
                    )
                }
            }
            1 -> {
                val files = this.payload as ArrayList<WebDAVMediaFile>
                val consumer = this.target as ProgressiveConsumer<List<MediaFile>>
                Ln.logError(
                    "WebDAVSource",
                    "queryMediaFilesUnder(${this.startTime}) null found ${files.size}"
                )
                // The consumer gets the list first and then the progress call, in this order.
                consumer.onSuccess(files)
                consumer.onProgress()
            }
            2 -> {
                val source = this.payload as WebDAVSource
                val consumer = this.target as ProgressiveConsumer<List<MediaFile>>
                var baseUrl: HttpUrl? = null
                try {
                    baseUrl = source.getBaseUrl()
                    val webdavRegexes = SharedPref.getConfig().publicWebDAVRegex
                    val knownServiceRegexes = SharedPref.getConfig().publicWebDAVBlacklist
                    val files = ArrayList<WebDAVMediaFile>()
                    // Filling files at "/" is done through MediaFileFilterFunction, which receives
                    // the same list cast to ArrayList<MediaFile>.
                    WebDAVSource.queryDavProperties(source, baseUrl, "/", MediaFileFilterFunction(files as ArrayList<MediaFile>, 3))

                    val fileNames = ArrayList<String>(files.size).apply {
                        for (file in files) add(file.fileName)
                    }

                    var matchedPublicRegexName: String? = null
                    // No break here, so when several regex sets match, the last matching one's
                    // name wins.
                    for (regex in webdavRegexes) {
                        if (regex.allRegexesMatch(fileNames)) {
                            matchedPublicRegexName = regex.name
                        }
                    }

                    var alreadyKnownPublicRegexMatched = false
                    if (knownServiceRegexes.isNotEmpty()) {
                        // The blacklist holds names, and each is looked up among
                        // publicWebDAVRegex; a name with no regex of that name is skipped.
                        for (knownRegexName in knownServiceRegexes) {
                            val knownRegex = webdavRegexes.firstOrNull {
                                it.name == knownRegexName
                            }
                            if (knownRegex != null && knownRegex.allRegexesMatch(fileNames)) {
                                alreadyKnownPublicRegexMatched = true
                                break
                            }
                        }
                    }

                    if (matchedPublicRegexName != null) {
                        Ln.logError(
                            "WebDAVSource",
                            "queryMediaFilesUnder(${this.startTime}) public webdav service detected: $matchedPublicRegexName"
                        )
                        source.publicService = matchedPublicRegexName
                        val sources = SourceManager.copySources()
                        val containsSourceInRecord = sources.contains(source)
                        // The public-service tag is saved if the service is not blacklisted or the
                        // source is already recorded, and only when the current user's id equals
                        // ownerId. With no current user, that holds only if ownerId is null too.
                        if (!alreadyKnownPublicRegexMatched || containsSourceInRecord) {
                            val currentUser = UserManager.getCurrentUser()
                            if (currentUser?.id == source.ownerId) {
                                SourceManager.addSource(source, null, "updateWebDAVPublicInfo")
                            }
                        }
                    }

                    // A blacklisted match gets a DeferredPlayerTask instead of the file list.
                    if (alreadyKnownPublicRegexMatched) {
                        TaskExecutor.post(DeferredPlayerTask(this.startTime, consumer))
                    } else {
                        TaskExecutor.post(TaskRunnable(this.startTime, files, consumer))
                    }
                } catch (e: Throwable) {
                    // A throwable with a null message is reported by its class name instead.
                    val errorMessage = e.message ?: e.javaClass.name
                    Ln.logInfo(
                        "WebDAVSource",
                        "queryMediaFilesUnder(${this.startTime}) root failed, source=$source url=$baseUrl: $errorMessage"
                    )
                    ContextUtils.logException(e)
                    // Failures reach the consumer only through this posted runnable, never by a
                    // direct call.
                    TaskExecutor.post(ExceptionToErrorRunnable(e, consumer, 4))
                }
            }
            else -> {
                val integration = this.payload as AppComponentsBreadcrumbsIntegration
                val newConfig = this.target as Configuration
                // Nothing is recorded while integration.scopes is null.
                if (integration.scopes != null) {
                    val orientation = integration.context.resources.configuration.orientation
                    // Any orientation other than portrait or landscape maps to null and is written
                    // as "undefined".
                    val deviceOrientation = when (orientation) {
                        Configuration.ORIENTATION_PORTRAIT -> Device.DeviceOrientation.PORTRAIT
                        Configuration.ORIENTATION_LANDSCAPE -> Device.DeviceOrientation.LANDSCAPE
                        else -> null
                    }
                    // For example, LANDSCAPE becomes "landscape".
                    val orientationStr = deviceOrientation?.name?.lowercase(Locale.ROOT) ?: "undefined"
                    val cfgBreadcrumb = Breadcrumb(this.startTime).apply {
                        type = "navigation"
                        category = "device.orientation"
                        setData("position", orientationStr)
                        setLevel(SentryLevel.INFO)
                    }
                    // The hint attaches the new Configuration under "android:configuration", next
                    // to the breadcrumb.
                    val hint = Hint().apply { set("android:configuration", newConfig) }
                    integration.scopes.addBreadcrumb(cfgBreadcrumb, hint)
                }
            }
        }
    }

    /**
     * The only way to build kind 2 or any other kind; note that payload comes first here while
     * kind comes last.
     */
    constructor(payload: Any, startTime: Long, target: Any, kind: Int) {
        this.startTime = startTime
        this.target = target
        this.kind = kind
        this.payload = payload
    }
}
