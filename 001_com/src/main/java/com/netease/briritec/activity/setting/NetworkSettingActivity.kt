/*
 * Shows one network on/off switch whose state lives only in SharedPref, not in the view. onCreate
 * inflates the layout, pads the root for the system bars, and makes a row tap flip the stored
 * flag. updateSwitchIcon then redraws the icon from the stored value, so the icon matches the
 * preference each time the screen opens.
 */
package com.netease.briritec.activity.setting

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityNetworkSettingBinding
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.setOnClick

class NetworkSettingActivity : FilmlyActivity() {

    lateinit var binding: ActivityNetworkSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Padding the root by the system-bar insets keeps content out from under the status and
        // navigation bars. Returning the insets unchanged lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.toolbar.setOnActionClick { finish() }

        // 初始化开关图标
        updateSwitchIcon()

        binding.settingsLayout.setOnClick(false) {
            // Each tap inverts whatever is stored, and the icon refresh comes after the write so
            // it shows the new value.
            SharedPref.setNetworkEnabled(!SharedPref.isNetworkEnabled())
            updateSwitchIcon()
        }
    }

    fun updateSwitchIcon() {
        binding.imageView.setImageResource(
            if (SharedPref.isNetworkEnabled()) R.drawable.ic_button_on
            else R.drawable.ic_button_off
        )
    }

    companion object

}
