/*
 * Shows a download list for one title and starts, pauses or resumes offline caching for each row,
 * working from either an Emby-style item model or a scraped detail model. Callers hand a model
 * over through the companion start functions, and onCreate takes it from the pending fields.
 * onCreate turns that model into DownloadItem rows keyed as sourceType@userId@filePath. It then
 * groups the rows by source type and user and observes the matching task rows, recording each
 * task's file path in taskIdByKey and pushing progress into the adapter. A row tap for a new or
 * resumable row goes through startDownloadIfSupported, checkPermission and a check function before
 * startDownload enqueues an OfflineCacheTask.Builder, while pause and resume rely on the ids the
 * observer has recorded.
 */
package com.netease.briritec.activity

import android.os.Build
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.Gravity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.netease.briritec.R
import com.netease.briritec.adapter.DetailDownloadAdapter
import com.netease.briritec.adapter.DetailDownloadStatus
import com.netease.briritec.adapter.DownloadItem
import com.netease.briritec.adapter.OnDetailDownloadSelectedListener
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityDetailDownloadBinding
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheRunnable
import com.netease.briritec.log.DownloadAddLog
import com.netease.briritec.log.DownloadFailLog
import com.netease.briritec.log.Ln
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.MovieDetail
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.model.Video
import com.netease.briritec.permission.PermissionUtil
import com.netease.briritec.source.AliDiskSource
import com.netease.briritec.source.BaiduDiskSource
import com.netease.briritec.source.DownloadSource
import com.netease.briritec.source.ExternalStorageSource
import com.netease.briritec.source.GuangyaDiskSource
import com.netease.briritec.source.LocalStorageSource
import com.netease.briritec.source.M115DiskSource
import com.netease.briritec.source.M123DiskSource
import com.netease.briritec.source.M139DiskSource
import com.netease.briritec.source.M189DiskSource
import com.netease.briritec.source.SmbSource
import com.netease.briritec.source.SourceManager
import com.netease.briritec.source.WebDAVSource
import com.netease.briritec.source.WoPanSource
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.briritec.utils.setClickListener
import com.netease.briritec.viewmodel.DetailViewModel
import com.netease.libclouddisk.model.EmbyDetailViewModel
import com.ps.common.components.dialog.PSDefaultDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Both models stay null unless a companion start function ran first; in that case the
 * scraped-detail branch of onCreate finds no detail data and builds no rows.
 */
class DetailDownloadActivity : FilmlyActivity() {
    /**
     * Inflated in onCreate before any view is touched, so no member may read it before then.
     */
    lateinit var binding: ActivityDetailDownloadBinding
    /**
     * Taken once from pendingDetailModel in onCreate; read when a scraped-detail row is
     * downloaded.
     */
    var detailModel: DetailViewModel? = null
    /**
     * When non-null, the Emby path is used everywhere: the row list in onCreate, the album request
     * before a first download, and startDownload's embyModel!!.
     */
    var embyModel: EmbyDetailViewModel? = null
    /**
     * Row taps are dispatched on the status ordinal; any other ordinal is ignored.
     */
    val adapter = DetailDownloadAdapter(object : OnDetailDownloadSelectedListener {
        override fun onDetailDownloadSelected(item: DownloadItem) {
            // Status ordinals: 0 starts a new download, 1 and 2 pause the task, 3 and 5 start it again
            when (item.status.ordinal) {
                1, 2 -> {
                    // Emby rows use the same key shape the progress observer writes, so the task
                    // id is found only after the observer has reported a task for this media file;
                    // returning here stops the drive-file branch below from also running.
                    item.embyDownloadInfo?.let { info ->
                        val taskKey = buildTaskKey(info.sourceType, info.sourceUserId, info.embyMediaSource.filePath())
                        val existingKey = findTaskId(taskKey)
                        if (!existingKey.isNullOrEmpty()) {
                            // Launched in GlobalScope, so the pause call is not tied to this
                            // activity's lifecycle and still runs if the screen is closed
                            // meanwhile.
                            GlobalScope.launch {
                                OfflineCacheManager.pauseTask(this@DetailDownloadActivity, existingKey)
                            }
                        } else {
                            Ln.error("DetailDownloadActivity", "pause $existingKey failed, file path is empty!")
                        }
                        // Initializes the activity's lifecycle scope
                        lifecycleScope
                        return
                    }

                    // For drive rows, a pause is sent only when the observer has already recorded
                    // a task for the key; with no recorded id the tap does nothing.
                    item.file?.let { driveFile ->
                        val taskKey = buildTaskKey(driveFile.drivePathInfo.sourceType, driveFile.drivePathInfo.sourceUserId, driveFile.drivePathInfo.filePath)
                        val existingKey = findTaskId(taskKey)
                        if (existingKey != null) {
                            GlobalScope.launch {
                                OfflineCacheManager.pauseTask(this@DetailDownloadActivity, existingKey)
                            }
                        }
                    }
                }

                // For rows that are not DEFAULT, startDownload goes to findExistingTask, which
                // re-adds the recorded task instead of creating a new file.
                3, 5 -> {
                    startDownloadIfSupported(this@DetailDownloadActivity, item)
                }

                0 -> {
                    // Only Emby-opened screens make the album request before a first download.
                    embyModel?.let { model ->
                        // The download starts once the album request has finished, whatever its result.
                        model.createCustomAlbum(lifecycleScope, {
                            startDownloadIfSupported(this@DetailDownloadActivity, item)
                        }) {
                            startDownloadIfSupported(this@DetailDownloadActivity, item)
                        }
                    } ?: run {
                        // Screens opened for a scraped detail model start the download straight
                        // away.
                        startDownloadIfSupported(this@DetailDownloadActivity, item)
                    }
                }
            }
        }
    })

    /**
     * Mirrors adapter.items after each setItems in onCreate; onResume and the progress observers
     * are built from it, and both do nothing when it is empty.
     */
    val selectedItems = ArrayList<DownloadItem>()

    fun checkPermission(function: () -> Unit) {
        // The flag is saved before the system prompt appears, so the notification request happens
        // at most once. On API 33+ that first call runs function once the user grants or denies.
        // Every later call runs function at once, whatever was granted.
        val hasRequested = SharedPref.getBoolean("download_has_request_notification", false)
        if (hasRequested) {
            function()
            return
        } else {
            SharedPref.editor().putBoolean("download_has_request_notification", true).apply()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // onRationaleReady proceeds with the request so the system prompt still appears,
                // and each of the four outcomes runs function exactly once.
                PermissionUtil.requestPermission(this, object : PermissionUtil.SinglePermissionCallback() {
                    override fun onGranted() {
                        function()
                    }

                    override fun onDenied() {
                        function()
                    }

                    override fun onShowRationale() {
                        function()
                    }

                    override fun onNeverAskAgain() {
                        function()
                    }

                    override fun onRationaleReady(processor: PermissionUtil.RationaleProcessor) {
                        processor.proceed()
                    }
                }, "android.permission.POST_NOTIFICATIONS")
                // Returning here keeps function from also running synchronously before the user
                // answers.
                return
            }
            // Below API 33 there is no runtime notification permission, so function runs at once,
            // yet the flag is still stored.
            function()
        }
    }

    /**
     * Reconciles row statuses with the stored tasks each time the screen comes to the foreground,
     * including the first time right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (selectedItems.isEmpty()) {
            return
        }

        // A row with neither a drive file nor Emby info cannot form a task key, so it is dropped.
        val finalItems = selectedItems.filter {
            it.file != null || it.embyDownloadInfo != null
        }

        // Grouping by source type and user lets queryTasks run once per pair; for example, two
        // webdav rows of user u1 and one smb row of user u2 give two queries, in first-seen order.
        data class MapKey(val sourceType: String, val userId: String)
        val map = LinkedHashMap<MapKey, ArrayList<String>>()
        finalItems.forEach { item ->
            val driveFile = item.file
            val selectedDriveFile = item.file
            val embyInfo = item.embyDownloadInfo
            /**
             * The !! relies on the filter above: when the drive file is null, the Emby info must
             * be non-null.
             */
            val key = MapKey(
                driveFile?.drivePathInfo?.sourceType ?: embyInfo?.sourceType!!,
                driveFile?.drivePathInfo?.sourceUserId ?: embyInfo?.sourceUserId!!
            )
            val list = map.getOrPut(key, ::ArrayList)
            val filePath = selectedDriveFile?.drivePathInfo?.filePath
                ?: embyInfo?.embyMediaSource?.filePath()!!
            list.add(filePath)
        }
        val items = adapter.items
        // Only rows that already left DEFAULT are handed to refreshStatus; rows never downloaded
        // are left as they are.
        val filteredItems = items.filter { item ->
            item.status != DetailDownloadStatus.DEFAULT
        }
        Ln.debug("DetailDownloadActivity", "onRealResume, nonDefaultList, ${filteredItems.size}, $filteredItems")
        // The queries run on the IO dispatcher and each result is applied on the main thread, once
        // per group with the same filtered row list.
        lifecycleScope.launchIO {
            for ((key, filePaths) in map) {
                val tasks = OfflineCacheManager.queryTasks(key.sourceType, key.userId, filePaths)
                withMain { adapter.refreshStatus(filteredItems, tasks) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailDownloadBinding.inflate(layoutInflater)
        // The pending models are moved into instance fields and then cleared, so the companion no
        // longer holds them; a second start before this onCreate would have replaced the pending
        // value.
        detailModel = pendingDetailModel
        embyModel = pendingEmbyDetailModel
        pendingDetailModel = null
        pendingEmbyDetailModel = null
        setContentView(binding.root)
        // The root is padded by the system bar insets, so content is not drawn under the status or
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.backButton.setOnClickListener { finish() }
        // Back always finishes this screen, the same as the back button.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        binding.listView.addItemDecoration(BottomPaddingItemDecoration(ContextUtils.dpToPx(16f)))
        binding.listView.adapter = adapter
        // Taps on these outer containers close the screen.
        binding.container.setClickListener(true) { finish() }
        binding.secondContainer.setClickListener(true) { finish() }
        binding.tagLayout.setClickListener(true) { finish() }
        // The footer downloads every row, the info line opens the download manager.
        binding.footerLayout.setClickListener(true, DetailDownloadClickHandler(this, 0))
        binding.infoLayout.setClickListener(true, DetailDownloadClickHandler(this, 1))
        // The Emby branch reads the selected season's cached episodes first and falls back to
        // episodesCache under the season id; with no episodes the item is treated as a single
        // title.
        if (embyModel != null) {
            val selectedSeasonData = embyModel!!.selectedSeasonData
            val itemData = embyModel!!.detailData.value

            itemData?.let { response ->
                val movieTitle = response.name
                val sourceData = embyModel!!.sourceData.value

                sourceData?.let { source ->
                    var episodes = selectedSeasonData.value?.cacheEpisodes?.items

                    if (episodes == null) {
                        episodes =
                            embyModel!!.episodesCache[selectedSeasonData.value?.id]?.items
                    }

                    if (episodes != null && episodes.isNotEmpty()) {
                        val season = selectedSeasonData.value
                        season?.let {
                            binding.statusText.text = movieTitle + " " + season.name
                            // One row per episode, from its first media source; episodes with no
                            // media source give null and are filtered out. A row title is
                            // indexNumber plus name, for example "3.Pilot".
                            val itemList = episodes.map { episode ->
                                val episodeSrc = episode.mediaSources.firstOrNull()
                                episodeSrc?.let {
                                    DownloadItem(
                                        buildTaskKey(source.sourceType, source.userName, episodeSrc.filePath()),
                                        source.name,
                                        episode.indexNumber.toString() + "." + episode.name,
                                        null,
                                        DownloadSource.EmbyDownloadInfo(
                                            episode.id,
                                            episode.name,
                                            if (response.id.isEmpty()) embyModel!!.itemData.value?.id else response.id,
                                            response.name,
                                            season.id,
                                            season.name,
                                            episode.indexNumber,
                                            season.indexNumber,
                                            episodeSrc.size,
                                            (episodeSrc.runTimeTicks ?: 0L) / 10000000,
                                            episodeSrc.getVideoHeight(),
                                            episodeSrc.getVideoWidth(),
                                            source.sourceType,
                                            source.userName,
                                            episodeSrc
                                        )
                                    )
                                }
                            }.filter {
                                it != null
                            }.map {
                                it!!
                            }

                            adapter.setItems(itemList)

                            // The index is taken over episodes that have a media source, the same
                            // ones that became rows, so it matches the row position; -1
                            // (NO_POSITION) means the selected id is not in the list and no scroll
                            // happens.
                            val episodeIndex = run {
                                val selectedId = embyModel!!.selectedIdData.value
                                episodes.filter { it.mediaSources.firstOrNull() != null }.indexOfFirst { it.id == selectedId }
                            }
                            if (episodeIndex != RecyclerView.NO_POSITION) {
                                val context = binding.root.context
                                val smoothScroller = LinearSmoothScroller(context).apply {
                                    targetPosition = episodeIndex
                                }
                                val layoutManager = binding.listView.layoutManager as LinearLayoutManager
                                // Jumps to the row at once and then starts a smooth scroll to the
                                // same target.
                                layoutManager.scrollToPosition(if (episodeIndex < 0) 0 else episodeIndex)
                                layoutManager.startSmoothScroll(smoothScroller)
                            }

                            selectedItems.clear()
                            selectedItems.addAll(adapter.items)
                        }
                    } else {
                        // With no episode list, every media source of the item becomes its own row
                        // under the item's name, with the series and season fields left null.
                        binding.statusText.text = response.name
                        val list1 = response.mediaSources.map { mediaSource ->
                            DownloadItem(
                                buildTaskKey(source.sourceType, source.userName, mediaSource.filePath()),
                                source.name,
                                response.name,
                                null,
                                DownloadSource.EmbyDownloadInfo(
                                    response.id,
                                    response.name,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    mediaSource.size,
                                    (mediaSource.runTimeTicks ?: 0L) / 10000000,
                                    mediaSource.getVideoHeight(),
                                    mediaSource.getVideoWidth(),
                                    source.sourceType,
                                    source.userName,
                                    mediaSource
                                )
                            )
                        }
                        adapter.setItems(list1)

                        selectedItems.clear()
                        selectedItems.addAll(adapter.items)
                    }
                }
            }
        } else {
            // The scraped-detail branch needs a display name per drive user, taken from the
            // current source list.
            val detailData = detailModel?.detailData?.value
            val sources = SourceManager.copySources

            // Maps each source's user id to the name shown on the row; an unlisted type is keyed
            // by its DownloadSource path, or "" if it is not a DownloadSource, and gets "" as its
            // name. On a duplicate key associateBy keeps the last source.
            val userMap = sources.associateBy ({
                when (it) {
                    is BaiduDiskSource -> it.userId
                    is M115DiskSource -> it.userId
                    is M189DiskSource -> it.userId
                    is WebDAVSource -> it.userId
                    is AliDiskSource -> it.userId
                    is M123DiskSource -> it.userId
                    is M139DiskSource -> it.userId
                    is SmbSource -> it.userId
                    is WoPanSource -> it.userId
                    is GuangyaDiskSource -> it.userId

                    is LocalStorageSource -> it.userId
                    is ExternalStorageSource -> it.userId

                    else -> (it as? DownloadSource)?.path ?: ""
                }
            }, {
                when (it) {
                    is BaiduDiskSource -> it.username
                    is M115DiskSource -> it.username
                    is M189DiskSource -> it.username
                    is WebDAVSource -> it.username
                    is AliDiskSource -> it.username
                    is M123DiskSource -> it.username
                    is M139DiskSource -> it.username
                    is SmbSource -> it.username
                    is WoPanSource -> it.username
                    is GuangyaDiskSource -> it.username

                    is LocalStorageSource -> it.nickName
                    is ExternalStorageSource -> it.nickName

                    else -> ""
                }
            })

            val title = detailModel?.titleData?.value
            binding.statusText.text = title

            // A movie gives one row per file, all under the same title, and rows are built only
            // when both the title and the file list are non-empty.
            if (detailData is MovieDetail) {
                val fileList = detailModel?.filesData?.value
                if (!title.isNullOrEmpty() && !fileList.isNullOrEmpty()) {
                    val list2 = fileList.map { file ->
                        DownloadItem(
                            buildTaskKey(file.drivePathInfo.sourceType, file.drivePathInfo.sourceUserId, file.drivePathInfo.filePath),
                            userMap[file.drivePathInfo.sourceUserId] ?: "",
                            title,
                            file,
                            null
                        )
                    }
                    adapter.setItems(list2)

                    selectedItems.clear()
                    selectedItems.addAll(adapter.items)
                }
            } else if (detailData is MultiVersionSeriesDetail) {
                val currentVersion = detailModel?.versionData?.value
                val episodes = currentVersion?.episodes

                if (currentVersion != null && !episodes.isNullOrEmpty()) {
                    // A series version gives one row per episode from its first file; episodes
                    // without files are dropped.
                    val list3 = episodes.map {
                        it.files.firstOrNull()?.let { videoFile ->
                            DownloadItem(
                                buildTaskKey(videoFile.drivePathInfo.sourceType, videoFile.drivePathInfo.sourceUserId, videoFile.drivePathInfo.filePath),
                                userMap[it.files.firstOrNull()?.drivePathInfo?.sourceUserId] ?: "",
                                it.name,
                                it.files.firstOrNull(),
                                null
                            )
                        }
                    }.filter {
                        it != null
                    }.map {
                        it!!
                    }

                    adapter.setItems(list3)

                    // The episode to scroll to is the current episode, or else the season's last
                    // played one; with neither, index 1 is looked for.
                    val selectedEpisode = detailModel?.episodeData?.value ?: detailModel?.seasonData?.value?.lastPlayedEpisode()
                    val episodeIndex = run {
                        val selectedId = selectedEpisode?.index ?: 1
                        episodes.filter { it.files.firstOrNull() != null }.indexOfFirst { it.index == selectedId }
                    }
                    if (episodeIndex != RecyclerView.NO_POSITION) {
                        val context = binding.root.context
                        val smoothScroller = LinearSmoothScroller(context).apply {
                            targetPosition = episodeIndex
                        }
                        val layoutManager = binding.listView.layoutManager as LinearLayoutManager
                        layoutManager.scrollToPosition(if (episodeIndex < 0) 0 else episodeIndex)
                        layoutManager.startSmoothScroll(smoothScroller)
                    }

                    selectedItems.clear()
                    selectedItems.addAll(adapter.items)
                }
            } else if (detailData is Video) {
                // A single video gives exactly one row when both the title and the file are
                // present.
                val file = detailModel?.fileData?.value
                if (!title.isNullOrEmpty() && file != null) {
                    val list4 = listOf(
                        DownloadItem(
                            buildTaskKey(file.drivePathInfo.sourceType, file.drivePathInfo.sourceUserId, file.drivePathInfo.filePath),
                            userMap[file.drivePathInfo.sourceUserId] ?: "",
                            title,
                            file,
                            null
                        )
                    )
                    adapter.setItems(list4)

                    selectedItems.clear()
                    selectedItems.addAll(adapter.items)
                }
            } else {
                // For any other detail type no rows are set, and selectedItems simply mirrors
                // whatever the adapter already holds.
                selectedItems.clear()
                selectedItems.addAll(adapter.items)
            }
        }

        // Free bytes on the data partition are shown in the title text, formatted by
        // StringUtils.formatFileSize.
        val statFs = StatFs(Environment.getDataDirectory().absolutePath)
        val availableBytes = statFs.availableBytes
        binding.titleText.text = getString(R.string.remaining_space, StringUtils.formatFileSize(availableBytes))

        // 观察下载进度更新
        if (selectedItems.isNotEmpty()) {
            // Rows are grouped by source type and user in the same way as in onResume, so one
            // observer is registered per pair.
            val finalItems = selectedItems.filter {
                it.file != null || it.embyDownloadInfo != null
            }

            data class MapKey(val sourceType: String, val userId: String)
            val mapping = LinkedHashMap<MapKey, ArrayList<String>>()
            finalItems.forEach { item ->
                val driveFile = item.file
                val embyInfo = item.embyDownloadInfo
                val key = if (driveFile != null) {
                    MapKey(driveFile.drivePathInfo.sourceType, driveFile.drivePathInfo.sourceUserId)
                } else {
                    MapKey(embyInfo!!.sourceType, embyInfo.sourceUserId)
                }
                val list = mapping.getOrPut(key, ::ArrayList)
                val filePath = if (driveFile != null) {
                    driveFile.drivePathInfo.filePath
                } else {
                    embyInfo!!.embyMediaSource.filePath()
                }
                list.add(filePath)
            }

            mapping.forEach { (key, filePathList) ->
                Ln.info("DetailDownloadActivity", "observeProgress map: ${key.sourceType}, ${key.userId}, $filePathList")
                // Each observer is bound to this activity's lifecycle; every emission records
                // task.file.path under the row key, and that path is the id later passed to
                // pauseTask and addTask.
                OfflineCacheManager.taskDao.observeByStates(key.sourceType, key.userId, filePathList).observe(this@DetailDownloadActivity) { tasks ->
                    for (task in tasks) {
                        val taskKey = buildTaskKey(key.sourceType, key.userId, task.mediaFilePath)
                        // Writes take the same lock that findTaskId reads under.
                        synchronized(taskIdByKey) {
                            taskIdByKey[taskKey] = task.file.path
                        }
                        adapter.setProgressOnItem(taskKey, task)
                    }
                }
            }
        }

        // Called once per onCreate, after the observers are registered.
        OfflineCacheManager.resumeAll(this)
    }

    /**
     * Creates a new cache task for a DEFAULT row; a row in any other status is handed to
     * findExistingTask instead.
     */
    fun startDownload(activity: DetailDownloadActivity, item: DownloadItem) {
        // New downloads are refused once the stored task count reaches 300.
        if (OfflineCacheManager.taskDao.count() >= 300) {
            ToastUtil.showResource(R.string.download_exceed_max_allowed)
            return
        }

        val embyDownloadInfo = item.embyDownloadInfo
        if (embyDownloadInfo != null) {
            if (item.status != DetailDownloadStatus.DEFAULT) {
                activity.findExistingTask(item)
                return
            }
            val sourceUserId = embyDownloadInfo.sourceUserId
            val sourceType = embyDownloadInfo.sourceType
            val mediaSource = embyDownloadInfo.embyMediaSource
            // If no registered source matches the type and user, nothing is enqueued and no
            // message is shown.
            val sourceHolder = SourceManager.findSourceByTypeAndUser(sourceType, sourceUserId)
            sourceHolder?.let { source ->
                val downloadSource = DownloadSource.empty
                val model = activity.embyModel!!
                // The DownloadSource.empty lock is held while the target path is chosen and its
                // temporary file created, so other code locking the same object does not run in
                // between.
                val fileInfo = synchronized(downloadSource) {
                    val filePath = embyDownloadInfo.embyMediaSource.filePath()
                    val fileName = java.io.File(filePath).name
                    val extension = java.io.File(fileName).extension

                    val type: Int
                    val targetPath: String
                    // A playable model goes under seriesDir/seriesName/seasonName with a name such
                    // as "Show.S01E05" for season 1, episode 5; missing numbers become 0, giving
                    // S00E00.
                    if (model.isPlayable()) {
                        val seasonName = model.selectedSeasonData.value?.name
                        val seriesName = model.selectedSeasonData.value?.seriesName
                        val seasonIndex = embyDownloadInfo.seasonNumber ?: 0
                        val episodeIndex = embyDownloadInfo.episodeNumber ?: 0

                        targetPath = DownloadSource.resolveUniqueFilePath(
                            "${downloadSource.seriesDirPath}/$seriesName/$seasonName",
                            "$seriesName.S${"%02d".format(seasonIndex)}E${"%02d".format(episodeIndex)}",
                            "", extension, true
                        )
                        type = 3
                    } else {
                        val response = model.detailData.value
                        // A detail that is not a Movie is only logged and is still stored under
                        // the movie directory, named by the item name.
                        if (response == null || response.type != "Movie") {
                            Ln.warn("DownloadSource", "create file for download for other type: ${model.itemData}")
                        }
                        val movieName = embyDownloadInfo.itemName
                        targetPath = DownloadSource.resolveUniqueFilePath(
                            downloadSource.movieDirPath,
                            movieName, "", extension, true
                        )
                        type = 2
                    }

                    try {
                        Ln.debug("DownloadSource", "created download file: $targetPath")

                        // Only the temporary file and its parent directories are created here; the
                        // target file itself is not.
                        val typeFile = java.io.File(targetPath).apply {
                            val cacheFile = OfflineCacheRunnable.getTmpFile(this)
                            java.io.File(cacheFile.parent!!).mkdirs()
                            cacheFile.createNewFile()
                        }

                        val extInfo = DownloadSource.VideoInfo(targetPath, null, embyDownloadInfo, type)
                        Pair(typeFile, extInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The out-of-space toast is shown only when the IOException message
                        // contains "No space left on device"; any exception yields null, so no
                        // task is enqueued.
                        if (e is IOException && e.message?.contains("No space left on device") == true) {
                            ToastUtil.showResource(R.string.no_available_space)
                        }
                        Ln.error("DownloadSource", "created download exception: ${e.stackTraceToString()}")
                        null
                    }
                }

                fileInfo?.let { info ->
                    val (targetFile, targetVideoInfo) = info
                    // The expected size is the media source size, or 0 when unknown.
                    val task = OfflineCacheTask.Builder(
                        source.type(),
                        sourceUserId,
                        targetVideoInfo,
                        targetFile,
                        mediaSource.size ?: 0L,
                        OfflineCacheTask.Type.VIDEO
                    )
                    OfflineCacheManager.enqueue(activity, task)
                    EventLogger.logEvent(DownloadAddLog(sourceType, source.isValid()))
                }
            }
        } else {
            if (item.status != DetailDownloadStatus.DEFAULT) {
                activity.findExistingTask(item)
                return
            }
            // A drive row needs detail data, a matching source and a non-null result from
            // createDownloadFile; if any is missing, nothing is enqueued.
            item.file?.let { driveFile ->
                activity.detailModel?.detailData?.value?.let { data ->
                    val sourceType = driveFile.drivePathInfo.sourceType
                    val sourceUserId = driveFile.drivePathInfo.sourceUserId
                    SourceManager.findSourceByTypeAndUser(sourceType, sourceUserId)?.let { source ->
                        DownloadSource.createDownloadFile(DownloadSource.empty, source, data, driveFile)?.let { info ->
                            val (targetFile, targetVideoInfo) = info
                            val task = OfflineCacheTask.Builder(
                                source.type(),
                                sourceUserId,
                                targetVideoInfo,
                                targetFile,
                                driveFile.size ?: 0L,
                                OfflineCacheTask.Type.VIDEO
                            )
                            OfflineCacheManager.enqueue(activity, task)
                            EventLogger.logEvent(DownloadAddLog(driveFile.sourceType(), source.isValid()))
                        }
                    }
                }
            }
        }
    }

    /**
     * Refuses sources outside downloadableSourceTypes with a toast, then runs the check functions
     * behind checkPermission.
     */
    fun startDownloadIfSupported(activity: DetailDownloadActivity, item: DownloadItem) {
        val embyDownloadInfo = item.embyDownloadInfo
        if (embyDownloadInfo != null) {
            val sourceType = embyDownloadInfo.sourceType
            // An unknown media size counts as 0 bytes.
            val size = embyDownloadInfo.embyMediaSource.size ?: 0L

            if (sourceType !in downloadableSourceTypes) {
                ToastUtil.showResource(R.string.source_not_support_offline_cache)
                return
            }

            // Free space first, then the mobile-data confirmation, then the download.
            activity.checkPermission {
                DownloadEmbyCheckFunction(size, activity, item, 0).invoke()
            }
            return
        }

        // The return inside the let leaves startDownloadIfSupported itself, so no permission check
        // runs for an unsupported source.
        item.file?.let { driveFile ->
            driveFile.drivePathInfo?.let { drivePathInfo ->
                if (drivePathInfo.sourceType !in downloadableSourceTypes) {
                    ToastUtil.showResource(R.string.source_not_support_offline_cache)
                    return
                }

                activity.checkPermission {
                    DownloadCheckFunction(activity, item, -1).invoke()
                }
            }
        }
    }

    /**
     * Runs func at once, after a confirmation dialog, or not at all, depending on the last known
     * network state and the user's mobile-data setting.
     */
    fun confirmDownload(item: DownloadItem?, size: String, func: () -> Unit) {
        val isNetworkAvailable = NetworkStateMonitor.lastNetworkAvailable
        // With no network only a toast is shown; a failure event with code "1000" is logged for
        // drive rows, while Emby rows log nothing.
        if (!isNetworkAvailable) {
            ToastUtil.showResource(R.string.no_network_download)
            item?.file?.drivePathInfo?.let {
                val source = SourceManager.findSourceByTypeAndUser(it.sourceType, it.sourceUserId)
                EventLogger.logEvent(
                    DownloadFailLog(
                        it.sourceType, "1000", "network disconnected(start failed)",
                        source?.isValid() ?: false
                    )
                )
            }
            return
        }

        // If either flag is true, func runs without a dialog.
        if (SharedPref.isMobileDataDownloadAllowed() || NetworkStateMonitor.lastNetworkUp) {
            func()
            return
        }

        // An empty size or "0 B" gives the generic tip; otherwise the reminder names the size, for
        // example "1.2 GB".
        val tip = if (size.isEmpty() || size == "0 B") {
            getString(R.string.dialog_title_tip)
        } else {
            getString(R.string.download_data_connection_reminder2, size)
        }

        // The dialog cannot be dismissed by tapping outside; only the confirm button runs func,
        // and cancel does nothing.
        PSDefaultDialog.Builder(this).apply {
            setMessage(Gravity.CENTER, tip)
            setPositiveButton(getString(R.string.confirm_download)) { _, _ -> func() }
            addButton(getString(R.string.dialog_button_cancel)) { _, _ -> }
            cancelable = false
            show()
        }
    }

    /**
     * Shows the free and needed sizes; func runs only when the delete button is pressed.
     */
    fun showInsufficientSpaceDialog(availableBytes: Long, sizeBytes: Long, func: () -> Unit) {
        PSDefaultDialog.Builder(this).apply {
            val tip = getString(R.string.confirm_download_no_space, StringUtils.formatFileSize(availableBytes), StringUtils.formatFileSize(sizeBytes))
            setMessage(Gravity.CENTER, tip)
            setPositiveButton(getString(R.string.delete)) { _, _ -> func() }
            addButton(getString(R.string.dialog_button_cancel)) { _, _ -> }
            cancelable = false
            show()
        }
    }

    /**
     * Filled only by the progress observers in onCreate, keyed by buildTaskKey, holding each
     * task's file path; tap handlers read it through findTaskId.
     */
    val taskIdByKey = LinkedHashMap<String, String>()
    fun findTaskId(key: String): String? {
        synchronized (taskIdByKey) {
            return taskIdByKey[key]
        }
    }

    /**
     * Tries the Emby info first and then the drive file; it returns null when no task id has been
     * recorded for the row's key, and returns null with an error log when addTask finds no task.
     */
    fun findExistingTask(item: DownloadItem): OfflineCacheTask.Builder? {
        item.embyDownloadInfo?.let {
            val taskKey = buildTaskKey(it.sourceType, it.sourceUserId, it.embyMediaSource.filePath())
            val existingKey = findTaskId(taskKey)
            return existingKey?.let { pendingKey ->
                val task = OfflineCacheManager.addTask(this@DetailDownloadActivity, pendingKey)
                if (task == null) {
                    Ln.error("DetailDownloadActivity", "continue $pendingKey failed, task not found in db")
                }
                return task
            }
        }
        item.file?.let {
            // Drive files build their key through their own sourceType, sourceUserId and filePath
            // accessors.
            val taskKey = buildTaskKey(it.sourceType(), it.sourceUserId(), it.filePath())
            val existingKey = findTaskId(taskKey)
            return existingKey?.let { pendingKey ->
                val task = OfflineCacheManager.addTask(this@DetailDownloadActivity, pendingKey)
                if (task == null) {
                    Ln.error("DetailDownloadActivity", "continue $pendingKey failed, task not found in db")
                }
                return task
            }
        }
        return null
    }

    companion object {
        /**
         * These hold the model between a start call and the next onCreate, which clears them.
         */
        var pendingDetailModel: DetailViewModel? = null
        var pendingEmbyDetailModel: EmbyDetailViewModel? = null

        /** Opens the download screen for a scraped title's detail model. */
        fun start(context: Context, model: DetailViewModel) {
            pendingDetailModel = model
            context.startActivity(Intent(context, DetailDownloadActivity::class.java))
        }

        /** Opens the download screen for an Emby item's detail model. */
        fun start(context: Context, model: EmbyDetailViewModel) {
            pendingEmbyDetailModel = model
            context.startActivity(Intent(context, DetailDownloadActivity::class.java))
        }

        /**
         * Only these source types can be cached offline; startDownloadIfSupported checks both Emby
         * and drive rows against this list.
         */
        val downloadableSourceTypes = listOf(
            "webdav",
            "baidudrive",
            "m115drive",
            "m189drive",
            "alidrive",
            "m139drive",
            "m123drive",
            "wopan",
            "guangya",
            "emby",
            "jellyfin",
            "fnos",
            "smb",
            "zspace",
        )

        /**
         * Joins the three parts with '@', for example "webdav@u1@/Movies/a.mkv"; rows, observers
         * and tap handlers must all build keys through this function to match.
         */
        fun buildTaskKey(sourceType: String, userId: String, filePath: String): String {
            return "$sourceType@$userId@$filePath"
        }
    }
}
