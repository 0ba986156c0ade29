/*
 * Runs one EditSearchActivity action chosen by mode: 1 stops loading and hides the tip layout and
 * skeleton, 0 returns a new LoadingDialog, and any other mode submits the search.
 */
package com.netease.briritec.activity

import androidx.core.view.isVisible
import com.netease.briritec.dialog.LoadingDialog

class EditSearchCallback(val activity: EditSearchActivity, val mode: Int) :
    Function0<Any> {
    override fun invoke(): Any = when (mode) {
        1 -> {
            activity.binding.loadingView.stopLoading()
            activity.binding.tipLayout.root.isVisible = false
            activity.setSkeletonVisible(false)
        }
        0 -> LoadingDialog(activity)
        else -> activity.submitSearch()
    }
}
