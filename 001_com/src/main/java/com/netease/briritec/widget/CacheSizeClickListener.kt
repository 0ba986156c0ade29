/*
 * Handles a tap on one cache size option: it shows the check icon only on the row whose size
 * equals selectedSize, passes selectedSize to the popup's listener, dismisses the popup window and
 * reports the click to Sensors Data tracking.
 */
package com.netease.briritec.widget

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.netease.briritec.R
import com.netease.briritec.databinding.PopupCacheSizeBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CacheSizeClickListener(
    val cacheSizePopup: CacheSizePopup,
    val binding: PopupCacheSizeBinding,
    val selectedSize: Long
) : View.OnClickListener {
    override fun onClick(view: View) {
        // 更新弹窗 UI
        val contentLayout: ViewGroup = binding.contentLayout
        for (i in 0 until contentLayout.childCount) {
            // Child i of contentLayout must be a ConstraintLayout row that matches sizeOptions[i];
            // any other view type throws ClassCastException.
            val cacheSizeItem: ConstraintLayout = contentLayout.getChildAt(i) as ConstraintLayout
            cacheSizeItem.findViewById<View>(R.id.cacheSizeCheckIcon).isVisible =
                cacheSizePopup.sizeOptions[i] == selectedSize

        }
        cacheSizePopup.listener(selectedSize)
        cacheSizePopup.popupWindow?.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
