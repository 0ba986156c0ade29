/*
 * Fills the header of an Emby detail screen from a view model shared with the activity. It sets a
 * title, left and right rows of small info chips (rating, date, runtime, episode count, genres,
 * resolution, file size) and the label and enabled state of a play or resume button. onViewCreated
 * registers observers on the view model's LiveData, and each observer gets an
 * EmbyVideoHeaderClickHandler with its own integer code. The info-row methods clear and rebuild
 * both rows from current values, so repeated calls do not pile up chips, while the button methods
 * only touch the button. Every update method needs binding from onCreateView first, and runtimes
 * arrive in ticks converted at 10,000,000 per second.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.EmbyVideoHeaderClickHandler

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentVideoHeaderBinding
import com.netease.briritec.databinding.ItemVideoHeaderInfo1Binding
import com.netease.briritec.databinding.ItemVideoHeaderInfo2Binding
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.setOnClick
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeason
import java.text.SimpleDateFormat
import java.util.Locale

class EmbyVideoHeaderFragment : BaseFragment() {

    companion object {
        const val DEFAULT_VALUE: Int = 0

    }

    lateinit var binding: FragmentVideoHeaderBinding
    /**
     * Scoped to the activity, so this fragment reads the same detail, season, episode and
     * media-source state that other fragments of that activity load.
     */
    val viewModel: EmbyDetailViewModel by activityViewModels()
    /**
     * The config is read from SharedPref only on first access, which happens when genre names are
     * first mapped, and is then reused for later rebuilds.
     */
    val configLazy = lazy(SharedPref::getConfig)

    var season: EmbySeason? = null

    /**
     * Recomputes the button when the fragment resumes again, so a playback position saved while
     * away shows up without waiting for a LiveData change.
     */
    override fun onResumedAgain() {
        updateRemainingTime(viewModel.mediaSourceData.value)
    }

    @SuppressLint("SetTextI18n")
    fun updateMovieInfo() {
        // Both the media source and the detail must be loaded; if either is still null nothing is
        // rebuilt and the previous chips stay.
        val mediaSource = viewModel.mediaSourceData.value ?: return
        val detail = viewModel.detailData.value ?: return
        val year = detail.productionYear;
        val mediaType = detail.type
        // Ticks become whole seconds, e.g. 54,000,000,000 ticks gives 5,400 seconds; a missing
        // runtime gives 0, which later suppresses the duration chip.
        val durationSeconds = (mediaSource.runTimeTicks ?: 0L) / 10_000_000L
        val videoHeight = mediaSource.getVideoHeight() ?: 0
        val videoWidth = mediaSource.getVideoWidth() ?: 0
        val totalFileSize = mediaSource.size ?: 0L
        val movieRating: Float = detail.communityRating
        Ln.log(
            "EmbyVideoHeaderFragment",
            "updateMovieInfo: detail=$detail file=$mediaSource"
        )
        viewModel.titleText.value = StringUtils.joinSegments(detail.name)
        // Clearing first keeps repeated calls from duplicating chips.
        binding.leftLayout.removeAllViews()
        // Items of type "Video" get a plain unknown-rating chip with no star icon, and they also
        // skip the date chip below.
        if (mediaType == "Video") {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding = false
                setCompoundDrawablesRelative(null, null, null, null)
                setText(R.string.unknown)
            })
        } else {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding = false
                // A rating of zero or less is treated as unrated and shows a dash text instead of
                // a star with a number; 7.25 shows as "7.3" in a locale with a dot decimal
                // separator.
                if (movieRating <= 0.0f) {
                    setCompoundDrawablesRelative(null, null, null, null)
                    setText(R.string.dash_no_rating)
                } else {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rating_star, 0, 0, 0)
                    text = String.format(Locale.getDefault(), "%.1f", movieRating)
                }
            })
        }
        // The exact premiere date wins over the production year, so at most one date chip is
        // added.
        if (detail.parsedPremiereDate != null && mediaType != "Video") {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding = false
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0)
                text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(detail.parsedPremiereDate!!)
            })
        } else if (year != null && mediaType != "Video") {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding = false
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0)
                text = year.toString()
            })
        }
        if (durationSeconds > 0L) {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding = false
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0)
                // Formatting may return null, in which case joinSegments is skipped and the chip
                // gets no text.
                text = StringUtils.formatDurationText(durationSeconds)?.let { StringUtils.joinSegments(it) }

            })
        }
        // For types other than Video and Episode, genres, resolution and size go into the right
        // row; for Video and Episode they stay in the left row after the runtime.
        binding.rightLayout.removeAllViews()
        // Category display logic
        if (mediaType != "Video" && mediaType != "Episode") {
            // Genre item names are preferred over the plain genres list, but only when genreItems
            // is null, not when it is empty.
            val categories = detail.genreItems?.map { it.name }
                ?: detail.genres
            if (categories != null) {
                // Each genre is shown through the config's mapping when that gives a non-empty
                // name, else by itself if not blank; blank entries with no mapping are dropped.
                val displayCategories = categories.mapNotNull { catId ->
                    configLazy.value.embyGenresMapping[catId]?.takeIf { s -> s.isNotEmpty() }
                        ?: catId.takeIf { s -> s.isNotBlank() }
                }
                binding.rightLayout.addView(ItemVideoHeaderInfo2Binding.inflate(layoutInflater, binding.rightLayout).textView.apply {
                    includeFontPadding=false
                    text =
                        displayCategories.joinToString(" ")
                })
            }
            // Both dimensions must be positive; a null from the resolution label falls back to the
            // unknown string.
            if (videoHeight > 0 && videoWidth > 0) {
                binding.rightLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.rightLayout).textView.apply {
                    includeFontPadding=false
                    text = StringUtils.getResolutionLabel(videoHeight, videoWidth)
                        ?: getString(R.string.unknown)
                })
            }
            if (totalFileSize > 0L) {
                binding.rightLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.rightLayout).textView.apply {
                    includeFontPadding=false
                    text = StringUtils.formatBytes(totalFileSize)
                })
            }
        } else {
            if (videoHeight > 0 && videoWidth > 0) {
                binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                    includeFontPadding=false
                    text = StringUtils.getResolutionLabel(videoHeight, videoWidth)
                        ?: getString(R.string.unknown)
                })
            }
            if (totalFileSize > 0L) {
                binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                    includeFontPadding=false
                    text = StringUtils.formatBytes(totalFileSize)
                })
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    fun updateRemainingTime(mediaSource: EmbyMediaSource?) {
        // Series items take the episode-based path, which reads the selected episode instead of
        // the detail.
        val item = viewModel.itemData.value
        if (item != null && item.isSeries()) {
            updateEpisodeInfo(mediaSource)
            return
        }
        val detail = viewModel.detailData.value
        if (detail == null) {
            // With no detail loaded there is nothing to play, so the button stays disabled.
            binding.button.isEnabled = false
            return
        }
        val userData = detail.userData
        binding.button.isEnabled = true
        val progressPercent = userData.playedPercentage ?: 0f
        // A played percentage below 0.00001 is treated as unplayed and the raw saved position is
        // used; otherwise the position is derived from the percentage and the media runtime, e.g.
        // 25 percent of 72,000,000,000 ticks gives 1,800 seconds. A missing or zero runtime also
        // falls back to the saved position.
        val totalDurationSeconds = if (progressPercent < 0.00001) {
            (userData.playbackPositionTicks / 10_000_000L)
        } else {
            val durationTicks = mediaSource?.runTimeTicks ?: 0L
            if (durationTicks < 1L) {
                (userData.playbackPositionTicks / 10_000_000L)
            } else {
                val runTimeTicks = mediaSource?.runTimeTicks ?: 0L
                (progressPercent / 100 * runTimeTicks / 10_000_000).toLong()
            }
        }
        // Less than one second of progress shows the plain play label; otherwise the resume label
        // carries the position in milliseconds.
        if (totalDurationSeconds < 1L) {
            binding.button.text = ContextUtils.getString2(R.string.play_now)
        } else {
            binding.button.text = getString(R.string.resume, StringUtils.formatDurationAuto(totalDurationSeconds * 1000))
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateSeasonInfo() {
        val mediaSource = viewModel.mediaSourceData.value
        // Needs a selected season and the series detail; the media source may still be null here.
        val currentSeason = viewModel.selectedSeasonData.value ?: return
        val detail = viewModel.detailData.value ?: return
        // A season rating of zero or less falls back to the series rating.
        val seasonRating: Float = if (currentSeason.communityRating > 0f) currentSeason.communityRating else (detail.communityRating)
        Ln.log("EmbyVideoHeaderFragment", "updateSeasonInfo: season=$currentSeason file=$mediaSource")
        val showName = currentSeason.seriesName ?: ""
        // Reads the season name, or the detail name when no season name is set, through
        // joinSegments; empty when neither exists.
        val seasonNumText = (viewModel.selectedSeasonData.value?.name ?: viewModel.detailData.value?.name)
            ?.let { StringUtils.joinSegments(it) } ?: ""
        // The season name is appended only when the item has more than one child.
        viewModel.titleText.value = if ((detail.childCount ?: 0) > 1 && seasonNumText.isNotEmpty()) "$showName $seasonNumText" else showName
        binding.leftLayout.removeAllViews()
        binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
            includeFontPadding=false
            if (seasonRating <= 0.0f) {
                setCompoundDrawablesRelative(null, null, null, null)
                setText(R.string.dash_no_rating)
            } else {
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rating_star, 0, 0, 0)
                text = String.format(Locale.getDefault(), "%.1f", seasonRating)
            }
        })
        // The season's own premiere date is preferred, then the series date; with neither, no date
        // chip is added.
        val effectivePremiereDate = currentSeason.parsedPremiereDate ?: detail.parsedPremiereDate
        if (effectivePremiereDate != null) {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding=false
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_calendar, 0, 0, 0)
                text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(effectivePremiereDate)
            })
        }
// 剧集信息区域：集数
        val episodesResponse = viewModel.episodesCache[currentSeason.id]
        val totalEpisodes = episodesResponse?.totalRecordCount ?: 0
        val currentEpisodes = episodesResponse?.items?.size ?: currentSeason.childCount
        // With both counts positive the chip shows total and loaded counts, with only one positive
        // it shows that count alone, and with neither no chip is added.
        val episodeText = if (totalEpisodes > 0 && currentEpisodes > 0) {
            StringUtils.joinSegments(getString(R.string.episode_info, totalEpisodes, currentEpisodes))
        } else if (currentEpisodes > 0) {
            StringUtils.joinSegments(getString(R.string.episode_and_duration, currentEpisodes))
        } else if (totalEpisodes > 0) {
            StringUtils.joinSegments(getString(R.string.total_episodes, totalEpisodes))
        } else null

        if (episodeText != null) {
            binding.leftLayout.addView(ItemVideoHeaderInfo1Binding.inflate(layoutInflater, binding.leftLayout).textView.apply {
                includeFontPadding=false
                text = episodeText
            })
        }

        binding.rightLayout.removeAllViews()
        // Category display logic
            val categories = currentSeason.genreItems?.map { it.name }?.takeIf { it.isNotEmpty() }
                ?: currentSeason.genres?.takeIf { it.isNotEmpty() }
                ?: viewModel.detailData.value?.genreItems?.map { it.name }?.takeIf { it.isNotEmpty() }
                ?: viewModel.detailData.value?.genres
            if (categories != null) {
                val displayCategories = categories.mapNotNull { catId ->
                    configLazy.value.embyGenresMapping[catId]?.takeIf { s -> s.isNotEmpty() }
                        ?: catId.takeIf { s -> s.isNotBlank() }
                }
                binding.rightLayout.addView(ItemVideoHeaderInfo2Binding.inflate(layoutInflater, binding.rightLayout).textView.apply {
                    includeFontPadding=false
                    text = displayCategories.joinToString(" ")
                })
        }
    }

    /**
     * Same resume rule as updateRemainingTime, but read from the selected episode, with a smaller
     * threshold of 0.0001 percent for treating it as unplayed.
     */
    fun updateEpisodeInfo(mediaSource: EmbyMediaSource?) {
        val seasons = viewModel.seasonsData.value?.items
        val season = viewModel.selectedSeasonData.value
        val episode = viewModel.episodeData.value
        // With no episode selected the button is disabled and left with its old text.
        if (episode == null) {
            binding.button.isEnabled = false
            return
        }
        val userData = episode.userData
        binding.button.isEnabled = true
        val progressPercent = userData.playedPercentage ?: 0f
        val totalDurationSeconds = if (progressPercent < 1E-4) {
            (userData.playbackPositionTicks / 10_000_000L)
        } else {
            val durationTicks = mediaSource?.runTimeTicks ?: 0L
            if (durationTicks < 1L) {
                (userData.playbackPositionTicks / 10_000_000L)
            } else {
                val runTimeTicks = mediaSource?.runTimeTicks ?: 0L
                (progressPercent / 100 * runTimeTicks / 10_000_000).toLong()
            }
        }
        if (totalDurationSeconds < 1L) {
            binding.button.text = ContextUtils.getString2(R.string.play_now)
        } else {
            val episodeNumber = episode.indexNumber
            // When the series has more than one season, the label names the selected season as
            // well as the episode number; with one season, or no seasons data, it names only the
            // episode, and an episode number of zero or less gives the plain resume label.
            if ((seasons?.size ?: 0) > 1 && episodeNumber > 0) {
                binding.button.text = StringUtils.joinSegments(
                    getString(
                        R.string.season_number_resume,
                        season?.name,
                        episodeNumber,
                        StringUtils.formatDurationAuto(totalDurationSeconds * 1000)
                    )
                )
            } else if (episodeNumber > 0) {
                binding.button.text = StringUtils.joinSegments(
                    getString(
                        R.string.season_number_resume_without_index,
                        episodeNumber,
                        StringUtils.formatDurationAuto(totalDurationSeconds * 1000)
                    )
                )
            } else {
                binding.button.text = getString(R.string.resume, StringUtils.formatDurationAuto(totalDurationSeconds * 1000))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Ln.log("EmbyVideoHeaderFragment", "onCreateView $this")
        // binding is lateinit, so none of the update methods may run before this assignment.
        binding = FragmentVideoHeaderBinding.inflate(layoutInflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to the view's lifecycle, so they are removed when the view is
        // destroyed and re-added when a new view is created.
        viewModel.totalData.observe(
            viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                this, 1
            )
        )
        viewModel.titleText.observe(
            viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                this, 2
            )
        )

        // The observer set is chosen once from itemData as it stands now; a series item watches
        // season, episode and media source, anything else, including a still-null item, watches
        // detail and media source.
        val item = viewModel.itemData.value
        if (item != null && item.isSeries()) {
            viewModel.selectedSeasonData.observe(
                viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                    this, 3
                )
            )
            viewModel.episodeData.observe(
                viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                    this, 4
                )
            )
            viewModel.mediaSourceData.observe(
                viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                    this, 5
                )
            )
        } else {
            viewModel.detailData.observe(
                viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                    this, 6
                )
            )
            viewModel.mediaSourceData.observe(
                viewLifecycleOwner, EmbyVideoHeaderClickHandler(
                    this, 7
                )
            )
        }

        // Starts disabled; the button-update methods enable it once a detail or episode is
        // available.
        binding.button.isEnabled = false
        binding.button.setOnClick(true, EmbyVideoHeaderClickHandler(
            this, 0
        ))
    }
}
