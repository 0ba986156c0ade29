/*
 * Each instance acts on a ResourceLibEditMatchActivity in one of nine ways, chosen by caseIndex:
 * picking an episode for a file, building and confirming a commit of match results, restoring file
 * tree nodes from a Parcel, handling back presses, reacting to season and episode loads,
 * refreshing changed rows, and opening the season picker. The argument p1 must have the type that
 * the selected case casts it to, or the cast throws ClassCastException. Cases share no state of
 * their own; they read and write only through the activity's view model, episode adapter, upload
 * info map and file tree nodes. The commit case fills counters and request lists from the
 * adapter's current list, then hands them to CommitConfirmClickListener, which acts only when the
 * user confirms.
 */
package com.netease.briritec.activity

import android.os.Parcel
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.netease.briritec.R
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.netease.briritec.dialog.PickEpisodeDialogFragment
import com.netease.briritec.dialog.PickSeasonDialogFragment
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditDetailEpisode
import com.netease.briritec.network.request.EditDetailSeason
import com.netease.briritec.network.request.EditNewFileResultFileRequest
import com.netease.briritec.network.request.EditNewFileResultListRequest
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.source.FileTreeNode
import com.ps.common.components.dialog.PSDefaultDialog
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.parcelize.parcelableCreator

/**
 * Implements (Any?) -> Unit so one class can serve as several callbacks; caseIndex is fixed at
 * construction and picks the branch on every call.
 */
class EditMatchActionHandler(
    val activity: ResourceLibEditMatchActivity,
    val caseIndex: Int
) : (Any?) -> Unit {
    /**
     * p1 stays untyped until a branch casts it; each of cases 0 to 7 expects one specific type,
     * and any other index ignores p1.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val file = p1 as EditRelatedSubFile
                val activity = this.activity
                // Stores the tapped file in viewModel.relatedSubFile before the episode picker
                // opens for the searched title's tmdbId, media type and name.
                val binding = activity.viewModel.relatedSubFile
                binding.value = file
                PickEpisodeDialogFragment.show(activity.supportFragmentManager, activity.input.editSearchResult.tmdbId, activity.input.editSearchResult.mediaType, activity.input.editSearchResult.name)
            }
            1 -> {
                // The clicked view is only cast and never used; the summary and requests are built
                // entirely from the adapter's current list.
                p1 as View
                val activity = this.activity
                val uploadInfoMap = activity.uploadInfoMap
                // IntRef holders let the same counter objects be passed to
                // CommitConfirmClickListener after the loop has filled them, so it sees the final
                // values.
                val curSaveFileCount = Ref.IntRef()
                val curSaveFilePassCount = Ref.IntRef()
                val curSaveFileSubCount = Ref.IntRef()
                val editRequest = ArrayList<EditRequest>()
                val addFilesRequest = ArrayList<EditNewFileResultListRequest>()
                val addFilesIndex = Ref.IntRef()
                // Starts at Int.MAX_VALUE so that the first episode seen sets it through min; if
                // no EpisodeOfSeason or EpisodeOfTotal row exists, the listener receives
                // Int.MAX_VALUE.
                addFilesIndex.element = Int.MAX_VALUE
                val deleteSubCount = Ref.IntRef()
                // nodes whose scrape info carries no file id
                val deleteFileList = activity.fileTreeNodes!!.filter { it.scrapeInfo?.fileId == null }
                val allCloudFiles = arrayListOf<String>()
                activity.episodeAdapter.currentList.forEach {
                    // Rows whose data is null are skipped and add to no counter or list.
                    val item = it.data ?: return@forEach
                    val fileId = item.fileId
                    val diskPathInfo = item.drivePathInfo
                    // Counts every row that has data, whatever its matched state, including states
                    // that fall to the empty else branch.
                    deleteSubCount.element += 1
                    when (val matchedState = item.matchedState) {
                        is EditRelatedSubFile.MatchedState.Unchanged -> {
                            // Unchanged files produce no request; they add only their cloud file
                            // id, when drivePathInfo has one, and one to the count behind the
                            // remove tip.
                            diskPathInfo?.fileId?.let { allCloudFiles.add(it) }
                            curSaveFileSubCount.element += 1
                        }

                        is EditRelatedSubFile.MatchedState.MoveOther -> {
                            curSaveFilePassCount.element += 1
                            // A file with no fileId but with drivePathInfo goes into
                            // addFilesRequest, with size, duration and resolution looked up by its
                            // file path and defaulting to 0 when no upload info exists; any other
                            // file becomes an EditRequest on its fileId. Every MoveOther request
                            // carries the type code 1.
                            if (fileId == null && diskPathInfo != null) {
                                val uploadInfo = uploadInfoMap[diskPathInfo.filePath]
                                addFilesRequest.add(
                                    EditNewFileResultListRequest(
                                        EditNewFileResultFileRequest(
                                            diskPathInfo,
                                            uploadInfo?.size ?: 0L,
                                            uploadInfo?.totalDuration ?: 0L,
                                            uploadInfo?.resolutionWidth ?: 0,
                                            uploadInfo?.resolutionHeight ?: 0
                                        ),
                                        1
                                    )
                                )
                            } else {
                                editRequest.add(
                                    EditRequest(
                                        fileId!!,
                                        1
                                    )
                                )
                            }
                        }

                        is EditRelatedSubFile.MatchedState.EpisodeOfSeason -> {
                            // Each episode match adds one to the count behind the add tip. Its
                            // request carries type code 3, the title's tmdbId, the selected
                            // season's tmdbId and number (both null when no season is selected)
                            // and an episode index that prefers indexOfTotalEpisode and falls back
                            // to indexOfSeason.
                            curSaveFileCount.element += 1
                            if (fileId == null && diskPathInfo != null) {
                                val uploadInfo = uploadInfoMap[diskPathInfo.filePath]
                                addFilesRequest.add(
                                    EditNewFileResultListRequest(
                                        EditNewFileResultFileRequest(
                                            diskPathInfo,
                                            uploadInfo?.size ?: 0L,
                                            uploadInfo?.totalDuration ?: 0L,
                                            uploadInfo?.resolutionWidth ?: 0,
                                            uploadInfo?.resolutionHeight ?: 0
                                        ),
                                        3,
                                        null,
                                        activity.input.editSearchResult.tmdbId,
                                        activity.viewModel.selectedSeason.value?.tmdbId,
                                        activity.viewModel.selectedSeason.value?.seasonNumber,
                                        matchedState.episode.indexOfTotalEpisode ?: matchedState.episode.indexOfSeason
                                    )
                                )
                            } else {
                                editRequest.add(
                                    EditRequest(
                                        fileId!!,
                                        3,
                                        null,
                                        activity.input.editSearchResult.tmdbId,
                                        activity.viewModel.selectedSeason.value?.tmdbId,
                                        activity.viewModel.selectedSeason.value?.seasonNumber,
                                        matchedState.episode.indexOfTotalEpisode ?: matchedState.episode.indexOfSeason
                                    )
                                )
                            }
                            // Keeps the smallest indexOfSeason among episode matches; for example,
                            // rows with 4, 2 and 7 leave 2.
                            addFilesIndex.element = min(addFilesIndex.element, matchedState.episode.indexOfSeason)
                        }

                        is EditRelatedSubFile.MatchedState.EpisodeOfTotal -> {
                            // EpisodeOfTotal builds exactly the same requests as EpisodeOfSeason,
                            // with the same season fields and index fallback.
                            curSaveFileCount.element += 1
                            if (fileId == null && diskPathInfo != null) {
                                val uploadInfo = uploadInfoMap[diskPathInfo.filePath]
                                addFilesRequest.add(
                                    EditNewFileResultListRequest(
                                        EditNewFileResultFileRequest(
                                            diskPathInfo,
                                            uploadInfo?.size ?: 0L,
                                            uploadInfo?.totalDuration ?: 0L,
                                            uploadInfo?.resolutionWidth ?: 0,
                                            uploadInfo?.resolutionHeight ?: 0
                                        ),
                                        3,
                                        null,
                                        activity.input.editSearchResult.tmdbId,
                                        activity.viewModel.selectedSeason.value?.tmdbId,
                                        activity.viewModel.selectedSeason.value?.seasonNumber,
                                        matchedState.episode.indexOfTotalEpisode ?: matchedState.episode.indexOfSeason
                                    )
                                )
                            } else {
                                editRequest.add(
                                    EditRequest(
                                        fileId!!,
                                        3,
                                        null,
                                        activity.input.editSearchResult.tmdbId,
                                        activity.viewModel.selectedSeason.value?.tmdbId,
                                        activity.viewModel.selectedSeason.value?.seasonNumber,
                                        matchedState.episode.indexOfTotalEpisode ?: matchedState.episode.indexOfSeason
                                    )
                                )
                            }
                            // This also takes indexOfSeason rather than indexOfTotalEpisode, so
                            // both episode states feed one shared minimum.
                            addFilesIndex.element = min(addFilesIndex.element, matchedState.episode.indexOfSeason)
                        }

                        is EditRelatedSubFile.MatchedState.Movie -> {
                            // Movie requests carry type code 2 and only the title's tmdbId, with
                            // no season or episode fields.
                            curSaveFileCount.element += 1
                            if (fileId == null && diskPathInfo != null) {
                                val uploadInfo = uploadInfoMap[diskPathInfo.filePath]
                                addFilesRequest.add(
                                    EditNewFileResultListRequest(
                                        EditNewFileResultFileRequest(
                                            diskPathInfo,
                                            uploadInfo?.size ?: 0L,
                                            uploadInfo?.totalDuration ?: 0L,
                                            uploadInfo?.resolutionWidth ?: 0,
                                            uploadInfo?.resolutionHeight ?: 0
                                        ),
                                        2,
                                        activity.input.editSearchResult.tmdbId
                                    )
                                )
                            } else {
                                editRequest.add(
                                    EditRequest(
                                        fileId!!,
                                        2,
                                        activity.input.editSearchResult.tmdbId
                                    )
                                )
                            }
                        }

                        else -> {}
                    }
                }
                val builder = PSDefaultDialog.Builder(activity)
                builder.setDefaultTitle(activity.getString(R.string.edit_match_dialog_title))
                // The message joins up to three tips, each added only when its counter is
                // positive; for example, 3 matched files and 1 unchanged file give the add tip, a
                // newline, then the remove tip.
                val season = activity.viewModel.selectedSeason.value?.seasonNumber
                val content = StringBuilder()
                if (curSaveFileCount.element > 0) {
                    content.append(
                        if (season != null) {
                            activity.getString(
                                R.string.edit_match_dialog_add_tip,
                                curSaveFileCount.element,
                                activity.input.editSearchResult.name,
                                season
                            )
                        } else {
                            // With no selected season, the add tip uses the variant that takes no
                            // season number.
                            activity.getString(
                                R.string.edit_match_dialog_add_tip2,
                                curSaveFileCount.element,
                                activity.input.editSearchResult.name
                            )
                        }
                    )
                }
                if (curSaveFilePassCount.element > 0) {
                    // A newline is added only when earlier text exists, so the message never
                    // starts with a blank line.
                    if (content.isNotEmpty()) content.append("\n")
                    content.append(
                        activity.getString(
                            R.string.edit_match_dialog_move_tip,
                            curSaveFilePassCount.element
                        )
                    )
                }
                if (curSaveFileSubCount.element > 0) {
                    if (content.isNotEmpty()) content.append("\n")
                    content.append(
                        activity.getString(
                            R.string.edit_match_dialog_remove_tip,
                            curSaveFileSubCount.element
                        )
                    )
                }
                // If all three counters are zero, the dialog shows an empty message.
                builder.setMessage(Gravity.CENTER, content)
                // The listener receives the very lists and IntRef objects built above; no request
                // is sent until the positive button is pressed.
                builder.setPositiveButton(
                    activity.getString(R.string.edit_match_commit),
                    CommitConfirmClickListener(
                        addFilesRequest,
                        activity,
                        ArrayList(deleteFileList),
                        editRequest,
                        deleteSubCount,
                        curSaveFileCount,
                        curSaveFileSubCount,
                        curSaveFilePassCount,
                        addFilesIndex,
                        allCloudFiles
                    )
                )
                // Cancel only dismisses the dialog, and the gathered requests are dropped with it.
                builder.addButton(
                    activity.getString(R.string.dialog_cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.show()
            }
            2 -> {
                val parcelable = p1 as Parcel
                val activity = this.activity
                // Rebuilds fileTreeNodes from a parcel of FileTreeNode entries; the commit case
                // relies on this list being non-null.
                activity.fileTreeNodes = parcelable.createTypedArrayList(parcelableCreator<FileTreeNode>())
            }
            3 -> {
                val callback = p1 as OnBackPressedCallback
                val activity = this.activity
                // While the recycler view is disabled, this callback disables itself and
                // re-dispatches the back press, so the next enabled callback or the default
                // handling runs without a prompt.
                if (!activity.binding.recyclerView.isEnabled) {
                    callback.isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                } else {
                    // Otherwise the user is asked to confirm; confirming finishes the activity,
                    // and cancelling keeps it open.
                    val builder = PSDefaultDialog.Builder(activity)
                    builder.setMessage(Gravity.CENTER, activity.getString(R.string.edit_match_cancel_dialog_message))
                    builder.setPositiveButton(activity.getString(R.string.edit_match_cancel_dialog_confirm)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        activity.finish()
                    }
                    builder.addButton(activity.getString(R.string.dialog_cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    builder.show()
                }
            }
            4 -> {
                // The new season value is cast but not used directly; the commit button is
                // refreshed and episodes are reloaded for the title's tmdbId.
                val selectedSeason = p1 as EditDetailSeason?
                val binding = this.activity
                binding.updateCommitButton()
                binding.viewModel.loadEpisodes(binding.input.editSearchResult.tmdbId)
            }
            5 -> {
                val seasons = p1 as LoadState<List<EditDetailSeason>?>
                seasons.data?.let {
                    // A lone season is selected automatically, but only when nothing is selected
                    // yet, so a user's choice is never overwritten.
                    if (it.size == 1 && this.activity.viewModel.selectedSeason.value == null) {
                        this.activity.viewModel.selectedSeason.value = it.first()
                    }
                }
            }
            6 -> {
                p1 as LoadState<List<EditDetailEpisode>?>
                when (p1.status) {
                    // The loading dialog stays up only while loading; any other status, including
                    // failure with null data, dismisses it and matches against an empty episode
                    // list.
                    LoadState.Status.LOADING -> this.activity.loadingDialog.show()
                    else -> {
                        this.activity.loadingDialog.dismiss()
                        val defaultEpisode = p1.data ?: emptyList()
                        val episodeList = ArrayList<MatchEpisodeAdapter.Item>()
                        var needSubmitList = false
                        // Every row becomes a new Item, and each file is copied before
                        // matchEpisodes runs, so the submitted list holds new objects instead of
                        // mutating the ones the adapter already holds.
                        this.activity.episodeAdapter.currentList.forEach {
                            val groupName = it.groupName
                            val data = it.data
                            val item = MatchEpisodeAdapter.Item(groupName, data)
                            if (data != null) {
                                // needSubmitList becomes true when any file is still in the
                                // Initial state before matching.
                                if (data.matchedState == EditRelatedSubFile.MatchedState.Initial) {
                                    needSubmitList = true
                                }
                                item.data = data.copy().apply {
                                    matchEpisodes(defaultEpisode)
                                }
                            }
                            episodeList.add(item)
                        }
                        // The callback runs once the new list has been applied; only then, and
                        // only if an Initial file was seen, the list scrolls to the top and takes
                        // focus.
                        this.activity.episodeAdapter.submitList(episodeList) {
                            if (needSubmitList) {
                                val binding = this.activity.binding
                                binding.recyclerView.scrollToPosition(0)
                                binding.recyclerView.requestFocus()
                            }
                        }
                    }
                }
            }
            7 -> {
                val file = p1 as EditRelatedSubFile
                // A row is refreshed when it matches the changed file by fileId or by
                // drivePathInfo, and every matching row is notified. Because the comparisons use
                // ==, a null fileId on the changed file also matches rows whose data or fileId is
                // null.
                this.activity.episodeAdapter.currentList.forEachIndexed { index, it ->
                    if (
                        it.data?.fileId == file.fileId ||
                        it.data?.drivePathInfo == file.drivePathInfo
                    ) {
                        this.activity.episodeAdapter.notifyItemChanged(index)
                    }
                }
            }
            else -> {
                // Any caseIndex outside 0 to 7 ends here: p1 is ignored and the season picker
                // opens for the title's tmdbId.
                PickSeasonDialogFragment.show(this.activity.supportFragmentManager, this.activity.input.editSearchResult.tmdbId)
            }
        }
    }
}
