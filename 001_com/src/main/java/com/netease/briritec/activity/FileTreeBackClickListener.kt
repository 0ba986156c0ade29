/*
 * Handles a click on the breadcrumb at index `layer` in FileTreeActivity. It pops fragments above
 * that layer and trims the path list in the view model to match.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.fragment.app.FragmentManager

class FileTreeBackClickListener(
    private val activity: FileTreeActivity,
    private val layer: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        val pathList = activity.viewModel.nodesLiveData.value
        // Only path nodes with a mediaFile are counted.
        var count = pathList?.count { it.mediaFile != null } ?: 0

        // Nothing happens unless at least two counted nodes lie beyond the layer, for example
        // count 5 and layer 1.
        if (count - layer > 1) {
            count -= 2
            // When exactly one level lies above the layer, a single back press is enough, for
            // example count 5 and layer 3.
            if (count == layer) {
                activity.onBackPressedDispatcher.onBackPressed()
                return
            }

            // Pop the fragments above the clicked layer and trim the path to match
            val fm = activity.supportFragmentManager
            // The back stack must have at least layer + 2 entries, and popping inclusively from
            // index layer + 1 leaves layer + 1 entries.
            val entry = fm.getBackStackEntryAt(layer + 1)
            val id = entry.id

            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            // popBackStack is asynchronous, so this trimming happens before
            // FileTreeBackStackListener sees the change.
            val newList = activity.viewModel.nodesLiveData.value ?: ArrayList()
            // The path is cut to layer + 2 nodes. For a size of 6 and layer 1 the excess is 3,
            // leaving 3 nodes. The listener then sees 2 entries, not fewer than 3 - 1, and removes
            // nothing more.
            val excess = newList.size - 2 - layer
            if (1 <= excess) {
                var i = 0
                do {
                    newList.removeAt(newList.size - 1)
                    i++
                } while (i != excess)
            }

            activity.viewModel.nodesLiveData.setValue(newList)
        }
    }
}
