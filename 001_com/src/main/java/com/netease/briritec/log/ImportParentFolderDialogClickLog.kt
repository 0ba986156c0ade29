/*
 * Reports which button was clicked in the parent-folder dialog as item_name: "ok" when ok is true,
 * otherwise "cancel", sent to sensors.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 当网盘路径选父文件夹后的弹窗被点击
 */
class ImportParentFolderDialogClickLog(ok: Boolean) :
    EventLog(eventName = EVENT_NAME, params = arrayOf(EVENT_ITEM_NAME to (if (ok) "ok" else "cancel")), sendToSensors = true) {
    companion object {
        private const val EVENT_NAME = "import_parent_folder_dialog_click"
        private const val EVENT_ITEM_NAME = "item_name"
    }
}
