package com.briritec.libplayer

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.SurfaceView
import android.view.ViewGroup
import com.mivano.databox.opensdk.CallbackAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.StringUtils
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.OkClient
import org.videolan.libvlc.SmbClient

/**
 * The IPlayer over libVLC that the player screen uses. Media are opened on a worker thread
 * (PlaybackStartTask), pause and stop run through MediaControlTask under this object's lock, and
 * libVLC's events are passed on to [listener] on the main thread. Network media are read by libVLC
 * through OkClient (http) and SmbClient (smb); the bytes OkClient reads come back as
 * download-size events that [downloadSpeedMeter] turns into a speed.
 */
class VlcPlayerImpl(
    context: Context,
    @JvmField val listener: IPlayer.IPlayerListener,
    @JvmField var param: IPlayer.Param
) : IPlayer, MediaPlayer.EventListener {

    companion object {
        private const val TAG = "VlcPlayerImpl"

        /** Subtitle slaves attached to the current media, so that a refresh can drop the old ones. */
        private val attachedSubtitles = LinkedHashSet<Uri>()

        @JvmStatic
        fun removeSubtitle(uri: Uri) {
            synchronized(attachedSubtitles) { attachedSubtitles.remove(uri) }
        }
    }

    /**
     * Bytes per second read through OkClient, from its download-size events; passes the byte count
     * (onDownloadSizeChanged) and the speed in KB/s (onDownloadSpeedChanged) on to the listener.
     */
    inner class DownloadSpeedMeter : MediaPlayer.EventListener {
        var bytesPerSecond: Long = 0L
        private var lastBytes = -1L
        private var lastTime = 0L

        override fun onEvent(event: MediaPlayer.Event) {
            if (event.type != MediaPlayer.Event.DownloadSizeChanged) return
            val now = SystemClock.uptimeMillis()
            val bytes = event.getDownloadSize()
            if (lastBytes in 0..bytes && now > lastTime) {
                bytesPerSecond = (bytes - lastBytes) * 1000 / (now - lastTime)
            }
            lastBytes = bytes
            lastTime = now
            listener.onDownloadSizeChanged(bytes)
            listener.onDownloadSpeedChanged(bytesPerSecond / 1024f)
        }
    }

    @JvmField var libVlc: LibVLC? = LibVLC(context, ArrayList(param.extraOptions))
    @JvmField var mediaPlayer: MediaPlayer? = MediaPlayer(libVlc)
    @JvmField var media: Media? = null
    @JvmField var uri: Uri? = null
    @JvmField var surfaceView: SurfaceView? = null
    @JvmField var startingPlayback: Boolean = false
    @JvmField val downloadSpeedMeter = DownloadSpeedMeter()

    val externalSubtitles: MutableList<IPlayer.ExternalSubtitle> = ArrayList()

    private var prepared = false
    private var firstFrame = false

    init {
        // The same route as libVLC's own size events: OkClient -> CallbackAdapter -> main thread.
        OkClient.sDownloadSizeChangedCallback = CallbackAdapter(0, this)
    }

    /** Adds the video surface to [container] (libVLC draws into it on a device). */
    fun attachViews(container: ViewGroup) {
        val view = SurfaceView(container.context)
        view.holder.addCallback(BackgroundSurfaceCallback())
        container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        surfaceView = view
    }

    fun playWithUri(uri: Uri) {
        this.uri = uri
        prepared = false
        firstFrame = false
        startingPlayback = true
        TaskExecutor.execute(PlaybackStartTask(this, 1))
    }

    /** Builds [media] for [uri] with the options of [param]; called under this object's lock. */
    fun prepareMedia(libVLC: LibVLC) {
        val target = uri ?: return
        media?.release()
        OkClient.sRequestHeaders = HashMap(param.extraHttpHeaders).apply { put("User-Agent", param.userAgent) }
        if (target.scheme.equals("smb", true)) {
            SmbClient.sUsername = param.userName
            SmbClient.sPassword = param.password
        }
        val m = Media(libVLC, target)
        m.setHWDecoderEnabled(param.renderer != "software", false)
        param.extraMediaOptions.forEach { m.addOption(it) }
        synchronized(attachedSubtitles) { attachedSubtitles.clear() }
        media = m
    }

    fun play() {
        mediaPlayer?.play()
    }

    fun pause() {
        val mp = mediaPlayer ?: return
        TaskExecutor.execute(MediaControlTask(this, media, mp, 0))
    }

    fun stop() {
        val mp = mediaPlayer ?: return
        TaskExecutor.execute(MediaControlTask(this, media, mp, 1))
    }

    fun seekTo(timeMs: Long) {
        mediaPlayer?.time = timeMs
        listener.onPlayTimeChanged(timeMs)
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    /** True once the current media reports playing. */
    fun isReady(): Boolean = prepared && mediaPlayer != null

    /** True while a media is being opened and has not played yet. */
    fun isPreLaunched(): Boolean = startingPlayback || (media != null && !prepared)

    fun addSubtitle(subtitle: IPlayer.ExternalSubtitle, select: Boolean): Boolean {
        synchronized(attachedSubtitles) { if (!attachedSubtitles.add(subtitle.uri)) return false }
        val added = mediaPlayer?.addSlave(Media.Slave.Type.Subtitle, subtitle.uri, select) == true
        if (added) externalSubtitles.add(subtitle) else removeSubtitle(subtitle.uri)
        return added
    }

    fun selectSubtitle(id: Int): Boolean = mediaPlayer?.setSpuTrack(id) == true

    val selectedSubtitle: Int get() = mediaPlayer?.spuTrack ?: -1

    val embeddedSubtitles: List<IPlayer.EmbeddedSubtitle>
        get() = mediaPlayer?.spuTracks.orEmpty().map { track ->
            IPlayer.EmbeddedSubtitle(track.id, track.name, "", externalSubtitles.firstOrNull { it.uri.lastPathSegment == track.name })
        }

    val audioTracks: List<IPlayer.AudioTrack>
        get() = mediaPlayer?.audioTracks.orEmpty().map { IPlayer.AudioTrack(it.id, it.name, "") }

    fun getSpeed(): Float = mediaPlayer?.rate ?: 1f

    fun setSpeed(speed: Float) {
        mediaPlayer?.rate = speed
    }

    val decodeType: String get() = if (media?.isHWDecoderEnabled == true) "hw" else "sw"

    /** Mbit/s of the media: its bytes read over its played time. */
    val bitrate: Float
        get() {
            val mp = mediaPlayer ?: return 0f
            val t = mp.time
            return if (t > 0) mp.currentBytePosition * 8f / 1000f / t else 0f
        }

    val videoWidth: Int get() = mediaPlayer?.currentVideoTrack?.width ?: 0

    val videoHeight: Int get() = mediaPlayer?.currentVideoTrack?.height ?: 0

    val orientation: Int? get() = mediaPlayer?.currentVideoTrack?.orientation

    /** Play position in ms (what the listener's callers resume and show from). */
    val position: Long get() = mediaPlayer?.time ?: 0L

    val downloadSpeed: Long get() = downloadSpeedMeter.bytesPerSecond

    fun playerInfo(): String = "vlc(${decodeType},${param.view},${param.renderer}) uri=${uri?.scheme}"

    fun release() {
        OkClient.sDownloadSizeChangedCallback = null
        synchronized(this) {
            mediaPlayer?.setEventListener(null)
            mediaPlayer?.release()
            media?.release()
            libVlc?.release()
            mediaPlayer = null
            media = null
            libVlc = null
        }
    }

    override val url: String get() = uri?.toString() ?: ""

    override val title: String get() = param.playerTitle ?: uri?.lastPathSegment ?: ""

    override val length: Long get() = mediaPlayer?.length ?: 0L

    /** 0 idle, 1 opening, 2 playing, 3 paused, 4 ended. */
    override var state: Int = 0
        private set

    override val time: Long get() = mediaPlayer?.time ?: 0L

    override fun setVolume(volume: Float): Boolean {
        mediaPlayer?.volume = (volume * 100).toInt()
        return true
    }

    override val volume: Float get() = (mediaPlayer?.volume ?: 100) / 100f

    override val audioTrackCount: Int get() = mediaPlayer?.audioTracksCount ?: 0

    override fun setAudioTrack(index: Int): Boolean = mediaPlayer?.setAudioTrack(index) == true

    override fun onEvent(event: MediaPlayer.Event) {
        when (event.type) {
            MediaPlayer.Event.Opening -> {
                state = 1
                listener.onNextVideo()
            }
            MediaPlayer.Event.Buffering -> listener.onBufferingChanged(event.buffering)
            MediaPlayer.Event.Playing -> {
                state = 2
                startingPlayback = false
                if (!prepared) {
                    prepared = true
                    listener.onPrepared()
                    if (param.startFrom > 0) seekTo(param.startFrom * 1000)
                }
                listener.onStart()
            }
            MediaPlayer.Event.Paused -> {
                state = 3
                listener.onPaused()
            }
            MediaPlayer.Event.Stopped -> {
                state = 0
                listener.onStop()
            }
            MediaPlayer.Event.EndReached -> {
                state = 4
                listener.onEndReached()
            }
            MediaPlayer.Event.EncounteredError -> {
                state = 0
                startingPlayback = false
                Ln.logError(TAG, "EncounteredError ${StringUtils.stripUserInfo(uri.toString())}")
                listener.onError()
            }
            MediaPlayer.Event.TimeChanged -> listener.onPlayTimeChanged(event.timeChanged)
            MediaPlayer.Event.ESAdded -> when (event.esChangedType) {
                MediaPlayer.TRACK_TEXT -> listener.onSubtitleTrackAdded(event.esChangedID)
                MediaPlayer.TRACK_AUDIO -> listener.onAudioTrackAdded(event.esChangedID)
            }
            MediaPlayer.Event.SeekableChanged -> listener.onSeekableChanged(event.seekable)
            MediaPlayer.Event.LengthChanged -> listener.onLengthChanged(event.lengthChanged)
            MediaPlayer.Event.Vout -> if (event.voutCount > 0 && !firstFrame) {
                firstFrame = true
                TaskExecutor.post(PlaybackStartTask(this, 0))
                listener.onDemuxed()
            }
        }
    }
}
