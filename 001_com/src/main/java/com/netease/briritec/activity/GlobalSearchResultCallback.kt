/*
 * Serves GlobalSearchResultActivity both as the tab configurator for a TabLayoutMediator and as
 * its window-insets listener. Tabs take their titles from the activity's tabs list, and the root
 * view's padding follows the system bar insets.
 */
package com.netease.briritec.activity

import android.text.TextUtils
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.netease.briritec.utils.CarUtils

class GlobalSearchResultCallback(val activity: GlobalSearchResultActivity) :
    OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.tabs[position].title
        // If findTextView returns null, only the title is set and the default wrapping stays.
        val textView = GlobalSearchResultActivity.findTextView(tab.view)
        textView?.apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END //超出部分显示省略号
            isSingleLine = true //如果不设置这个属性，多余的部分会自动换行显示
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        activity.binding.root.apply {
            // Top padding is the status bar inset passed through MainTabConfigurator.addCarOffset,
            // and right padding is the system bar inset. Left and bottom padding are kept. The
            // insets are returned as received, so child views still get them.
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val statusBarHeight = MainTabConfigurator.addCarOffset(CarUtils, top)
            val right = insets.getInsets(WindowInsetsCompat.Type.systemBars()).right
            setPadding(paddingLeft, statusBarHeight, right, paddingBottom)
        }
        return insets
    }
}
