/*
 * Shows debug info from a VLC player in a TextView and refreshes it about every 600 ms while
 * isAttached is true. The info is gathered on TaskExecutor and written back on the main looper.
 * The player is held weakly, so once it is collected the loop stops.
 */
package com.netease.briritec.activity.player

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.briritec.libplayer.IPlayer
import com.briritec.libplayer.VlcPlayerImpl
import com.netease.briritec.base.TaskExecutor
import java.lang.ref.WeakReference

class DebuggerView(
    player: VlcPlayerImpl?,
    val textView: TextView
) : Runnable {

    val playerRef = WeakReference<IPlayer>(player)

    var isAttached = false

    val handler = Handler(Looper.getMainLooper())

    override fun run() {
        val player = playerRef.get() ?: return
        TaskExecutor.execute {
            // The constructor accepts only VlcPlayerImpl, so this cast holds.
            val text = Debugger.getDebugInfo((player as VlcPlayerImpl).mediaPlayer)
            handler.post {
                textView.text = text
                // Inside this lambda, this refers to the DebuggerView itself, so run is posted
                // again.
                if (isAttached) handler.postDelayed(this, 600)
            }
        }
    }
}
