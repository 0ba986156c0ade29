/*
 * Forwards libVLC log messages by level to the app's Ln logger, and drops null messages. Verbose
 * messages skip Ln.
 */
package com.briritec.libplayer

import android.util.Log
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.AppUtils
import org.videolan.libvlc.interfaces.ILogger

class VlcLogger : ILogger {
    override fun d(tag: String, msg: String?) {
        msg?.let {
            Ln.logDebug(tag, it)
        }
    }

    override fun e(tag: String, msg: String?) {
        msg?.let {
            Ln.logError(tag, it)
        }
    }

    override fun i(tag: String, msg: String?) {
        msg?.let {
            Ln.logInfo(tag, it)
        }
    }

    override fun v(tag: String, msg: String?) {
        msg?.let {
            // Verbose output goes straight to android.util.Log, and only in debug mode; otherwise
            // it is discarded.
            if (AppUtils.isDebugMode())
                Log.v(tag, it)
        }
    }

    override fun w(tag: String, msg: String?) {
        msg?.let {
            Ln.logWarning(tag, it)
        }
    }

}
