/*
 * Handles clicks on several confirmation dialogs, choosing the behaviour by action and casting
 * argument to the activity or pending task that branch needs. Every branch dismisses the dialog
 * and ends by reporting the click to the analytics helper, passing the same dialog and button
 * index. The work itself is handed to the activity, to a coroutine, or to a request dispatched
 * through the activity. The listener keeps no state of its own.
 */
package com.netease.briritec.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.base.UserManager
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.EditRequest
import com.netease.briritec.network.request.EditResultCommitRequest
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.launchIO
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

/**
 * The button index i is only forwarded to the tracker, so every button this listener is attached
 * to runs the same branch.
 */
class DialogClickListener(val action: Int, val argument: Any?) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                val activity = argument as DownloadManageActivity
                // The paths are copied into a new list at click time, so the background cancel
                // works on the items listed at that moment even if the adapter's list changes
                // later.
                val list = activity.adapter.currentList.map { it.path }
                val dialog = LoadingDialog(activity)
                dialog.show()
                // cancelAll runs through launchIO in the activity's lifecycle scope, and the
                // loading dialog just shown is passed along to it.
                activity.lifecycleScope.launchIO {
                    activity.cancelAll(list, dialog)
                }
                di.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            1 -> {
                val activity = argument as AboutUsActivity
                di.dismiss()
                // The home-page event is posted before logout is called.
                EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
                UserManager.logout()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            2 -> {
                val activity = argument as AlbumListActivity
                di.dismiss()
                // Only covers whose id is in selectedIds are deleted.
                val covers = activity.adapter.currentList.filter { it.id in activity.selectedIds }
                val source = activity.viewModel.albumId.value
                // If either the album id or the album type is null, no request is sent, but the
                // dialog is still dismissed and tracked.
                if (source != null) {
                    val category = activity.viewModel.albumType.value
                    if (category != null) {
                        Ln.i(
                            "AlbumListActivity",
                            "handleDeleteCovers, $source, $category, ${covers.size}, $covers",
                        )
                        // Series and movie covers also send their tmdbId; every other cover sends
                        // id and type only.
                        val list = covers.map { cover ->
                            when (cover) {
                                is SeriesCover -> CustomizeUploadData(cover.id, cover.type, cover.tmdbId)
                                is MovieCover -> CustomizeUploadData(cover.id, cover.type, cover.tmdbId)
                                else -> CustomizeUploadData(cover.id, cover.type)
                            }
                        }
                        activity.dispatchRequest(
                            DeleteCustomizedMediaRequest(source, category, list, AlbumListActivity.DeleteCoversListener(activity)),
                        )
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            3 -> {
                val pending = argument as DownloadManageRunnable
                di.dismiss()
                // The confirmation flag is stored before the pending action runs, so it is already
                // set when that action executes; action 4 does the same.
                SharedPref.setDownloadConfirmed(true)
                pending.run()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            4 -> {
                val pending = argument as DownloadSelectionUpdater
                di.dismiss()
                SharedPref.setDownloadConfirmed(true)
                pending.invoke()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            5 -> {
                val activity = argument as EditMatchActivity
                di.dismiss()
                activity.finish()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            6 -> {
                val activity = argument as MainActivity
                di.dismiss()
                NewSourceActivity.startWithSourceType(activity, SourceType.m189drive, "")
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            7 -> {
                val activity = argument as NewSourceActivity
                // The alert flag is stored even if launching the picker fails below.
                SharedPref.editor().putBoolean("local_source_alert", true).apply()
                di.dismiss()
                // A missing activity to handle the launch and a NullPointerException are both
                // caught, printed and reported with a toast instead of crashing.
                try {
                    activity.localStorageLauncher.launch(Unit)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    ToastUtil.showResource(2131886596)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    ToastUtil.showResource(2131886596)
                }
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            8 -> {
                val activity = argument as RecentPlayedActivity
                // Here the history is cleared before the dialog is dismissed.
                activity.clearHistory(true)
                di.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            9 -> {
                val activity = argument as ResourceLibEditMatchActivity
                di.dismiss()
                activity.finish()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            10 -> {
                val activity = argument as SmbConfigActivity
                di.dismiss()
                activity.saveConfig(null, true)
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            11 -> {
                val activity = argument as VideoDetailActivity
                val file = activity.viewModel.fileData.value
                // With no file loaded nothing is committed, but the dialog is still dismissed and
                // tracked.
                if (file != null) {
                    val request = EditRequest(file.id, 1)
                    activity.dispatchRequest(
                        EditResultCommitRequest(listOf(request), null, CommitMediaToOtherListener(activity, file)),
                    )
                }
                di.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
            else -> {
                // Any action not matched above is treated as the WebDAV config save, so argument
                // must be a WebDAVConfigActivity or the cast throws.
                val activity = argument as WebDAVConfigActivity
                di.dismiss()
                activity.saveConfig(null, true, false)
                SensorsDataAutoTrackHelper.trackDialog(di, i)
            }
        }
    }
}
