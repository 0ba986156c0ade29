/*
 * Saves one debug playback setting each time a radio button in the group is checked. The option
 * value picks which PlayerParams field changes, and the checked button's label text supplies the
 * new value. Each branch then saves the whole params object through SharedPref and reports the
 * click to Sensors analytics. Boolean options parse the label with toBoolean, so only a label
 * reading "true" (in any case) turns a setting on, and any other label turns it off.
 */
package com.briritec.libplayer

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.netease.briritec.log.Ln
import com.netease.briritec.model.PlayParams
import com.netease.briritec.utils.SharedPref
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DebugOptionChangeListener(
    val radioGroup: RadioGroup,
    val playParams: PlayParams,
    val option: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val params = playParams
        when (option) {
            0 -> {
                val view = radioGroup.findViewById<View>(checkedId) as RadioButton
                // Drops blank lines and every existing :demux=avformat line before the option is
                // added back, so toggling on again and again never duplicates it; for example
                // "\n:a\n:demux=avformat" splits to ["", ":a", ":demux=avformat"] and becomes
                // ":a".
                params.extraMediaOptions = params.extraMediaOptions
                    .lines()
                    .filter { it.isNotBlank() && it != ":demux=avformat" }
                    .joinToString(separator = "\n")
                if (view.text.toString().toBoolean()) {
                    // The newline is always prepended, so an option string that was empty after
                    // filtering becomes "\n:demux=avformat".
                    params.extraMediaOptions += "\n:demux=avformat"
                }
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            1 -> {
                // renderer and view store the raw label text as is, with no parsing or checking.
                params.renderer = (radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            2 -> {
                params.view = (radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            3 -> {
                params.subtitleView =
                    ((radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()).toBoolean()
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            4 -> {
                params.noDropLateFramesDebug =
                    ((radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()).toBoolean()
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            5 -> {
                params.extraOptions =  if ((radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()
                        .toBoolean()
                ) {
                    // Turning the option on adds --spdif only if it is not already there, and
                    // empty lines are dropped either way; for example "--a\n\n" becomes "--a" when
                    // off and "--a\n--spdif" when on.
                    params.extraOptions.lines().filter { it.isNotEmpty() }.toMutableList()
                        .apply {
                            if (!contains("--spdif")) {
                                add("--spdif")
                            }
                        }
                        .joinToString("\n")
                } else {
                    params.extraOptions.lines().filter { it.isNotEmpty() }.toMutableList()
                        .apply {
                            // remove deletes only the first --spdif entry if more than one is
                            // present.
                            remove("--spdif")
                        }
                        .joinToString("\n")
                }
                Ln.logWarning(
                    "DebugView",
                    "extraOptions = ${params.extraOptions}"
                )
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }

            else -> {
                // Any option value outside 0 to 5 lands here and sets enableLocalSettings.
                params.enableLocalSettings =
                    ((radioGroup.findViewById<View>(checkedId) as RadioButton).text.toString()).toBoolean()
                SharedPref.savePlayParams(params)
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        }
    }
}
