package com.netease.briritec.activity.player

import org.videolan.libvlc.MediaPlayer

/** Text of the player's debug overlay (DebuggerView): position/length, rate, byte position and state of the libVLC player. */
object Debugger {
    fun getDebugInfo(mediaPlayer: MediaPlayer?): String {
        val mp = mediaPlayer ?: return "no player"
        return "time ${mp.time}/${mp.length} ms\nrate ${mp.rate}\nbytes ${mp.currentBytePosition}\nplaying ${mp.isPlaying}"
    }
}
