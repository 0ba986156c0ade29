package com.ps.common.components.toolbar

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// kind 0 reports a click on the action icon, any other kind a click on the toolbar button
class PSToolbarClickListener(private val toolbar: PSToolbar,
                             private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> toolbar.actionClickListener?.onActionClick()
            else -> toolbar.buttonClickListener?.onButtonClick()
        }
        // The click is tracked after the listener call, even when no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
