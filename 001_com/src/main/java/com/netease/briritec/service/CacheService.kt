/*
 * Runs a foreground service that downloads a media album and stores it for offline use, reporting
 * progress in a notification. StartCacheListener checks whether the stored album is stale; if it
 * is, it records the album and tablet flag in the companion object and starts the service, and
 * onStartCommand then hands a CacheTask to TaskExecutor. CacheLocalMediaAlbumsListener handles an
 * album page: it writes cover rows to the database, then fetches each cover's details through
 * cacheMovie, cacheSeries or cacheOther, which turn network callbacks into suspending results.
 * totalCount, cachedCount and isFetching are shared by these callbacks and drive the notification
 * text. The listener counts down its latch on every outcome, so the waiting caller is always
 * released.
 */
package com.netease.briritec.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.LocalAlbumCache
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AlbumData
import com.netease.briritec.network.request.AlbumDataV2Response
import com.netease.briritec.network.request.GetMovieDetailRequest
import com.netease.briritec.network.request.GetOtherDetailRequest
import com.netease.briritec.network.request.GetSeriesDetailRequestV2
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.ps.framework.utils.getAppContext
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CacheService : Service() {
    val semaphore = Semaphore(1)
    /**
     * Created lazily on first use, which comes after the service has a context.
     */
    val notificationManager by lazy {
        NotificationManagerCompat.from(this)
    }
    /**
     * Assigned in onCreate; calling updateNotification before that throws, because the lateinit
     * field is still unset.
     */
    lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Starts true, so the notification reads "fetching" until a listener callback decides there is
     * nothing left to request.
     */
    var isFetching = true
    /**
     * Atomic because up to ten detail callbacks update and read these counters from concurrent
     * coroutines.
     */
    val totalCount = AtomicInteger(0)
    val cachedCount = AtomicInteger(0)
    val task = CacheTask(this, 0)

    // Not @Synchronized: CacheTask holds the service's monitor while it waits for the detail
    // fetches, which call this.
    fun updateNotification() = synchronized(notificationBuilder) { updateNotificationLocked() }

    /**
     * Picks one of four texts. Example: with 30 items in total, 12 cached and fetching still true,
     * it shows the cache_progress string with 12 and 30 and a determinate bar. Once cached reaches
     * 30 and fetching is false, it shows cached_all_data. With a total of 0 the bar is
     * indeterminate, and the text is "fetching" or "no caches" depending on isFetching.
     */
    private fun updateNotificationLocked() {
        notificationBuilder.setContentTitle(getString(R.string.local_album))
        if (totalCount.get() > 0) {
            if (cachedCount.get() >= totalCount.get() && !isFetching) {
                notificationBuilder
                    .setContentText(getString(R.string.cached_all_data))
                    .setProgress(totalCount.get(), cachedCount.get(), false)
            } else {
                notificationBuilder
                    .setContentText(
                        getString(
                            R.string.cache_progress,
                            cachedCount.get(),
                            totalCount.get()
                        )
                    )
                    .setProgress(totalCount.get(), cachedCount.get(), false)
            }
        } else {
            if (isFetching) {
                notificationBuilder
                    .setContentText(getString(R.string.fetching))
                    .setProgress(0, 0, true)
            } else {
                notificationBuilder
                    .setContentText(getString(R.string.no_caches))
                    .setProgress(0, 0, true)
            }
        }

        // The builder is updated even without the POST_NOTIFICATIONS permission; only the posting
        // is skipped, so the next permitted update shows the latest state.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Ln.d("CacheService", "failed to update notification progress, permission deny")
            return
        }

        // Reuses the foreground notification id, so this replaces the notification posted by
        // startForeground instead of adding a second one.
        notificationManager.notify(
            null, R.id.cache_notification_id, notificationBuilder.build()
        )
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Create the channel for Android O and up.
        // The channel is used by the foreground service notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the id given to the builder below, or notifications on
            // Android O and later are not shown.
            val notificationChannel = NotificationChannel(
                "album_caching",
                ContextUtils.getString2(R.string.local_album),
                NotificationManager.IMPORTANCE_LOW
            )
            (getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)
                ?.createNotificationChannel(notificationChannel)
        }

        // Create the notifications.
        val launchIntent =
            packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent().setComponent(
                    ComponentName(
                        packageName, getPackageName() + ".activity.LaunchActivity"
                    )
                )
        // FLAG_IMMUTABLE is needed on newer Android versions, and FLAG_UPDATE_CURRENT refreshes an
        // existing intent with the same request code 0.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Starts in the indeterminate state that matches the initial isFetching = true.
        notificationBuilder = NotificationCompat.Builder(this, "album_caching")
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    this.resources, applicationInfo.icon
                )
            )
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(false)
            .setContentIntent(pendingIntent)
            .setContentTitle(getString(R.string.local_album))
            .setProgress(0, 0, true)

        // Failures are only printed, so the service keeps running without foreground status when
        // the system refuses, for example because it is started from the background.
        try {
            ServiceCompat.startForeground(
                this,
                R.id.cache_notification_id,
                notificationBuilder.build(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only the special-use type is declared from Android Q on; earlier versions
                    // get 0, meaning no type.
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                } else {
                    0
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Ln.e("CacheService", "onStartCommand ${intent}")
        // Every start command queues a new task, so repeated starts run repeated tasks; a
        // duplicate start for the same album instance is filtered earlier in StartCacheListener.
        TaskExecutor.execute(CacheTask(this, 1))
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Called by the system when a foreground service of a time-limited type runs out of time;
     * stopping here ends the service instead of leaving it past its limit.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        Ln.d("CacheService", "onTimeout() called with: startId = $startId, fgsType = $fgsType")
        stopSelf()
    }

    /**
     * Suspends until the detail request finishes and returns whether the movie was saved. The
     * caller's context is captured so the save runs in the same coroutine context. cachedCount
     * rises only on success, and the continuation is resumed only after the save, so the caller
     * sees true only once the data is stored.
     */
    private suspend fun cacheMovie(movie: MovieCover): Boolean {
        Ln.e("CacheService", "cacheMovie ${movie.title}(${movie.tmdbId})")
        val scope = CoroutineScope(coroutineContext)
        return suspendCoroutine {
            addRequest(
                GetMovieDetailRequest(movie.tmdbId,
                    object : BaseNetworkListener<MovieDetail>() {
                        override fun onSuccess(response: MovieDetail) {
                            scope.launch {
                                VideoDetailStorage.saveMovie(response, true, currentIsTablet)
                                cachedCount.incrementAndGet()
                                updateNotification()

                                Ln.e("CacheService", "cacheMovie ${movie.title}(${movie.tmdbId}) success")
                                it.resume(true)
                            }
                        }

                        // Errors and failures resume with false and leave cachedCount unchanged,
                        // so failed items never count towards completion.
                        override fun onError(error: VolleyError) {
                            Ln.i("CacheService", "cacheMovie ${movie.title}(${movie.tmdbId}) failed.")
                            it.resume(false)
                        }

                        override fun onFailure(response: FailureResponse<MovieDetail>): Boolean {
                            Ln.i("CacheService", "cacheMovie ${movie.title}(${movie.tmdbId}) failed: $response")
                            it.resume(false)
                            return false
                        }
                    })
            )
        }
    }

    /**
     * Works like cacheMovie, but fetches and saves series details, keyed by tmdbId and using the
     * current tablet flag.
     */
    private suspend fun cacheSeries(series: SeriesCover): Boolean {
        Ln.e("CacheService", "cacheSeries ${series.title}(${series.tmdbId})")
        val scope = CoroutineScope(coroutineContext)
        return suspendCoroutine {
            addRequest(
                GetSeriesDetailRequestV2(series.tmdbId,
                    object : BaseNetworkListener<MultiVersionSeriesDetail>() {
                        override fun onSuccess(response: MultiVersionSeriesDetail) {
                            scope.launch {
                                VideoDetailStorage.saveSeries(response, true, currentIsTablet)
                                cachedCount.incrementAndGet()
                                updateNotification()

                                Ln.e("CacheService", "cacheSeries ${series.title}(${series.tmdbId}) success.")
                                it.resume(true)
                            }
                        }

                        override fun onError(error: VolleyError) {
                            Ln.i("CacheService", "cacheSeries ${series.title}(${series.tmdbId}) failed.")
                            it.resume(false)
                        }

                        override fun onFailure(response: FailureResponse<MultiVersionSeriesDetail>): Boolean {
                            Ln.i("CacheService", "cacheSeries ${series.title}(${series.tmdbId}) failed: $response")
                            it.resume(false)
                            return false
                        }
                    })
            )
        }
    }

    /**
     * Works like cacheMovie, but keys the request by the cover's id rather than a tmdbId and saves
     * without the tablet flag.
     */
    private suspend fun cacheOther(other: OtherCover): Boolean {
        Ln.e("CacheService", "cacheOther ${other.title}")
        val scope = CoroutineScope(coroutineContext)
        return suspendCoroutine {
            addRequest(
                GetOtherDetailRequest(other.id,
                    object : BaseNetworkListener<Video>() {
                        override fun onSuccess(response: Video) {
                            scope.launch {
                                VideoDetailStorage.saveOther(response)
                                cachedCount.incrementAndGet()
                                updateNotification()

                                Ln.e("CacheService", "cacheOther ${other.title} success.")
                                it.resume(true)
                            }
                        }

                        override fun onError(error: VolleyError) {
                            Ln.i("CacheService", "cacheOther ${other.title} failed.")
                            it.resume(false)
                        }

                        override fun onFailure(response: FailureResponse<Video>): Boolean {
                            Ln.i("CacheService", "cacheOther ${other.title} failed: $response")
                            it.resume(false)
                            return false
                        }
                    })
            )
        }
    }

    /**
     * 清空缓存，并且重新从网络请求获取最新版本的电影/剧集详情数据并写入数据库。
     */
    internal class CacheLocalMediaAlbumsListener(
        private val service: CacheService,
        private val latch: CountDownLatch,
        private val pageRef: Ref.IntRef,
        private val timestampRef: Ref.LongRef,
        private val album: AlbumData
    ) :
        BaseNetworkListener<AlbumDataV2Response>() {
        /**
         * Work moves to an IO coroutine because it touches SharedPref and the database. The latch
         * is counted down on each path, including the early up-to-date return, so a thread waiting
         * on it is always released.
         */
        override fun onSuccess(response: AlbumDataV2Response) {
            GlobalScope.launchIO {
                val dataTimestamp = SharedPref.pref.getLong("LOCAL_ALBUM_TIMESTAMP", 0)
                val cachedCount = SharedPref.pref.getInt("LOCAL_ALBUM_COUNT", 0)
                // The cache counts as current only when the stored timestamp and item count both
                // match the response and the stored album data exists; if any one differs,
                // everything is fetched again.
                if (response.fileTimestamp == dataTimestamp && cachedCount == response.count && SharedPref.pref.getString("LOCAL_ALBUM_DATA", null) != null) {
                    Ln.i("CacheService", "local album cache is up to date. fileTimestamp:${response.fileTimestamp} count: ${response.count}, cached: $cachedCount")
                    service.isFetching = false
                    latch.countDown()
                    return@launchIO
                }

                // Record how much data we have.
                service.totalCount.set(response.count)

                // Marks the last page. Example: with count 150, page 2 gives (2 - 1) * 100 = 100,
                // which is less than 150, so fetching goes on; page 3 gives 200 >= 150, so
                // fetching stops.
                if ((pageRef.element - 1) * 100 >= response.count) {
                    service.isFetching = false
                }

                // If this is the first time fetch, clear the cache.
                if (service.cachedCount.get() < 1) {
                    Ln.e("CacheService", "clearing local album cache")
                    val rowsAffected = AppDatabase.getInstance().getLocalAlbumCacheDao().deleteAll()
                    Ln.e("CacheService", "cleared $rowsAffected items in album cache.")
                }

                // Write the album to database.
                val videoCovers = BaseCover.convert(response.rawCoverList)
                val albums = mutableListOf<LocalAlbumCache>()
                // Raw and converted covers are paired by index. A row is built only where the
                // converted list has an entry at that index, and each row stores the raw JSON so
                // the cover can be rebuilt offline.
                response.rawCoverList.forEachIndexed { index, jData ->
                    videoCovers.getOrNull(index)?.let {
                        Ln.e("CacheService", "insert ${it.title}")
                        albums += LocalAlbumCache(
                            response.albumId,
                            album.albumName ?: "",
                            response.albumType,
                            album.sortType ?: "",
                            -1,
                            "",
                            "",
                            "",
                            album.isAscending,
                            it.id,
                            response.fileTimestamp,
                            jData.toString()
                        )
                    }
                }
                val dao = AppDatabase.getInstance().getLocalAlbumCacheDao()
                dao.upsertAll(ArrayList<LocalAlbumCache?>(albums))

                // Collect details of all movies and series.
                for (subList in videoCovers.chunked(10)) {
                    subList.map {
                        async {
                            val success = when (it) {
                                is MovieCover -> {
                                    withContext(Dispatchers.IO) {
                                        service.cacheMovie(it)
                                    }
                                }

                                is SeriesCover -> {
                                    withContext(Dispatchers.IO) {
                                        service.cacheSeries(it)
                                    }
                                }

                                is OtherCover -> {
                                    withContext(Dispatchers.IO) {
                                        service.cacheOther(it)
                                    }
                                }

                                else -> {
                                    // Cover types other than the three handled ones count as not
                                    // cached.
                                    false
                                }
                            }
                            // Saves the service-wide count after each success. This is the value
                            // the up-to-date check later compares with the response count, so a
                            // partly cached album is treated as stale.
                            if (success) {
                                SharedPref.editor()
                                    .putInt(
                                        "LOCAL_ALBUM_COUNT",
                                        service.cachedCount.get()
                                    )
                                    .apply()
                            }
                        }
                    }.awaitAll()
                    Ln.e("CacheService", "cached ${service.cachedCount.get()}/${service.totalCount.get()}")
                }

                // The timestamp is handed back through the ref before the latch is released, so
                // the waiting thread reads it only after it is set.
                timestampRef.element = response.fileTimestamp
                latch.countDown()
            }
        }

        /**
         * Clearing isFetching lets the notification leave the fetching state, and counting down
         * the latch stops the waiting caller from blocking forever.
         */
        override fun onError(error: VolleyError) {
            Ln.d("CacheService", "cacheLocalMediaAlbums failed: $error")
            service.isFetching = false
            latch.countDown()
        }

        override fun onFailure(response: FailureResponse<AlbumDataV2Response>): Boolean {
            Ln.d("CacheService", "cacheLocalMediaAlbums failed: ${response.message}")
            service.isFetching = false
            latch.countDown()
            return false
        }

    }

    companion object {
        /**
         * Guards the check-and-set of currentAlbum, so two listeners running at once cannot both
         * start caching the same album.
         */
        val lock = Any()
        var currentAlbum: AlbumData? = null
        /**
         * Read by cacheMovie and cacheSeries when saving, so it must be set before the service
         * starts.
         */
        var currentIsTablet = false

        class StartCacheListener(
            val album: AlbumData,
            val isTablet: Boolean
        ) : BaseNetworkListener<AlbumDataV2Response>() {
            /**
             * Decides whether caching is needed at all. An album with no items clears the stored
             * rows and starts nothing; an up-to-date album starts nothing; otherwise the service
             * is started on the main thread.
             */
            override fun onSuccess(response: AlbumDataV2Response) {
                GlobalScope.launchIO {
                    val dataTimestamp =
                        SharedPref.pref.getLong("LOCAL_ALBUM_TIMESTAMP", 0)
                    val cachedCount = SharedPref.pref.getInt("LOCAL_ALBUM_COUNT", 0)
                    if (response.count < 1) {
                        val dao = AppDatabase.getInstance().getLocalAlbumCacheDao()
                        dao.deleteAll()
                        return@launchIO
                    }

                    if (response.fileTimestamp == dataTimestamp && cachedCount == response.count && SharedPref.pref.getString("LOCAL_ALBUM_DATA", null) != null) {
                        Ln.i("CacheService", "local album cache is up to date. fileTimestamp:${response.fileTimestamp} count: ${response.count}, cached: $cachedCount")
                        return@launchIO
                    }

                    withMain {
                        synchronized(lock) {
                            // Compares by identity, not equality, so only the same AlbumData
                            // instance counts as already caching; an equal but separate instance
                            // starts caching again.
                            if (album === currentAlbum) {
                                // Already started caching the same album, do nothing.
                                return@withMain
                            }
                            currentAlbum = album
                        }
                        currentIsTablet = isTablet
                        Ln.e("CacheService", "start caching $album, $isTablet")
                        try {
                            ContextCompat.startForegroundService(
                                getAppContext(),
                                Intent(
                                    getAppContext(),
                                    CacheService::class.java
                                )
                            )
                        } catch (e: Throwable) {
                            // Resetting currentAlbum lets a later call retry, instead of being
                            // skipped as a duplicate of a start that failed.
                            ContextUtils.logException(e)
                            currentAlbum = null
                        }
                    }
                }
            }

            override fun onError(error: VolleyError) {
                Ln.i("CacheService", "failed to cache local album")
            }

            override fun onFailure(response: FailureResponse<AlbumDataV2Response>): Boolean {
                Ln.i("CacheService", "failed to cache local album")
                return false
            }
        }
    }
}
