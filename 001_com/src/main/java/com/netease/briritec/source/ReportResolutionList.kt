package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

/**
 * 上抛结果，包含首个分辨率和分辨率集合
 */
fun M139DiskSource.reportResultList(
    consumer: Consumer<ResolutionPlayResult>,
    list: List<ResolutionInfo>
) = consumer.onSuccess(ResolutionPlayResult(list.first(), list))
