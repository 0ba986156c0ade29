package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

/**
 * The first entry is the default choice. An empty list makes first() throw NoSuchElementException.
 */
internal fun notifyFirstResolution(consumer: Consumer<ResolutionPlayResult>, resolutionList: List<ResolutionInfo>) {
    consumer.onSuccess(ResolutionPlayResult(resolutionList.first(), resolutionList))
}
