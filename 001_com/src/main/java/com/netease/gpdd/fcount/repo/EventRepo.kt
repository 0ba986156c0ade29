/*
 * Collects analytics events, adds device and app details to them, stores them in a SQLite table
 * and uploads them in batches. Events put on saveEventQueue are taken one at a time by a loop on
 * the database thread, enriched in persistEvent and inserted, and each insert sends a signal on a
 * conflated channel. A second loop on the upload thread waits for a signal, sleeps
 * uploadIntervalMillis, and then runs handleRequestEvent if reporting is enabled and uploads are
 * not stopped. handleRequestEvent reads the oldest rows, groups them by app key, posts gzipped
 * JSON for each key and deletes the rows the server accepted.
 */
package com.netease.gpdd.fcount.repo

import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.netease.gpdd.fcount.FCount
import com.netease.gpdd.fcount.db.EventTable
import com.netease.gpdd.fcount.model.FCountEvent
import com.netease.gpdd.fcount.network.Requests
import com.netease.gpdd.fcount.util.AnalyticsUtil
import com.netease.gpdd.fcount.util.ContextUtil
import com.netease.gpdd.fcount.util.DeviceId
import com.netease.gpdd.fcount.util.Logger
import com.netease.gpdd.fcount.util.toContentValues
import io.sentry.android.core.SentryLogcatAdapter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.GZIPOutputStream
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object, its init block runs on first access, so the persist and upload loops start
 * only once something touches EventRepo.
 */
internal object EventRepo {

    /**
     * Setting true also sends an upload signal. Setting false takes effect at the next round,
     * because the upload loop checks this flag before each call to handleRequestEvent.
     */
    var reportToServerEnabled: Boolean = false
        set(value) {
            field = value
            if (value) {
                // trigger an upload once reporting is switched on
                FCountScope.launch(uploadDispatcher) {
                    uploadChannel.send(Unit)
                }
            }
        }

    /**
     * Copied into a persisted event's __oaid only when that event carries no string __oaid of its
     * own.
     */
    var oaid: String? = null

    /**
     * Single-thread dispatcher, so inserts in persistEvent and the batch query in
     * handleRequestEvent never run at the same time.
     */
    private val dbDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * Exists only so that the blocking take() parks this thread instead of the database thread.
     */
    private val eventSyncDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * The upload loop is one coroutine on one thread, so two upload rounds never overlap.
     */
    private val uploadDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * Holds up to 1024 events waiting to be persisted. The persist loop in init is its consumer.
     */
    internal val saveEventQueue by lazy {
        LinkedBlockingQueue<FCountEvent>(1024)
    }

    private
    /**
     * CONFLATED keeps at most one pending signal. Many inserts made during the delay or during an
     * upload collapse into a single further round.
     */
    val uploadChannel by lazy {
        Channel<Unit>(Channel.CONFLATED)
    }

    private val abis by lazy {
        Build.SUPPORTED_ABIS.joinToString(",")
    }

    /**
     * Delay after each signal before an upload round runs. The default is 10 seconds.
     */
    internal var uploadIntervalMillis: Long = 10000L

    /**
     * Set to true when rows that were accepted by the server could not be deleted. While it is
     * true, signals are still consumed but no upload runs.
     */
    var uploadStopped: Boolean = false

    private val lock = Any()
    private var androidIdAccessed = false

    private
    /**
     * The stack is captured on the calling thread before the log coroutine starts, so
     * Logger.callerInfo reports the real caller. The read is marked under the lock, and a null
     * setting becomes an empty string.
     */
    val androidId by lazy {
        // The level constants rise with severity. For example, with Logger.level at Log.INFO (4),
        // Log.DEBUG (3) >= 4 is false, so this debug line is skipped while info lines still print.
        if (Log.DEBUG >= Logger.level) {
            val stack = Thread.currentThread().stackTrace
            FCountScope.launch (Dispatchers.Default) {
                val (tag, msg) = Logger.callerInfo(stack)
                Log.d(tag, "$msg: ANDROID_ID is being accessed")
            }
        }
        synchronized(lock) {
            waitForAndroidId()
            androidIdAccessed = true
        }
        Settings.Secure.getString(
            ContextUtil.app.contentResolver,
            Settings.Secure.ANDROID_ID,
        ) ?: ""
    }

    private
    /**
     * Read once and cached as a pair. A null package info gives 0 to "unknown", and a null
     * versionName also becomes "unknown".
     */
    val versionCodeToVersionName by lazy {
        ContextUtil.app.run {
            @Suppress("DEPRECATION")
            val pm = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS)
                ?: return@run 0 to "unknown"
            pm.versionCode to (pm.versionName ?: "unknown")
        }
    }

    init {
        // upload pending events whenever signalled
        FCountScope.launch (uploadDispatcher) {
            uploadChannel.receive()
            delay(uploadIntervalMillis)
            while (true) {
                if (!uploadStopped && reportToServerEnabled) {
                    handleRequestEvent()
                }
                uploadChannel.receive()
                delay(uploadIntervalMillis)
            }
        }

        // persist queued events
        FCountScope.launch(dbDispatcher) {
            // A throw from one event, such as invalid params JSON, is printed and the loop moves
            // on to the next event.
            while (true) {
                // Suspending here frees the database thread, so handleRequestEvent can query while
                // this loop waits on an empty queue.
                val event = withContext(eventSyncDispatcher) {
                    saveEventQueue.take()
                }
                try {
                    persistEvent(event)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }

        // upload events at app startup
        FCountScope.launch(uploadDispatcher) {
            // The startup signal lets rows left from an earlier run upload after the first delay.
            uploadChannel.send(Unit)
        }
    }

    private
    suspend
    /**
     * Works in batches of at most FCount.MAX_PARAM_COUNT rows ordered by ascending id, so the
     * oldest rows go first. It returns when there is no database, on a query error, when the table
     * is empty, after any app key fails, or when deleting sent rows fails.
     */
    fun handleRequestEvent() {
        while (true) {
            val events = withContext(dbDispatcher) {
                // A missing database yields an empty list, which ends the round through the "no
                // more events" branch.
                val db = EventTable.db ?: return@withContext emptyList<FCountEvent>()
                try {
                    val cursor = db.query(
                        "events",
                        EventTable.columns,
                        "",
                        null,
                        "", "", "id ASC", FCount.MAX_PARAM_COUNT.toString(),
                    )
                    // use closes the cursor even if reading a row throws.
                    cursor.use {
                        val iuuid = cursor.getColumnIndex("uuid")
                        val iappKey = cursor.getColumnIndex("app_key")
                        val ieventName = cursor.getColumnIndex("name")
                        val iparams = cursor.getColumnIndex("params")

                        val ret = mutableListOf<FCountEvent>()
                        while (cursor.moveToNext()) {
                            ret.add(
                                FCountEvent(
                                    cursor.getString(iuuid),
                                    cursor.getString(iappKey),
                                    cursor.getString(ieventName),
                                    cursor.getString(iparams),
                                    null,
                                )
                            )
                        }
                        ret
                    }
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    null
                }
            } ?: return

            if (events.isEmpty()) {
                if (Log.INFO >= Logger.level) {
                    val stack = Thread.currentThread().stackTrace
                    FCountScope.launch (Dispatchers.Default) {
                        val (tag, msg) = Logger.callerInfo(stack)
                        Log.i(tag, "$msg: no more events")
                    }
                }
                return
            }

            // Each app key gets its own config lookup, body and request.
            val eventsGroupByAppKey = events.groupBy {
                it.appKey
            }

            var someAppKeyFailed = false
            for ((appKey, appKeyEvents) in eventsGroupByAppKey) {
                // An expired key deletes its rows without sending them. An IOException keeps the
                // rows but sets the flag, so the batch loop stops after this pass instead of
                // reading the same rows again and again.
                val appConfig = try {
                    AppConfigRepo.getAppConfig(appKey)
                } catch (e: AppConfigRepo.AppKeyExpiredException) {
                    if (Log.DEBUG >= Logger.level) {
                        e.printStackTrace()
                    }
                    EventTable.remove(appKeyEvents)
                    continue
                } catch (e: IOException) {
                    if (Log.DEBUG >= Logger.level) {
                        e.printStackTrace()
                    }
                    someAppKeyFailed = true
                    continue
                }

                val body = JSONArray().run {
                    for (appKeyEvent in appKeyEvents) {

                        // Stored params already hold every field from persistEvent. The project
                        // name and secret are added only here, so they are never written to the
                        // table.
                        val jsonObject = JSONObject(appKeyEvent.eventParams)

                        jsonObject.put("project", appConfig.projectName)
                        jsonObject.put("secret", appConfig.projectSecret)

                        put(jsonObject)
                    }
                    toString()
                }.toByteArray()

                // The GZIP stream is closed before bos.toByteArray, so the gzip trailer is
                // included in the returned bytes.
                val compressedBody = ByteArrayOutputStream().use { bos ->
                    GZIPOutputStream(bos).use {
                        it.write(body)
                    }
                    bos.toByteArray()
                }

                // The body is gzipped, yet Content-Encoding says identity and X-Content-Encoding
                // says gzip.
                val headers = mapOf(
                    "X-Auth-User" to appConfig.proximaUser,
                    "X-Auth-Token" to appConfig.proximaToken,
                    "Content-Encoding" to "identity",
                    "X-Content-Encoding" to "gzip",
                    "X-Content-Type" to "application/list",
                    "Content-Type" to "application/json",
                )

                if (Log.DEBUG >= Logger.level) {
                    val stack = Thread.currentThread().stackTrace
                    FCountScope.launch (Dispatchers.Default) {
                        val (tag, msg) = Logger.callerInfo(stack)
                        Log.d(tag, "$msg: " + "Calling ${appConfig.proximaUrl}")
                    }
                }
                if (Log.DEBUG >= Logger.level) {
                    val stack = Thread.currentThread().stackTrace
                    FCountScope.launch (Dispatchers.Default) {
                        val (tag, msg) = Logger.callerInfo(stack)
                        // Adding the pair replaces the token in the logged copy only. The headers
                        // actually sent are unchanged.
                        Log.d(tag, "$msg: " + "Headers: ${headers + ("X-Auth-Token" to "***")}")
                    }
                }
                if (Log.DEBUG >= Logger.level) {
                    val stack = Thread.currentThread().stackTrace
                    FCountScope.launch (Dispatchers.Default) {
                        val (tag, msg) = Logger.callerInfo(stack)
                        Log.d(tag, "$msg: " + "Body: ")
                    }
                }
                if (Log.DEBUG >= Logger.level) {
                    // The secret is masked, and the text is logged in 4000-character chunks
                    // because logcat truncates long messages.
                    val loggedBody = body.toString(Charsets.UTF_8).let { text ->
                        val secret = appConfig.projectSecret
                        if (secret.isNullOrEmpty()) text else text.replace(secret, "***")
                    }
                    for (chunk in loggedBody.chunked(4000)) {
                        if (Log.DEBUG >= Logger.level) {
                            val stack = Thread.currentThread().stackTrace
                            FCountScope.launch (Dispatchers.Default) {
                                val (tag, msg) = Logger.callerInfo(stack)
                                Log.d(tag, "$msg: $chunk")
                            }
                        }
                    }
                }
                if (Log.DEBUG >= Logger.level) {
                    val stack = Thread.currentThread().stackTrace
                    FCountScope.launch (Dispatchers.Default) {
                        val (tag, msg) = Logger.callerInfo(stack)
                        Log.d(tag, "$msg: " + "compression: ${body.size} -> ${compressedBody.size}")
                    }
                }

                // Only status 200 counts as success. Any other status, an IOException or a
                // SecurityException leaves the rows in the table for a later round.
                val success = try {
                    val response = Requests.post(
                        appConfig.proximaUrl,
                        headers,
                        ByteArrayInputStream(compressedBody),
                    )
                    if (Log.INFO >= Logger.level) {
                        val stack = Thread.currentThread().stackTrace
                        FCountScope.launch (Dispatchers.Default) {
                            val (tag, msg) = Logger.callerInfo(stack)
                            val body = response.data.decodeToString()
                            Log.i(
                                tag,
                                "$msg: " + "response = $response, code = ${response.statusCode}, body = $body",
                            )
                        }
                    }
                    response.statusCode == 200
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (Log.ERROR >= Logger.level) {
                        val stack = Thread.currentThread().stackTrace
                        FCountScope.launch (Dispatchers.Default) {
                            val (tag, msg) = Logger.callerInfo(stack)
                            SentryLogcatAdapter.e(tag, "$msg: " + "response error $e")
                        }
                    }
                    false
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    false
                }

                // If accepted rows could not be removed, the next query would return them and post
                // them again, so all uploads stop instead.
                if (success) {
                    val removed = EventTable.remove(appKeyEvents)
                    if (!removed) {
                        uploadStopped = true
                        return
                    }
                }
                someAppKeyFailed = someAppKeyFailed || !success
            }

            // Any failure ends the round, and its rows wait for the next signal. Otherwise the
            // loop continues, and because the sent rows were deleted, the next query returns newer
            // rows.
            if (someAppKeyFailed) {
                return
            }
        }
    }

    private
    suspend
    /**
     * Runs on the database thread. It builds the enriched JSON, inserts one row and signals the
     * upload loop.
     */
    fun persistEvent(event: FCountEvent) {
        val app = ContextUtil.app

        val dm = app.resources.displayMetrics
        // Screen size in density-independent units is pixels × 160 / dpi. For example, 1080 px at
        // an xdpi of 420 gives 411.4, written as 411. max(1f, ...) keeps a zero dpi from dividing
        // by zero.
        val xWidth = dm.widthPixels * 160 / max(1f, dm.xdpi)
        val yHeight = dm.heightPixels * 160 / max(1f, dm.ydpi)

        val locale = Locale.getDefault().toString()

        val operator = run {
            val telephonyManager = app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            telephonyManager?.simOperator
        }

        val eventParams = event.eventParams
        val eventName = event.eventName
        val uniqueId = event.uuid

        // Invalid params throw a JSONException here, which the persist loop catches, so the event
        // is not stored.
        val json = JSONObject(eventParams)

                json.put("source", "app")
                // The event's own timestamp is preferred, and the current time is used only when
                // it is null.
                json.put("timestamp", event.originatingTimeStamp ?: System.currentTimeMillis())
                json.put("unique_id", uniqueId)
                // optString returns an empty string for a missing key, so a system type already
                // set by the caller is kept and only a missing one becomes Android.
                json.optString("__system_type").run {
                    if (isNullOrEmpty()) {
                        json.put("__system_type", "Android")
                    }
                }
                json.put("__system_version", "${Build.VERSION.SDK_INT}")
                json.put("__app_version_code", versionCodeToVersionName.first)
                json.put("__device_id", androidId)
                json.put("event", eventName)
                // A non-string __oaid also reads as null here, so a known oaid replaces it.
                val oaid = json.opt("__oaid") as? String
                val knownOaid = this.oaid
                if (knownOaid != null && oaid == null) {
                    // fill in the known oaid only when the event carries none
                    json.put("__oaid", knownOaid)
                }

                // JSONObject.NULL is used because put with a Kotlin null removes the key. This way
                // the fields still appear as JSON null.
                json.put("__bundle_id", JSONObject.NULL)
                json.put("__package_name", app.packageName)
                json.put("__app_version", versionCodeToVersionName.second)
                json.put("__jailbroken", JSONObject.NULL)
                json.put("__installation_id", DeviceId.installId)
                json.put("__brand", Build.BRAND ?: JSONObject.NULL)
                json.put("__manufacturer", Build.MANUFACTURER ?: JSONObject.NULL)
                json.put("__model", Build.MODEL ?: JSONObject.NULL)
                json.put("__product", Build.PRODUCT ?: JSONObject.NULL)
                json.put("__rom", Build.DISPLAY ?: JSONObject.NULL)
                json.put("__abi", abis)
                json.put("__resolution", "${dm.widthPixels}x${dm.heightPixels}")
                json.put("__screen_size", "${xWidth.roundToInt()}x${yHeight.roundToInt()}")
                json.put("__screen_dpi", "${dm.densityDpi}")
                json.put("__locale", locale)
                json.put("__operator", operator ?: JSONObject.NULL)
                json.put("__init_timestamp", AnalyticsUtil.sdkInitTime)

        val content = json.toString()
        val eventToSave = FCountEvent(uniqueId, event.appKey, eventName, content, event.originatingTimeStamp)

        // When EventTable.db is null, nothing is stored, yet the upload signal below is still
        // sent. Insert errors are printed and the event is not stored.
        EventTable.db?.let { db ->
            try {
                db.insert(
                    "events",
                    null,
                    toContentValues(
                        "uuid" to uniqueId,
                        "app_key" to event.appKey,
                        "name" to eventName,
                        "params" to content,
                    ),
                )
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        }

        uploadChannel.send(Unit)
    }

    // Waits until the lock is free, unless the android id was already accessed.
    private
    /**
     * A JVM monitor is reentrant, so when this is called from inside androidId's
     * synchronized(lock), the inner block does not block the same thread.
     */
    fun waitForAndroidId() {
        if (androidIdAccessed) {
            return
        }
        synchronized(lock) {
        }
    }
}
