/*
 * Packs several unrelated UI callbacks into one function object: kind picks the branch, target
 * holds the object that branch acts on, and input is whatever the caller passes to invoke. Five of
 * the seven branches cast input to a View, so they serve as click handlers. Kind 2 takes a
 * Boolean, and kind 4 takes a MediaFile and returns a Boolean, so it can serve as a removal
 * predicate. The casts are unchecked, so pairing a kind with the wrong target or input type throws
 * ClassCastException.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.network.request.SortRuleInfo
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.ToastUtil
import com.netease.briritec.widget.AlbumSortPopupWindow
import com.netease.libclouddisk.AuthConfigFactory
import com.netease.libclouddisk.request.guangya.GuangyaAuthDeviceCodeRequest
import com.ps.framework.utils.getPackageManager
import org.json.JSONObject

/**
 * Every branch returns Unit except kind 4, whose true or false is the result the caller tests.
 */
class ActivityActionHandler(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast only checks that a View was passed; the clicked view itself is never
                // used.
                val onClick = input as View
                val run = target as ActionRunnable
                run.run()
                return Unit
            }
            1 -> {
                val onClick = input as View
                val activityTask = target as ActivityTask
                activityTask.run()
                return Unit
            }
            2 -> {
                // Only a true flag starts the runnable; false does nothing and still returns Unit.
                val isRemote = input as Boolean
                val detailDownloadRunnable = target as DetailDownloadRunnable
                if (isRemote) {
                    detailDownloadRunnable.run()
                }
                return Unit
            }
            3 -> {
                val onClick = input as View
                val emby = target as EmbyAlbumListActivity
                // With no current sort rule, or a null option list from the provider, no popup is
                // shown.
                val data = emby.availableSortRule ?: return Unit
                val sortOptions = EmbyAlbumListProvider(emby, 2).invoke() as List<SortRuleInfo>? ?: return Unit
                val builder = AlbumSortPopupWindow(emby)
                builder.addItemRes(R.string.sort_by)
                sortOptions.forEach {
                    val item = it
                    // An option is marked selected when its key equals the rule's orderBy, and its
                    // listener is built from the rule, the option, the activity and mode 2.
                    val isSelected = (data.orderBy == it.key)
                    val onClickListener = ActivityActionLambda(
                        data,
                        item,
                        emby,
                        2,
                    )
                    builder.addItem(it.name, isSelected, onClickListener)
                }
                builder.addItemRes(R.string.sort_direction)
                // Exactly one direction entry is marked, because any sortOrder other than
                // "Ascending", null included, selects the descending one; for example,
                // "Descending" gives asc false and desc true.
                val ascSelected = (data.sortOrder == "Ascending")
                builder.addItem(emby.getString(R.string.asc), ascSelected, EmbyAlbumSortClickListener(data, emby, 0))
                val descSelected = (data.sortOrder != "Ascending")
                builder.addItem(emby.getString(R.string.desc), descSelected, EmbyAlbumSortClickListener(data, emby, 1))
                // The popup is anchored to the cover image from the activity's binding.
                val anchorView = emby.binding.coverImage
                builder.showAtAnchor(anchorView)
                return Unit
            }
            4 -> {
                val file = target as MediaFile
                val childrenFile = input as MediaFile
                // Returns true, and logs the path, when isSubPath places the candidate's path
                // under the target file's path.
                if (FileTreeActivity.isSubPath(childrenFile.filePath(), file.filePath())) {
                    Ln.d("FileTreeActivity", "remove children " + childrenFile.filePath())
                    return true
                }
                return false
            }
            5 -> {
                val onClick = input as View
                val activity = target as GuangyaLoginActivity
                // If the package has no launch intent, a toast is shown and no request is sent.
                if (getPackageManager().getLaunchIntentForPackage("com.guangshanyun.pan") == null) {
                    ToastUtil.show(activity.getString(R.string.not_install_guangyacloud))
                    return Unit
                }
                val doLoginCallback = DoLoginHttpListener(activity)
                val clientId = AuthConfigFactory.createConfig(SourceType.guangya).clientId
                val deviceId = DeviceUtils.getDeviceId()
                val clientSecret = AuthConfigFactory.createConfig(SourceType.guangya).clientSecret
                val body = JSONObject()
                body.put("project_id", AuthConfigFactory.createConfig(SourceType.guangya).clientSecret)
                body.put("client_id", AuthConfigFactory.createConfig(SourceType.guangya).clientId)
                body.put("scope", "")
                // The request is dispatched through the activity and the handler returns at once;
                // the reply goes to DoLoginHttpListener.
                activity.dispatchRequest(
                    GuangyaAuthDeviceCodeRequest(
                        1,
                        "https://openapi-account.guangyapan.com/v1/auth/device/code",
                        null,
                        clientId,
                        deviceId,
                        clientSecret,
                        null,
                        body.toString(),
                        doLoginCallback,
                    )
                )
                return Unit
            }
            else -> {
                // Any unlisted kind is treated as a click that closes a NewSourceActivity through
                // its back dispatcher.
                val onClick = input as View
                val activity = target as NewSourceActivity
                activity.onBackPressedDispatcher.onBackPressed()
                return Unit
            }
        }
    }

    /**
     * Fixes kind 4 with the file as target; the activity argument is not stored.
     */
    constructor(activity: FileTreeActivity, file: MediaFile) : this(4, file)
}
