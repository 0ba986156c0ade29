/*
 * Shows the detail page of one media-server item (movie, video, episode or series) and starts
 * playback of its episodes and versions. onCreate reads the source from the intent, plus either
 * the item or a cover. showItem then adds the fixed fragments, sets LiveData observers on the
 * shared EmbyDetailViewModel and registers with EventBus; later data pushes drive updateDetail,
 * updateSeasons and updateExtraDesc. Section fragments are added, replaced or removed through
 * showFragment and removeFragment. Transactions that arrive while the fragment manager's state is
 * saved wait in pendingRunnables until onResumedAgain replays them. Watch-record events update the
 * cached user data in the view model and save the detail in the background.
 */
package com.netease.filmlytv.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.briritec.libplayer.IPlayer
import com.netease.briritec.R
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.activity.EmbyVideoDetailHandler
import com.netease.briritec.activity.EmbyDetailActionFunction
import com.netease.briritec.adapter.EmbyDetailVersionsAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.databinding.ActivityVideoDetailBinding
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.event.EmbyWatchRecordEvent
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.filmlytv.fragment.EmbyVideoCrewsFragment
import com.netease.filmlytv.fragment.EmbyVideoDescFragment
import com.netease.briritec.fragment.EmbyVideoEpisodesFragment
import com.netease.briritec.fragment.EmbyVideoHeaderFragment
import com.netease.briritec.fragment.EmbyVideoPosterFragment
import com.netease.briritec.fragment.EmbyVideoSeriesFragment
import com.netease.briritec.fragment.EmbyVideoVersionsFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Location
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.LoadState
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.ZSpaceSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.briritec.utils.crossfadeBackground
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.netease.libclouddisk.request.emby.EmbyCustomHelper
import com.netease.libclouddisk.request.emby.EmbyEpisode
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyPeople
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbyUserData
import com.netease.libclouddisk.request.emby.EmbyUtils
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmbyVideoDetailActivity : FilmlyActivity(), ViewTreeObserver.OnScrollChangedListener,
    EmbyDetailVersionsAdapter.IOnVersionSelected, EmbyVideoSeriesFragment.IOnSeasonSelected,
    EmbyVideoEpisodesFragment.IOnEpisodeClicked {

    // fragment transactions postponed while the fragment manager state is saved
    private val pendingRunnables = ArrayList<Runnable>()
    /**
     * Replays each queued transaction 500 ms later on the root view. One that still finds the
     * state saved is queued again, and the list is cleared right after scheduling, so those
     * re-queued entries survive for the next call. Seasons and the extra description are then
     * refreshed from current view-model data; onSeasonSelected also calls this 50 ms after a
     * season change.
     */
    override fun onResumedAgain() {
        pendingRunnables.forEach { r ->
            binding.root.postDelayed({
                // A destroyed manager can no longer commit, so the queued transaction is dropped.
                if (supportFragmentManager.isDestroyed) return@postDelayed
                if (supportFragmentManager.isStateSaved) pendingRunnables.add(r) else r.run()
            }, 500)
        }
        pendingRunnables.clear()
        updateSeasons()
        updateExtraDesc(viewModel.mediaSourceData.value)
    }

    /**
     * Assigned in onCreate before the source check, so every later method that touches views can
     * rely on it.
     */
    lateinit var binding: ActivityVideoDetailBinding
    /**
     * Non-null only while the skeleton placeholder is shown; setLoadingState reuses it instead of
     * binding a second one.
     */
    private var skeletonScreen: ViewSkeletonScreen? = null

    /**
     * Assigned only in showItem; event handlers use it to call updateRemainingTime on the header.
     */
    private var headerFragment: EmbyVideoHeaderFragment? = null

    /**
     * Last season handed to onSeasonSelected, used to ignore repeat selections and to find the
     * previous season's list position.
     */
    private var selectedSeason: EmbySeason? = null
    val viewModel: EmbyDetailViewModel by viewModels()

    /**
     * Does nothing when the container holds no fragment.
     */
    private fun removeFragment(resId: Int) {
        supportFragmentManager.findFragmentById(resId)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Used when the intent carried no item. It rebuilds the item from the cover, first from the
     * local custom-album table keyed by source type, user name and item id, and otherwise by a
     * network request. Failure shows an error whose retry calls this method again; success passes
     * the item to showItem on the main thread.
     */
    fun loadCustomCover() {
        val cover = viewModel.coverData.value
        val itemId = cover?.itemId
        val source = viewModel.sourceData.value
        // Without a cover, its item id and a source there is nothing to look up, so the screen
        // closes.
        if (cover == null || itemId == null || source == null) {
            Ln.logError(TAG, "invalid embyItem")
            finish()
            return
        }
        binding.loadingView.setHintTextColor(ContextCompat.getColor(this, 2131100714))
        binding.loadingView.setRetryButtonTextColor(ContextCompat.getColor(this, 2131100711))
        binding.loadingView.setRetryButtonBackgroundColor(ContextCompat.getColor(this, 2131100712))
        setLoadingState(true)
        // Database and network work run off the main thread; every view and LiveData write goes
        // through withMain.
        lifecycleScope.launchIO {
            var embyItem: EmbyItem?
            val cachedItem = AppDatabase.getInstance().getCustomEmbyAlbumDao().getByKey(
                source.sourceType, source.userName, itemId
            ).firstOrNull()
            // A cached row wins over the network; its stored JSON is parsed back into an EmbyItem.
            if (cachedItem != null) {
                embyItem = JsonHelper.fromJson(EmbyItem::class.java, cachedItem.embyItemJson)
            } else {
                Ln.logInfo(TAG, "request embyItem from itemId $cover")
                val result = EmbyCustomHelper.requestEmbyItem(cover)
                embyItem = result.getOrNull()
                if (embyItem == null) {
                    val volleyErr = result.exceptionOrNull() as? VolleyError
                    // The error text is picked by source subclass, each with its own error parser;
                    // when the failure is not a VolleyError, the fixed string resource is used
                    // instead.
                    val errMsg = when (source) {
                        is EmbySource -> volleyErr?.let { EmbyUtils.getErrorMessage(it) } ?: ContextUtils.getString2(2131886467)
                        is JellyfinSource -> volleyErr?.let { EmbyUtils.getPsrpcErrorMessage(it) } ?: ContextUtils.getString2(2131886467)
                        is FnOSSource -> volleyErr?.let { EmbyUtils.getFnOSErrorMessage(it) } ?: ContextUtils.getString2(2131886467)
                        is ZSpaceSource -> volleyErr?.let { EmbyUtils.getPsnwErrorMessage(it) } ?: ContextUtils.getString2(2131886467)
                    }
                    // Retry reruns the whole lookup, including the database check.
                    withMain {
                        val loadState = LoadState.error<MovieDetail>(errMsg)
                        viewModel.loadStateData.value = loadState
                        showLoadError(loadState.code, loadState.message)
                        binding.loadingView.autoShowLoading = true
                        binding.loadingView.retryListener = { loadCustomCover() }
                    }
                }
            }
            Ln.logInfo(TAG, "request embyItem from itemId done.")
            // Reached after both the cached and the network path; with a null item the error view
            // set above stays on screen and only a log line is added.
            withMain {
                if (embyItem == null) {
                    Ln.logError(TAG, "invalid embyItem")
                } else {
                    showItem(embyItem as EmbyItem)
                }
            }
        }
    }

    /**
     * Entry point once an item is known. It stores the item, asks the view model to load its data
     * and adds the poster and header fragments plus type-specific ones. It then sets observers
     * that route later data into updateDetail, updateSeasons and updateExtraDesc. EventBus
     * registration comes last, so watch-record events arrive only after the item is shown.
     */
    private fun showItem(embyItem: EmbyItem) {
        viewModel.itemData.value = embyItem
        viewModel.updateCustomEmby(embyItem)
        val itemType = embyItem.type
        val source = viewModel.sourceData.value
        // These fragments are added directly rather than queued, so when the state is already
        // saved or the manager is destroyed, this first set is skipped and only later showFragment
        // calls fill the containers.
        if (!supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed) {
            supportFragmentManager.beginTransaction().add(R.id.poster_fragment_container, EmbyVideoPosterFragment(), null).add(R.id.header_fragment_container, EmbyVideoHeaderFragment().let { headerFragment = it; it }, null).commit()
            // "Series" gets the season list and "Movie" gets description and crew; other types get
            // only poster and header here, with further sections added by updateDetail.
            when (itemType) {
                "Movie" -> {
                    supportFragmentManager.beginTransaction().add(R.id.desc_fragment_container, EmbyVideoDescFragment(), null).add(
                        R.id.crews_fragment_container, EmbyVideoCrewsFragment(), null
                    ).commit()
                }
                "Series" -> {
                    supportFragmentManager.beginTransaction().add(R.id.series_fragment_container, EmbyVideoSeriesFragment(), null).commit()
                }
            }
        }
        binding.favoriteButton.setOnClick(true) { finish() }
        // The back image is hidden for the "fnos" source type or when AppUtils reports a supported
        // car brand.
        if (viewModel.sourceData.value?.sourceType == "fnos" || AppUtils.isSupportedCarBrand()) {
            binding.backImage.visibility = View.GONE
        }
        // Share is offered for three source subclasses; any other source, including null, hides
        // it.
        binding.shareImage.visibility = when (source) {
            is EmbySource, is JellyfinSource, is ZSpaceSource -> View.VISIBLE
            else -> View.GONE
        }
        binding.shareImage.setOnClick(true) {
            EmbyVideoDetailHandler(this, 2).invoke(it)
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets -> insets }
        binding.loadingView.autoShowLoading = true
        // Retry here reloads the data for the same item instead of rebuilding it from the cover.
        binding.loadingView.retryListener = {
            setLoadingState(true)
            viewModel.updateCustomEmby(embyItem)
        }
        binding.loadingView.setHintTextColor(ContextCompat.getColor(this, 2131100714))
        binding.loadingView.setRetryButtonTextColor(ContextCompat.getColor(this, 2131100711))
        binding.loadingView.setRetryButtonBackgroundColor(ContextCompat.getColor(this, 2131100712))
        // Only states with a non-zero code count as errors.
        viewModel.loadStateData.observe(this) { state ->
            if (state != null && state.code != 0) {
                showLoadError(state.code, state.message)
            }
        }
        // A series is driven by its season list, anything else by its detail response.
        if (itemType == "Series") {
            viewModel.seasonsData.observe(this) { updateSeasons() }
        } else {
            viewModel.detailData.observe(this) { it?.let { updateDetail(it) } }
        }
        viewModel.mediaSourceData.observe(this) { updateExtraDesc(it) }
        // A change of downloaded file changes the path and owner line, so the description is
        // rebuilt with the current media source.
        viewModel.downloadFileData.observe(this) { updateExtraDesc(viewModel.mediaSourceData.value) }
        viewModel.seasonData.observe(this) { updateSeasons() }
        viewModel.nextUpData.observe(this) {
            headerFragment?.updateRemainingTime(viewModel.mediaSourceData.value)
        }
        // Download task changes can switch the versions section on or off, so the current detail
        // is applied again.
        viewModel.downloadTasksData.observe(this) {
            viewModel.detailData.value?.let { updateDetail(it) }
        }
        // The skeleton stays until updateDetail or showLoadError turns it off.
        setLoadingState(true)
        EventBus.getDefault().register(this)
    }

    /**
     * Runs or queues one transaction for a container: add when it is empty, replace when ei is
     * true, otherwise keep the existing fragment. The fragment is built by reflection, so cls
     * needs an accessible no-argument constructor. A new instance is built even when nothing is
     * committed.
     */
    private fun <T : androidx.fragment.app.Fragment> showFragment(
        resId: Int, cls: Class<T>, ei: Boolean
    ) {
        val newFrag = cls.getDeclaredConstructor().newInstance()
        val txn: Runnable
        val old = supportFragmentManager.findFragmentById(resId)
        if (old == null) {
            txn = Runnable {
                supportFragmentManager.beginTransaction().add(resId, newFrag).commit()
            }
        } else if (ei) {
            txn = Runnable {
                supportFragmentManager.beginTransaction().replace(resId, newFrag).commit()
            }
        } else {
            txn = Runnable { }
        }
        // Committing after the state is saved throws, so the transaction waits in pendingRunnables
        // for onResumedAgain.
        if (supportFragmentManager.isStateSaved) {
            pendingRunnables.add(txn)

        } else {
            txn.run()
        }

    }

    /**
     * true shows a skeleton placeholder over contentFrame; false hides it and the loading view.
     * Repeated true calls keep the existing skeleton.
     */
    fun setLoadingState(b: Boolean) {
        if (b) {
            skeletonScreen = skeletonScreen ?: Skeleton.bind(binding.contentFrame)
                .also {
                    // The layout is chosen by the item type known when the skeleton is first
                    // bound; a type learned later does not change it.
                    it.rootViewLayoutId = when (viewModel.itemData.value?.type) {
                        "Series" -> 2131492934
                        else -> 2131492932
                    }
                }
                .also { it.color(2131100782) }
                .show()

        } else {
            binding.loadingView.hide()
            skeletonScreen?.hide()
            binding.favoriteButton.drawable.setTint(Color.WHITE)
            // Cleared so the next true call binds a fresh skeleton.
            skeletonScreen = null
        }

    }

    /**
     * Hides the skeleton, then sets the loading view's error image, retry text and retry action by
     * code before showing it. Code 20012 gets a retry that runs EmbyDetailActionFunction with 1.
     * Every other code, including the -1 from updateDetail, gets a retry that closes the activity.
     */
    fun showLoadError(code: Int, errorText: String?) {
        setLoadingState(false)
        // Overrides the white tint that setLoadingState(false) just applied.
        binding.favoriteButton.drawable.setTint(Color.BLACK)
        val loadingView = binding.loadingView

        when (code) {
            20012 -> {
                loadingView.showError(null, errorText, false)
                loadingView.setFailedImage(2131231426)
                getString(2131886230).takeIf { it != null }?.apply { binding.loadingView.retryText = this }
                loadingView.autoShowLoading = false
                loadingView.retryListener =
                    { EmbyDetailActionFunction(this, 1).invoke() }
            }

            else -> {
                loadingView.showError(null, errorText, false)
                loadingView.setFailedImage(2131231499)
                getString(2131887024).takeIf { it != null }?.apply { binding.loadingView.retryText = this }
                loadingView.autoShowLoading = false
                loadingView.retryListener =
                    { finish() }
            }
        }
        binding.loadingView.show()
    }

    /**
     * Applies a detail response by item type. A series refreshes its seasons. A movie, video or
     * episode picks a default version and shows or hides the versions, crew and description
     * sections. Any other type shows an error. Each handled branch ends the loading skeleton.
     */
    fun updateDetail(detail: EmbyItemDetailResponse) {
        val itemType = viewModel.itemData.value?.type
        when (itemType) {
            "Series" -> {
                updateSeasons()
                setLoadingState(false)
            }
            "Movie", "Video", "Episode" -> {
                val versions = detail.mediaSources
                Ln.logInfo(TAG, "updateVersionsFragment ${versions?.size}")
                // Defaults to the first version only when none is chosen, so a version picked in
                // onVersionSelected survives later detail updates.
                if (viewModel.mediaSourceData.value == null) {
                    viewModel.mediaSourceData.value = versions?.firstOrNull()
                }
                // True when at least one download task is COMPLETE; a missing task map counts as
                // false.
                val downloading = viewModel.downloadTasksData.value?.values?.let {
                    it.isNotEmpty() && it.any { item -> item.state == OfflineCacheTask.State.COMPLETE }
                } == true
                // The versions section shows with two or more versions, or with one version plus a
                // completed download; one version and no complete task removes it.
                if ((versions?.size ?: 0) <= 1 && !downloading) {
                    removeFragment(R.id.versions_fragment_container)
                } else {
                    showFragment(
                        R.id.versions_fragment_container,
                        EmbyVideoVersionsFragment::class.java,
                        true,
                    )
                }
                updateCrews(detail.people)
                if (detail.overview.orEmpty().isNotEmpty()) {
                    showFragment(
                        R.id.desc_fragment_container,
                        EmbyVideoDescFragment::class.java,
                        true
                    )
                } else {
                    removeFragment(R.id.desc_fragment_container)
                }
                setLoadingState(false)

            }
            else -> {
                // Types outside the handled set get error code -1, so their retry closes the
                // screen.
                showLoadError(-1, "未知文件类型")
            }

        }
        binding.backImage.setOnClick(true) { finish() }


    }

    /**
     * Shows the crew fragment, replacing any existing one, when the list has entries; a null or
     * empty list removes it.
     */
    private fun updateCrews(list: List<EmbyPeople>?) {
        if (list.orEmpty().isNotEmpty()) {
            showFragment(
                R.id.crews_fragment_container,
                EmbyVideoCrewsFragment::class.java,
                true
            )
        } else {
            removeFragment(R.id.crews_fragment_container)
        }

    }

    /**
     * Builds the info block: a file name line, a source and folder line, and a subtitle of
     * duration, resolution and size. A selected downloaded file takes precedence over the media
     * source for both the path and the source shown.
     */
    fun updateExtraDesc(file: EmbyMediaSource?) {
        Ln.logInfo(TAG, "updateExtraDesc file=$file")
        binding.infoLayout.visibility = View.VISIBLE
        val downloadFile = viewModel.downloadFileData.value
        val fullPath = downloadFile?.filePath ?: file?.filePath()
        val source: Source? = if (downloadFile != null) {
            DownloadSource.empty
        } else {
            viewModel.sourceData.value
        }
        var owner = ""
        var path = "/"
        val filmlySource = source as? EmbySource
        // An EmbySource shows its owner only when sourceValidity marks its user id valid, and a
        // missing entry counts as false; any other source, or none, shows it.
        val shouldShowOwner = filmlySource?.let {
            EmbyUtils.sourceValidity[it.userId] ?: false
        } ?: true
        var size = ""
        // Strips up to the last "/" and then up to the last "\\", so both separators work:
        // "/movies/a.mkv" and "D:\\films\\a.mkv" both give "a.mkv", and a null path gives "".
        val fileName = (fullPath?.let { it.substring(it.lastIndexOf("/") + 1) } ?: "").let {
            it.substring(it.lastIndexOf("\\") + 1)
        }

        if (fileName.isEmpty() || !shouldShowOwner) {
            binding.descriptionText.visibility = View.GONE
        } else {
            binding.descriptionText.visibility = View.VISIBLE
            binding.descriptionText.text = fileName
        }
        if (!fullPath.isNullOrEmpty()) {
            // The folder keeps its trailing separator: "/movies/a.mkv" gives "/movies/"; a path
            // with neither separator keeps the default "/".
            var dirPath = fullPath.substring(0, fullPath.lastIndexOf("/") + 1)
            if (dirPath.isEmpty()) {
                dirPath = fullPath.substring(0, fullPath.lastIndexOf("\\") + 1)
            }
            if (dirPath.isNotEmpty()) {
                path = dirPath
            }
            if (source != null) {
                binding.castText.visibility = View.VISIBLE
                owner = Source.getDisplayName(source.type())
                // Expects source to be either a BaseEmbySource or a DownloadSource; any other type
                // makes this cast throw.
                val name = (source as? BaseEmbySource)?.name ?: (source as DownloadSource).nickName
                // size holds the source name here, not a file size.
                size = name
            } else {
                binding.castText.visibility = View.GONE
            }
            if (owner.isNotEmpty()) {
                owner = "$owner: "
            }
            // Gives "<type>: <name> - /movies/" when the owner may be shown, else "<type>: <name>"
            // without the folder.
            if (shouldShowOwner) {
                if (size.isNotEmpty()) {
                    size += " - "
                }
                binding.castText.text = owner + size + path
            } else {
                binding.castText.text = owner + size
            }
        } else {
            binding.castText.visibility = View.GONE
        }

        var subtitle = ""
        // Ticks become seconds at 10,000,000 per second: 72,000,000,000 ticks gives 7200 s before
        // formatting. Zero or negative runtimes add nothing.
        file?.runTimeTicks?.takeIf { it > 0 }?.let {
            subtitle = StringUtils.formatDurationText(it / 10_000_000) ?: ""
        }
        var widthText: String? = null
        val width = file?.getVideoWidth()
        val height = file?.getVideoHeight()
        // The resolution label needs both dimensions; when the helper returns null, a fixed string
        // resource is used.
        if (width != null && height != null) {
            widthText = StringUtils.getResolutionLabel(width, height) ?: getString(2131886832)
        }
        widthText?.let {
            if (subtitle.isNotEmpty()) {
                subtitle += "  "
            }
            subtitle += it
        }
        // Parts are joined with two spaces, e.g. duration, resolution and size as "A  B  C".
        file?.size?.takeIf { it > 0 }?.let {
            if (subtitle.isNotEmpty()) {
                subtitle += "  "
            }
            subtitle += StringUtils.formatFileSize(it)
        }
        // An empty subtitle hides the line.
        if (subtitle.isEmpty()) {
            binding.titleText.text = subtitle
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.text = subtitle
            binding.titleText.visibility = View.VISIBLE
        }
    }

    /**
     * Passes false so an existing season fragment is kept rather than rebuilt; a missing or empty
     * seasons list removes it.
     */
    private fun updateSeasons() {
        val seasonsResponse = viewModel.seasonsData.value
        if (seasonsResponse?.items.orEmpty().isNotEmpty()) {
            showFragment(
                R.id.series_fragment_container,
                EmbyVideoSeriesFragment::class.java,
                false
            )
        } else {
            removeFragment(R.id.series_fragment_container)
        }

    }

    /**
     * Starts playback of the clicked episode's first media source, working out a resume point and
     * an expected length in seconds from its user data. Without a media source or a loaded source
     * it only shows a toast. itemData must already be set, because the playable is built with
     * non-null assertions on it.
     */
    override fun onEpisodeClicked(episodeItem: EmbyEpisode) {
        Ln.logInfo(TAG, "onEpisodeClicked ${episodeItem.name}")
        viewModel.episodeData.value = episodeItem
        val mediaSource = episodeItem.mediaSources.firstOrNull()
        val source = viewModel.sourceData.value
        if (mediaSource == null || source == null) {
            ToastUtil.show(2131887307)
            return
        }
        val runTimeTicks = mediaSource.runTimeTicks ?: 0L
        val percent = episodeItem.userData.playedPercentage ?: 0f
        // prefer the played percentage, fall back to the stored position
        val watched = if (!(percent < 1e-5) && runTimeTicks >= 1) {
            (percent / 100 * runTimeTicks / 10_000_000).toLong()
        } else {
            episodeItem.userData.playbackPositionTicks / 10_000_000
        }
        val duration = runTimeTicks / 10_000_000
        // When the runtime rounds to under a second, the length is inferred from progress: 900 s
        // watched at 25 percent gives 3600 s.
        val totalTime = if (duration < 1 && watched > 0 && percent > 0f) {
            (watched / (percent / 100)).toLong()
        } else {
            duration
        }
        // Season, episode, seasons response and episode cache are taken from the view model as
        // they stand at click time.
        PlayerActivity.launchEmby(
            this,
            EmbyPlayable(
                mediaSource = mediaSource,
                season = viewModel.selectedSeasonData.value,
                episode = viewModel.episodeData.value,
                item = viewModel.itemData.value!!,
                detail = EmbyPlayable.Detail(
                    item = viewModel.itemData.value!!,
                    source = source,
                    seasonsResponse = viewModel.seasonsData.value,
                    episodesOfSeason = viewModel.episodesCache,
                ),
            ),
            viewModel = viewModel,
            param = IPlayer.Param(
                playerTitle = viewModel.displayTitle,
                sessionTitle = viewModel.detailData.value?.name.orEmpty(),
                sessionSubtitle = viewModel.episodeLabel,
                startFrom = watched,
                hintDuration = totalTime,
            ),
            from = Location.Page.DetailPage,
        )
    }

    /**
     * Reads the launch extras into the view model before inflating the layout. A source is
     * required; then either the passed item is shown or, when none was passed, the item is rebuilt
     * from the cover. A missing source closes the activity before any fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the home page when no origin was passed.
        viewModel.locationData.value =
            IntentCompat.getParcelableExtra(intent, EXTRAS_FROM, Location::class.java) ?: Location.Page.HomePage
        viewModel.nameData.value = intent.getStringExtra(EXTRAS_ALBUM_TYPE)
        viewModel.extraData.value = intent.getStringExtra(EXTRAS_ALBUM_NAME)
        viewModel.descData.value = intent.getStringExtra(EXTRAS_ALBUM_ID)
        // The cover arrives as the JSON string written by start and is converted back here.
        viewModel.coverData.value =
            BaseCover.convert(intent.getStringExtra(EXTRAS_COVER))
        viewModel.configResId = 2131034118

        Ln.logInfo(TAG, "onCreate $savedInstanceState, from: ${viewModel.locationData.value}")
        binding = ActivityVideoDetailBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        val windowInsetsController =
            WindowInsetsControllerCompat(window, window.decorView)
        // Both flags are false, so system bar icons are drawn light.
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false
        val source =
            IntentCompat.getParcelableExtra(intent, EXTRAS_EMBY_SOURCE, BaseEmbySource::class.java)
        if (source == null) {
            Ln.logError(TAG, "invalid embySource")
            finish()
            return
        }
        viewModel.sourceData.value = source

        val embyItem = IntentCompat.getParcelableExtra(intent, EXTRAS_EMBY_ITEM, EmbyItem::class.java)
        if (embyItem == null) {
            loadCustomCover()
        } else {
            showItem(embyItem)
        }

    }

    /**
     * Queued transactions are dropped, since the manager can no longer commit them.
     */
    override fun onDestroy() {
        pendingRunnables.clear()
        Ln.logInfo(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The start of a login merge closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        finish()
    }

    /**
     * The scroll listener is attached only between onResume and onPause.
     */
    override fun onPause() {
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(this)
    }

    /**
     * Compares the bottom of the details text view with the bottom of bottomBar, both in window
     * coordinates. Once the details view has scrolled up to or past the bar's bottom, the bar
     * crossfades to the solid colour in countData and the title fades in. Otherwise the bar
     * crossfades back to the drawable and the title fades out.
     */
    override fun onScrollChanged() {
        val bottomBarLocation = IntArray(2)
        binding.bottomBar.getLocationInWindow(bottomBarLocation)
        val appBarY = bottomBarLocation[1]
        val appBarH = binding.bottomBar.height
        val bottomY = appBarY + appBarH
        val focusLocation = IntArray(2)
        val focusedView = binding.fragmentContainer.findViewById<TextView>(R.id.details)
            ?: return
        focusedView.getLocationInWindow(focusLocation)
        val focusedY = focusLocation[1]
        val focusedH = focusedView.height
        val focusedBottomY = focusedY + focusedH
        if (focusedBottomY <= bottomY) {
            viewModel.countData.value?.let { color ->
                if (binding.bottomBar.background is GradientDrawable) {
                    binding.bottomBar.crossfadeBackground(ColorDrawable(color))
                }
            }
            binding.nameText.animate().alpha(1f).setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator()).start()
        } else {

            if (binding.bottomBar.background is ColorDrawable) {
                // A missing drawable falls back to transparent.
                binding.bottomBar.crossfadeBackground(ContextCompat.getDrawable(binding.bottomBar.context, 2131231188)
                    ?: ColorDrawable(Color.TRANSPARENT))
                binding.nameText.animate().alpha(0f).setDuration(300)
                    .setInterpolator(AccelerateDecelerateInterpolator()).start()
            }
        }
        // Moves secondFragmentContainer up by the scroll offset so it tracks the scrolled content.
        binding.secondFragmentContainer.translationY = -binding.scrollView.scrollY.toFloat()
    }

    /**
     * Applies a playback progress report to every cached copy of user data whose id matches the
     * event's item. It also selects the matching episode and season, refreshes the header when
     * resumed and saves the detail in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchRecord(event: EmbyWatchRecordEvent) {
        val ei = event.embyId
        val detailItem = viewModel.detailData.value
        Ln.logInfo(TAG, "onWatchRecord $event")
        // Progress is watched/total; 600 of 2400 seconds gives 25 percent, and the position
        // becomes 6,000,000,000 ticks at 10,000,000 per second.
        val percent = (event.watched.toFloat() / event.total.toFloat() * 100)
        val posMs = event.watched * 10_000_000L

        // Writes the progress into userData when its id matches, and into the current detail
        // whenever the detail's own id matches, on every call.
        fun update(userData: EmbyUserData?, id: String?) {
            if (detailItem?.id == ei) {
                detailItem.userData.playedPercentage = percent
                detailItem.userData.playbackPositionTicks = posMs
            }
            if (userData != null && id == ei) {
                userData.playedPercentage = percent
                userData.playbackPositionTicks = posMs
            }
        }
        update(
            userData = viewModel.itemData.value?.userData,
            id = viewModel.itemData.value?.id,
        )
        update(
            userData = viewModel.episodeData.value?.userData,
            id = viewModel.episodeData.value?.id,
        )
        viewModel.episodesCache.forEach { (_, response) ->
            response.items.forEach { episode ->
                val id = episode.id
                update(
                    userData = episode.userData,
                    id = id,
                )
                // The matched episode becomes selected and becomes the detail's next-up episode;
                // episodeData is written only when it differs.
                if (id == ei) {
                    viewModel.selectedIdData.value = id
                    detailItem?.cacheNextUpEpisodeId = id
                    if (viewModel.episodeData.value != episode) {
                        viewModel.episodeData.value = episode
                    }
                }
            }
        }
        viewModel.detailCache.forEach { (_, item) ->
            val id = item.id
            update(
                userData = item.userData,
                id = id,
            )
        }
        // The season matching embySeasonId becomes selected and becomes the detail's next-up
        // season; seasonData observers then refresh the seasons.
        viewModel.seasonsData.value?.let { seasonsResponse ->
            seasonsResponse.items.find {
                it.id == event.embySeasonId
            }?.let { matchedSeason ->
                viewModel.selectedSeasonData.value = matchedSeason
                viewModel.seasonData.value = matchedSeason
                detailItem?.cacheNextUpSeason = matchedSeason
            }
        }
        if (isResumed) {
            headerFragment?.updateRemainingTime(viewModel.mediaSourceData.value)
        }
        // Runs on GlobalScope, so the save still runs if the activity finishes meanwhile. A
        // playable item is stored under KEY_SERIES plus the detail id, otherwise under KEY_MOVIE
        // plus the item id. Nothing is saved without a detail or with an empty id.
        GlobalScope.launchIO {
            if (viewModel.isPlayable()) {
                val data = viewModel.detailData.value ?: return@launchIO
                if (!data.id.isNullOrEmpty()) {
                    VideoDetailStorage.saveData(
                        "$KEY_SERIES${data.id}",
                        data,
                    )
                }
            } else {
                val data = viewModel.itemData.value?.id
                val detail = viewModel.detailData.value ?: return@launchIO
                if (!data.isNullOrEmpty()) {
                    VideoDetailStorage.saveData(
                        "$KEY_MOVIE$data",
                        detail,
                    )
                }
            }
        }

    }

    /**
     * Stores the chosen media source. A task means the version is a downloaded copy, whose file is
     * recorded with the download source's path prefix removed: "/dl/a.mkv" with path "/dl" gives
     * "/a.mkv". When the prefix is absent, substringAfterLast returns the whole path.
     */
    override fun onVersionSelected(
        mediaFile: EmbyMediaSource, task: OfflineCacheTask?
    ) {
        Ln.logInfo(TAG, "onVersionSelected : $mediaFile")

        viewModel.mediaSourceData.value = mediaFile
        if (task == null) {
            viewModel.downloadFileData.value = null
        } else {
            val source = DownloadSource.empty
            val name = task.file.path
            val path: String = source.path
            viewModel.downloadFileData.value =
                DownloadMediaFile.fromFile(source, name.substringAfterLast(path))

        }
    }

    /**
     * Ignores a season equal to the current one. Otherwise it selects the season and replaces the
     * header only when the season's list position changed. It shows the season's overview and
     * people, or falls back to the series detail. Last, it sets the window to the root size plus
     * one pixel of height and runs onResumedAgain 50 ms later.
     */
    override fun onSeasonSelected(season: EmbySeason) {
        val people = season.people
        var seasonOverview = season.overview
        Ln.logInfo(TAG, "onSeasonSelected: season=${season.name} currentSelected=${selectedSeason?.name}")
        if (season == selectedSeason) {
            return
        }
        viewModel.selectedSeasonData.value = season
        val lastSeason = selectedSeason
        selectedSeason = season
        // With no earlier selection the last position counts as 0, so picking the season at index
        // 0 first leaves the header alone, while picking index 2 replaces it; indexOf gives -1 for
        // a season not in the list.
        val lastPos = lastSeason?.let {
            viewModel.seasonsData.value?.items?.indexOf(it)
        } ?: 0
        val newPos = viewModel.seasonsData.value?.items?.indexOf(season) ?: 0
        if (lastPos != newPos) {
            showFragment(R.id.header_fragment_container, EmbyVideoHeaderFragment::class.java, true)
        }
        if (seasonOverview.isNullOrEmpty()) {
            seasonOverview = viewModel.detailData.value?.overview
        }
        if (!seasonOverview.isNullOrEmpty()) {
            showFragment(R.id.desc_fragment_container, EmbyVideoDescFragment::class.java, true)
        } else {
            removeFragment(R.id.desc_fragment_container)
        }
        if (people.orEmpty().isNotEmpty()) {
            updateCrews(people)
        } else {
            updateCrews(viewModel.detailData.value?.people)
        }

        window.setLayout(binding.root.width, binding.root.height + 1)
        TaskExecutor.postDelayed({ onResumedAgain() }, 50)

    }

    /**
     * Extra keys shared by start and onCreate; KEY_SERIES and KEY_MOVIE prefix the storage keys
     * written in onWatchRecord.
     */
    companion object {
        private const val TAG = "EmbyVideoDetailActivity"
        const val EXTRAS_EMBY_SOURCE = "EXTRAS_EMBY_SOURCE"
        const val EXTRAS_EMBY_ITEM = "EXTRAS_EMBY_ITEM"
        const val EXTRAS_FROM = "EXTRAS_FROM"
        private const val EXTRAS_ALBUM_TYPE = "EXTRAS_ALBUM_TYPE"
        private const val EXTRAS_ALBUM_NAME = "EXTRAS_ALBUM_NAME"
        private const val EXTRAS_ALBUM_ID = "EXTRAS_ALBUM_ID"
        private const val EXTRAS_COVER = "EXTRAS_COVER"
        private const val KEY_SERIES = "emby_series_"
        private const val KEY_MOVIE = "emby_movie_"

        /**
         * Launches the activity with the source, optional item and origin. Album mode, id and name
         * go under the type, id and name keys, and the cover is added as JSON only when non-null.
         * onCreate falls back to loadCustomCover when embyItem is null, so a null item needs a
         * cover with an item id or the screen closes.
         */
        @JvmStatic
        fun start(
            context: Context,
            embySource: BaseEmbySource,
            embyItem: EmbyItem?,
            from: Location,
            albumCover: BaseCover?,
            albumMode: String?,
            albumId: String?,
            albumName: String?,
        ) {
            context.startActivity(
                Intent(context, EmbyVideoDetailActivity::class.java).apply {
                    putExtra(
                        EXTRAS_EMBY_SOURCE, embySource
                    )
                    putExtra(
                        EXTRAS_EMBY_ITEM, embyItem
                    )
                    putExtra(EXTRAS_FROM, from)
                    putExtra(EXTRAS_ALBUM_TYPE, albumMode)
                    putExtra(EXTRAS_ALBUM_ID, albumId)
                    putExtra(EXTRAS_ALBUM_NAME, albumName)
                    albumCover?.let {
                        putExtra(
                            EXTRAS_COVER, JsonHelper.toJson2(albumCover)
                        )
                    }
                }

            )
        }
    }
}
