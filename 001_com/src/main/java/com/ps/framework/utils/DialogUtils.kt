package com.ps.framework.utils

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/** Checks on a dialog's host activity before the dialog is shown or closed. */
object DialogUtils {

    /** The activity behind the dialog's (possibly wrapped) context, or null when it has none. */
    private fun hostActivity(dialog: Dialog): Activity? {
        var context = dialog.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /** True unless the dialog's host activity is finishing or destroyed; a dialog without one counts as alive. */
    @JvmStatic
    fun isHostAlive(dialog: Dialog): Boolean {
        val activity = hostActivity(dialog) ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    /** A dialog may be shown while its host is alive. */
    @JvmStatic
    fun canShow(dialog: Dialog): Boolean = isHostAlive(dialog)
}
