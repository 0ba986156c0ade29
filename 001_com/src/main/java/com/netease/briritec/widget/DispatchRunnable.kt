package com.netease.briritec.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.strictmode.Violation

import com.mivano.databox.opensdk.Consumer
import com.mivano.databox.opensdk.ResultResponse
import com.netease.briritec.database.AppDatabase
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.libclouddisk.M189AuthWebView
import com.netease.libclouddisk.request.emby.EmbyUtilsQueryPlayUrlTask11
import com.unicom.online.account.kernel.an
import com.telvetia.ai.sdk.AssistantBinderConnector

import io.sentry.Breadcrumb
import io.sentry.DateUtils
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.cache.PersistingScopeObserver
import io.sentry.ndk.NativeScope
import io.sentry.protocol.Contexts
import io.sentry.protocol.SentryId
import io.sentry.util.FileUtils

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

import okhttp3.Response

import org.videolan.libvlc.widget.VideoCacheView

/**
 * Runnable that runs one of several tasks, selected by [type].
 */
class DispatchRunnable(val firstArg: Any?, val type: Int, val secondArg: Any?) : Runnable {
    /**
     * Each branch casts both arguments to the types its type value expects, and a mismatch throws
     * ClassCastException. Any type above 22 falls to the IOException consumer branch.
     */
    override fun run() {
        val first = firstArg
        val second = secondArg
        when (type) {
            0 -> {
                val activity = first as Activity
                val text = second as CharSequence
                val handler = LantuToast.handler
                val decorView = activity.window?.decorView
                val container = decorView as? FrameLayout
                if (container != null) {
                    // Only one toast is kept at a time: the pending hide is cancelled and the
                    // previous view removed before the new view is added.
                    LantuToast.hideRunnable?.let { handler.removeCallbacks(it) }
                    LantuToast.hideRunnable = null
                    val previousView = LantuToast.toastViewRef?.get()
                    if (previousView != null) {
                        LantuToast.toastViewRef = null
                        (previousView.parent as? FrameLayout)?.removeView(previousView)
                    }
                    // The container is passed as parent but not attached, so the FrameLayout
                    // params built below are the ones used.
                    val view = LayoutInflater.from(activity).inflate(2131493085, container, false)
                    val textView = view as TextView
                    textView.text = text
                    textView.translationZ = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, activity.resources.displayMetrics
                    )
                    val topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 84f, activity.resources.displayMetrics
                    ).toInt()
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    )
                    params.topMargin = topMargin
                    // The view starts fully transparent; the ToastViewRunnable posted next runs
                    // only after the view is attached.
                    textView.alpha = 0f
                    container.addView(view, params)
                    // Held weakly, so LantuToast does not keep the view, or its activity,
                    // reachable.
                    LantuToast.toastViewRef = WeakReference(view)
                    textView.post(ToastViewRunnable(view, 0))
                    val hideRunnable = ToastViewRunnable(view, 1)
                    LantuToast.hideRunnable = hideRunnable
                    // The hide runnable runs 3300 ms later unless a newer toast cancels it first.
                    handler.postDelayed(hideRunnable, 3300L)
                }
            }

            1 -> {
                val webView = first as M189AuthWebView
                val code = second as String?
                webView.handleAccessCode(code)
            }

            2 -> {
                val task = first as EmbyUtilsQueryPlayUrlTask11
                val okResponse = second as Response
                task.onError(okResponse.code, okResponse.message)
            }

            3 -> {
                val task = first as EmbyUtilsQueryPlayUrlTask11
                val throwable = second as Throwable
                // An IOException maps to code 101 and anything else to -1, both with the same
                // message.
                task.onError(if (throwable is IOException) 101 else -1, "Failed to resolve real url.")
            }

            4 -> {
                val dispatcher = first as DaoLambdaDispatcher
                val result = second as Ref.BooleanRef
                dispatcher.onResult(result.element)
            }

            5 -> {
                val item = first as EmbyLocalMediaRecordInfo
                val latch = second as CountDownLatch
                AppDatabase.getInstance().embyLocalMediaRecordInfoDao().deleteByItemIds(listOf(item.itemId))
                // The latch is counted down only after the delete returns, so a waiting thread
                // sees the records already removed.
                latch.countDown()
            }

            6 -> {
                AssistantBinderConnector.c(first as AssistantBinderConnector, second as Intent)
            }

            7 -> {
                VideoCacheView.a(first as VideoCacheView, second as List<Nothing>)
            }

            8 -> {
                val observer = first as NdkScopeObserver
                val breadcrumb = second as Breadcrumb
                val options = observer.a
                // Locale.ROOT keeps the lower-casing independent of the device language. A null
                // level stays null.
                val level = breadcrumb.i?.name?.lowercase(Locale.ROOT)
                val timestamp = DateUtils.e(breadcrumb.a())
                var data: String? = null
                // An empty map or a serialization failure both leave data null, and the breadcrumb
                // is still sent.
                try {
                    val dataMap = breadcrumb.f
                    if (!dataMap.isEmpty()) {
                        data = options.getSerializer().serialize(dataMap)
                    }
                } catch (e: Throwable) {
                    options.getLogger().log(SentryLevel.ERROR, e, "Breadcrumb data is not serializable.")
                }
                NativeScope.nativeAddBreadcrumb(
                    level,
                    breadcrumb.d,
                    breadcrumb.g,
                    breadcrumb.e,
                    timestamp,
                    data
                )
            }

            9 -> {
                val context = second as SpanContext
                NativeScope.nativeSetTrace(context.a.toString(), context.b.toString())
            }

            10 -> {
                NativeScope.nativeRemoveTag(second as String?)
            }

            11 -> {
                FileUtils.a(first as File)
                (second as BufferCaptureStrategy).c(-1)
            }

            12 -> {
                // Any Throwable is logged rather than propagated out of this runnable.
                try {
                    (first as io.sentry.android.replay.c_2).run()
                } catch (e: Throwable) {
                    (second as SentryOptions).getLogger().log(
                        SentryLevel.ERROR,
                        "Failed to execute task ReplayIntegration.finalize_previous_replay",
                        e
                    )
                }
            }

            13 -> {
                val observer = first as PersistingScopeObserver
                val breadcrumb = second as Breadcrumb
                try {
                    observer.b.a().i(breadcrumb)
                } catch (e: IOException) {
                    observer.a.getLogger().log(SentryLevel.ERROR, "Failed to add breadcrumb to file queue", e)
                }
            }

            14 -> {
                (first as PersistingScopeObserver).e(second as SentryId, "replay.json")
            }

            15 -> {
                val observer = first as PersistingScopeObserver
                val transaction = second as String?
                if (transaction == null) {
                    observer.a("transaction.json")
                } else {
                    observer.e(transaction, "transaction.json")
                }
            }

            16 -> {
                val observer = first as PersistingScopeObserver
                val task = second as Runnable
                try {
                    // Any Throwable from the task is logged, so one failing serialization does not
                    // escape this runnable.
                    task.run()
                } catch (e: Throwable) {
                    observer.a.getLogger().log(SentryLevel.ERROR, "Serialization task failed", e)
                }
            }

            17 -> {
                (first as PersistingScopeObserver).e(second as Map<String, String>, "tags.json")
            }

            18 -> {
                (first as PersistingScopeObserver).e(second as Contexts, "contexts.json")
            }

            19 -> {
                val name = first as String
                val violation = second as Violation
                SentryLogcatAdapter.d(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in $name",
                    violation
                )
                // The violation is logged first, then rethrown so the PENALTY_DEATH policy still
                // ends the process.
                throw violation
            }

            20 -> {
                an.b(first as String, second as Context?)
            }

            21 -> {
                (first as Consumer<ResultResponse>).accept(second as ResultResponse)
            }

            22 -> {
                (first as Consumer<Exception>).accept(second as Exception)
            }

            else -> {
                (first as Consumer<IOException>).accept(second as IOException)
            }
        }
    }
}
