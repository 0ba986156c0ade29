package com.ps.framework.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.annotation.StringRes

@SuppressLint("StaticFieldLeak")
private var sAppContext: Context? = null

/** The application context; the application sets it in attachBaseContext. */
var appContext: Context
    @JvmName("appContextValue") get() = getAppContext()
    @JvmName("setAppContextValue") set(value) {
        sAppContext = value
    }

/**
 * Computed once on first access and kept for the rest of the process.
 */
val isMainProcess by lazy {
    val packageName = getAppContext().packageName
    val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        // Below API 28 the name comes from ActivityThread through reflection; a failure is
        // printed, not thrown.
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val method = clazz.getMethod("currentProcessName")
            method.invoke(null) as String
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    packageName == processName
}


/**
 * Returns the application context, resolving it through ActivityThread on first use.
 */
@SuppressLint("PrivateApi")
fun getAppContext(): Context {
    // Resolved on first call only; later calls reuse the stored context.
    if (sAppContext == null) {
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val method = clazz.getMethod("currentApplication")
            sAppContext = method.invoke(null) as Context
        } catch (e: Exception) {
            //can do nothing,just throw a exception
            throw IllegalStateException("Get context from activity thread failed", e)
        }
    }
    return sAppContext!!
}

fun getPackageManager(): PackageManager = com.ps.framework.utils.getAppContext().packageManager

fun getString(@StringRes id: Int): String = com.ps.framework.utils.getAppContext().getString(id)

fun getFormattedString(@StringRes id: Int, vararg args: Any): String = com.ps.framework.utils.getAppContext().getString(id, *args)

/** The app string with this resource id (the glue classes' name for getString). */
fun getAppString(@StringRes id: Int): String = getString(id)

fun getResString(@StringRes id: Int): String = getString(id)

/** The app string with this resource id, as `R.string.x.getString()`. */
@JvmName("getStringOf")
fun Int.getString(): String = getString(this)

/** The app string with this resource id. */
val Int.string: String
    @JvmName("stringOf") get() = getString(this)
