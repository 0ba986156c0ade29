/*
 * A Runnable whose behaviour is chosen by kind, with target, owner and extra cast to different
 * types per branch, so a wrong pairing throws ClassCastException. Kind 0 reposts itself as kind 1
 * on the scanner's handler, then releases one permit on the scan task's semaphore. Kind 1 runs on
 * that handler and reports the error code and message through Scanner.onScanError. Any other kind
 * refreshes a Source for a PlayerActivity and starts resolving the play URL again in the
 * activity's lifecycle scope.
 */
package com.netease.briritec.scrape

import androidx.lifecycle.lifecycleScope
import com.briritec.libplayer.CaseDispatchAction
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.activity.player.VersionChangeHandler
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.Source

class ActionRunnable(val target: Any, val owner: Any, val code: Int, val extra: Any, val kind: Int) :
    Runnable {
    override fun run() {
        val targetValue = target
        val ownerValue = owner
        val extraValue = extra
        when (kind) {
            0 -> {
                targetValue as Scanner
                ownerValue as ScanRootsTask
                extraValue as String
                targetValue.handler.post(
                    ActionRunnable(
                        targetValue, ownerValue, code, extraValue, 1
                    )
                )
                // The release comes after the post, so the error report is already queued before
                // anything waiting on this semaphore, such as LatchRunnable's acquire, can go on.
                ownerValue.semaphore.release()
            }
            1 -> {
                targetValue as Scanner
                ownerValue as ScanRootsTask
                extraValue as String
                Scanner.onScanError(
                    targetValue, ownerValue.source, ownerValue.mediaFile, code, extraValue
                )
            }
            else -> {
                targetValue as Source
                ownerValue as PlayerActivity
                extraValue as MediaFile
                // Refresh the source, drop the fetched resolutions so they are fetched again, then
                // reload with the current resolution's URL, or "" when no resolution is set.
                targetValue.refresh()
                val playerViewModel = ownerValue.playerViewModel
                playerViewModel.resolutionsLiveData.value = null
                val resolutionInfo: ResolutionInfo? = ownerValue.playerViewModel.resolutionLiveData.value
                val resolutionUrl = resolutionInfo?.url
                // The resolve call gets a VersionChangeHandler built from the code, the URL string
                // and the media file, plus a CaseDispatchAction with kind 2; both are handed over
                // and not run here.
                ownerValue.playerViewModel.resolvePlayUrl(
                    ownerValue.lifecycleScope, false, VersionChangeHandler(
                        code, ownerValue, targetValue, resolutionUrl.orEmpty(), extraValue
                    ), CaseDispatchAction(
                        ownerValue, 2, targetValue
                    )
                )
                // The popup is dismissed and the navigation state updated once resolvePlayUrl has
                // been called, without waiting for it to finish.
                ownerValue.popupWindow?.dismiss()
                ownerValue.updateNavigationState()
            }
        }
    }
}
