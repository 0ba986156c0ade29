package com.netease.briritec.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.utils.SharedPref

/**
 * The developer settings that the Mine page opens in non-release builds: switches for the
 * preferences that copy analytics events to logcat ("sensor_logcat_switch", read when SensorsData
 * starts, and "fcount_logcat_switch", read by EventLogger). Both default to off.
 */
class SettingsActivity : FilmlyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(switchRow(R.string.settings_sensor_logcat_switch, SENSOR_LOGCAT_SWITCH))
        content.addView(switchRow(R.string.settings_fcount_logcat_switch, FCOUNT_LOGCAT_SWITCH))
        setContentView(content)
    }

    private fun switchRow(title: Int, key: String): SwitchCompat = SwitchCompat(this).apply {
        setText(title)
        isChecked = SharedPref.pref.getBoolean(key, false)
        setOnCheckedChangeListener { _, checked -> SharedPref.editor().putBoolean(key, checked).apply() }
    }

    companion object {
        const val SENSOR_LOGCAT_SWITCH = "sensor_logcat_switch"
        const val FCOUNT_LOGCAT_SWITCH = "fcount_logcat_switch"
    }
}
