/*
 * Single entry point between the app and the scrape machinery, registered as the global
 * IMediaStore. initialize must run first: it publishes the object, subscribes it to EventBus so
 * login events can start a scrape, and creates the notification channel on Android O and later.
 * The start methods only log and forward jobs to ScrapeService, while stopScrape empties the
 * shared task queue and sends a stop intent to a live service. As an IListener, the object logs
 * each scrape callback and relays it to every registered listener while holding the listener
 * collection's lock. URI lookups fall back to a media file sync and one retry.
 */
package com.netease.briritec

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.IMediaStore
import com.netease.briritec.database.dao.ScrapeVideo
import com.netease.briritec.event.LoginMergeSuccessEvent
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.DeleteDrivePath
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.scrape.BlockingPeekQueue
import com.netease.briritec.scrape.IListener
import com.netease.briritec.scrape.ScrapeService
import com.netease.briritec.scrape.Task
import com.netease.briritec.scrape.Task.SourceJob
import com.netease.briritec.database.dao.DaoStatementRunner
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ForegroundServiceUtil
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.ps.framework.utils.appContext
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object MediaStore : IMediaStore, IListener {

    /**
     * The synchronized wrapper locks single calls, but iteration needs an explicit lock on the
     * collection itself, which every relay below takes. Callers adding or removing listeners get
     * the same lock through the wrapper.
     */
    val scrapeListeners =
        Collections.synchronizedCollection(ArrayList<IListener>())

    /**
     * True only while a service instance exists and its running task reports not done; false when
     * there is no service or after the task finishes.
     */
    val isScrapeRunning: Boolean
        get() {
            val thread = ScrapeService.instance?.runningTask
            return thread != null && !thread.isDone()
        }

    /**
     * The result reaches the consumer from the source's resolveUri, or as error 406 when the
     * source is still unknown after a sync. A failed sync is reported through ConsumerHelper, with
     * the current source list in the message.
     */
    fun queryMediaFileByUri(uri: Uri, consumer: Consumer<MediaFile>) {
        Ln.logWarning(
            "MediaStore",
            "queryMediaFileByUri, uri: $uri"
        )
        try {
            val source = SourceManager.findSourceByUri(uri)
            if (source != null) {
                source.resolveUri(uri, consumer)
            } else {
                // The sync may load sources that were not known yet, so the lookup is repeated
                // once inside onSuccess rather than failing right away.
                MediaFileManager.sync(
                    object : Consumer<Unit> {
                        override fun onSuccess(value: Unit) {
                            val source = SourceManager.findSourceByUri(uri)
                            if (source != null) {
                                source.resolveUri(uri, consumer)
                            } else {
                                consumer.onError(
                                    406,
                                    "Source Not Found: sources=" + SourceManager.copySources
                                )
                            }
                        }

                        override fun onError(code: Int, message: String) {
                            ConsumerHelper.reportError(
                                consumer,
                                errorMsg = "Source Not Found: sources=" + SourceManager.copySources
                            )
                        }
                    }
                )
            }
        } catch (e: Throwable) {
            // Any exception thrown during the lookup or the start of the sync is only logged here,
            // so the consumer gets no callback for it.
            ContextUtils.logException(e)
            e.stackTraceToString()
        }
    }

    /**
     * srv is ScrapeService itself and is read only for the resultPulling flag in the log line; the
     * jobs, nulls included, are handed on unchanged.
     */
    fun startScrape(startType: String?, jobs: List<SourceJob?>) {
        val jobSize = jobs.size
        val srv = ScrapeService
        Ln.logError(
            "MediaStore",
            "startScrape(startType=$startType, jobs=$jobSize isServiceRunning=${isScrapeRunning}, isResultPolling=${isScrapeRunning && srv.resultPulling})"
        )

        ScrapeService.enqueueWithUser(startType, jobs)
    }

    fun startFullScrape(startType: String?) {
        Ln.logError("MediaStore", "startFullScrape(startType=$startType)")
        ScrapeService.fullScrape(startType)
    }

    /**
     * An unknown sourceId returns silently. Otherwise one SourceJob is built holding every media
     * file MediaFileManager lists for that source.
     */
    fun startScrapeForSource(startType: String?, sourceId: String) {
        Ln.logError("MediaStore", "startScrapeForSource(startType=$startType $sourceId)")
        val source = SourceManager.findSourceById(sourceId) ?: return

        val files = MediaFileManager.getMediaFilesOfSource(source)
        val job = SourceJob(source)
        job.scanFiles.addAll(files)

        ScrapeService.enqueueWithUser(startType, listOf<SourceJob?>(job))
    }

    /** The running and queued select_refresh tasks that scan [sourceId] (FileTreeFragment shows them). */
    fun getScrapingTasks(sourceId: String): List<Task> {
        // The running task comes first, then queued tasks in queue order; toList takes a snapshot,
        // so the live queue is not iterated. The filter's result is cast to Boolean, so it must
        // return one for every task.
        val filter = DaoStatementRunner(sourceId, 14)
        return (listOfNotNull(ScrapeService.instance?.runningTask) + ScrapeService.taskQueue.toList())
            .filter { filter.invoke(it) as Boolean }
    }

    public fun startScrapeIfNeeded() {
        Ln.logError("MediaStore", "startScrapeIfNeeded")
        // Passes an empty start type and no job list, leaving ScrapeService to decide what to
        // enqueue.
        ScrapeService.enqueueWithUser("", null)
    }

    override fun onDeletePathsUpdated(
        scrapeId: Long,
        videos: List<DeleteDrivePath>,
        index: Int,
        count: Int
    ) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onVideoRemoved()")
        // Holding the lock for the whole loop keeps the collection from changing mid-iteration. A
        // listener that blocks also delays every listener after it and any thread adding one.
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onDeletePathsUpdated(scrapeId, videos, index, count)
            }
        }
    }

    override fun onMediaResult(
        scrapeId: Long,
        result: GetMediaResultResponse,
        success: Boolean
    ) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onResultPullUpdate()")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onMediaResult(scrapeId, result, success)
            }
        }
    }

    override fun onScrapeProgress(
        scrapeId: Long,
        videos: ArrayList<*>,
        index: Int,
        count: Int
    ) {
        Ln.logInfo(
            "MediaStore",
            "Scrape($scrapeId) onVideoFound(${videos.size}, $index, $count)"
        )
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onScrapeProgress(scrapeId, videos, index, count)
            }
        }
    }

    override fun onVideosScraped(
        scrapeId: Long,
        videos: List<ScrapeVideo>,
        index: Int,
        count: Int
    ) {
        Ln.logInfo(
            "MediaStore",
            "Scrape($scrapeId) onVideoUploaded(${videos.size}, $index, $count)"
        )
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onVideosScraped(scrapeId, videos, index, count)
            }
        }
    }

    override fun onComplete(scrapeId: Long) {
        Ln.logError("MediaStore", "Scrape($scrapeId)")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onComplete(scrapeId)
            }
        }
    }

    override fun onMediaDetails(
        scrapeId: Long,
        result: GetMediaResultResponse
    ) {
        Ln.logInfo("MediaStore", "Scrape($scrapeId) onScrapeSuccess($result)")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onMediaDetails(scrapeId, result)
            }
        }
    }

    override fun onError(code: Int, scrapeId: Long, message: String) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onScrapeFailed($code, $message)")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onError(code, scrapeId, message)
            }
        }
    }

    override fun onMediaFetched(scrapeId: Long, result: GetMediaResultResponse) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onResultPullStart()")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onMediaFetched(scrapeId, result)
            }
        }
    }

    override fun onCancelled(scrapeId: Long) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onUploadEnd()")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onCancelled(scrapeId)
            }
        }
    }

    override fun onWarning(code: Int, scrapeId: Long, message: String) {
        Ln.logError("MediaStore", "Scrape($scrapeId) onScrapeException($code, $message)")
        synchronized(scrapeListeners) {
            for (listener in scrapeListeners) {
                listener.onWarning(code, scrapeId, message)
            }
        }
    }

    /**
     * Guarded by isRegistered because EventBus throws when the same subscriber is registered
     * twice, so repeated calls are harmless. A registration error is printed and the rest of the
     * method still runs.
     */
    fun initialize() {
        IMediaStore.mediaStore = this

        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // NotificationChannel exists only from API 26; creating it again with the id
        // scrape_syncing updates the existing channel instead of adding one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = ContextUtils.getString2(R.string.scrape_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("scrape_syncing", channelName, importance)
            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(mChannel)
        }
    }

    fun stopScrape(reason: String) {
        // Locks on the ScrapeService object, so the queue swap cannot interleave with other code
        // synchronizing on it.
        synchronized(ScrapeService) {
            Ln.logError("ScrapeService", "stopScrape($reason) blocking=true")

            // The old queue is emptied for anyone still holding it, then replaced, so later
            // enqueues land in a fresh queue.
            ScrapeService.taskQueue.clear()
            ScrapeService.taskQueue = BlockingPeekQueue()

            // With no running service, only the queue is reset; otherwise the stop flag and reason
            // travel by intent to the service.
            if (ScrapeService.instance == null) {
                return
            }
            val intent = Intent(ScrapeService.appContext, ScrapeService::class.java)
            intent.putExtra("stop", true)
            intent.putExtra("stop_reason", reason)
            ForegroundServiceUtil.startForegroundServiceSafely(ScrapeService.appContext, intent)
        }
    }


    /**
     * Delivered on the main thread; after an account merge finishes, a scrape is requested
     * unconditionally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeSuccessEvent(event: LoginMergeSuccessEvent) {
        Ln.logError("MediaStore", "LoginMergeSuccessEvent, try to start scrape ...")
        startScrapeIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChangedEvent(event: LoginStateChangedEvent) {
        // Skipped while a merge is in progress, since the merge success event starts the scrape at
        // that point.
        if (UserManager.isLoggedIn() && !UserManager.merging) {
            Ln.logError("MediaStore", "login state changed, try to start scrape ...")
            startScrapeIfNeeded()
        }
    }
}
