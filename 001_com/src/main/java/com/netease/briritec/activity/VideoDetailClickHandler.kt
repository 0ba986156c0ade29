/*
 * Routes one callback type through a single class, where the `clickType` fixed at construction
 * picks which branch of `invoke` runs. Types 0–5 act as click listeners on views. Type 6 takes a
 * `LoadState`, 7 an `IDetail`, 8 a `File`, 9 and 10 color ints, and any other type a `String`,
 * which updates the detail screen's views and view model. Each branch casts `v` to the type it
 * expects, so passing the wrong kind of value throws. The menu built by type 2 creates new
 * handlers of types 3, 4 and 5, so its items route back through this same class.
 */
package com.netease.briritec.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.ColorUtils
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.netease.briritec.dialog.DetailCreateAlbumsDialogFragment
import com.netease.briritec.fragment.VideoHeaderFragment
import com.netease.briritec.log.MediaMultiVersionsLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.File
import com.netease.briritec.model.Location
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.crossfadeBackground
import com.netease.briritec.widget.TooltipPopupWindow

/**
 * Any `clickType` outside 0–10 falls into the final branch, which treats the value as a title
 * string.
 */
internal class VideoDetailClickHandler(
    private val activity: VideoDetailActivity,
    private val clickType: Int
) : Function1<Any?, Unit> {
    /**
     * The View branches use non-null casts, so a null argument throws there, while branches 6 and
     * 8–10 and the final branch accept null.
     */
    override fun invoke(v: Any?) {
        when (clickType) {
            0 -> {
                v as View
                val model = activity.viewModel
                // While user data is merging, only a toast is shown. Otherwise the detail model is
                // handed over through static fields, which must be set before `startActivity`. The
                // second field is cleared so the download screen does not keep a model left from
                // an earlier launch.
                if (UserManager.merging) {
                    ToastUtil.show("\u7528\u6237\u6570\u636e\u6b63\u5728\u5408\u5e76\uff0c\u7a0d\u540e\u518d\u8bd5")
                } else {
                    DetailDownloadActivity.pendingDetailModel = model
                    DetailDownloadActivity.pendingEmbyDetailModel = null
                    activity.startActivity(Intent(activity, DetailDownloadActivity::class.java))
                }
            }
            1 -> {
                v as View
                activity.finish()
            }
            2 -> {
                v as View
                // Without file data the handler returns before building the menu, so not even the
                // feedback item appears.
                val file = activity.viewModel.fileData.getValue() ?: return
                val menu = TooltipPopupWindow(activity)
                val detail = activity.viewModel.detailData.value
                // Without a detail, the menu can hold at most the feedback item, and it can be
                // empty.
                if (detail != null) {
                    menu.addTooltipItem(
                        R.string.add_new_folder,
                        R.drawable.ic_create_album,
                        VideoDetailClickHandler(activity, 3)
                    )
                    // The action captures the `detail` and `file` values current when the menu
                    // opens, not values read at tap time.
                    menu.addTooltipItem(R.string.remove_from_library, R.drawable.ic_remove,
                        ActivityActionLambda(activity, detail, file, 4))
                    // Editing is only offered for movies
                    if (detail is MovieDetail) {
                        menu.addTooltipItem(
                            R.string.edit_video,
                            R.drawable.edit_item,
                            VideoDetailClickHandler(activity, 4)
                        )
                    }
                }

                // Feedback is offered unless the cover is an `OtherCover` or `isSupportedCarBrand`
                // returns true.
                if (activity.currentCover !is OtherCover && !AppUtils.isSupportedCarBrand()) {
                    menu.addTooltipItem(
                        R.string.feedback_key,
                        R.drawable.ic_feedback,
                        VideoDetailClickHandler(activity, 5)
                    )
                }

                menu.showAboveView(activity.binding.shareImage)
            }
            3 -> {
                v as View
                DetailCreateAlbumsDialogFragment().show(activity.supportFragmentManager, null)
            }
            4 -> {
                v as View
                // The edit runs after login only on `LOGIN_SUCCESS`; any other result drops it
                // silently.
                if (UserManager.needLogin()) {
                    val input = LoginGuideActivity.Input(activity.getString(2131886606), "media_edit", false)
                    LoginWrapper(activity, "media_edit", input) { r, _, _ -> if (r == LoginWrapper.Result.LOGIN_SUCCESS) activity.editMedia() }.start()
                } else {
                    activity.editMedia()
                }
            }
            5 -> {
                v as View
                val file = activity.viewModel.fileData.value
                val detail = activity.viewModel.detailData.value
                // 2 = movie, 3 = series
                var mediaType: Int? = 2
                // Trace: a `MovieDetail` keeps `mediaType` 2 with no season or episode. A
                // `MultiVersionSeriesDetail` gives 3 plus indexes. Any other detail makes both
                // `tmdbId` and `mediaType` null.
                val tmdbId: String?
                var name: String? = null
                var seasonIndex: Int? = null
                var episodeIndex: Int? = null
                if (detail != null) {
                    if (detail is MovieDetail) {
                        tmdbId = detail.tmdbId
                        name = detail.name
                    } else if (detail is MultiVersionSeriesDetail) {
                        tmdbId = detail.tmdbId
                        name = detail.name
                        // The safe cast leaves `seasonIndex` null when the season is not a
                        // `MultiVersionSeason`. `episodeIndex` is read separately and can still be
                        // set.
                        val season = activity.viewModel.seasonData.value as? MultiVersionSeason
                        seasonIndex = season?.index
                        episodeIndex = activity.viewModel.episodeData.value?.index
                        mediaType = 3
                    } else {
                        tmdbId = null
                        mediaType = null
                    }
                } else {
                    // With no detail loaded, the ids come from the cover instead, and `name` stays
                    // null on this path.
                    val cover = activity.currentCover
                    if (cover is MovieCover) {
                        tmdbId = cover.tmdbId
                    } else if (cover is SeriesCover) {
                        tmdbId = cover.tmdbId
                        mediaType = 3
                    } else {
                        tmdbId = null
                        mediaType = null
                    }
                }
                // Both values are null when there is no file or no `drivePathInfo`, and they are
                // passed on as null.
                val path = file?.drivePathInfo?.toUri()?.toString()
                val md5 = file?.drivePathInfo?.md5
                FeedbackActivity.start(
                    activity,
                    Location.Page.DetailPage,
                    tmdbId,
                    name,
                    mediaType,
                    path,
                    seasonIndex,
                    episodeIndex,
                    md5
                )
            }
            6 -> {
                // A null state is ignored entirely, so the skeleton stays as it was.
                v as LoadState<*>?
                if (v != null) {
                    val code = v.code
                    val msg = v.message
                    activity.showSkeleton(false)
                    // Only this code passes the state's message to the error view and wires
                    // callback 0. Every other code shows no message and wires callback 1 with the
                    // back label.
                    if (code == 20012) {
                        val loadingView = activity.binding.loadingView
                        loadingView.showError(
                            null,
                            msg,
                            false
                        )
                        loadingView.setFailedImage(
                            R.drawable.bg_video_network_error
                        )
                        loadingView.setFailedButton(
                            activity.getString(R.string.video_network_error_reason),
                            VideoDetailCallback(activity, 0)
                        )
                    } else {
                        val loadingView = activity.binding.loadingView
                        loadingView.showError(null, null, false)
                        loadingView.setFailedImage(
                            R.drawable.bg_video_load_failed
                        )
                        loadingView.setFailedButton(
                            activity.getString(R.string.back_key),
                            VideoDetailCallback(activity, 1)
                        )
                    }

                    // The loading view is shown only after its image and button are configured.
                    activity.binding.loadingView.show()
                }
            }
            7 -> {
                // A non-null cast; an `IDetail` that is none of the three checked types passes
                // through with no effect, leaving the skeleton visible.
                v as IDetail
                if (v is MovieDetail) {
                    val fileCount = v.files.size
                    // Logged only with more than one file. For example, 3 files log
                    // `MediaMultiVersionsLog(false, 2, 0, 0, 3)`.
                    if (fileCount > 1) {
                        EventLogger.logEvent(MediaMultiVersionsLog(false, 2, 0, 0, fileCount))
                    }

                    activity.updateVersionsFragment(v.files)
                    activity.updateCrewsFragment(v.crews)
                    activity.updateDescFragment(v.desc)
                    activity.updateRelatesFragment(v.collection)
                    activity.showSkeleton(false)
                } else if (v is MultiVersionSeriesDetail) {
                    // Example: seasons with 1, 2 and 3 versions give `multiVersionCount` 2,
                    // `seasonCount` 3 and `maxVersions` 3. `maxOf` would throw on an empty list,
                    // but it only runs when at least one season matched, so the list is never
                    // empty there.
                    val multiVersionCount = v.seasons.count { it.versions.size > 1 }
                    if (multiVersionCount > 0) {
                        val seasonCount = v.seasons.size
                        val maxVersions = v.seasons.maxOf { it.versions.size }
                        val hasMultiFileEpisode = v.seasons.any { season ->
                            season.versions.any { version ->
                                version.episodes.any { episode -> episode.files.size > 1 }
                            }
                        }
                        EventLogger.logEvent(
                            MediaMultiVersionsLog(
                                hasMultiFileEpisode,
                                3,
                                seasonCount,
                                multiVersionCount,
                                maxVersions
                            )
                        )
                    }

                    // Crews and description come from one season rather than the whole series; a
                    // null season passes null to both updates.
                    val season: MultiVersionSeason? = v.lastPlayedOrFirstSeason()
                    activity.updateCrewsFragment(season?.crews)
                    activity.updateDescFragment(season?.desc)
                    // This checks the view model's current detail, not `v`. The relates fragment
                    // is removed when that value is not a series or has no seasons.
                    val current = activity.viewModel.detailData.value
                    if (current !is MultiVersionSeriesDetail || current.seasons.isEmpty()) {
                        activity.removeFragment(R.id.relatesFragment)
                    }

                    activity.showSkeleton(false)
                } else if (v is Video) {
                    // A single video has no versions or relates, so those fragments and the
                    // relates label are removed or cleared.
                    activity.updateResolutionInfo(v.file)
                    val fragment: VideoHeaderFragment? = activity.headerFragment
                    if (fragment != null) {
                        fragment.updateWatchProgress(v.file)
                    }

                    activity.removeFragment(R.id.versionsFragment)
                    activity.updateVersionsFragment(null)
                    activity.updateRelatesFragment(null)
                    activity.removeFragment(R.id.relatesLabel)
                    activity.showSkeleton(false)
                }
            }

            8 -> {
                v as File?
                activity.updateResolutionInfo(v)
                if (v != null) {
                    // Local files only get the "more" action when they are actually present on the device
                    if (v.drivePathInfo.sourceType != "local" && v.drivePathInfo.sourceType != "local_download" || v.isLocal) {
                        activity.binding.shareImage.visibility = View.VISIBLE
                    } else {
                        activity.binding.shareImage.visibility = View.GONE
                    }
                }
            }

            9 -> {
                v as Int?
                if (v != null) {
                    // The cast requires the root background to be a `ColorDrawable`. The animation
                    // runs from that color to `v` over 300 ms.
                    val from = (activity.binding.root.background as ColorDrawable).color
                    ValueAnimator.ofArgb(from, v).apply {
                        addUpdateListener(ActivityAnimatorUpdateListener(activity, 2))
                        interpolator = AccelerateDecelerateInterpolator()
                        duration = 300L
                        start()
                    }

                    val hsl = FloatArray(3)
                    // `colorToHSL` gives hue in degrees and saturation and lightness as fractions
                    // from 0 to 1. The last two are scaled by 100 and truncated, so a lightness of
                    // 0.456 becomes 45.
                    ColorUtils.colorToHSL(v, hsl)
                    val hue = hsl[0]
                    val saturation = hsl[1]
                    val lightness = hsl[2]
                    val endAlpha = 20
                    // A black with alpha 20 out of 255, used as a light shadow layer.
                    val shadowColor = Color.argb(endAlpha, 0, 0, 0)
                    val percent = 100f
                    // Scrim derived from the theme color's HSL, with saturation and lightness as percentages
                    val scrimColor =
                        computeScrimColor(hue.toInt(), (saturation * percent).toInt(), (lightness * percent).toInt())
                    // The overlay shows the shadow composited over the scrim.
                    activity.binding.overlay.background = ColorDrawable(
                        ColorUtils.compositeColors(shadowColor, scrimColor)
                    )
                    // The buffer color stacks three layers: the shadow over the theme color, then
                    // the scrim over that result.
                    activity.viewModel.bufferData.setValue(
                        ColorUtils.compositeColors(
                            scrimColor,
                            ColorUtils.compositeColors(shadowColor, v)
                        )
                    )
                }
            }

            10 -> {
                v as Int?
                if (v != null) {
                    // The gradient runs from a fully transparent copy of `v` at the top to opaque
                    // `v` at the bottom. It cross-fades in rather than replacing the old
                    // background at once.
                    val bg = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(ColorUtils.setAlphaComponent(v, 0), v)
                    )
                    activity.binding.maskView.crossfadeBackground(bg)
                }
            }

            else -> {
                // A null value sets null text on `nameText`, which a `TextView` shows as empty.
                v as String?
                activity.binding.nameText.text = v
            }
        }
    }
}
