/*
 * Defines a player contract with listener interfaces and subtitle and audio track models, and
 * keeps process-wide playback settings in its companion object. fetchPlayParams sends device
 * details to a play-params endpoint and saves the returned parameters as JSON under the
 * "play_params" preference. applyPlayParams works separately: it reads parameters through
 * SharedPref.getPlayParams and SharedPref.pref and writes them into a Param in place before
 * playback. The companion's lastRequestTime is shared by every caller and limits how often the
 * fetch runs.
 */
package com.briritec.libplayer

import android.net.Uri
import android.os.Build
import android.os.Parcelable
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.log.Ln
import com.netease.briritec.model.PlayParamsConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.PlayParamsRequest
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import kotlinx.parcelize.Parcelize

/**
 * Player contract that exposes media state, volume and audio track selection, with position and
 * length values given as Long.
 */
interface IPlayer {

  val url: String

  val title: String

  val length: Long

  val state: Int

  val time: Long

  fun setVolume(volume: Float): Boolean

  val volume: Float

  val audioTrackCount: Int

  fun setAudioTrack(index: Int): Boolean

  /**
   * Events that a player implementation reports, such as buffering percent, download speed in
   * kilobytes per second and new track ids.
   */
  interface IPlayerListener {
    fun onStart()

    fun onDemuxed()

    fun onStop()

    fun onSubtitleTrackAdded(trackId: Int)

    fun onSeekableChanged(isSeekable: Boolean)

    fun onDownloadSizeChanged(bytes: Long)

    fun onLengthChanged(length: Long)

    fun onEndReached()

    fun onError()

    fun onNextVideo()

    fun onBufferingChanged(percent: Float)

    fun onAudioTrackAdded(trackId: Int)

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onPaused()

    fun onPlayTimeChanged(position: Long)

    fun onDownloadSpeedChanged(kbPerSecond: Float)

    fun onPrepared()
  }

  /** PlayerActivity's own playback callbacks (PlayerActivity.PlayerCallbacks); the player itself reports to [IPlayerListener]. */
  interface PlayerListener {
    fun onPlaybackStarted()
    fun onPrepared()
    fun onBufferProgress(percent: Float)
    fun onAudioTrackAdded(index: Int)
    fun onPlaybackError()
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onPaused()
    fun onTimeChanged(time: Long)
    fun onSubtitleAdded(index: Int)
    fun onSeekableChanged(seekable: Boolean)
    fun onStopped()
    fun onCompleted()
  }

  /**
   * Parcelable so it can travel in a Bundle. Several fields are var because applyPlayParams
   * overwrites them after construction. On SDK levels below Q, view and subtitleViewType default
   * to "textureView"; otherwise they default to "surfaceControl".
   */
  @Parcelize
  data class Param constructor(val playerTitle: String? = null,
                                val sessionTitle: String? = null,
                                val sessionSubtitle: String? = null,
                                var userName: String? = null,
                                var password: String? = null,
                                val extraHttpHeaders: HashMap<String, String> = hashMapOf(),
                                var startFrom: Long = 0,
                                var hintDuration: Long = 0,
                                val skipMilliseconds: Int = 10000,
                                val controlBarHideTimeoutMs: Long = 3000,
                                var userAgent: String = HttpUtils.getUserAgent(),
                                var enableOkClient: Boolean = false,
                                var enableJavaSmb: Boolean = false,
                                var renderer: String = "direct",
                                var view: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) "textureView" else "surfaceControl",
                                var subtitleViewType: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) "textureView" else "surfaceControl",
                                var subtitleView: Boolean = true,
                                var hideSubtitleView: Boolean = false,
                                var noDropLateFrames: Boolean = false,
                                val extraOptions: ArrayList<String> = arrayListOf(),
                                val extraMediaOptions: ArrayList<String> = arrayListOf(),
                                var decoderIgnoreProfile: String = "*dolby.decoder.hevc,OMX.realtek.video.dec.dvhe.stn",
                                var decoderScoreList: String = "^OMX\\.ARICENT\\.*=-1,^OMX\\.SEC\\.WMV\\.Decoder*=-1,^OMX\\.SEC\\.MP3\\.Decoder*=-1,^OMX\\.MTK\\.VIDEO\\.DECODER\\.VC1*=-1,^OMX\\.SEC\\.vp8\\.dec*=-1,.*\\.secure\$=-1,.*\\.sw\\.dec\$=-1,^c2\\.android\\.av1\\.decoder=-1,^OMX\\.PV\\.*=0,^OMX\\.google\\.*=0,^[^O].*|^O[^M].*|^OM[^X].*|^OMX[^.].*|^c[^2].*|^c2[^.].*=0,",
                                var enableSPDIF: Boolean = false,
                                var audioOut: String? = null) : Parcelable

  /**
   * Describes a subtitle file by its Uri, with flags for where it came from and whether it is
   * ai-generated.
   */
  data class ExternalSubtitle constructor(val desc: String,
                                           val language: String,
                                           val uri: Uri,
                                           val fromBaiduPan: Boolean,
                                           val ai: Boolean)

  data class EmbeddedSubtitle constructor(val id: Int,
                                           val desc: String,
                                           val language: String,
                                           val externalSubtitle: ExternalSubtitle?) {

    /**
     * True when there is no external subtitle, or when the external subtitle has fromBaiduPan set
     * and ai clear. For example, fromBaiduPan=true with ai=true gives false.
     */
    fun isBuiltIn(): Boolean {
      return externalSubtitle == null || externalSubtitle.fromBaiduPan && !externalSubtitle.ai
    }
  }

  data class AudioTrack constructor(val id: Int,
                                     val desc: String,
                                     val language: String)

  companion object {

    /**
     * Set only after a successful fetch that carries playParams. It starts at 0, so the first call
     * to fetchPlayParams is never throttled.
     */
    private var lastRequestTime: Long = 0

    /**
     * Changes params in place. Each override happens only when stored play params exist and the
     * matching value is non-null. The start-time check at the end runs even when no play params
     * are stored.
     */
    fun applyPlayParams(params: Param) {

      val extraMediaOptions = params.extraMediaOptions
      val extraOptions = params.extraOptions
      val playParams = SharedPref.getPlayParams()

      if (playParams != null) {
        playParams.renderer?.let { params.renderer = it }

        playParams.view?.let {
          params.view = it
          // Sets the subtitle view to match the video view. jsonConfig may override it below,
          // using this new view as its fallback.
          params.subtitleViewType = it
        }

        playParams.subtitleView?.let { params.subtitleView = it }

        playParams.jsonConfig?.let {
          params.subtitleViewType = it.optString("subtitle_surface_view", params.view)
          // optBoolean without a default returns false when the key is absent, so these two flags
          // are turned off unless the config sets them.
          params.enableOkClient = it.optBoolean("okclient")
          params.enableJavaSmb = it.optBoolean("javasmb")
          params.hideSubtitleView = it.optBoolean("hide_subtitle_view", false)
        }

        // Clears the list before refilling, so repeated calls replace the options instead of
        // appending to them.
        extraOptions.clear()
        extraOptions.addAll(playParams.extraOptions.lines().filter { it.isNotBlank() })

        // Fallback used when the stored extraOptions text has no non-blank lines. Lines that hold
        // the plain option names are dropped, and their -v2 forms are renamed. For example,
        // "--logmode-v2=x" becomes "--logmode=x", while "--logmode=y" is removed.
        if (extraOptions.isEmpty()) {
          playParams.jsonConfig?.optString("extra_options", "")?.lines()
            ?.filter {
              it.isNotBlank() && !it.contains("--mediacodec-prefered=") && !it.contains("--logmode=")
            }?.map {
              it.replace("--mediacodec-prefered-v2=", "--mediacodec-prefered=")
            }?.map {
              it.replace("--logmode-v2=", "--logmode=")
            }?.takeIf { it.isNotEmpty() }?.let {
              extraOptions.addAll(it)
            }
        }

        // Only add the passthrough option when no configured option already covers it
        if ((extraOptions.isEmpty() || extraOptions.none { option ->
            option.contains("audiotrack-raw-passthrough-first")
          }) && SharedPref.pref.getBoolean("audio_passthrough", false)
          && SharedPref.pref.getBoolean("audio_passthrough_compat", Build.BRAND == "Doopoo")
        ) {
          // Added only when both preferences are on. The compat preference defaults to true only
          // for one device brand checked through Build.BRAND.
          extraOptions.add("--audiotrack-raw-passthrough-first")
        }

        // Like extraOptions, these are replaced on every call, with blank lines skipped.
        extraMediaOptions.clear()
        extraMediaOptions.addAll(playParams.extraMediaOptions.lines().filter { it.isNotBlank() })

        playParams.decoderIgnoreProfile?.let { params.decoderIgnoreProfile = it }
        playParams.decoderScoreList?.let { params.decoderScoreList = it }

        // Starts from the user's passthrough preference. An "enable_spdif" key in jsonConfig
        // replaces it, whatever that key's value is.
        params.enableSPDIF = SharedPref.pref.getBoolean("audio_passthrough", false)

        playParams.jsonConfig?.let { config ->
          if (config.has("enable_spdif")) {
            params.enableSPDIF = config.optBoolean("enable_spdif")
          }
          if (config.has("audio_out")) {
            params.audioOut = config.optString("audio_out")
          }
          // A non-null debug value wins. Otherwise "no_drop_late_frame_v3" is used, and it
          // defaults to true when absent.
          params.noDropLateFrames = playParams.noDropLateFramesDebug?.let { debugValue ->
            return@let debugValue
          } ?: config.optBoolean("no_drop_late_frame_v3", true)

          // Each entry must be a String of the form "name=value". An entry like "a=b=c" splits
          // into three parts and is skipped. Entries that are not strings are ignored. Existing
          // header keys are overwritten, not cleared.
          config.optJSONArray("extra_header")?.let { headers ->
            for (i in 0 until headers.length()) {
              (headers.get(i) as? String)?.split("=")?.let { header ->
                if (header.size == 2) {
                  params.extraHttpHeaders[header[0]] = header[1]
                }
              }
            }
          }
        }
      }

      // A hintDuration of 0 or less skips this check. For example, hintDuration 100 with startFrom
      // 99 gives a difference of 1, so playback restarts from 0.
      if (params.hintDuration > 0) {
        var difference = params.hintDuration - params.startFrom
        if (difference <= 2) {
          Ln.logError(
            "IPlayer",
            "adjust start time to 0, since startFrom(${params.startFrom}) is too close to end(${params.hintDuration})."
          )
          params.startFrom = 0
        }
      }
    }

    fun fetchPlayParams() {
      // Returns early when the last successful fetch was less than 5000 ms ago. Failed requests
      // never update lastRequestTime, so they do not throttle later calls.
      if (System.currentTimeMillis() - lastRequestTime < 5000) {
        return
      }
      // The request is queued through RequestManager, so the result arrives later in the listener.
      // Errors leave the stored params unchanged.
      RequestManager.getInstance(getAppContext()).add(PlayParamsRequest(
        method = com.android.volley.Request.Method.GET,
        url = ApiConfig.Url.playParamsUrl,
        postBody = null,
        listener = object : BaseNetworkListener<PlayParamsConfig>() {
          override fun onError(error: VolleyError) {
          }

          override fun onFailure(response: FailureResponse<PlayParamsConfig>): Boolean = false

          override fun onSuccess(response: PlayParamsConfig) {
            response.let { config ->
              FeedbackLogger.logInfo("VLC", "Received play params: $config")
              // A response without playParams writes nothing and leaves the throttle timestamp
              // unchanged.
              config.playParams?.let { playParams ->
                SharedPref.pref.edit().apply {
                  // Serialised to JSON and written with commit(), which writes the preference
                  // synchronously before lastRequestTime is updated.
                  putString("play_params", JsonHelper.toJson(playParams))
                }.commit()
                lastRequestTime = System.currentTimeMillis()
              }
            }
          }
        },
        params = arrayOf(
          com.ps.framework.network.Param("system_type", if (APPBuildConfig.isAndroidTv()) "androidTV" else "android"),
          com.ps.framework.network.Param("android_version", "${Build.VERSION.SDK_INT}"),
          com.ps.framework.network.Param("abis", Build.SUPPORTED_ABIS.joinToString()),
          com.ps.framework.network.Param("model", Build.MODEL),
          com.ps.framework.network.Param("brand", Build.BRAND),
          com.ps.framework.network.Param("gpu_vendor", DeviceUtils.getGlVendor()),
          com.ps.framework.network.Param("gpu_renderer", DeviceUtils.getGlRenderer()),
          com.ps.framework.network.Param("gl_version", DeviceUtils.getGlVersion()),
          com.ps.framework.network.Param("cpu", DeviceUtils.getSocModel()),
          com.ps.framework.network.Param("mobile", UserManager.getCurrentUser()?.mobile)
        )))
    }
  }
}
