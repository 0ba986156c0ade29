/*
 * Builds the sensors-bound login_fail event with action function, login type, error message and an
 * optional numeric error code.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * A null errorCode puts a null element in params instead of an error_code pair; the message is
 * always sent.
 */
class LoginFailLog(loginType: String, errorCode: Int?, errorMsg: String, actionFunc: String) :
    EventLog(
        EVENT_NAME, params = arrayOf(
            ACTION_FUNC_KEY to actionFunc,
            LOGIN_TYPE_KEY to loginType,
            errorCode?.let { ERROR_CODE_KEY to it },
            ERROR_MSG_KEY to errorMsg,
        ), sendToSensors = true
    ) {

    companion object {
        private const val EVENT_NAME = "login_fail"
        private const val ACTION_FUNC_KEY = "action_func"
        private const val LOGIN_TYPE_KEY = "login_type"
        private const val ERROR_CODE_KEY = "error_code"
        private const val ERROR_MSG_KEY = "error_message"
    }
}
