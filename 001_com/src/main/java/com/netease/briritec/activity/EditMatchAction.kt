/*
 * Holds the event handlers of EditMatchActivity in one (Any?) -> Unit object, picking a handler by
 * the mode fixed at construction. The argument is cast to the type that handler expects, so
 * pairing a mode with the wrong argument throws ClassCastException. The handlers share the
 * activity's viewModel (selected season, related sub file), its episodeAdapter list and its input
 * search result. When seasons load, mode 4 may auto-select one. Mode 3 reacts to a season by
 * loading episodes, and mode 5 rematches each file against the loaded episodes and resubmits the
 * list. Mode 1 turns the list into edit requests behind a confirm dialog, and mode 2 guards the
 * back press.
 */
package com.netease.briritec.activity

import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.netease.briritec.R
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditDetailEpisode
import com.netease.briritec.network.request.EditDetailSeason
import com.netease.briritec.network.request.EditRelatedSubFile
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.dialog.PickEpisodeDialogFragment
import com.netease.briritec.dialog.PickSeasonDialogFragment
import com.netease.briritec.adapter.edit.MatchEpisodeAdapter
import com.ps.common.components.dialog.PSDefaultDialog
import kotlin.jvm.internal.Ref
import kotlin.math.min

// Click, back-press and observer callbacks of EditMatchActivity, chosen by mode.
class EditMatchAction : (Any?) -> Unit {
    private val activity: EditMatchActivity
    private val mode: Int

    constructor(activity: EditMatchActivity, mode: Int) {
        this.activity = activity
        this.mode = mode
    }

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The tapped file is stored in the view model before the episode picker opens; the
                // picker itself receives only the series id, media type and name.
                Handler@ { i: EditRelatedSubFile ->
                    activity.viewModel.relatedSubFile.value = i
                    PickEpisodeDialogFragment.show(
                        activity.supportFragmentManager,
                        activity.input.editSearchResult.tmdbId,
                        activity.input.editSearchResult.mediaType,
                        activity.input.editSearchResult.name
                    )
                }(p1 as EditRelatedSubFile)
            }
            1 -> {
                // Tallies the current list by match state and builds one EditRequest per changed
                // file. Nothing is sent here; the requests travel to the confirm button's
                // listener.
                Handler@ { _: View ->
                    var total = 0
                    var needMatch = 0
                    var noNeedMatch = 0
                    var needMove = 0
                    val requestList = mutableListOf<EditRequest>()
                    // MAX_VALUE acts as "no episode seen": it stays there when no file is matched
                    // to an episode, for example when all files are movies or moves.
                    var startEpisode = Int.MAX_VALUE
                    for (item in activity.episodeAdapter.currentList) {
                        // Rows without data, such as group headers, are skipped and not counted in
                        // total.
                        val relatedFile = item.data ?: continue
                        total += 1
                        // total counts every file, but states outside these five cases fall into
                        // else and add to no other counter, so total can exceed needMatch +
                        // noNeedMatch + needMove.
                        when (val state = relatedFile.matchedState) {
                            is EditRelatedSubFile.MatchedState.Unchanged -> {
                                noNeedMatch++
                            }
                            is EditRelatedSubFile.MatchedState.MoveOther -> {
                                // A move request carries only the file id and mediaType 1; a null
                                // fileId is sent as an empty string.
                                needMove++
                                requestList.add(
                                    EditRequest(
                                        mediaType = 1,
                                        fileId = relatedFile.fileId ?: ""
                                    )
                                )
                            }
                            is EditRelatedSubFile.MatchedState.EpisodeOfSeason -> {
                                // EpisodeOfSeason and EpisodeOfTotal build identical requests.
                                // episodeNumber prefers indexOfTotalEpisode and falls back to
                                // indexOfSeason, so indexOfTotalEpisode null with indexOfSeason 4
                                // sends 4. Season fields are null when no season is selected.
                                needMatch++
                                requestList.add(
                                    EditRequest(
                                        mediaType = 3,
                                        fileId = relatedFile.fileId ?: "",
                                        seriesTmdbId = activity.input.editSearchResult.tmdbId,
                                        seasonTmdbId = activity.viewModel.selectedSeason.value?.tmdbId,
                                        seasonNumber = activity.viewModel.selectedSeason.value?.seasonNumber,
                                        episodeNumber = state.episode.indexOfTotalEpisode
                                            ?: state.episode.indexOfSeason
                                    )
                                )
                                // Keeps the lowest season index among matched episodes: files
                                // matched to 5, 3 and 8 leave startEpisode at 3.
                                startEpisode = min(startEpisode, state.episode.indexOfSeason)
                            }
                            is EditRelatedSubFile.MatchedState.EpisodeOfTotal -> {
                                needMatch++
                                requestList.add(
                                    EditRequest(
                                        mediaType = 3,
                                        fileId = relatedFile.fileId ?: "",
                                        seriesTmdbId = activity.input.editSearchResult.tmdbId,
                                        seasonTmdbId = activity.viewModel.selectedSeason.value?.tmdbId,
                                        seasonNumber = activity.viewModel.selectedSeason.value?.seasonNumber,
                                        episodeNumber = state.episode.indexOfTotalEpisode
                                            ?: state.episode.indexOfSeason
                                    )
                                )
                                startEpisode = min(startEpisode, state.episode.indexOfSeason)
                            }
                            is EditRelatedSubFile.MatchedState.Movie -> {
                                // Movies reuse the search result's tmdbId as movieTmdbId, with
                                // mediaType 2 and no season fields.
                                needMatch++
                                requestList.add(
                                    EditRequest(
                                        mediaType = 2,
                                        fileId = relatedFile.fileId ?: "",
                                        movieTmdbId = activity.input.editSearchResult.tmdbId
                                    )
                                )
                            }
                            else -> {}
                        }
                    }
                    PSDefaultDialog.Builder(activity).run {
                        setDefaultTitle(activity.getString(R.string.edit_confirm_title))
                        val seasonName = activity.viewModel.selectedSeason.value?.seasonNumber
                        val content = StringBuilder()
                        if (needMatch > 0) {
                            // A null season number selects the movie wording, even when the
                            // matched files are episodes.
                            if (seasonName != null) {
                                content.append(
                                    activity.getString(
                                        R.string.edit_confirm_season, needMatch, activity.input.editSearchResult.name, seasonName
                                    )
                                )
                            } else {
                                content.append(
                                    activity.getString(
                                        R.string.edit_confirm_movie, needMatch, activity.input.editSearchResult.name
                                    )
                                )
                            }
                        }
                        if (needMove > 0) {
                            // A newline is added only between non-empty parts. For example,
                            // needMatch 0, needMove 2 and noNeedMatch 1 give exactly two lines
                            // with no leading blank line.
                            if (content.isNotEmpty()) content.append("\n")
                            content.append(activity.getString(R.string.edit_confirm_remove, needMove))
                        }
                        if (noNeedMatch > 0) {
                            if (content.isNotEmpty()) content.append("\n")
                            content.append(activity.getString(R.string.edit_confirm_ignore, noNeedMatch))
                        }
                        // When all three counts are zero the dialog shows an empty message but
                        // still offers confirm.
                        setMessage(Gravity.CENTER, content)
                        // The listener receives the prepared requests, the counts and
                        // startEpisode; the edit happens only if the user confirms.
                        setPositiveButton(
                            activity.getString(R.string.confirm),
                            EditMatchConfirmListener(
                                activity,
                                requestList,
                                total,
                                needMatch,
                                noNeedMatch,
                                needMove,
                                startEpisode
                            )
                        )
                        addButton(
                            activity.getString(R.string.cancel),
                            DialogDismissListener(9)
                        )
                        show()
                    }
                }(p1 as View)
            }
            2 -> {
                Handler@ { i: OnBackPressedCallback ->
                    if (activity.binding.recyclerView.isEnabled) {
                        PSDefaultDialog.Builder(activity).run {
                            val content = activity.getString(R.string.edit_quit_confirm)
                            setMessage(Gravity.CENTER, content)
                            setPositiveButton(
                                activity.getString(R.string.yes),
                                DialogClickListener(5, activity)
                            )
                            addButton(
                                activity.getString(R.string.cancel),
                                DialogDismissListener(10)
                            )
                            show()
                        }
                    } else {
                        // The callback is disabled before re-dispatching; otherwise onBackPressed
                        // would route straight back into this same callback instead of the next
                        // handler.
                        i.isEnabled = false
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                }(p1 as OnBackPressedCallback)
            }
            3 -> {
                // A season change refreshes the action button and reloads episodes for the series
                // id; the season parameter itself is not read.
                Handler@ { season: EditDetailSeason ->
                    activity.updateActionButton()
                    activity.viewModel.loadEpisodes(activity.input.editSearchResult.tmdbId)
                }(p1 as EditDetailSeason)
            }
            4 -> {
                Handler@ { loadState: LoadState<*> ->
                    val seasonList = loadState.data as List<EditDetailSeason>?
                    if (seasonList != null && seasonList.size == 1 && activity.viewModel.selectedSeason.value == null) {
                        activity.viewModel.selectedSeason.value = seasonList.single()
                    }
                }(p1 as LoadState<*>)
            }
            5 -> {
                Handler@ { loadState: LoadState<*> ->
                    when (loadState.status) {
                        // Any status other than LOADING, success or error alike, dismisses the
                        // dialog and rematches; null data becomes an empty episode list.
                        LoadState.Status.LOADING -> activity.loadingDialog.show()
                        else -> {
                            activity.loadingDialog.dismiss()
                            val episodeList = loadState.data as List<EditDetailEpisode>? ?: emptyList()
                            val ansList = mutableListOf<MatchEpisodeAdapter.Item>()
                            // A mutable boolean holder is used so the runnable submitted with the
                            // list can read whether any file was still in the Initial state before
                            // this rematch.
                            val hasInitial = Ref.BooleanRef()
                            for (item in activity.episodeAdapter.currentList) {
                                val dataItem = MatchEpisodeAdapter.Item(item.groupName, item.data)
                                val data = item.data
                                if (data != null) {
                                    if (data.matchedState == EditRelatedSubFile.MatchedState.Initial) {
                                        hasInitial.element = true
                                    }
                                    // Matching runs on a copy rather than on the item the adapter
                                    // currently holds, and the copy replaces it in the new list.
                                    val relatedFile = data.copy()
                                    relatedFile.matchEpisodes(episodeList)
                                    dataItem.data = relatedFile
                                }
                                ansList.add(dataItem)
                            }
                            // compareBy puts null keys first, so rows with no data or no file path
                            // sort ahead of all files.
                            ansList.sortWith(compareBy { it.data?.drivePathInfo?.filePath })
                            // ActionRunnable mode 7 is passed as submitList's commit callback, so
                            // it runs after the new list has been applied.
                            activity.episodeAdapter.submitList(ansList, ActionRunnable(hasInitial, 7, activity))
                        }
                    }
                }(p1 as LoadState<*>)
            }
            6 -> {
                (Handler@ { rsf: EditRelatedSubFile ->
                    // 刷新对应的item
                    activity.episodeAdapter.currentList.forEachIndexed { index, item ->
                        if (item.data?.fileId == rsf.fileId) {
                            // Only the first row with the same fileId is refreshed; return@Handler
                            // ends the loop there.
                            activity.episodeAdapter.notifyItemChanged(index)
                            return@Handler
                        }
                    }
                })(p1 as EditRelatedSubFile)
            }
            else -> {
                // The remaining mode opens the season picker for the series id.
                Handler@ { _: View ->
                    PickSeasonDialogFragment.show(
                        activity.supportFragmentManager,
                        activity.input.editSearchResult.tmdbId
                    )
                }(p1 as View)
            }
        }
    }
}
