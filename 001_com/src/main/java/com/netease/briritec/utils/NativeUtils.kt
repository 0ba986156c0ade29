/*
 * Loads the native library named "native" the first time this object is accessed, then calls its
 * init. On API levels 22, 24 and 25, it also applies a native JPEG patch when Build.FINGERPRINT
 * contains one of a fixed list of substrings. Any member access, including isDebugApp, triggers
 * this initialization first. The other members are JNI entry points, a log callback and two flags.
 */
package com.netease.briritec.utils

import android.os.Build

import androidx.annotation.Keep

import com.netease.briritec.log.Ln

object NativeUtils {

    init {
        System.loadLibrary("native")
        init()
        if (Build.VERSION.SDK_INT in arrayOf(Build.VERSION_CODES.LOLLIPOP_MR1, Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1)) {
            val hondCastFilter =
                arrayOf(
                    "Hi3751V55", "Hi3751v551", "hisi551", "hisi553", "Hi3751v551:7.0", "Hi3798CV200:7.0",
                    "Hi3798MV200:7.0", "ferrari:5.1.1", "EBONY_V620:7.0", "Hi3751V620"
                ).asList()
            if (hondCastFilter.isNotEmpty()) {
                // Stops at the first match, so the patch runs at most once per process.
                for (s in hondCastFilter) {
                    if (Build.FINGERPRINT.contains(s)) {
                        Ln.logError("NativeUtils", "patch_JPEG_HDEC_IfSupport")
                        patch_JPEG_HDEC_IfSupport()
                        break
                    }
                }
            }
        }
    }

    @Suppress("KotlinJniMissingFunction")
    external fun init()

    @Suppress("KotlinJniMissingFunction")
    external fun getNativeAPI(
        domain: String,
        path: String,
        sign: String,
        xhex28: String,
        client: String?
    ): String

    external fun getSecretKey(): String

    @Keep
    private fun onLog(level: Int, msg: String?) {
        Ln.logError("NativeUtils", msg.toString())
    }

    external fun triggerNativeCrash()

    external fun patch_JPEG_HDEC_IfSupport()

    private val jpegHdecSupported by lazy {
        false
    }

    /**
     * Always false, because the lazy value is a constant.
     */
    val isJpegHdecSupported
        get() = jpegHdecSupported

    /** Whether this app is a debuggable build (FeedbackHelper reports it as SystemDebug). */
    val isDebugApp: Boolean
        get() = (com.ps.framework.utils.getAppContext().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    private val state by lazy {
    }
}
