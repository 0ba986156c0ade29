/*
 * Builds the sensors-bound forced_login_guide_click event, pairing the action function and the
 * clicked button name exactly as given.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class LoginGuideForceClickLog(actionFunc: String, buttonName: String) :
    EventLog(EVENT_NAME, params = arrayOf(ACTION_FUNC_KEY to actionFunc, BUTTON_NAME_KEY to buttonName), sendToSensors = true) {

    companion object {
        private const val EVENT_NAME = "forced_login_guide_click"
        private const val ACTION_FUNC_KEY = "action_func"
        private const val BUTTON_NAME_KEY = "button_name"
    }
}
