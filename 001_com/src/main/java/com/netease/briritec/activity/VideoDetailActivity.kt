/*
 * Shows the detail screen for one media cover, which arrives as JSON in the launch intent, by
 * filling fixed layout containers with fragments and redrawing them from DetailViewModel LiveData.
 * User picks (season, version, episode, file) and EventBus watch-progress events write new values
 * into the view model, and its observers then refresh the fragments, the file info block and the
 * download and progress controls. File details come from MediaStore asynchronously and are cached
 * per File in fileMediaFiles. Fragment transactions that arrive after state is saved, and some
 * events that arrive while the screen is not resumed, are queued in pendingActions and replayed in
 * onResumedAgain.
 */
package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.briritec.libplayer.IPlayer
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.activity.PlayerActivity
import com.netease.filmlytv.adapter.DetailVersionsAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityVideoDetailBinding
import com.netease.briritec.event.CreateAndAddCustomAlbumEvent
import com.netease.briritec.event.DownloadSuccessEvent
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.event.MediaEditCommittedEvent
import com.netease.briritec.event.WatchRecordEvent
import com.netease.briritec.fragment.VideoCrewsFragment
import com.netease.briritec.fragment.VideoDescFragment
import com.netease.briritec.fragment.VideoEpisodesFragment
import com.netease.briritec.fragment.VideoHeaderFragment
import com.netease.briritec.fragment.VideoPosterFragment
import com.netease.briritec.fragment.VideoRelatesFragment
import com.netease.briritec.fragment.VideoSeriesFragment
import com.netease.briritec.fragment.VideoVersionsFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Crew
import com.netease.briritec.model.Episode
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.model.Location
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.model.WatchRecord
import com.netease.briritec.model.album.BaseAlbum
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.DownloadMediaFile
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.LocalMediaFile
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.utils.AppUtils
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.crossfadeBackground
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.viewmodel.DetailViewModel
import com.netease.libclouddisk.Consumer
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.library.skeleton.Skeleton
import com.ps.library.skeleton.ViewSkeletonScreen

import kotlinx.coroutines.GlobalScope

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class VideoDetailActivity : FilmlyActivity(),
    ViewTreeObserver.OnScrollChangedListener,
    DetailVersionsAdapter.IOnVersionSelected,
    VideoSeriesFragment.IOnSeasonSelected,
    VideoEpisodesFragment.IOnEpisodeClicked {

    companion object {
        /**
         * Covers whose source is 1, 2 or 5 go to launchEmbyVideoDetail on an IO coroutine, with
         * null optional arguments turned into empty strings. All other covers start this activity
         * through an intent, and there the album, serverId and mediaSourceId arguments are not
         * used. EXTRAS_ALBUM is taken from cover.localAlbumType instead.
         */
        fun launchVideoDetail(context: Context, cover: BaseCover, from: Location,
                              initSeason: String? = null, initEpisode: Int? = null, album: String? = null,
                              serverId: String? = null, mediaSourceId: String? = null) {
            if (cover.source == 1 || cover.source == 2 || cover.source == 5) {
                GlobalScope.launchIO {
                    launchEmbyVideoDetail(cover, context, from, album ?: "", serverId ?: "", mediaSourceId ?: "")
                }
            } else {
                // The cover travels as JSON text. onCreate parses it back with BaseCover.convert
                // and finishes if the text is missing, empty or does not convert.
                val i = Intent(context, VideoDetailActivity::class.java)
                i.putExtra("EXTRAS_MOVIE_DETAIL", JsonHelper.toJson2(cover))
                i.putExtra("EXTRAS_FROM", from)
                i.putExtra("EXTRAS_ALBUM", cover.localAlbumType)
                i.putExtra("EXTRAS_SELECTED_SEASON_TMDBID", initSeason)
                // When no episode is given, onCreate reads this extra with its default of -1.
                i.putExtra("EXTRAS_SELECTED_EPISODE", initEpisode)
                context.startActivity(i)
            }
        }
    }

    /**
     * Shared state for the screen: selections, detail, load state and colours live here, and the
     * observers registered in onCreate react to their changes.
     */
    val viewModel: DetailViewModel by viewModels()
    lateinit var binding: ActivityVideoDetailBinding
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Maps a File to the MediaFile returned by the MediaStore query in updateResolutionInfo.
     * onResume drops the selected file's entry so that file is queried again each time the screen
     * returns.
     */
    private val fileMediaFiles = HashMap<File, MediaFile>()
    val mediaFileResolutions = HashMap<MediaFile, ResolutionPlayResult>()
    /**
     * Runnables deferred until the next onResumedAgain: fragment changes attempted after state was
     * saved, and event handling requested while not resumed. onDestroy clears the list, so queued
     * work never runs after destruction.
     */
    private val pendingActions = ArrayList<Runnable>()
    /**
     * Starts as the home page and is replaced by the EXTRAS_FROM extra when one is present. It is
     * passed on to the edit-search screen as its origin.
     */
    private var fromLocation: Location = Location.Page.HomePage
    /**
     * Written only by bindFileInfo, so it holds the MediaFile last shown in the info block, or
     * null while only the bare File has been shown.
     */
    var currentMediaFile: MediaFile? = null
    /**
     * Registered during construction, because an activity-result launcher has to be registered
     * before the activity starts. A non-null result reloads the view model from the current cover.
     */
    private val editSearchLauncher = registerForActivityResult(EditSearchActivity.ResultContract()) { result ->
        if (result != null) {
            currentCover?.let { viewModel.updateView(it) }
        }
    }

    /**
     * The episode and its first file are written to the view model before the record and the
     * player parameters are built, because buildWatchRecord and buildPlayerParam read them back
     * from there. An episode with no files clears fileData, shows a toast and launches nothing.
     */
    override fun onEpisodeClicked(episode: Episode) {
        Ln.logError("VideoDetailActivity", "onEpisodeClicked ${episode.name}")
        viewModel.episodeData.setValue(episode)
        val currentFile = episode.files.firstOrNull()
        viewModel.fileData.setValue(currentFile)
        if (currentFile == null) {
            Ln.logInfo("VideoDetailActivity", "play failed: failed to get file from $episode")
            ToastUtil.showToast(R.string.play_failed)
            return
        }
        val history = buildWatchRecord()
        val param = buildPlayerParam()
        PlayerActivity.launch(this, currentFile, param, history, viewModel.detailData.value, Location.Page.DetailPage)
    }

    /**
     * Does nothing unless the season or the version differs from the current one. versionChanged
     * is set only when the season itself changes, and only then are the header, description, crews
     * and layout refreshed.
     */
    override fun onSeasonSelected(season: MultiVersionSeason, version: MultiVersionSeason.Version) {
        if (season != viewModel.seasonData.value || viewModel.versionData.value != version) {
            Ln.logError("VideoDetailActivity", "onSeasonSelected: ${season.name}")
            // Written whenever the method gets past its guard, including when only the version
            // changed.
            season.currentSelectedVersion = version
            var versionChanged = false
            if (viewModel.seasonData.value != season) {
                viewModel.seasonData.setValue(season)
                versionChanged = true
            }
            if (viewModel.versionData.value != version) {
                viewModel.versionData.setValue(version)
            }
            // Episode choice, in order: when the season's last played version is this version, use
            // the season's last played episode, then the version's, then the version's first
            // episode. For any other version, use the version's last played episode, else its
            // first.
            if (season.lastPlayedVersion() == version) {
                var newEpisode = season.lastPlayedEpisode()
                if (newEpisode == null) {
                    newEpisode = version.lastPlayedEpisode()
                    if (newEpisode == null) {
                        newEpisode = version.firstEpisode()
                    }
                }
                viewModel.episodeData.setValue(newEpisode)
            } else {
                viewModel.episodeData.setValue(version.lastPlayedEpisode() ?: version.firstEpisode())
            }
            // A null episode, or an episode with no files, leaves fileData null.
            val newFile = viewModel.episodeData.value?.files?.firstOrNull()
            viewModel.fileData.setValue(newFile)
            if (versionChanged) {
                // showFragment always builds a fresh header instance, which replaces whatever the
                // container holds.
                showFragment(VideoHeaderFragment::class.java, R.id.first_fragment_container)
                updateDescFragment(season.desc)
                updateCrewsFragment(season.crews)
                // 窗口高度加 1 像素以强制重新布局
                window.setLayout(binding.root.width, binding.root.height + 1)
                // The same mode-0 task that the detailData observer in onCreate posts after its
                // own one-pixel resize.
                TaskExecutor.postDelayed(VideoDetailRunnable(this, 0), 50)
            }
        }
    }

    // 执行并清空暂存的 pendingActions
    override fun onResumedAgain() {
        // Actions run in the order they were queued, and the list is emptied only after all of
        // them have run.
        for (action in pendingActions) {
            action.run()
        }
        pendingActions.clear()
    }

    /**
     * Showing reuses an existing skeleton screen, or binds a new one over contentFrame. By
     * operator precedence, show() is called only on a newly bound screen; an existing one is
     * returned as it is. Hiding also hides loadingView and drops the reference, so the next show
     * binds again.
     */
    fun showSkeleton(show: Boolean) {
        skeletonScreen = if (show) {
            skeletonScreen ?: Skeleton.bind(binding.contentFrame).apply {
                // The skeleton layout follows the cover class. currentCover must already be set,
                // because a null or unknown cover throws; onCreate sets it before calling this.
                rootViewLayoutId = when (currentCover) {
                    is MovieCover -> R.layout.layout_video_detail_skeleton_movie
                    is SeriesCover -> R.layout.layout_video_detail_skeleton_series
                    is OtherCover -> R.layout.layout_video_detail_skeleton_other
                    else -> throw IllegalStateException("unknown cover: $currentCover")
                }
                setSkeletonMaskColorRes(R.color.detail_skeleton_mask_color)
            }.show()
        } else {
            binding.loadingView.hide()
            skeletonScreen?.hide()
            null
        }
    }

    fun updateCrewsFragment(crews: List<Crew>?) {
        // The crews container is filled only when there is at least one crew entry; otherwise any
        // fragment in it is removed.
        if (!crews.isNullOrEmpty()) {
            showFragment(VideoCrewsFragment::class.java, R.id.second_first_fragment_container)
        } else {
            removeFragment(R.id.second_first_fragment_container)
        }
    }

    fun updateDescFragment(desc: String?) {
        // A null or empty description removes the description fragment instead of showing it.
        if (!desc.isNullOrEmpty()) {
            showFragment(VideoDescFragment::class.java, R.id.second_second_fragment_container)
        } else {
            removeFragment(R.id.second_second_fragment_container)
        }
    }

    /**
     * Only updates fileData. The fileData observer in onCreate then refreshes the versions
     * fragment and the download button and runs click-handler mode 8.
     */
    override fun onVersionSelected(version: File) {
        Ln.logError("VideoDetailActivity", "onVersionSelected : $version")
        viewModel.fileData.setValue(version)
    }

    /**
     * Shows file information in stages. First the bare File, if nothing has been bound yet. Then
     * the cached MediaFile, if there is one. A cached non-local file stops there. Local and
     * downloaded files are always queried again, and any uncached file is queried through
     * MediaStore. A null selection hides the info block.
     */
    fun updateResolutionInfo(selectedFile: File?) {
        if (selectedFile == null) {
            binding.infoLayout.visibility = View.GONE
            return
        }
        // 立即更新文件名
        if (currentMediaFile == null) {
            bindFileInfo(selectedFile, null)
        }
        // 获取已缓存详细文件信息
        val existingMediaFile = fileMediaFiles[selectedFile]
        if (existingMediaFile != null) {
            bindFileInfo(selectedFile, existingMediaFile)
            headerFragment?.updateWatchProgress(selectedFile)
        }
        // Captured before the asynchronous query, so the callbacks can tell whether the selection
        // changed while the query was running.
        val currentFile = viewModel.fileData.value
        // 已缓存时只有本地文件重新查询
        if (existingMediaFile != null &&
            !listOf("local", "local_download").contains(selectedFile.drivePathInfo.sourceType)) {
            return
        }
        MediaStore.queryMediaFileByUri(selectedFile.drivePathInfo.toUri(), object : Consumer<MediaFile> {
            override fun onSuccess(value: MediaFile) {
                Ln.logError("VideoDetailActivity", "updateExtraDesc ${JsonHelper.toJson2(value)}")
                // Results are cached even when they arrive for a file that is no longer selected.
                // They are only displayed when fileData still holds the very same object.
                fileMediaFiles[selectedFile] = value
                if (currentFile === viewModel.fileData.value) {
                    bindFileInfo(selectedFile, value)
                    headerFragment?.updateWatchProgress(selectedFile)
                }
                // For media files that are neither local nor downloaded, subtitle loading starts
                // for currentMediaFile. That may be null, or a file bound earlier, when this
                // result was not displayed.
                if (value !is LocalMediaFile && value !is DownloadMediaFile) {
                    val mediaFile = currentMediaFile ?: return
                    // Only the first source whose canPlay accepts the file loads subtitles, and
                    // the loop stops there.
                    for (source in SourceManager.copySources()) {
                        if (source.canPlay(mediaFile)) {
                            val seriesDetail = viewModel.detailData.value as? MultiVersionSeriesDetail
                            source.loadSubtitle(mediaFile, ResolutionInfoConsumer(mediaFile, this@VideoDetailActivity),
                                seriesDetail?.id, true)
                            return
                        }
                    }
                }
            }

            override fun onError(code: Int, message: String) {
                Ln.logError("VideoDetailActivity", "$message($code)")
                // If the failed file is still selected, bindFileInfo makes the block visible again
                // with only the File's own data. Otherwise the block stays hidden.
                binding.infoLayout.visibility = View.GONE
                if (currentFile === viewModel.fileData.value) {
                    bindFileInfo(selectedFile, null)
                    headerFragment?.updateDownloadButton(selectedFile)
                }
            }
        })
    }

    /**
     * Fills the info block. It shows the file name, a "source: user - directory" line, and a
     * details line made of duration, resolution and size. It also records the bound MediaFile in
     * currentMediaFile.
     */
    private fun bindFileInfo(
        selectedFile: File,
        mediaFile: MediaFile?
    ) {
        currentMediaFile = mediaFile
        Ln.logError("VideoDetailActivity", "updateExtraDesc file=${JsonHelper.toJson2(selectedFile)} " +
                "mediaFile=${if (mediaFile != null) JsonHelper.toJson2(mediaFile) else null}")
        binding.infoLayout.visibility = View.VISIBLE
        // For these five cloud source types the File's own drive path is used. For all others the
        // MediaFile's path is used, falling back to the drive path when there is no MediaFile.
        val filePath = if (mediaFile?.sourceType() == "m139drive" ||
            mediaFile?.sourceType() == "m123drive" ||
            mediaFile?.sourceType() == "m189drive" ||
            mediaFile?.sourceType() == "m115drive" ||
            mediaFile?.sourceType() == "guangya") {
            selectedFile.drivePathInfo.filePath
        } else {
            mediaFile?.filePath() ?: selectedFile.drivePathInfo.filePath
        }
        // 文件名
        val pathGroup =
            filePath.substring(filePath.lastIndexOf("/") + 1)
        if (pathGroup.isNotEmpty()) {
            binding.descriptionText.visibility = View.VISIBLE
            binding.descriptionText.text = pathGroup
        } else {
            binding.descriptionText.visibility = View.GONE
        }

        // 来源/目录
        if (filePath.isNotEmpty()) {
            // The text up to and including the last slash is the directory. For example,
            // "/movies/a.mkv" gives "/movies/", and a path with no slash gives an empty string.
            val sourceName = filePath.substring(0, filePath.lastIndexOf('/') + 1)
            var sourcePrefix = Source.getDisplayName(selectedFile.drivePathInfo.sourceType)
            // When the source is found, its display name replaces the one derived from the type
            // and castText is made visible. When it is not found, castText gets the new text but
            // keeps its previous visibility.
            val source = SourceManager.findSourceByTypeAndUser(
                selectedFile.drivePathInfo.sourceType,
                selectedFile.drivePathInfo.sourceUserId)
            var sourceUser = ""
            if (source != null) {
                binding.castText.visibility = View.VISIBLE
                sourcePrefix = Source.getDisplayName(source.type())
                // Each source class has its own fallback chain for the user label. A source class
                // not listed here throws.
                sourceUser = when (source) {
                    is AliDiskSource -> source.username ?: source.phone ?: source.userId
                    is BaiduDiskSource -> source.username ?: source.netDiskName ?: source.userId
                    is SmbSource -> source.nickName
                    is WebDAVSource -> source.nickName
                    is LocalStorageSource -> source.nickName
                    is ExternalStorageSource -> source.nickName
                    is DownloadSource -> ""
                    is M139DiskSource -> source.username ?: source.userId
                    is M123DiskSource -> source.username ?: source.userId
                    is M189DiskSource -> source.username ?: source.userId
                    is M115DiskSource -> source.username ?: source.userId
                    is WoPanSource -> source.userName ?: source.userId
                    is GuangyaDiskSource -> source.username ?: source.userId
                    else -> throw Exception("Invalid source: ${source.type()}")
                }
            }
            // Separators are added only after non-empty parts. For example, prefix "P", user "U"
            // and directory "/d/" give "P: U - /d/", while an empty user gives "P: /d/".
            if (sourcePrefix.isNotEmpty()) sourcePrefix += ": "
            if (sourceUser.isNotEmpty()) sourceUser += " - "
            binding.castText.text = "$sourcePrefix$sourceUser$sourceName"
        } else {
            binding.castText.visibility = View.GONE
        }

        // 时长／分辨率／大小
        val durationText = if (selectedFile.totalDuration > 0) {
            StringUtils.formatDurationText(selectedFile.totalDuration) ?: ""
        } else if (mediaFile != null) {
            StringUtils.formatDurationText(mediaFile.duration) ?: ""
        } else {
            ""
        }

        // 优先使用 File 的分辨率
        val resolutionText = if (selectedFile.resolutionWidth != null && selectedFile.resolutionHeight != null) {
            // When the File has both dimensions but no label matches them, the text for an unknown
            // resolution is shown. Without File dimensions, the MediaFile's dimensions are used.
            // Without a MediaFile, there is no resolution part at all.
            StringUtils.getResolutionLabel(selectedFile.resolutionWidth!!, selectedFile.resolutionHeight!!)
                ?: getString(R.string.unknown_resolution_type)
        } else {
            mediaFile?.let { StringUtils.getResolutionLabel(it.resolutionWidth, it.resolutionHeight) }
                ?: (if (mediaFile != null) getString(R.string.unknown_resolution_type) else null)
        }
        // Parts are joined with two spaces and skipped when missing. Duration D, resolution R and
        // size S give "D  R  S", and only R and S give "R  S".
        var detailTitle = durationText
        resolutionText?.let {
            if (detailTitle.isNotEmpty()) {
                detailTitle += "  "
            }
            detailTitle += it
        }

        // The size is shown only when it is known and greater than zero.
        if ((selectedFile.size ?: 0L) > 0L) {
            selectedFile.size?.let {
                if (detailTitle.isNotEmpty()) {
                    detailTitle += "  "
                }
                detailTitle += StringUtils.formatFileSize(it)
            }
        }
        binding.titleText.text = detailTitle
        // An all-empty details line hides the title view.
        binding.titleText.visibility =
            if (detailTitle.isEmpty()) View.GONE else View.VISIBLE
    }

    fun updateRelatesFragment(album: BaseAlbum?) {
        Ln.logError("VideoDetailActivity", "updateRelatesFragment ${album?.coverList?.size}")
        // The relates container is filled only when the album has at least one cover; a null album
        // counts as empty.
        if (!album?.coverList.isNullOrEmpty()) {
            showFragment(VideoRelatesFragment::class.java, R.id.second_third_fragment_container)
        } else {
            removeFragment(R.id.second_third_fragment_container)
        }
    }

    fun updateVersionsFragment(versionFiles: List<File>?) {
        Ln.logError("VideoDetailActivity", "updateVersionsFragment ${versionFiles?.size}")
        // Versions are shown only when there is a choice. One file removes the fragment, two or
        // more show it, and null counts as zero.
        if ((versionFiles?.size ?: 0) > 1) {
            showFragment(VideoVersionsFragment::class.java, R.id.first_second_fragment_container)
        } else {
            removeFragment(R.id.first_second_fragment_container)
        }
    }

    /**
     * Set once in onCreate from the intent. It is read by showSkeleton, by the edit-search result
     * and by download events.
     */
    var currentCover: BaseCover? = null
    /**
     * Holds the header created in onCreate. The view-model observers and updateResolutionInfo call
     * it for progress and download-button updates.
     */
    var headerFragment: VideoHeaderFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The origin location falls back to the home page when the extra is missing.
        fromLocation = IntentCompat.getParcelableExtra(intent, "EXTRAS_FROM", Location::class.java) ?: fromLocation
        Ln.logError("VideoDetailActivity", "onCreate $savedInstanceState, from: $fromLocation")
        // binding is assigned before the cover is checked, so it exists even on the paths that
        // finish early.
        binding = ActivityVideoDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // secondFragmentContainer lies outside the scroll view (onScrollChanged moves it): it
        // starts where the first content ends, and the first content keeps its height free below.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Each update is guarded by a comparison, because changing the margin or padding
            // triggers another layout pass. The values settle once they match. For example, a
            // first container 1200 px tall with 300 px bottom padding and a 300 px second
            // container gives topMargin 900.
            val first = binding.fragmentContainer
            val second = binding.secondFragmentContainer
            val firstBottom = first.height - first.paddingBottom
            if (second.marginTop != firstBottom) second.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = firstBottom }
            if (first.paddingBottom != second.height) first.updatePadding(bottom = second.height)
        }
        // With light-appearance bars turned off, the system bar icons draw in their light style
        // over this screen.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = false
        val movieDetailJson = intent.getStringExtra("EXTRAS_MOVIE_DETAIL")
        if (!movieDetailJson.isNullOrEmpty()) {
            val cover = BaseCover.convert(JSONObject(movieDetailJson))
            if (cover == null) {
                Ln.logInfo("VideoDetailActivity", "invalid cover: $movieDetailJson")
                finish()
                return
            }
            currentCover = cover
            // The album type travels as its own extra and is written back onto the parsed cover.
            cover.localAlbumType = intent.getStringExtra("EXTRAS_ALBUM")
            // These view-model inputs are set before updateView(cover) is called. selectedIndex is
            // -1 when no episode extra was given.
            viewModel.multiVersionEnabled = true
            viewModel.currentTmdbId = intent.getStringExtra("EXTRAS_SELECTED_SEASON_TMDBID")
            viewModel.selectedIndex = intent.getIntExtra("EXTRAS_SELECTED_EPISODE", -1)
            viewModel.updateView(cover)
            // The poster and the header are added for every valid cover, and the header instance
            // is kept in headerFragment.
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.video_poster,
                    VideoPosterFragment(),
                    null
                )
                replace(
                    R.id.first_fragment_container,
                    VideoHeaderFragment().also {
                        headerFragment = it
                    },
                    null
                )
            }.commit()
            // Cover type 2 gets the description, crews and relates containers. Type 3 gets
            // description, crews and series. Any other type gets only the poster and the header
            // here.
            if (cover.type == 2) {
                supportFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.second_second_fragment_container,
                        VideoDescFragment(),
                        null
                    )
                    replace(
                        R.id.second_first_fragment_container,
                        VideoCrewsFragment(),
                        null
                    )
                    replace(
                        R.id.second_third_fragment_container,
                        VideoRelatesFragment(),
                        null
                    )
                }.commit()
            } else if (cover.type == 3) {
                supportFragmentManager.beginTransaction().apply {
                    replace(
                        R.id.second_second_fragment_container,
                        VideoDescFragment(),
                        null
                    )
                    replace(
                        R.id.second_first_fragment_container,
                        VideoCrewsFragment(),
                        null
                    )
                    replace(
                        R.id.second_fourth_fragment_container,
                        VideoSeriesFragment(),
                        null
                    )
                }.commit()
            }
            binding.favoriteButton.setOnClick(true) {
                it?.let {
                    viewModel.toggleFavorite(it)
                }
            }
            binding.shareImage.setOnClick(true) {
                it?.let {
                    viewModel.shareVideo(it)
                }
            }
            // System-bar insets become padding on the root and are then consumed, so views further
            // down do not receive them again.
            ViewCompat.setOnApplyWindowInsetsListener(
                window.decorView
            ) { _, insets ->
                val systemWindowInsets =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Apply the insets paddings to the view.
                binding.root.updatePadding(
                    left = systemWindowInsets.left,
                    top = systemWindowInsets.top,
                    right = systemWindowInsets.right,
                    bottom = systemWindowInsets.bottom
                )
                WindowInsetsCompat.CONSUMED
            }
            binding.loadingView.apply {
                // Retry reloads the same cover through the view model.
                setOnRetryListener {
                    viewModel.updateView(cover)
                }
                setHintTextColor(ContextCompat.getColor(this@VideoDetailActivity, R.color.unknown_resolution))
                setRetryButtonTextColor(ContextCompat.getColor(this@VideoDetailActivity, R.color.play_button_text))
                setRetryButtonBackgroundColor(ContextCompat.getColor(this@VideoDetailActivity, R.color.play_button_bg))
            }
            viewModel.loadState.observe(this) {
                // The loading view appears only for ERROR status. The state is then handed to
                // click-handler mode 6.
                binding.loadingView.visibility = if (it?.status == LoadState.Status.ERROR) View.VISIBLE else View.GONE
                VideoDetailClickHandler(this, 6).invoke(it)
            }
            viewModel.detailData.observe(this) { detail ->
                Ln.logError("VideoDetailActivity", "detailData updated")
                if (detail != null) {
                    VideoDetailClickHandler(this, 7).invoke(detail)
                    // When the first detail arrives with no file selected yet, a MovieDetail also
                    // shows the versions fragment. Then comes the same one-pixel window resize as
                    // in onSeasonSelected, followed by the mode-0 task after 50 ms.
                    if (viewModel.fileData.value == null) {
                        if (detail is MovieDetail) {
                            showFragment(VideoVersionsFragment::class.java, R.id.first_second_fragment_container)
                        }
                        window.setLayout(binding.root.width, binding.root.height + 1)
                        TaskExecutor.postDelayed(VideoDetailRunnable(this, 0), 50)
                    } else {
                        // 直接更新 view
                        headerFragment?.updateWatchProgress(viewModel.fileData.value)
                    }
                }
            }
            viewModel.fileData.observe(this) { file ->
                updateVersionsFragment((viewModel.detailData.value as? MovieDetail)?.files)
                headerFragment?.updateDownloadButton(file)
                VideoDetailClickHandler(this, 8).invoke(file)
            }
            viewModel.positionData.observe(this) { position ->
            }
            viewModel.durationData.observe(this) { duration ->
            }
            viewModel.titleData.observe(this) { title ->
                VideoDetailClickHandler(this, 11).invoke(title)
            }
            // On supported car brands the back button is hidden and gets no click handler.
            if (AppUtils.isSupportedCarBrand()) {
                binding.backImage.visibility = View.GONE
            } else {
                binding.backImage.visibility = View.VISIBLE
                binding.backImage.setOnClick(true) {
                    finish()
                }
            }
            showSkeleton(true)

            // Registration happens only on the successful path. Every subscriber below therefore
            // runs only on an activity that finished setup.
            EventBus.getDefault().register(this)
        } else {
            Ln.logInfo("VideoDetailActivity", "invalid cover is empty")
            finish()
            return
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateAndAddCustomAlbumEvent(event: CreateAndAddCustomAlbumEvent) {
        Ln.logWarning("VideoDetailActivity", "onCreateAndAddCustomAlbumEvent")
        // The event is queued as mode 1 only while the screen is not resumed. A resumed screen
        // does nothing with it here.
        if (!this.isResumed) {
            pendingActions.add(VideoDetailRunnable(this, 1))
        }
    }

    override fun onDestroy() {
        // Clearing first means queued work can never run once destruction has started.
        pendingActions.clear()
        Ln.logError("VideoDetailActivity", "onDestroy")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event. The work
     * moves to an IO coroutine in lifecycleScope, which is cancelled when the activity is
     * destroyed.
     */
    @Subscribe
    fun onDownloadSuccessEvent(event: DownloadSuccessEvent) {
        // The cover is captured once, so later changes to currentCover do not affect the handling.
        // Without a cover the event is ignored.
        val coverSnapshot = currentCover ?: return
        lifecycleScope.launchIO {
            handleDownloadSuccess(event, this@VideoDetailActivity, coverSnapshot)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginMergeEvent(event: LoginMergeStartEvent) {
        // Any login-merge start closes this screen.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMediaEditCommittedEvent(event: MediaEditCommittedEvent) {
        // Queued as mode 2 only while the screen is not resumed.
        if (!this.isResumed) {
            pendingActions.add(VideoDetailRunnable(this, 2))
        }
    }

    override fun onPause() {
        // Scroll tracking runs only while resumed; onResume adds the listener back.
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(this)
        // Dropping the cache entry forces updateResolutionInfo to query the file again. This picks
        // up changes made while away, for example after returning from the player. A null file
        // simply hides the info block.
        val removeFile = viewModel.fileData.value
        if (removeFile != null) {
            fileMediaFiles.remove(removeFile)
        }
        updateResolutionInfo(removeFile)
    }

    /**
     * Times of the last switch to a colour background and to a gradient background. A switch is
     * also allowed within 300 ms of the opposite switch, whatever class the background currently
     * reports.
     */
    var lastGradientTime = 0L
    var lastColorTime = 0L

    /** The bar's background cross-fades to the given drawable. */
    private fun crossfadeBackground(view: View, drawable: Drawable) = view.crossfadeBackground(drawable)

    /**
     * Compares window positions. While the bottom of the header's tv_descriptions lies below the
     * bottom of bottomBar, the bar gets the gradient and the name fades out; otherwise the bar
     * gets a solid colour and the name fades in. For example, a bar at y 0 and 150 px tall gives
     * actionsBottom 150, and descriptions at y 400 that are 60 px tall give 460, so the gradient
     * is used.
     */
    override fun onScrollChanged() {
        val location = IntArray(2)
        binding.bottomBar.getLocationInWindow(location)
        val screenY = location[1]
        val actionsBottom = screenY + binding.bottomBar.height
        val posterLocation = IntArray(2)
        val posterView = binding.fragmentContainer.findViewById<TextView>(R.id.tv_descriptions)
        posterView.getLocationInWindow(posterLocation)
        val posterY = posterLocation[1]
        val posterBottom = posterY + posterView.height
        if (posterBottom > actionsBottom) {
            // The gradient is applied only when switching away from a ColorDrawable, or within 300
            // ms of the last colour switch. This avoids restarting the cross-fade on every scroll
            // event.
            if (binding.bottomBar.background is ColorDrawable || System.currentTimeMillis() - lastGradientTime < 300) {
                lastColorTime = System.currentTimeMillis()
                crossfadeBackground(binding.bottomBar, ContextCompat.getDrawable(binding.bottomBar.context, R.drawable.bottom_gradient) ?: ColorDrawable(
                    Color.TRANSPARENT
                ))
                binding.nameText.animate().apply {
                    cancel()
                    alpha(0f)
                    duration = 300
                    interpolator = AccelerateDecelerateInterpolator()
                }.start()
            }
        } else {
            // bufferData carries a colour int for the bar. Without one, the fixed detail colour is
            // used.
            viewModel.bufferData.value?.let { color ->
                if (binding.bottomBar.background is GradientDrawable || System.currentTimeMillis() - lastColorTime < 300) {
                    lastGradientTime = System.currentTimeMillis()
                    crossfadeBackground(binding.bottomBar, ColorDrawable(color))
                }
            } ?: run {
                if (binding.bottomBar.background is GradientDrawable || System.currentTimeMillis() - lastColorTime < 300) {
                    lastGradientTime = System.currentTimeMillis()
                    crossfadeBackground(binding.bottomBar, ColorDrawable(resources.getColor(R.color.color_fuzzy_detail)))
                }
            }
            // Unlike the gradient branch, this fade-in is restarted on every scroll event in this
            // state.
            binding.nameText.animate().apply {
                cancel()
                alpha(1f)
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }.start()
        }

        // 同步滚动
        val scrollY = binding.scrollView.scrollY
        // The second container sits outside the scroll view, so it is moved by the scroll offset.
        // For example, scrollY 200 gives translationY -200.
        binding.secondFragmentContainer.translationY = -scrollY.toFloat()
    }

    /**
     * Applies a player progress event to the loaded detail. Nothing happens while no file is
     * selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchRecord(event: WatchRecordEvent) {
        val duration = event.total
        val position = event.watched
        val history = event.data
        val currentFile = viewModel.fileData.value
        if (currentFile != null) {
            val currentDetail = viewModel.detailData.value
            Ln.logError("VideoDetailActivity", "onWatchRecord fileId=${history.fileId} file=$currentFile series=$currentDetail")
            // For series, the season and episode are matched by index in every version of that
            // season. Each version holding that episode has it recorded as last played, and then
            // each file of the episode is checked against the record's fileId.
            if (currentDetail is MultiVersionSeriesDetail) {
                for (season in currentDetail.seasons) {
                    if (season.index == history.seasonIndex) {
                        for (version in season.versions) {
                            for (episode in version.episodes) {
                                if (episode.index == history.episodeIndex) {
                                    version.lastPlayedEpisode = episode.index
                                    for (file in episode.files) {
                                        if (file.id == history.fileId) {
                                            // 更新 season/episode/file
                                            season.lastPlayedVersionId = version.id
                                            version.lastPlayedEpisode = episode.index
                                            currentDetail.lastPlayedSeason = season.index

                                            file.watchedDuration = position
                                            file.totalDuration = duration

                                            if (viewModel.seasonData.value != season) {
                                                Ln.logError(
                                                    "VideoDetailActivity",
                                                    "onWatchRecord update current season ${season.index} ${episode.index}"
                                                )
                                                onSeasonSelected(season, version)
                                            } else if (viewModel.episodeData.value != episode) {
                                                Ln.logError(
                                                    "VideoDetailActivity",
                                                    "onWatchRecord update current episode ${episode.index}"
                                                )
                                                viewModel.episodeData.setValue(episode)
                                                viewModel.fileData.setValue(file)
                                            } else {
                                                Ln.logError(
                                                    "VideoDetailActivity",
                                                    "onWatchRecord update current file ${currentFile.drivePathInfo.toUri()}"
                                                )
                                                // LiveData.setValue notifies observers even when it
                                                // is given the same object, so the views refresh
                                                // with the new progress.
                                                viewModel.fileData.setValue(file)
                                            }
                                            GlobalScope.launchIO {
                                                saveSeasonWatchRecord(currentDetail)
                                            }
                                        } else {
                                            // The other files of the same episode get the watched
                                            // position, but not the total duration, and a save is
                                            // launched for each of them.
                                            file.watchedDuration = position
                                            GlobalScope.launchIO {
                                                saveOtherFileWatchRecord(currentDetail)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // For non-series details, the selected file is updated only when its id matches
                // the record.
                if (history.fileId == currentFile.id) {
                    currentFile.watchedDuration = position
                    currentFile.totalDuration = duration
                    viewModel.fileData.setValue(currentFile)
                    GlobalScope.launchIO {
                        saveWatchRecord(currentDetail)
                    }
                }
                // For movies, every file gets the watched position whatever fileId the record
                // carries, and the movie's own watched duration is updated as well.
                if (currentDetail is MovieDetail) {
                    for (file in currentDetail.files) {
                        file.watchedDuration = position
                    }
                    currentDetail.watchedDuration = position
                    GlobalScope.launchIO {
                        saveMovieWatchRecord(currentDetail)
                    }
                }
            }
        }
    }

    /**
     * Returns null until both a file and a detail are loaded. The start position comes from the
     * season's per-episode value, then the movie's per-file value, then the file's own value.
     */
    fun buildPlayerParam(): IPlayer.Param? {
        val file = viewModel.fileData.value ?: return null
        val detail = viewModel.detailData.value ?: return null

        val seriesWatchedDuration = (viewModel.seasonData.value as? MultiVersionSeason)?.getWatchedDurationOf(viewModel.episodeData.value, file)
        var watchedDuration = seriesWatchedDuration ?: (detail as? MovieDetail)?.getWatchedDurationOf(file) ?: file.watchedDuration
        // The start position is clamped to the file's total duration. For example, watched 5400
        // with total 5000 gives 5000, and a total of 0 always gives 0.
        watchedDuration = if (watchedDuration >= file.totalDuration) { file.totalDuration } else watchedDuration
        val totalDuration = file.totalDuration
        // Series titles fall back to a formatted string made of the series name, the episode index
        // (1 when there is no episode) and the episode name.
        val playerTitle = when (detail) {
            is MovieDetail -> detail.playerTitle ?: detail.name
            is MultiVersionSeriesDetail -> {
                val episode = viewModel.episodeData.value
                episode?.playerTitle
                    ?: ContextUtils.getFormattedString(R.string.video_detail_series_player_title_format,
                        detail.name,
                        episode?.index ?: 1,
                        episode?.name ?: ""
                    )
            }
            is Video -> detail.fileName
            else -> null
        }
        val sessionTitle = when (detail) {
            is MovieDetail -> detail.playerTitle ?: detail.name
            is MultiVersionSeriesDetail -> viewModel.episodeData.value?.sessionTitle ?: detail.name
            is Video -> detail.fileName
            else -> null
        }
        // Only series get a session subtitle. Its fallback uses the same index-and-name defaults.
        val sessionSubtitle = if (detail is MultiVersionSeriesDetail) {
            val episode = viewModel.episodeData.value
            episode?.sessionSubtitle ?: ContextUtils.getFormattedString(R.string.player_bar_cn_sessionSubtitle_format,
                episode?.index ?: 1,
                episode?.name ?: "")
        } else null
        return IPlayer.Param(
            playerTitle = playerTitle,
            sessionTitle = sessionTitle,
            sessionSubtitle = sessionSubtitle,
            startFrom = watchedDuration, hintDuration = totalDuration,
        )
    }

    /**
     * Returns null until both a file and a detail are loaded, and for detail kinds other than
     * these three. The second argument is 2 for MovieDetail, 3 for MultiVersionSeriesDetail and 1
     * for Video.
     */
    fun buildWatchRecord(): WatchRecord? {
        val file = viewModel.fileData.value ?: return null
        val detail = viewModel.detailData.value ?: return null
        val episode = viewModel.episodeData.value
        when (detail) {
            is MovieDetail -> {
                return WatchRecord(file.id, 2, detail.tmdbId,
                    mediaId = detail.id,
                    playerTitle = detail.playerTitle)
            }
            is MultiVersionSeriesDetail -> {
                // For series this throws when seasonData is not a MultiVersionSeason or when no
                // episode is selected.
                val season = viewModel.seasonData.value as MultiVersionSeason
                return WatchRecord(file.id, 3, detail.tmdbId, detail.id, season.id, season.index, episode!!.index,
                    playerTitle = episode.playerTitle,
                    sessionTitle = episode.sessionTitle,
                    sessionSubtitle = episode.sessionSubtitle)
            }
            is Video -> {
                return WatchRecord(file.id, 1, mediaId = detail.id)
            }
        }
        return null
    }

    /** The "edit" menu item: opens the match editor for the shown detail and file, when both are loaded. */
    fun editMedia() {
        launchEditSearch(viewModel.detailData.value ?: return, viewModel.fileData.value ?: return)
    }

    /**
     * mediaType uses the same per-kind codes as buildWatchRecord. A detail kind outside the three
     * listed throws.
     */
    fun launchEditSearch(detail: IDetail, file: File) {
        val seasonIndex = viewModel.seasonData.value as? MultiVersionSeason
        when (detail) {
            is MovieDetail -> {
                editSearchLauncher.launch(
                    EditSearchActivity.Input(
                        mediaType = 2,
                        tmdbId = detail.tmdbId,
                        driveType = null,
                        driveUserId = null,
                        directory = null,
                        seasonNumber = null,
                        mediaFile = file,
                        fileIds = listOf(file.id),
                        from = fromLocation,
                    )
                )
            }
            is MultiVersionSeriesDetail -> {
                // For series, the request describes the whole selected version: its drive type,
                // user and directory, and versionType as seasonNumber. The tmdbId comes from the
                // selected season.
                val version = viewModel.versionData.value
                val episodes = version?.episodes
                val tmdbId = seasonIndex?.tmdbId
                val driveType = version?.driveType
                val driveUserId = version?.driveUserId
                val directory = version?.directory
                val seasonNumber = version?.versionType
                // The representative file is the first file of the first episode. fileIds lists
                // every file of every episode in order; for example, episodes with files [a, b]
                // and [c] give [a, b, c].
                val representativePlaybackFile = episodes?.firstOrNull()?.files?.firstOrNull()
                val seriesFileIds = episodes?.flatMap { ep -> ep.files.map { it.id } } ?: emptyList()
                editSearchLauncher.launch(
                    EditSearchActivity.Input(
                        mediaType = 3,
                        tmdbId = tmdbId,
                        driveType = driveType,
                        driveUserId = driveUserId,
                        directory = directory,
                        seasonNumber = seasonNumber,
                        mediaFile = representativePlaybackFile,
                        fileIds = seriesFileIds,
                        from = fromLocation,
                    )
                )
            }
            is Video -> {
                editSearchLauncher.launch(
                    EditSearchActivity.Input(
                        mediaType = 1,
                        tmdbId = null,
                        driveType = null,
                        driveUserId = null,
                        directory = null,
                        seasonNumber = null,
                        mediaFile = file,
                        fileIds = listOf(file.id),
                        from = fromLocation,
                    )
                )
            }
            else -> error("Unexpected detail type: ${detail::class.java.name}")
        }
    }

    fun removeFragment(resId: Int) {
        (supportFragmentManager.findFragmentById(resId))?.apply {
            supportFragmentManager.beginTransaction()
                .remove(this)
                .commit()
        }
    }

    fun showDeleteDialog() {
        // Confirm goes to DialogClickListener with 11 and this activity; cancel goes to
        // DismissDialogListener with 0.
        PSDefaultDialog.Builder(this).apply {
            setMessage(Gravity.CENTER, getString(R.string.delete_file_alert))
            setPositiveButton(getString(R.string.confirm), DialogClickListener(11, this@VideoDetailActivity))
            addButton(getString(R.string.cancel), DismissDialogListener(0))
        }.show()
    }

    private fun showFragment(fragmentClass: Class<*>, resId: Int) {
        // A fresh instance is always created through the class's no-argument constructor, so each
        // fragment class passed here needs one. The task mode is 0 when the container is already
        // occupied and 1 when it is empty.
        val fragment = fragmentClass.getDeclaredConstructor().newInstance() as Fragment
        if (supportFragmentManager.findFragmentById(resId) != null) {
            showFragment(fragment, resId, true)
        } else {
            showFragment(fragment, resId, false)
        }
    }

    private fun showFragment(newFragment: Fragment, resId: Int, show: Boolean) {
        // Once the fragment manager is destroyed, requests are dropped.
        if (supportFragmentManager.isDestroyed) {
            return
        }
        val runnable = if (show) {
            VideoDetailFragmentTask(this, resId, newFragment, 0)
        } else {
            VideoDetailFragmentTask(this, resId, newFragment, 1)
        }
        // A transaction committed after state is saved throws. The task is therefore queued and
        // replayed by onResumedAgain instead of running now.
        if (supportFragmentManager.isStateSaved) {
            pendingActions.add(runnable)
        } else {
            runnable.run()
        }
    }
}
