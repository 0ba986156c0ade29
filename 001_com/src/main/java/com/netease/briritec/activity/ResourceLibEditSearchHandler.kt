/*
 * Serves as a one-argument handler whose argument type depends on the action: a Parcel for 0, a
 * search result for 2, and ignored otherwise. It restores file nodes, treats a search-button press
 * as either a search or a clear, selects a result and either shows a confirm button or opens the
 * match screen, or resets the screen and reopens the keyboard.
 */
package com.netease.briritec.activity

import android.os.Parcel
import com.netease.briritec.model.EditSearchResult
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.showKeyboard
import com.netease.briritec.widget.LoadingView
import com.ps.framework.utils.KeyboardUtils
import kotlinx.parcelize.parcelableCreator

class ResourceLibEditSearchHandler(private val activity: ResourceLibEditSearchActivity, private val action: Int) : (Any) -> Any {
    override fun invoke(each: Any): Any {
        when (action) {
            0 -> {
                // The parcel must be positioned at a typed list of FileTreeNode; the result may be
                // null and is stored as is.
                val fileTreeNodes = (each as Parcel).createTypedArrayList(parcelableCreator<FileTreeNode>())
                activity.fileTreeNodes = fileTreeNodes
            }

            1 -> {
                val keyword = activity.searchKeyword
                // If the same keyword is pressed again and the last load did not fail, the press
                // clears the search; after a failure it retries instead.
                if (keyword == activity.binding.searchInput.text?.toString()) {
                    if (activity.binding.loadingView.state != LoadingView.LoadingState.FAILED) {
                        activity.binding.searchInput.setText("")
                        activity.resetResults()
                        activity.showInitialState()
                    } else
                        activity.search()
                }
                else
                    activity.search()
                activity.binding.searchInput.clearFocus()
                KeyboardUtils.hideKeyboard(activity.binding.searchInput)
            }

            2 -> {
                val mediaInfoData = each as EditSearchResult
                // Mark only the tapped result as selected and refresh the list
                val adapter = activity.searchResultAdapter
                for (item in adapter.currentList) {
                    // Selection uses equality, so any item equal to the tapped one is also marked.
                    item.isSelected = item == mediaInfoData
                }
                // Every row is refreshed, because both the old and the new selection change.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)

                val fileTreeNodes = activity.fileTreeNodes
                // A result of mediaType 2 with exactly one file node is confirmed in place; any
                // other combination goes straight to the match screen.
                if (mediaInfoData.mediaType == 2 && fileTreeNodes != null && fileTreeNodes.size == 1) {
                    activity.setConfirmVisible(true)
                    val confirmLayout = activity.binding.confirmLayout
                    confirmLayout.confirmButton.setOnClick(true, ActivityClickAction(activity, mediaInfoData, 11))
                } else {
                    activity.setConfirmVisible(false)
                    val input = activity.input
                    activity.editMatchLauncher.launch(ResourceLibEditMatchActivity.Input(input.source, input.resourceId, null, input.title, mediaInfoData, input.path))
                }
            }

            else -> {
                activity.binding.searchInput.setText("")
                activity.resetResults()
                activity.showInitialState()
                // The keyboard is reopened after the reset so the user can type a new keyword.
                activity.binding.searchInput.showKeyboard()
            }
        }
        return Unit
    }
}
