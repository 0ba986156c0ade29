package com.netease.briritec.activity

import android.widget.CompoundButton

/** FnOSConfigActivity's TLS switch (kind 1): the switch shows itself selected while checked. */
class ActivityCheckedChangeListener(private val activity: FnOSConfigActivity, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.binding.switchToggle.isSelected = isChecked
    }
}
