package com.briritec.libplayer

import android.content.Context
import android.hardware.display.DisplayManager
import android.media.MediaCodecList
import android.view.Display
import com.ps.framework.utils.getAppContext

/** The default display's HDR types, logged when the player is created. */
val displayHdrCapabilities: String by lazy {
    val display = (getAppContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(Display.DEFAULT_DISPLAY)
    display?.hdrCapabilities?.supportedHdrTypes?.joinToString(prefix = "[", postfix = "]") ?: "[]"
}

/** The device's video decoders, logged when the player is created. */
val mediaCodecInfo: String by lazy {
    MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
        .filter { !it.isEncoder && it.supportedTypes.any { type -> type.startsWith("video/") } }
        .joinToString { it.name }
}
