/*
 * Runs one of many small callbacks through a single `Function1`, with `caseId` choosing the
 * branch. The constructor captures `receiver` and `argument`, and `invoke` supplies the third
 * value. Each branch casts the three to the types it expects, so a mismatch fails with
 * `ClassCastException` at call time rather than at construction. The branches cover Room-style
 * inserts and `offline_cache_task` queries on an `SQLiteConnection`, version-upgrade and popup
 * click handling, episode-menu navigation through the player playlist, debounced view posts, and
 * latch bookkeeping. Most branches return `Unit`; the query, callback-forwarding and text-window
 * branches return a computed value.
 */
package com.netease.filmlytv.database.dao

import android.content.Intent
import com.netease.briritec.database.dao.SourceRevision
import com.netease.briritec.database.dao.SourceRevisionsDao_Impl
import com.netease.briritec.database.dao.SubtitleSelectedDao_Impl
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.factory.ServiceFactory
import com.briritec.libplayer.CaseDispatchFunction
import com.netease.briritec.R
import com.netease.briritec.activity.VideoDescActivity
import com.netease.briritec.activity.AlbumListActionHandler
import com.netease.briritec.activity.ActivityClickAction
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.dialog.VersionUpgradeDialogFragment
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.download.internal.OfflineCacheCallback
import com.netease.briritec.download.internal.OfflineCacheModule
import com.netease.briritec.download.internal.OfflineCacheTaskDao_Impl
import com.netease.filmlytv.fragment.AddToAlbumCallback
import com.netease.briritec.fragment.BaseVideoPosterFragment
import com.netease.filmlytv.fragment.EmbyPlayListTabFragment
import com.netease.filmlytv.fragment.EmbyVideoDescFragment
import com.netease.briritec.fragment.EmbyVideoEpisodesFragment
import com.netease.briritec.fragment.FileTreeFragment
import com.netease.briritec.fragment.FragmentDeferredAction
import com.netease.briritec.fragment.FragmentLambda
import androidx.fragment.app.activityViewModels
import com.netease.briritec.fragment.PlayListTabFragment
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.netease.briritec.fragment.VideoDescFragment
import com.netease.briritec.fragment.VideoEpisodesFragment
import com.briritec.libplayer.PlayerViewModel
import com.netease.briritec.fragment.VideoSeriesFragment
import com.netease.briritec.log.PlayMenuClickLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.Jumper
import com.netease.briritec.model.SubtitleSelectedInfo
import com.netease.briritec.model.VideoSize
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.VersionResponse
import com.netease.filmlytv.play.EmbyPlayable
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.CappedTargetScope
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.VersionChecker
import com.netease.briritec.widget.CustomAlbumPopupWindow
import com.netease.briritec.widget.DispatchRunnable
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbySeason
import com.ps.framework.utils.IntentUtils
import java.io.File
import java.net.URISyntaxException
import java.util.concurrent.CountDownLatch

/**
 * Shared one-argument callback; [caseId] selects which of the bundled behaviours runs
 * with the captured [receiver] and [argument].
 */
class DaoLambdaDispatcher(
    val receiver: Any?,
    val caseId: Int,
    val argument: Any?
) : Function1<Any?, Any?> {

    /**
     * `caseId` is fixed at construction, so a given instance always runs the same branch. The
     * return value is that branch's last expression or its explicit `return`.
     */
    override fun invoke(value: Any?): Any? {
        // Unlisted ids, including negative ones, fall to the `else` branch, which treats the
        // captured values as text, a matcher and a start index.
        return when (caseId) {
            0 -> {
                // Inserts the captured batch of `SourceRevision` rows through the DAO's insert
                // adapter, on the connection passed at call time.
                val dao = receiver as SourceRevisionsDao_Impl
                val list = argument as List<*>
                val connection = value as SQLiteConnection
                // The cast to `List<SourceRevision>` is unchecked, so element types are not
                // verified here. A wrong element would only fail inside `insert`.
                dao.insertAdapter.insert(connection, list as List<SourceRevision>)
                Unit
            }
            1 -> {
                // Same pattern as case 0, but it inserts a single `SubtitleSelectedInfo` row
                // instead of a list.
                val dao = receiver as SubtitleSelectedDao_Impl
                val info = argument as SubtitleSelectedInfo
                val connection = value as SQLiteConnection
                dao.insertAdapter.insert(connection, info)
                Unit
            }
            2 -> {
                // Same pattern again for one `VideoSize` row. The connection is the value handed
                // in by `invoke`.
                val dao = receiver as com.netease.briritec.database.dao.VideoSizeDao_Impl
                val size = argument as VideoSize
                val connection = value as androidx.sqlite.SQLiteConnection
                dao.insertAdapter.insert(connection, size)
                Unit
            }
            3 -> {
                // Handles a click on the upgrade dialog, with the captured version response and
                // dialog; the clicked view supplies the `Context`.
                val response = receiver as VersionResponse
                val dialog = argument as VersionUpgradeDialogFragment
                val view = value as android.view.View
                // The external-launch path is taken only when the response asks for an external
                // forced upgrade and forcing is actually in effect; every other case opens the
                // upgrade page.
                if (response.useExternalForceUpgrade && response.shouldForceUpgrade()) {
                    val context = view.context
                    var intent: Intent? = null
                    var installed = false
                    // First pass: only URIs whose channel equals the saved channel are tried.
                    // Within them, the first intent string that parses and resolves to at least
                    // one activity wins, and the labelled break leaves both loops.
                    outer@for (uri in response.upgradeUri) {
                        if (uri.channel == SharedPref.getSavedChannel()) {
                            for (str in uri.intents) {
                                try {
                                    intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME)
                                    if (intent != null && context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()) {
                                        installed = true
                                        break@outer
                                    }
                                } catch (e: URISyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Second pass, used only when the channel-matched pass found nothing
                    // resolvable. It repeats the search over every URI regardless of channel.
                    if (!installed) {
                        // The first pass assigns `intent` before checking it resolves, so it may
                        // still hold a parsed but unresolvable intent. Clearing it keeps that
                        // intent from being launched when the second pass also finds nothing.
                        intent = null
                        outer@for (uri in response.upgradeUri) {
                            for (str in uri.intents) {
                                try {
                                    val candidate = Intent.parseUri(str, Intent.URI_INTENT_SCHEME)
                                    if (candidate != null && context.packageManager.queryIntentActivities(candidate, 0).isNotEmpty()) {
                                        intent = candidate
                                        break@outer
                                    }
                                } catch (e: URISyntaxException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // When neither pass finds a resolvable intent, nothing is launched and the
                    // dialog stays as it is. This branch never dismisses the dialog.
                    if (intent != null) {
                        IntentUtils.startActivity(view.context, intent)
                    }
                } else {
                    // Non-external path: the upgrade page opens first, then the dialog is closed
                    // only for optional upgrades, so a forced upgrade keeps the dialog on screen.
                    VersionChecker.openUpgradePage(view.context, response)
                    if (!response.shouldForceUpgrade()) {
                        dialog.dismiss()
                    }
                }
                Unit
            }
            4 -> {
                val module = receiver as OfflineCacheModule
                val callback = argument as OfflineCacheCallback
                val throwable = value as Throwable
                // The offline cache callback runs while holding the module's monitor, so it is
                // serialized with other code that synchronizes on the same module.
                synchronized(module) {
                    // The callback's result becomes this invoke's result. It must be a `Boolean`,
                    // or the cast throws.
                    callback.invoke(throwable) as Boolean
                }
            }
            5 -> {
                // Looks up one offline cache task by its file. The file is turned into its stored
                // text form by the DAO's converters before binding.
                val dao = receiver as OfflineCacheTaskDao_Impl
                val file = argument as File
                val connection = value as SQLiteConnection
                val statement = connection.prepare(
                    "SELECT * FROM `offline_cache_task` WHERE `file` = ?"
                )
                var result: OfflineCacheTask? = null
                try {
                    // SQLite bind positions start at 1, and this query has a single placeholder.
                    var argIndex = 1
                    val converters = dao.converters
                    val fileValue = converters.fromFile(file)
                    statement.bindText(argIndex, fileValue)
                    // Column positions are resolved by name once, before stepping.
                    // `getColumnIndexOrThrow` fails immediately if the table lacks any expected
                    // column.
                    val cursorIndexOfSourceType = getColumnIndexOrThrow(statement, "sourceType")
                    val cursorIndexOfSourceUserId = getColumnIndexOrThrow(statement, "sourceUserId")
                    val cursorIndexOfMediaFilePath = getColumnIndexOrThrow(statement, "mediaFilePath")
                    val cursorIndexOfVideoInfo = getColumnIndexOrThrow(statement, "videoInfo")
                    val cursorIndexOfOfflineCacheTaskFile = getColumnIndexOrThrow(statement, "file")
                    val cursorIndexOfSofar = getColumnIndexOrThrow(statement, "sofar")
                    val cursorIndexOfSyncSofar = getColumnIndexOrThrow(statement, "syncSofar")
                    val cursorIndexOfTotal = getColumnIndexOrThrow(statement, "total")
                    val cursorIndexOfAllowDownloadInMeteredNetwork = getColumnIndexOrThrow(statement, "allowDownloadInMeteredNetwork")
                    val cursorIndexOfFailedReason = getColumnIndexOrThrow(statement, "failedReason")
                    val cursorIndexOfState = getColumnIndexOrThrow(statement, "state")
                    val cursorIndexOfSpeed = getColumnIndexOrThrow(statement, "speed")
                    val cursorIndexOfType = getColumnIndexOrThrow(statement, "type")
                    val cursorIndexOfCreatedAt = getColumnIndexOrThrow(statement, "createdAt")
                    val cursorIndexOfStartAt = getColumnIndexOrThrow(statement, "startAt")
                    // Only the first matching row is read; any further rows with the same file are
                    // ignored. With no match, `result` stays null.
                    if (statement.step()) {
                        val sourceType = statement.getText(cursorIndexOfSourceType)
                        val sourceUserId = statement.getText(cursorIndexOfSourceUserId)
                        val mediaPath = statement.getText(cursorIndexOfMediaFilePath)
                        var columnText = statement.getText(cursorIndexOfVideoInfo)
                        // A row whose `videoInfo` text converts to null is rejected with an
                        // exception instead of producing a task with a missing video info.
                        val videoInfo = OfflineCacheTask.Converters.toVideoInfo(columnText)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.netease.filmlytv.source.DownloadSource.VideoInfo', but it was NULL.")
                        columnText = statement.getText(cursorIndexOfOfflineCacheTaskFile)
                        val taskFile = OfflineCacheTask.Converters.toFile(columnText)
                        val sofar = statement.getLong(cursorIndexOfSofar)
                        val syncSofar = statement.getLong(cursorIndexOfSyncSofar)
                        val total = statement.getLong(cursorIndexOfTotal)
                        val allowDownloadValue = statement.getLong(cursorIndexOfAllowDownloadInMeteredNetwork)
                        // The flag is stored as an integer; any non-zero value reads as `true`, so
                        // 1 gives `true` and 0 gives `false`.
                        val allowDownloadInMeteredNetwork = allowDownloadValue.toInt() != 0
                        // `isNull` is checked first because reading a NULL column with `getLong`
                        // yields 0. A missing reason would then be indistinguishable from a stored
                        // reason value of 0.
                        val failedReasonValue = if (statement.isNull(cursorIndexOfFailedReason)) {
                            null
                        } else {
                            statement.getLong(cursorIndexOfFailedReason).toInt()
                        }
                        val failedReason = if (failedReasonValue != null) {
                            val reason = failedReasonValue.toInt()
                            OfflineCacheTask.Reason.Companion.fromValue(reason)
                        } else {
                            null
                        }
                        val stateValue = statement.getLong(cursorIndexOfState).toInt()
                        val taskState = OfflineCacheTask.Converters.toState(stateValue)
                        val speed = statement.getLong(cursorIndexOfSpeed)
                        val typeValue = statement.getLong(cursorIndexOfType).toInt()
                        val taskType = OfflineCacheTask.Converters.toType(typeValue)
                        val createdAt = statement.getLong(cursorIndexOfCreatedAt)
                        val startAt = statement.getLong(cursorIndexOfStartAt)
                        // Constructor arguments follow the column order read above. Adding or
                        // reordering task fields means updating this call and the two sibling
                        // queries below.
                        result = OfflineCacheTask(
                            sourceType,
                            sourceUserId,
                            mediaPath,
                            videoInfo,
                            taskFile,
                            sofar,
                            syncSofar,
                            total,
                            allowDownloadInMeteredNetwork,
                            failedReason,
                            taskState,
                            speed,
                            taskType,
                            createdAt,
                            startAt
                        )
                    }
                    result
                } finally {
                    statement.close()
                }
            }
            6 -> {
                // Unlike case 5, the receiver here is the media file path and the DAO is the
                // argument, so callers must capture them in this order.
                val mediaFilePath = receiver as String
                val dao = argument as OfflineCacheTaskDao_Impl
                val connection = value as SQLiteConnection
                val statement = connection.prepare(
                    "SELECT * FROM `offline_cache_task` WHERE `mediaFilePath` = ?"
                )
                var result: OfflineCacheTask? = null
                try {
                    var argIndex = 1
                    // The path is bound as-is, with no converter, since the `mediaFilePath` column
                    // holds plain text.
                    statement.bindText(argIndex, mediaFilePath)
                    val cursorIndexOfSourceType = getColumnIndexOrThrow(statement, "sourceType")
                    val cursorIndexOfSourceUserId = getColumnIndexOrThrow(statement, "sourceUserId")
                    val cursorIndexOfMediaFilePath = getColumnIndexOrThrow(statement, "mediaFilePath")
                    val cursorIndexOfVideoInfo = getColumnIndexOrThrow(statement, "videoInfo")
                    val cursorIndexOfOfflineCacheTaskFile = getColumnIndexOrThrow(statement, "file")
                    val cursorIndexOfSofar = getColumnIndexOrThrow(statement, "sofar")
                    val cursorIndexOfSyncSofar = getColumnIndexOrThrow(statement, "syncSofar")
                    val cursorIndexOfTotal = getColumnIndexOrThrow(statement, "total")
                    val cursorIndexOfAllowDownloadInMeteredNetwork = getColumnIndexOrThrow(statement, "allowDownloadInMeteredNetwork")
                    val cursorIndexOfFailedReason = getColumnIndexOrThrow(statement, "failedReason")
                    val cursorIndexOfState = getColumnIndexOrThrow(statement, "state")
                    val cursorIndexOfSpeed = getColumnIndexOrThrow(statement, "speed")
                    val cursorIndexOfType = getColumnIndexOrThrow(statement, "type")
                    val cursorIndexOfCreatedAt = getColumnIndexOrThrow(statement, "createdAt")
                    val cursorIndexOfStartAt = getColumnIndexOrThrow(statement, "startAt")
                    // As in case 5, only the first row for the path becomes the result; no match
                    // returns null.
                    if (statement.step()) {
                        val sourceType = statement.getText(cursorIndexOfSourceType)
                        val sourceUserId = statement.getText(cursorIndexOfSourceUserId)
                        val mediaPath = statement.getText(cursorIndexOfMediaFilePath)
                        var columnText = statement.getText(cursorIndexOfVideoInfo)
                        val converters = dao.converters
                        // Rows with null video info throw here too, so one bad row fails the whole
                        // lookup instead of returning null.
                        val videoInfo = OfflineCacheTask.Converters.toVideoInfo(columnText)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.netease.filmlytv.source.DownloadSource.VideoInfo', but it was NULL.")
                        columnText = statement.getText(cursorIndexOfOfflineCacheTaskFile)
                        val taskFile = OfflineCacheTask.Converters.toFile(columnText)
                        val sofar = statement.getLong(cursorIndexOfSofar)
                        val syncSofar = statement.getLong(cursorIndexOfSyncSofar)
                        val total = statement.getLong(cursorIndexOfTotal)
                        val allowDownloadValue = statement.getLong(cursorIndexOfAllowDownloadInMeteredNetwork)
                        val allowDownloadInMeteredNetwork = allowDownloadValue.toInt() != 0
                        val failedReasonValue = if (statement.isNull(cursorIndexOfFailedReason)) {
                            null
                        } else {
                            statement.getLong(cursorIndexOfFailedReason).toInt()
                        }
                        val failedReason = if (failedReasonValue != null) {
                            val reason = failedReasonValue.toInt()
                            OfflineCacheTask.Reason.Companion.fromValue(reason)
                        } else {
                            null
                        }
                        val stateValue = statement.getLong(cursorIndexOfState).toInt()
                        val taskState = OfflineCacheTask.Converters.toState(stateValue)
                        val speed = statement.getLong(cursorIndexOfSpeed)
                        val typeValue = statement.getLong(cursorIndexOfType).toInt()
                        val taskType = OfflineCacheTask.Converters.toType(typeValue)
                        val createdAt = statement.getLong(cursorIndexOfCreatedAt)
                        val startAt = statement.getLong(cursorIndexOfStartAt)
                        // Builds the task from the same fifteen columns in the same order as case
                        // 5.
                        result = OfflineCacheTask(
                            sourceType,
                            sourceUserId,
                            mediaPath,
                            videoInfo,
                            taskFile,
                            sofar,
                            syncSofar,
                            total,
                            allowDownloadInMeteredNetwork,
                            failedReason,
                            taskState,
                            speed,
                            taskType,
                            createdAt,
                            startAt
                        )
                    }
                    result
                } finally {
                    // Closing in `finally` releases the prepared statement even when row decoding
                    // throws.
                    statement.close()
                }
            }
            7 -> {
                val dao = receiver as OfflineCacheTaskDao_Impl
                // Collects every task in the given state. The state enum is captured as the
                // argument and the connection arrives at call time.
                val state = argument as OfflineCacheTask.State
                val connection = value as SQLiteConnection
                val statement = connection.prepare(
                    "SELECT * FROM `offline_cache_task` WHERE `state` = ?"
                )
                val results = mutableListOf<OfflineCacheTask>()
                try {
                    var argIndex = 1
                    val converters = dao.converters
                    // The state is matched by enum ordinal, so the stored `state` column must hold
                    // ordinals. Reordering the enum's constants would change which rows match.
                    statement.bindLong(argIndex, state.ordinal.toLong())
                    val cursorIndexOfSourceType = getColumnIndexOrThrow(statement, "sourceType")
                    val cursorIndexOfSourceUserId = getColumnIndexOrThrow(statement, "sourceUserId")
                    val cursorIndexOfMediaFilePath = getColumnIndexOrThrow(statement, "mediaFilePath")
                    val cursorIndexOfVideoInfo = getColumnIndexOrThrow(statement, "videoInfo")
                    val cursorIndexOfOfflineCacheTaskFile = getColumnIndexOrThrow(statement, "file")
                    val cursorIndexOfSofar = getColumnIndexOrThrow(statement, "sofar")
                    val cursorIndexOfSyncSofar = getColumnIndexOrThrow(statement, "syncSofar")
                    val cursorIndexOfTotal = getColumnIndexOrThrow(statement, "total")
                    val cursorIndexOfAllowDownloadInMeteredNetwork = getColumnIndexOrThrow(statement, "allowDownloadInMeteredNetwork")
                    val cursorIndexOfFailedReason = getColumnIndexOrThrow(statement, "failedReason")
                    val cursorIndexOfState = getColumnIndexOrThrow(statement, "state")
                    val cursorIndexOfSpeed = getColumnIndexOrThrow(statement, "speed")
                    val cursorIndexOfType = getColumnIndexOrThrow(statement, "type")
                    val cursorIndexOfCreatedAt = getColumnIndexOrThrow(statement, "createdAt")
                    val cursorIndexOfStartAt = getColumnIndexOrThrow(statement, "startAt")
                    // Unlike the single-row lookups, this loops over every row, and no match
                    // yields an empty list rather than null.
                    while (statement.step()) {
                        val sourceType = statement.getText(cursorIndexOfSourceType)
                        val sourceUserId = statement.getText(cursorIndexOfSourceUserId)
                        val mediaPath = statement.getText(cursorIndexOfMediaFilePath)
                        var arg = statement.getText(cursorIndexOfVideoInfo)
                        val videoInfo = OfflineCacheTask.Converters.toVideoInfo(arg)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.netease.filmlytv.source.DownloadSource.VideoInfo', but it was NULL.")
                        arg = statement.getText(cursorIndexOfOfflineCacheTaskFile)
                        val taskFile = OfflineCacheTask.Converters.toFile(arg)
                        val sofar = statement.getLong(cursorIndexOfSofar)
                        val syncSofar = statement.getLong(cursorIndexOfSyncSofar)
                        val total = statement.getLong(cursorIndexOfTotal)
                        // Non-zero means `true`, as in the single-row queries; for example a
                        // stored 1 reads as `true` and 0 as `false`.
                        val allowDownloadInMeteredNetwork = statement.getLong(cursorIndexOfAllowDownloadInMeteredNetwork).toInt() != 0
                        val failedReasonValue = if (statement.isNull(cursorIndexOfFailedReason)) {
                            null
                        } else {
                            statement.getLong(cursorIndexOfFailedReason).toInt()
                        }
                        // Equivalent to the explicit if/else in cases 5 and 6: a NULL column gives
                        // a null reason, and otherwise the integer is mapped through `fromValue`.
                        val failedReason = failedReasonValue?.let {
                            OfflineCacheTask.Reason.Companion.fromValue(it)
                        }
                        val stateInt = statement.getLong(cursorIndexOfState).toInt()
                        val taskState = OfflineCacheTask.Converters.toState(stateInt)
                        val speed = statement.getLong(cursorIndexOfSpeed)
                        val typeInt = statement.getLong(cursorIndexOfType).toInt()
                        val videoType = OfflineCacheTask.Converters.toType(typeInt)
                        val createdAt = statement.getLong(cursorIndexOfCreatedAt)
                        val startAt = statement.getLong(cursorIndexOfStartAt)
                        results.add(
                            OfflineCacheTask(
                                sourceType,
                                sourceUserId,
                                mediaPath,
                                videoInfo,
                                taskFile,
                                sofar,
                                syncSofar,
                                total,
                                allowDownloadInMeteredNetwork,
                                failedReason,
                                taskState,
                                speed,
                                videoType,
                                createdAt,
                                startAt
                            )
                        )
                    }
                    // The statement is closed by the `finally` below after the list is produced,
                    // whether or not decoding succeeded.
                    results
                } finally {
                    statement.close()
                }
            }
            8 -> {
                // Attaches three handlers to a bitmap scope on behalf of the poster fragment, with
                // the captured block reserved for completion.
                val fragment = receiver as BaseVideoPosterFragment
                val deferredBlock = argument as Function0<*>
                val scope = value as CappedTargetScope<android.graphics.Bitmap>
                // These lambdas only capture the fragment and block now. They run later, when the
                // scope reports a value, completes or is cancelled.
                scope.onValue = { FragmentLambda(0, fragment)(it) }
                // On completion, the fragment and the captured deferred block are handed to
                // `MultiplexedFunction0` with selector 11.
                scope.onComplete = { androidx.lifecycle.MultiplexedFunction0(fragment, 11, deferredBlock)() }
                scope.onCancel = { FragmentDeferredAction(fragment, 1)() }
                Unit
            }
            9 -> {
                // Forwards the captured item and the album passed at call time to the add-to-album
                // callback. Case 16 does the same.
                val callback = receiver as AddToAlbumCallback
                val item = argument as EmbyItem
                val album = value as CustomEmbyAlbum
                callback.invoke(item, album)
                Unit
            }
            10 -> {
                // Handles a click on an Emby episode in the player's episode menu.
                val fragment = receiver as EmbyPlayListTabFragment
                val episode = (argument as EmbyPlayListTabFragment.Item).episode
                val clickLog = PlayMenuClickLog.episodeMenuClick("episode")
                EventLogger.logEvent(clickLog)
                // Pops the back stack of the parent fragment's manager, closing the menu before
                // anything is played. If either parent is missing, nothing is popped.
                fragment.parentFragment?.parentFragmentManager?.popBackStack()
                val currentPlayItem = fragment.activityViewModels<PlayerViewModel>().value.playingItemLiveData.value
                // The clicked episode counts as current only when the playing item is an Emby
                // playable whose episode id equals the clicked episode's id.
                val isCurrentEpisode = currentPlayItem?.playable is com.netease.filmlytv.play.EmbyPlayable &&
                    (currentPlayItem.playable as com.netease.filmlytv.play.EmbyPlayable).episode?.id == episode.id
                val activity = fragment.activity
                // Clicking the episode already playing just shows a toast, and only when hosted in
                // `PlayerActivity`.
                if (isCurrentEpisode) {
                    if (activity is com.netease.briritec.activity.PlayerActivity) {
                        activity.showMiddleToast(fragment.getString(R.string.this_episode_is_playing), 1000)
                    }
                } else {
                    // The playlist LiveData holds the head of a linked list; each item points to
                    // the next through `next`.
                    val firstItem = fragment.activityViewModels<PlayerViewModel>().value.playlistLiveData.value
                    if (firstItem != null) {
                        val targetEpisodeId = episode.id
                        var playItem: PlayListItem = firstItem
                        // Walk the list while it holds Emby episodes, stopping at the target or the last item
                        while (true) {
                            val playable = playItem.playable
                            // The walk also stops at the first non-Emby item, so a target placed
                            // after such an item is never reached.
                            if (playable !is EmbyPlayable || playable.episode?.id == targetEpisodeId) {
                                break
                            }
                            playItem = playItem.next ?: break
                        }
                        val playable = playItem.playable
                        // The loop may end on the last item or a non-Emby item, so the match is
                        // checked again. For a list with items for episodes 1, 2 and 3 and target
                        // 3, the walk ends on the third item and plays it. For target 5, it ends
                        // on the third item, the check fails, and nothing plays.
                        if (playable is EmbyPlayable && playable.episode?.id == targetEpisodeId && activity is PlayerActivity) {
                            activity.playListItem(playItem, true)
                        }
                    }
                }
                Unit
            }
            11 -> {
                val fragment = receiver as EmbyVideoDescFragment
                val clickedView = argument as android.view.View
                // The description activity opens only when `overview` is non-null; otherwise the
                // click does nothing.
                val description = fragment.overview
                if (description != null) {
                    // Falls back to the `play` string resource when `text` is null.
                    val title = fragment.text ?: fragment.getString(R.string.play)
                    // The current values of `countData` and `progressData` are passed as the
                    // fourth and fifth arguments to `VideoDescActivity.start`.
                    val width = fragment.getDetailViewModel().countData.value
                    val height = fragment.getDetailViewModel().progressData.value
                    VideoDescActivity.start(clickedView.context, title, description, width, height)
                }
                Unit
            }
            12 -> {
                val fragment = receiver as EmbyVideoEpisodesFragment
                val season = argument as EmbySeason
                val response = value as EmbyEpisodesResponse
                // Episodes are refreshed only if the season they were loaded for is still the
                // selected one. A late response for a season the user has moved away from is
                // ignored.
                if (fragment.activityViewModels<com.netease.libclouddisk.model.EmbyDetailViewModel>().value.selectedSeasonData.value?.id == season.id) {
                    fragment.updateEpisodes()
                }
                Unit
            }
            13 -> {
                val fragment = receiver as FileTreeFragment
                val source = argument as com.netease.briritec.source.Source?
                val sortConfig = value as com.netease.briritec.model.SortConfig?
                if (sortConfig != null) {
                    val currentNode = fragment.currentNode
                    val children = currentNode?.children
                    // Nothing is re-sorted when there is no current node or it has no children.
                    if (currentNode != null && children != null && children.isNotEmpty()) {
                        val sortedList = fragment.sortNodes(children)
                        // The second flag is `true` only when a source is present and reports
                        // itself expired; a null source counts as not expired.
                        fragment.mediaFilesAdapter.updateNodes(sortedList, source != null && source.isExpired())
                    }
                }
                Unit
            }
            14 -> {
                // Handles an episode click for non-Emby playlists, matching by episode rather than
                // by Emby id.
                val fragment = receiver as PlayListTabFragment
                val episode = (argument as PlayListTabFragment.Item).episode
                val clickLog = PlayMenuClickLog.episodeMenuClick("episode")
                EventLogger.logEvent(clickLog)
                fragment.parentFragment?.parentFragmentManager?.popBackStack()
                val currentWatchRecord = fragment.activityViewModels<PlayerViewModel>().value.watchRecordLiveData.value
                // The current episode is detected by comparing the watch record's episode index
                // with the clicked episode's index. With no watch record, no episode counts as
                // current.
                val isCurrentEpisode = currentWatchRecord != null && currentWatchRecord.episodeIndex == episode.index
                val activity = fragment.activity
                if (isCurrentEpisode) {
                    if (activity is com.netease.briritec.activity.PlayerActivity) {
                        activity.showMiddleToast(fragment.getString(R.string.this_episode_is_playing), 1000)
                    }
                } else if (activity is com.netease.briritec.activity.PlayerActivity) {
                    // Unlike case 10, the walk does not stop at items of another playable type; it
                    // skips them and continues until a match or the end of the list.
                    var playItem = activity.playerViewModel.playlistLiveData.value
                    while (playItem != null) {
                        val customPlayable = playItem.playable as? com.netease.filmlytv.play.CustomPlayable
                        // Episodes are compared with `==`, which means `equals`, so matching
                        // depends on the episode type's equality.
                        if (customPlayable?.episode == episode) {
                            break
                        }
                        playItem = playItem.next
                    }
                    // The loop leaves `playItem` null when no item matches, so nothing plays in
                    // that case.
                    if (playItem != null) {
                        val customPlayable = playItem.playable as? com.netease.filmlytv.play.CustomPlayable
                        if (customPlayable?.episode == episode) {
                            activity.playListItem(playItem, true)
                        }
                    }
                }
                Unit
            }
            15 -> {
                val playListItem = receiver as com.netease.filmlytv.play.PlayListItem?
                val fragment = argument as PlayerSettingsFragment
                val view = value as android.view.View
                // With no play item, the settings page is simply closed.
                if (playListItem == null) {
                    fragment.getParentFragmentManager().popBackStack()
                } else if (fragment.validateSkipRange(playListItem)) {
                    // The auto-skip setting is saved before the skip info is normalized. Its
                    // result only decides whether the success toast below is shown.
                    val wasAutoSkipSaved = fragment.saveAutoSkipSetting()
                    // When normalization reports `true`, the skip info is committed with a
                    // scheduling action and a result adapter, and no toast is shown here.
                    if (fragment.normalizeSkipInfo(playListItem)) {
                        val subscribeOnIo: () -> Unit = { ServiceFactory(21).invoke() }
                        val adapter = CaseDispatchFunction(8)
                        fragment.commitSkipInfo(playListItem, subscribeOnIo) { code, msg -> adapter(code, msg) }
                    } else if (wasAutoSkipSaved) {
                        // The success toast appears only when nothing needed committing but the
                        // auto-skip setting was saved.
                        ToastUtil.show(fragment.getString(R.string.save_success))
                    }
                    // After a valid range, the page closes whichever save path ran.
                    fragment.getParentFragmentManager().popBackStack()
                }
                Unit
            }
            16 -> {
                val callback = receiver as AddToAlbumCallback
                val item = argument as EmbyItem
                val album = value as CustomEmbyAlbum
                callback.invoke(item, album)
                Unit
            }
            17 -> {
                val fragment = receiver as VideoDescFragment
                val clickedView = argument as android.view.View
                // Mirrors case 11, but gated on `shortDesc` and titled from `fullDesc`.
                val shortDesc = fragment.shortDesc
                if (shortDesc != null) {
                    val title = fragment.fullDesc ?: fragment.getString(R.string.play)
                    // The cast throws if the fragment's `viewModel` is not a `DetailViewModel`.
                    val width = (fragment.viewModel as com.netease.briritec.viewmodel.DetailViewModel).positionData.value
                    val height = (fragment.viewModel as com.netease.briritec.viewmodel.DetailViewModel).progressData.value
                    VideoDescActivity.start(clickedView.context, title, shortDesc, width, height)
                }
                Unit
            }
            18 -> {
                val fragment = receiver as VideoEpisodesFragment
                val view = argument as android.view.View
                // Refreshes the episodes first, then schedules `CheckDuplicatesRunnable` 200 ms
                // later through the view's message queue.
                fragment.update()
                view.postDelayed(VideoEpisodesFragment.CheckDuplicatesRunnable(fragment), 200L)
                Unit
            }
            19 -> {
                val fragment = receiver as VideoSeriesFragment
                val task = argument as Runnable
                // Removing the pending task before re-posting debounces it. Calls arriving within
                // 100 ms keep pushing it back, so it runs once, 100 ms after the last call.
                fragment.binding.root.removeCallbacks(task)
                fragment.binding.root.postDelayed(task, 100L)
                Unit
            }
            20 -> {
                // Forwards the captured string and the call-time string to the two-argument
                // function and returns its result.
                return (receiver as kotlin.jvm.functions.Function2<String, String, Unit>).invoke(
                    argument as String,
                    value as String
                )
            }
            21 -> {
                val callback = receiver as (android.view.View) -> Unit
                val popupWindow = argument as com.netease.briritec.widget.AlbumSortPopupWindow
                val view = value as android.view.View
                // The captured action runs before the popup is dismissed, so it still sees the
                // popup open. The branch's result is whatever `dismiss()` returns.
                callback.invoke(view)
                popupWindow.dismiss()
            }
            22, 23, 24 -> {
                val handler = receiver as AlbumListActionHandler
                val popupWindow = argument as CustomAlbumPopupWindow
                val view = value as android.view.View
                // Cases 22, 23 and 24 share one behaviour: run the handler on the clicked view,
                // then dismiss the album popup.
                handler.invoke(view)
                popupWindow.dismiss()
            }
            25 -> {
                val handler = receiver as ActivityClickAction
                val popupWindow = argument as CustomAlbumPopupWindow
                val view = value as android.view.View
                // Same order as cases 21–24, with an activity click action as the handler.
                handler.invoke(view)
                popupWindow.dismiss()
            }
            26 -> {
                val callback = receiver as (android.view.View) -> Unit
                val popupWindow = argument as com.netease.briritec.widget.TooltipPopupWindow
                val view = value as android.view.View
                // Same run-then-dismiss order, applied to a tooltip popup.
                callback.invoke(view)
                popupWindow.dismiss()
            }
            27 -> {
                val response = receiver as com.netease.libclouddisk.request.emby.EmbyItemDetailResponse?
                val viewModel = argument as com.netease.libclouddisk.model.EmbyDetailViewModel
                val errorMessage = value as String
                // The error state is posted only when no detail response arrived; a non-null
                // response leaves the load state alone here.
                if (response == null) {
                    // `postValue` lets this run off the main thread; observers receive the error
                    // on the main thread later.
                    viewModel.loadStateData.postValue(
                        LoadState.error(errorMessage)
                    )
                }
                Unit
            }
            28 -> {
                val info = receiver as com.netease.briritec.model.EmbyLocalMediaRecordInfo
                val latch = argument as CountDownLatch
                // An uploaded record is deleted by the runnable, which counts the latch down; a
                // record that failed to upload stays for the next run and counts down here.
                if ((value as Boolean)) {
                    TaskExecutor.execute(
                        DispatchRunnable(info, 5, latch)
                    )
                } else {
                    latch.countDown()
                }
                Unit
            }
            else -> {
                val content = receiver as String
                val matcher = argument as (CharSequence) -> Any?
                val startIndex = value as Int
                // The end index is clipped to the text length. For example, with 10000 characters
                // and start 8000, the end of 12000 becomes 10000 and a 2000-character window is
                // matched.
                val endIndex = startIndex + 4000
                return matcher.invoke(
                    content.subSequence(
                        startIndex,
                        if (endIndex < 0 || endIndex > content.length) content.length else endIndex
                    )
                )
            }
        }
    }
}
