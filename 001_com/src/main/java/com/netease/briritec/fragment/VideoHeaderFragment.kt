/*
 * Fills a video detail screen's header from a DetailViewModel shared with the host activity:
 * title, rating, date and episode-count rows, a type row, and the play button's label.
 * onViewCreated subscribes to the view model's LiveData on the view lifecycle. versionData
 * emissions call bindDetail, progressData emissions recompute the button label through
 * updateDetail, and titleData sets the title text. bindDetail writes titleData itself and keeps
 * the episode-count row so updateSeasonInfo can refresh it later. The button shows a resume label
 * with season and episode when they are known, a movie resume label otherwise, a plain play label
 * when nothing has been watched, and a disabled preparing label for local sources not yet on the
 * device.
 */
package com.netease.briritec.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoHeaderBinding
import com.netease.briritec.databinding.ItemVideoHeaderInfo1Binding
import com.netease.briritec.databinding.ItemVideoHeaderInfo2Binding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.DetailViewModel
import com.ps.common.components.typography.PSTextView

class VideoHeaderFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the methods that touch it check only that context is non-null
     * before doing so.
     */
    lateinit var binding: FragmentVideoHeaderBinding
    /**
     * The third info row created by bindDetail; while it is null, updateSeasonInfo does nothing.
     */
    private var seasonInfoView: PSTextView? = null

    /**
     * Scoped to the activity, so this fragment and the activity read and write the same LiveData
     * values.
     */
    val getViewModel: DetailViewModel by activityViewModels()

    /**
     * Guard that stops bindDetail from building the header rows more than once for the current
     * view.
     */
    private var selectedSeason: MultiVersionSeason? = null

    private val fileObserver =
        Observer<File?> { file ->
            updateDetail(file)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        Ln.logError("VideoHeaderFragment", "onCreateView $this")
        binding = FragmentVideoHeaderBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance can outlive its view, and a new view starts with empty layouts, so
        // the guard is cleared to let bindDetail rebuild the rows.
        selectedSeason = null
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed; each one fires on subscribe with any current value and again on every change.
        getViewModel.versionData.observe(viewLifecycleOwner) {
            bindDetail()
        }
        getViewModel.fileData.observe(viewLifecycleOwner, VideoHeaderObserver(this))
        // A progress change only relabels the button, using whatever file fileData holds at that
        // moment.
        getViewModel.progressData.observe(viewLifecycleOwner) {
            updateDetail(getViewModel.fileData.value)
        }
        getViewModel.titleData.observe(viewLifecycleOwner) {
            binding.title.text = it
        }
        binding.button.setClickListener(true) {
            VideoHeaderActionHandler(this, 3).invoke(it)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateDetail(file: File?) {
        // Returns while detached, because getString needs a context.
        if (context == null) return
        // A null file goes to updateDownloadButton(null), whose null sourceType is not in its
        // list, so the button is left unchanged.
        if (file == null) {
            updateDownloadButton(null)
        } else if (file.drivePathInfo.sourceType in listOf(
                "local",
                "local_download",
            ) && !file.isLocal
        ) {
            // A local source whose file is not yet on the device cannot be played, so the button
            // is disabled with the preparing label.
            binding.button.text = getString(R.string.hls_preparing)
            binding.button.isEnabled = false
        } else {
            // Season progress first, then movie progress, then the file's own progress
            val watchDuration =
                (getViewModel.seasonData.value as? MultiVersionSeason)
                    ?.getWatchedDurationOf(getViewModel.episodeData.value, file)
                    ?: (getViewModel.detailData.value as? MovieDetail)?.getWatchedDurationOf(file)
                    ?: file.watchedDuration

            // Re-enabled because an earlier preparing or downloaded state may have disabled it.
            binding.button.isEnabled = true
            // watchDuration is multiplied by 1000 before formatting; for example, 90 becomes 90000
            // passed to formatDurationAuto.
            if (watchDuration > 0) {
                val season = getViewModel.seasonData.value
                if (season != null) {
                    // Falls back to the season's last played episode when no episode is selected.
                    val episode = getViewModel.episodeData.value ?: season.lastPlayedEpisode()
                    if (episode != null) {
                        val detail = getViewModel.detailData.value
                        // A series with only one season leaves the season number out of the label.
                        if (detail is MultiVersionSeriesDetail && detail.onlyOneSeason) {
                            binding.button.text =
                                StringUtils.joinSegments(
                                    getString(
                                        R.string.episode_watch_short,
                                        episode.index,
                                        StringUtils.formatDurationAuto(watchDuration * 1000),
                                    ),
                                )
                        } else {
                            binding.button.text =
                                StringUtils.joinSegments(
                                    getString(
                                        R.string.episode_watch,
                                        season.index(),
                                        episode.index,
                                        StringUtils.formatDurationAuto(watchDuration * 1000),
                                    ),
                                )
                        }
                        // Returns so that the movie label below does not overwrite the episode
                        // label.
                        return
                    }
                }
                // Reached when there is no season or no episode, for example for a movie.
                binding.button.text = getString(R.string.movie_watch, StringUtils.formatDurationAuto(watchDuration * 1000))
            } else {
                binding.button.text = ContextUtils.getString2(R.string.button_play)
            }
        }
    }

    /** The play button's resume label for the file (the detail screen calls it when the file's info arrives). */
    fun updateWatchProgress(file: File?) = updateDetail(file)

    fun updateDownloadButton(file: File?) {
        if (context == null) return

        // The safe calls make a null file yield a null sourceType, which is not in the list, so
        // the button is changed only for local sources.
        if (file?.drivePathInfo?.sourceType in
            listOf(
                "local",
                "local_download",
            )
        ) {
            // A local source already on the device shows the downloaded label, and one still
            // preparing shows the preparing label; either way the button is disabled.
            binding.button.text =
                if (file != null && !file.isLocal) {
                    getString(R.string.hls_preparing)
                } else {
                    getString(R.string.downloaded)
                }
            binding.button.isEnabled = false
        }
    }

    fun updateSeasonInfo() {
        // Needs a MultiVersionSeason, and returns quietly when seasonData holds anything else.
        val season = getViewModel.seasonData.value as? MultiVersionSeason ?: return
        seasonInfoView.let { view ->
            if (view == null) return

            view.text =
                when {
                    // The format depends on which counts are positive. For example, with
                    // seasonEpisodes 10 and totalEpisodes 12, episode_number2 gets 10 and the size
                    // of the current version's episode list, not 12.
                    season.seasonEpisodes > 0 && season.totalEpisodes > 0 ->
                        StringUtils.joinSegments(
                            getString(
                                R.string.episode_number2,
                                season.seasonEpisodes,
                                season.currentSelectedVersion.episodes.size,
                            ),
                        )

                    season.seasonEpisodes > 0 ->
                        StringUtils.joinSegments(
                            getString(
                                R.string.episode_number1,
                                season.seasonEpisodes,
                            ),
                        )

                    season.totalEpisodes > 0 ->
                        StringUtils.joinSegments(
                            getString(
                                R.string.episode_number3,
                                season.currentSelectedVersion.episodes.size,
                            ),
                        )

                    else -> ""
                }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindDetail() {
        // Once a season has been bound, later calls return here, so the header rows are built at
        // most once per fragment view, however often versionData fires.
        if (selectedSeason != null) return
        // Each value must be present. An early return leaves selectedSeason null, so a later
        // versionData emission tries again.
        val detail = getViewModel.detailData.value ?: return
        if (detail !is MultiVersionSeriesDetail) return
        val season = getViewModel.seasonData.value as? MultiVersionSeason ?: return
        val episode = getViewModel.episodeData.value ?: return
        val file = getViewModel.fileData.value ?: return
        Ln.logError(
            "VideoHeaderFragment",
            "update detail=${detail.name} season=${season.index} " +
                "episode=${episode.index} file=${file.id}" +
                " totalEpisodes=${season.totalEpisodes} showName=${season.showName}",
        )
        // Writing titleData triggers the titleData observer set up in onViewCreated, which puts
        // the text into binding.title.
        getViewModel.titleData.value = StringUtils.joinSegments(season.showName)
        // Cleared first so that rows are not duplicated.
        binding.leftLayout.removeAllViews()
        binding.leftLayout.addView(
            ItemVideoHeaderInfo1Binding
                .inflate(layoutInflater, binding.leftLayout, false).root
                .apply {
                    includeFontPadding = false
                    // The vote is compared as a string: only exactly "0.0" shows the not-rated
                    // text with no icon, and any other value shows the vote with an icon.
                    if (season.vote == "0.0") {
                        setCompoundDrawablesRelative(null, null, null, null)
                        setText(R.string.not_rated)
                    } else {
                        // The douban icon is used only for the "douban" provider; any other
                        // provider gets the imdb icon.
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            if (season.voteProvider == "douban") R.drawable.icon_short_douban else R.drawable.icon_short_imdb,
                            0,
                            0,
                            0,
                        )

                        text = season.vote
                    }
                },
        )
        binding.leftLayout.addView(
            ItemVideoHeaderInfo1Binding
                .inflate(layoutInflater, binding.leftLayout, false)
                .root
                .apply {
                    includeFontPadding = false
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.icon_short_calendar,
                        0,
                        0,
                        0,
                    )

                    text = season.date
                },
        )
        binding.leftLayout.addView(
            ItemVideoHeaderInfo1Binding
                .inflate(layoutInflater, binding.leftLayout, false)
                .root
                .apply {
                    // Stored before updateSeasonInfo runs, so that call writes into this new row.
                    this@VideoHeaderFragment.seasonInfoView = this
                    updateSeasonInfo()
                },
        )
        binding.rightLayout.removeAllViews()
        // The type row is added only for a non-empty list, joined by spaces; for example,
        // ["Drama", "Crime"] becomes "Drama Crime".
        if (detail.type.isNotEmpty()) {
            binding.rightLayout.addView(
                ItemVideoHeaderInfo2Binding
                    .inflate(layoutInflater, binding.rightLayout, false).root
                    .apply {
                        includeFontPadding = false
                        text = detail.type.joinToString(separator = " ")
                    },
            )
        }
        // Set last so that any early return above leaves the guard open.
        selectedSeason = season
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }
}
