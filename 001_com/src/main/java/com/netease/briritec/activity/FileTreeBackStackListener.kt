/*
 * Keeps the view model's path list in step with the fragment back stack after back navigation.
 * Each change that leaves fewer entries than path size minus one drops the last node. Every back
 * stack change also hides the count text.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.fragment.app.FragmentManager
import com.netease.briritec.log.Ln

class FileTreeBackStackListener(
    private val activity: FileTreeActivity
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        val backStackEntryCount = activity.supportFragmentManager.backStackEntryCount
        val path = activity.viewModel.nodesLiveData.value ?: ArrayList()

        // With a path of 4 and 2 entries, 2 < 3, so one node is dropped, leaving 3. Only one node
        // is removed for each change, even if the gap is larger.
        if (backStackEntryCount < path.size - 1) {
            val logMsg = "step back: layer $backStackEntryCount path=${path.size}"
            Ln.logError("FileTreeActivity", logMsg)
            
            if (path.isNotEmpty()) {
                path.removeAt(path.size - 1)
            }
            
            // When the value is non-null it is the same list as path, so this logs the size after
            // the removal.
            val currentList = activity.viewModel.nodesLiveData.value
            Ln.logError("FileTreeActivity", "step back: ${currentList?.size}")
            
            activity.viewModel.nodesLiveData.setValue(path)
        }
        // The count text hides on every change.
        activity.binding.countText.visibility = View.GONE
    }
}
