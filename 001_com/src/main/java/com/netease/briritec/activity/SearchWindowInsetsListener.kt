package com.netease.briritec.activity

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.utils.CarUtils

/** The search screen's root sits below the status bar and clear of the system bars' right side. */
class SearchWindowInsetsListener(private val activity: SearchActivity) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity.binding.rootView.apply {
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val statusBarHeight = MainTabConfigurator.addCarOffset(CarUtils, top)
            val right = insets.getInsets(WindowInsetsCompat.Type.systemBars()).right
            setPadding(paddingLeft, statusBarHeight, right, paddingBottom)
        }
        return insets
    }
}
