/*
 * One callable serves the edit-search screen in three roles picked by index: 0 handles a tapped
 * search result, 1 clears the query and reopens the keyboard, and any other index handles the
 * search action. For a tapped result, the selection flags are rewritten across the adapter's
 * current list. Then either the confirm panel is shown or EditMatchActivity is launched through
 * the activity's launcher. Every branch returns Unit.
 */
package com.netease.briritec.activity

import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.showKeyboard
import com.netease.briritec.widget.LoadingView
import com.ps.framework.utils.KeyboardUtils

class EditSearchLambda(
    private val activity: EditSearchActivity,
    private val index: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                val selectedResult = p1 as EditSearchResult
                val adapter = activity.resultAdapter
                for (item in adapter.currentList) {
                    // Sets the flag on every item equal to the tapped result and clears it on all
                    // others, so only that result stays highlighted.
                    item.isSelected = item == selectedResult
                }
                // Rebinds the whole range because any row's flag may have changed; notifying only
                // the tapped row would leave the previous selection drawn as selected.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                // Example: a result of mediaType 2 with input mediaType 1 shows the confirm panel,
                // but with input mediaType 3 it goes straight to EditMatchActivity.
                if (selectedResult.mediaType == 2 && activity.input.mediaType != 3) {
                    activity.setSearchHistoryVisible(true)
                    // The shown confirm panel commits the picked movie in place (ActivityClickAction kind 7).
                    activity.binding.searchHistoryLayout.confirmButton.also {
                        it.setOnClick(true, ActivityClickAction(activity, selectedResult, 7))
                    }
                } else {
                    activity.setSearchHistoryVisible(false)
                    activity.editMatchLauncher.launch(
                        EditMatchActivity.Input(
                            activity.input.mediaType,
                            if (activity.input.mediaType == 1) activity.input.fileIds.firstOrNull() else null,
                            activity.input.originalTitle,
                            activity.input.overview,
                            activity.input.releaseDate,
                            activity.input.seasonNumber,
                            activity.input.title,
                            selectedResult
                        )
                    )
                }
            }
            1 -> {
                activity.binding.searchInput.setText("")
                activity.resetSearch()
                activity.showSearchHint()
                activity.binding.searchInput.showKeyboard()
            }
            else -> {
                // Same query already shown and not failed: clear the input instead of searching again
                if (activity.searchQuery == activity.binding.searchInput.text?.toString() && activity.binding.loadingView.state != LoadingView.LoadingState.FAILED) {
                    activity.binding.searchInput.setText("")
                    activity.resetSearch()
                    activity.showSearchHint()
                } else {
                    activity.submitSearch()
                }
                // Focus is cleared and the keyboard hidden on both paths.
                activity.binding.searchInput.clearFocus()
                KeyboardUtils.hideKeyboard(activity.binding.searchInput)
            }
        }
        return Unit
    }
}
