/*
 * Handles the reply to the root items request sent after an Emby-style source is saved, then
 * finishes the add or edit flow: it closes the loading dialog, posts an added or updated event
 * keyed by the source's user name, and opens the main or home screen. An error runs the same
 * ending without storing anything. Success first stores the root items under the key userId +
 * "_root" inside the activity's lifecycleScope, and for emby and jellyfin may queue a media count
 * request.
 */
package com.netease.briritec.activity

import androidx.lifecycle.lifecycleScope

import com.android.volley.VolleyError
import com.netease.briritec.EmbyDataStorage
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.event.SourceAddedEvent
import com.netease.briritec.event.SourceUpdateEvent
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceType
import com.netease.libclouddisk.request.emby.EmbyItemsCountsRequest
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class EmbyRootFetchListener(
    private val activity: NewSourceConfigActivity,
    private val source: BaseEmbySource,
    private val logMediaCount: Boolean,
    private val from: String
) : EmbyRequestListener<EmbyItemsResponse>() {
    /**
     * A failed root fetch still completes the save flow, so the user leaves this screen either
     * way.
     */
    override fun onError(error: VolleyError) {
        activity.loadingDialog?.dismiss()
        if (from == "add") {
            EventBus.getDefault().post(SourceAddedEvent(source.userName))
        } else {
            EventBus.getDefault().post(SourceUpdateEvent(source.userName))
        }
        if (activity.isInvalidSource) {
            MainActivity.launchMain(activity)
        } else {
            MainActivity.launchHomePage(activity)
        }
    }

    override fun onSuccess(response: EmbyItemsResponse) {
        // Storage, the count request and navigation all run in this coroutine, which is bound to
        // the activity's lifecycle.
        activity.lifecycleScope.launch {
            // An empty reply leaves any root items already stored under this key untouched.
            if (response.items.isNotEmpty()) {
                EmbyDataStorage.saveData(source.userId + "_" + "root", response.items)
            }
            // logMediaCount is from == "add", so only newly added emby or jellyfin sources are
            // counted; MediaCountListener gets the number of root items, for example 3 for three
            // libraries.
            if ((activity.sourceType == SourceType.emby || activity.sourceType == SourceType.jellyfin) && logMediaCount) EmbyRequestManager.addRequest(EmbyItemsCountsRequest(source, MediaCountListener(response.items.size)))
            activity.loadingDialog?.dismiss()
            if (from == "add") {
                EventBus.getDefault().post(SourceAddedEvent(source.userName))
            } else {
                EventBus.getDefault().post(SourceUpdateEvent(source.userName))
            }
            // isInvalidSource selects launchMain over launchHomePage.
            if (activity.isInvalidSource) {
                MainActivity.launchMain(activity)
            } else {
                MainActivity.launchHomePage(activity)
            }
        }
    }
}
