/*
 * Handles actions for the video detail header, with the constructor's seedVariant choosing the
 * branch and p1 giving its argument. Branch 0 rebinds the detail and season info. Branch 1 applies
 * an optional theme color to the button, and branch 2 sets the title text. Any other value starts
 * playback: it prefers a source that can play the current media file and otherwise falls back to
 * the detail's streaming file. Every path returns Unit.
 */
package com.netease.briritec.fragment

import androidx.fragment.app.FragmentActivity
import com.briritec.libplayer.IPlayer
import com.netease.briritec.R
import com.netease.briritec.activity.VideoDetailActivity
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.Location
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ToastUtil

public class VideoHeaderActionHandler(
    val fragment: VideoHeaderFragment,
    val seedVariant: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (seedVariant) {
            0 -> {
                fragment.bindDetail()
                fragment.updateSeasonInfo()
            }
            1 -> {
                // A null color is ignored, so the button keeps its current colors.
                val theme_color = p1 as Int?
                if (theme_color != null) {
                    // Only update text and icon color if button is enabled
                    if (fragment.binding.button.isEnabled()) {
                        fragment.binding.button.setTextColor(theme_color)
                        fragment.binding.button.setIconTint(theme_color)
                    }
                }
            }
            2 -> {
                // A null title shows empty text.
                fragment.binding.titleText.text = p1 as String?
            }
            else -> {
                // If the fragment is detached or hosted by another activity, the play branch does
                // nothing.
                val detailActivity: FragmentActivity? = fragment.activity
                val videoDetailActivity: VideoDetailActivity? =
                    if (detailActivity is VideoDetailActivity)
                        detailActivity
                    else
                        null
                if (videoDetailActivity != null) {
                    val steamFile: File? = videoDetailActivity.viewModel.fileData.value
                    val mediaFile: MediaFile? = videoDetailActivity.currentMediaFile
                    // The toast appears only when neither a media file nor a streaming file is
                    // available.
                    if (mediaFile == null && steamFile == null) {
                        ToastUtil.showResource(R.string.error_local_file_not_found)
                    } else {
                        // Check if this media file belongs to a source that can play it
                        val source: Source? =
                            if (mediaFile != null && mediaFile.getDriveIdCount() > 0 && mediaFile.fileSize > 0) {
                                // A source is searched for only when the file has a drive id and a
                                // positive size. The first match in copySources order wins, so
                                // with two sources able to play it, the earlier one is used.
                                SourceManager.copySources().firstOrNull { it.canPlay(mediaFile) }
                            } else {
                                null
                            }
                        if (source != null && mediaFile != null) {
                            val resolutions: ResolutionPlayResult? =
                                videoDetailActivity.mediaFileResolutions[mediaFile]
                            val record: WatchRecord? = videoDetailActivity.buildWatchRecord()
                            val playerParam: IPlayer.Param? = videoDetailActivity.buildPlayerParam()
                            val detail: IDetail? = videoDetailActivity.viewModel.detailData.value
                            PlayerActivity.launchMediaFile(
                                context = videoDetailActivity,
                                source = source,
                                mediaFile = mediaFile,
                                file = steamFile,
                                param = playerParam,
                                record = record,
                                detail = detail,
                                location = Location.Page.DetailPage
                            )
                            // Returning here keeps the streaming-file fallback below from also
                            // launching.
                            return Unit
                        }
                        // The streaming file is reached when no source matched or the media file
                        // did not qualify. If it is null, nothing is launched and no message is
                        // shown.
                        if (steamFile != null) {
                            val record1: WatchRecord? = videoDetailActivity.buildWatchRecord()
                            PlayerActivity.launch(
                                context = videoDetailActivity,
                                file = steamFile,
                                param = videoDetailActivity.buildPlayerParam(),
                                record = record1,
                                detail = videoDetailActivity.viewModel.detailData.value,
                                location = Location.Page.DetailPage
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
