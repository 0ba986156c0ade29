/*
 * Makes tappable text act like the given checkbox: a tap flips it, sends the new state to the
 * login view model and logs the click, and the text is drawn in a theme color with no underline or
 * background.
 */
package com.ps.login.ui.fragment

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.ps.common.components.checkbox.PSCheckBox
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

private class LegalCheckSpan(
    private val box: PSCheckBox,
    private val fragment: MobileNumberAuthFragment
) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // The box is flipped first, so the view model gets the new state rather than the old one.
        box.isChecked = !box.isChecked
        fragment.loginViewModel.setLegalDocsChecked(box.isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ResourcesCompat.getColor(
            fragment.resources, 2131100709, fragment.requireContext().theme
        )
        ds.isUnderlineText = false
        ds.bgColor = Color.TRANSPARENT
    }
}
