/*
 * Bridges the app's player to a car media client. The client is built with a command API whose
 * overrides read the shared playback fields here and post control actions to activeSession on the
 * main thread. It is initialised only when AppUtils.isLantuCar() holds; otherwise mediaClient
 * stays null and every push through it is skipped. The player keeps this state current by setting
 * progress, duration, the series flags and currentMediaName, then calling setPlayState and
 * notifyMediaInfoChanged. The volume helpers and observePlayLimit reach the cockpit service
 * through CpspSdkManager's binder, logging and falling back to -1 when the binder is missing or
 * throws.
 */
package com.netease.briritec.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.core.FilmlyApplication
import com.netease.briritec.log.Ln
import com.ps.framework.utils.MD5Utils
import com.ps.framework.utils.getAppContext
import com.telvetia.cockpit.cpspsdk.CpspSdkManager
import com.telvetia.ipcsdk.model.SyncResponse
import com.telvetia.media.common.enums.Code
import com.telvetia.media.common.model.mediamanager.MediaInfo
import com.telvetia.media.mediamanager.TelvetiaMediaClientSDK
import com.telvetia.media.mediamanager.impl.DefaultMediaCommonApi
import io.sentry.android.core.SentryLogcatAdapter

object LantuUtils {
    /**
     * Target of every command the media client posts; while it is null, those commands do nothing
     * yet still answer success.
     */
    var activeSession: MediaSessionHelper.PlaybackController? = null
    /**
     * Set by PlayLimitCallback when it pauses playback for the parking app, so that it later
     * resumes only playback it paused itself.
     */
    var pausedByParking: Boolean = false

    // Player state code; setPlayState maps it to the state reported to the media client
    @JvmField
    var playState: Int = 6

    /**
     * The command overrides post through this so activeSession is always called on the main
     * thread, whatever thread invokes the override.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /** How far forward() and rewind() move the player. */
    private const val SEEK_STEP_MS = 15_000L

    /**
     * Built and given the command API on first access to this object, but init runs only on a
     * Lantu car; its result becomes this value, and elsewhere the value is null.
     */
    val mediaClient: TelvetiaMediaClientSDK? = TelvetiaMediaClientSDK.build()
        .setSourceType(getAppContext().packageName)
        .appointApi(object : DefaultMediaCommonApi() {
            override fun forward(): SyncResponse<*> {
                Ln.logError("lantu", "forward() called")
                // The initial progress of -1 counts as 0, so the seek goes to 15000 ms; from 40000
                // ms it goes to 55000 ms.
                mainHandler.post { activeSession?.seekTo(LantuUtils.progress.coerceAtLeast(0L) + SEEK_STEP_MS) }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun getDuration(): SyncResponse<Long> {
                Ln.logError("lantu", "getDuration() called")
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), LantuUtils.duration.coerceAtLeast(0L))
            }

            override fun getMediaInfo(): SyncResponse<MediaInfo> {
                // Without a current media name, this falls back to the default API answer.
                currentMediaName?.let {
                    val mediaInfo = buildMediaInfo(it)
                    return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), mediaInfo)
                }

                return super.getMediaInfo()
            }

            override fun getPlayState(): SyncResponse<Int> {
                // Maps the internal code to the client's value: 1 or 2 give 0, 6 gives 1, 7 gives
                // 3, and anything else, including 3, gives 2. setPlayState pushes the same values.
                return when (LantuUtils.playState) {
                    1, 2 -> SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 0)
                    6 -> SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 1)
                    7 -> SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 3)
                    else -> SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 2)
                }
            }

            override fun getProgress(): SyncResponse<Long> {
                Ln.logError("lantu", "getProgress() called")
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), LantuUtils.progress.coerceAtLeast(0L))
            }

            override fun getSeekEnable(): SyncResponse<Boolean> {
                Ln.logError("lantu", "getSeekEnable() called")
                return SyncResponse.creat(
                    Code.SUCESS.code(),
                    Code.SUCESS.msg(),
                    LantuUtils.playState !in setOf(6, 1, 7),
                )
            }

            override fun getVideoActiveState(): SyncResponse<Int> {
                Ln.logError("lantu", "getVideoActiveState() called")
                // Reports active only when a session exists and the current activity is the
                // player; a session that is alive behind another screen reports 0.
                return if (activeSession != null && FilmlyApplication.instance?.currentActivity?.get() is PlayerActivity) {
                    SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 1)
                } else {
                    SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg(), 0)
                }
            }

            override fun next(): SyncResponse<*> {
                Ln.logError("lantu", "next() called $activeSession")
                mainHandler.post { activeSession?.skipToNext() }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun pause(): SyncResponse<*> {
                Ln.logError("lantu", "pause() called")
                mainHandler.post { activeSession?.pausePlayback() }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun play(): SyncResponse<*> {
                Ln.logError("lantu", "play() called")
                mainHandler.post { activeSession?.startPlayback() }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun playOrPause(): SyncResponse<*> {
                Ln.logError("lantu", "playOrPause() called")
                // Reads playState when the posted block runs, not when the command arrived: state
                // 3 pauses, and any other state starts playback.
                mainHandler.post { if (LantuUtils.playState == 3) activeSession?.pausePlayback() else activeSession?.startPlayback() }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun prev(): SyncResponse<*> {
                Ln.logError("lantu", "prev() called $activeSession")
                mainHandler.post { activeSession?.skipToPrevious() }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun rewind(): SyncResponse<*> {
                Ln.logError("lantu", "rewind() called")
                // Clamped at 0: from 10000 ms the target would be -5000, so it seeks to 0.
                mainHandler.post { activeSession?.seekTo((LantuUtils.progress - SEEK_STEP_MS).coerceAtLeast(0L)) }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }

            override fun seekTo(positionMs: Long): SyncResponse<*> {
                Ln.logError("lantu", "seekTo() called with: p0 = $positionMs")
                mainHandler.post { activeSession?.seekTo(positionMs) }
                return SyncResponse.creat(Code.SUCESS.code(), Code.SUCESS.msg())
            }
        }).let {
            if (AppUtils.isLantuCar()) {
                it.init(getAppContext())
            } else {
                null
            }
        }

    /**
     * The fields below are read by buildMediaInfo and the command overrides at call time, so the
     * player sets them before notifying.
     */
    var isSeries: Boolean = false
    var hasNext: Boolean = false
    var hasPrev: Boolean = false
    var currentMediaName: String? = null
    var coverUrl: String? = null
    /**
     * Both start at -1, and every reader clamps with coerceAtLeast(0L), so the client sees 0 until
     * the player sets them.
     */
    var duration: Long = -1L
    var progress: Long = -1L

    fun buildMediaInfo(mediaName: String): MediaInfo = MediaInfo().apply {
        // The id is the MD5 of the name, so the same title always gets the same id, and two titles
        // with the same name share it.
        mediaId = MD5Utils.md5(mediaName)
        this.mediaName = mediaName
        category = if (isSeries) 2 else 1
        duration = this@LantuUtils.duration.coerceAtLeast(0L)
        sourceType = getAppContext().packageName
        // With hasNext true and hasPrev false this gives {"hasNext":1,"hasPrev":0}.
        extraInfo = "{\"hasNext\":${if (hasNext) 1 else 0},\"hasPrev\":${if (hasPrev) 1 else 0}}"
        cover = coverUrl
    }

    /**
     * Returns the ceiling the cockpit service reports for this app's display area, or -1 when the
     * binder is null or the call throws RemoteException.
     */
    fun getMaxAudioVolume(): Int {
        val displayArea = CpspSdkManager.getInstance().getTaskDisplayArea(getAppContext().packageName)
        val binder = CpspSdkManager.getInstance().binder
        if (binder != null) {
            return try {
                binder.getCeilingState(displayArea)
            } catch (e: RemoteException) {
                SentryLogcatAdapter.e("CpspSdkManager", "getMaxAudioVolumeByDisplay ${e.message}")
                -1
            }
        }
        SentryLogcatAdapter.e("CpspSdkManager", "getMaxAudioVolumeByDisplay mBinder is null")
        return -1
    }

    fun notifyMediaInfoChanged() {
        // Does nothing until currentMediaName is set, and nothing off a Lantu car, where
        // mediaClient is null.
        currentMediaName?.let {
            val mediaInfo = buildMediaInfo(it)
            mediaClient?.onMediaInfoChanged(mediaInfo)
        }
    }

    fun setAudioVolume(volume: Int) {
        val displayArea = CpspSdkManager.getInstance().getTaskDisplayArea(getAppContext().packageName)
        val maxVolume = getMaxAudioVolume()
        // Scales the caller's volume against the service ceiling onto 0..30. Volume 5 with a
        // ceiling of 10 gives 15; with the -1 failure value, any positive volume turns negative
        // and clamps to 0.
        val curVolume = (volume * 30 / maxVolume).coerceAtLeast(0).coerceAtMost(30)
        val binder = CpspSdkManager.getInstance().binder
        var actualVolume = -1
        if (binder != null) {
            try {
                // Sends the scaled value for this display area. The return is only logged, and it
                // stays -1 if the binder is null or throws.
                actualVolume = binder.getDisplayAreaValue(displayArea, curVolume)
            } catch (e: RemoteException) {
                SentryLogcatAdapter.e("CpspSdkManager", "setAudioVolumeByDisplay ${e.message}")
            }
        } else {
            SentryLogcatAdapter.e("CpspSdkManager", "setAudioVolumeByDisplay mBinder is null")
        }
        Ln.logError("lantu", "setAudioVolume: $displayArea $volume $maxVolume $curVolume $actualVolume")
    }

    fun setPlayState(state: Int) {
        // Stored before the push so the overrides see the new code. Codes other than 1, 2, 3, 6
        // and 7 are stored but push nothing.
        playState = state
        mediaClient?.let {
            when (playState) {
                1, 2 -> it.onPlayStateChanged(0)
                3 -> it.onPlayStateChanged(2)
                6 -> it.onPlayStateChanged(1)
                7 -> it.onPlayStateChanged(3)
            }
        }
    }

    /** Lantu car: the cockpit service's callbacks pause and resume playback and set the play limit. */
    fun observePlayLimit(context: Context) {
        // Each call assigns a new PlayLimitCallback holding the given context.
        CpspSdkManager.getInstance().callback = PlayLimitCallback(context)
    }
}
