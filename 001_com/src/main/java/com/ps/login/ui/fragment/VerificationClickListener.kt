/*
 * Click handler that starts verification on the fragment and then reports the click to the
 * analytics auto-tracker; both actionType branches do the same thing.
 */
package com.ps.login.ui.fragment

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class VerificationClickListener(private val fragment: VerificationCodeFragment, val actionType: Int) :
    View.OnClickListener {
    /**
     * The view may be null, and it is passed to the tracker as given.
     */
    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                fragment.startVerification()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                fragment.startVerification()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
