/*
 * Builds the sensors-bound login_success event from login type, action function and account type,
 * each sent as the given string in that order.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class LoginSuccessLog(loginType: String, actionFunc: String, accountType: String) :
    EventLog(EVENT_NAME, params = arrayOf(LOGIN_TYPE_KEY to loginType, ACTION_FUNC_KEY to actionFunc, ACCOUNT_TYPE_KEY to accountType), sendToSensors = true) {

    companion object {
        private const val EVENT_NAME = "login_success"
        private const val LOGIN_TYPE_KEY = "login_type"
        private const val ACTION_FUNC_KEY = "action_func"
        private const val ACCOUNT_TYPE_KEY = "account_type"
    }
}
