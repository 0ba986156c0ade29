/*
 * Runs UI updates for ResourceLibEditMatchActivity, chosen by mode. Mode 0 refreshes the titles of
 * header rows currently on screen, and any other mode hides the loading view and shows the confirm
 * layout. Because it touches views, it has to run on the UI thread.
 */
package com.netease.briritec.activity

import androidx.core.view.children
import androidx.core.view.isVisible

class EditMatchUiRunnable(private val activity: ResourceLibEditMatchActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // update header
                for (i in activity.binding.recyclerView.children) {
                    val holder = activity.binding.recyclerView.getChildViewHolder(i)
                    if (holder is ResourceLibEditMatchActivity.HeaderHolder) {
                        activity.headerAdapter.updateTitle(holder.binding)
                    }
                }
            }

            else -> {
                activity.binding.loadingView.hide()
                activity.binding.confirmLayout.root.isVisible = true
            }
        }
    }
}
