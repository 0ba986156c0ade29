/*
 * Serves every callback role of PickEpisodeDialogFragment, chosen by kind. Kind 0 dismisses. Kind
 * 1 renders a LoadState of episodes into the adapter. Any other kind writes the chosen
 * MatchedState back into the view model and closes the dialog.
 */
package com.netease.briritec.dialog

import com.netease.briritec.network.core.LoadState
import com.netease.briritec.network.request.EditDetailEpisode
import com.netease.briritec.network.request.EditRelatedSubFile

class PickEpisodeCallback(private val fragment: PickEpisodeDialogFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        if (kind == 0) {
            fragment.dismiss()
        } else if (kind == 1) {
            val loadState = obj as LoadState<*>
            // Status is matched by ordinal: 0 shows loading, 1 fills the list, and every later
            // ordinal shows the error view.
            val ordinal = loadState.status.ordinal
            if (ordinal == 0) {
                fragment.binding.loadingView.showLoading()
            } else if (ordinal == 1) {
                // Rows always start with Unchanged and MoveOther, followed by one row per episode.
                // For example, three episodes give five rows, and null data leaves just the two
                // fixed rows.
                val arrayList = ArrayList<EditRelatedSubFile.MatchedState>()
                arrayList.add(EditRelatedSubFile.MatchedState.Unchanged)
                arrayList.add(EditRelatedSubFile.MatchedState.MoveOther)
                // An episode with indexOfTotalEpisode set becomes EpisodeOfTotal; otherwise it
                // becomes EpisodeOfSeason.
                val episodes = loadState.data as List<EditDetailEpisode>?
                arrayList.addAll(episodes?.map { episode ->
                    if (episode.indexOfTotalEpisode != null) EditRelatedSubFile.MatchedState.EpisodeOfTotal(episode) else EditRelatedSubFile.MatchedState.EpisodeOfSeason(episode)
                } ?: emptyList())
                fragment.adapter.submitList(arrayList, PickDialogRefreshRunnable(fragment, 0))
            } else {
                fragment.binding.loadingView.showError()
            }
        } else {
            val matchedState = obj as EditRelatedSubFile.MatchedState
            val file = fragment.viewModel.relatedSubFile.value
            // The file is changed in place; when the current value is null, null is passed to
            // setValue.
            file?.matchedState = matchedState
            fragment.viewModel.relatedSubFile.setValue(file)
            fragment.dismiss()
        }
    }
}
