/*
 * Handles a resource library action string for a Source. "select" opens FileTreeActivity for that
 * source with the action "manage". "remove" shows a dialog whose positive button passes the
 * fragment and source to SettingsDialogClickListener with mode 2. Any other action string is
 * ignored.
 */
package com.netease.briritec.fragment

import android.view.Gravity
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.setting.DialogDismissClickListener
import com.netease.briritec.source.Source
import com.ps.common.components.dialog.PSDefaultDialog

class ResourceActionHandler(
    val fragment: ResourceLibraryFragment
): Function2<String, Source, Unit> {

    override fun invoke(action: String, source: Source) {
        if (action == "select") {
            FileTreeActivity.Companion.launch(fragment.requireContext(), source, action = "manage")
        } else if (action == "remove") {
            val builder = PSDefaultDialog.Builder(fragment.requireContext())
            val title = fragment.getString(2131886356)
            // The message is centred both vertically and horizontally.
            builder.setMessage(Gravity.CENTER_VERTICAL or Gravity.CENTER, title)
            builder.setPositiveButton(fragment.getString(2131886341), SettingsDialogClickListener(fragment, 2, source))
            // This extra button is not given the source; only the positive button carries it.
            builder.addButton(fragment.getString(2131886268), DialogDismissClickListener(20))
            builder.show()
        }
    }
}
