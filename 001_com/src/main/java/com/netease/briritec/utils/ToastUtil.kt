/*
 * Displays short text messages, routing each one at display time either to a module listener or to
 * a platform Toast, depending on car and channel checks. All show variants end in show(message,
 * duration), which makes that choice inside a coroutine. Only the platform branch calls
 * createToast and tracks the result in currentToast. On Nougat-era releases, createToast uses
 * getFieldValue and setFieldValue to wrap the toast's internal show step or handler, so exceptions
 * thrown while displaying it are swallowed.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.core.BaseModuleManager
import com.netease.briritec.log.Ln
import com.ps.framework.utils.DebugUtils
import com.ps.framework.utils.VersionUtils
import com.ps.framework.utils.getAppContext
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlinx.coroutines.GlobalScope

object ToastUtil {
    /**
     * Holds the last platform toast shown. The next platform toast cancels it first, so toasts
     * replace each other rather than queue, and the listener branches never touch it.
     */
    var currentToast: Toast? = null

    fun showResource(resId: Int) {
        showShort(ContextUtils.getString2(resId))
    }

    fun showShort(message: String) {
        show(message, Toast.LENGTH_SHORT)
    }

    fun show(message: CharSequence) {
        show(message, Toast.LENGTH_SHORT)
    }

    fun show(resId: Int) = showResource(resId)

    fun showToast(resId: Int) = showResource(resId)

    fun show(message: CharSequence, duration: Int) {
        Ln.logError("toast", "toast: $message")
        val context = getAppContext()
        // The branch runs inside the coroutine from launchMain, so show returns before anything is
        // displayed. Only the platform branch catches exceptions.
        GlobalScope.launchMain {
            when {
                // Checks run in order, so the first car check takes precedence over the channel
                // check. Both listener branches drop duration and show nothing when moduleListener
                // is null.
                AppUtils.isLantuCar() -> {
                    Ln.logError("ToastUtil", "lantuToast: $message")
                    BaseModuleManager.moduleListener?.also { moduleListener ->
                        moduleListener.showLantuToast(message)
                    }
                }

                APPBuildConfig.isChannel("dongfeng") || AppUtils.isXpengCar() -> {
                    Ln.logError("ToastUtil", "psToast: $message")
                    BaseModuleManager.moduleListener?.also { moduleListener ->
                        moduleListener.showPSToast(message)
                    }
                }

                else -> {
                    Ln.logError("ToastUtil", "systemToast: $message")
                    try {
                        // The previous toast is cancelled only after a new one is built, so a null
                        // context leaves the old toast untouched.
                        createToast(context, message, duration)?.also { toast ->
                            currentToast?.cancel()
                            currentToast = toast
                            toast.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Builds a toast without showing it. For supported brands it uses a layout_toast view with the
     * text put into its android.R.id.message TextView; otherwise it uses makeText. Returns null
     * only for a null context.
     */
    fun createToast(
        context: Context?,
        message: CharSequence,
        duration: Int
    ): Toast? {
        if (context == null) return null

        val toast = when {
            AppUtils.isSupportedCarBrand() -> {
                Toast(context).apply {
                    view = View.inflate(context, R.layout.layout_toast, null).apply {
                        findViewById<TextView>(android.R.id.message).text = message
                    }
                    setDuration(duration)
                }
            }

            else -> Toast.makeText(context, message, duration)
        }

        // Applies only to releases that are at least Nougat by VersionUtils and below O; on other
        // releases the toast is returned as built.
        if (VersionUtils.isAtLeastNougat() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Wrap the toast's internal handler so exceptions raised while showing it are swallowed
            try {
                val mTN = getFieldValue(toast, "mTN") ?: return toast
                val mShow = getFieldValue(mTN, "mShow")
                var ret = false
                // First choice is to swap mTN's mShow Runnable for a wrapper that runs it and
                // prints any Throwable. ret is true only if that field write succeeded.
                if (mShow is Runnable) {
                    ret = setFieldValue("mShow", mTN, Runnable {
                        try {
                            mShow.run()
                        } catch (throwable: Throwable) {
                            throwable.printStackTrace()
                        }
                    })
                }
                // Fallback when mShow was absent, was not a Runnable, or could not be replaced:
                // install InternalHandlerCallback as mHandler's mCallback.
                if (!ret) {
                    val mHandler = getFieldValue(mTN, "mHandler")
                    if (mHandler is Handler) {
                        ret = setFieldValue(
                            "mCallback",
                            mHandler,
                            InternalHandlerCallback(mHandler)
                        )
                    }
                }
                if (!ret) {
                    DebugUtils.logMessage("tryToHack error.")
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        return toast
    }

    /**
     * Searches the target's class, then each superclass below Object, for a field with the given
     * name. Returns null when the field is not found or the read throws, which callers cannot tell
     * apart from a field holding null.
     */
    fun getFieldValue(target: Any, name: String): Any? {
        var field: Field? = null
        var clazz: Class<*>? = target.javaClass
        while (clazz != Any::class.java && clazz != null) {
            try {
                field = clazz.getDeclaredField(name)
                break
            } catch (ignored: NoSuchFieldException) {
                // Ignore.
            } finally {
                clazz = clazz!!.superclass
            }
        }
        if (field != null) {
            try {
                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                return field[target]
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Tries to set the given value to the field with the given name of the
     * target.
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun setFieldValue(
        name: String,
        target: Any,
        value: Any?
    ): Boolean {
        var field: Field? = null
        var clazz: Class<*>? = target.javaClass
        while (clazz != Any::class.java && clazz != null) {
            try {
                field = clazz.getDeclaredField(name)
                break
            } catch (ignored: NoSuchFieldException) {
                // Ignore.
            } finally {
                clazz = clazz!!.superclass
            }
        }
        if (field != null) {
            try {
                // For a final field, the FINAL bit is cleared in the Field's own accessFlags
                // before writing. If that step throws, the catch returns false.
                if (Modifier.isFinal(field.modifiers)) {
                    val accessFlagField = Field::class.java.getDeclaredField("accessFlags")
                    accessFlagField.isAccessible = true
                    accessFlagField.setInt(field, field.modifiers and Modifier.FINAL.inv())
                }
                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                field[target] = value
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Handler dispatch consults mCallback first and skips its own handleMessage when the callback
     * returns true. This callback therefore runs handler.handleMessage itself inside a try and
     * returns true, so each message is handled once and Throwables are printed instead of thrown.
     */
    class InternalHandlerCallback(val handler: Handler) : Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            try {
                handler.handleMessage(msg)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            //把系统消息吃掉,防止异常
            return true
        }
    }
}
