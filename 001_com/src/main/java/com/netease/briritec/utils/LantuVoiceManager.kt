package com.netease.briritec.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.netease.briritec.log.Ln

object LantuVoiceManager {
    val awakeState = MutableLiveData(false)
    var awake = false

    val debugReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isAwake = intent.getBooleanExtra("awake", false)
            Ln.logError(
                "LantuVoiceManager",
                java.lang.String.format("Debug broadcast received, awake=%s", isAwake)
            )
            // LiveData.value must be set on the main thread. Receivers registered without a
            // handler run there. A missing "awake" extra reads as false.
            awakeState.value = isAwake
        }
    }
}
