/*
 * Serves as a no-argument callback chosen by action. Action 0 starts a search, action 1 shows
 * loading and hides the tip and content, and any other value returns a new LoadingDialog.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.dialog.LoadingDialog

class ResourceLibEditSearchCallback(private val activity: ResourceLibEditSearchActivity, private val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                activity.search()
                Unit
            }

            1 -> {
                activity.binding.loadingView.showLoading()
                activity.binding.tipLayout.root.visibility = View.GONE
                activity.setContentVisible(false)
                Unit
            }

            else -> {
                LoadingDialog(activity)
            }
        }
    }
}
