/*
 * Wraps one of two deferred actions in a Runnable that can be posted to an executor. Kind 0 feeds
 * a download-size-changed event, stamped with timestamp, to a VLC player's download speed meter.
 * Any other kind reports error 402 to a progressive consumer and then calls its onProgress. The
 * constructor that is called sets kind, and run() casts target back to the matching type.
 */
package com.briritec.libplayer

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.ConsumerHelper
import com.netease.libclouddisk.ProgressiveConsumer
import org.videolan.libvlc.MediaPlayer

class DeferredPlayerTask : Runnable {

    /**
     * Set to 0 by the player constructor and 1 by the consumer constructor; run() treats every
     * value other than 0 as the consumer case.
     */
    val kind: Int
    val timestamp: Long
    val target: Any

    constructor(timestamp: Long, consumer: ProgressiveConsumer<*>) {
        this.kind = 1
        this.timestamp = timestamp
        this.target = consumer
    }

    constructor(target: VlcPlayerImpl, timestamp: Long) {
        this.kind = 0
        this.target = target
        this.timestamp = timestamp
    }

    override fun run() {
        when (kind) {
            0 -> {
                val receiver = target as VlcPlayerImpl
                receiver.downloadSpeedMeter.onEvent(MediaPlayer.Event.newEvent(MediaPlayer.Event.DownloadSizeChanged, timestamp, 0L))
            }
            else -> {
                val consumer = target as ProgressiveConsumer<*>
                Ln.e("WebDAVSource", "queryMediaFilesUnder($timestamp) null match publicWebDACBlacklist")
                ConsumerHelper.reportError(consumer, 402, null)
                consumer.onProgress()
            }
        }
    }
}
