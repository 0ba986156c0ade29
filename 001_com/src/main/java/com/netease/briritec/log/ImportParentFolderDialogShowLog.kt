package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 在电视端添加网盘路径页选择父文件夹时，出现提示
 */
class ImportParentFolderDialogShowLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
