/*
 * Handler that debug-logs the String carried by messages with what 0 and ignores every other code.
 */
package com.netease.briritec.logger

import android.os.Handler
import android.os.Message
import android.util.Log

class BaseLoggerHandler : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            0 -> {
                val content = msg.obj as String
                Log.d("BaseLoggerHandler", content)
            }
        }
    }
}
