/*
 * Dispatches clicks on the recent-played screen by action, each acting on the given
 * RecentPlayedActivity and returning Unit. Action 0 and any unlisted value toggle the delete
 * layout only outside edit mode, and 1 goes back through the back-press dispatcher. Action 2 asks
 * for confirmation before deleting all, and 3 logs the edit list and leaves edit mode.
 */
package com.netease.briritec.activity

import android.view.Gravity
import android.view.View
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.ps.common.components.dialog.PSDefaultDialog

class RecentPlayedClickHandler(
    val activity: RecentPlayedActivity,
    val action: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (action) {
            0 -> {
                if (!this.activity.isEditMode) {
                    this.activity.toggleDeleteLayout()
                }
                return Unit
            }
            1  -> {
                // Going through onBackPressedDispatcher lets registered back callbacks handle the
                // press instead of finishing the activity directly.
                this.activity.onBackPressedDispatcher.onBackPressed()
                return Unit
            }
            2 -> {
                Ln.logWarning("RecentPlayedActivity", "handle delete all")
                // The confirm button hands off to DialogClickListener action 8 with this activity,
                // and the cancel button uses DialogDismissListener action 25. Cancelable is set to
                // false before show.
                val builder = PSDefaultDialog.Builder(this.activity)
                builder.setMessage(Gravity.CENTER, activity.getString(R.string.recent_play_delete_confirm))
                builder.setPositiveButton(activity.getString(R.string.recent_play_delete_all), DialogClickListener(8, this.activity))
                builder.addButton(activity.getString(R.string.cancel), DialogDismissListener(25))
                builder.cancelable = false
                builder.show()
                return Unit
            }
            3 -> {
                Ln.logWarning("RecentPlayedActivity", "handle delete, editList: ${this.activity.editList.size}, ${this.activity.editList}")
                this.activity.setEditMode(false)
                return Unit
            }
            else -> {
                if (!this.activity.isEditMode) {
                    this.activity.toggleDeleteLayout()
                }
                return Unit
            }
        }
    }
}
