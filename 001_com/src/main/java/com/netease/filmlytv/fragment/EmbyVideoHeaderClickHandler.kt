/*
 * Starts playback from the Emby detail header and keeps the header's button, title, season,
 * episode and movie details in step with the detail view model. Action 0 is the play click. It
 * reads the item, episode, media source and source from the hosting EmbyVideoDetailActivity's view
 * model and works out a resume position and a duration hint in seconds. It then launches
 * PlayerActivity, or shows a play-failed toast and logs the selections when one is missing. The
 * other actions take the newly observed value of a field and pass it to the fragment's binding or
 * its update methods.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.fragment.EmbyVideoHeaderFragment

import android.view.View
import com.briritec.libplayer.IPlayer
import com.netease.briritec.R
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.SourceUrlUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeason

/** Play button and observer callbacks of the Emby video header; [action] selects which one. */
class EmbyVideoHeaderClickHandler(
    val fragment: EmbyVideoHeaderFragment,
    val action: Int,
) : Function1<Any?, Unit> {
    /**
     * For action 0 value is the clicked View; for every other action it is the new observed value,
     * so each branch casts it to the type its action expects.
     */
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val view = value as View
                // Outside an EmbyVideoDetailActivity the click does nothing, because the view
                // model is read from that activity.
                val activity = fragment.activity as? EmbyVideoDetailActivity ?: return
                val item = activity.viewModel.itemData.getValue()
                // A null item is not a series, so it takes the movie branch, where the null check
                // sends it to the failure toast.
                if (item?.isSeries() == true) {
                    val resolvedItem = activity.viewModel.itemData.getValue()
                    val selectedEpisode = activity.viewModel.episodeData.getValue()
                    val selectedMediaSource = activity.viewModel.mediaSourceData.getValue()
                    val selectedSource = activity.viewModel.sourceData.getValue()
                    // The playable cannot be built without all three selections; if one is
                    // missing, the toast and log below run instead.
                    if (selectedEpisode != null &&
                        selectedSource != null &&
                        selectedMediaSource != null
                    ) {
                        val userData = selectedEpisode.userData
                        val durationTicks = selectedMediaSource.runTimeTicks ?: 0L
                        val percentage = userData.playedPercentage ?: 0f
                        // The resume point in seconds is the played percentage of the run time
                        // when that percentage is at least 0.00001 and the run time is known;
                        // otherwise it is the stored playback position. Ticks are divided by ten
                        // million to get seconds. Example: 25 percent of 36,000,000,000 ticks
                        // gives 0.25 × 3600 = 900 seconds.
                        val startFrom = if (!(percentage < 1.0E-5) && durationTicks >= 1L) {
                            (percentage / 100 * durationTicks / 10000000).toLong()
                        } else {
                            userData.playbackPositionTicks / 10000000
                        }
                        var duration = durationTicks / 10000000
                        // When the run time is under one whole second, the duration is estimated
                        // back from the resume point and the percentage. Example: startFrom 600 at
                        // 50 percent gives 600 / 0.5 = 1200 seconds.
                        if (duration < 1 && startFrom > 0L && percentage > 0f) {
                            duration = (startFrom / (percentage / 100)).toLong()
                        }
                        // A series playable carries the episode, the selected season, the season
                        // list and the cached episodes per season. The header's display title and
                        // episode label become the session titles.
                        PlayerActivity.Companion.launchEmby(
                            context = activity,
                            playable = EmbyPlayable(
                                mediaSource = selectedMediaSource,
                                episode = activity.viewModel.episodeData.getValue(),
                                detail = EmbyPlayable.Detail(
                                    item = resolvedItem!!,
                                    source = selectedSource,
                                    seasonsResponse = activity.viewModel.seasonsData.getValue(),
                                    episodesOfSeason = activity.viewModel.episodesCache,
                                ),
                                item = resolvedItem,
                                season = activity.viewModel.selectedSeasonData.getValue(),
                            ),
                            viewModel = activity.viewModel,
                            param = IPlayer.Param(
                                playerTitle = activity.viewModel.displayTitle,
                                sessionTitle = activity.viewModel.detailData.getValue()?.name.orEmpty(),
                                sessionSubtitle = activity.viewModel.episodeLabel,
                                startFrom = startFrom,
                                hintDuration = duration,
                            ),
                            from = Location.Page.DetailPage,
                        )
                    } else {
                        ToastUtil.showResource(R.string.play_failed)
                        // The log records the source key and every selection, so it shows which
                        // one was null.
                        Ln.logInfo(
                            "EmbyVideoDetailActivity",
                            "source=${selectedSource?.let(SourceUrlUtils::sourceKey)} item=$resolvedItem file=$selectedMediaSource episode=$selectedEpisode",
                        )
                    }
                } else {
                    // In the movie branch the item detail is optional and only supplies resume
                    // data; without it, percentage and position are both 0 and playback starts at
                    // 0.
                    val movie = activity.viewModel.itemData.getValue()
                    val itemDetail = activity.viewModel.detailData.getValue()
                    val selectedMediaSource = activity.viewModel.mediaSourceData.getValue()
                    val selectedSource = activity.viewModel.sourceData.getValue()
                    if (movie != null && selectedSource != null && selectedMediaSource != null) {
                        val durationTicks = selectedMediaSource.runTimeTicks ?: 0L
                        val percentage = itemDetail?.userData?.playedPercentage ?: 0f
                        val startFrom = if (!(percentage < 1.0E-5) && durationTicks >= 1L) {
                            (percentage / 100 * durationTicks / 10000000).toLong()
                        } else {
                            (itemDetail?.userData?.playbackPositionTicks ?: 0L) / 10000000
                        }
                        var duration = durationTicks / 10000000
                        if (duration < 1 && startFrom > 0L && percentage > 0f) {
                            duration = (startFrom / (percentage / 100)).toLong()
                        }
                        // A movie playable has no episode or season, and the movie's name is used
                        // as both the player title and the session title.
                        PlayerActivity.Companion.launchEmby(
                            context = activity,
                            playable = EmbyPlayable(
                                mediaSource = selectedMediaSource,
                                detail = EmbyPlayable.Detail(
                                    item = movie,
                                    source = selectedSource,
                                ),
                                itemDetail = itemDetail,
                                item = movie,
                            ),
                            viewModel = activity.viewModel,
                            param = IPlayer.Param(
                                playerTitle = movie.name,
                                sessionTitle = movie.name,
                                sessionSubtitle = null,
                                startFrom = startFrom,
                                hintDuration = duration,
                            ),
                            from = Location.Page.DetailPage,
                        )
                    } else {
                        ToastUtil.showResource(R.string.play_failed)
                        Ln.logInfo(
                            "EmbyVideoDetailActivity",
                            "source=${selectedSource?.let(SourceUrlUtils::sourceKey)} item=$movie file=$selectedMediaSource detail=$itemDetail",
                        )
                    }
                }
            }

            1 -> {
                // A null colour leaves the button's text colour and icon tint unchanged.
                val color = value as Int?
                if (color != null) {
                    fragment.binding.button.setTextColor(color)
                    fragment.binding.button.setIconTint(color)
                } else {
                    EmbyVideoHeaderFragment.Companion.DEFAULT_VALUE
                }
            }

            2 -> {
                val title = value as String?
                fragment.binding.titleText.setText(title)
            }

            3 -> {
                // Only the first season received is taken, while the fragment's season is still
                // null; later season changes leave the header on that season.
                val selectedSeason = value as EmbySeason?
                if (fragment.season == null) {
                    fragment.season = selectedSeason
                    fragment.updateSeasonInfo()
                }
            }

            4 -> {
                val selectedEpisode = value as EmbyEpisode?
                EmbyVideoHeaderFragment.Companion.DEFAULT_VALUE
                // The header refreshes only when the view model's selected season has the same id
                // as the header's season, both null counting as equal, so episodes of another
                // season do not overwrite it.
                val currentSeason = fragment.viewModel.selectedSeasonData.value?.id
                val headerSeason = fragment.season?.id
                if (currentSeason != headerSeason) {
                    return
                }
                fragment.updateSeasonInfo()
            }

            5 -> {
                val selectedMediaSource = value as EmbyMediaSource?
                EmbyVideoHeaderFragment.Companion.DEFAULT_VALUE
                fragment.updateEpisodeInfo(selectedMediaSource)
            }

            6 -> {
                val detail = value as EmbyItemDetailResponse?
                EmbyVideoHeaderFragment.Companion.DEFAULT_VALUE
                fragment.updateMovieInfo()
            }

            else -> {
                // In the fallback action, a media source change updates the remaining time before
                // the movie info is refreshed.
                val selectedMediaSource = value as EmbyMediaSource?
                EmbyVideoHeaderFragment.Companion.DEFAULT_VALUE
                fragment.updateRemainingTime(selectedMediaSource)
                fragment.updateMovieInfo()
            }
        }
    }
}
