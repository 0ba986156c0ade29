/*
 * A String consumer whose error path passes the message to ConsumerHelper.requireMessage and
 * ignores the code.
 */
package com.netease.briritec.source

import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class MediaDetailErrorConsumer : Consumer<String> {
    override fun onSuccess(value: String) {
        throw NullPointerException()
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
