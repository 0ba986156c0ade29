/*
 * Resets one row of the download list and restarts it. A new list is built from the adapter's
 * rows, with the item at position given sofar 0 and state PENDING and every other row kept as it
 * is. The list is submitted, then startModel is launched on the activity's lifecycle scope with
 * the given model.
 */
package com.netease.briritec.activity

import androidx.lifecycle.lifecycleScope
import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.briritec.download.OfflineCacheTask
import kotlinx.coroutines.launch

class DownloadSelectionUpdater(val activity: DownloadManageActivity, val position: Int, val model: DownloadManageAdapter.Model) : () -> Any? {
    override fun invoke(): Any? {
        val adapter = activity.adapter
        val current = adapter.currentList
        val list = ArrayList<DownloadManageAdapter.Model>()
        val iterator = current.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val m = item as DownloadManageAdapter.Model
            // the item at the given position is reset to pending
            val lastItem = if (list.size == position) {
                val copyArgs = m.copy(
                    sofar = 0L, state = OfflineCacheTask.State.PENDING)
                copyArgs
            } else {
                m
            }
            list.add(lastItem)
        }
        adapter.submitList(list)
        // startModel runs in lifecycleScope, so it is tied to the activity's lifetime.
        activity.lifecycleScope.launch {
            activity.startModel(model)
        }
        return Unit
    }
}
