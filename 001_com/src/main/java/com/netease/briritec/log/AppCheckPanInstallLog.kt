package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.ps.framework.utils.getAppContext

/**
 * 检测已安装的网盘包名。
 */
class AppCheckPanInstallLog constructor() : EventLog(EVENT_NAME, params = arrayOf(PAN_INSTALL_NAME_KEY to installedPanNames()), sendToSensors = true) {

    companion object {
        private const val EVENT_NAME = "app_check_pan_install"
        private const val PAN_INSTALL_NAME_KEY = "pan_install_name"

        /**
         * Runs each time a log is built. A platform key is added once, even if several of its
         * packages launch.
         */
        private fun installedPanNames(): List<String> {
            val packageManager = getAppContext().packageManager
            return mutableListOf<String>().apply {
                platformPackages.forEach { (k, v) ->
                    v.forEach {
                        // A package with no launchable activity counts as not installed.
                        if (packageManager.getLaunchIntentForPackage(it) != null && k !in this) {
                            add(k)
                        }
                    }
                }
            }
        }
    }
}
