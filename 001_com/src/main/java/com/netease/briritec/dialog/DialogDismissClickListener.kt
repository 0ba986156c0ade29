/*
 * Dismisses a dialog fragment on click. Kind 0 expects a DetailCreateAlbumsDialogFragment and any
 * other kind a VersionUpgradeDialogFragment; otherwise the cast throws ClassCastException.
 */
package com.netease.briritec.dialog

import android.view.View
import androidx.fragment.app.DialogFragment

class DialogDismissClickListener(private val fragment: DialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 0) {
            (fragment as DetailCreateAlbumsDialogFragment).dismiss()
        } else {
            (fragment as VersionUpgradeDialogFragment).dismiss()
        }
    }
}
