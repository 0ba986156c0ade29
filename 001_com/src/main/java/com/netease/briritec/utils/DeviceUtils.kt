/*
 * Collects device facts for reporting (SoC model, a device ID, GL renderer, vendor and version,
 * screen resolution and size, total memory and storage) and caches most of them in the object's
 * fields, filled on first request. The generated ID survives restarts through SharedPref. The
 * three GL strings come from one temporary EGL context that initGlInfo builds and tears down.
 * Resolution and screen size are measured on the first call and refreshed in the background on
 * later ones.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.edit
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.ValidateUtils
import com.ps.framework.utils.appContext
import java.text.DecimalFormat
import kotlinx.coroutines.GlobalScope

/**
 * 设备工具类。
 */
object DeviceUtils {

    /**
     * Set while a background refresh of resolution or screen size is pending, so repeated calls in
     * that window don't launch another refresh.
     */
    private var resolutionRefreshing = false
    private var screenSizeRefreshing = false

    /**
     * 设备ID。
     */
    private var deviceId = SharedPref.pref.getString("gen_device_id", null) ?: ""

    /**
     * SOC型号。
     */
    private var socModel = ""

    /**
     * GL渲染器。
     */
    private var glRenderer = ""

    /**
     * GL供应商。
     */
    private var glVendor = ""

    /**
     * GL版本。
     */
    private var glVersion = ""

    /**
     * 屏幕分辨率。
     */
    private var resolution = ""

    /**
     * 屏幕尺寸。
     */
    private var screenSize = ""

    /**
     * Returns the first non-empty value among the listed system properties, read by reflection on
     * SystemProperties.get, and caches it. If all are empty, Build.HARDWARE is returned without
     * caching, so the properties are read again on the next call.
     */
    fun getSocModel(): String {
        if (socModel.isNotEmpty()) {
            return socModel
        }

        val platformProps = arrayOf(
            "ro.soc.model",
            "ro.mediatek.platform", // MediaTek
            "ro.vivo.product.platform", // Vivo
            "ro.board.platform",
            "ro.product.board"
        )

        for (prop in platformProps) {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            val result = getMethod.invoke(null, prop) as? String
            if (!result.isNullOrEmpty()) {
                socModel = result
                return result
            }
        }

        return Build.HARDWARE
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {

        // Order of sources: the cached or stored generated ID, then ANDROID_ID if it has any
        // non-zero character, then a new random ID. Only the random ID is written to SharedPref;
        // an accepted ANDROID_ID is kept in memory only.
        if (ValidateUtils.isNotEmpty(deviceId)) {
            return deviceId
        }

        val id = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)

        // 保证使用安卓ID时，ID不能全是0
        if (!TextUtils.isEmpty(id)) {
            var validId = false
            for (i in id!!.indices) {
                if (id[i] != '0') {
                    validId = true
                    break
                }
            }
            if (validId) {
                deviceId = id
                return id
            }
        }

        // 最终生成16位随机数ID，存到SharedPref备用
        val charPool: List<Char> = ('a'..'f') + ('0'..'9')
        // Sixteen characters drawn from 0-9 and a-f, so the ID has the form of a 64-bit hex value.
        val randomId = (1..16).map { charPool.random() }.joinToString("")
        SharedPref.pref.edit {
            putString("gen_device_id", randomId)
        }
        deviceId = randomId
        return randomId
    }

    fun getGlRenderer(): String {
        if (glRenderer.isEmpty()) {
            initGlInfo()
        }
        return glRenderer
    }

    fun getGlVendor(): String {
        if (glVendor.isEmpty()) {
            initGlInfo()
        }
        return glVendor
    }

    fun getGlVersion(): String {
        if (glVersion.isEmpty()) {
            initGlInfo()
        }
        return glVersion
    }

    fun getLastRecordResolution(): String {
        // The first call measures synchronously; later calls return the stored value at once and
        // start a refresh on the IO dispatcher, so a change shows up only on a following call.
        if (resolution.isEmpty()) {
            appContext.resources.displayMetrics.run {
                resolution = "${widthPixels.toString()} x ${heightPixels.toString()}"
            }
        } else if (!resolutionRefreshing) {
            resolutionRefreshing = true
            GlobalScope.launchIO {
                appContext.resources.displayMetrics.run {
                    resolution = "${widthPixels.toString()} x ${heightPixels.toString()}"
                }
                resolutionRefreshing = false
            }
        }
        return resolution
    }

    fun getLastRecordScreenSize(): String {
        // Same pattern as getLastRecordResolution, with the size in inches formatted to two
        // decimal places.
        if (screenSize.isEmpty()) {
            val df = DecimalFormat("0.00")
            screenSize = df.format(UIUtils.getScreenSizeInches(appContext))
        } else if (!screenSizeRefreshing) {
            screenSizeRefreshing = true
            GlobalScope.launchIO {
                val df = DecimalFormat("0.00")
                screenSize = df.format(UIUtils.getScreenSizeInches(appContext))
                screenSizeRefreshing = false
            }
        }
        return screenSize
    }

    fun getTotalMemory(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager =
            appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.totalMem
    }

    fun getTotalStorage(): Long {
        try {
            // Block count times block size gives the volume's total bytes; for example, 1000
            // blocks of 4096 bytes make 4,096,000. An IllegalArgumentException from StatFs yields
            // 0.
            val statFs = StatFs(Environment.getExternalStorageDirectory().path)
            val availableBlocks: Long = statFs.blockCountLong
            val blockSize: Long = statFs.blockSizeLong
            return availableBlocks * blockSize
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * glGetString needs a current GL context, so a throwaway ES 2 context with a 1x1 pbuffer
     * surface is made current just to read the three strings. Any Throwable is printed and leaves
     * unset fields empty, so the next getter call tries again.
     */
    private fun initGlInfo() {
        try {
            val eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            // The EGL major and minor versions are written into version[0] and version[1].
            EGL14.eglInitialize(eglDisplay, version, 0, version, 1)

            val configAttribs = intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
            )

            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            EGL14.eglChooseConfig(
                eglDisplay, configAttribs, 0, configs, 0, configs.size,
                numConfigs, 0
            )
            // Only one matching config is requested, and that first one is used.
            val eglConfig = configs[0]

            val contextAttribs = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
            )
            val eglContext = EGL14.eglCreateContext(
                eglDisplay, eglConfig,
                EGL14.EGL_NO_CONTEXT, contextAttribs, 0
            )

            val surfaceAttribs = intArrayOf(
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
            )
            val eglSurface = EGL14.eglCreatePbufferSurface(
                eglDisplay, eglConfig, surfaceAttribs, 0
            )

            try {
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)

                glVendor = GLES20.glGetString(GLES20.GL_VENDOR)
                glRenderer = GLES20.glGetString(GLES20.GL_RENDERER)
                glVersion = GLES20.glGetString(GLES20.GL_VERSION)
            } finally {
                // Unbinds the context before destroying the surface and context, then terminates
                // the display, whether or not the reads succeeded.
                EGL14.eglMakeCurrent(
                    eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
                )
                EGL14.eglDestroySurface(eglDisplay, eglSurface)
                EGL14.eglDestroyContext(eglDisplay, eglContext)
                EGL14.eglTerminate(eglDisplay)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}
