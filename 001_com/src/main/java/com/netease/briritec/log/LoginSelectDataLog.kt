/*
 * Builds the sensors-bound login_select_data event with the chosen value passed through unchanged
 * as select_data.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class LoginSelectDataLog(selectData: String) :
    EventLog(EVENT_NAME, params = arrayOf(SELECT_DATA_KEY to selectData), sendToSensors = true) {

    companion object {
        private const val EVENT_NAME = "login_select_data"
        private const val SELECT_DATA_KEY = "select_data"
    }
}
