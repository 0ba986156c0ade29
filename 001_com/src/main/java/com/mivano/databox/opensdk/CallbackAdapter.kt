/*
 * Bundles many unrelated platform and library callbacks into one adapter object that holds an
 * integer `type` and an untyped `target`. Most methods cast `target` to the one class they need
 * and either delegate to it or work on its state, so a wrong target fails with ClassCastException
 * at the first call. `type` only matters in `accept(Any)`, `run` and `onApplyWindowInsets`, where
 * it picks a branch. Nothing is shared between methods apart from these two constructor values.
 */
package com.mivano.databox.opensdk

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.fragment.app.Fragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.Consumer
import at.bitfire.dav4jvm.MultiResponseCallback
import at.bitfire.dav4jvm.Response
import com.bumptech.glide.load.model.Headers
import com.briritec.libplayer.DeferredPlayerTask
import com.briritec.libplayer.VlcPlayerImpl
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.velrezo.feedback.FeedbackEventHelper
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.fragment.MultiCallbackDispatcher
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.utils.SentryEventProcessor
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.ps.common.components.toolbar.PSToolbar
import com.netease.briritec.base.TaskExecutor
import com.ps.login.LoginActivity
import com.ps.login.LoginFragment
import com.ps.login.ext.popOrExit
import com.ps.login.ui.fragment.WebFragment
import com.telvetia.viewcmd.VoiceViewCmdManager
import com.telvetia.viewcmd.interceptor.IInterceptor
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.fragment.SentryFragmentLifecycleCallbacks
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.android.replay.util.ExecutorsKt
import okhttp3.EventListener
import org.videolan.libvlc.OkClient

/**
 * Types read by the code are 0 in `accept`, 7 in `onApplyWindowInsets`, and 11, 12 and 13 in
 * `run`; any other value falls into the final branch of each of those methods.
 */
class CallbackAdapter(val type: Int, val target: Any?) : /*@formatter:off*/
    io.reactivex.functions.Consumer<Any>, OkClient.DownloadSizeChangedCallback, ScopeCallback, Scope.IWithPropagationContext, Consumer<Any>, Sentry.OptionsConfiguration<SentryOptions>, MaterialShapeDrawable.OnCornerSizeChangeListener, AccessibilityViewCommand, OnApplyWindowInsetsListener, PSToolbar.OnActionClickListener, VoiceViewCmdManager.Callback, MultiResponseCallback, Headers/*@formatter:on*/ {

    /**
     * Fixes type 12, so `run` tags the scope with the fragment's class name.
     */
    constructor(callbacks: SentryFragmentLifecycleCallbacks, fragment: Fragment) : this(12, fragment)

    /**
     * The RxJava and AndroidX Consumer interfaces share this signature, so this one override
     * serves both. Type 0 needs `t` to be an Exception and `target` to be a Consumer: it logs `t`
     * at error level and forwards it. Every other type logs the stack trace at info level and
     * forwards nothing.
     */
    override fun accept(t: Any) {
        when (type) {
            0 -> {
                target as Consumer<Any>
                t as Exception
                Log.e("CallbackAdapter", "oauth request failed", t)
                target.accept(t)
            }

            else -> {
                target as Any
                t as Throwable
                Log.i("aaddee1", "rxjava onError : " + Log.getStackTraceString(t))
            }
        }
    }

    override fun onSizeChanged(size: Long) {
        //切换到主线程处理
        target as VlcPlayerImpl
        // A zero delay still queues the task behind messages already waiting on the main looper,
        // so it runs on a later pass rather than inside this call.
        TaskExecutor.mainHandler.postDelayed(DeferredPlayerTask(target, size), 0)
    }

    override fun configure(options: SentryOptions) {
        target as Context
        options as SentryAndroidOptions
        options.dsn = "https://SENTRY_PUBLIC_KEY@sentry.example/0"
        options.release = target.packageName + "@" + APPBuildConfig.versionName + "+" + APPBuildConfig.buildCode
        options.environment = APPBuildConfig.BUILD_TYPE
        options.tracesSampleRate = 0.03
        options.isAnrEnabled = true
        options.isAttachAnrThreadDump = true
        options.isAnrReportInDebug = true
        options.isReportHistoricalAnrs = true
        options.beforeSend = FeedbackEventHelper()
        options.addEventProcessor(SentryEventProcessor(target))
        options.isEnableScopeSync = true
    }

    /**
     * The incoming context is ignored. The target scope always gets a freshly built
     * PropagationContext.
     */
    override fun accept(context: PropagationContext) {
        target as IScope
        target.setPropagationContext(PropagationContext())
    }

    /**
     * Type 13 copies the buffer replay id, type 12 sets the screen, and type 11 hands the scope to
     * a MultiCallbackDispatcher built with code 7. Any other type uses the session strategy path
     * below.
     */
    override fun run(scope: IScope) {
        if (type == 13) {
            val strategy: BaseCaptureStrategy = target as BufferCaptureStrategy
            scope.setReplayId(strategy.currentReplayId)
        } else if (type == 12) {
            target as Fragment
            // canonicalName is null for anonymous and local classes, so the simple name is used
            // for them.
            scope.setScreen(target.javaClass.canonicalName ?: target.javaClass.simpleName)
        } else if (type == 11) {
            val listener = target as SentryGestureListener
            scope.withTransaction(MultiCallbackDispatcher(listener, 7, scope))
        } else {
            val strategy: BaseCaptureStrategy = target as SessionCaptureStrategy
            scope.setReplayId(strategy.currentReplayId)

            val screen = scope.screen
            // Keeps only the last segment, so "com.x.MainActivity" becomes "MainActivity". A name
            // without a dot is kept whole, and a null screen stays null.
            val screenName: String? = if (screen != null) screen.substringAfterLast('.', screen) else null

            // 值变化时持久化，主线程上转到后台执行
            val delegate = strategy.screenAtStartDelegate
            // getAndSet swaps in the new value and returns the old one in a single step.
            // Persisting happens only on a real change, so setting the same screen again, or null
            // after null, writes nothing.
            val previous = delegate.value.getAndSet(screenName)
            if (previous != screenName) {
                val task = Runnable {
                    // The new value goes into the replay's cache folder (nothing is kept without one).
                    delegate.owner.cache?.persistSegmentValues(delegate.propertyName, screenName)
                }
                val owner = delegate.owner
                val sentryOptions = owner.options
                // On the main thread the write is submitted to the replay executor. Off it, the
                // write runs inline, and any Throwable is logged instead of rethrown.
                if (sentryOptions.threadChecker.isMainThread) {
                    ExecutorsKt.submitSafely(
                        owner.replayExecutor,
                        sentryOptions,
                        "CaptureStrategy.runInBackground",
                        task
                    )
                } else {
                    try {
                        task.run()
                    } catch (e: Throwable) {
                        sentryOptions.logger.log(
                            SentryLevel.ERROR,
                            "Failed to execute task CaptureStrategy.runInBackground",
                            e
                        )
                    }
                }
            }
        }
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        target as BottomSheetDragHandleView
        // Walks from the handle up through its parent views to the first one whose
        // CoordinatorLayout params carry a BottomSheetBehavior. If no such ancestor exists, it
        // returns false, meaning the command was not handled.
        val behavior = generateSequence<View>(target) { it.parent as? View }.firstNotNullOfOrNull {
            (it.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*> } ?: return false

        // 在展开、折叠、半展开之间切换
        val skipHalfExpanded = behavior.isFitToContents
        val state = behavior.state
        var newState = BottomSheetBehavior.STATE_HALF_EXPANDED
        // Collapsed goes to half-expanded, or to expanded when behavior.isFitToContents is set.
        // Expanded goes to half-expanded, or to collapsed when it is set. Any other state goes to
        // expanded or collapsed depending on the handle's clickToExpand.
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            if (skipHalfExpanded) {
                newState = BottomSheetBehavior.STATE_EXPANDED
            }
        } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
            if (skipHalfExpanded) {
                newState = BottomSheetBehavior.STATE_COLLAPSED
            }
        } else {
            // Reads the handle's private clickToExpand flag by reflection. For example,
            // HALF_EXPANDED with the flag true becomes EXPANDED, and DRAGGING with it false
            // becomes COLLAPSED.
            newState = if (!BottomSheetDragHandleView::class.java.getDeclaredField("clickToExpand").apply { isAccessible = true }.getBoolean(target)) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        }

        // Assigning the state asks the behavior to move the sheet there. Returning true reports
        // the command as handled.
        behavior.state = newState
        return true
    }

    override fun doSomething(
        activity: Activity,
        hashCode: Int,
        list: Array<IInterceptor>?
    ) {
        target as VoiceViewCmdManager
        // Delegates to the manager's static `e` with the same activity, hash code and
        // interceptors.
        VoiceViewCmdManager.e(target, activity, hashCode, list)
    }

    override fun onCornerSizeChange(button: Float) {
        target as MaterialButton
        // Truncates toward zero, so a size of 100f gives 11 and 50f gives 5 (5.5 truncated).
        val newCornerRadius = (0.11f * button).toInt()
        // The shift and the relayout are the button's own (private) members, reached by reflection.
        val shift = MaterialButton::class.java.getDeclaredField("opticalCenterShift").apply { isAccessible = true }
        // Writes the field, relays out and invalidates only when the value differs. This avoids a
        // relayout on every corner change that keeps the same shift.
        if (shift.getInt(target) != newCornerRadius) {
            shift.setInt(target, newCornerRadius)
            MaterialButton::class.java.getDeclaredMethod("updatePaddingsAndSizeForWidthAnimation").apply { isAccessible = true }.invoke(target)
            target.invalidate()
        }
    }

    override fun onActionClick() {
        target as WebFragment
        // The toolbar action pops the web fragment or exits, as `popOrExit` decides.
        target.popOrExit()
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (type) {
            // Type 7 handles the login activity, and any other type handles a LoginFragment.
            7 -> {
                target as LoginActivity
                val loginViewModel = target.loginViewModel
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val bottom = systemBars.bottom
                val top = systemBars.top
                val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

                // Below API 23 the insets go into margins, and from 23 on into padding. In both
                // cases the bottom is the keyboard inset unless ignoreKeyboard is set, in which
                // case it is the system bar inset; for example, ignoreKeyboard false with a
                // keyboard inset of 800 gives 800.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = top
                    layoutParams.bottomMargin =
                        if (!loginViewModel.loginUIOption.ignoreKeyboard) imeBottom else bottom
                    v.layoutParams = layoutParams
                } else {
                    val realPadding: Int =
                        if (!loginViewModel.loginUIOption.ignoreKeyboard) imeBottom else bottom
                    v.setPadding(
                        v.paddingLeft,
                        top,
                        v.paddingRight,
                        realPadding
                    )
                }
            }

            else -> {
                target as LoginFragment
                // Only the bottom padding changes, and left, top and right keep their current
                // values. Keyboard visibility is reported after the padding is applied.
                val isKeyboardOpened = insets.isVisible(WindowInsetsCompat.Type.ime())
                val realPadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, realPadding)
                target.onVisibilityChanged(isKeyboardOpened)
            }
        }

        // Returning CONSUMED stops child views from receiving these insets.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onResponse(
        response: Response,
        relation: Response.HrefRelation
    ) {
        target as MultiResponseCallback
        // Forwards each multistatus response, with its relation, unchanged to the wrapped
        // callback.
        target.onResponse(response, relation)
    }

    override fun getHeaders(): Map<String, String> {
        target as FnOSSource
        // Headers come from the source's current access token and user id, so they are rebuilt on
        // every call.
        return EmbyRequest.buildAuthHeaders(target.accessToken, target.fnosUserId, false)
    }
}
