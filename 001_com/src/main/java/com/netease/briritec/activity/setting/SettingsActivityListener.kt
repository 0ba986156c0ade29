package com.netease.briritec.activity.setting

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.utils.CarUtils
import com.ps.common.components.toolbar.PSToolbar

/**
 * The storage settings screen's window insets (the toolbar sits below the status bar, as on the
 * other settings screens) and its toolbar's back action.
 */
class SettingsActivityListener(private val activity: StorageSpaceSettingActivity) :
    OnApplyWindowInsetsListener, PSToolbar.OnActionClickListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity.binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = MainTabConfigurator.addCarOffset(CarUtils, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        }
        return insets
    }

    override fun onActionClick() {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
