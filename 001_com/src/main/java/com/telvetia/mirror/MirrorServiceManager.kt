/*
 * A singleton that binds to a remote service by package and action and forwards two calls to it as
 * BrightnessScreen. init must run first: it stores the contexts, sets the target, marks the
 * manager initialized and calls connect(); each call method then hands its work to
 * whenServiceReady.
 */
package com.telvetia.mirror

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.os.IInterface
import android.util.Log
import com.telvetia.mirror.impl.TelvetiaServiceConnect
import java.lang.ref.WeakReference
import ralverel.BrightnessScreen

@SuppressLint("StaticFieldLeak")
object MirrorServiceManager : TelvetiaServiceConnect<BrightnessScreen>() {

    // Context whose package name is passed along with service calls
    var contextRef:WeakReference<Context>?=null
    val logTag = "_241225_1"+javaClass.simpleName

    /**
     * Turns the raw binder from the connection into the typed BrightnessScreen proxy through its
     * generated Stub.
     */
    override fun toInterface(binder: IBinder?): BrightnessScreen {
        return BrightnessScreen.Stub.asInterface(binder)
    }

    override val TAG: String
        get() = logTag

    /** The mirror service of the car: package and bind action. */
    const val SERVICE_PACKAGE = "com.telvetia.mirror"
    const val SERVICE_ACTION = "com.telvetia.mirror.action.BRIGHTNESS_SCREEN"

    val instance: MirrorServiceManager
        get() = this

    fun init(context: Context) {
        contextRef = WeakReference(context)
        // Only the application context is held strongly; the caller's context stays weak in
        // contextRef.
        mGlobalContext = context.applicationContext
        servicePackage = SERVICE_PACKAGE
        serviceAction = SERVICE_ACTION
        serviceClassName = null
        initialized.set(true)
        connect()
    }



    fun hideScreenControlFloatWindow(displayId : Int){
        Log.i(logTag,"hideScreenControlFloatWindow:$displayId ")
        whenServiceReady("hideScreenControlFloatWindow", { it: IInterface ->
            (it as BrightnessScreen).setDisplayMode(displayId)
        })
    }

    fun showFloatViewAutoHide(value : Int) {
        Log.i(logTag,"${value}showFloatViewAutoHide: ")
        // The package name is read when the lambda runs, so if contextRef is unset or its context
        // was collected, null is sent.
        whenServiceReady("showFloatViewAutoHide") {
            (it as BrightnessScreen).sendCommand(value, contextRef?.get()?.packageName)
        }
    }
}
