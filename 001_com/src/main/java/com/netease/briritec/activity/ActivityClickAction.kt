/*
 * Runs one of several click behaviours, chosen by caseId, across different activities, as a single
 * function object that takes one argument. The constructor fixes the activity, the payload and the
 * case. invoke casts each of these to the types that branch expects, so a mismatched combination
 * throws ClassCastException. Most branches only check that arg is a View, but case 6 reads it as a
 * Boolean. The last branch splits a resource library's file nodes into files that already have ids
 * and files that must first be added through MediaFileManager, then commits both groups.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import com.netease.briritec.MediaFileManager
import com.netease.briritec.R
import com.netease.briritec.adapter.DownloadItem
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.log.LoginSelectDataLog
import com.netease.briritec.logger.EventLogger
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.network.request.EditNewFileResultFileRequest
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitRequest
import com.netease.briritec.network.request.FeedbackConfigResponse
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source
import com.netease.briritec.source.SourceType
import com.netease.briritec.source.toDrivePath
import com.netease.briritec.source.toJsonObject
import com.netease.briritec.utils.ApkUtils
import com.netease.briritec.utils.ToastUtil
import com.ps.common.components.dialog.PSDefaultDialog
import java.io.File

/**
 * Implementing (Any) -> Unit lets one instance stand in wherever a one-argument lambda is
 * expected. Any caseId outside 0..10 falls through to the ResourceLibEditSearchActivity branch.
 */
class ActivityClickAction(private val activity: FilmlyActivity, private val payload: Any?,
                          private val caseId: Int) : (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (caseId) {
            0 -> {
                // A bare cast statement smart-casts activity for the rest of the branch. It throws
                // if the caseId was paired with the wrong activity type.
                activity as AlbumListActivity
                val sortRuleInfo = payload as SortRuleInfo
                arg as View
                // If albumData is null the sort type is left unchanged, but saveSortConfig still
                // runs.
                activity.albumData?.sortType = sortRuleInfo.key
                activity.saveSortConfig()
            }
            1 -> {
                activity as AlbumListActivity
                val albumId = payload as String
                arg as View
                val builder = PSDefaultDialog.Builder(activity)
                builder.setMessage(Gravity.CENTER, activity.getString(2131886131))
                // The positive button hands albumId to AlbumDeleteClickListener, so the delete
                // runs only after confirmation. The extra button just dismisses the dialog.
                builder.setPositiveButton(activity.getString(2131886309), AlbumDeleteClickListener(activity, albumId))
                builder.addButton(activity.getString(2131886268), DialogDismissListener(3))
                builder.show()
            }
            2 -> {
                activity as AppUpgradeActivity
                val versionResponse = payload as VersionResponse
                arg as View
                activity.startDownload(versionResponse)
            }
            3 -> {
                activity as AppUpgradeActivity
                val file = payload as File
                arg as View
                ApkUtils.installApk(activity, file)
            }
            4 -> {
                activity as CategoryAlbumListActivity
                val sortRuleInfo = payload as SortRuleInfo
                arg as View
                activity.albumData?.sortType = sortRuleInfo.key
                activity.saveSortConfig()
            }
            5 -> {
                activity as ContactActivity
                val response = payload as FeedbackConfigResponse
                arg as View
                try {
                    // A URL with no app to handle it raises ActivityNotFoundException. Both caught
                    // failures show the same toast and are not rethrown.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response.contactInfo.url)))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    ToastUtil.showResource(R.string.error_feedback_start_other_app_failed)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    ToastUtil.showResource(R.string.error_feedback_start_other_app_failed)
                }
            }
            6 -> {
                activity as DetailDownloadActivity
                val item = payload as DownloadItem
                // Here arg is a Boolean rather than a View. When it is false, nothing happens.
                if (arg as Boolean) {
                    activity.startDownloadIfSupported(activity, item)
                }
            }
            7 -> {
                activity as EditSearchActivity
                val searchResult = payload as EditSearchResult
                arg as View
                // Only mediaType 2 is handled. Any other type returns without showing the loading
                // dialog or sending a request.
                if (searchResult.mediaType == 2) {
                    val requestList = arrayListOf<EditRequest>()
                    // Each input file id gets its own EditRequest with the same tmdbId. An empty
                    // fileIds list still dispatches a commit with an empty list.
                    activity.input.fileIds.forEach { fid ->
                        requestList.add(EditRequest(fid, 2, searchResult.tmdbId))
                    }
                    // The loading dialog is shown before the request is dispatched.
                    // CommitEditedListener receives the same requestList that was sent.
                    activity.loadingDialog.show()
                    activity.dispatchRequest(EditResultCommitRequest(requestList, null,
                        CommitEditedListener(activity, searchResult, requestList)))
                }
            }
            8 -> {
                activity as LoginSelectActivity
                val options = payload as LoginSelectActivity.Options
                arg as View
                // Selection 1 returns options.userId and selection 2 returns options.guestUserId.
                // Any other value throws IllegalStateException through error(), before any result
                // is set.
                when (activity.selection) {
                    1 -> {
                        EventLogger.logEvent(LoginSelectDataLog("account"))
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra("result",
                            LoginSelectActivity.Result(options.userId)))
                        activity.finish()
                    }
                    2 -> {
                        EventLogger.logEvent(LoginSelectDataLog("guest"))
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra("result",
                            LoginSelectActivity.Result(options.guestUserId)))
                        activity.finish()
                    }
                    else -> error("unknown selection ${activity.selection}")
                }
            }
            9 -> {
                activity as M115LoginActivity
                val entry = payload as Map.Entry<*, *>
                arg as View
                // entry.value is used as a package name. getLaunchIntentForPackage returns null
                // when no launch intent exists, and in that case the click does nothing.
                val intent = activity.packageManager.getLaunchIntentForPackage(entry.value as String)
                if (intent != null) {
                    activity.startActivity(intent)
                }
            }
            10 -> {
                activity as NewSourceConfigActivity
                val source = payload as Source
                arg as View
                // Emby, Jellyfin, FnOS and ZSpace sources all go through verifyEmbyServer. Other
                // source types are ignored.
                when (activity.sourceType) {
                    // WebDAV and SMB sources are saved directly from the payload, while the server
                    // types ignore the payload and verify instead.
                    SourceType.webdav -> activity.saveWebDavSource(source, false, false)
                    SourceType.smb -> activity.saveSmbSource(source, false)
                    SourceType.emby -> activity.verifyEmbyServer()
                    SourceType.jellyfin -> activity.verifyEmbyServer()
                    SourceType.fnos -> activity.verifyEmbyServer()
                    SourceType.zspace -> activity.verifyEmbyServer()
                    else -> {
                        // do nothing by default
                    }
                }
            }
            else -> {
                activity as ResourceLibEditSearchActivity
                val searchResult = payload as EditSearchResult
                arg as View
                // The log runs before any check, so it is written even when mediaType is not 2 or
                // the node list is null.
                Ln.logWarning("ResourceLibEditSearchActivity",
                    "commitEdited, $searchResult, ${activity.fileTreeNodes?.size}, ${activity.fileTreeNodes}")
                if (searchResult.mediaType == 2) {
                    activity.fileTreeNodes?.let {
                        // A non-null but empty node list ends the branch with no commit.
                        if (it.isEmpty()) {
                            return@let
                        }
                        val existingList = ArrayList<EditRequest>()
                        val pendingList = ArrayList<EditNewFileResultListRequest>()
                        // originSize counts every node, including nodes later dropped for lacking
                        // both a fileId and a mediaFile.
                        val originSize = it.size

                        // 已存在的文件可以直接提交
                        val existingFileNodes = it.filter { node -> node.scrapeInfo?.fileId != null }
                        // Nodes that already carry a fileId become plain EditRequests. For
                        // example, 3 nodes with 2 fileIds give 2 entries in existingList.
                        existingFileNodes.mapNotNull { node ->
                            node.scrapeInfo?.fileId
                        }.forEach { fid ->
                            existingList += EditRequest(fid, 2, searchResult.tmdbId)
                        }

                        // 没有 fileId 的文件
                        val pendingFileNodes = it.filter { node -> node.scrapeInfo?.fileId == null }
                        // A node without a fileId and without a mediaFile produces no request, so
                        // pendingFiles can be shorter than pendingFileNodes. Resolution is always
                        // sent as null.
                        val pendingFiles = pendingFileNodes
                            .mapNotNull { node ->
                                node.mediaFile?.let { file ->
                                    EditNewFileResultFileRequest(
                                        drivePathInfo = file.toDrivePath(),
                                        size = file.fileSize,
                                        totalDuration = file.duration,
                                        resolutionWidth = null,
                                        resolutionHeight = null
                                    )
                                }
                            }

                        pendingFiles.forEach { pendingFile ->
                            pendingList += EditNewFileResultListRequest(pendingFile, 2, searchResult.tmdbId)
                        }

                        // Pending files must be added through MediaFileManager first.
                        // ResourceLibCommitCallback carries both lists and originSize so the
                        // commit can happen afterwards.
                        if (pendingFiles.isNotEmpty()) {
                            // A missing source ends the branch silently, and then even
                            // existingList is not committed.
                            val source = activity.input.source ?: return@let
                            val pathMediaFiles = pendingFileNodes.mapNotNull { node -> node.mediaFile }
                            // Files go through toJsonObject and then fromJsonObject. Any file that
                            // fails either step is dropped, and if none survive, nothing is
                            // committed.
                            val mediaFileJsonList = pathMediaFiles.mapNotNull(MediaFile::toJsonObject)
                            if (mediaFileJsonList.isEmpty()) {
                                return@let
                            }
                            val mediaFiles = mediaFileJsonList.mapNotNull { json -> MediaFile.fromJsonObject(json) }
                            if (mediaFiles.isEmpty()) {
                                return@let
                            }
                            val callback = ResourceLibCommitCallback(activity, existingList, pendingList, originSize, searchResult)
                            MediaFileManager.add(source, callback, ArrayList(mediaFiles), true)
                        } else {
                            // 直接提交
                            activity.realCommitEdited(existingList, pendingList, originSize, searchResult)
                        }
                    }
                }
            }
        }
    }
}
