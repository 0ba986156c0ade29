/*
 * Handles taps on a row of the download manager, chosen by `type`. Types 0 and 1 pause or cancel
 * the model in a coroutine. Any other type starts the row's selection through
 * DownloadSelectionUpdater, but only while the network is available. On a metered connection
 * without stored permission, a non-cancelable dialog must confirm first.
 */
package com.netease.briritec.activity

import android.view.Gravity
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.R
import com.netease.briritec.adapter.DownloadManageAdapter
import com.netease.briritec.utils.NetworkStateMonitor
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.StringUtils
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.getFormattedString
import com.ps.framework.utils.getResString
import kotlinx.coroutines.launch

class DownloadManageCallback(
    private val activity: DownloadManageActivity,
    private val type: Int
) : Function2<Int, DownloadManageAdapter.Model, Unit> {

    override fun invoke(position: Int, model: DownloadManageAdapter.Model) {
        when (type) {
            0 -> {
                // The coroutine belongs to the activity's lifecycleScope, so it is cancelled if
                // the activity is destroyed before the pause finishes.
                activity.lifecycleScope.launch {
                    activity.pauseModel(model)
                }
            }

            1 -> {
                activity.lifecycleScope.launch {
                    activity.cancelModel(model)
                }
            }

            else -> {
                val pos = position
                // A null result from formatFileSize becomes an empty string, which later selects
                // the message without a size.
                val formattedSize = StringUtils.formatFileSize(model.total) ?: ""
                // The same updater object either runs at once or is passed to the dialog's
                // continue button.
                val selection = DownloadSelectionUpdater(activity, pos, model)
                // When no network is available, this branch does nothing: no dialog and no
                // selection.
                if (NetworkStateMonitor.lastNetworkAvailable) {
                    // On a metered network, ask first unless the user already allowed it
                    if (SharedPref.isMobileDataDownloadAllowed() || !NetworkStateMonitor.metered) {
                        selection()
                    } else {
                        // Both an empty size and one that formats as "0 B" use the tip without a
                        // size, so the dialog never shows a zero size.
                        val message = if (formattedSize.isEmpty() || formattedSize == "0 B") {
                            getResString(R.string.download_cellular_nosize_tip)
                        } else {
                            getFormattedString(R.string.download_cellular_tip, formattedSize)
                        }
                        val builder = PSDefaultDialog.Builder(activity)
                        builder.setMessage(Gravity.CENTER, message)
                        builder.setPositiveButton(activity.getString(R.string.common_continue), DialogClickListener(4, selection))
                        builder.addButton(activity.getString(R.string.cancel), DialogDismissListener(8))
                        // A non-cancelable dialog closes only through its continue or cancel
                        // button.
                        builder.cancelable = false
                        builder.show()
                    }
                }
            }
        }
    }
}
