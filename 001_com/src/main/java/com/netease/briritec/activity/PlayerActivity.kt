/*
 * Drives a full-screen video player screen built on a VlcPlayerImpl. Launch helpers pack a library
 * file, media file, URI or pending Emby item into an Intent, and parseAndPlay (called from
 * onCreate and onNewIntent) picks one of those paths, resolves a play URL through the source and
 * PlayerViewModel, and starts playback. Player events arrive in PlayerCallbacks, which move the
 * seek bar, show buffering, report play events and chain to the next episode. Much of the state
 * lives in PlayerViewModel behind delegating properties, and playRequestId, isPrepared and
 * isScaleApplied gate late callbacks, progress uploads and zoom. A background LoopTimer and the
 * lifecycle methods push watch progress to the server, at most once a minute unless the upload is
 * forced.
 */
package com.netease.briritec.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.SeekBar

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import com.netease.briritec.adapter.AudioTracksAdapter
import com.netease.briritec.adapter.SubtitlesAdapter
import com.netease.briritec.adapter.ResolutionAdapter

import com.netease.briritec.api.ApiConfig

import com.netease.briritec.core.APPBuildConfig as AppInfo

import com.ps.framework.utils.appContext

import com.netease.briritec.widget.SimpleActivityLifecycleCallbacks

import com.netease.briritec.utils.setOnClick

import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.PlayerViewModel
import com.briritec.libplayer.VlcPlayerImpl
import com.briritec.libplayer.displayHdrCapabilities
import com.briritec.libplayer.mediaCodecInfo
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.model.Episode
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.Location
import com.netease.briritec.model.Season
import com.netease.briritec.model.SeriesDetail
import com.netease.briritec.model.StreamType
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.MediaSessionHelper
import com.netease.briritec.activity.player.MediaSessionPlaybackController
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.widget.PlayingGestureView
import com.netease.libclouddisk.Consumer
import android.net.ConnectivityManager
import com.briritec.libplayer.LockMode
import com.netease.briritec.activity.player.AutoSkipHandler
import com.netease.briritec.activity.player.DebuggerView
import com.netease.briritec.activity.player.EmbyPlayUrlCallback
import com.netease.briritec.activity.player.EmbyPlayUrlConsumer
import com.netease.briritec.activity.player.PlayEventHandler
import com.netease.briritec.activity.player.SettingHandler
import com.netease.briritec.fragment.PlayListFragment
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.filmlytv.fragment.PlayerMeteredNetTipsFragment
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyUtils

import com.netease.briritec.utils.launchMain

import com.netease.briritec.databinding.ActivityPlayerBinding

import com.netease.briritec.model.DrivePath.DriveType

import com.netease.briritec.event.WatchRecordEvent

import com.netease.briritec.utils.StringUtils
import com.netease.briritec.logger.EventLogger.logEvent as reportEvent
import com.netease.briritec.source.toDrivePath

import com.google.android.material.color.MaterialColors

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.briritec.libplayer.getCachedPlayUriAsync

import com.netease.briritec.log.Ln as AppLog

import com.ps.framework.network.RequestManager

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import com.netease.briritec.activity.player.PlayerWindowListener
import com.netease.briritec.activity.player.PlayerBackStackListener
import com.netease.briritec.activity.player.handleLocalAudioSelection
import com.netease.briritec.activity.player.AudioTrackSelectListener
import com.netease.briritec.activity.player.OverlayHider
import com.netease.filmlytv.play.PlayListItem
import com.netease.filmlytv.play.CustomPlayable
import com.briritec.libplayer.UploadProgressListener
import com.netease.briritec.model.PlayParams
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.log.PlayFailLog
import com.netease.briritec.logger.EventLog
import com.netease.briritec.utils.getFileExtension
import com.netease.briritec.activity.player.UrlImageTarget
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.briritec.model.EmbyMediaRecordInfo
import android.view.OrientationEventListener
import androidx.core.view.updatePadding
import com.bumptech.glide.Glide
import org.videolan.libvlc.cache.CacheManager
import com.netease.briritec.activity.player.PlayerClickListener
import com.netease.briritec.activity.player.VersionChangeHandler
import com.netease.briritec.activity.player.PlayingGestureHandler
import com.netease.briritec.activity.player.SeriesDetailListener
import com.netease.briritec.activity.player.PlayerControlClickHandler
import com.netease.briritec.activity.player.DebugViewLongClickListener
import com.netease.briritec.activity.player.handleLocalSubtitleSelection
import com.netease.briritec.activity.player.VideoInfoUploadListener
import com.netease.briritec.activity.player.ResolutionSelectListener

import com.netease.briritec.databinding.WindowSubtitlesBinding

import com.netease.briritec.MediaStore
import com.netease.briritec.SubtitleSelectedUtils

import com.netease.briritec.network.request.GetSeriesDetailRequest
import com.netease.briritec.network.request.UploadVideoInfoRequest
import com.netease.briritec.network.request.UploadWatchProgressRequest

import com.netease.filmlytv.activity.player.SeekTouchListener

import com.netease.briritec.log.platformNames as originalPlatforms

import androidx.core.content.IntentCompat as ParcelableCompat

import com.netease.briritec.utils.ContextUtils as DisplayUtils

import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.NetworkTypeUtils as NetworkUtils
import com.netease.briritec.utils.PipUtils
import com.netease.briritec.utils.ToastUtil as ToastHelper

/**
 * The screen implements the seek bar, subtitle-choice, layout-change and audio-focus listeners
 * itself, so those callbacks are methods of this class and share its fields directly.
 */
class PlayerActivity :
    FilmlyActivity(),
    SeekBar.OnSeekBarChangeListener,
    SubtitlesAdapter.IOnSubtitleSelected,
    View.OnLayoutChangeListener,
    AudioManager.OnAudioFocusChangeListener {

    /**
     * Platform tag for success and failure events when no source is known. playFile sets it to the
     * file URI's scheme, and parseAndPlay sets it to the media file's sourceType.
     */
    var eventSource: String? = null

    /**
     * Holds SystemClock.elapsedRealtime() from when the current playing stretch began, or 0 while
     * paused. onPaused adds the stretch to accumulatedPlayTime; a start at 10,000 and a pause at
     * 70,000 add 60,000 ms.
     */
    var playStartRealtime: Long = 0
    var accumulatedPlayTime: Long = 0

    /**
     * The last speed reported through onPlaybackSpeedChanged, which also mirrors it into
     * playerViewModel.playbackSpeed.
     */
    var playbackRate: Float = 1.0f

    /** Held by the view model, whose panels, rotate button and scale-mode key read it as autoSkipEnabled. */
    var isPortrait: Boolean get() = playerViewModel.autoSkipEnabled; set(value) { playerViewModel.autoSkipEnabled = value }

    /**
     * Set by other player helpers. playListItem and onDestroy hide its view, cancel its pending
     * callback on its own handler and drop it, so an overlay is not left behind for the next item.
     */
    var overlayHider: OverlayHider? = null

    var infoPopup: PopupWindow? = null

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. updateProgress returns at once
     * while it is set, so player time ticks do not pull the thumb away from the finger.
     */
    var isSeeking = false

    var lastSeekTime: Long = 0L
    var lastUpdateTime: Long = 0L

    /**
     * Both playlist properties read and write the view model's LiveData, so they survive
     * recreation and observers see each switch. Writes are plain value sets, which LiveData only
     * allows on the main thread.
     */
    var currentPlayItem: PlayListItem?
        get() = playerViewModel.playingItemLiveData.value
        set(value) { playerViewModel.playingItemLiveData.value = value }
    var playList: PlayListItem?
        get() = playerViewModel.playlistLiveData.value
        set(value) { playerViewModel.playlistLiveData.value = value }

    /**
     * Makes the next-episode toast in updateProgress appear only once per item. onPlaybackStarted
     * clears it the first time each item starts.
     */
    var isPreTipShown: Boolean = false

    /**
     * Generation counter. Each new play request increments it, and MediaStore callbacks compare it
     * with the value they captured, so a slow lookup for an earlier file cannot start or report on
     * the current one.
     */
    var playRequestId: Int = 0

    /**
     * True once applyVideoScale has pinned frameContainer to a fixed size for a zoom, and cleared
     * by resetVideoScale. While it is true, layout changes do not resize the video and the
     * reset-scale button shows with the controls.
     */
    var isScaleApplied: Boolean = false
    /**
     * The zoom factor the user chose, where 1.0 means no zoom. It is kept across
     * picture-in-picture and rotation so the zoom can be applied again.
     */
    var videoScale: Float = 1.0f
    /**
     * Set when entering picture-in-picture drops a zoom. onResume applies videoScale again and
     * clears the flag, and onConfigurationChanged skips its own re-apply while the flag is set.
     */
    var wasInPictureInPicture: Boolean = false

    /**
     * playListItem clears both so a new item starts with no stream choice. showVideoStreamMenu
     * refills selectedVideoStream from the view model.
     */
    var videoStreamList: List<ResolutionInfo>? = null
    var selectedVideoStream: ResolutionInfo? = null

    /**
     * Only the newest subtitle-selection coroutine is kept: onSubtitleAdded cancels this job
     * before it starts another.
     */
    var subtitleLoadJob: Job? = null

    lateinit var binding: ActivityPlayerBinding

    /**
     * Options for the current item: start position, hint duration, title, skip step, hide timeout
     * and view type. startFrom and hintDuration hold seconds. refreshProgressDisplay formats
     * startFrom as seconds, and playListItem fills both from watch records, which
     * uploadProgressIfNeeded writes as player milliseconds divided by 1000.
     */
    var playParams: IPlayer.Param = IPlayer.Param()
    /**
     * The item's watch record, held in the view model. uploadProgressIfNeeded updates its
     * durations in place and sends it. mediaType 3, the value built for a SeriesDetail, turns on
     * episode navigation.
     */
    var watchRecord: WatchRecord? get() = playerViewModel.watchRecordLiveData.value; set(value) { playerViewModel.watchRecordLiveData.value = value }
    /**
     * Wall-clock time (System.currentTimeMillis) of the last progress upload or of the item's
     * first start. A non-forced upload waits until 60,000 ms have passed since this time.
     */
    var lastUploadRealtime: Long = 0
    var mediaFile: MediaFile? get() = playerViewModel.mediaFile; set(value) { playerViewModel.mediaFile = value }
    var detail: IDetail? = null
    var source: Source? get() = playerViewModel.source; set(value) { playerViewModel.source = value }
    /**
     * Only one play path is active at a time. The URI branch of parseAndPlay nulls file, mediaFile
     * and source, while playFile and the media-file branch null uri, so updateTitle and the
     * failure events read whichever is set.
     */
    var file: File? = null
    var uri: Uri? = null

    /**
     * Emptied at the start of each fetchSubtitlesAsync.
     */
    val subtitles: ArrayList<IPlayer.ExternalSubtitle> = ArrayList()

    /**
     * Created once, in the first parseAndPlay, and reused for every later intent and playlist
     * item, then released in onDestroy. It is null before that first call, so most callers return
     * early on null.
     */
    @JvmField var player: VlcPlayerImpl? = null

    val mediaPlayer get() = player?.mediaPlayer

    /**
     * Scoped to the activity by viewModels(), so it outlives rotation-driven recreation; the
     * fields declared directly in this class do not.
     */
    val playerViewModel: PlayerViewModel by viewModels()

    var mediaSessionHelper: MediaSessionHelper? = null

    /**
     * Set by adjustOrientationForVideoSize. applyVideoScale will not pin a size while either value
     * is below 1.
     */
    var videoWidth: Int = 0
    var videoHeight: Int = 0

    /**
     * The last menu popup opened. onSubtitleSelected dismisses it after a choice.
     */
    var popupWindow: PopupWindow? = null

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so updateControllerVisibility can cancel a pending auto-hide with
     * removeCallbacks before it schedules a new one.
     */
    val hideControllerRunnable: Runnable = Runnable {
        updateControllerVisibility(false, false)
    }

    /**
     * True from an item's first onPlaybackStarted until playListItem, a new play request or
     * onCompleted clears it. uploadProgressIfNeeded does nothing while it is false, so no progress
     * is sent for an item that never started.
     */
    var isPrepared: Boolean = false
    /**
     * Set on a play error and cleared when playback starts. onCompleted checks it to hide the
     * sticky error toast.
     */
    var hasError: Boolean = false

    /**
     * Where playback was launched from. The intent's ext_location replaces it, and it is sent with
     * success and failure events.
     */
    var location: Location = Location.Page.FileManager

    /**
     * Registered in onCreate and removed in onDestroy, so it sees every activity of the app resume
     * while this screen exists.
     */
    val activityLifecycleCallback = object : SimpleActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            val activityManager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val appTasks: List<ActivityManager.AppTask> = activityManager.appTasks

            // Walks the app's tasks in order. For each task after the first whose id equals this
            // screen's task, the screen's own current intent is started again. Example: with tasks
            // [main, player] and the player task at index 1, startActivity runs once.
            for ((index, appTask) in appTasks.withIndex()) {
                if (index == 0) {
                    continue // 忽略第一个元素
                }
                val taskInfo: ActivityManager.RecentTaskInfo = appTask.taskInfo
                if (taskInfo.id == this@PlayerActivity.taskId) {
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Ticks every 8000 ms. It runs on an IO coroutine started at the end of onCreate and stops
     * when onDestroy sets its state to -1.
     */
    val progressTimer = LoopTimer(8000L)

    // One instance, so that removeCallbacks can cancel a pending hide.
    val hideToastRunnable: Runnable = Runnable { hideToast() }

    /**
     * Requires source and mediaFile to be set, because both !! throw otherwise. The subtitles list
     * is emptied first, and the actual work is done by playerViewModel.fetchSubtitlesAsync.
     */
    fun fetchSubtitlesAsync(forceRefresh: Boolean) {
        AppLog.d("PlayerActivity", "start fetchSubtitlesAsync, $forceRefresh")
        subtitles.clear()
        val startTime = System.currentTimeMillis()
        val currentSource = source!!
        val currentMediaFile = mediaFile!!
        playerViewModel.fetchSubtitlesAsync(forceRefresh)
    }

    /**
     * Opens a popup list of the player's audio tracks above and to the left of the anchor view;
     * with no tracks it only shows a 1 s toast. The adapter gets the current track id (-1 without
     * a media player), and AudioTrackSelectListener applies the choice.
     */
    fun showAudioTrackMenu(view: View) {
        val tracks = player?.audioTracks ?: emptyList()
        if (tracks.isEmpty()) {
            showMiddleToast(getString(R.string.player_no_audio_track_found), 1000L)
            return
        }
        val currentPlayer = player!!
        val popupBinding = WindowSubtitlesBinding.inflate(LayoutInflater.from(view.context))
        val list = popupBinding.root
        list.adapter = AudioTracksAdapter(
            ArrayList(tracks),
            currentPlayer.mediaPlayer?.audioTrack ?: -1,
            AudioTrackSelectListener(currentPlayer, this),
        )
        val divider = MaterialDividerItemDecoration(view.context, MaterialDividerItemDecoration.VERTICAL)
        divider.dividerThickness = DisplayUtils.dpToPx(view.context, 1.0f)
        divider.isLastItemDecorated = false
        divider.setDividerColor(351466231)
        list.addItemDecoration(divider)
        // The list is measured once to size the popup. Its height is capped at 70% of the root
        // view's height, so a long list scrolls inside the window.
        list.measure(-2, -1)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val width = list.measuredWidth
        var height = list.measuredHeight
        val maxHeight = (binding.root.height * 0.7f).toInt()
        if (height > maxHeight) {
            height = maxHeight
        }
        // Puts the popup's bottom-right corner at the anchor's top-left corner, in window
        // coordinates. Example: an anchor at (1800, 900) with a 400x300 list puts the popup at
        // (1400, 600).
        val x = location[0] - width
        val y = location[1] - height
        val window = PopupWindow(popupBinding.root, width, height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a transparent background drawable set, a touch outside the window dismisses it.
        window.isOutsideTouchable = true
        window.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
        // Kept so that a selection can close it.
        popupWindow = window
    }

    /**
     * Shows nothing unless the view model has both a resolution list and a current resolution. The
     * current value is passed to the adapter and to ResolutionSelectListener as the starting
     * choice.
     */
    fun showVideoStreamMenu(view: View) {
        val streams = playerViewModel.resolutionsLiveData.value ?: emptyList()
        selectedVideoStream = playerViewModel.resolutionLiveData.value
        if (streams.isNotEmpty() && selectedVideoStream != null) {
            val currentPlayer = player
            val popupBinding = WindowSubtitlesBinding.inflate(LayoutInflater.from(view.context))
            val list = popupBinding.root
            list.adapter = ResolutionAdapter(
                ArrayList(streams),
                selectedVideoStream!!,
                ResolutionSelectListener(selectedVideoStream!!, this, currentPlayer!!),
            )
            val divider = MaterialDividerItemDecoration(view.context, MaterialDividerItemDecoration.VERTICAL)
            divider.dividerThickness = DisplayUtils.dpToPx(view.context, 1.0f)
            divider.isLastItemDecorated = false
            divider.setDividerColor(351466231)
            list.addItemDecoration(divider)
            list.measure(-2, -1)
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val anchorWidth = view.measuredWidth
            val width = list.measuredWidth
            var height = list.measuredHeight
            val maxHeight = (binding.root.height * 0.7f).toInt()
            if (height > maxHeight) {
                height = maxHeight
            }
            // In portrait, the popup's right edge sits at the anchor's horizontal centre; in
            // landscape, its left edge lines up with the anchor's left edge. Example: anchor left
            // 900, anchor width 120 and list width 300 give x = 60 + 600 = 660 in portrait and 900
            // in landscape.
            val x = if (isPortrait) {
                anchorWidth / 2 + (location[0] - width)
            } else {
                location[0]
            }
            val y = location[1] - height
            val window = PopupWindow(popupBinding.root, width, height)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.isOutsideTouchable = true
            window.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
            popupWindow = window
        }
    }

    /**
     * Uses the same popup layout as the audio menu and lists the embedded subtitles with the
     * selected one marked. This screen is the adapter's callback, so a choice lands in
     * onSubtitleSelected.
     */
    fun showSubtitleMenu(view: View) {
        val subtitleTracks = ArrayList(player?.embeddedSubtitles ?: emptyList())
        if (subtitleTracks.isEmpty()) {
            showMiddleToast(getString(R.string.player_no_subtitle_found), 1000L)
            return
        }
        val currentPlayer = player!!
        val popupBinding = WindowSubtitlesBinding.inflate(LayoutInflater.from(view.context))
        val list = popupBinding.root
        list.adapter = SubtitlesAdapter(subtitleTracks, currentPlayer.selectedSubtitle, this, playParams.playerTitle, emptyList(), null, mediaFile?.filePath())
        val divider = MaterialDividerItemDecoration(view.context, MaterialDividerItemDecoration.VERTICAL)
        divider.dividerThickness = DisplayUtils.dpToPx(view.context, 1.0f)
        divider.isLastItemDecorated = false
        divider.setDividerColor(351466231)
        list.addItemDecoration(divider)
        list.measure(-2, -1)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val width = list.measuredWidth
        var height = list.measuredHeight
        val maxHeight = (binding.root.height * 0.7f).toInt()
        if (height > maxHeight) {
            height = maxHeight
        }
        val x = location[0] - width
        val y = location[1] - height
        val window = PopupWindow(popupBinding.root, width, height)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.showAtLocation(view, Gravity.NO_GRAVITY, x, y)
        popupWindow = window
    }

    /**
     * Plays the linked previous item with the switch toast. When there is no previous item (first
     * episode, or no playlist) it only shows a toast.
     */
    fun playPrevious() {
        val previous = currentPlayItem?.previous
        if (previous != null) {
            playListItem(previous, true)
            return
        }
        showMiddleToast(getString(R.string.player_no_prev), 1000L)
    }

    /**
     * Starts a library file. The same file, compared by its drivePathInfo unique key, takes the
     * early-return branch. A new file resets mediaFile, source and uri, increments playRequestId
     * and asks MediaStore for its MediaFile; the callback then finds a Source and calls
     * playMediaFile.
     */
    fun playFile(file: File) {
        if (file.drivePathInfo.getUniqueKey() == this.file?.drivePathInfo?.getUniqueKey()) {
            AppLog.w(
                "PlayerActivity",
                "playing same file: ${file.drivePathInfo.getUniqueKey()} == ${this.file?.drivePathInfo?.getUniqueKey()}",
            )
            val currentPlayer = player
            if (currentPlayer != null && !currentPlayer.isPlaying() && uri != null) {
                requestAudioFocus(true)
                currentPlayer.play()
            }
            return
        }
        this.file = file
        mediaFile = null
        source = null
        uri = null
        // Invalidates any MediaStore callback still pending for the previous file.
        playRequestId++
        isPrepared = false
        updateTitle()
        refreshProgressDisplay()
        // The loading indicator shows 0% until the play URL resolves and buffering reports
        // progress.
        showLoadingPercent()
        SharedPref.savePlayUrl(file.drivePathInfo.toUri().toString())
        val fileUri = file.drivePathInfo.toUri()
        eventSource = fileUri.scheme
        MediaStore.queryMediaFileByUri(fileUri, object : Consumer<MediaFile> {
            // Captured when the request is made and compared with the live counter in both
            // callbacks.
            private val requestId = playRequestId

            override fun onSuccess(value: MediaFile) {
                // The result is ignored when the screen has no player or a newer request has
                // started.
                if (player != null && requestId == playRequestId) {
                    AppLog.d("PlayerActivity", "queryMediaFileByPath $fileUri: ${JsonHelper.toJson(value)}")
                    source = SourceManager.findSource(value)
                    // When no source matches, the failure is shown and reported, but execution
                    // continues: playMediaFile then finds source null, shows the toast again and
                    // finishes the screen.
                    if (source == null) {
                        AppLog.e("PlayerActivity", "failed to get source of $file eventSource=$eventSource")
                        showMiddleToast(getString(R.string.video_detail_failed_to_get_play_url), 0L)
                        val title = binding.title.text.toString().ifEmpty { null }
                        reportEvent(
                            PlayFailureEvent(
                                title,
                                watchRecord?.tmdbId,
                                watchRecord?.mediaType,
                                "-1",
                                "failed to get source",
                                source?.type() ?: eventSource ?: "",
                                location,
                            ),
                        )
                    }
                    mediaFile = value
                    playMediaFile()
                }
            }

            override fun onError(code: Int, message: String) {
                if (requestId != playRequestId) return
                AppLog.e("PlayerActivity", "failed to get MediaFile($eventSource) from $file: $code $message")
                // Maps the lookup's error code to a message chosen by source kind. 101 gives a
                // connection error, 401 a permission or expired-login message, 403 and 406 a
                // missing-file message, and 404 the SMB expired-login template with the server
                // nickname (empty when the source is not SMB). Any other code gives the generic
                // play-URL failure. All of these toasts stay until hidden, because the delay is 0.
                when (code) {
                    101 -> {
                        // Before the lookup succeeds source is null, so the source is looked up
                        // again from the file URI.
                        val currentSource = source ?: SourceManager.findSourceByUri(fileUri)
                        when (currentSource) {
                            is SmbSource -> showMiddleToast(getString(R.string.smb_error_connection), 0L)
                            is WebDAVSource -> showMiddleToast(getString(R.string.webdav_error_connection), 0L)
                            else -> showMiddleToast(getString(R.string.error_connection), 0L)
                        }
                    }

                    401 -> {
                        val currentSource = source ?: SourceManager.findSourceByUri(fileUri)
                        when (currentSource) {
                            is LocalStorageSource ->
                                showMiddleToast(getString(R.string.local_source_permission_denied), 0L)

                            is WebDAVSource -> showMiddleToast(
                                getString(
                                    R.string.webdav_play_failure_token_expired_template,
                                    currentSource.nickName,
                                ),
                                0L,
                            )

                            else -> showMiddleToast(getString(R.string.play_failure_token_expired), 0L)
                        }
                    }

                    406 -> {
                        val driveType = this@PlayerActivity.file?.drivePathInfo?.sourceType
                        if (driveType == DriveType.LOCAL_DRIVER) {
                            showMiddleToast(getString(R.string.local_source_file_not_exist), 0L)
                        } else {
                            showMiddleToast(getString(R.string.video_detail_failed_to_get_play_url), 0L)
                        }
                    }

                    403 -> {
                        val currentSource = source ?: SourceManager.findSourceByUri(fileUri)
                        if (currentSource is LocalStorageSource) {
                            showMiddleToast(getString(R.string.local_source_file_not_exist), 0L)
                        } else {
                            showMiddleToast(getString(R.string.play_failure_file_not_found), 0L)
                        }
                    }

                    404 -> {
                        val currentSource = source ?: (SourceManager.findSourceByUri(fileUri) as? SmbSource)
                        if (currentSource != null) {
                            val serverName = (currentSource as? SmbSource)?.nickName ?: ""
                            showMiddleToast(
                                getString(R.string.smb_play_failure_token_expired_template, serverName),
                                0L,
                            )
                        } else {
                            showMiddleToast(getString(R.string.video_detail_failed_to_get_play_url), 0L)
                        }
                    }

                    else -> showMiddleToast(getString(R.string.video_detail_failed_to_get_play_url), 0L)
                }
                // After any error the loading indicator is hidden and a failure event is reported
                // with the numeric code as text.
                showLoadingPercent(show = false)
                val title = binding.title.text.toString().ifEmpty { null }
                reportEvent(
                    PlayFailureEvent(
                        title,
                        watchRecord?.tmdbId,
                        watchRecord?.mediaType,
                        code.toString(),
                        message,
                        source?.type() ?: eventSource ?: "",
                        location,
                    ),
                )
            }
        })
    }

    /**
     * Applies one launch Intent. It reads Param, creates the player on first use, and restores
     * location and the watch record. It then takes the first matching play path: pending Emby
     * item, intent data URI, media file with source, or library file. Last, it requests an
     * orientation from the file's known size.
     */
    @Suppress("DEPRECATION", "NewApi")
    fun parseAndPlay(intent: Intent) {
        val parameters = ParcelableCompat.getParcelableExtra(intent, "play_parameters", IPlayer.Param::class.java)
        // An intent without play_parameters keeps the current Param but still writes it back to
        // the view model.
        if (parameters != null) {
            playerViewModel.playerParam = parameters
            this.playParams = parameters
        } else {
            val current = playParams
            playerViewModel.playerParam = current
            this.playParams = current
        }
        // The player is built once, with the lazily created PlayEventHandler, and attached to
        // frameContainer; later intents reuse it.
        if (player == null) {
            val listener = PlayerCallbacks()
            val params = playParams
            AppLog.d("DefaultPlayerFactory", "display hdr capabilities: $displayHdrCapabilities")
            AppLog.d("DefaultPlayerFactory", "mediaCodec: $mediaCodecInfo")
            val config = SharedPref.getPlayParams()
            var exoPlayer: IPlayer? = null
            if (config != null && config.playWithExo) {
                try {
                    Class.forName("androidx.media3.exoplayer.ExoPlayer")
                    exoPlayer = null // ExoMediaPlayer needs media3, which is not served here: VLC is used
                } catch (e: Throwable) {
                    // ExoPlayer is not available, fall back to VLC
                }
            }
            val created = exoPlayer ?: VlcPlayerImpl(this, playEventHandler, params)
            (created as VlcPlayerImpl).attachViews(binding.frameContainer)
            player = created
            AppLog.d("PlayerActivity", "created player ${System.identityHashCode(created)}")
        }
        refreshProgressDisplay()

        ParcelableCompat.getParcelableExtra(intent, "ext_location", Location::class.java)?.let {
            location = it
        }

        AppLog.d("PlayerActivity", "parseAndPlay $intent")
        // If reading the record throws, the error is logged and watchRecord keeps its old value; a
        // missing extra sets it to null. For a series record (mediaType 3), the SeriesDetail that
        // launch left in the static currentSeriesDetail moves into detail and the static is
        // cleared, so it is taken only once.
        runCatching {
            val record = ParcelableCompat.getParcelableExtra(intent, "ext_upload_data", WatchRecord::class.java)
            watchRecord = record
            if (record != null && record.mediaType == 3) {
                detail = currentSeriesDetail
                currentSeriesDetail = null
            }
        }.getOrElse {
            AppLog.d("PlayerActivity", "no upload data.")
            it.printStackTrace()
        }

        updateTitle()

        // A pending Emby item takes precedence and is used once. Its view model, recent-play
        // record, source and location go to PlayerViewModel, a PlayListItem is published, and
        // playEmbyMediaSource resolves its URL. An item without a mediaSource returns from the
        // whole method, which skips the orientation request below.
        pendingEmby?.let { (playable, embyViewModel, from) ->
            pendingEmby = null
            location = from
            playerViewModel.detailViewModel = embyViewModel
            pendingEmbyRecord?.let { playerViewModel.embyRecordLiveData.value = it }
            pendingEmbyRecord = null
            playerViewModel.source = playable.detail.source
            playerViewModel.location = from
            playerViewModel.playingItemLiveData.value = PlayListItem(playable, playParams)
            playEmbyMediaSource(playable.episode?.id ?: playable.item.id, playable.mediaSource ?: return)
            return
        }

        val data = intent.data
        if (data != null) {
            // The same URI only resumes a paused player, asking for audio focus first.
            if (data == uri) {
                AppLog.w("PlayerActivity", "playing same uri: $data == $uri")
                player?.run {
                    if (!isPlaying()) {
                        requestAudioFocus(true)
                        play()
                    }
                }
            } else {
                // A new URI clears the other play paths and goes straight to the player, with no
                // MediaStore or source lookup.
                uri = data
                mediaFile = null
                source = null
                file = null
                playRequestId++
                isPrepared = false
                SharedPref.savePlayUrl(data.toString())
                player?.playWithUri(data)
                updateTitle()
                refreshProgressDisplay()
                showLoadingPercent(0, true)
            }
        } else {
            val mediaFile = ParcelableCompat.getParcelableExtra(intent, "ext_media_file", MediaFile::class.java)
            val source = ParcelableCompat.getParcelableExtra(intent, "ext_source", Source::class.java)
            val file = ParcelableCompat.getParcelableExtra(intent, "ext_file", File::class.java)
            AppLog.d(
                "PlayerActivity",
                "parsed: mediaFile=${mediaFile?.displayName} source=$source file=$file params=$playParams",
            )
            if (mediaFile != null && source != null) {
                eventSource = mediaFile.sourceType()
                val filePath = mediaFile.toDrivePath()
                SharedPref.savePlayUrl(filePath.toUri().toString())
                // An item counts as the same only when both the MediaFile and the Source are
                // equal. Otherwise the screen switches to the new pair and plays it at once,
                // because the source is already known.
                if (this.mediaFile == mediaFile && source == this.source) {
                    AppLog.w("PlayerActivity", "playing same mediaFile: $mediaFile == ${this.mediaFile}")
                    player?.run {
                        if (!isPlaying()) {
                            requestAudioFocus(true)
                            play()
                        }
                    }
                } else {
                    this.mediaFile = mediaFile
                    this.source = source
                    this.file = file
                    uri = null
                    playRequestId++
                    isPrepared = false
                    updateTitle()
                    refreshProgressDisplay()
                    playMediaFile()
                }
            } else if (file != null) {
                playFile(file)
            }
        }

        // MediaFile never reports a size here, so the size comes from the File or is 0. A 0x0 size
        // counts as wide, because width >= height requests sensor landscape; only a
        // taller-than-wide file requests portrait. Example: 1080x1920 requests portrait.
        val width = file?.resolutionWidth
            ?: mediaFile?.width
            ?: 0
        val height = file?.resolutionHeight
            ?: mediaFile?.height
            ?: 0
        AppLog.d("PlayerActivity", "video size = ${width}x$height")
        requestedOrientation = if (width >= height) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Zooms the video view by scale. On the first zoom only, it pins frameContainer to the
     * parent's current size so later layout passes do not undo the zoom. A scale of 1.0 does
     * nothing here; resetVideoScale is the way back.
     */
    fun applyVideoScale(orientation: Int, scale: Float) {
        if (scale == 1.0f) return

        applyScaleToVideoView(scale)

        var oldWidth = (binding.frameContainer.parent as ViewGroup).width
        var oldHeight = (binding.frameContainer.parent as ViewGroup).height
        // Until the parent is laid out and the video size is known, the view is scaled but not
        // pinned, and isScaleApplied stays false.
        if (oldWidth < 1 || oldHeight < 1 || videoWidth < 1 || videoHeight < 1) {
            return
        }

        val params = binding.frameContainer.layoutParams
        // The parent may still have the old orientation's size, so width and height are swapped to
        // match the target: portrait makes width the shorter side and landscape the longer.
        // Example: 2400x1080 with ORIENTATION_PORTRAIT becomes 1080x2400.
        if (orientation > 0 && oldWidth != oldHeight) {
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    val newWidth = min(oldWidth, oldHeight)
                    oldHeight = max(oldWidth, oldHeight)
                    oldWidth = newWidth
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    val newWidth = max(oldWidth, oldHeight)
                    oldHeight = min(oldWidth, oldHeight)
                    oldWidth = newWidth
                }
            }
        }

        if (!isScaleApplied) {
            params.width = oldWidth
            params.height = oldHeight
            binding.frameContainer.layoutParams = params
            binding.frameContainer.invalidate()
        }
        isScaleApplied = true
    }

    /**
     * Lays the window out edge to edge and hides the status and navigation bars; a swipe brings
     * them back briefly. onResume calls this again, so the bars are hidden on every return to the
     * screen.
     */
    fun setupFullscreen() {
        enableEdgeToEdge()
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun toggleController(show: Boolean) = updateControllerVisibility(show, false)

    /**
     * A null percent is shown as 0.
     */
    fun updateBufferingState(buffering: Boolean, percent: Int? = null) = showLoadingPercent(percent ?: 0, buffering)

    /**
     * Also the body of hideToastRunnable.
     */
    fun hideToast() {
        binding.toastView.visibility = View.GONE
    }

    /**
     * Switches to another playlist item. The outgoing item's progress is uploaded first, while
     * isPrepared is still true and the player still reports its time. Then playback stops, and the
     * new item's watch record and Param are set up before playFile starts it.
     */
    fun playListItem(item: PlayListItem, showTips: Boolean) {
        val itemFile = item.file
        AppLog.d("PlayerActivity", "playListItem file=$itemFile mediaFile=${item.mediaFile}")
        overlayHider?.let {
            it.view.visibility = View.GONE
            it.handler.removeCallbacks(it)
            overlayHider = null
        }
        uploadProgressIfNeeded(true)
        isPrepared = false
        player?.stop()
        var record = item.watchRecord
        val season: Season? = item.season
        val episode: Episode? = item.episode
        val itemDetail = item.detail
        // A series item with no record gets one built from its detail, season and episode, using
        // the file's watched and total durations. Non-series items keep a null record.
        if (record == null) {
            if (itemDetail is SeriesDetail) {
                item.watchRecord = WatchRecord(
                    itemFile.id,
                    3,
                    itemDetail.tmdbId,
                    itemDetail.id,
                    season?.id ?: "",
                    season?.index ?: 0,
                    episode?.index ?: 0,
                    itemFile.watchedDuration,
                    itemFile.totalDuration,
                    episode?.playerTitle,
                )
            }
            record = item.watchRecord
        }
        watchRecord = record
        // A Param already stored on the item is reused, but its start position and hint duration
        // are refreshed from the record (or the file). Going back to an episode therefore resumes
        // at its last uploaded position.
        var params = item.params
        if (params != null) {
            params.startFrom = item.watchRecord?.watchedDuration ?: itemFile.watchedDuration
            params.hintDuration = item.watchRecord?.totalDuration ?: itemFile.totalDuration
            playerViewModel.playerParam = params
        } else {
            if (itemDetail is SeriesDetail) {
                val watched = item.watchRecord?.watchedDuration ?: itemFile.watchedDuration
                val total = item.watchRecord?.totalDuration ?: itemFile.totalDuration
                item.params = IPlayer.Param(
                    playerTitle = episode?.playerTitle,
                    startFrom = watched,
                    hintDuration = total,
                )
            } else {
                item.params = IPlayer.Param()
            }
            params = item.params!!
            playerViewModel.playerParam = params
        }
        playParams = params
        currentPlayItem = item
        // The stream choice belonged to the previous item, so it is dropped.
        selectedVideoStream = null
        videoStreamList = null
        // Example: season index 2 and episode 5 fill player_switch_tips with 2 and 5. A missing
        // season shows as 1 and a missing episode as 0.
        if (showTips) {
            showMiddleToast(
                getString(R.string.player_switch_tips, season?.index ?: 1, episode?.index ?: 0),
                1000L,
            )
        }
        playFile(itemFile)
        updateControlButtons()
    }

    /**
     * The space key acts on subtitleButton, whose image the player callbacks switch between play
     * and pause. The key is handled on key-down and consumed, so it does not reach focused views.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_SPACE && event.action == KeyEvent.ACTION_DOWN) {
            binding.subtitleButton.performClick()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Needs both mediaFile and source; without them the screen shows a toast and finishes.
     * Otherwise it resets the zoom, shows 0% loading and starts a coroutine that first tries a
     * cached play URI and then asks the view model to resolve the play URL, with errors going to
     * showPlayError. If no playlist exists yet, it also builds one.
     */
    fun playMediaFile() {
        val mediaFile = mediaFile
        val source = source
        if (mediaFile != null && source != null) {
            // The stored play params are only checked for presence; the values applied are this
            // item's playParams.
            val options = SharedPref.getPlayParams()
            if (options != null) {
                IPlayer.applyPlayParams(playParams)
            }
            AppLog.d("PlayerActivity", "playMediaFile: mediaFile=$mediaFile source=$source")
            updateTitle()
            showLoadingPercent(0, true)
            resetVideoScale(true)
            val currentSource = this.source
            if (currentSource != null) {
                val currentMediaFile = this.mediaFile
                if (currentMediaFile != null) {
                    AppLog.d("PlayerActivity", "doPlayMediaFile")
                    val collectionId = if (!watchRecord?.collectionId.isNullOrEmpty()) {
                        watchRecord?.collectionId
                    } else {
                        null
                    }
                    // Runs in lifecycleScope, so it is cancelled together with the activity.
                    lifecycleScope.launch {
                    playerViewModel.getCachedPlayUriAsync()
                    playerViewModel.resolvePlayUrl(
                        lifecycleScope,
                        true,
                        VersionChangeHandler(playerViewModel.requestId, this@PlayerActivity, currentSource, "", currentMediaFile),
                    ) { code, message -> showPlayError(currentSource, code, message) }
                    }
                }
            }
            // A series record builds the episode list from the detail already held, or fetches the
            // detail with GetSeriesDetailRequest and leaves the rest to SeriesDetailListener. Any
            // other record asks the view model for a playlist.
            if (playList == null) {
                val record = watchRecord
                if (record != null && record.mediaType == 3) {
                    val currentDetail = detail
                    if (currentDetail is SeriesDetail) {
                        buildEpisodeList(currentDetail)
                    } else {
                        // Both !! throw if a series record reaches this point without a tmdbId.
                        val tmdbId = watchRecord!!.tmdbId!!
                        val request = GetSeriesDetailRequest(tmdbId, SeriesDetailListener(this))
                        request.tag = this
                        RequestManager.getInstance(this).add(request)
                    }
                } else {
                    playerViewModel.updatePlayList(lifecycleScope) {}
                }
            }
            return
        }
        AppLog.e("PlayerActivity", "playMediaFile failed: mediaFile=$mediaFile source=${this.source}")
        showMiddleToast(getString(R.string.video_detail_failed_to_get_play_url), 0L)
        finish()
    }

    /**
     * manual controls both the switch toast and the no-next toast. Auto-advance from
     * updateProgress passes false, so nothing is shown at the end of a series.
     */
    fun playNextEpisode(manual: Boolean) {
        val next = currentPlayItem?.next
        if (next != null) {
            playListItem(next, manual)
            return
        }
        if (manual) {
            showMiddleToast(getString(R.string.player_no_next), 1000L)
        }
    }

    /**
     * Requests or abandons transient audio focus with this activity as the listener. It uses
     * AudioFocusRequest on Android O and later, and the stream-based calls before that.
     */
    @Suppress("DEPRECATION")
    fun requestAudioFocus(request: Boolean) {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        if (request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(this)
                        .build(),
                )
            } else {
                audioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                )
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(this)
                    .build(),
            )
        } else {
            audioManager.abandonAudioFocus(this)
        }
    }

    /**
     * Returns the video view to scale 1, clears the pinned-size flag and sets the gesture view's
     * scale to 0. resetScale = true also forgets the user's zoom; false keeps videoScale so it can
     * be applied again after picture-in-picture or rotation.
     */
    fun resetVideoScale(resetScale: Boolean) {
        if (resetScale) {
            videoScale = 1.0f
        }
        applyScaleToVideoView(1.0f)
        isScaleApplied = false
        binding.gestureView.scale = 0.0f
    }

    /**
     * Switches the player to the chosen embedded subtitle, closes the menu, and stores the choice
     * for this file. The write runs on the global scope, so closing the screen does not cancel it.
     */
    override fun onSubtitleSelected(label: String, subtitle: IPlayer.EmbeddedSubtitle) {
        player?.selectSubtitle(subtitle.id)
        popupWindow?.dismiss()

        val isTV = watchRecord?.mediaType == 3
        val isBuiltIn = subtitle.isBuiltIn()
        val fileId = mediaFile?.fileId()
        val filePath = mediaFile?.filePath()
        val tmdbId = watchRecord?.tmdbId
        val subtitleId = subtitle.id
        val subtitleDesc = subtitle.desc
        val external = subtitle.externalSubtitle
        // For a subtitle with no external source, external is null, and toString on a null
        // receiver gives the text "null"; that text is what gets stored.
        val subtitleExternalUri = external?.uri.toString()
        val subtitleExternalUriLast = external?.uri?.pathSegments?.lastOrNull()

        AppLog.e(
            "SubtitleSelectedUtils",
            "updateDbValueByDbId, isTV: $isTV, isBuiltIn: $isBuiltIn, fileId: $fileId, filePath: $filePath, tmdbId: $tmdbId, subtitleId: $subtitleId, subtitleDesc: $subtitleDesc, subtitleExternalUriLast: $subtitleExternalUriLast, subtitleExternalUri: $subtitleExternalUri",
        )

        // Nothing is stored when the file has neither an id nor a path to key the record on.
        if (!fileId.isNullOrEmpty() || !filePath.isNullOrEmpty()) {
            GlobalScope.launchMain {
                SubtitleSelectedUtils.updateDbValueByDbId(
                    isTV,
                    isBuiltIn,
                    external?.ai == true,
                    fileId,
                    filePath,
                    tmdbId,
                    subtitleId,
                    subtitleDesc,
                    subtitleExternalUri,
                    subtitleExternalUriLast,
                )
            }
        }
    }

    /**
     * Seeks only when the player knows the media length (length > 0), but the position label is
     * updated either way. Example: 3,725,000 ms is shown as 01:02:05.
     */
    fun seekTo(time: Long, fromUser: Boolean, sticky: Boolean) {
        val player = player ?: return
        if (player.length > 0) {
            player.seekTo(time)
        }
        AppLog.d("PlayerActivity", "seek time=$time fromUser=$fromUser sticky=$sticky")
        val seconds = time / 1000
        binding.positionText.text = String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d",
            seconds / 3600,
            seconds % 3600 / 60,
            seconds % 60,
        )
    }

    /**
     * Before playback reports real times, puts the seek bar and position label at the item's start
     * position. Nothing happens when startFrom is negative or not below hintDuration. Example:
     * startFrom 90 and hintDuration 3600 give progress 90 × 10,000,000 / 3600 = 250,000 and the
     * label 00:01:30.
     */
    fun refreshProgressDisplay() {
        val params = playParams
        val position = params.startFrom
        if (position >= 0L) {
            val duration = params.hintDuration
            if (duration > position) {
                binding.seekBar.progress = (position * 1.0E7f / duration).toInt()
                val seconds = playParams.startFrom * 1000 / 1000
                binding.positionText.text = String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    seconds / 3600,
                    seconds % 3600 / 60,
                    seconds % 60,
                )
            }
        }
    }

    /**
     * Shows or hides the loading spinner together with a percent label shown in brightnessText.
     * With the default arguments it shows 0%.
     */
    @SuppressLint("SetTextI18n")
    fun showLoadingPercent(percent: Int = 0, show: Boolean = true) {
        if (!show) {
            binding.progressIndicator.visibility = View.INVISIBLE
            binding.brightnessText.visibility = View.INVISIBLE
        } else {
            binding.progressIndicator.visibility = View.VISIBLE
            binding.brightnessText.visibility = View.VISIBLE
            binding.brightnessText.text = "$percent%"
        }
    }

    /**
     * While the user drags, shows "position/duration" in the middle toast, where position is the
     * seek bar's fraction of the player's length. The position is drawn in the primary label
     * colour and the rest in the secondary. Example: progress 2,500,000 of 10,000,000 on a
     * 4,000,000 ms file shows 1,000,000 ms, formatted, before the total.
     */
    fun showSeekPreview(show: Boolean) {
        val player = player ?: return
        val duration = player.length
        if (show) {
            val position =
                StringUtils.formatDuration((duration.toFloat() * binding.seekBar.progress / binding.seekBar.max).toLong())
            val text = position + "/" + StringUtils.formatDuration(duration)
            val spannable = SpannableString(text)
            val primaryColor = MaterialColors.getColor(this, R.attr.psLabelStaticLight, Color.BLACK)
            val secondaryColor = ContextCompat.getColor(this, R.color.ps_label_static_secondary)
            spannable.setSpan(ForegroundColorSpan(primaryColor), 0, position.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                ForegroundColorSpan(secondaryColor),
                position.length,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            showMiddleToast(spannable, 0L)
        } else {
            hideToast()
        }
    }

    /**
     * Puts the text in the single toast view. A delay of 0 keeps it until hideToast; a positive
     * delay hides it after that many milliseconds. A pending hide from an earlier toast is
     * cancelled first, so it cannot cut the new text short.
     */
    fun showMiddleToast(text: CharSequence, delay: Long) {
        AppLog.d("PlayerActivity", "showMiddleToast $text")
        binding.toastView.text = text
        mainHandler.removeCallbacks(hideToastRunnable)
        binding.toastView.visibility = View.VISIBLE
        if (delay > 0L) {
            mainHandler.postDelayed(hideToastRunnable, delay)
        }
    }

    /**
     * Only a permanent loss pauses playback; transient losses and gains are logged and ignored. In
     * picture-in-picture or multi-window mode (Android N and later), the video keeps playing even
     * after a permanent loss.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        AppLog.d("PlayerActivity", "onAudioFocusChange $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (isInPictureInPictureMode || isInMultiWindowMode)) {
                    if (isInPictureInPictureMode) {
                        AppLog.d(
                            "PlayerActivity",
                            "audio focus lost, but keep playing in PictureInPicture mode.",
                        )
                    }
                    if (isInMultiWindowMode) {
                        AppLog.d(
                            "PlayerActivity",
                            "audio focus lost, but keep playing in MultiWindow mode.",
                        )
                    }
                } else {
                    player?.pause()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // shouldFinish is true when the new orientation differs from the one the layout last
        // assumed (isPortrait). It is computed before updateLayoutForOrientation, which may change
        // isPortrait.
        val shouldFinish = (isPortrait && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
            (!isPortrait && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        AppLog.d(
            "PlayerActivity",
            "onConfigurationChanged, ${newConfig.orientation} $shouldFinish $wasInPictureInPicture",
        )
        updateLayoutForOrientation()

        // A pinned zoom is rebuilt only when the orientation changed against isPortrait and the
        // screen is not returning from picture-in-picture, which onResume handles. The steps are:
        // unpin, pin again for the new orientation, then sync the gesture view.
        if (!wasInPictureInPicture && shouldFinish && isScaleApplied) {
            resetVideoScale(false)
            applyVideoScale(newConfig.orientation, videoScale)
            binding.gestureView.scale = videoScale
        }
    }

    /**
     * The setup order matters. The binding must exist before the listeners and lazy handlers that
     * use it. parseAndPlay must run before MediaSessionHelper, so the series flag sees the loaded
     * watchRecord. The progress timer starts last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()

        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, PlayerWindowListener(this))
        supportFragmentManager.setFragmentResultListener("result_metered_tips", this, PlayerWindowListener(this))
        supportFragmentManager.addOnBackStackChangedListener(PlayerBackStackListener(this))

        binding.gestureView.setGestureListener(PlayingGestureHandler(this))

        binding.back.setOnClick(true, PlayerControlClickHandler(this, 11))
        binding.speed.setOnClick(false, PlayerControlClickHandler(this, 18))
        binding.rotate.setOnClick(true, PlayerControlClickHandler(this, 19))
        binding.subtitleButton.setOnClickListener(PlayerClickListener(this, 3))

        binding.seekBar.setOnSeekBarChangeListener(this)
        binding.seekBar.setOnTouchListener(SeekTouchListener(this, 1))
        // The seek bar works in ten-millionths of the duration, and every conversion in this class
        // multiplies or divides by 10,000,000 to match.
        binding.seekBar.max = 10000000

        binding.forward.setOnClick(false, PlayerControlClickHandler(this, 5))
        binding.backward.setOnClick(false, PlayerControlClickHandler(this, 6))

        binding.prev.setOnClick(true, PlayerControlClickHandler(this, 3))
        binding.prevPortrait.setOnClick(true, PlayerControlClickHandler(this, 3))
        binding.next.setOnClick(true, PlayerControlClickHandler(this, 4))
        binding.nextPortrait.setOnClick(true, PlayerControlClickHandler(this, 4))

        binding.subtitle.setOnLongClickListener(DebugViewLongClickListener(this))
        binding.subtitle.setOnClick(true, PlayerControlClickHandler(this, 10))
        binding.subtitlePortrait.setOnClick(true, PlayerControlClickHandler(this, 12))
        binding.audioTrack.setOnClick(true, PlayerControlClickHandler(this, 13))
        binding.audioTrackPortrait.setOnClick(true, PlayerControlClickHandler(this, 14))
        binding.resolution.setOnClick(true, PlayerControlClickHandler(this, 15))
        binding.resolutionPortrait.setOnClick(true, PlayerControlClickHandler(this, 16))
        binding.resetScale.setOnClick(true, PlayerControlClickHandler(this, 17))

        // Root layout changes drive updateVideoViewSize; onDestroy removes this listener again.
        binding.root.addOnLayoutChangeListener(this)
        // Lets the view model queue network requests through this screen's RequestManager.
        playerViewModel.addRequest = { RequestManager.getInstance(this).add(it) }

        parseAndPlay(intent)
        // mediaType 3 sets the session's series flag.
        mediaSessionHelper = MediaSessionHelper(this, watchRecord?.mediaType == 3, MediaSessionPlaybackController(this))

        // Back always finishes the player's task and then brings the app's first task to the
        // front; any exception there is only printed.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishAndRemoveTask()
                    val activityManager =
                        getSystemService(ACTIVITY_SERVICE) as? ActivityManager
                    if (activityManager != null) {
                        try {
                            activityManager.appTasks.firstOrNull()?.moveToFront()
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                }
            },
        )

        application.registerActivityLifecycleCallbacks(activityLifecycleCallback)

        // The timer loop sleeps on an IO thread for the life of the screen and posts each upload
        // check back to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            progressTimer.run()
        }
    }

    /**
     * Tears down in order: overlay, layout listener, player, media session, controls, toast and
     * audio focus. It then clears the view model's Param and the lifecycle callback, and sets the
     * timer state to -1 so the loop ends after its current sleep.
     */
    override fun onDestroy() {
        AppLog.d("PlayerActivity", "onDestroy")
        overlayHider?.let {
            it.view.visibility = View.GONE
            it.handler.removeCallbacks(it)
            overlayHider = null
        }
        binding.root.removeOnLayoutChangeListener(this)
        AppLog.d("PlayerActivity", "releasing player ${System.identityHashCode(player)}")
        player?.release()
        mediaSessionHelper?.release()
        updateControllerVisibility(false, false)
        hideToast()
        requestAudioFocus(false)
        AppLog.d("PlayerActivity", "released player ${System.identityHashCode(player)}")
        playerViewModel.playerParam = IPlayer.Param()
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallback)
        progressTimer.state = -1
        super.onDestroy()
    }

    /**
     * Media keys click the matching on-screen buttons. D-pad up and down change the volume by 0.1
     * within 0..1 and show the volume indicator for 1 s; left and right act as the seek buttons.
     * Handled keys return true, and others get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> binding.subtitleButton.performClick()
            KeyEvent.KEYCODE_MEDIA_NEXT -> binding.next.performClick()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> binding.prev.performClick()
            KeyEvent.KEYCODE_DPAD_UP -> {
                val gestureView = binding.gestureView
                val hideRunnable = gestureView.hideIndicatorRunnable
                gestureView.removeCallbacks(hideRunnable)
                gestureView.gestureMode = PlayingGestureView.GestureMode.VOLUME
                // Example: a volume of 0.95 plus 0.1 is clamped to 1.0.
                gestureView.volume = (gestureView.volume + 0.1f).coerceIn(0.0f, 1.0f)
                gestureView.setSystemVolume(gestureView.volume)
                gestureView.updateVolumeIndicator(gestureView.volume)
                gestureView.postDelayed(hideRunnable, 1000L)
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                val gestureView = binding.gestureView
                val hideRunnable = gestureView.hideIndicatorRunnable
                gestureView.removeCallbacks(hideRunnable)
                gestureView.gestureMode = PlayingGestureView.GestureMode.VOLUME
                gestureView.volume = (gestureView.volume - 0.1f).coerceIn(0.0f, 1.0f)
                gestureView.setSystemVolume(gestureView.volume)
                gestureView.updateVolumeIndicator(gestureView.volume)
                gestureView.postDelayed(hideRunnable, 1000L)
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> binding.backward.performClick()
            KeyEvent.KEYCODE_DPAD_RIGHT -> binding.forward.performClick()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * Layout changes resize the video only when no zoom is pinned. The resize is posted, so it
     * runs after the current layout pass rather than inside it.
     */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        if (!isScaleApplied) {
            mainHandler.post { updateVideoViewSize(false) }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        parseAndPlay(intent)
    }

    override fun onPause() {
        AppLog.d("PlayerActivity", "onPause")
        super.onPause()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering picture-in-picture hides the controls and drops any pinned zoom while keeping
        // videoScale; wasInPictureInPicture makes onResume restore it.
        if (isInPictureInPictureMode) {
            updateControllerVisibility(false, false)
        }
        AppLog.d("PlayerActivity", "onPictureInPictureModeChanged, $isInPictureInPictureMode")

        if (isScaleApplied && isInPictureInPictureMode) {
            resetVideoScale(false)
            wasInPictureInPicture = true
        }
    }

    /**
     * Seeks continuously while the user drags, as long as the media is seekable and the screen is
     * not finishing, converting progress back to milliseconds. Example: progress 5,000,000 on a
     * 3,600,000 ms file seeks to 1,800,000. isSeeking is passed as the sticky flag.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val player = player ?: return
        val duration = player.length
        if (!isFinishing && fromUser && player.mediaPlayer?.isSeekable == true) {
            // The seek bar spans 0..10,000,000.
            seekTo(duration * (seekBar?.progress?.toLong() ?: 0L) / 10000000, fromUser, isSeeking)
        }
        if (fromUser) {
            showSeekPreview(true)
        }
    }

    /**
     * Each resume hides the system bars again, lays out for the requested orientation, shows the
     * controls with their auto-hide timer, keeps the screen on and takes audio focus.
     */
    override fun onResume() {
        AppLog.d("PlayerActivity", "onResume")
        super.onResume()
        setupFullscreen()
        updateLayoutForOrientation()
        updateControllerVisibility(true, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestAudioFocus(true)

        // In picture-in-picture, a paused player starts again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
            player?.run {
                if (!isPlaying()) {
                    requestAudioFocus(true)
                    play()
                }
            }
        }

        // Restores a zoom that was dropped on entering picture-in-picture, using the orientation
        // the layout assumes.
        if (wasInPictureInPicture) {
            applyVideoScale(
                if (!isPortrait) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT,
                videoScale,
            )
            binding.gestureView.scale = videoScale
            wasInPictureInPicture = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        AppLog.d("PlayerActivity", "onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        AppLog.d("PlayerActivity", "onStart")
        super.onStart()
    }

    /**
     * Pins the controls so they do not auto-hide during the drag, and stops player ticks from
     * moving the thumb.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        updateControllerVisibility(visible = true, pinned = true)
        isSeeking = true
        showSeekPreview(true)
    }

    /**
     * Each time the screen stops being visible, playback pauses, audio focus is released and a
     * progress upload is forced.
     */
    override fun onStop() {
        AppLog.d("PlayerActivity", "onStop")
        player?.pause()

        super.onStop()
        requestAudioFocus(false)
        AppLog.d("PlayerActivity", "upload progress from onStop")
        uploadProgressIfNeeded(force = true)
        AppLog.d("PlayerActivity", "upload progress from onStop end")
    }

    /**
     * Ends a drag: hides the preview, unpins the controls so they auto-hide again, seeks to the
     * release position and forces a progress upload. isSeeking is already false at that point, so
     * the seek is logged as not sticky.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        showSeekPreview(false)
        isSeeking = false
        updateControllerVisibility(visible = true, pinned = false)
        val player = player ?: return
        if (!isFinishing && player.mediaPlayer?.isSeekable == true) {
            seekTo(player.length * (seekBar?.progress?.toLong() ?: 0L) / 10000000, false, isSeeking)
            AppLog.d("PlayerActivity", "upload progress from onStopTrackingTouch")
            uploadProgressIfNeeded(force = true)
            AppLog.d("PlayerActivity", "upload progress from onStopTrackingTouch end")
        }
    }

    /**
     * When the user leaves the screen while a video is playing, tries to enter picture-in-picture
     * if the device has the feature and PipUtils allows it. On Android O and later, the frame
     * container's on-screen rectangle is passed as the source hint. A failure is only logged.
     */
    @Suppress("deprecation")
    @SuppressLint("MissingSuperCall")
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        player?.let {
            if (it.isPlaying()) {
                var ok = true
                val rectHint = Rect()
                binding.frameContainer.getGlobalVisibleRect(rectHint)
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= Build.VERSION_CODES.N &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                    PipUtils.canEnterPip(this)
                ) {
                    try {
                        if (sdkInt < Build.VERSION_CODES.O) {
                            enterPictureInPictureMode()
                        } else {
                            val builder = PictureInPictureParams.Builder()
                            builder.setSourceRectHint(rectHint)
                            enterPictureInPictureMode(builder.build())
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        ContextUtils.logException(exception)
                        ok = false
                    }
                } else {
                    ok = false
                }
                AppLog.d("PlayerActivity", "enterPip result: $ok")
            }
        }
    }

    /**
     * Shows or hides the control layer. Any pending auto-hide is cancelled first. Showing
     * schedules a new hide after playParams.controlBarHideTimeoutMs unless pinned, and refreshes
     * the network icon, clock and battery in the info bar. Both paths end by refreshing the
     * navigation buttons.
     */
    fun updateControllerVisibility(visible: Boolean, pinned: Boolean) {
        AppLog.d("PlayerActivity", "updateControllerVisibility $visible pin=$pinned")

        val handler = mainHandler
        handler.removeCallbacks(hideControllerRunnable)
        if (visible) {
            // In picture-in-picture the controls stay hidden even when asked to show, but the hide
            // timer and the info bar are still updated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode) {
                binding.controllerWidgets.visibility = View.VISIBLE
                if (isPortrait) {
                    binding.audioTrackPortrait.visibility = View.VISIBLE
                    binding.subtitlePortrait.visibility = View.VISIBLE
                }
                binding.resetScale.visibility = if (isScaleApplied) View.VISIBLE else View.GONE
            }

            if (!pinned) {
                handler.postDelayed(hideControllerRunnable, playParams.controlBarHideTimeoutMs)
            }

            // Wi-Fi shows only the Wi-Fi icon. Each of the four cellular generations shows the
            // cellular icon plus a matching badge. Any other result shows the no-signal icon.
            val networkType = NetworkUtils.resolveNetworkType("UNKNOWN", "WIFI")
            when (networkType) {
                "WIFI" -> {
                    binding.infoCellularType.visibility = View.GONE
                    binding.infoNetType.visibility = View.VISIBLE
                    binding.infoNetType.setImageResource(R.drawable.ic_info_wifi)
                }

                "5G", "4G", "3G", "2G" -> {
                    binding.infoCellularType.visibility = View.VISIBLE
                    binding.infoNetType.visibility = View.VISIBLE

                    val netType =
                        when (networkType) {
                            "5G" -> R.drawable.ic_info_cellular_5g
                            "4G" -> R.drawable.ic_info_cellular_4g
                            "3G" -> R.drawable.ic_info_cellular_3g
                            else -> R.drawable.ic_info_cellular_2g
                        }
                    binding.infoCellularType.setImageResource(netType)
                    binding.infoNetType.setImageResource(R.drawable.ic_info_cellular)
                }

                else -> {
                    binding.infoCellularType.visibility = View.GONE
                    binding.infoNetType.visibility = View.VISIBLE
                    binding.infoNetType.setImageResource(R.drawable.ic_info_no_signal)
                }
            }

            // The clock follows the system 12/24-hour setting. In 12-hour mode the text is
            // prefixed with a morning or afternoon marker chosen from Calendar.AM_PM.
            val timeLocal = DateFormat.is24HourFormat(appContext)
            val timeString =
                SimpleDateFormat(if (timeLocal) "HH:mm" else "hh:mm", Locale.getDefault())
                    .format(Date(System.currentTimeMillis()))
            val finalTimeString = if (timeLocal) {
                timeString
            } else {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    "上午 $timeString"
                } else {
                    "下午 $timeString"
                }
            }
            binding.infoTimeLandscape.text = finalTimeString
            binding.infoTimePortrait.text = finalTimeString
            binding.infoTimePortrait.visibility = if (isPortrait) View.VISIBLE else View.GONE
            binding.infoTimeLandscape.visibility = if (!isPortrait) View.VISIBLE else View.GONE

            val batteryManager =
                appContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // A capacity outside 0..100, such as an error value, is shown as 100.
            var battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            if (battery < 0 || battery > 100) {
                battery = 100
            }

            val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without keeping a registration. Charging and full both count as
            // charging. At 100% while charging the full icon shows; below that while charging, the
            // charging icon shows with the lightning space; otherwise the no-charge icon shows
            // with black text.
            val batteryStatus = appContext.registerReceiver(null, intentFilter)
            val chargeState = batteryStatus?.getIntExtra(
                BatteryManager.EXTRA_STATUS,
                -1,
            ) ?: -1
            val charging =
                chargeState == BatteryManager.BATTERY_STATUS_CHARGING || chargeState == BatteryManager.BATTERY_STATUS_FULL
            binding.infoBatteryText.text = battery.toString()
            if (battery >= 100 && charging) {
                binding.infoBatteryText.setTextColor(Color.WHITE)
                binding.infoBatteryLightingSpace.visibility = View.GONE
                binding.infoBatteryIcon.setImageResource(R.drawable.ic_battery_full)
            } else if (charging) {
                binding.infoBatteryText.setTextColor(Color.WHITE)
                binding.infoBatteryLightingSpace.visibility = View.VISIBLE
                binding.infoBatteryIcon.setImageResource(R.drawable.ic_battery_charging)
            } else {
                binding.infoBatteryText.setTextColor(Color.BLACK)
                binding.infoBatteryLightingSpace.visibility = View.GONE
                binding.infoBatteryIcon.setImageResource(R.drawable.ic_battery_no_charge)
            }
        } else {
            binding.controllerWidgets.visibility = View.GONE
            if (isPortrait) {
                binding.audioTrackPortrait.visibility = View.INVISIBLE
                binding.subtitlePortrait.visibility = View.INVISIBLE
            }
            binding.resetScale.visibility = View.GONE
        }

        updateControlButtons()
    }

    /**
     * A series (mediaType 3) shows previous/next buttons. In portrait it shows the portrait pair
     * and hides the seek buttons; in landscape it shows the landscape pair together with the seek
     * buttons. Anything else hides all previous/next buttons and shows the seek buttons.
     */
    fun updateControlButtons() {
        if (watchRecord?.mediaType == 3) {
            if (isPortrait) {
                binding.prevPortrait.visibility = View.VISIBLE
                binding.nextPortrait.visibility = View.VISIBLE
                binding.prev.visibility = View.INVISIBLE
                binding.next.visibility = View.INVISIBLE
                binding.forward.visibility = View.INVISIBLE
                binding.backward.visibility = View.INVISIBLE
            } else {
                binding.prevPortrait.visibility = View.INVISIBLE
                binding.nextPortrait.visibility = View.INVISIBLE
                binding.prev.visibility = View.VISIBLE
                binding.next.visibility = View.VISIBLE
                binding.forward.visibility = View.VISIBLE
                binding.backward.visibility = View.VISIBLE
            }
        } else {
            binding.prevPortrait.visibility = View.INVISIBLE
            binding.nextPortrait.visibility = View.INVISIBLE
            binding.prev.visibility = View.INVISIBLE
            binding.next.visibility = View.INVISIBLE
            binding.forward.visibility = View.VISIBLE
            binding.backward.visibility = View.VISIBLE
        }
    }

    /**
     * Flattens every season's episodes, in order, into a doubly linked list of playlist items,
     * using each episode's first file and skipping episodes with none. The item whose file id
     * matches the playing file takes the current watch record and Param and becomes
     * currentPlayItem; with no match, currentPlayItem becomes null. Example: E1 (file a), E2 (no
     * file), E3 (file b) links a <-> b.
     */
    fun buildEpisodeList(detail: SeriesDetail) {
        var first: PlayListItem? = null
        var currentFirst: PlayListItem? = null
        var last: PlayListItem? = null

        for (season in detail.seasons) {
            for (episode in season.episodes) {
                val file = episode.files.firstOrNull() ?: continue

                val current = PlayListItem(CustomPlayable(detail, file, episode = episode))
                if (first == null) {
                    first = current
                } else {
                    last?.next = current
                    current.previous = last
                }

                if (file.id == this.file?.id) {
                    current.watchRecord = watchRecord
                    current.params = playParams
                    currentFirst = current
                }

                last = current
            }
        }

        playList = first
        currentPlayItem = currentFirst
        updateControlButtons()
    }

    /**
     * A null stream leaves the label and the button as they are.
     */
    fun updateStreamLabels(stream: ResolutionInfo?) {
        if (stream == null) return
        updateResolutionText(stream)
        binding.qualityButton.isClickable = true
    }

    /**
     * The title is the Param's title, else the media file's name, else the URI, else empty, cut to
     * the part after the last '/'. Example: "dir/show/E01.mkv" gives "E01.mkv"; text with no '/'
     * is shown whole.
     */
    fun updateTitle() {
        val mediaFilePath = playParams.playerTitle
            ?: mediaFile?.fileName()
            ?: uri?.toString()
            ?: ""

        binding.title.text = mediaFilePath.substringAfterLast('/')
    }

    /**
     * Scales the player's surface view on both axes around its default centre pivot. While the
     * controls are visible, the reset-scale button shows for any scale other than 1.
     */
    fun applyScaleToVideoView(scale: Float) {
        val videoView: View? = if (playParams.view == "textureView") {
            player?.surfaceView
        } else {
            player?.surfaceView
        }

        videoView?.scaleX = scale
        videoView?.scaleY = scale

        if (binding.controllerWidgets.visibility == View.VISIBLE) {
            binding.resetScale.visibility = if (scale == 1f) View.GONE else View.VISIBLE
        }
    }

    /**
     * Lays out the controls from requestedOrientation, not the current configuration, so it
     * follows what the screen asked for. Portrait values set isPortrait, show the portrait menu
     * buttons (hidden in picture-in-picture), centre the rotate button vertically and use a 44 dp
     * info bar. Every other value is treated as landscape, with a 24 dp bar.
     */
    fun updateLayoutForOrientation() {
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT,
            -> {
                isPortrait = true

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
                    binding.audioTrackPortrait.visibility = View.INVISIBLE
                    binding.subtitlePortrait.visibility = View.INVISIBLE
                    binding.resolutionPortrait.visibility = View.INVISIBLE
                } else {
                    binding.audioTrackPortrait.visibility = View.VISIBLE
                    binding.subtitlePortrait.visibility = View.VISIBLE
                    binding.resolutionPortrait.visibility = View.VISIBLE
                }
                binding.audioTrack.visibility = View.INVISIBLE
                binding.subtitle.visibility = View.INVISIBLE
                binding.resolution.visibility = View.INVISIBLE

                binding.rotate.setImageResource(R.drawable.ic_player_port2land)
                binding.rotate.layoutParams =
                    (
                        binding.rotate.layoutParams as ConstraintLayout.LayoutParams
                        ).apply {
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        topToTop = 0
                        bottomToBottom = 0
                    }

                binding.infoTimePortrait.visibility = View.VISIBLE
                binding.infoTimeLandscape.visibility = View.GONE
                binding.infoLayout.layoutParams =
                    (
                        binding.infoLayout.layoutParams as ConstraintLayout.LayoutParams
                        ).apply {
                        height = binding.root.context.run {
                            DisplayUtils.dpToPx(this, 44.0f)
                        }
                    }
            }

            else -> {
                isPortrait = false
                binding.audioTrackPortrait.visibility = View.INVISIBLE
                binding.subtitlePortrait.visibility = View.INVISIBLE
                binding.resolutionPortrait.visibility = View.INVISIBLE

                binding.audioTrack.visibility = View.VISIBLE
                binding.subtitle.visibility = View.VISIBLE
                binding.resolution.visibility = View.VISIBLE

                binding.rotate.setImageResource(R.drawable.ic_player_land2port)
                binding.rotate.layoutParams =
                    (
                        binding.rotate.layoutParams as ConstraintLayout.LayoutParams
                        ).apply {
                        topToBottom = binding.back.id
                        bottomToTop = binding.bottomMenu.id
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }

                binding.infoTimePortrait.visibility = View.GONE
                binding.infoTimeLandscape.visibility = View.VISIBLE
                binding.infoLayout.layoutParams =
                    (
                        binding.infoLayout.layoutParams as ConstraintLayout.LayoutParams
                        ).apply {
                        height = binding.root.context.run {
                            DisplayUtils.dpToPx(this, 24.0f)
                        }
                    }
            }
        }

        updateControlButtons()

        // Picks the seek icons by the skip step's upper bound: up to 5000 ms shows 5, up to 10000
        // shows 10, up to 15000 shows 15, and anything larger shows 30. Example: a 7000 ms step
        // shows the 10 icons, but each jump is still 7000 ms.
        val seekStep = playParams.skipMilliseconds
        when {
            seekStep <= 5000 -> {
                binding.backward.setImageResource(R.drawable.ic_player_backward_5)
                binding.forward.setImageResource(R.drawable.ic_player_forward_5)
            }

            seekStep <= 10000 -> {
                binding.backward.setImageResource(R.drawable.ic_player_backward_10)
                binding.forward.setImageResource(R.drawable.ic_player_forward_10)
            }

            seekStep <= 15000 -> {
                binding.backward.setImageResource(R.drawable.ic_player_backward_15)
                binding.forward.setImageResource(R.drawable.ic_player_forward_15)
            }

            else -> {
                binding.backward.setImageResource(R.drawable.ic_player_backward_30)
                binding.forward.setImageResource(R.drawable.ic_player_forward_30)
            }
        }
    }

    /**
     * Sends the current position of a started item, in whole seconds. It is skipped before the
     * first onPlaybackStarted, without a player or a record, and within 60 s of the last upload
     * unless forced.
     */
    fun uploadProgressIfNeeded(force: Boolean) {
        if (!isPrepared) return
        val player = player ?: return
        watchRecord ?: return

        if (!force && System.currentTimeMillis() < lastUploadRealtime + 60000) {
            return
        }

        val watched = player.time / 1000
        val total = player.length / 1000
        // A negative length, or a position under 1000 ms (0 s), is not uploaded.
        if (total < 0 || watched <= 0) {
            AppLog.d("PlayerActivity", "invalid watch time watch=$watched total=$total")
            return
        }

        AppLog.d("PlayerActivity", "uploadProgressIfNeeded watched=$watched")

        // The record is updated in place, so the view model's LiveData value and any playlist item
        // sharing the record see the new durations. EventBus subscribers receive the same record.
        val record = watchRecord!!
        record.watchedDuration = watched
        record.totalDuration = total
        lastUploadRealtime = System.currentTimeMillis()
        EventBus.getDefault().post(WatchRecordEvent(record, total, watched))

        val context = appContext
        // The listener gets the playing item, or a new CustomPlayable item built from detail, file
        // and mediaFile when there is no playlist item.
        RequestManager.getInstance(context).add(
            UploadWatchProgressRequest(
                1,
                ApiConfig.Url.recordWatchedUrl,
                null,
                JsonHelper.toJson(record),
                UploadProgressListener(watched, total, currentPlayItem ?: PlayListItem(CustomPlayable(detail, file, mediaFile)), record, playerViewModel),
            ),
        )
    }

    // Members the activity/player helpers call, mapped onto this screen's own members where they are the same thing.
    var lockMode: LockMode = LockMode.UNLOCKED
    /**
     * When true, adjustOrientationForVideoSize stores the video size but leaves the orientation
     * alone.
     */
    var autoRotated = false
    var finishOnPipExit = false
    var isAudioFocusGranted = false
    var bufferingPercent = 0
    var isIntroOutroVisible = false
    var debuggerView: DebuggerView? = null
    /**
     * Delegates to uri through a property reference, so reading or writing either name uses the
     * same field.
     */
    var currentUri: Uri? by this::uri
    /**
     * The item id last passed to playEmbyMediaSource: the episode id, or the item id when there is
     * no episode.
     */
    var currentMediaId: String = ""
    var embyMediaSource: EmbyMediaSource? = null
    var backPressedPending = false
    var meteredPlayFileTask: Runnable? = null
    var debugPanelPopup: PopupWindow? = null
    // Seek-gesture state: target position and the position when the drag began (0 = no drag).
    var seekTargetMs = 0L
    var seekStartMs = 0L
    /**
     * The same Runnable as hideControllerRunnable, so removing one cancels the other.
     */
    val controllerHider: Runnable get() = hideControllerRunnable
    /**
     * Each of these is created on first use, which must come after onCreate sets binding.
     * parseAndPlay is the first user of playEventHandler, when it builds the player.
     */
    val autoSkipHandler by lazy { AutoSkipHandler(this, binding, playerViewModel) }
    val settingsHandler by lazy { SettingHandler(this, binding, playerViewModel) }
    val playEventHandler by lazy { PlayEventHandler(this, binding, playerViewModel) }
    /**
     * True whenever the control layer is not VISIBLE, including when it is INVISIBLE.
     */
    val isBottomMenuHidden: Boolean get() = binding.controlsLayout.visibility != View.VISIBLE

    /** The helpers' form; playMediaFile() always asks the source for a fresh play URL, so a forced retry is the same call. */
    fun playMediaFile(forceRetry: Boolean) = playMediaFile()

    /**
     * Sets the requested orientation and lays out the controls for it right away, without waiting
     * for a configuration change.
     */
    fun requestOrientation(orientation: Int) {
        requestedOrientation = orientation
        updateLayoutForOrientation()
    }

    /** Landscape for a wide (or unknown, 0x0) video, portrait for a tall one, unless the user has rotated by hand. */
    fun adjustOrientationForVideoSize(width: Int, height: Int) {
        // The size is stored even when the orientation is left alone, because applyVideoScale
        // needs a known size.
        videoWidth = width
        videoHeight = height
        if (autoRotated) return
        requestOrientation(if (width >= height) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     * Stores the zoom and applies it for the current configuration's orientation. A scale of 1.0
     * unpins the view and restores it.
     */
    fun applyZoom(scale: Float) {
        videoScale = scale
        if (scale == 1.0f) resetVideoScale(false) else applyVideoScale(resources.configuration.orientation, scale)
    }

    /**
     * Fill-screen mode applies the stored zoom but never less than 1.0, so a stored 0.8 becomes
     * 1.0 and ends in a reset. Other modes reset the view while keeping videoScale. Either way,
     * the view scale is refreshed afterwards.
     */
    fun applyScaleMode(showToast: Boolean) {
        if (playerViewModel.scaleMode == SharedPref.ScaleMode.FILL_SCREEN) applyZoom(max(1.0f, videoScale)) else resetVideoScale(false)
        updateVideoViewSize(false)
    }

    /**
     * isInit clears the pinned flag first. The view then gets videoScale if a zoom is pinned,
     * otherwise 1.
     */
    fun updateVideoViewSize(isInit: Boolean) {
        if (isInit) isScaleApplied = false
        applyScaleToVideoView(if (isScaleApplied) videoScale else 1f)
    }

    /** True (and playback stays as it is) while a phone call holds the audio. */
    fun handleAudioCallConflict(): Boolean {
        val mode = (getSystemService(AUDIO_SERVICE) as AudioManager).mode
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
    }

    /**
     * Resuming asks for audio focus first; pausing keeps the focus.
     */
    fun togglePlayPause() {
        val player = player ?: return
        if (player.isPlaying()) {
            player.pause()
        } else {
            requestAudioFocus(true)
            player.play()
        }
    }

    /**
     * Jumps ahead by the skip step with no upper bound here; seekTo ignores the call while the
     * length is unknown. Example: at 60,000 ms with a 10,000 ms step, it seeks to 70,000.
     */
    fun seekForward() {
        val mp = mediaPlayer ?: return
        seekTo(mp.time + playParams.skipMilliseconds, true, false)
    }

    /**
     * Clamped at 0. Example: at 3000 ms with a 10,000 ms step, it seeks to 0.
     */
    fun seekBackward() {
        val mp = mediaPlayer ?: return
        seekTo(max(0L, mp.time - playParams.skipMilliseconds), true, false)
    }

    fun updateSeekPreview(show: Boolean) = showSeekPreview(show)

    fun setHintProgress() = refreshProgressDisplay()

    fun updateControlsVisibility() = updateControlButtons()

    fun updateNavigationState() = settingsHandler.refreshControlVisibility()

    fun updateLockIcon() {
        binding.rotateButton.setImageResource(if (lockMode == LockMode.LOCKED) R.drawable.ic_lock else R.drawable.ic_unlock)
    }

    /**
     * PlayerCallbacks holds no state of its own, so a fresh instance updates the same views as the
     * player's listener.
     */
    fun onProgressUpdated(position: Long) = PlayerCallbacks().updateProgress(position)

    fun showNetSpeed() {
        binding.netSpeedText.visibility = View.VISIBLE
    }

    fun updateResolutionText(resolution: ResolutionInfo?) {
        binding.qualityText.text = resolution?.resolution ?: ""
    }

    /** Called from PlayEventHandler's IO job as well: the label is set on the main thread. */
    fun updateSubtitleSelection() {
        // The label becomes the selected embedded subtitle's description, or empty when no track
        // matches.
        val player = player ?: return
        val desc = player.embeddedSubtitles.firstOrNull { it.id == player.selectedSubtitle }?.desc ?: ""
        runOnUiThread { binding.subtitleLabelText.text = desc }
    }

    /**
     * Records the URI as currentUri (that is, uri) and hands it to the player. Without a player,
     * nothing starts.
     */
    fun playWithUri(uri: Uri, startWithCache: Boolean) {
        AppLog.d("PlayerActivity", "playWithUri $uri cache=$startWithCache")
        currentUri = uri
        player?.playWithUri(uri)
    }

    /** Plays through the video cache's local proxy URI. */
    fun startPlayerWithCache(uri: Uri, startWithCache: Boolean) = playWithUri(uri, true)

    /**
     * Does nothing until the view model has a proxy URI.
     */
    fun tryQuickStartPlayerWithCache() {
        val proxyUri = playerViewModel.proxyUri ?: return
        startPlayerWithCache(proxyUri, false)
    }

    /** On a metered network that playback is not allowed on, pauses and asks (PlayerMeteredNetTipsFragment); else runs afterAction. */
    fun pauseOrRun(flash: Boolean, immediate: Boolean, showToastWhenRun: Boolean, afterAction: () -> Any?) {
        // Playback is allowed when the network is not metered or SharedPref.isNetworkEnabled() is
        // true. Otherwise afterAction is not run here: the player pauses and the tips fragment is
        // pushed onto the back stack.
        val metered = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered
        if (!metered || SharedPref.isNetworkEnabled()) {
            afterAction()
            return
        }
        player?.pause()
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, PlayerMeteredNetTipsFragment()).addToBackStack(null).commit()
    }

    /**
     * Pushed onto the back stack, so back pops the list instead of closing the player.
     */
    fun showPlayList() {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, PlayListFragment()).addToBackStack(null).commit()
    }

    /**
     * Marks the error, so onCompleted later clears the sticky toast, and picks the connection
     * message by source kind.
     */
    fun showPlayError(source: Source?, code: Int, message: String) {
        AppLog.e("PlayerActivity", "play error $code $message")
        hasError = true
        val errorRes = when (source) {
            is WebDAVSource -> R.string.webdav_error_connection
            is SmbSource -> R.string.smb_error_connection
            else -> R.string.error_connection
        }
        showMiddleToast(getString(errorRes), 0L)
    }

    fun showSourceError(source: Source, code: Int, message: String) = showPlayError(source, code, message)

    fun handleFile(file: File, autoPlay: Boolean) {
        this.file = file
        playFile(file)
    }

    /**
     * Publishes the download to the view model and plays its local path as a file URI.
     */
    fun handleDownloadMediaFile(downloadMediaFile: DownloadMediaFile, autoPlay: Boolean) {
        playerViewModel.downloadFileLiveData.value = downloadMediaFile
        playWithUri(Uri.fromFile(java.io.File(downloadMediaFile.filePath)), false)
    }

    /**
     * Only a BaseEmbySource in the view model can resolve the URL; with any other source nothing
     * happens. The buffering indicator shows 0% until EmbyPlayUrlConsumer delivers the URL to
     * EmbyPlayUrlCallback, which receives the container (empty when unknown).
     */
    fun playEmbyMediaSource(itemId: String, mediaSource: EmbyMediaSource) {
        val embySource = playerViewModel.source as? BaseEmbySource ?: return
        currentMediaId = itemId
        embyMediaSource = mediaSource
        updateBufferingState(true)
        val callback = EmbyPlayUrlCallback(this, mediaSource.container ?: "", embySource)
        EmbyUtils.queryPlayUrl(embySource, itemId, mediaSource, false, playerViewModel.addRequest, EmbyPlayUrlConsumer(this, callback))
    }

    fun playNextForEmby(chatty: Boolean) = playEmbyItem(playerViewModel.playingItemLiveData.value?.next, chatty, R.string.player_no_next)

    fun playPrevForEmby(chatty: Boolean) = playEmbyItem(playerViewModel.playingItemLiveData.value?.previous, chatty, R.string.player_no_prev)

    /**
     * Moves to a neighbouring Emby item. A missing item, a non-Emby playable or one without a
     * media source only shows a toast, and only when chatty. Otherwise the item becomes the
     * playing item, and its episode id (or item id) is played.
     */
    private fun playEmbyItem(item: PlayListItem?, chatty: Boolean, noneRes: Int) {
        val playable = item?.playable as? EmbyPlayable
        val mediaSource = playable?.mediaSource
        if (playable == null || mediaSource == null) {
            if (chatty) showMiddleToast(getString(noneRes), 1000L)
            return
        }
        playerViewModel.playingItemLiveData.value = item
        playEmbyMediaSource(playable.episode?.id ?: playable.item.id, mediaSource)
    }

    /** The video view the scale helpers measure (the player's container). */
    val videoView: View get() = binding.frameContainer

    /** Speed changed from outside the screen (PlayerControlHelper: the external controller); the new speed shows for a second. */
    fun onPlaybackSpeedChanged(speed: Float) {
        // Example: a speed of 1.5 shows "1.5x" for 1000 ms.
        playbackRate = speed
        playerViewModel.playbackSpeed = speed
        showMiddleToast("${speed}x", 1000L)
    }

    /** Loads the playing item's cover into the media session (its artwork). */
    fun updateImageUri() {
        // Prefers the view model's detail over the launch detail. Only movie and series details
        // carry a background image, and without a URL nothing is loaded. UrlImageTarget receives
        // the URL along with the bitmap.
        val url = when (val d = playerViewModel.detailLiveData.value ?: detail) {
            is MovieDetail -> d.backgroundImage
            is MultiVersionSeriesDetail -> d.backgroundImage
            is SeriesDetail -> d.backgroundImage
            else -> null
        } ?: return
        Glide.with(this).asBitmap().load(url).into(UrlImageTarget(this, url))
    }

    // The skip-intro panel is PlayerSettingsFragment (binding l/d: start/end time, k: auto-skip row, e: save).
    private val skipPanel: PlayerSettingsFragment?
        get() = supportFragmentManager.fragments.firstOrNull { it is PlayerSettingsFragment } as? PlayerSettingsFragment

    /** Enables the panel's save button while its times or the auto-skip switch differ from what is stored. */
    fun updateApplyButton() {
        // Does nothing when no PlayerSettingsFragment is attached. Otherwise the flag is true when
        // either text differs from the panel's stored start or end time, or when the panel's
        // auto-skip flag differs from the saved user setting.
        val panel = skipPanel ?: return
        panel.binding.e.isEnabled = panel.startTimeText != panel.binding.l.text.toString() ||
            panel.endTimeText != panel.binding.d.text.toString() ||
            panel.autoSkipEnabled != SharedPref.getUserSettings().autoSkipSwitch
    }

    /** Leaving the panel: asks first when something is unsaved (PlayerControlClickHandler kind 9). */
    fun showUnsavedChangesDialog() = PlayerControlClickHandler(this, 9)(binding.root)

    /**
     * The flag is cleared either way, but the back stack is popped only while a
     * PlayerSettingsFragment is attached.
     */
    fun hideIntroOutroSetting(animate: Boolean) {
        isIntroOutroVisible = false
        if (skipPanel != null) supportFragmentManager.popBackStack()
    }

    /** Keeps the panels of fragmentContainer above the navigation bar. */
    fun updateIntroOutroMargin(bottom: Int) = binding.fragmentContainer.updatePadding(bottom = bottom)

    /** Follows the device between landscape and reverse landscape while the controls are not locked. */
    inner class OrientationListener(context: Context) : OrientationEventListener(context) {
        // Angles 60..120 select reverse landscape and 240..300 select landscape. Other angles,
        // unknown readings, a locked screen and portrait leave the orientation unchanged. Example:
        // 90 selects reverse landscape. The value is written only when it changes.
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN || lockMode == LockMode.LOCKED || isPortrait) return
            val target = when (orientation) {
                in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> return
            }
            if (requestedOrientation != target) requestedOrientation = target
        }
    }

    /** Ticks every [intervalMs] until [state] is -1 (onDestroy); each tick asks for the throttled progress upload. */
    inner class LoopTimer(private val intervalMs: Long) {
        /**
         * Volatile because onDestroy writes it on the main thread while run() reads it on an IO
         * thread.
         */
        @Volatile var state = 0

        /**
         * Blocks its thread until stopped. Each pass sleeps and then, unless stopped meanwhile,
         * posts a non-forced upload. With an 8 s interval and the 60 s throttle, an item that
         * starts just as a tick fires gets its first timed upload on the tick 64 s later.
         */
        fun run() {
            while (state != -1) {
                Thread.sleep(intervalMs)
                if (state != -1) mainHandler.post { uploadProgressIfNeeded(false) }
            }
        }
    }

    companion object {
        fun playPrev(activity: PlayerActivity) = activity.playPrevious()

        /** An Emby item (the detail screens) waits here for the screen to take it, as the series detail does. */
        var pendingEmby: Triple<EmbyPlayable, EmbyDetailViewModel?, Location>? = null
        /**
         * parseAndPlay takes this together with pendingEmby and clears it.
         */
        var pendingEmbyRecord: EmbyMediaRecordInfo? = null

        /** [mediaRecordInfo]: the server's recent-play record of the item, when started from the recent list. */
        fun launchEmby(context: Context, playable: EmbyPlayable, viewModel: EmbyDetailViewModel? = null, param: IPlayer.Param?, from: Location, mediaRecordInfo: EmbyMediaRecordInfo? = null) {
            AppLog.d("PlayerActivity", "launch emby item=${playable.item.id} params=$param")
            // A static handoff: set before startActivity and taken by the next parseAndPlay,
            // whether it comes from onCreate or onNewIntent. A second launch before then
            // overwrites the first.
            pendingEmby = Triple(playable, viewModel, from)
            pendingEmbyRecord = mediaRecordInfo
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("play_parameters", param ?: IPlayer.Param())
            intent.putExtra("ext_location", from)
            context.startActivity(intent)
        }

        /**
         * The series detail handed from the launch helpers to parseAndPlay. It is taken and
         * cleared only for a record of mediaType 3; otherwise it stays.
         */
        var currentSeriesDetail: SeriesDetail? = null

        /**
         * Drops the last extension, then removes every ".chs&eng", ".eng" and ".chs" anywhere in
         * the name. The longer tag goes first, because removing ".chs" first would leave "&eng"
         * behind. Example: "Movie.chs&eng.srt" becomes "Movie.chs&eng" and then "Movie".
         */
        fun String.trimSubtitleName(): String {
            var name = this
            val index = name.lastIndexOf(".")
            if (index != -1) {
                name = name.substring(0, index)
            }
            for (suffix in listOf(".chs&eng", ".eng", ".chs")) {
                name = name.replace(suffix, "")
            }
            return name
        }

        /**
         * Launches a library file. Only the five listed source types are accepted, and others show
         * a toast. Non-release builds play a fixed local test file instead when it exists. The
         * file, the Param (empty when null), the location and the optional record go in the
         * intent, and a series detail is left in currentSeriesDetail.
         */
        fun launch(
            context: Context,
            file: File,
            param: IPlayer.Param?,
            record: WatchRecord?,
            detail: IDetail?,
            location: Location,
        ) {
            if (file.drivePathInfo.sourceType != "alidrive" &&
                file.drivePathInfo.sourceType != "baidudrive" &&
                file.drivePathInfo.sourceType != "webdav" &&
                file.drivePathInfo.sourceType != "smb" &&
                file.drivePathInfo.sourceType != "local"
            ) {
                ToastHelper.show(R.string.player_source_not_supported)
                return
            }
            if (AppInfo.appId != "release" &&
                java.io.File("/sdcard/Android/data/com.netease.briritec/files/test.mkv").isFile
            ) {
                launchLocalFile(context, java.io.File("/sdcard/Android/data/com.netease.briritec/files/test.mkv"), param)
                return
            }
            AppLog.d("PlayerActivity", "launch file=$file params=$param uploadExtras=$record")
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("play_parameters", param ?: IPlayer.Param())
            intent.putExtra("ext_file", file)
            intent.putExtra("ext_location", location)
            if (detail is SeriesDetail) {
                currentSeriesDetail = detail
            }
            if (record != null) {
                intent.putExtra("ext_upload_data", record)
            }
            context.startActivity(intent)
        }

        /**
         * Like launch, but for an already resolved MediaFile and Source, which parseAndPlay plays
         * without a MediaStore lookup. There is no source-type check here.
         */
        fun launchMediaFile(
            context: Context,
            source: Source,
            mediaFile: MediaFile,
            file: File?,
            param: IPlayer.Param?,
            record: WatchRecord?,
            detail: IDetail?,
            location: Location.Page,
        ) {
            if (AppInfo.appId != "release" &&
                java.io.File("/sdcard/Android/data/com.netease.briritec/files/test.mkv").isFile
            ) {
                launchLocalFile(context, java.io.File("/sdcard/Android/data/com.netease.briritec/files/test.mkv"), param)
                return
            }
            AppLog.d("PlayerActivity", "launch mediaFile=$mediaFile params=$param uploadExtras=$record")
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("play_parameters", param ?: IPlayer.Param())
            intent.putExtra("ext_media_file", mediaFile)
            if (file != null) {
                intent.putExtra("ext_file", file)
            }
            intent.putExtra("ext_source", source)
            intent.putExtra("ext_location", location)
            if (detail is SeriesDetail) {
                currentSeriesDetail = detail
            }
            if (record != null) {
                intent.putExtra("ext_upload_data", record)
            }
            context.startActivity(intent)
        }

        /**
         * Local files travel as the intent's data URI, which parseAndPlay plays directly.
         */
        fun launchLocalFile(context: Context, file: java.io.File, param: IPlayer.Param?) {
            AppLog.d("PlayerActivity", "launch file=$file")
            val intent = Intent(context, PlayerActivity::class.java)
            intent.data = Uri.fromFile(file)
            intent.putExtra("play_parameters", param ?: IPlayer.Param())
            context.startActivity(intent)
        }
    }

    /**
     * The player's listener. Most callbacks touch views directly, while onTimeChanged and
     * onVideoSizeChanged post their work to the main handler.
     */
    inner class PlayerCallbacks : IPlayer.PlayerListener {
        override fun onPlaybackStarted() {
            // Runs once per item: marks it prepared, re-arms the next-episode toast, starts the
            // upload throttle window and reports play_success.
            if (!isPrepared) {
                isPrepared = true
                isPreTipShown = false
                lastUploadRealtime = System.currentTimeMillis()

                val videoName = binding.title.text.toString()
                val tmdbId = watchRecord?.tmdbId
                val mediaType: Int? = watchRecord?.mediaType
                val originPlatformName = source?.type()
                    ?: eventSource
                    ?: ""
                // The seek bar fraction as a whole percent. The product is at most 10,000,000 ×
                // 100, which still fits in an Int. Example: progress 2,500,000 gives 25.
                val startProgress = binding.seekBar.progress * 100 / binding.seekBar.max
                val playSource = location
                // A missing tmdbId or mediaType leaves a null entry in the array. mediaType 1, 2
                // and 3 map to other, movie and drama, and any other value to an empty string.
                val properties = arrayOf<Pair<String, Any>?>(
                    "video_name" to videoName,
                    tmdbId?.let { "video_tmdb_id" to it },
                    mediaType?.let {
                        "video_type" to when (it) {
                            1 -> "other"
                            2 -> "movie"
                            3 -> "drama"
                            else -> ""
                        }
                    },
                    "video_original_platform" to (originalPlatforms[originPlatformName] ?: ""),
                    "play_start_progress" to startProgress,
                    "play_source" to playSource.name,
                )
                reportEvent(TrackEvent("play_success", *properties))
            }
            // Opens a play-time stretch only if none is open, so repeated start events do not
            // reset it.
            if (playStartRealtime == 0L) {
                playStartRealtime = SystemClock.elapsedRealtime()
            }
            hasError = false
            showLoadingPercent(show = false)
            val seconds = (player?.length ?: 0L) / 1000
            binding.hintText.text = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                seconds / 3600,
                seconds % 3600 / 60,
                seconds % 60,
            )
            binding.subtitleButton.setImageResource(R.drawable.ic_player_pause)

            // Once the item has started, sends the video's size and its length in seconds for the
            // record's file. The upload is skipped without a player, a record or a positive size,
            // and total_duration is left out when the length is negative.
            val width = player?.videoWidth ?: 0
            val height = player?.videoHeight ?: 0
            if (isPrepared) {
                val currentPlayer = player
                val record = watchRecord
                if (currentPlayer != null && record != null) {
                    val duration = (currentPlayer.length / 1000).takeIf { it >= 0L }
                    if (width > 0 && height > 0) {
                        AppLog.d("PlayerActivity", "uploadVideoInfo: $width, $height, $duration")
                        val requestManager = RequestManager.getInstance(appContext)
                        val fileId = record.fileId
                        val body = JSONObject()
                        body.put("file_id", fileId)
                        body.put("resolution_width", width.toLong())
                        body.put("resolution_height", height.toLong())
                        if (duration != null) {
                            body.put("total_duration", duration)
                        }
                        requestManager.add(
                            UploadVideoInfoRequest(
                                1,
                                ApiConfig.Url.uploadVideoInfo,
                                null,
                                body.toString(),
                                VideoInfoUploadListener(),
                            ),
                        )
                        return
                    }
                    AppLog.d("PlayerActivity", "skip upload video info due to size invalid")
                    return
                }
            }
            AppLog.d("PlayerActivity", "skip upload video info due to param invalid")
        }

        /**
         * Shows the player's current time as soon as the media is prepared.
         */
        override fun onPrepared() {
            val currentPlayer = player
            if (currentPlayer != null) {
                updateProgress(currentPlayer.time)
            }
        }

        /**
         * The percent is truncated, so 45.7 shows 45%; 100 or more hides the indicator.
         */
        override fun onBufferProgress(percent: Float) {
            if (percent >= 100.0f) {
                showLoadingPercent(show = false)
            } else {
                showLoadingPercent(percent = percent.toInt())
            }
        }

        /**
         * Enables both audio buttons and, when tracks exist, runs handleLocalAudioSelection on the
         * main thread with the current track list.
         */
        override fun onAudioTrackAdded(index: Int) {
            AppLog.d("PlayerActivity", "onAudioTrackAdded $index")
            AppLog.d("PlayerActivity", "updateAudioSelection mediaFile=${mediaFile?.displayName} uri=$uri")
            binding.audioTrack.isEnabled = true
            binding.audioTrackPortrait.isEnabled = true
            val tracks = player?.audioTracks ?: emptyList()
            if (player != null && tracks.isNotEmpty()) {
                lifecycleScope.launchMain {
                    this@PlayerActivity.handleLocalAudioSelection(tracks)
                }
            }
        }

        /**
         * Marks the error, shows a sticky connection message chosen by source kind, and reports a
         * failure event with code 10010.
         */
        override fun onPlaybackError() {
            AppLog.e("PlayerActivity", "onError source=$eventSource 10010 VLC ERROR")
            hasError = true
            val errorRes = when (source) {
                is WebDAVSource -> R.string.webdav_error_connection
                is SmbSource -> R.string.smb_error_connection
                else -> R.string.error_connection
            }
            showMiddleToast(getString(errorRes), 0L)

            reportEvent(
                PlayFailureEvent(
                    binding.title.text.toString().ifEmpty { null },
                    watchRecord?.tmdbId,
                    watchRecord?.mediaType,
                    10010.toString(),
                    "VLC ERROR",
                    source?.type()
                        ?: eventSource
                        ?: "",
                    location,
                ),
            )
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            AppLog.d("PlayerActivity", "onVideoSizeChanged $width $height")
            mainHandler.post { updateVideoViewSize(false) }
        }

        /**
         * Closes the open play-time stretch into accumulatedPlayTime and shows the play image.
         */
        override fun onPaused() {
            binding.subtitleButton.setImageResource(R.drawable.ic_player_play)
            if (playStartRealtime != 0L) {
                accumulatedPlayTime += SystemClock.elapsedRealtime() - playStartRealtime
            }
            playStartRealtime = 0L
        }

        override fun onTimeChanged(time: Long) {
            mainHandler.post { updateProgress(time) }
        }

        /**
         * Several subtitle tracks added in a row collapse into one selection pass, because each
         * call cancels the previous job.
         */
        override fun onSubtitleAdded(index: Int) {
            AppLog.d("PlayerActivity", "onSubtitleAdded $index")
            if (player != null) {
                subtitleLoadJob?.cancel()
                subtitleLoadJob = lifecycleScope.launchMain {
                    this@PlayerActivity.handleLocalSubtitleSelection()
                }
            }
        }

        /**
         * The seek bar is enabled only while the media is seekable.
         */
        override fun onSeekableChanged(seekable: Boolean) {
            binding.seekBar.isEnabled = seekable
        }

        /**
         * Forces a progress upload for the stopped item, subject to isPrepared still being true.
         */
        override fun onStopped() {
            showLoadingPercent(show = false)

            AppLog.d("PlayerActivity", "upload progress from player.onStopped")
            binding.subtitleButton.setImageResource(R.drawable.ic_player_play)
            uploadProgressIfNeeded(true)
        }

        /**
         * Completion un-prepares the item, so later uploads are skipped and the next start reports
         * play_success again. A sticky error toast is cleared, and the loading indicator shows 0%.
         */
        override fun onCompleted() {
            isPrepared = false
            if (hasError) {
                hasError = false
                hideToast()
            }
            showLoadingPercent()
        }

        /**
         * Takes the player time in milliseconds. It is skipped while dragging, without a player,
         * or at position 0. It updates the position label and, when the length is known, the seek
         * bar (position × 10,000,000 / length) and the duration text; with an unknown length, the
         * duration text copies the position.
         */
        fun updateProgress(position: Long) {
            if (isSeeking) return
            val player = player ?: return
            if (position <= 0) return

            binding.positionText.text = StringUtils.formatDuration(position)

            if (player.length > 0) {
                binding.seekBar.progress =
                    (position * 1.0E7f / player.length).toInt()

                binding.hintText.text =
                    StringUtils.formatDuration(player.length)

                val currentPlayItem = currentPlayItem ?: return
                val playListItem = currentPlayItem.next ?: return

                // Near the end of an item that has a next one: with 1..5000 ms left, the
                // next-episode toast shows once; at 0 or less, with auto_play_next on (default
                // true), the next item plays without tips. Example: length 1,500,000 and position
                // 1,497,000 leave 3000 ms, so the toast shows.
                val remaining = player.length - position

                when {
                    remaining in 1..5000 && !isPreTipShown -> {
                        val tips = getString(
                            R.string.player_switch_pre_tips,
                            playListItem.season?.index ?: 0,
                            playListItem.episode?.index ?: 0,
                        )
                        showMiddleToast(tips, 1000L)
                        isPreTipShown = true
                    }

                    // Auto-advance happens only when a next item exists and auto_play_next is on; the return above skips it
                    // at the last episode.
                    remaining < 1 && SharedPref.pref.getBoolean("auto_play_next", true) -> {
                        AppLog.d(
                            "PlayerActivity",
                            "autoPlayNext ${this@PlayerActivity.currentPlayItem?.season?.id}, ${this@PlayerActivity.currentPlayItem?.season?.name}, ${this@PlayerActivity.currentPlayItem?.episode?.index}, ${this@PlayerActivity.currentPlayItem?.episode?.name}",
                        )
                        playNextEpisode(false)
                    }
                }
            } else {
                binding.hintText.text = binding.positionText.text
            }
        }
    }
}

// The other version's names used above, mapped onto this version's classes (where its binding's field names do not tell
// what a view is, the pick is a guess by the view's type and use).
private val ActivityPlayerBinding.back get() = backButton
private val ActivityPlayerBinding.speed get() = speedButton
private val ActivityPlayerBinding.rotate get() = rotateButton
private val ActivityPlayerBinding.forward get() = forwardButton
private val ActivityPlayerBinding.backward get() = rewindButton
private val ActivityPlayerBinding.prev get() = previousButton
private val ActivityPlayerBinding.next get() = nextTrackButton
private val ActivityPlayerBinding.prevPortrait get() = shareButton
private val ActivityPlayerBinding.nextPortrait get() = moreButton
private val ActivityPlayerBinding.subtitle get() = subtitleLabelText
private val ActivityPlayerBinding.subtitlePortrait get() = subtitleText
private val ActivityPlayerBinding.audioTrack get() = audioButton
private val ActivityPlayerBinding.audioTrackPortrait get() = audioText
private val ActivityPlayerBinding.resolution get() = qualityButton
private val ActivityPlayerBinding.resolutionPortrait get() = qualityText
private val ActivityPlayerBinding.resetScale get() = aspectButton
/**
 * toastView resolves to errorText, so error messages, switch tips and the seek preview share one
 * view and one hide timer.
 */
private val ActivityPlayerBinding.toastView get() = errorText
private val ActivityPlayerBinding.title get() = aspectText
private val ActivityPlayerBinding.controllerWidgets get() = controlsLayout
private val ActivityPlayerBinding.bottomMenu get() = bottomLayout
private val ActivityPlayerBinding.infoLayout get() = topLayout
private val ActivityPlayerBinding.infoTimeLandscape get() = timeText
private val ActivityPlayerBinding.infoTimePortrait get() = durationText
private val ActivityPlayerBinding.infoBatteryText get() = shareText
private val ActivityPlayerBinding.infoBatteryLightingSpace get() = spacer
private val ActivityPlayerBinding.infoBatteryIcon get() = thumbnailImage
private val ActivityPlayerBinding.infoNetType get() = modeIcon
private val ActivityPlayerBinding.infoCellularType get() = iconImage

// The episode list's items: a library file (CustomPlayable) with its record and Param (the tag).
private val PlayListItem.custom get() = playable as CustomPlayable
/**
 * These work only for items whose playable is a CustomPlayable, as buildEpisodeList creates; file
 * throws when that playable has no file. Emby items go through playEmbyItem, which reads playable
 * directly.
 */
private val PlayListItem.file: File get() = custom.file!!
private val PlayListItem.mediaFile: MediaFile? get() = custom.mediaFile
private val PlayListItem.detail: IDetail? get() = custom.detail
private val PlayListItem.episode: Episode? get() = custom.episode
/**
 * The season is found by identity: the first season whose episodes contain this exact Episode
 * object. It is null without a SeriesDetail.
 */
private val PlayListItem.season: Season? get() = (detail as? SeriesDetail)?.seasons?.firstOrNull { s -> s.episodes.any { it === episode } }
private var PlayListItem.watchRecord: WatchRecord?
    get() = custom.uploadData
    set(value) { custom.uploadData = value }
/**
 * The Param is kept in the item's tag; a tag of any other type reads as null.
 */
private var PlayListItem.params: IPlayer.Param?
    get() = tag as? IPlayer.Param
    set(value) { tag = value }

// This version's MediaFile carries no video size: the orientation follows the file's size, else the player's (adjustOrientationForVideoSize).
private val MediaFile.width: Int? get() = null
private val MediaFile.height: Int? get() = null

// ExoPlayer is chosen by the stored play params' JSON config, like its other player switches (okclient, javasmb).
private val PlayParams.playWithExo: Boolean get() = jsonConfig?.optBoolean("exoplayer") == true

/**
 * Builds a PlayFailLog from the arguments plus the screen's current state: the source's VIP flag,
 * the media file's extension in lower case (empty when unknown), the record's file id, the
 * player's decode type ("unknown" without a player), and the video cache's enabled and in-use
 * flags.
 */
private fun PlayerActivity.PlayFailureEvent(videoName: String?, tmdbId: String?, mediaType: Int?, code: String, message: String?, platform: String, location: Location) =
    PlayFailLog(videoName, tmdbId, source?.isVip() == true, mediaFile?.fileName()?.getFileExtension()?.lowercase(Locale.ROOT) ?: "",
        watchRecord?.fileId, player?.decodeType ?: "unknown", mediaType, code, message, platform, location,
        CacheManager.instance.isEnabled(), CacheManager.instance.isUsingCache)

/**
 * Wraps the event name and its optional properties into an EventLog.
 */
private fun TrackEvent(name: String, vararg properties: Pair<String, Any>?) = EventLog(name, properties, true)
