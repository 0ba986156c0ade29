package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * Passes a null name, null params and false to EventLog.
 */
class MediaSearchPageSearchLog protected constructor() : EventLog(null, null, false)
