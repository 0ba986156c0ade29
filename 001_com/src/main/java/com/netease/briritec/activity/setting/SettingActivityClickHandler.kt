package com.netease.briritec.activity.setting

import android.view.Gravity
import android.view.ViewGroup
import com.netease.briritec.R
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.framework.utils.UIUtils
import kotlin.Unit

/**
 * Click callbacks of the settings screen; [kind] picks the action.
 */
class SettingActivityClickHandler(val activity: SettingActivity, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?) : Any? {
        when (kind) {
            0 -> {
                run {
                    activity.aboutUsLauncher.launch(Unit)
                }
            }
            else -> {
                run {
                    val dialog = PSDefaultDialog.Builder(activity).apply {
                        setMessage(
                            Gravity.CENTER,
                            activity.getString(R.string.dialog_restore)
                        )
                        setPositiveButton(activity.getString(R.string.Sure),
                            LoadingDialogClickListener(activity, 1)
                        )
                        // Cancel only closes the dialog; the restore action runs only from the
                        // positive button.
                        addButton(activity.getString(R.string.dialog_cancel), DialogDismissClickListener(3))
                    }.create()
                    dialog.show()
                    // Set after show() so the dialog's own window setup does not override it:
                    // 312dp wide, height wrapping content.
                    dialog.window?.setLayout(UIUtils.dipToPx(activity, 312f), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        return Unit
    }
}
