/*
 * Shows the offline download tasks in a list and lets the user start, pause or cancel one task or
 * all of them. The rows come from the pendingTasks LiveData observed in onCreate, which maps each
 * task into an adapter Model. Speed updates arrive separately through onTasksChanged and are
 * merged into the current rows by path. Batch actions run on the IO dispatcher and then read
 * pendingTasks once to switch between the pause-all and continue-all buttons. The activity
 * registers itself as a monitor in onCreate and removes itself in onDestroy.
 */
package com.netease.briritec.activity

import android.os.Bundle
import android.os.SystemClock
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityDownloadManageBinding
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.download.GlobalDownloadMonitor
import com.netease.briritec.download.OfflineCacheManager
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.setOnClick
import com.netease.briritec.utils.withMain
import com.netease.briritec.widget.DownloadManageItemLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadManageActivity : FilmlyActivity(), GlobalDownloadMonitor {

    val adapter = DownloadManageAdapter(
        { _, model -> lifecycleScope.launch(Dispatchers.IO) { startModel(model) } },
        { _, model -> lifecycleScope.launch(Dispatchers.IO) { pauseModel(model) } },
        { _, model -> lifecycleScope.launch(Dispatchers.IO) { cancelModel(model) } },
    )

    lateinit var binding: ActivityDownloadManageBinding

    val continueAllRunnable = Runnable {
        // Picks every row that is neither RUNNING nor PENDING and takes a snapshot of the paths
        // before switching to IO, so later list changes do not affect this batch.
        val tasks = adapter.currentList.filter {
            it.state != OfflineCacheTask.State.RUNNING && it.state != OfflineCacheTask.State.PENDING
        }.map { it.path }
        lifecycleScope.launch(Dispatchers.IO) {
            tasks.forEach {
                if (OfflineCacheManager.addTask(this@DownloadManageActivity, it) == null) {
                    Ln.w("OfflineManageActivity", "add $it failed, task not found in db")
                }
            }
            // Runs only after every addTask call has returned. The observer removes itself after
            // its first value, so the buttons are refreshed once instead of staying subscribed.
            lifecycleScope.launchMain {
                val list = OfflineCacheManager.pendingTasks()
                // refresh the batch buttons once with the current task list
                list.observe(this@DownloadManageActivity, object : Observer<List<OfflineCacheTask>> {
                    override fun onChanged(value: List<OfflineCacheTask>) {
                        updateBatchButtons(value)
                        list.removeObserver(this)
                    }
                })
            }
        }
    }

    val pauseAllRunnable = Runnable {
        // Selects exactly the rows that continueAllRunnable skips, which are the RUNNING and
        // PENDING ones.
        val tasks = adapter.currentList.filter {
            (it.state == OfflineCacheTask.State.RUNNING) || (it.state == OfflineCacheTask.State.PENDING)
        }.map { it.path }
        lifecycleScope.launch(Dispatchers.IO) {
            tasks.forEach {
                if (!OfflineCacheManager.pauseTask(this@DownloadManageActivity, it)) {
                    Ln.w("OfflineManageActivity", "pause $it failed, task not found in db")
                }
            }
            lifecycleScope.launchMain {
                val list = OfflineCacheManager.pendingTasks()
                // refresh the batch buttons once with the current task list
                list.observe(this@DownloadManageActivity, object : Observer<List<OfflineCacheTask>> {
                    override fun onChanged(value: List<OfflineCacheTask>) {
                        updateBatchButtons(value)
                        list.removeObserver(this)
                    }
                })
            }
        }
    }

    override fun onTasksChanged(updates: ArrayList<OfflineCacheManager.Speed>) {
        // Rows are matched to updates by path, and only the speed is replaced. For example, if
        // updates holds path A with speed 500, row A is copied with speed 500 and other rows keep
        // their old speed. Updates for paths that are not in the list are ignored.
        val newList = adapter.currentList.map { model ->
            val update = updates.find { it.path == model.path }
            if (update != null) model.copy(speed = update.speed) else model
        }
        adapter.submitList(newList)
    }

    fun updateBatchButtons(list: List<OfflineCacheTask>) {
        // Exactly one of the two batch buttons is visible. Pause-all shows if any task is RUNNING
        // or PENDING; otherwise, including for an empty list, continue-all shows.
        val tasks = list.filter {
            it.state == OfflineCacheTask.State.RUNNING || it.state == OfflineCacheTask.State.PENDING
        }

        if (tasks.isNotEmpty()) {
            binding.pauseAll.isVisible = true
            binding.continueAll.isVisible = false
        } else {
            binding.pauseAll.isVisible = false
            binding.continueAll.isVisible = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Done before the UI is built. The matching removal in onDestroy keeps the manager from
        // calling this activity after it is gone.
        OfflineCacheManager.registerMonitor(this)

        binding = ActivityDownloadManageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { ActivityCompat.finishAfterTransition(this) }
        // Pads the root by the system bar insets so content stays clear of the status and
        // navigation bars. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // With no item animator, the frequent submitList calls from speed updates redraw rows
        // without change animations.
        binding.downloadRecyclerView.itemAnimator = null
        binding.downloadRecyclerView.addOnItemTouchListener(DownloadManageItemLayout.ItemTouchListener())
        binding.downloadRecyclerView.adapter = adapter

        binding.continueAll.setOnClick(true) {
            continueAllRunnable.run()
        }

        binding.pauseAll.setOnClick(true) {
            pauseAllRunnable.run()
        }

        binding.cancelAllButton.setOnClick(true) {
            // The dialog stays up until cancelAll finishes its wait loop and closes it on the main
            // thread.
            val loading = LoadingDialog(this).apply { show() }
            cancelAll(adapter.currentList.map { it.path }, loading)
        }


        // Each task-store change rebuilds every row.
        OfflineCacheManager.pendingTasks().observe(this) { list ->
            // should be called in main thread
            val newTaskList = list.map { task ->
                DownloadManageAdapter.Model(
                    task.sourceType,
                    task.sourceUserId,
                    task.file.path,
                    task.file.name,
                    task.sofar,
                    task.total,
                    task.speed,
                    task.state,
                    task.failedReason,
                )
            }
            adapter.submitList(newTaskList)
            // Uses the raw task list rather than the models, so the buttons follow the same states
            // as the rows.
            updateBatchButtons(list)
        }
    }

    override fun onDestroy() {
        OfflineCacheManager.monitors.remove(this)
        super.onDestroy()
    }

    suspend fun startModel(model: DownloadManageAdapter.Model) {
        // Failures are only logged. There is no retry, and the row changes only when the observed
        // task list changes.
        if (OfflineCacheManager.addTask(this, model.path) == null) {
            Ln.w("OfflineManageActivity", "add ${model.path} failed, task not found in db")
        }
    }

    suspend fun pauseModel(model: DownloadManageAdapter.Model) {
        if (!OfflineCacheManager.pauseTask(this, model.path)) {
            Ln.w("OfflineManageActivity", "pause ${model.path} failed, task not found in db")
        }
    }

    suspend fun cancelModel(model: DownloadManageAdapter.Model) {
        if (!OfflineCacheManager.cancelTask(this, model.path)) {
            Ln.w("OfflineManageActivity", "cancel ${model.path} failed, task not found in db")
        }
    }

    fun cancelAll(pathList: List<String>, loading: LoadingDialog) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Holds the OfflineCacheManager monitor for the whole cancel and polling loop, sleeps
            // included, so other code that locks the same object waits until it ends.
            synchronized(OfflineCacheManager) {
                pathList.forEach {
                    OfflineCacheManager.cancelTask(this@DownloadManageActivity, it)
                }

                val start = SystemClock.uptimeMillis()
                val remain = pathList.toMutableSet()
                // Each pass drops the paths that are no longer found and then sleeps 100 ms. The
                // loop ends once no remaining path is found, or after 20 000 ms.
                while (remain.isNotEmpty()) {
                    // A path is dropped once findTask no longer returns it, so the loop waits
                    // until every cancelled task has been removed.
                    remain.removeAll { OfflineCacheManager.findTask(it) == null }
                    if (remain.isEmpty()) break
                    // wait for the task to be removed
                    Thread.sleep(100)

                    // The elapsed time is checked after each sleep. For example, if 1 of 3 paths
                    // is still found after more than 20 000 ms, it logs "remain 1" and stops
                    // waiting.
                    if (SystemClock.uptimeMillis() - start > 20000) {
                        Ln.i(
                            "OfflineCacheManager",
                            "cancel all (${pathList.size}) tasks timeout. remain ${remain.size}"
                        )
                        break
                    }
                }
            }

            // Runs whether the loop emptied or timed out, so the dialog is always closed once the
            // loop ends.
            withMain { loading.cancel() }
        }
    }

    companion object
}
