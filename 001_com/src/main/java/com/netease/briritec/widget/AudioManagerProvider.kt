package com.netease.briritec.widget

import android.content.Context
import android.media.AudioManager
import gxa.car.audio.CarAudioManager

// kind 0 provides the system AudioManager, any other kind the car audio manager
class AudioManagerProvider(private val context: Context, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Returns Any? so either manager fits one type; callers must cast to match kind.
        when (kind) {
            0 -> {
                return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            else -> {
                return CarAudioManager.getInstance(context)
            }
        }
    }
}
