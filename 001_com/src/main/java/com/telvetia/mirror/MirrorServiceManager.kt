package com.telvetia.mirror

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.util.Log
import com.telvetia.mirror.impl.TelvetiaServiceConnect
import java.lang.ref.WeakReference
import ralverel.BrightnessScreen

/**
 * The context is held only weakly, so this singleton does not keep it alive.
 */
@SuppressLint("StaticFieldLeak")
object MirrorServiceManager : TelvetiaServiceConnect<BrightnessScreen>() {

    // Context whose package name is passed along with service calls
    var contextRef:WeakReference<Context>?=null
    val logTag = "_241225_1"+javaClass.simpleName

    override fun toInterface(binder: IBinder): BrightnessScreen {
        // Turns the raw binder into the AIDL interface.
        return BrightnessScreen.Stub.asInterface(binder)
    }

    override fun getTag(): String {
        return logTag
    }



    fun hideScreenControlFloatWindow(displayId : Int){
        Log.i(logTag,"hideScreenControlFloatWindow:$displayId ")
        whenServiceReady(this,"hideScreenControlFloatWindow", { it: BrightnessScreen ->
            it.setDisplayMode(displayId)
        })
    }

    fun showFloatViewAutoHide(value : Int) {
        Log.i(logTag,"${value}showFloatViewAutoHide: ")
        whenServiceReady(this,"showFloatViewAutoHide") {
            // Package name is null when no context was set or it has been collected.
            it.sendCommand(value, contextRef?.get()?.packageName)
        }
    }
}
