/*
 * Clickable text span whose color switches between normalColor and pressedColor according to its
 * pressed flag, which TouchableLinkMovementMethod sets.
 */
package com.ps.login.ui.widget

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class TouchableSpan(
    val normalColor: Int,
    val pressedColor: Int,
    val onClickAction: () -> Unit
) : ClickableSpan() {
    var pressed = false

    override fun updateDrawState(ds: TextPaint) {
        // Underline and background highlight are turned off in both states.
        ds.color = if (pressed) pressedColor else normalColor
        ds.isUnderlineText = false
        ds.bgColor = Color.TRANSPARENT
    }

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // The action runs before the click is reported to the analytics helper.
        onClickAction()
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }
}
