/*
 * Acts as the click and list-update callback for DownloadManageActivity, with kind choosing the
 * action. Kind 0 posts the activity's pause runnable through TaskExecutor. Kind 1 sums what
 * remains for paused and failed tasks and runs DownloadManageRunnable mode 2, either at once or
 * after a dialog. Kind 2 asks before deleting. Any other kind takes a fresh task list and rebuilds
 * the screen and the adapter from it, reading the adapter's current rows to keep speeds already
 * shown.
 */
package com.netease.briritec.activity

import android.view.Gravity
import android.view.View
import androidx.core.view.children
import com.netease.briritec.R
import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getAppString

class DownloadManageHandler(val activity: DownloadManageActivity, val kind: Int) :
    (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        val onClick = input
        if (kind == 0) {
            run {
                val onClick = onClick as View
                // Both runnables are cancelled first, so neither a queued continueAllRunnable nor
                // an earlier pause post runs after this one.
                TaskExecutor.cancel(activity.pauseAllRunnable)
                TaskExecutor.cancel(activity.continueAllRunnable)
                TaskExecutor.post(activity.pauseAllRunnable)
            }
        } else if (kind == 1) {
            run {
                val v = onClick as View
                // Pairs the bytes still missing, total minus sofar summed over PAUSED and FAILED
                // items, with their paths; for example, items at 30 of 100 and 0 of 50 give 120.
                // The size feeds the dialog text.
                val zippedSize = activity.adapter.currentList
                    .filter { it.state == OfflineCacheTask.State.PAUSED || it.state == OfflineCacheTask.State.FAILED }
                    .fold(0L) { sum, ele -> sum + ele.total - ele.sofar } to
                        activity.adapter.currentList
                            .filter { it.state == OfflineCacheTask.State.PAUSED || it.state == OfflineCacheTask.State.FAILED }
                            .map { it.path }
                val runnable = DownloadManageRunnable(activity, 2)
                // If either check passes, the runnable runs with no prompt; otherwise a dialog
                // asks first.
                if (SharedPref.isMobileDataDownloadAllowed() || NetworkStateMonitor.lastNetworkUp) {
                    runnable.run()
                } else {
                    val pair = zippedSize
                    val sizeStr = StringUtils.formatFileSize(pair.first)
                    // An empty or zero size falls back to the plain tip, so the message never
                    // shows "0 B".
                    val msg = if (sizeStr.isNullOrEmpty() || sizeStr == "0 B") {
                        getAppString(R.string.remote_tip)
                    } else {
                        getFormattedString(R.string.remote_tip_with_size, sizeStr)
                    }
                    val builder = PSDefaultDialog.Builder(activity)
                    builder.setMessage(Gravity.CENTER, msg)
                    // The download button runs the same runnable through DialogClickListener kind
                    // 3.
                    builder.setPositiveButton(getAppString(R.string.download), DialogClickListener(3, runnable))
                    builder.addButton(getAppString(R.string.cancel), DialogDismissListener(7))
                    builder.cancelable = false
                    builder.show()
                }
            }
        } else if (kind == 2) {
            run {
                val v = onClick as View
                run {
                    val builder = PSDefaultDialog.Builder(v.getContext())
                    builder.setMessage(Gravity.CENTER, activity.getString(R.string.delete_cache_tips))
                    // Deletion is reached only from the positive button, through
                    // DialogClickListener with the activity.
                    builder.setPositiveButton(activity.getString(R.string.delete), DialogClickListener(0, activity))
                    builder.addButton(activity.getString(R.string.cancel), DialogDismissListener(6))
                    builder.cancelable = false
                    builder.show()
                }
            }
        } else {
            run {
                val list = onClick as List<OfflineCacheTask>
                val binding = activity.binding
                val adapter = activity.adapter
                // The title always shows the list count, zero included.
                binding.title.setText(activity.getString(R.string.downloaded_title_with_num, list.size))
                // An empty list leaves only the title bar and the empty view visible, hides every
                // other root child and clears the adapter.
                if (list.isEmpty()) {
                    activity.binding.empty.setVisibility(View.VISIBLE)
                    activity.binding.root.children.forEach {
                        if (it != activity.binding.titleBar && it != activity.binding.empty) {
                            it.setVisibility(View.GONE)
                        }
                    }
                    adapter.submitList(emptyList())
                } else {
                    activity.binding.empty.setVisibility(View.GONE)
                    // A non-empty list reverses this, showing every root child except the empty
                    // view.
                    activity.binding.root.children.forEach {
                        if (it != activity.binding.titleBar && it != activity.binding.empty) {
                            it.setVisibility(View.VISIBLE)
                        }
                    }
                    // updateBatchButtons gets the raw task list before the models are built.
                    activity.updateBatchButtons(list)
                    val current = adapter.currentList
                    // Rows are matched to tasks by file path; a row showing speed 512 keeps 512,
                    // and a row at 0 or with no match takes the task's own speed.
                    val models = list.map { task ->
                        val sofarBytes = task.sofar
                        val totalBytes = task.total
                        // keep the speed already shown, fall back to the task's own
                        val speed = (current.find { it.path == task.file.path }?.speed ?: 0L).let { if (it == 0L) task.speed else it }
                        DownloadManageAdapter.Model(task.sourceType, task.sourceUserId, task.file.path, task.file.name, sofarBytes, totalBytes, speed, task.state, task.failedReason)
                    }
                    adapter.submitList(models)
                }
            }
        }
        return Unit
    }
}
