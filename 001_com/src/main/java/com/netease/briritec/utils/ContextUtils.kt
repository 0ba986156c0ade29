/*
 * Gathers helpers that work through the app-wide appContext or a given Context: dp-to-pixel
 * conversion, string lookup, Activity lookup through wrapper chains, process-name detection and
 * stack-trace logging through Ln. The only state is enabledFlag, computed lazily once by comparing
 * getProcessName with the package name, the default name of the app's main process.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.TypedValue
import androidx.annotation.StringRes
import com.netease.briritec.log.Ln
import com.ps.framework.utils.appContext

/**
 * 上下文工具类。
 */
object ContextUtils {

    /**
     * 是否运行在主进程。
     */
    val enabledFlag: Boolean by lazy { getProcessName() == appContext.packageName }

    /**
     * dp转像素。
     * @param dpValue dp值
     * @return 计算后的px值
     */
    fun dpToPx(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 2.75, 3dp gives 8.25 + 0.5 = 8.75, so 8 px; negative results are truncated toward zero
        // instead.
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, appContext.resources.displayMetrics
        ) + 0.5f).toInt()
    }

    /**
     * dp转像素。
     * @param context 上下文
     * @param dpValue dp值
     * @return 计算后的px值
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics
        ) + 0.5f).toInt()
    }

    /**
     * 从给定的上下文获取Activity。
     * @param context 上下文
     * @param maxSearchLayers 查找层数
     */
    fun findActivity(context: Context?, maxSearchLayers: Int): Activity? {
        // Unwraps one baseContext per level, so a maxSearchLayers of 0 checks only the given
        // context; null, or a chain with no Activity within the limit, ends in null.
        return when {
            context is Activity -> context
            context is ContextWrapper && maxSearchLayers > 0 -> findActivity(
                context.baseContext, maxSearchLayers - 1
            )
            else -> null
        }
    }

    /**
     * 获取当前进程名称。
     */
    @SuppressLint("PrivateApi")
    fun getProcessName(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val getProcessName = activityThread.getMethod("currentProcessName")
            getProcessName.invoke(null) as String
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 从应用上下文获取字符串。
     */
    fun getString(@StringRes id: Int): String = getString2(id)

    fun getString2(@StringRes id: Int): String {
        return appContext.getString(id)
    }

    /**
     * 从应用上下文获取带参数的字符串。
     */
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String {
        return appContext.getString(id, *formatArgs)
    }

    /**
     * 输出错误日志。
     */
    fun logError(tag: String, throwable: Throwable?) {
        val msg = throwable?.stackTraceToString().toString()
        Ln.d(tag, msg)
    }

    /**
     * 输出异常日志。
     */
    fun logException(throwable: Throwable?) {
        logError("EXCEPTION", throwable)
    }

}
