/*
 * Publishes a playback's title, artist, artwork, duration, position and play state to a
 * MediaSessionCompat and a media-style notification, and forwards transport commands from that
 * session to a PlaybackController. Construction creates the notification channel, builds a
 * template PlaybackStateCompat, and activates the session with its callback. It then either hands
 * playerCallback to LantuUtils or attaches a controller to the activity. Property initializers run
 * in textual order, so each step sees only the fields declared above it. Afterwards the caller
 * pushes changes through the setters, which copy values into LantuUtils and republish the state,
 * the metadata or the notification.
 */
package com.netease.briritec.utils

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.netease.briritec.R
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.ps.framework.utils.getAppContext

/**
 * Owns one session for the helper's lifetime. useSeekButtons chooses previous/next actions, with
 * the skips gated by setNavigationState, or rewind/fast-forward actions. It applies both to the
 * advertised action mask and to the notification buttons.
 */
class MediaSessionHelper(
    val activity: PlayerActivity,
    val useSeekButtons: Boolean,
    val playerCallback: PlaybackController
) {
    companion object {
        private const val TAG = "MediaSessionHelper"
        /**
         * Used by notify() in updateNotification and by cancel() in release(). Both must keep
         * using this same id, so that each post replaces the last and release removes it.
         */
        const val NOTIFICATION_ID = 2131297173
        /**
         * The channel is created in init; updateNotification posts to it. Both are skipped when
         * isLantuCar() is true, so no notification is ever posted without its channel.
         */
        const val NOTIFICATION_CHANNEL_ID = "playback"
    }

    /**
     * Implemented by the player; the session callback below forwards incoming transport commands
     * to these methods.
     */
    interface PlaybackController {
        fun startPlayback()

        fun pausePlayback()

        fun skipToNext()

        fun skipToPrevious()

        fun seekTo(position: Long)

        fun stopPlayback()

        fun releasePlayback()
    }

    init {
        // The channel is created with IMPORTANCE_MIN, so its notifications are shown without sound
        // or heads-up display.
        if (!AppUtils.isLantuCar()) {
            // 创建通知渠道
            NotificationManagerCompat.from(getAppContext()).createNotificationChannel(
                NotificationChannelCompat.Builder(
                    NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MIN
                ).setName(activity.getString(R.string.notification_channel_playback)).build()
            )
        }
    }

    /**
     * title and artist have no setter side effects. After assigning them, the caller must call
     * updateMetadata or updateNotification to publish the change. While title is null, both of
     * those return without doing anything.
     */
    var title: String? = null
    var artist: String? = null
    private var icon: Bitmap? = null

    /**
     * These flags matter only when useSeekButtons is true, where they add the skip actions to the
     * mask. They change only through setNavigationState.
     */
    private var hasNext = false
    private var hasPrev = false
    /**
     * The value -1 stands until setDuration or setProgress runs, so the first playback state and
     * metadata carry -1.
     */
    private var duration = -1L
    private var position = -1L
    /**
     * This field is publicly writable. Only setPlaying and setPaused also republish the state and
     * notification; a direct assignment shows up on the next update call.
     */
    var playbackState = PlaybackStateCompat.STATE_BUFFERING

    /**
     * Built once as a template that updatePlaybackState copies and overrides on every call.
     * hasNext and hasPrev are still false here, so this first mask has no skip actions. If
     * building throws, this stays null, and the session never receives any playback state.
     */
    private val playbackStateCompat = try {
        PlaybackStateCompat.Builder().apply {
            // Speed 1.0 stamped with elapsedRealtime lets session clients extrapolate the position
            // while the state is STATE_PLAYING.
            setState(playbackState, position, 1.0f, SystemClock.elapsedRealtime())
            // This mask expression is duplicated in updatePlaybackState, and both copies must
            // change together.
            setActions(
                if (useSeekButtons) {
                    PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        (if (hasNext) PlaybackStateCompat.ACTION_SKIP_TO_NEXT else 0L) or
                        (if (hasPrev) PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS else 0L)
                } else {
                    PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD or
                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE
                }
            )
        }.build()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

    /**
     * The session is active immediately, and its flags request both media-button and
     * transport-control delivery. The callback logs each command and then calls the matching
     * PlaybackController method.
     */
    private val mediaSession =
        MediaSessionCompat(activity, TAG).apply {
            isActive = true
            setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            playbackStateCompat?.let { setPlaybackState(it) }
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onPlay")
                    playerCallback.startPlayback()
                }

                override fun onPause() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onPause")
                    playerCallback.pausePlayback()
                }

                override fun onSkipToPrevious() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onSkipToPrevious")
                    playerCallback.skipToPrevious()
                }

                override fun onSkipToNext() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onSkipToNext")
                    playerCallback.skipToNext()
                }

                override fun onFastForward() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onFastForward")
                    playerCallback.stopPlayback()
                }

                override fun onRewind() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onRewind")
                    playerCallback.releasePlayback()
                }

                override fun onSeekTo(position: Long) {
                    Ln.logError(
                        TAG, "MediaSessionCompat.Callback onSeekTo $position"
                    )
                    playerCallback.seekTo(position)
                }

                // Only logged; no PlaybackController method is called.
                override fun onPrepare() {
                    Ln.logError(TAG, "MediaSessionCompat.Callback onPrepare")
                }
            })
        }

    /**
     * The controller is built on the session in both branches. Only when isLantuCar() is false is
     * its callback registered and the controller attached to the activity. Otherwise, LantuUtils
     * receives playerCallback, receives useSeekButtons as isSeries, and is told that the media
     * info changed.
     */
    private val mediaController = MediaControllerCompat(activity, mediaSession).apply {
        val controllerCallback = object : MediaControllerCompat.Callback() {
            override fun onSessionDestroyed() {
                Ln.logError(TAG, "MediaControllerCompat.Callback onSessionDestroyed")
            }

            override fun onSessionEvent(event: String?, extras: Bundle?) {
                Ln.logError(TAG, "MediaControllerCompat.Callback onSessionEvent $event")
            }

            override fun onSessionReady() {
                Ln.logError(TAG, "MediaControllerCompat.Callback onSessionReady")
            }
        }

        if (AppUtils.isLantuCar()) {
            LantuUtils.activeSession = playerCallback
            LantuUtils.isSeries = useSeekButtons
            LantuUtils.notifyMediaInfoChanged()
        } else {
            registerCallback(controllerCallback)
            MediaControllerCompat.setMediaController(activity, this)
            // Gives PlaybackMediaButtonReceiver, the target of createMediaButtonIntent's
            // broadcasts, this session. This relies on mediaSession being initialized above this
            // property.
            PlaybackMediaButtonReceiver.mediaSession = mediaSession
        }
    }

    /**
     * Holds one KeyEvent per key code, created on first need and reused for every later intent
     * with that code.
     */
    private val keyEventCache = mutableMapOf<Int, KeyEvent>()

    /**
     * Maps a PlaybackStateCompat action to a media key and wraps it as an ACTION_MEDIA_BUTTON
     * broadcast carrying a key-down event. For example, ACTION_PAUSE becomes KEYCODE_MEDIA_PAUSE,
     * used both in the event and as the request code. Any action not listed, including a combined
     * mask, becomes KEYCODE_UNKNOWN.
     */
    fun createMediaButtonIntent(action: Long): PendingIntent {
        val keyCode = when (action) {
            PlaybackStateCompat.ACTION_PLAY_PAUSE -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            PlaybackStateCompat.ACTION_PLAY -> KeyEvent.KEYCODE_MEDIA_PLAY
            PlaybackStateCompat.ACTION_PAUSE -> KeyEvent.KEYCODE_MEDIA_PAUSE
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT -> KeyEvent.KEYCODE_MEDIA_NEXT
            PlaybackStateCompat.ACTION_FAST_FORWARD -> KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
            PlaybackStateCompat.ACTION_REWIND -> KeyEvent.KEYCODE_MEDIA_REWIND
            PlaybackStateCompat.ACTION_STOP -> KeyEvent.KEYCODE_MEDIA_STOP
            else -> KeyEvent.KEYCODE_UNKNOWN
        }
        // 使用KeyEvent缓存
        val key = keyEventCache.getOrPut(keyCode) {
            KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        }

        // Using keyCode as the request code keeps one PendingIntent per key. A repeat call with
        // the same code reuses that intent and, through FLAG_UPDATE_CURRENT, replaces its extras.
        // FLAG_IMMUTABLE stops the holder from altering them.
        return PendingIntent.getBroadcast(
            activity,
            keyCode,
            Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(
                ComponentName(activity, PlaybackMediaButtonReceiver::class.java)
            ).putExtra(Intent.EXTRA_KEY_EVENT, key),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Publishes title, artist, duration and the same bitmap under three art keys. A null artist or
     * icon is written as null, and duration is -1 until setDuration runs.
     */
    fun updateMetadata() {
        title ?: return
        if (!AppUtils.isLantuCar()) {
            val metadataBuilder =
                MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)

            metadataBuilder.putBitmap(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon
            ).putBitmap(
                MediaMetadataCompat.METADATA_KEY_ART, icon
            ).putBitmap(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, icon
            )
            mediaSession.setMetadata(metadataBuilder.build())
        }
    }

    fun updateNotification() {
        // Builds and reposts the whole notification on every call under NOTIFICATION_ID, replacing
        // the previous one. setOnlyAlertOnce keeps the reposts from alerting again.
        title ?: return
        if (!AppUtils.isLantuCar()) {
            // The notification is ongoing only while the state is STATE_PLAYING, so a paused one
            // can be dismissed. The cancel button sends the ACTION_STOP media key.
            NotificationCompat.Builder(activity, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(artist)
                .setSmallIcon(R.drawable.ic_video_indicator)
                .setLargeIcon(icon)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setOngoing(playbackState == PlaybackStateCompat.STATE_PLAYING)
                .setStyle(
                    androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.sessionToken)
                        .setShowActionsInCompactView(0, 1, 2)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(createMediaButtonIntent(PlaybackStateCompat.ACTION_STOP))
                ).apply {
                    // Exactly three actions are added, in the order back, play-pause, forward,
                    // matching indices 0, 1 and 2 in setShowActionsInCompactView; adding or
                    // removing one means changing those indices. The middle button shows pause
                    // while playing and play otherwise. The outer buttons depend only on
                    // useSeekButtons, not on hasNext or hasPrev.
                    arrayOf(
                        if (useSeekButtons) NotificationCompat.Action(
                            R.drawable.ic_previous_media_filled,
                            activity.getString(R.string.exo_controls_previous_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        ) else NotificationCompat.Action(
                            R.drawable.ic_backward_media_filled,
                            activity.getString(R.string.exo_controls_rewind_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_REWIND)
                        ), if (playbackState == PlaybackStateCompat.STATE_PLAYING) NotificationCompat.Action(
                            R.drawable.ic_pause_media_filled,
                            activity.getString(R.string.exo_controls_pause_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_PAUSE)
                        ) else NotificationCompat.Action(
                            R.drawable.ic_play_media_filled,
                            activity.getString(R.string.exo_controls_play_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_PLAY)
                        ), if (useSeekButtons) NotificationCompat.Action(
                            R.drawable.ic_next_media_filled,
                            activity.getString(R.string.exo_controls_next_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                        ) else NotificationCompat.Action(
                            R.drawable.ic_forward_media_filled,
                            activity.getString(R.string.exo_controls_fastforward_description),
                            createMediaButtonIntent(PlaybackStateCompat.ACTION_FAST_FORWARD)
                        )
                    )
                        .forEach {
                            if (it != null) {
                                this.addAction(it)
                            }
                        }
                }.apply {
                    // Runs inside apply on the builder, so build() sees all three actions already
                    // added.
                    NotificationManagerCompat.from(getAppContext()).notify(NOTIFICATION_ID, build())
                }
        }
    }

    /**
     * Copies the template and sets the current state, position and action mask. It is called after
     * every state, progress or navigation change, and does nothing if the template failed to
     * build.
     */
    fun updatePlaybackState() {
        playbackStateCompat ?: return
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder(playbackStateCompat).setState(
                    playbackState, position, 1.0f, SystemClock.elapsedRealtime()
                ).setActions(
                    if (useSeekButtons) {
                        // Example: with hasNext true and hasPrev false, the mask is
                        // STOP|PAUSE|PLAY|SEEK_TO|PLAY_PAUSE|SKIP_TO_NEXT.
                        PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            (if (hasNext) PlaybackStateCompat.ACTION_SKIP_TO_NEXT else 0L) or
                            (if (hasPrev) PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS else 0L)
                    } else {
                        PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_FAST_FORWARD or
                            PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE
                    }
                ).build()
        )
    }

    /**
     * Both updates read playbackState, so it is assigned first. The notification then shows the
     * pause button and becomes ongoing.
     */
    fun setPlaying() {
        playbackState = PlaybackStateCompat.STATE_PLAYING
        updatePlaybackState()
        updateNotification()
    }

    /**
     * Follows the same sequence as setPlaying; the notification then shows the play button and is
     * no longer ongoing.
     */
    fun setPaused() {
        playbackState = PlaybackStateCompat.STATE_PAUSED
        updatePlaybackState()
        updateNotification()
    }

    /**
     * Outside the isLantuCar() branch, this removes the notification and then deactivates and
     * releases the session.
     */
    fun release() {
        Ln.logError(TAG, "release() called")
        if (!AppUtils.isLantuCar()) {
            NotificationManagerCompat.from(getAppContext()).cancel(NOTIFICATION_ID)
            mediaSession.isActive = false
            mediaSession.release()
        }
    }

    /**
     * Keeps the raw value for the session but sends mediaClient a value clamped at zero, so -1
     * becomes 0. Only the playback state is refreshed here.
     */
    fun setProgress(progress: Long) {
        position = progress
        LantuUtils.progress = progress
        LantuUtils.mediaClient?.onProgressChanged(maxOf(0L, progress))
        updatePlaybackState()
    }

    /**
     * Duration goes to LantuUtils and to the session metadata. The notification is rebuilt as
     * well, although it shows no duration.
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        LantuUtils.duration = duration
        LantuUtils.notifyMediaInfoChanged()
        updateMetadata()
        updateNotification()
    }

    /**
     * iconUrl goes only to LantuUtils, while the bitmap feeds the metadata and the notification. A
     * null bitmap clears the artwork.
     */
    fun setIcon(iconUrl: String?, icon: Bitmap?) {
        Ln.logError(TAG, "setIcon() called with: iconUrl = $iconUrl, icon = $icon")
        this.icon = icon
        LantuUtils.coverUrl = iconUrl
        LantuUtils.notifyMediaInfoChanged()
        updateMetadata()
        updateNotification()
    }

    /**
     * Republishes only the playback state, because these flags affect nothing but the action mask.
     */
    fun setNavigationState(hasNext: Boolean, hasPrev: Boolean) {
        Ln.logError(TAG, "setNavigationState() hasNext=$hasNext hasPrev=$hasPrev")
        this.hasNext = hasNext
        this.hasPrev = hasPrev
        LantuUtils.hasNext = hasNext
        LantuUtils.notifyMediaInfoChanged()
        LantuUtils.hasPrev = hasPrev
        LantuUtils.notifyMediaInfoChanged()
        updatePlaybackState()
    }
}
