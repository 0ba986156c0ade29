/*
 * Reports an empty resolution result through the consumer's argument-less onError.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer

internal inline fun runResolutionEmpty(consumer: Consumer<ResolutionPlayResult>) {
    consumer.onError()
}
