package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 电视端后台-电影详情-修改页上报。
 */
class MediaEditPageEnterEvent constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
