package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

/**
 * 上抛查询失败
 */
fun M139DiskSource.reportQueryFailure(consumer: Consumer<ResolutionPlayResult>) =
    ConsumerHelper.reportError(consumer)
