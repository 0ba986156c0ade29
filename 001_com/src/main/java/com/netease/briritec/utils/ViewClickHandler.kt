/*
 * Dispatches one click to one of five actions picked by type, casting the stored target to the
 * matching kind, then reports the click to Sensors analytics.
 */
package com.netease.briritec.utils

import android.view.View
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.library.checkable.CheckableImageView
import com.ps.login.ui.widget.LegalDocsBottomSheetDialog
import com.ps.login.ui.widget.VerityCodeEditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ViewClickHandler(private val type: Int, private val _func: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (this.type) {
            // Type 0 expects a (View) -> Unit; a mismatched _func throws ClassCastException before
            // tracking runs.
            0 -> (_func as (View) -> Unit).invoke(v)
            // The dialog closes only when it is cancelable; otherwise the click is only tracked.
            1 -> (_func as PSDefaultDialog).let { if (it.getCancelable()) it.dismiss() }
            2 -> (_func as LegalDocsBottomSheetDialog).let {
                // The sheet is dismissed before its optional callback runs.
                it.dismissSheet()
                it.clickCallback?.invoke()
            }

            3 -> (_func as VerityCodeEditText).moveCursorToEnd()
            else -> (_func as CheckableImageView).toggle()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
