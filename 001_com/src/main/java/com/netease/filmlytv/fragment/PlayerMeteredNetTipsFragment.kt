/*
 * Shows an interstitial over the player that asks the user to confirm playback on a metered
 * network, using the activity-scoped PlayerViewModel for the title, artwork sources and an
 * estimate of the data still to download. onViewCreated reads four flags from the arguments, lays
 * out the view through updateReplayLayout and loads a still image along one of several paths: Emby
 * item images, a chained list of record URLs, or a movie or series detail request keyed by tmdbId.
 * Each of the three actions posts a "result_metered_tips" fragment result that echoes the four
 * flags back and then pops this fragment. The arguments must be present, since requireArguments
 * throws without them.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.utils.setOnClick
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.R
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentMeteredNetTipsBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.SeriesDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetMovieDetailRequest
import com.netease.briritec.network.request.GetSeriesDetailRequest
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.StringUtils
import com.netease.libclouddisk.request.emby.EmbyImageType
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.framework.utils.UIUtils

class PlayerMeteredNetTipsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, so it may only be read from then on; every method below depends on
     * it.
     */
    private lateinit var binding: FragmentMeteredNetTipsBinding

    /**
     * Scoped to the activity, so this reads the same player state that the player screen fills;
     * nothing here writes to it.
     */
    private val playerViewModel by activityViewModels<PlayerViewModel>()
    /**
     * Assigned late in onViewCreated, after the exitPlay listener that calls it is set; that order
     * is fine because the listener only runs on a click, after onViewCreated has returned.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    /**
     * These four flags come from the arguments and are copied unchanged into every result bundle,
     * so the receiver can resume with the context it passed in.
     */
    var updateList: Boolean = false
    var isEmby: Boolean = false
    var fromStart: Boolean = false
    var isMediaFile: Boolean = false

    // Each following URL becomes the fallback request of the previous one.
    private fun buildRequestChain(url: GlideUrl?, index: Int, urlAt: (Int) -> GlideUrl?): RequestBuilder<Drawable> {
        // The chain is built head first: for three URLs, the request for index 0 gets index 1 as
        // its error request, which gets index 2, and it stops when urlAt(3) returns null.
        var builder = Glide.with(binding.replayImg)
            .load(url)
            .placeholder(R.drawable.bg_movie_full)
            .centerCrop()
        // The lookup must return null past the end, which is why the caller passes getOrNull
        // rather than indexing.
        val nextUrl = urlAt.invoke(index + 1)
        if (nextUrl != null) {
            builder = builder.error(buildRequestChain(nextUrl, index + 1, urlAt))
        }
        return builder
    }

    /**
     * The second argument shows or hides the still image and the title text and picks the text
     * style; the first argument only matters for the close icon.
     */
    private fun updateReplayLayout(addGradient: Boolean, useVideoStill: Boolean) {
        binding.replayImg.isVisible = useVideoStill
        binding.okText.isVisible = useVideoStill
        // The one-argument setTextAppearance exists only from API 23, so older devices use the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.cancelText.setTextAppearance(
                requireContext(),
                if (useVideoStill) {
                    R.style.textTitle_2_bold
                } else {
                    R.style.textTitle_2_primary
                }
            )
        } else {
            binding.cancelText.setTextAppearance(
                if (useVideoStill) {
                    R.style.textTitle_2_bold
                } else {
                    R.style.textTitle_2_primary
                }
            )
        }
        // The colour is applied after the appearance because setTextAppearance can replace the
        // text colour.
        binding.cancelText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.wild_sand
            )
        )
        // The close icon shows only for a layout asked to have a gradient that shows no still, for
        // example fromStart with no artwork available.
        binding.closeIcon.isVisible = addGradient && !useVideoStill
        // When opened at the start of playback the screen gets the opaque player background;
        // otherwise it is transparent over the running video.
        val bgColor = if (fromStart) R.color.player_background else R.color.transparent
        binding.root.background =
            ColorDrawable(ContextCompat.getColor(requireActivity(), bgColor))
        val portrait = requireContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        (binding.replayImg.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The image takes 80% of the constrained width in portrait and 33% in landscape;
            // onConfigurationChanged applies the same rule.
            matchConstraintPercentWidth = if (portrait) {
                0.8f
            } else {
                0.33f
            }
            // Assigning the params back makes the view request a new layout; changing the fields
            // alone would not.
            binding.replayImg.layoutParams = this
        }
        // The dialog sits closer to the top when the still is shown above it and lower when it
        // stands alone.
        val topMargin = if (useVideoStill) {
            12f
        } else {
            40f
        }
        (binding.dialogContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.topMargin = UIUtils.dipToPx(requireContext(), topMargin)
            binding.dialogContainer.layoutParams = this
        }
    }

    /**
     * Picks the end margin of the exit button from the orientation; called once at setup and again
     * on each configuration change.
     */
    private fun updateExitButtonMargin() {
        (binding.exitPlay.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginEnd = resources.getDimensionPixelOffset(
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    R.dimen.px24
                } else {
                    R.dimen.px23
                }
            )
            binding.exitPlay.layoutParams = this
        }
    }

    /**
     * Runs when the activity handles a rotation itself, so the view is not rebuilt and the
     * orientation-dependent width and exit margin must be refreshed by hand.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.replayImg.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintPercentWidth = if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                0.8f
            } else {
                0.33f
            }
            binding.replayImg.layoutParams = this
        }
        updateExitButtonMargin()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        binding = FragmentMeteredNetTipsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing keys read as false, because getBoolean defaults to false.
        updateList = requireArguments().getBoolean("arg_update_list")
        isEmby = requireArguments().getBoolean("arg_is_emby")
        fromStart = requireArguments().getBoolean("arg_from_start")
        isMediaFile = requireArguments().getBoolean("arg_is_media_file")

        // The player title wins; the media file name is used only when the title is null.
        val title = playerViewModel.playerParam.playerTitle ?: playerViewModel.mediaFile?.fileName()
        val detail = playerViewModel.detailLiveData.value
        val tmdbId = playerViewModel.watchRecordLiveData.value?.tmdbId
        // A missing watch record falls back to mediaType 1, which disables artwork for non-Emby
        // playback below.
        val mediaType = playerViewModel.watchRecordLiveData.value?.mediaType ?: 1
        val recordInfo = playerViewModel.recordLiveData.value
        val startFrom = playerViewModel.playerParam.startFrom
        val hintDuration = playerViewModel.playerParam.hintDuration
        // The total size comes from the Emby media source or the plain file, and 0 when neither is
        // known, which turns off the size text below.
        val totalSize = if (isEmby) {
            playerViewModel.mediaSourceLiveData.value?.size ?: 0L
        } else {
            playerViewModel.fileLiveData.value?.size ?: 0L
        }

        // Logs every input that decides the layout and the size estimate, so a wrong screen can be
        // traced from the logs.
        Ln.logWarning(
            "PlayerMeteredNetTipsFragment",
            StringBuilder()
                .append("detail: ").append(detail)
                .append(", tmdbId: ").append(tmdbId)
                .append(", mediaType: ").append(mediaType)
                .append(", title: ").append(title)
                .append(", startFrom: ").append(startFrom)
                .append(", hintDuration: ").append(hintDuration)
                .append(", totalSize: ").append(totalSize)
                .toString()
        )

        // A null or empty title leaves okText with its layout text.
        if (!title.isNullOrEmpty()) {
            binding.okText.text = title
        }
        if (fromStart) {
            // Emby playback always asks for the still, with images found later; other playback
            // needs a tmdbId, a mediaType other than 1, and a poster or background on the detail
            // or a record poster.
            val addGradient: Boolean = if (isEmby) {
                true
            } else {
                !(tmdbId.isNullOrEmpty() || mediaType == 1) &&
                        ((detail is MovieDetail && (!detail.posterImage.isNullOrEmpty() || !detail.backgroundImage.isNullOrEmpty())) ||
                                (detail is MultiVersionSeriesDetail && (!detail.posterImage.isNullOrEmpty() || !detail.backgroundImage.isNullOrEmpty())) ||
                                !recordInfo?.posterImage.isNullOrEmpty())
            }
            // The computed flag is passed as the still-image argument, so the close icon shows
            // only when no still is shown.
            updateReplayLayout(true, addGradient)
            if (addGradient) {
                // Without a tmdbId, images come from the playing EmbyPlayable; if the playing item
                // is not one, nothing is loaded and the placeholder layout stays.
                if (tmdbId.isNullOrEmpty()) {
                    val playingItem = playerViewModel.playingItemLiveData.value
                    val playable = playingItem?.playable as? EmbyPlayable
                    if (playable != null) {
                        val resourceId = playable.item.id
                        val libraryId = playable.detail.source
                        val detailVm = playerViewModel.detailViewModel
                        if (playable.isSeries()) {
                            val imageUrl = playable.season?.seriesId?.takeIf { it.isNotEmpty() }
                                ?.let { EmbyUtils.getImageUrl(playable.detail.source, it, EmbyImageType.BACKDROP) }
                            var primaryImageUrl: GlideUrl? = null
                            // An episode from the detail view model is preferred over the one held
                            // by the playable.
                            val episode = detailVm?.episodeData?.value ?: playable.episode
                            if (episode != null) {
                                // The primary episode image is built only when the episode carries
                                // a "Primary" image tag, which is passed to the URL.
                                episode.imageTags?.get("Primary")?.let {
                                    primaryImageUrl =
                                        EmbyUtils.getImageUrl(playable.detail.source, episode.id, EmbyImageType.PRIMARY, it)
                                }
                            }
                            when {
                                // Order of preference: the episode primary image, then the series
                                // backdrop from the season's seriesId, then the list of URLs
                                // derived from the Emby record.
                                primaryImageUrl != null -> {
                                    Glide.with(binding.replayImg.context)
                                        .load(primaryImageUrl)
                                        .placeholder(R.drawable.bg_movie_full)
                                        .error(R.drawable.bg_movie_full)
                                        .into(binding.replayImg)
                                }

                                imageUrl != null -> {
                                    Glide.with(binding.replayImg.context)
                                        .load(imageUrl)
                                        .placeholder(R.drawable.bg_movie_full)
                                        .error(R.drawable.bg_movie_full)
                                        .into(binding.replayImg)
                                }

                                else -> {
                                    val embyRecordInfo = playerViewModel.embyRecordLiveData.value
                                    if (embyRecordInfo != null) {
                                        // The list must hold at least one entry, since urls[0] is
                                        // read directly; the rest serve as fallbacks through the
                                        // request chain.
                                        val urls = EmbyUtils.getImageUrls(
                                            playable.detail.source,
                                            embyRecordInfo
                                        )
                                        buildRequestChain(urls[0], 0) { urls.getOrNull(it) }
                                            .into(binding.replayImg)
                                    }
                                }
                            }
                        } else {
                            // For non-series items the backdrop image of the item itself is
                            // requested, with its backdrop tag.
                            Glide.with(binding.replayImg.context)
                                .load(
                                    EmbyUtils.getImageUrl(
                                        playable.detail.source,
                                        resourceId,
                                        EmbyImageType.BACKDROP,
                                        tag = playable.item.imageTags?.get("Backdrop")
                                            .let {
                                                // For FnOSSource and ZSpaceSource libraries a
                                                // missing backdrop tag falls back to the primary
                                                // tag; other sources keep a null tag.
                                                if (libraryId is FnOSSource || libraryId is ZSpaceSource) {
                                                    it ?: playable.item.imageTags?.get("Primary")
                                                } else {
                                                    it
                                                }
                                            }
                                    )
                                )
                                .placeholder(R.drawable.bg_movie_full)
                                .error(R.drawable.bg_movie_full)
                                .into(binding.replayImg)
                        }
                    }
                } else {
                    // mediaType 2 fetches movie detail and 3 fetches series detail by tmdbId; any
                    // other value sends no request and the placeholder stays.
                    when (mediaType) {
                        2 -> {
                            enqueueRequest(
                                GetMovieDetailRequest(tmdbId, object : BaseNetworkListener<MovieDetail>() {
                                    override fun onSuccess(response: MovieDetail) {
                                        response as MovieDetail

                                        Ln.logWarning(
                                            "PlayerMeteredNetTipsFragment",
                                            "requestImage onSuccess: $response"
                                        )

                                        // The movie's background image is loaded; on a load
                                        // failure the movie placeholder stays.
                                        Glide
                                            .with(binding.replayImg.context)
                                            .load(response.backgroundImage)
                                            .placeholder(R.drawable.bg_movie_full)
                                            .error(R.drawable.bg_movie_full)
                                            .into(binding.replayImg)
                                    }

                                    // Network errors and failures are only logged; the placeholder
                                    // already shown stays in place.
                                    override fun onError(error: VolleyError) {
                                        Ln.logInfo(
                                            "PlayerMeteredNetTipsFragment",
                                            "requestImage error: $error"
                                        )
                                    }

                                    override fun onFailure(response: FailureResponse<MovieDetail>): Boolean {
                                        Ln.logInfo(
                                            "PlayerMeteredNetTipsFragment",
                                            "requestImage failed: $response"
                                        )
                                        return true
                                    }
                                })
                            )
                        }

                        3 -> {
                            enqueueRequest(
                                GetSeriesDetailRequest(tmdbId, object : BaseNetworkListener<SeriesDetail>() {
                                    override fun onSuccess(response: SeriesDetail) {
                                        response as SeriesDetail

                                        // Without a watch record no season or episode can be
                                        // matched, so nothing is loaded.
                                        playerViewModel.watchRecordLiveData.value?.let { recordInfo ->
                                            val season = response.seasons.find {
                                                it.index == recordInfo.seasonIndex
                                            }
                                            val episode = season?.episodes?.find {
                                                it.index == recordInfo.episodeIndex
                                            }
                                            // The first non-empty of the episode poster, the
                                            // season background and the series background is used;
                                            // for example an episode without a poster but in a
                                            // season with a background shows the season
                                            // background.
                                            val resultUrl = listOf(
                                                episode?.posterImage,
                                                season?.backgroundImage,
                                                response.backgroundImage
                                            ).firstOrNull { !it.isNullOrEmpty() }

                                            Ln.logWarning(
                                                "PlayerMeteredNetTipsFragment",
                                                "requestImage onSuccess: $response, resultUrl: $resultUrl"
                                            )
                                            // When all three are empty, no load is started and the
                                            // episode placeholder is never set here.
                                            if (!resultUrl.isNullOrEmpty()) {
                                                Glide
                                                    .with(binding.replayImg.context)
                                                    .load(resultUrl)
                                                    .placeholder(R.drawable.bg_episode_full)
                                                    .error(R.drawable.bg_episode_full)
                                                    .into(binding.replayImg)
                                            }
                                        }
                                    }

                                    override fun onError(error: VolleyError) {
                                        Ln.logInfo(
                                            "PlayerMeteredNetTipsFragment",
                                            "requestImage error: $error"
                                        )
                                    }

                                    override fun onFailure(response: FailureResponse<SeriesDetail>): Boolean {
                                        Ln.logInfo(
                                            "PlayerMeteredNetTipsFragment",
                                            "requestImage failed: $response"
                                        )
                                        return true
                                    }
                                })
                            )
                        }
                    }
                }
            }
        } else {
            // Not opened at the start: no still, no close icon, transparent background.
            updateReplayLayout(false, false)
        }
        // The estimate needs a known size and a start position inside the hinted duration; for
        // example startFrom 120 with hintDuration 60 fails the test and cancelText keeps its
        // layout text.
        if (startFrom >= 0 && hintDuration > 0 && startFrom < hintDuration && totalSize > 0) {
            val sizeText = if (startFrom == 0L) {
                StringUtils.formatFileSizeNoBreak(totalSize)
            } else {
                // The remaining share is estimated linearly with Long division: size 2,000,000,
                // startFrom 30 and hintDuration 120 give 2,000,000 − 60,000,000 / 120 = 1,500,000.
                StringUtils.formatFileSizeNoBreak(totalSize - totalSize * startFrom / hintDuration)
            }
            if (!sizeText.isNullOrEmpty()) {
                binding.cancelText.text =
                    getString(R.string.metered_net_positive_content, sizeText)
            }
        }
        // titleText continues this one time: arg_is_continue true, arg_always_allow false.
        binding.titleText.setOnClick(true) {
            parentFragmentManager.setFragmentResult("result_metered_tips",
                bundleOf(
                    "arg_is_continue" to true,
                    "arg_update_list" to updateList,
                    "arg_is_emby" to isEmby,
                    "arg_from_start" to fromStart,
                    "arg_is_media_file" to isMediaFile,
                    "arg_always_allow" to false
                )
            )
            parentFragmentManager.popBackStack()
        }
        // messageText continues and also sets arg_always_allow, so the receiver can stop asking on
        // metered networks.
        binding.messageText.setOnClick(true) {
            parentFragmentManager.setFragmentResult("result_metered_tips",
                bundleOf(
                    "arg_is_continue" to true,
                    "arg_update_list" to updateList,
                    "arg_is_emby" to isEmby,
                    "arg_from_start" to fromStart,
                    "arg_is_media_file" to isMediaFile,
                    "arg_always_allow" to true
                )
            )
            parentFragmentManager.popBackStack()
        }
        // The exit button takes the same path as system back, so both post the same cancel result.
        binding.exitPlay.setOnClick(true) {
            backPressedCallback.handleOnBackPressed()
        }
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back posts arg_is_continue false with the same echoed flags, then pops this
                // fragment.
                parentFragmentManager.setFragmentResult("result_metered_tips",
                    bundleOf(
                        "arg_is_continue" to false,
                        "arg_update_list" to updateList,
                        "arg_is_emby" to isEmby,
                        "arg_from_start" to fromStart,
                        "arg_is_media_file" to isMediaFile,
                        "arg_always_allow" to false
                    )
                )
                parentFragmentManager.popBackStack()
            }
        }
        // Registering with the fragment as owner removes the callback when the fragment is
        // destroyed, so back handling stops once it is popped.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Called after the view is built, since the margin depends on the orientation at that
        // moment.
        updateExitButtonMargin()
    }

    companion object
}
