package com.ps.common.components.dialog

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Base of the app's dialogs: a themed dialog that closes itself when the activity it observes is
 * destroyed, so it never outlives its window.
 */
open class PSBaseDialog(context: Context, @StyleRes theme: Int) : AppCompatDialog(context, theme) {

    open fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY && isShowing) {
            dismiss()
        }
    }
}
