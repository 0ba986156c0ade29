/*
 * Routes several unrelated callbacks through one Function1, choosing the branch by kind and
 * casting the three stored slots and the incoming value to whatever that branch expects. Kind 0
 * finishes album creation, and kind 1 pushes offline-cache task progress into the download list
 * and rebuilds its task-id map. Kind 2 applies a chosen sort rule and refetches, kind 3 handles a
 * version-check result, and any other kind gates editing behind login for guests. A caller must
 * pair each kind with the slot types its branch casts to, or a ClassCastException follows.
 */
package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.adapter.DetailDownloadStatus
import com.netease.briritec.base.UserManager
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.dialog.LoadingDialog
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.event.CreateAndAddCustomAlbumEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.File
import com.netease.briritec.model.IDetail
import com.netease.briritec.network.request.EmbyAlbumSortRuleResponse
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.utils.VersionChecker
import com.ps.framework.utils.getFormattedString
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class ActivityActionLambda(private val primary: Any?, private val target: Any?, private val text: Any?, private val kind: Int) : Function1<Any?, Any?> {
    constructor(activity: DetailDownloadActivity, text: String, target: String) : this(activity, target, text, 1)

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> run { val dialog0 = primary as LoadingDialog
                val activity0 = target as CreateAlbumActivity
                val name0 = text as String
                val result0 = value as CustomEmbyAlbum?
                val embyItem0 = result0?.embyItem as? EmbyItem
                val item0 = embyItem0?.id
                if (item0 != null) {
                    Ln.logError("CreateAlbumActivity", "save and add emby success: $item0")
                    EventBus.getDefault().post(CreateAndAddCustomAlbumEvent())
                    // Both branches dismiss the loading dialog and finish the activity, so the
                    // screen closes whether or not creation worked; only the log and the toast
                    // differ.
                    dialog0.dismiss()
                    activity0.finish()
                    ToastUtil.show(getFormattedString(R.string.media_collection_creation_success_toast, name0))
                    return Unit
                } else {
                    val data0 = activity0.embyItem
                    Ln.logInfo("CreateAlbumActivity", "save and add emby failed: ${data0?.id}")
                    dialog0.dismiss()
                    activity0.finish()
                    ToastUtil.showResource(R.string.media_collection_creation_failed_toast)
                    return Unit
                }
            }
            1 -> run { val activity = primary as DetailDownloadActivity
                val sid = text as String
                val fsid = target as String
                val res = value as List<OfflineCacheTask>?
                res?.forEach { task ->
                    val key = DetailDownloadActivity.buildTaskKey(sid, fsid, task.mediaFilePath)
                    // the task state's order matches the adapter's download statuses
                    when (task.state.ordinal) {
                        // Ordinals 0 to 3 forward the progress fields sofar, total, speed and
                        // failedReason, while 4 and 5 set only the status; for example, a task at
                        // ordinal 2 shows PAUSE with its partial counts.
                        0 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.WAITING, task.sofar, task.total, task.speed, task.failedReason)
                        1 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.START, task.sofar, task.total, task.speed, task.failedReason)
                        2 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.PAUSE, task.sofar, task.total, task.speed, task.failedReason)
                        3 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.ERROR, task.sofar, task.total, task.speed, task.failedReason)
                        4 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.FINISHED)
                        5 -> activity.adapter.updateItemStatus(key, DetailDownloadStatus.DEFAULT)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                // Keys here come from each task's own sourceType and sourceUserId rather than sid
                // and fsid, and each maps to the path of the task's file.
                val latestKeyToTaskId = res!!.associate { task ->
                    DetailDownloadActivity.buildTaskKey(task.sourceType, task.sourceUserId, task.mediaFilePath) to task.file.path
                }
                // Clearing and refilling under the map's lock keeps any reader synchronized on the
                // same map from seeing it half rebuilt; entries missing from this update are
                // dropped.
                synchronized(activity.taskIdByKey) {
                    activity.taskIdByKey.clear()
                    activity.taskIdByKey.putAll(latestKeyToTaskId)
                }
                // The container is enabled only while the adapter still reports pending downloads.
                activity.binding.container.isEnabled = activity.adapter.hasPendingDownloads()
                Unit }
            2 -> run { val sortRuleInfo = primary as EmbyAlbumSortRuleResponse
                val sortType = target as SortRuleInfo
                val activity1 = text as EmbyAlbumListActivity
                // Writing orderBy before fetchList means the refetch, with both flags true, uses
                // the newly picked key.
                sortRuleInfo.orderBy = sortType.key
                activity1.fetchList(true, true)
                Unit }
            3 -> run { val contextRef = primary as WeakReference<VersionWrapperActivity>
                val callback = text as BaseModuleManager.BaseModuleInterface
                val activity2 = target as VersionWrapperActivity
                val result2 = value as VersionResponse?
                val current = contextRef.get()
                if (current != null) {
                    if (result2 != null) {
                        VersionChecker.checkDisplay(result2, VersionUpgradeFunction(activity2, callback, current, result2))
                    } else {
                        // A null response ends the wrapper activity instead of showing anything.
                        activity2.finish()
                    }
                }
                Unit }
            else -> run { val activity3 = primary as VideoDetailActivity
                val result3 = target as IDetail
                val file = text as File
                // Guests go through LoginWrapper with the media_edit source, and launchEditSearch
                // runs only on LOGIN_SUCCESS; any other result leaves the edit unopened.
                if (UserManager.isGuest()) {
                    val title = activity3.getString(2131886606)
                    val input = LoginGuideActivity.Input(title, "media_edit", false)
                    LoginWrapper(activity3, "media_edit", input, { r, _, _ -> if (r == LoginWrapper.Result.LOGIN_SUCCESS) activity3.launchEditSearch(result3, file) }).start()
                } else {
                    activity3.launchEditSearch(result3, file)
                }
                Unit }
        }
    }
}
